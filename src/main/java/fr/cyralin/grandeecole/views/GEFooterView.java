/*
 * Builds a bottom navigation bar from the list returned by GEMenuHelper.getMenuItems. The first
 * three entries become tabs, and a MenuPlus tab is added when the list holds four or more. Each
 * tab is tagged with its MenuItem, so a tap reads that tag back and goes through
 * selectFooterItemView to a clickOn method, which may move the highlight before it calls the
 * registered OnFooterViewListener. footerItemViews holds the same tabs, in the same order, as
 * footerContentLayout, and the selection methods and setPlusEnabled find a tab by comparing tags
 * in that list.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;

import java.util.ArrayList;
import java.util.List;

public class GEFooterView extends LinearLayout {

    // VAR
    private final Context context;

    // LIST
    private final List<GEFooterItemView> footerItemViews = new ArrayList<>();

    // LINEAR LAYOUT
    private LinearLayout footerContentLayout;

    // LISTENER
    private OnFooterViewListener onFooterViewListener;

    /**
     * One callback for each MenuItem the footer can dispatch; each call passes this footer so the
     * host can tell which bar fired.
     */
    public interface OnFooterViewListener {
        void selectHome(GEFooterView footerView);
        void selectIsicCard(GEFooterView footerView);
        void selectRegistrar(GEFooterView footerView);
        void selectDiscounts(GEFooterView footerView);
        void selectPlanning(GEFooterView footerView);
        void selectNotes(GEFooterView footerView);
        void selectInfos(GEFooterView footerView);
        void selectAccount(GEFooterView footerView);
        void selectMentions(GEFooterView footerView);
        void selectDisconnect(GEFooterView footerView);
        void selectPlus(GEFooterView footerView);
    }

    public GEFooterView(Context context) {
        super(context);
        this.context = context;
        construct();
    }

    public GEFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        construct();
    }

    public void setOnFooterViewListener(OnFooterViewListener onFooterViewListener) {
        this.onFooterViewListener = onFooterViewListener;
    }

    /**
     * Inflates view_footer into this layout and then fills it; reloadDatas writes into
     * footerContentLayout, so the lookup must come first.
     */
    public void construct() {

        // Layout inflater
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is inflated and reloadDatas is skipped, so
        // footerContentLayout stays null and the footer stays empty.
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.view_footer, this, true);
        footerContentLayout = view.findViewById(R.id.footerContentLayout);

        // Load datas
        reloadDatas();
    }

    /**
     * Rebuilds every tab from the current menu list; clearing both the list and the layout first
     * keeps them in step and prevents duplicate tabs on a repeat call.
     */
    private void reloadDatas() {

        // List of menu items
        List<GEMenuHelper.MenuItem> menuItemList = GEMenuHelper.getMenuItems(this.context);

        // Footer item views
        footerItemViews.clear();
        footerContentLayout.removeAllViews();

        // Footer item views creation
        for (int i=0; i<menuItemList.size(); i++) {
            // Only indices 0, 1 and 2 become tabs; GEMenuView takes the entries from index 3 on.
            if (i <= 2) {
                GEMenuHelper.MenuItem menuItem = menuItemList.get(i);
                GEFooterItemView footerItemView = GEMenuHelper.getFooterItemView(this.context, menuItem);
                // Zero width with weight 1 splits the bar equally between the tabs, so with four
                // tabs each gets a quarter of the width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                footerItemView.setLayoutParams(layoutParams);
                footerItemView.setTag(menuItem);
                // Home starts highlighted only when it is among the first three entries; otherwise
                // no tab is lit at first.
                if (menuItem == GEMenuHelper.MenuItem.MenuHome) {
                    footerItemView.select(true);
                }
                // The handler reads the MenuItem from the tapped view's tag set just above, not
                // from the loop variable.
                footerItemView.setOnClickListener(view -> selectFooterItemView((GEMenuHelper.MenuItem) view.getTag()));
                footerContentLayout.addView(footerItemView);
                footerItemViews.add(footerItemView);
            }
        }
        // Example: a three-item list gives three tabs and no Plus, while a list of four or more
        // gives three tabs plus Plus, four in all.
        if (menuItemList.size() >= 4) {
            GEFooterItemView footerItemView = GEMenuHelper.getFooterItemView(this.context, GEMenuHelper.MenuItem.MenuPlus);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            footerItemView.setLayoutParams(layoutParams);
            footerItemView.setTag(GEMenuHelper.MenuItem.MenuPlus);
            footerItemView.setOnClickListener(view -> selectFooterItemView((GEMenuHelper.MenuItem) view.getTag()));
            footerContentLayout.addView(footerItemView);
            footerItemViews.add(footerItemView);
        }

    }

    // region CLICK

    private void selectFooterItemView(GEMenuHelper.MenuItem menuItem) {
        // Routes a tapped tab's MenuItem to its clickOn method; each of the eleven values named in
        // OnFooterViewListener has a branch.
        switch (menuItem) {
            case MenuHome:
                clickOnHome();
                break;
            case MenuIsicCard:
                clickOnIsicCard();
                break;
            case MenuRegistrar:
                clickOnRegistrar();
                break;
            case MenuDiscounts:
                clickOnDiscounts();
                break;
            case MenuPlanning:
                clickOnPlanning();
                break;
            case MenuNotes:
                clickOnNotes();
                break;
            case MenuInfos:
                clickOnInfos();
                break;
            case MenuAccount:
                clickOnAccount();
                break;
            case MenuMentions:
                clickOnMentions();
                break;
            case MenuDisconnect:
                clickOnDisconnect();
                break;
            case MenuPlus:
                clickOnPlus();
                break;
        }
    }

    // endregion

    // region SELECT

    public void deselectItems() {
        for (GEFooterItemView itemView : footerItemViews) {
            itemView.select(false);
        }
    }

    /**
     * Lights the first tab whose tag equals menuItem and stops there; an item with no tab lights
     * nothing. Callers run deselectItems first, so at most one tab stays lit.
     */
    public void selectMenu(GEMenuHelper.MenuItem menuItem) {
        for (GEFooterItemView itemView : footerItemViews) {
            GEMenuHelper.MenuItem currentMenuItem = (GEMenuHelper.MenuItem) itemView.getTag();
            if (currentMenuItem == menuItem) {
                itemView.select(true);
                break;
            }
        }
    }

    /**
     * These select methods move the highlight without notifying the listener. For example, if
     * Account sits at index 5, selectAccount clears every tab and lights none.
     */
    public void selectHome() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuHome);
    }

    public void selectIsicCard() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuIsicCard);
    }

    public void selectDiscounts() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuDiscounts);
    }

    public void selectAccount() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuAccount);
    }

    public void selectMentions() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuMentions);
    }

    /**
     * Only changes the Plus tab's opacity, 1 when enabled and 0.4 otherwise, and leaves its click
     * listener in place; it does nothing when no Plus tab was created.
     */
    public void setPlusEnabled(boolean enabled) {
        for (GEFooterItemView itemView : footerItemViews) {
            GEMenuHelper.MenuItem currentMenuItem = (GEMenuHelper.MenuItem) itemView.getTag();
            if (currentMenuItem == GEMenuHelper.MenuItem.MenuPlus) {
                itemView.setAlpha(enabled ? 1 : 0.4f);
                break;
            }
        }
    }

    // endregion

    // region CLICK ITEM

    public void clickOnHome() {
        // The highlight moves before the listener is called, so a listener that reads the footer
        // sees the new selection.
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuHome);
        if (onFooterViewListener != null) {
            onFooterViewListener.selectHome(this);
        }
    }

    /**
     * Unlike Home, this keeps the current highlight and only notifies the listener; clickOnInfos,
     * clickOnDisconnect and clickOnPlus behave the same way.
     */
    public void clickOnIsicCard() {
        if (onFooterViewListener != null) {
            onFooterViewListener.selectIsicCard(this);
        }
    }

    public void clickOnRegistrar() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuRegistrar);
        if (onFooterViewListener != null) {
            onFooterViewListener.selectRegistrar(this);
        }
    }

    public void clickOnDiscounts() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuDiscounts);
        if (onFooterViewListener != null) {
            onFooterViewListener.selectDiscounts(this);
        }
    }

    public void clickOnPlanning() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuPlanning);
        if (onFooterViewListener != null) {
            onFooterViewListener.selectPlanning(this);
        }
    }

    public void clickOnNotes() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuNotes);
        if (onFooterViewListener != null) {
            onFooterViewListener.selectNotes(this);
        }
    }

    public void clickOnInfos() {
        if (onFooterViewListener != null) {
            onFooterViewListener.selectInfos(this);
        }
    }

    public void clickOnAccount() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuAccount);
        if (onFooterViewListener != null) {
            onFooterViewListener.selectAccount(this);
        }
    }

    public void clickOnMentions() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuMentions);
        if (onFooterViewListener != null) {
            onFooterViewListener.selectMentions(this);
        }
    }

    public void clickOnDisconnect() {
        if (onFooterViewListener != null) {
            onFooterViewListener.selectDisconnect(this);
        }
    }

    public void clickOnPlus() {
        if (onFooterViewListener != null) {
            onFooterViewListener.selectPlus(this);
        }
    }

    // endregion

}
