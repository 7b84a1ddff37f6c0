package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.benefits.ISIBenefitDetailsFragment;
import fr.cyralin.grandeecole.fragments.benefits.ISIBenefitsFragment;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 8 (deep link with host "benefit") and 10 (the details page's WebView with the auth token);
 * then handleIntent's title from the path and the header without a token.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @Test
    public void benefitLinkShowsTheListThenTheDetails() {
        ActivityController<GEMainActivity> controller = AppHost.launchHome();
        GEMainActivity activity = controller.get();

        // newIntent hands the link to the activity that is already running, as a second launch
        // would.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gtl://benefit/cinema-pass")));
        // The list is asserted straight after newIntent with no wait, so it must already be on
        // screen when the intent has been handled.
        assertTrue(AppHost.shows(activity, ISIBenefitsFragment.class));

        View details = detailsPage(activity);
        // The list stays at the bottom of the history under the details, which puts it one screen
        // back.
        assertTrue(activity.historyFragment.get(0) instanceof ISIBenefitsFragment);
        // The title comes from the path: "cinema-pass" becomes "Cinema pass".
        assertEquals("Cinema pass", ((GENavigationBarView) details.findViewById(R.id.benefitDetailsNavigationBarView)).getTitle());
        assertEquals("https://cyralin.fr/benefit/cinema-pass", shadowOf((WebView) details.findViewById(R.id.benefitDetailsWebView)).getLastLoadedUrl());
        // the screen view carries the title
        assertTrue(FirebaseAnalyticsRecorder.LOGGED.contains("screen discount Cinema pass"));
    }

    @Test
    public void detailsPageSendsTheStoredAuthToken() {
        ActivityController<GEMainActivity> controller = AppHost.launchHome();
        // the token an ISIC sign-in stores
        ISIAuthDataUtils.setAuthToken(controller.get(), "token-42");

        // The token is stored before the link arrives, so it is already there when the details
        // page loads.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gtl://benefit/cinema-pass")));

        WebView page = detailsPage(controller.get()).findViewById(R.id.benefitDetailsWebView);
        // The header value is "Bearer " plus the stored token, so "token-42" gives "Bearer
        // token-42".
        assertEquals("Bearer token-42", shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // a phone link on the page opens the dialer on the number, for the user to call
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:01 02 03 04 05");
        // getNextStartedActivity takes the intent off the shadow's queue, so a later check would
        // not see it again.
        Intent dial = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The spaces of "tel:01 02 03 04 05" are gone from the dialled data, which gives
        // "tel:0102030405".
        assertEquals("tel:0102030405", dial.getDataString());
    }

    @Test
    public void emptyPathGivesNoTitleAndOtherHostsAreIgnored() {
        ActivityController<GEMainActivity> controller = AppHost.launchHome();
        GEMainActivity activity = controller.get();
        // LOGGED is static and outlives each test, so it is emptied here to make the final
        // contains check see only this test's events.
        FirebaseAnalyticsRecorder.LOGGED.clear();

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gtl://other/cinema-pass")));
        // The never-true condition lets the full 1500 ms pass, which is longer than the one-second
        // delay before the details push, so a push for the wrong host would have shown by now.
        AppHost.waitUntil(() -> false, 1500);
        assertTrue(AppHost.shows(activity, GEHomeFragment.class));

        // A link with no path gives an empty title.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gtl://benefit")));
        View details = detailsPage(activity);
        GENavigationBarView bar = details.findViewById(R.id.benefitDetailsNavigationBarView);
        // With an empty title the title view is hidden, not shown blank.
        assertEquals(View.GONE, bar.getNavigationBarTitleTextView().getVisibility());
        // With no path the URL ends at "benefit", with no trailing segment.
        assertEquals("https://cyralin.fr/benefit", shadowOf((WebView) details.findViewById(R.id.benefitDetailsWebView)).getLastLoadedUrl());
        // no stored token, no header
        assertNull(shadowOf((WebView) details.findViewById(R.id.benefitDetailsWebView)).getLastAdditionalHttpHeaders().get("Authorization"));
        // an empty title is left out of the screen view
        assertTrue(FirebaseAnalyticsRecorder.LOGGED.contains("screen discount"));
    }

    /** The details page, pushed one second after the list. */
    private static View detailsPage(GEMainActivity activity) {
        // Polls for up to 3000 ms until the details fragment is on top and its view exists,
        // because the callers look up views in it.
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIBenefitDetailsFragment
                && AppHost.top(activity).getView() != null, 3000));
        // Exactly two screens: the list and the details above it.
        assertEquals(2, activity.historyFragment.size());
        return AppHost.top(activity).getView();
    }
}
