/*
 * Changes the password of account 57 through the security screen in three attempts: a wrong
 * current password, a mismatched confirmation, then a correct change. The three fields and the
 * save button are looked up once and reused across the attempts. The server's copy is read after
 * the first and last attempts, and the password the app stores is replayed to the login endpoint
 * to show the server accepts it. The finally block sets the server password back to the seed
 * through the server's own change call, with both values encrypted by the server helper.
 */
package fr.cyralin.gtl;

import static fr.cyralin.gtl.ProfileDetailsTest.open;
import static fr.cyralin.gtl.ProfileDetailsTest.openProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEProfileFragment;
import fr.cyralin.grandeecole.fragments.GEProfileSecurityFragment;
import fr.cyralin.grandeecole.utils.GEDataUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileSecurityTest {
    /**
     * Account 57's login; its seeded password is the one passed to openProfile and the one
     * restored at the end.
     */
    private static final String LOGIN = "alex.leroy@ecole.example";

    /**
     * A wrong current password and a mismatched confirmation get their messages; a good change is
     * made on the server and the new password is what the app keeps for its next login.
     */
    @Test
    public void passwordChange() throws IOException {
        GEMainActivity activity = openProfile(LOGIN, "Motdepasse1");
        // The stored value before the change; it must differ afterwards, showing that the stored
        // password was replaced.
        String storedBefore = GEDataUtils.getPassword(activity);
        try {
            open(activity, R.id.profileMySecurityListItem, GEProfileSecurityFragment.class);
            EditText current = (EditText) AppHost.onTop(activity, R.id.profileSecurityCurrentPasswordEditText);
            EditText next = (EditText) AppHost.onTop(activity, R.id.profileSecurityNewPasswordEditText);
            EditText confirmation = (EditText) AppHost.onTop(activity, R.id.profileSecurityConfirmationEditText);
            // These views are reused for all three attempts, so the first two must leave the
            // security screen on top.
            View save = AppHost.onTop(activity, R.id.navigationBarSaveImageButton);

            current.setText("Mauvais1");
            next.setText("Nouveau2024");
            confirmation.setText("Nouveau2024");
            save.performClick();
            String wrongCurrent = activity.getString(R.string.veuillez_verifier_votre_mot_de_passe_actuel);
            // This message comes asynchronously, so the test waits for it; the server's password
            // must still be the seed afterwards.
            assertTrue(AppHost.waitUntil(() -> wrongCurrent.equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertEquals("Motdepasse1", serverPassword());

            current.setText("Motdepasse1");
            confirmation.setText("Nouveau2025");
            save.performClick();
            // Asserted right after the click with no wait, so the app must report the mismatch at
            // once.
            assertEquals(activity.getString(R.string.veuillez_verifier_la_confirmation_de_votre_nouveau_mot_de_passe),
                    ShadowToast.getTextOfLatestToast());

            // Only the confirmation changes; the current and new fields keep their earlier text.
            confirmation.setText("Nouveau2024");
            save.performClick();
            String changed = activity.getString(R.string.votre_mot_de_passe_a_ete_modifie);
            assertTrue(AppHost.waitUntil(() -> changed.equals(ShadowToast.getTextOfLatestToast()), 10000));
            // A successful change returns to the profile screen.
            assertTrue(AppHost.top(activity) instanceof GEProfileFragment);
            assertEquals("Nouveau2024", serverPassword());
            String stored = GEDataUtils.getPassword(activity);
            assertNotEquals(storedBefore, stored);
            // What the app stored is what its next (automatic) login sends, and the server takes it.
            assertTrue(AppHost.postToServer("school/connexion", "application/x-www-form-urlencoded",
                    form("Login", LOGIN, "MotDePasse", stored, "Login", LOGIN, "MotDePasse", stored)).contains("\"Id\":57"));
        } finally {
            // Both passwords go through the server helper's encrypt, since the change call takes
            // them in that form; being in finally, this runs even when an assertion failed, so
            // later logins use the seed.
            String current = AppHost.server().encrypt(serverPassword());
            String seeded = AppHost.server().encrypt("Motdepasse1");
            AppHost.postToServer("school/mot-de-passe", "application/x-www-form-urlencoded",
                    form("IdPersonne", "57", "MotDePasseActuel", current, "NouveauMotDePasse", seeded,
                            "IdPersonne", "57", "MotDePasseActuel", current, "NouveauMotDePasse", seeded));
        }
    }

    private static String serverPassword() {
        return AppHost.schoolAccount(57).get("password").getAsString();
    }

    /**
     * Builds an x-www-form-urlencoded body from name/value pairs in order, repeats included,
     * encoding values in UTF-8 but not names; for ("IdPersonne", "57") it gives IdPersonne=57, and
     * an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static String form(String... namesAndValues) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
        }
        return form.toString();
    }
}
