/*
 * A four-tab bottom bar (home, profile, documents, services) made of GEFooterItemView children. It
 * follows the same single-highlight rule: each select or click method resets all items and then
 * highlights one. The clickOn methods always notify the optional listener, even when called from
 * code. selectProfile is the only public method that highlights without a callback. Home starts
 * highlighted after construct().
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import fr.cyralin.grandeecole.R;

/**
 *
 * Categorie Footer
 *
 *
 */

public class GEFooterRegistrarView extends LinearLayout {

    // Members

    private Context context;

    /**
     * Assigned in construct() by findViewById; they stay null if the inflater check returns early.
     */
    private GEFooterItemView footerRegistrarHomeFooterItemView;
    private GEFooterItemView footerRegistrarProfileFooterItemView;
    private GEFooterItemView footerRegistrarDocumentsFooterItemView;
    private GEFooterItemView footerRegistrarServicesFooterItemView;

    // Listener

    private OnFooterRegistrarViewListener onFooterRegistrarViewListener;
    public void setOnFooterRegistrarViewListener(OnFooterRegistrarViewListener onFooterRegistrarViewListener) {
        this.onFooterRegistrarViewListener = onFooterRegistrarViewListener;
    }

    // Constructor

    public GEFooterRegistrarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        construct();
    }

    public GEFooterRegistrarView(Context context) {
        super(context);

        this.context = context;

        construct();
    }

    // Functions

    public void construct() {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getSystemService can return null; the footer then stays empty and the item fields stay
        // null.
        if (layoutInflater == null) return;

        // attachToRoot true adds the layout's children to this view and returns this view as the
        // root.
        View footerView = layoutInflater.inflate(R.layout.view_footer_registrar, this, true);
        // Binds any annotated members of this object to the inflated views; the four item fields
        // below have no binding annotations and are set by findViewById instead.
        ButterKnife.bind(this, footerView);

        footerRegistrarHomeFooterItemView = footerView.findViewById(R.id.footerRegistrarHomeFooterItemView);
        footerRegistrarProfileFooterItemView = footerView.findViewById(R.id.footerRegistrarProfileFooterItemView);
        footerRegistrarDocumentsFooterItemView = footerView.findViewById(R.id.footerRegistrarDocumentsFooterItemView);
        footerRegistrarServicesFooterItemView = footerView.findViewById(R.id.footerRegistrarServicesFooterItemView);

        // Each anonymous listener only forwards to the matching clickOn method, so code and taps
        // share one path.
        footerRegistrarHomeFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnHome();
            }
        });

        footerRegistrarProfileFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnProfile();
            }
        });

        footerRegistrarDocumentsFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnDocuments();
            }
        });

        footerRegistrarServicesFooterItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnServices();
            }
        });

        // Initial state: all four items reset, then home highlighted.
        deselectItems();
        footerRegistrarHomeFooterItemView.select(true);

    }

    /**
     * Resets every item to its unselected colours; adding a fifth item requires adding it here, or
     * two items could stay highlighted.
     */
    private void deselectItems() {
        footerRegistrarHomeFooterItemView.select(false);
        footerRegistrarProfileFooterItemView.select(false);
        footerRegistrarDocumentsFooterItemView.select(false);
        footerRegistrarServicesFooterItemView.select(false);
    }

    /**
     * Changes only the highlight, with no listener call, so it can reflect the current screen
     * without another callback.
     */
    public void selectProfile() {
        deselectItems();
        footerRegistrarProfileFooterItemView.select(true);
    }

    /**
     * Highlight first, then notify, so the listener sees the footer already updated.
     */
    public void clickOnHome() {
        deselectItems();
        footerRegistrarHomeFooterItemView.select(true);

        // Without a listener, the click ends after the highlight change.
        if (onFooterRegistrarViewListener != null)
            onFooterRegistrarViewListener.selectHome(this);
    }

    /**
     * Same reset, highlight and notify sequence for the profile item, ending in selectProfile.
     */
    public void clickOnProfile() {
        deselectItems();
        footerRegistrarProfileFooterItemView.select(true);

        if (onFooterRegistrarViewListener != null)
            onFooterRegistrarViewListener.selectProfile(this);
    }

    /**
     * Same sequence for the documents item, ending in selectDocuments.
     */
    public void clickOnDocuments() {
        deselectItems();
        footerRegistrarDocumentsFooterItemView.select(true);

        if (onFooterRegistrarViewListener != null)
            onFooterRegistrarViewListener.selectDocuments(this);
    }

    /**
     * Same sequence for the services item, ending in selectServices.
     */
    public void clickOnServices() {
        deselectItems();
        footerRegistrarServicesFooterItemView.select(true);

        if (onFooterRegistrarViewListener != null)
            onFooterRegistrarViewListener.selectServices(this);
    }

    /**
     *
     * Listener de GEFooterRegistrarView
     *
     */

    public interface OnFooterRegistrarViewListener {
        /**
         * Each callback receives the footer that raised it; there is one callback per item.
         */
        void selectHome(GEFooterRegistrarView footerRegistrarView);
        void selectProfile(GEFooterRegistrarView footerRegistrarView);
        void selectDocuments(GEFooterRegistrarView footerRegistrarView);
        void selectServices(GEFooterRegistrarView footerRegistrarView);
    }
}
