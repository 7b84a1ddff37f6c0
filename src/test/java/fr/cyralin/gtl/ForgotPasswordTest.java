/*
 * A test that opens the forgot-password screen from login and submits it three times. An empty
 * field gives the all-fields toast at once. An unknown login gives the no-account toast, keeps the
 * screen and adds nothing to the server's password-reset record. A known login adds one reset for
 * that login, then returns to login with the e-mail-sent toast.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEForgotPasswordFragment;
import fr.cyralin.grandeecole.fragments.GELoginFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /** Empty and unknown logins get their messages; a known one is reset and leads back to login. */
    @Test
    public void forgotPasswordFromTheLoginScreen() {
        GEMainActivity activity = AppHost.launch().get();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GELoginFragment.class), 5000));
        activity.findViewById(R.id.loginForgotPasswordTextView).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof GEForgotPasswordFragment, 5000));
        EditText login = (EditText) AppHost.onTop(activity, R.id.forgotPasswordEmailEditText);
        View send = AppHost.onTop(activity, R.id.forgotPasswordSendTextView);
        // The server's reset record is read first, so later counts are compared against this
        // number and not against zero.
        int resets = AppHost.server().getPasswordResets().size();

        send.performClick();
        // Checked with no wait: the empty field is refused before any reply.
        assertEquals(activity.getString(R.string.tous_les_champs_doivent_etre_renseignes), ShadowToast.getTextOfLatestToast());

        login.setText("personne@ecole.example");
        send.performClick();
        String unknown = activity.getString(R.string.aucun_compte_ne_correspond_a_cet_identifiant);
        // The unknown-account message comes only after the server answers, hence the poll of up to
        // 10 s.
        assertTrue(AppHost.waitUntil(() -> unknown.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppHost.top(activity) instanceof GEForgotPasswordFragment);
        // The unknown login added no reset.
        assertEquals(resets, AppHost.server().getPasswordResets().size());

        login.setText("alex.leroy@ecole.example");
        send.performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GELoginFragment.class), 10000));
        List<String> after = AppHost.server().getPasswordResets();
        // Exactly one reset was added, and the last entry is the login that was just submitted.
        assertEquals(resets + 1, after.size());
        assertEquals("alex.leroy@ecole.example", after.get(after.size() - 1));
        assertEquals(activity.getString(R.string.un_email_de_reinitialisation_vous_a_ete_envoye), ShadowToast.getTextOfLatestToast());
    }
}
