/*
 * Robolectric tests launch the main activity through AppHost and check where the start leads. The
 * first test stores nothing. It expects the splash fragment on top at once, then the
 * identification fragment within the wait. The second test stores a remember flag, credentials and
 * a card number before launch, so the start reaches the home fragment. It then taps the footer's
 * card entry twice. With the number removed, the tap gives an expired-card dialog whose neutral
 * button opens a web page. With the number restored, the tap starts GECardActivity, which is built
 * from that intent and checked for its footers, hidden views and a log line.
 */
package fr.cyralin.gtl.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GECardActivity;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GESplashFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionIdentificationFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.gtl.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1 and 11 in the freemium flavour: the start, and the ISIC card screen behind the licence. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashThenIdentificationWithoutSignIn() {
        GEMainActivity activity = AppHost.launch().get();

        // The splash is checked right after launch with no wait, so it must be the top fragment as
        // soon as launch returns.
        assertTrue(AppHost.top(activity) instanceof GESplashFragment);
        // The boolean from waitUntil is asserted, so the test fails if the identification fragment
        // is not shown within the 5000 limit.
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, ISIConnectionIdentificationFragment.class), 5000));
    }

    @Test
    public void cardScreenNeedsTheStoredNumberThenStaysEmptyBehindTheLicence() {
        Context app = RuntimeEnvironment.getApplication();
        // These values are stored before launch so the start already finds them when it decides
        // where to go.
        ISIAuthDataUtils.setRemember(app, true);
        ISIAuthDataUtils.setEmail(app, "lea.durand@mail.example");
        ISIAuthDataUtils.setPassword(app, "Carte2024!");
        ISIAuthDataUtils.setIsicNumber(app, "S250098765432B");
        GEMainActivity activity = AppHost.launch().get();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class), 5000));

        // without a stored number the card is taken as expired, with a way to the validity page
        ISIAuthDataUtils.removeIsicNumber(app);
        AppHost.entry(activity.findViewById(R.id.mainFooterView), GEMenuHelper.MenuItem.MenuIsicCard).performClick();
        // The latest alert dialog is the one opened by the click just above.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.cette_carte_est_expiree), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the work queued by the click before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("https://cyralin.fr/validite", shadowOf(activity).getNextStartedActivity().getDataString());

        // Restoring the number makes the same footer entry start the card activity instead of
        // showing the dialog.
        ISIAuthDataUtils.setIsicNumber(app, "S250098765432B");
        AppHost.entry(activity.findViewById(R.id.mainFooterView), GEMenuHelper.MenuItem.MenuIsicCard).performClick();
        // the main footer stays in this flavour
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainFooterView).getVisibility());
        Intent cardIntent = shadowOf(activity).getNextStartedActivity();
        // setup() drives the card activity from the captured intent through its creation and
        // resume before its views are read.
        GECardActivity card = Robolectric.buildActivity(GECardActivity.class, cardIntent).setup().get();

        assertEquals(View.VISIBLE, card.findViewById(R.id.footerFreemiumView).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.footerIsicCardView).getVisibility());
        // the stored number goes to the SDK, which loads nothing without its licence
        assertTrue(ShadowLog.getLogsForTag("ISCarteView").stream().anyMatch(log -> log.msg.contains("should be initialized first")));
        assertEquals(View.GONE, card.findViewById(R.id.cardHeaderLayout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.cardLoader).getVisibility());
    }
}
