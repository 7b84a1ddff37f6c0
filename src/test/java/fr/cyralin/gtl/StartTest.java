/*
 * Launches the main activity with nothing stored and checks the start path: the application class
 * in use, the activity registered as current, the splash first, then the login screen within five
 * seconds.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GELoginFragment;
import fr.cyralin.grandeecole.fragments.GESplashFragment;
import fr.cyralin.gtl.application.GTApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1 (registrar): GTApplication, GEMainActivity, the splash, then login (home for a stored login: AutoLoginTest). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashThenLoginWithoutStoredLogin() {
        GEMainActivity activity = AppHost.launch().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof GTApplication);
        assertSame(activity, GEMainActivity.currentActivity);
        // This is checked right after launch, before any waiting, because the splash moves on by
        // itself.
        assertTrue(AppHost.top(activity) instanceof GESplashFragment);
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GELoginFragment.class), 5000));
    }
}
