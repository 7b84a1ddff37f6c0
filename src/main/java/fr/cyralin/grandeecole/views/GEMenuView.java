/*
 * Builds the side menu: a profile picture, the user's full name, and a row for each entry of
 * GEMenuHelper.getMenuItems from index 3 on, the entries the footer does not show as tabs. Each
 * row is tagged with its MenuItem, so a tap reads the tag and selectMenuItemView dispatches to a
 * clickOn method, which may move the highlight before it calls the registered OnMenuViewListener.
 * menuItemViews holds the same rows as menuContentLayout, in order, and selection searches it by
 * tag.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;

import java.util.ArrayList;
import java.util.List;

public class GEMenuView extends RelativeLayout {

    // LISTS
    private final List<GEMenuItemView> menuItemViews = new ArrayList<>();

    // LISTENER
    private OnMenuViewListener onMenuViewListener;

    // OBJECT
    private final Context context;

    // LINEAR LAYOUT
    private LinearLayout menuContentLayout;

    // TEXT VIEW
    private TextView menuNameTextView;

    // IMAGE VIEW
    private CircleImageView menuProfileImageView;

    /**
     * One callback for each MenuItem the menu dispatches, each passing this view; unlike the
     * footer's listener, it has no Plus callback.
     */
    public interface OnMenuViewListener {
        void selectHome(GEMenuView menuView);
        void selectIsicCard(GEMenuView menuView);
        void selectRegistrar(GEMenuView menuView);
        void selectDiscounts(GEMenuView menuView);
        void selectPlanning(GEMenuView menuView);
        void selectNotes(GEMenuView menuView);
        void selectInfos(GEMenuView menuView);
        void selectAccount(GEMenuView menuView);
        void selectMentions(GEMenuView menuView);
        void selectDisconnect(GEMenuView menuView);
    }

    public GEMenuView(Context context) {
        super(context);
        this.context = context;
        construct();
    }

    public GEMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        construct();
    }

    public void setOnMenuViewListener(OnMenuViewListener onMenuViewListener) {
        this.onMenuViewListener = onMenuViewListener;
    }

    /**
     * Looks up the three child views before reloadDatas writes into all of them; without an
     * inflater both steps are skipped and the menu stays empty.
     */
    public void construct() {

        // Layout inflater
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.view_menu, this, true);

        // Views
        menuProfileImageView = view.findViewById(R.id.menuProfileImageView);
        menuNameTextView = view.findViewById(R.id.menuNameTextView);
        menuContentLayout = view.findViewById(R.id.menuContentLayout);

        // Load datas
        reloadDatas();
    }

    /**
     * Public so the menu can be refreshed; clearing menuItemViews and the layout before adding
     * rows means a repeat call replaces rows instead of stacking them.
     */
    public void reloadDatas() {

        // Picture
        if (GEUtils.isFreemium(context)) {
            // The address is the gtl.photo_url system property, or its default, followed by the
            // ISIC number with its spaces removed and "/profile.jpg"; for example "12 34" gives
            // base + "1234/profile.jpg".
            Picasso.get()
                    .load(System.getProperty("gtl.photo_url", "https://photos.example/cards/Test/Photo/") + ISIAuthDataUtils.getIsicNumber(this.context).replace(" ", "").trim() + "/profile.jpg")
                    .placeholder(R.drawable.profile_placeholder)
                    .into(menuProfileImageView);
        } else {
            // Outside the freemium case the placeholder is set directly and no network request is
            // made.
            menuProfileImageView.setImageResource(R.drawable.profile_placeholder);
        }

        // Name
        String firstname = ISIAuthDataUtils.getFirstname(this.context);
        // Joins the first and last name with one space; an empty first name gives the last name
        // alone, with no leading space.
        String name = "";
        if (firstname.length() > 0) {
            name = firstname + " ";
        }
        name += ISIAuthDataUtils.getLastname(this.context);
        menuNameTextView.setText(name);

        // List of menu items
        List<GEMenuHelper.MenuItem> menuItemList = GEMenuHelper.getMenuItems(this.context);

        // Menu item views
        menuItemViews.clear();
        menuContentLayout.removeAllViews();

        // Menu item views creation
        for (int i=0; i<menuItemList.size(); i++) {
            // Rows begin at index 3, after the footer's indices 0 to 2; a list of three or fewer
            // entries leaves the menu with no rows.
            if (i >= 3) {
                GEMenuHelper.MenuItem menuItem = menuItemList.get(i);
                GEMenuItemView menuItemView = GEMenuHelper.getMenuItemView(this.context, menuItem);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Each row gets a top margin of GEUtils.getValueFromDP(context, 40) to space it
                // from the element above.
                layoutParams.setMargins(0, GEUtils.getValueFromDP(this.context, 40), 0, 0);
                menuItemView.setLayoutParams(layoutParams);
                menuItemView.setTag(menuItem);
                // The handler reads the MenuItem back from the tag of the tapped row.
                menuItemView.setOnClickListener(view -> selectMenuItemView((GEMenuHelper.MenuItem) view.getTag()));
                menuContentLayout.addView(menuItemView);
                menuItemViews.add(menuItemView);
            }
        }
    }

    // region SELECT

    private void selectMenuItemView(GEMenuHelper.MenuItem menuItem) {
        // Has no MenuPlus branch, so a row tagged MenuPlus does nothing when tapped.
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
        }
    }

    public void deselectItems() {
        for (GEMenuItemView itemView : menuItemViews) {
            itemView.select(false);
        }
    }

    /**
     * Lights the first row tagged menuItem and stops; an item with no row here, such as one shown
     * as a footer tab, leaves every row unlit after deselectItems.
     */
    private void selectMenu(GEMenuHelper.MenuItem menuItem) {
        for (GEMenuItemView itemView : menuItemViews) {
            if ((GEMenuHelper.MenuItem) itemView.getTag() == menuItem) {
                itemView.select(true);
                break;
            }
        }
    }

    // endregion

    // region CLICK

    public void clickOnHome() {
        // For example, when Home is at index 0 it has no row here, so this call clears the
        // highlight and lights nothing before notifying the listener.
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuHome);
        if (onMenuViewListener != null) {
            onMenuViewListener.selectHome(this);
        }
    }

    /**
     * Unlike the footer, a tap on the ISIC card here moves the highlight to its row.
     */
    public void clickOnIsicCard() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuIsicCard);
        if (onMenuViewListener != null) {
            onMenuViewListener.selectIsicCard(this);
        }
    }

    public void clickOnRegistrar() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuRegistrar);
        if (onMenuViewListener != null) {
            onMenuViewListener.selectRegistrar(this);
        }
    }

    public void clickOnDiscounts() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuDiscounts);
        if (onMenuViewListener != null) {
            onMenuViewListener.selectDiscounts(this);
        }
    }

    public void clickOnPlanning() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuPlanning);
        if (onMenuViewListener != null) {
            onMenuViewListener.selectPlanning(this);
        }
    }

    public void clickOnNotes() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuNotes);
        if (onMenuViewListener != null) {
            onMenuViewListener.selectNotes(this);
        }
    }

    /**
     * Infos and Disconnect only notify the listener and keep the current highlight.
     */
    public void clickOnInfos() {
        if (onMenuViewListener != null) {
            onMenuViewListener.selectInfos(this);
        }
    }

    public void clickOnAccount() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuAccount);
        if (onMenuViewListener != null) {
            onMenuViewListener.selectAccount(this);
        }
    }

    public void clickOnMentions() {
        deselectItems();
        selectMenu(GEMenuHelper.MenuItem.MenuMentions);
        if (onMenuViewListener != null) {
            onMenuViewListener.selectMentions(this);
        }
    }

    public void clickOnDisconnect() {
        if (onMenuViewListener != null) {
            onMenuViewListener.selectDisconnect(this);
        }
    }

    // endregion

}
