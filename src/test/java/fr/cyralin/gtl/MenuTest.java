/*
 * Tests of navigation. Clicks on footer and drawer entries must bring their screens on top and
 * move the drawer. The legal notice must be read-only terms loading the CGU page, and Infos must
 * hand a PDF URL to a viewer with no history. Each screen must come with the right footer, and the
 * entry titles must follow the footer/drawer split. Helpers click and wait for a fragment, step
 * the drawer's animation, report which footers are visible, and read entry titles.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEAccountFragment;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GEMyDocumentsFragment;
import fr.cyralin.grandeecole.fragments.GEMyServicesFragment;
import fr.cyralin.grandeecole.fragments.GEProfileFragment;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.grandeecole.fragments.benefits.ISIBenefitsFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 5 (drawer and footers), 6 (terms and legal notices), 7 (infos PDF); then which footer
 * shows after each entry, and the entries GEMenuHelper gives for the settings bools.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void drawerAndFooterEntriesOpenTheirScreens() {
        GEMainActivity activity = AppHost.launchHome().get();
        View footer = activity.findViewById(R.id.mainFooterView);
        View drawer = activity.findViewById(R.id.mainMenuView);

        // The More entry opens the drawer instead of a screen.
        AppHost.entry(footer, MenuItem.MenuPlus).performClick();
        DrawerLayout drawerLayout = activity.findViewById(R.id.mainDrawerLayout);
        assertTrue(slid(drawerLayout, true));
        // Picking a drawer entry opens its screen, and the check after it shows the drawer closed
        // again.
        opens(activity, AppHost.entry(drawer, MenuItem.MenuAccount), GEAccountFragment.class);
        assertTrue(slid(drawerLayout, false));

        opens(activity, AppHost.entry(drawer, MenuItem.MenuMentions), GETermsConditionsFragment.class);
        opens(activity, AppHost.entry(footer, MenuItem.MenuDiscounts), ISIBenefitsFragment.class);
        opens(activity, AppHost.entry(footer, MenuItem.MenuHome), GEHomeFragment.class);
        // Registrar opens the profile and shows the registrar footer, whose entries are used next.
        opens(activity, AppHost.entry(drawer, MenuItem.MenuRegistrar), GEProfileFragment.class);
        opens(activity, activity.findViewById(R.id.footerRegistrarDocumentsFooterItemView), GEMyDocumentsFragment.class);
        opens(activity, activity.findViewById(R.id.footerRegistrarServicesFooterItemView), GEMyServicesFragment.class);
        opens(activity, activity.findViewById(R.id.footerRegistrarProfileFooterItemView), GEProfileFragment.class);
        // The registrar footer's home entry leads back to home.
        opens(activity, activity.findViewById(R.id.footerRegistrarHomeFooterItemView), GEHomeFragment.class);
    }

    @Test
    public void legalNoticesAreReadOnlyTerms() {
        GEMainActivity activity = AppHost.launchHome().get();
        opens(activity, AppHost.entry(activity.findViewById(R.id.mainMenuView), MenuItem.MenuMentions), GETermsConditionsFragment.class);

        View screen = AppHost.top(activity).getView();
        // With the accept and back buttons both hidden, the terms can only be read.
        assertEquals(View.GONE, screen.findViewById(R.id.navigationBarAcceptTextView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.navigationBarBackImageButton).getVisibility());
        // the terms address the school API gave at sign-in, in the app's language
        WebView terms = screen.findViewById(R.id.termsConditionsWebView);
        // The host's language is English, so the CGU page is the "-en" one.
        assertEquals(AppHost.server().getBaseUrl() + "pages/cgu-en.html", shadowOf(terms).getLastLoadedUrl());
    }

    @Test
    public void infosOpensThePdfInAViewer() {
        GEMainActivity activity = AppHost.launchHome().get();
        AppHost.entry(activity.findViewById(R.id.mainMenuView), MenuItem.MenuInfos).performClick();

        // Checked with no wait, so the viewer intent is started as soon as the entry is clicked.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(activity.getString(R.string.settings_infos_url), viewer.getDataString());
        assertEquals("application/pdf", viewer.getType());
        // Masking with the flag checks only that bit, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, viewer.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Home stays underneath; no app screen was pushed.
        assertTrue(AppHost.shows(activity, GEHomeFragment.class));
    }

    @Test
    public void eachEntryBringsItsFooter() {
        GEMainActivity activity = AppHost.launchHome().get();
        assertEquals("main", footerShown(activity));

        AppHost.entry(activity.findViewById(R.id.mainMenuView), MenuItem.MenuRegistrar).performClick();
        // Registrar entry: the main footer is swapped for the registrar footer.
        assertEquals("registrar", footerShown(activity));
        activity.findViewById(R.id.footerRegistrarDocumentsFooterItemView).performClick();
        assertEquals("registrar", footerShown(activity));
        activity.findViewById(R.id.footerRegistrarHomeFooterItemView).performClick();
        // Back on home the main footer returns.
        assertEquals("main", footerShown(activity));
        AppHost.entry(activity.findViewById(R.id.mainMenuView), MenuItem.MenuAccount).performClick();
        assertEquals("main", footerShown(activity));
        AppHost.entry(activity.findViewById(R.id.mainFooterView), MenuItem.MenuDiscounts).performClick();
        assertEquals("main", footerShown(activity));
    }

    @Test
    public void footerTakesTheFirstThreeEntriesAndPlusTheDrawerTheRest() {
        GEMainActivity activity = AppHost.launchHome().get();
        // every settings_*_enabled bool is true in this flavour
        assertEquals("[Home, ISIC card, ISIC discounts, More]", titles(activity.findViewById(R.id.footerContentLayout), R.id.footerItemTitleTextView));
        // The remaining five entries go to the drawer, in this order.
        assertEquals("[Registrar, Infos, My account, Legal notice, Log out]", titles(activity.findViewById(R.id.menuContentLayout), R.id.menuItemTitleTextView));
    }

    private static void opens(GEMainActivity activity, View entry, Class<? extends Fragment> screen) {
        entry.performClick();
        // The fragment must be on top with its view created; the class name labels the failure.
        assertTrue(screen.getSimpleName(), AppHost.waitUntil(() -> AppHost.shows(activity, screen) && AppHost.top(activity).getView() != null, 5000));
    }

    /** Robolectric draws no frames: computeScroll, a frame's step, moves the sliding drawer. */
    private static boolean slid(DrawerLayout drawerLayout, boolean open) {
        // Each poll steps the drawer once, so repeated polls move it to the end of its slide.
        return AppHost.waitUntil(() -> {
            drawerLayout.computeScroll();
            // The drawer opens from the END side.
            return drawerLayout.isDrawerOpen(GravityCompat.END) == open;
        }, 2000);
    }

    /**
     * Comma-joined names of the visible footers in a fixed order, for example "main" on home,
     * "main,registrar" if both showed, or "" if none does.
     */
    private static String footerShown(GEMainActivity activity) {
        List<String> shown = new ArrayList<>();
        if (activity.findViewById(R.id.mainFooterView).getVisibility() == View.VISIBLE) {
            shown.add("main");
        }
        if (activity.findViewById(R.id.mainFooterIsicCardView).getVisibility() == View.VISIBLE) {
            shown.add("card");
        }
        if (activity.findViewById(R.id.mainFooterRegistrarView).getVisibility() == View.VISIBLE) {
            shown.add("registrar");
        }
        return String.join(",", shown);
    }

    /** The titles of the entries in items, the freemium menu test's too. */
    public static String titles(ViewGroup items, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each child must hold a TextView with titleId; List.toString gives the "[Home, More]"
            // form compared above.
            titles.add(((TextView) items.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return titles.toString();
    }
}
