/*
 * Checks the fingerprint feature on a simulated device that is prepared before each test:
 * permission granted, hardware present, one enrolled fingerprint and a secure keyguard. One test
 * signs in with remember-me, accepts the offer dialog and checks that the stored fingerprint flag
 * turns on. The other stores a remembered sign-in with the flag on, launches, and checks that home
 * waits for a simulated successful scan. Both tests find the app's dialog through Robolectric's
 * list of shown dialogs.
 */
package fr.cyralin.gtl.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.TextView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.dialogs.GECustomDialog;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionConnectFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionIdentificationFragment;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.gtl.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Job 12 (freemium): the fingerprint offer after an ISIC sign-in with "remember me", and the scan
 * at start for a remembered sign-in, on a device with an enrolled fingerprint (Robolectric's
 * FingerprintManager and KeyguardManager) and the AndroidKeyStore stand-in for the key.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    private Context app;

    @Before
    public void enrolledFingerprintDevice() {
        app = RuntimeEnvironment.getApplication();
        // Permission, hardware, an enrolled fingerprint and a secure keyguard are all set before
        // each test, and both tests rely on the device reporting every one of them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    }

    /**
     * The shadow is looked up on each call from the application context's system service.
     */
    private ShadowFingerprintManager fingerprints() {
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    private static Dialog shownCustomDialog() {
        // Returns the first shown custom dialog, or null when none has shown yet, so waitUntil can
        // poll it.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof GECustomDialog).findFirst().orElse(null);
    }

    @Test
    public void offerAfterSignInTurnsTheFingerprintOn() {
        GEMainActivity activity = AppHost.launch().get();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, ISIConnectionIdentificationFragment.class), 5000));
        ((EditText) activity.findViewById(R.id.connectionIdentificationIdentifiantEditText)).setText("lea.durand@mail.example");
        activity.findViewById(R.id.connectionIdentificationConnectButton).performClick();
        // The view check makes the test wait until the password fragment's view exists before its
        // fields are looked up in the activity.
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionConnectFragment && AppHost.top(activity).getView() != null, 10000));
        ((EditText) activity.findViewById(R.id.connectionConnectPasswordEditText)).setText("Carte2024!");
        // Remember-me is switched on so that the fingerprint offer follows the sign-in.
        activity.findViewById(R.id.connectionConnectMemorizeSwitch).performClick();
        activity.findViewById(R.id.connectionConnectValidateButton).performClick();

        // home opens under the offer, with its loader
        assertTrue(AppHost.waitUntil(() -> shownCustomDialog() != null, 10000));
        Dialog offer = shownCustomDialog();
        // The message resource holds a {0} placeholder that the app fills with its name, so the
        // expected text is built the same way.
        assertEquals(activity.getString(R.string.souhaitez_vous_utiliser_la_reconnaissance_par_empreinte).replace("{0}", activity.getString(R.string.app_name)),
                ((TextView) offer.findViewById(R.id.dialogMessageTextView)).getText().toString());
        // The flag is still off while the offer shows; only the right button turns it on.
        assertFalse(GEDataUtils.getFingerprint(activity));
        offer.findViewById(R.id.dialogRightButton).performClick();

        assertFalse(offer.isShowing());
        assertTrue(GEDataUtils.getFingerprint(activity));
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class), 10000));
    }

    @Test
    public void scanAtStartOpensHome() {
        // a remembered sign-in with the fingerprint on, as the offer above leaves it
        ISIAuthDataUtils.setRemember(app, true);
        ISIAuthDataUtils.setEmail(app, "lea.durand@mail.example");
        ISIAuthDataUtils.setPassword(app, "Carte2024!");
        ISIAuthDataUtils.setIsicNumber(app, "S250098765432B");
        GEDataUtils.setFingerprint(app, true);

        GEMainActivity activity = AppHost.launch().get();
        Dialog scan = shownCustomDialog();
        assertTrue(scan.isShowing());
        assertEquals(activity.getString(R.string.placez_votre_doigt_sur_le_capteur),
                ((TextView) scan.findViewById(R.id.dialogMessageTextView)).getText().toString());
        // Waits a fixed 1.5 s on a condition that never holds, so the check below shows that home
        // did not open on its own while the scan dialog waited.
        AppHost.waitUntil(() -> false, 1500);
        assertFalse("no home before the scan", AppHost.top(activity) instanceof GEHomeFragment);

        // Robolectric reports a successful authentication to the app, which then dismisses the
        // dialog and opens home.
        fingerprints().authenticationSucceeds();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class), 10000));
        assertFalse(scan.isShowing());
    }
}
