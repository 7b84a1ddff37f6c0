package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.utils.GEDataUtils;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 3: GTApplication asks after 2 s; the answer is stored and OneSignal's subscription set.
 * OneSignal (the real 3.16.1) keeps its state in statics for the whole run, so the acceptance,
 * which starts it, runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NotificationsTest {
    @Test
    public void a_yesStoresOneAndStartsOneSignalSubscribed() {
        GEMainActivity activity = AppHost.launch().get();
        AlertDialog dialog = answer(activity, DialogInterface.BUTTON_POSITIVE);

        assertFalse(dialog.isShowing());
        assertEquals(1, GEDataUtils.getNotifications(activity));
        OSPermissionSubscriptionState state = OneSignal.getPermissionSubscriptionState();
        assertNotNull("OneSignal started", state);
        assertTrue(state.getSubscriptionStatus().getUserSubscriptionSetting());
    }

    @Test
    public void b_noStoresMinusOneAndUnsubscribes() {
        GEMainActivity activity = AppHost.launch().get();
        answer(activity, DialogInterface.BUTTON_NEGATIVE);

        assertEquals(-1, GEDataUtils.getNotifications(activity));
        OSPermissionSubscriptionState state = OneSignal.getPermissionSubscriptionState();
        if (state != null) {
            assertFalse(state.getSubscriptionStatus().getUserSubscriptionSetting());
        } else {
            // not started in this run: OneSignal queues the change until its init
            assertTrue(ShadowLog.getLogsForTag("OneSignal").stream()
                    .anyMatch(log -> log.msg.contains("Moving subscription action to a waiting task queue")));
        }
    }

    /** Waits for the 2 s question, checks its text and taps the answer. */
    private static AlertDialog answer(GEMainActivity activity, int button) {
        assertTrue(AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.souhaitez_vous_autoriser_la_reception_de_notifications),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        AppHost.waitUntil(() -> !dialog.isShowing(), 2000);
        return dialog;
    }
}
