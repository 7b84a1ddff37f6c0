/*
 * A list row that inflates view_list_item and shows one title, read from the list_item_title XML
 * attribute or set later through setTitle.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.customs.GESFProDisplayLightTextView;

public class GEListItemView extends LinearLayout {

    // VAR
    private Context context;
    /**
     * Set only by the AttributeSet constructor; it stays null with the one-argument constructor,
     * so that path shows no title until setTitle is called.
     */
    private TypedArray typedArray;

    // TEXT VIEW
    private GESFProDisplayLightTextView listItemTitleTextView;

    public GEListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.GEListItemView);
        construct();
    }

    public GEListItemView(Context context) {
        super(context);
        this.context = context;
        construct();
    }

    private void construct() {

        // Layout Inflater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.view_list_item, this, true);
        listItemTitleTextView = view.findViewById(R.id.listItemTitleTextView);

        // Title from XML attributes
        if (typedArray != null) {
            setTitle(typedArray.getString(R.styleable.GEListItemView_list_item_title));
            // A TypedArray is recycled after use; the title is read only once, during
            // construction.
            typedArray.recycle();
        }
    }

    // region SETS

    public void setTitle(String title) {
        this.listItemTitleTextView.setText(title);
    }

    // endregion

}
