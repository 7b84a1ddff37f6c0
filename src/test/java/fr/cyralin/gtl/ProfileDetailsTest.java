/*
 * Drives the profile screens of a logged-in registrar: the details screen's multi-line values,
 * which edit buttons and contact mentions are visible, the contact screen each edit button opens,
 * and the schooling screen. Each test starts through openProfile, which launches the app, logs in
 * and picks the drawer's registrar entry. It then moves between screens with open and back, which
 * both wait until a fragment of the expected class is on top. text reads views from the top
 * fragment, so a value must be read only after the matching wait. ProfileSecurityTest and
 * ProfileUpdateTest reuse openProfile, open and text through static imports.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEProfileContactFragment;
import fr.cyralin.grandeecole.fragments.GEProfileDetailsFragment;
import fr.cyralin.grandeecole.fragments.GEProfileFragment;
import fr.cyralin.grandeecole.fragments.GEProfileSchoolingFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileDetailsTest {
    /** My details shows address, phones and both contacts whole; each contact opens; schooling shows the period in progress. */
    @Test
    public void detailsContactsAndSchooling() {
        GEMainActivity activity = openProfile("etudiant@ecole.example", "Secret123");
        // The expected strings below give the order the details screen uses when it joins each
        // value's parts with newlines.
        open(activity, R.id.profileMyDetailsListItem, GEProfileDetailsFragment.class);

        assertEquals("12 rue des Lilas\nAppartement 4\n69003 Lyon - France", text(activity, R.id.profileDetailsAddressEditText));
        assertEquals("04 72 00 00 00\n06 12 34 56 78", text(activity, R.id.profileDetailsPhoneEditText));
        assertEquals("Mme Sophie Martin\n12 rue des Lilas\n69003 Lyon - France\n04 72 00 00 01\n06 98 76 54 32",
                text(activity, R.id.profileDetailsContact1EditText));
        assertEquals("M. Paul Martin\n3 avenue du Parc\n1050 Bruxelles - Belgique\n+32 2 000 00 00\n+32 470 00 00 00",
                text(activity, R.id.profileDetailsContact2EditText));
        // each value shows all its lines
        for (int field : new int[] {R.id.profileDetailsAddressEditText, R.id.profileDetailsPhoneEditText,
                R.id.profileDetailsContact1EditText, R.id.profileDetailsContact2EditText}) {
            TextView value = (TextView) AppHost.onTop(activity, field);
            // getLineCount is compared with the number of newline-separated parts, so a value cut
            // to fewer lines fails; the wait lets layout happen first, since a TextView reports
            // zero lines until it has a layout.
            assertTrue(AppHost.waitUntil(() -> value.getLineCount() >= value.getText().toString().split("\n").length, 2000));
        }
        // Camille's permissions (home's refresh) let her edit her coordinates and both contacts.
        for (int button : new int[] {R.id.profileDetailsAddressEditButton, R.id.profileDetailsPhoneEditButton,
                R.id.profileDetailsContact1EditButton, R.id.profileDetailsContact2EditButton}) {
            // For this account all four edit buttons are VISIBLE; the second test expects the same
            // ids to be GONE.
            assertEquals(View.VISIBLE, AppHost.onTop(activity, button).getVisibility());
        }
        // Only the first contact may see the student's file.
        assertEquals(View.VISIBLE, AppHost.onTop(activity, R.id.profileDetailsContact1MentionTextView).getVisibility());
        assertEquals(View.GONE, AppHost.onTop(activity, R.id.profileDetailsContact2MentionTextView).getVisibility());

        // Each contact's edit button opens the contact screen filled with that contact: the first
        // is checked through its first name, the second through its first address line.
        open(activity, R.id.profileDetailsContact1EditButton, GEProfileContactFragment.class);
        assertEquals("Sophie", text(activity, R.id.profileContactFirstnameEditText));
        // back taps the navigation bar's back button and waits for the details screen, so the
        // second contact is opened from there again.
        back(activity, GEProfileDetailsFragment.class);
        open(activity, R.id.profileDetailsContact2EditButton, GEProfileContactFragment.class);
        assertEquals("3 avenue du Parc", text(activity, R.id.profileContactAddress1EditText));
        back(activity, GEProfileDetailsFragment.class);
        // A second back leaves the details screen for the profile list, which holds the schooling
        // entry.
        back(activity, GEProfileFragment.class);

        open(activity, R.id.profileMySchoolingListItem, GEProfileSchoolingFragment.class);
        assertEquals("Formation initiale", text(activity, R.id.profileSchoolingStudyPlanEditText));
        assertEquals("2", text(activity, R.id.profileSchoolingLevelEditText));
        assertEquals("Inscrit", text(activity, R.id.profileSchoolingPeriodEditText));
    }

    /**
     * Without the Coordonnees and Contact permissions nothing is offered for editing, and a person
     * with no contacts and no landline gets no contact mention and the mobile alone.
     */
    @Test
    public void accountWithoutPermissionsOrContactsGetsNoEditing() {
        // This account's expected result is the reverse of the first test: every id that was
        // VISIBLE there must be GONE here.
        GEMainActivity activity = openProfile("alex.leroy@ecole.example", "Motdepasse1");
        open(activity, R.id.profileMyDetailsListItem, GEProfileDetailsFragment.class);

        // The array mixes the four edit buttons with the two contact mention text views; all six
        // are checked for GONE.
        for (int button : new int[] {R.id.profileDetailsAddressEditButton, R.id.profileDetailsPhoneEditButton,
                R.id.profileDetailsContact1EditButton, R.id.profileDetailsContact2EditButton,
                R.id.profileDetailsContact1MentionTextView, R.id.profileDetailsContact2MentionTextView}) {
            assertEquals(View.GONE, AppHost.onTop(activity, button).getVisibility());
        }
        // With no landline the phone field holds the mobile alone, with no empty first line.
        assertEquals("07 00 00 00 57", text(activity, R.id.profileDetailsPhoneEditText));
    }

    /**
     * Returns only once the profile fragment is on top; if that does not happen within 5000 ms the
     * assertion fails the test.
     */
    static GEMainActivity openProfile(String login, String password) {
        GEMainActivity activity = AppHost.launch().get();
        AppHost.loginAsRegistrar(activity, login, password);
        AppHost.pickFromMenu(activity, GEMenuHelper.MenuItem.MenuRegistrar);
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEProfileFragment.class), 5000));
        return activity;
    }

    /**
     * Clicks the view with this id in the top fragment, then waits for the given fragment class;
     * isInstance also accepts a subclass of it.
     */
    static void open(GEMainActivity activity, int id, Class<? extends Fragment> screen) {
        AppHost.onTop(activity, id).performClick();
        assertTrue(AppHost.waitUntil(() -> screen.isInstance(AppHost.top(activity)), 5000));
    }

    /**
     * Goes back through the navigation bar rather than the system back key, then waits for the
     * given fragment class on top.
     */
    static void back(GEMainActivity activity, Class<? extends Fragment> screen) {
        AppHost.onTop(activity, R.id.navigationBarBackImageButton).performClick();
        assertTrue(AppHost.waitUntil(() -> screen.isInstance(AppHost.top(activity)), 5000));
    }

    /**
     * Reads the view's current text from the top fragment; the cast fails if the id is not a
     * TextView there.
     */
    static String text(GEMainActivity activity, int id) {
        return ((TextView) AppHost.onTop(activity, id)).getText().toString();
    }
}
