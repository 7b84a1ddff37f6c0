/*
 * Inflates the single-place marker layout and styles it from an ISLieu. The pin background depends
 * on the lieu's access condition. The inner picture is loaded from the lieu's photo through
 * Picasso. All styling happens once in construct(), which both constructors call after setting
 * their fields.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import fr.cyralin.grandeecole.R;
import fr.cyralin.sdk.android.ISLieu;

/**
 *
 * Categorie View :: Benefit Map Pin
 *
 *
 */
public class GEBenefitMapPin extends RelativeLayout {

    // Members

    private final Context context;
    /**
     * Stays null for the XML constructor, so construct() then shows the blue pin and leaves the
     * picture as the layout defines it.
     */
    private ISLieu lieu;

    // Constructor

    public GEBenefitMapPin(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        construct();
    }

    public GEBenefitMapPin(Context context, ISLieu lieu) {
        super(context);

        this.context = context;
        this.lieu = lieu;

        construct();
    }

    protected void construct() {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot true places the layout's children inside this RelativeLayout, so
        // findViewById below searches them.
        layoutInflater.inflate(R.layout.view_map_pin_benefit, this, true);

        ImageView pinImageView = findViewById(R.id.mapPinImageView);
        ImageView pinPictoImageView = findViewById(R.id.mapPinPictoImageView);

        // Only the access condition "presentation" gets pin_offre; every other value, or a pin
        // inflated from XML with no lieu yet, gets the blue pin.
        if (lieu != null && lieu.getAccessCondition().contentEquals("presentation")) {
            pinImageView.setImageResource(R.drawable.pin_offre);
        } else {
            pinImageView.setImageResource(R.drawable.pin_offre_blue);
        }

        // For a lieu with a non-empty photo string, Picasso loads that image into the picto view;
        // an empty photo leaves the view untouched.
        if (lieu != null && !lieu.getPhoto().equals("")) {
            if (lieu.getPhoto().length() > 0) {
                Picasso.get().load(lieu.getPhoto()).into(pinPictoImageView);
            } else {
                pinPictoImageView.setImageResource(android.R.color.white);
            }
        }
    }

    // Getters & Setters

    public ISLieu getLieu() {
        return lieu;
    }
    /**
     * Only stores the lieu; construct() is not rerun, so the pin's images do not change.
     */
    public void setLieu(ISLieu lieu) {
        this.lieu = lieu;
    }
}
