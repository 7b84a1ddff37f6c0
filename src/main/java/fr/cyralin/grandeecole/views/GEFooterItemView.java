/*
 * One footer tab: an icon and a title inflated from view_footer_item and recoloured by select().
 * Only the XML constructor reads the styled attributes for the icon and title. An instance created
 * in code keeps the layout's defaults until setPictoResource and setTitle are called.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.customs.GESFProDisplayMediumTextView;

/**
 *
 * Categorie UI/UX
 *
 *
 */
public class GEFooterItemView extends LinearLayout {

    // Members

    private Context context;
    /**
     * Holds the XML attributes only between the constructor and construct(); it is recycled there
     * and stays null for the code constructor.
     */
    private TypedArray typedArray;

    // UI/UX

    private ImageView footerItemPictoImageView;
    private GESFProDisplayMediumTextView footerItemTitleTextView;

    // Constructor

    public GEFooterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Must be obtained before construct(), which reads it.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.GEFooterItemView);

        construct();
    }

    public GEFooterItemView(Context context) {
        super(context);

        this.context = context;

        construct();
    }

    // Functions

    private void construct() {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Returning here leaves the icon and title views null.
        if (layoutInflater == null) return;

        View view = layoutInflater.inflate(R.layout.view_footer_item, this, true);

        footerItemPictoImageView = view.findViewById(R.id.footerItemPictoImageView);
        footerItemTitleTextView = view.findViewById(R.id.footerItemTitleTextView);

        if (typedArray != null)  {
            // Falls back to the white colour resource when no icon attribute is set.
            setPictoResource(typedArray.getResourceId(R.styleable.GEFooterItemView_footer_item_picto_resource, android.R.color.white));
            setTitle(typedArray.getString(R.styleable.GEFooterItemView_footer_item_title));
            // Releases the TypedArray; this must come after both reads.
            typedArray.recycle();
        }
    }

    public void setPictoResource(int resource) {
        footerItemPictoImageView.setImageResource(resource);
        // Tints the icon black, the unselected colour, so a new icon looks unselected until
        // select(true) runs.
        footerItemPictoImageView.setColorFilter(Color.BLACK);
    }

    public void setTitle(String title) {
        // Newlines become spaces, so a title written on two lines shows on one: "My\ncard" becomes
        // "My card".
        title = title.replace("\n", " ");
        footerItemTitleTextView.setText(title);
    }

    /**
     * true gives the icon and text the primary colour; false gives a black icon and the secondary
     * text colour, matching setPictoResource's default tint.
     */
    public void select(boolean isSelect) {
        if (isSelect) {
            footerItemPictoImageView.setColorFilter(ContextCompat.getColor(context, R.color.custom_primary));
            footerItemTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.custom_primary));
        } else {
            footerItemPictoImageView.setColorFilter(Color.BLACK);
            footerItemTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.textSecondaryColor));
        }

    }

}
