/*
 * Sign-in tests against the replacement server. Good credentials lead through the terms screen to
 * home, and home survives the app being stopped and resumed while it clears older screens. A
 * refusal that arrives after the activity is destroyed is still shown as a toast. Empty fields are
 * refused before any request, and a wrong password gets its own message and stays on the login
 * screen.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GELoginFragment;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void goodCredentialsThenTermsLeadHome() {
        ActivityController<GEMainActivity> controller = AppHost.launch();
        GEMainActivity activity = controller.get();
        AppHost.submitLogin(activity, "etudiant@ecole.example", "Secret123");

        // After good credentials the terms come before home.
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof GETermsConditionsFragment, 10000));
        // Accepting the terms from the navigation bar leads home.
        activity.findViewById(R.id.navigationBarAcceptTextView).performClick();

        // the user leaves the app while home clears the screens under it, then comes back
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof GEHomeFragment, 10000));
        // The activity is stopped right after home appears, while home is still clearing the
        // screens under it.
        controller.pause().stop();
        // One second passes while the activity is stopped.
        AppHost.waitUntil(() -> false, 1000);
        controller.start().resume();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class), 10000));
        // The profile id 42 comes from the server's reply to this sign-in.
        assertEquals(42, GEProfileHelper.getProfile().getId());
    }

    /** The user leaves the app while the sign-in runs: the refusal that comes after is still told. */
    @Test
    public void answerAfterLeavingIsStillToasted() {
        ActivityController<GEMainActivity> controller = AppHost.launch();
        GEMainActivity activity = controller.get();
        AppHost.submitLogin(activity, "etudiant@ecole.example", "wrong");
        // The activity is destroyed before the reply can arrive.
        controller.pause().stop().destroy();

        String expected = activity.getString(R.string.veuillez_verifier_vos_identifiants);
        // The toast still shows after the destroy, so showing it does not depend on the activity
        // being alive.
        assertTrue(AppHost.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /**
     * The login screen's checks: an empty field is refused before any request, and the server's
     * "Id 0" reply to wrong credentials gets its own message.
     */
    @Test
    public void emptyFieldOrWrongPasswordGetTheirMessages() {
        GEMainActivity activity = AppHost.launch().get();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GELoginFragment.class), 5000));
        EditText login = activity.findViewById(R.id.loginEmailEditText);
        EditText password = activity.findViewById(R.id.loginPasswordEditText);
        String allFields = activity.getString(R.string.tous_les_champs_doivent_etre_renseignes);
        // Request count taken as a baseline, so requested(before, ...) checks only the attempts
        // below.
        int before = AppHost.server().getRequestLog().size();

        // Password filled, login left empty.
        password.setText("Secret123");
        activity.findViewById(R.id.loginConnectionTextView).performClick();
        assertEquals(allFields, ShadowToast.getTextOfLatestToast());
        // Clears the recorded toast so the next check cannot pass on the first toast.
        ShadowToast.reset();
        login.setText("etudiant@ecole.example");
        password.setText("");
        activity.findViewById(R.id.loginConnectionTextView).performClick();
        assertEquals(allFields, ShadowToast.getTextOfLatestToast());
        // Neither empty-field attempt reached the connexion endpoint.
        assertFalse(AppHost.requested(before, "/school/connexion"));

        password.setText("wrong");
        activity.findViewById(R.id.loginConnectionTextView).performClick();
        String expected = activity.getString(R.string.veuillez_verifier_vos_identifiants);
        assertTrue(AppHost.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After a refusal the login screen stays on top.
        assertTrue(AppHost.top(activity) instanceof GELoginFragment);
    }
}
