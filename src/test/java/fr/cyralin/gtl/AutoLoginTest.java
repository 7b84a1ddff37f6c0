package fr.cyralin.gtl;

import static fr.cyralin.gtl.ProfileDetailsTest.back;
import static fr.cyralin.gtl.ProfileDetailsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GEProfileAddressFragment;
import fr.cyralin.grandeecole.fragments.GEProfileDetailsFragment;
import fr.cyralin.grandeecole.fragments.GEProfileFragment;
import fr.cyralin.grandeecole.fragments.GEProfilePhoneFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    /** A login stored by an earlier sign-in is replayed by the splash: home opens with the profile. */
    @Test
    public void storedLoginOpensHomeWithTheProfile() {
        Application app = RuntimeEnvironment.getApplication();
        String password = storeLogin(app, "Motdepasse1");
        // the stored password, which signs in as it is, stays out of the plain preferences
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue(password));

        GEMainActivity activity = AppHost.launch().get();

        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class) && GEProfileHelper.getProfile() != null, 10000));
        assertEquals(57, GEProfileHelper.getProfile().getId());
        assertEquals("Leroy", GEProfileHelper.getProfile().getLastname());
    }

    /**
     * A stored login that the server now refuses still opens home, with no profile: no request
     * names one, and the details screens reached from the profile save nothing.
     */
    @Test
    public void refusedStoredLoginOpensHomeWithoutAProfile() {
        storeLogin(RuntimeEnvironment.getApplication(), "Perime2020");
        int before = AppHost.server().getRequestLog().size();

        GEMainActivity activity = AppHost.launch().get();

        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class), 10000));
        AppHost.waitUntil(() -> false, 1000);
        assertNull(GEProfileHelper.getProfile());
        assertFalse(AppHost.requested(before, "/school/inscription"));

        AppHost.pickFromMenu(activity, GEMenuHelper.MenuItem.MenuRegistrar);
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEProfileFragment.class), 5000));
        open(activity, R.id.profileMyDetailsListItem, GEProfileDetailsFragment.class);
        open(activity, R.id.profileDetailsAddressEditButton, GEProfileAddressFragment.class);
        AppHost.onTop(activity, R.id.navigationBarSaveImageButton).performClick();
        back(activity, GEProfileDetailsFragment.class);
        open(activity, R.id.profileDetailsPhoneEditButton, GEProfilePhoneFragment.class);
        AppHost.onTop(activity, R.id.navigationBarSaveImageButton).performClick();
        back(activity, GEProfileDetailsFragment.class);
        assertFalse(AppHost.requested(before, "/school/mise-a-jour"));
    }

    /**
     * Stores Alex Leroy's login with this password as an earlier sign-in leaves it, with no profile
     * stored; returns the password as stored.
     */
    private static String storeLogin(Application app, String password) {
        AppHost.server();
        Realm.init(app);
        GEProfileHelper.removeProfile();
        GEDataUtils.setLogin(app, "alex.leroy@ecole.example");
        String stored = GEUtils.encryptRSAToString(password);
        GEDataUtils.setPassword(app, stored);
        return stored;
    }
}
