/*
 * A side-menu row with an icon and a one-line title, inflated from view_menu_item; select switches
 * both between a highlighted and an unselected colouring.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fr.cyralin.grandeecole.R;

public class GEMenuItemView extends LinearLayout {

    // VAR
    private final Context context;

    // TEXT VIEW
    private TextView menuItemTitleTextView;

    // IMAGE VIEW
    private ImageView menuItemPictoImageView;

    public GEMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        construct();
    }

    public GEMenuItemView(Context context) {
        super(context);
        this.context = context;
        construct();
    }

    /**
     * Tints the new icon black, the same look as select(false), so a freshly set icon appears
     * unselected.
     */
    public void setPictoResource(int drawableResource) {
        this.menuItemPictoImageView.setImageResource(drawableResource);
        this.menuItemPictoImageView.setColorFilter(Color.BLACK);
    }

    public void setTitle(String title) {
        // Line breaks become spaces so the title stays on one line; for example "My\nAccount"
        // shows as "My Account". The title must not be null.
        this.menuItemTitleTextView.setText(title.replace("\n", " "));
    }

    private void construct() {

        // Layout Inflater
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.view_menu_item, this, true);

        // Views
        this.menuItemPictoImageView = view.findViewById(R.id.menuItemPictoImageView);
        this.menuItemTitleTextView = view.findViewById(R.id.menuItemTitleTextView);
    }

    /**
     * Icon and title change colour together: custom_primary for both when selected, and a black
     * icon with textSecondaryColor text otherwise.
     */
    public void select(boolean select) {
        if (select) {
            this.menuItemPictoImageView.setColorFilter(ContextCompat.getColor(this.context, R.color.custom_primary));
            this.menuItemTitleTextView.setTextColor(ContextCompat.getColor(this.context, R.color.custom_primary));
        } else {
            this.menuItemPictoImageView.setColorFilter(Color.BLACK);
            this.menuItemTitleTextView.setTextColor(ContextCompat.getColor(this.context, R.color.textSecondaryColor));
        }
    }

}
