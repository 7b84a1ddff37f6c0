/*
 * Opens home from the stored registrar login and follows the benefits screen while the ISIC SDK
 * stays uninitialized because its licence check was refused. The test first confirms the check was
 * sent and refused, then opens the benefits list from the footer and checks that it stays empty
 * through a search and a switch to the map and back.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.benefits.ISIBenefitsFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;
import fr.cyralin.sdk.android.Isic;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: the benefits list, its search, paging and map, up to the ISIC SDK's licence check, which
 * the licence server refuses: the SDK stays uninitialized and gives no benefits.
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitsTest {
    @Test
    public void listSearchAndMapStayEmptyBehindTheLicence() {
        // The log size is read before launchHome, so the search below looks only at requests made
        // by this launch; checksdk is the SDK's licence check.
        int logged = AppHost.server().getRequestLog().size();
        GEMainActivity activity = AppHost.launchHome().get();
        List<String> calls = AppHost.server().getRequestLog();
        assertTrue(calls.subList(logged, calls.size()).stream().anyMatch(call -> call.startsWith("GET /cards/webservices/rest/checksdk")));
        assertFalse(Isic.getInstance().isInitialized());

        // AppHost.entry finds the footer view tagged with MenuDiscounts by walking the footer's
        // children.
        AppHost.entry(activity.findViewById(R.id.mainFooterView), GEMenuHelper.MenuItem.MenuDiscounts).performClick();
        // The wait also requires the fragment's view, because every lookup below goes through it.
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, ISIBenefitsFragment.class) && AppHost.top(activity).getView() != null, 5000));
        View screen = AppHost.top(activity).getView();
        ListView list = screen.findViewById(R.id.benefitsListView);
        assertEquals(0, list.getCount());
        // no next page is asked for: no loading footer
        assertEquals(0, list.getFooterViewsCount());

        screen.findViewById(R.id.navigationBarSearchImageButton).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.benefitsSearchBarView).getVisibility());
        ((EditText) screen.findViewById(R.id.searchBarEditText)).setText("cinema");
        assertEquals(0, list.getCount());
        screen.findViewById(R.id.searchBarCloseButton).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.benefitsSearchBarView).getVisibility());

        // Both location permissions are granted before the map is opened.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.findViewById(R.id.navigationBarMapTextView).performClick();
        // Map and list replace each other: showing one hides the other, and the list button brings
        // the rows back.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.benefitsMapLayout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        screen.findViewById(R.id.navigationBarListTextView).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
