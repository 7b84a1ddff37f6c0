/*
 * A three-tab bottom bar (home, card, renew) made of GEFooterItemView children from the inflated
 * layout. Only one item is highlighted at a time: every select or click method first calls
 * deselectItems() and then highlights one. The select methods only change the highlight. The
 * clickOn methods also notify the optional listener. Home starts highlighted.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fr.cyralin.grandeecole.R;

/**
 *
 * Categorie Footer
 *
 *
 */

public class GEFooterIsicCardView extends LinearLayout {

    // Members

    private final Context context;

    /**
     * Assigned only in construct(); they stay null if construct() returns early because no
     * inflater was found.
     */
    private GEFooterItemView footerIsicCardHomeFooterItemView;
    private GEFooterItemView footerIsicCardIsicCardFooterItemView;
    private GEFooterItemView footerIsicCardRenewFooterItemView;

    // Listener

    private OnFooterIsicCardViewListener onFooterIsicCardViewListener;
    /**
     * Optional; with no listener, clicks still move the highlight but notify no one.
     */
    public void setOnFooterIsicCardViewListener(OnFooterIsicCardViewListener onFooterIsicCardViewListener) {
        this.onFooterIsicCardViewListener = onFooterIsicCardViewListener;
    }

    // Constructor

    public GEFooterIsicCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        construct();
    }

    public GEFooterIsicCardView(Context context) {
        super(context);

        this.context = context;

        construct();
    }

    // Functions

    public void construct() {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getSystemService can return null; returning here leaves the footer empty.
        if (layoutInflater == null) return;

        // With attachToRoot true, inflate returns this view, so the lookups below search its newly
        // added children.
        View footerView = layoutInflater.inflate(R.layout.view_footer_isic_card, this, true);

        footerIsicCardHomeFooterItemView = footerView.findViewById(R.id.footerIsicCardHomeFooterItemView);
        footerIsicCardIsicCardFooterItemView = footerView.findViewById(R.id.footerIsicCardIsicCardFooterItemView);
        footerIsicCardRenewFooterItemView = footerView.findViewById(R.id.footerIsicCardRenewFooterItemView);

        // Each tap goes through a clickOn method, so a tap updates the highlight and notifies the
        // listener in one step.
        footerIsicCardHomeFooterItemView.setOnClickListener(view -> clickOnHome());
        footerIsicCardIsicCardFooterItemView.setOnClickListener(view -> clickOnIsicCard());
        footerIsicCardRenewFooterItemView.setOnClickListener(view -> clickOnRenewIsicCard());

        // Initial state: every item is reset, then home is highlighted.
        deselectItems();
        footerIsicCardHomeFooterItemView.select(true);

    }

    /**
     * Puts all three items in their unselected colours; callers then select exactly one, which
     * keeps the single-highlight rule.
     */
    private void deselectItems() {
        footerIsicCardHomeFooterItemView.select(false);
        footerIsicCardIsicCardFooterItemView.select(false);
        footerIsicCardRenewFooterItemView.select(false);
    }

    /**
     * Highlight only, with no listener callback, so calling it from inside a listener cannot
     * trigger another callback.
     */
    public void selectIsicCard() {
        deselectItems();
        footerIsicCardIsicCardFooterItemView.select(true);
    }

    public void selectHome() {
        deselectItems();
        footerIsicCardHomeFooterItemView.select(true);
    }

    public void selectRenew() {
        deselectItems();
        footerIsicCardRenewFooterItemView.select(true);
    }

    public void clickOnHome() {
        deselectItems();
        footerIsicCardHomeFooterItemView.select(true);

        // Notification happens after the highlight has changed, so the listener already sees the
        // new state.
        if (onFooterIsicCardViewListener != null)
            onFooterIsicCardViewListener.selectHome(this);
    }

    /**
     * Same sequence as clickOnHome: reset, highlight the card item, then notify.
     */
    public void clickOnIsicCard() {
        deselectItems();
        footerIsicCardIsicCardFooterItemView.select(true);

        if (onFooterIsicCardViewListener != null)
            onFooterIsicCardViewListener.selectIsicCard(this);
    }

    /**
     * Same sequence for the renew item, ending in selectRenewIsicCard.
     */
    public void clickOnRenewIsicCard() {
        deselectItems();
        footerIsicCardRenewFooterItemView.select(true);

        if (onFooterIsicCardViewListener != null)
            onFooterIsicCardViewListener.selectRenewIsicCard(this);
    }

    /**
     *
     * Listener de GEFooterIsicCardView
     *
     */

    public interface OnFooterIsicCardViewListener {
        /**
         * Each callback receives the footer that raised the event.
         */
        void selectHome(GEFooterIsicCardView footerIsicCardView);
        void selectIsicCard(GEFooterIsicCardView footerIsicCardView);
        void selectRenewIsicCard(GEFooterIsicCardView footerIsicCardView);
    }
}
