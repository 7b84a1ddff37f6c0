/*
 * Inflates the cluster marker layout and writes an integer count into its text view. The renderer
 * passes the cluster size through the constructor.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.cyralin.grandeecole.R;

/**
 *
 * Categorie View :: Benefit Map Pin Cluster
 *
 *
 */
public class GEBenefitMapPinCluster extends RelativeLayout {

    // Members

    private final Context context;
    /**
     * Count shown on the pin; it stays 0 with the XML constructor, so the label reads "0".
     */
    private int value;

    // Constructor

    public GEBenefitMapPinCluster(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        construct();
    }

    public GEBenefitMapPinCluster(Context context, int value) {
        super(context);

        this.context = context;
        this.value = value;

        construct();
    }

    protected void construct() {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.view_map_pin_cluster, this, true);

        TextView pictoTextView = findViewById(R.id.mapPinPictoTextView);
        // String.valueOf makes setText receive text, because setText(int) would treat the number
        // as a string resource id.
        pictoTextView.setText(String.valueOf(value));

    }
}
