/*
 * Drives the account screen of a signed-in card holder against the shared test server, then reads
 * the server's stored account back to check what each control changed. The first test flips each
 * switch twice, so the account and the push subscription end as they began. The second sets a new
 * mobile and password and restores the seeded values in a finally block, through the account API
 * with the token the app holds. openAccount reaches the screen through the drawer and waits until
 * the loader is gone.
 */
package fr.cyralin.gtl.freemium;

import static fr.cyralin.gtl.freemium.FreemiumSteps.NETWORK;
import static fr.cyralin.gtl.freemium.FreemiumSteps.click;
import static fr.cyralin.gtl.freemium.FreemiumSteps.clickToast;
import static fr.cyralin.gtl.freemium.FreemiumSteps.isicAccount;
import static fr.cyralin.gtl.freemium.FreemiumSteps.type;
import static fr.cyralin.gtl.freemium.FreemiumSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.onesignal.OneSignal;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEAccountDetailsFragment;
import fr.cyralin.grandeecole.fragments.GEAccountFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GESwitchView;
import fr.cyralin.gtl.AppHost;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ISIC account screen (Léa Durand's account; each test puts back what it changes). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * This is the card number isicAccount uses to find the signed-in holder's account in the
     * server snapshot.
     */
    private static final String LEA = "S250098765432B";

    @Test
    public void dealsSwitchUpdatesTheAccountAndNotificationsSwitchReachesOneSignal() {
        GEMainActivity activity = FreemiumSteps.signIn("lea.durand@mail.example", "Carte2024!");
        // Notifications accepted in GTApplication's opt-in dialog, so OneSignal is running.
        assertTrue(AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        openAccount(activity);

        // Each switch shows what its side holds: deals the account, notifications OneSignal.
        GESwitchView deals = view(activity, R.id.accountDealsSwitch);
        // The expected state is read from the server rather than assumed, so the test holds for
        // whichever value the seed has. The two clicks flip it and flip it back, leaving the seed
        // as it was.
        boolean dealsOn = isicAccount(LEA).get("optinmail").getAsBoolean();
        assertEquals(dealsOn, deals.isOn());
        deals.performClick();
        // Each click sends an update, so the test polls the snapshot instead of asserting at once;
        // NETWORK allows ten seconds.
        assertTrue(AppHost.waitUntil(() -> isicAccount(LEA).get("optinmail").getAsBoolean() == !dealsOn, NETWORK));
        deals.performClick();
        assertTrue(AppHost.waitUntil(() -> isicAccount(LEA).get("optinmail").getAsBoolean() == dealsOn, NETWORK));

        GESwitchView notifications = view(activity, R.id.accountNotificationsSwitch);
        // Notifications follow the same pattern, but the value is read from OneSignal's own user
        // subscription setting instead of the server.
        boolean subscribed = oneSignalSubscribed();
        assertEquals(subscribed, notifications.isOn());
        notifications.performClick();
        assertTrue(AppHost.waitUntil(() -> oneSignalSubscribed() == !subscribed, 5000));
        notifications.performClick();
        assertTrue(AppHost.waitUntil(() -> oneSignalSubscribed() == subscribed, 5000));
    }

    @Test
    public void detailsCheckThePasswordsThenChangeMobileAndPassword() throws Exception {
        GEMainActivity activity = FreemiumSteps.signIn("lea.durand@mail.example", "Carte2024!");
        // The try starts after sign-in so that restoreLea also runs when an assertion fails
        // midway. Otherwise later sign-ins with the seeded password would fail.
        try {
            openAccount(activity);
            click(activity, R.id.accountEditButton);
            assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof GEAccountDetailsFragment, 5000));

            type(activity, R.id.accountDetailsMobileEditText, "06 99 88 77 66");
            // The three toasts come in the order the screen checks: wrong current password,
            // missing new password, then a confirmation that differs from the new one. Each field
            // is fixed before the next check is reached.
            type(activity, R.id.accountDetailsCurrentPasswordEditText, "Faux2024!");
            assertTrue(clickToast(activity, R.id.accountDetailsValidateButton, activity.getString(R.string.veuillez_verifier_votre_mot_de_passe_actuel)));
            type(activity, R.id.accountDetailsCurrentPasswordEditText, "Carte2024!");
            assertTrue(clickToast(activity, R.id.accountDetailsValidateButton, activity.getString(R.string.veuillez_saisir_votre_nouveau_mot_de_passe)));
            type(activity, R.id.accountDetailsNewPasswordEditText, "Nouveau2024!");
            type(activity, R.id.accountDetailsConfirmationEditText, "Nouveau2025!");
            assertTrue(clickToast(activity, R.id.accountDetailsValidateButton, activity.getString(R.string.veuillez_verifier_la_confirmation_de_votre_nouveau_mot_de_passe)));
            type(activity, R.id.accountDetailsConfirmationEditText, "Nouveau2024!");
            click(activity, R.id.accountDetailsValidateButton);

            // A successful save returns to the account screen, which then shows the new mobile;
            // the app also keeps the new password locally.
            assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof GEAccountFragment, NETWORK));
            assertEquals("06 99 88 77 66", ((TextView) view(activity, R.id.accountMobilePhoneTextView)).getText().toString());
            assertEquals("06 99 88 77 66", isicAccount(LEA).get("mobile").getAsString());
            assertEquals("Nouveau2024!", isicAccount(LEA).get("password").getAsString());
            assertEquals("Nouveau2024!", ISIAuthDataUtils.getPassword(activity));
        } finally {
            restoreLea(ISIAuthDataUtils.getAuthToken(activity));
        }
    }

    /**
     * Reads OneSignal's user subscription setting, which is the value the notifications switch is
     * compared with.
     */
    private static boolean oneSignalSubscribed() {
        return OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting();
    }

    /** Drawer (Plus), then Account; waits until the screen has read the account. */
    private static void openAccount(GEMainActivity activity) {
        activity.findViewById(R.id.mainFooterView).findViewWithTag(GEMenuHelper.MenuItem.MenuPlus).performClick();
        activity.findViewById(R.id.mainMenuView).findViewWithTag(GEMenuHelper.MenuItem.MenuAccount).performClick();
        // The name check and loaderGone together mean the account request has completed, so switch
        // states read afterwards are the loaded ones.
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEAccountFragment.class)
                && ((TextView) view(activity, R.id.accountNameTextView)).getText().toString().equals("Léa Durand")
                && FreemiumSteps.loaderGone(), NETWORK));
    }

    /** Léa's seeded mobile and password back, through the account API as the app calls it. */
    private static void restoreLea(String authToken) throws Exception {
        // Sends a PUT to the account endpoint the app uses, with a JSON body holding the seeded
        // mobile and password and the app's current bearer token; any reply other than 200 fails
        // the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.server().getBaseUrl() + "portal/user").openConnection();
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("Authorization", "Bearer " + authToken);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{\"person_mobile\": \"06 11 22 33 44\", \"person_password\": \"Carte2024!\"}".getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and reads the status.
        assertEquals(200, connection.getResponseCode());
    }
}
