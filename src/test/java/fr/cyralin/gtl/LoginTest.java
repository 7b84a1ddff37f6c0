package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void goodCredentialsThenTermsLeadHome() {
        GEMainActivity activity = AppHost.launch().get();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GELoginFragment.class), 5000));

        ((EditText) activity.findViewById(R.id.loginEmailEditText)).setText("etudiant@ecole.example");
        ((EditText) activity.findViewById(R.id.loginPasswordEditText)).setText("Secret123");
        activity.findViewById(R.id.loginConnectionTextView).performClick();

        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof GETermsConditionsFragment, 10000));
        activity.findViewById(R.id.navigationBarAcceptTextView).performClick();

        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class), 10000));
        assertEquals(42, GEProfileHelper.getProfile().getId());
    }

    @Test
    public void wrongPasswordIsRefused() {
        GEMainActivity activity = AppHost.launch().get();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GELoginFragment.class), 5000));

        ((EditText) activity.findViewById(R.id.loginEmailEditText)).setText("etudiant@ecole.example");
        ((EditText) activity.findViewById(R.id.loginPasswordEditText)).setText("wrong");
        activity.findViewById(R.id.loginConnectionTextView).performClick();

        String expected = activity.getString(R.string.veuillez_verifier_vos_identifiants);
        assertTrue(AppHost.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppHost.top(activity) instanceof GELoginFragment);
    }
}
