package fr.cyralin.gtl;

import static org.junit.Assert.assertTrue;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: GETrackingEvent posts reach GTApplication, GTTracking and Firebase Analytics. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @Test
    public void screenViewsAndEventsAreLogged() {
        List<String> logged = FirebaseAnalyticsRecorder.LOGGED;
        logged.clear();
        GEMainActivity activity = AppHost.launchHome().get();
        // a screen view (isEvent false): event "screen" with the screen name, no title
        assertTrue(AppHost.waitUntil(() -> logged.contains("screen home"), 2000));

        // an event (isEvent true): named by the action, tagged with the screen
        AppHost.entry(activity.findViewById(R.id.mainMenuView), GEMenuHelper.MenuItem.MenuDisconnect).performClick();
        assertTrue(AppHost.waitUntil(() -> logged.contains("logout tabbar"), 2000));
    }
}
