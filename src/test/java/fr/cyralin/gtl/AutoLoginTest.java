package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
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
        AppHost.server();
        Application app = RuntimeEnvironment.getApplication();
        Realm.init(app);
        GEProfileHelper.removeProfile();
        GEDataUtils.setLogin(app, "alex.leroy@ecole.example");
        GEDataUtils.setPassword(app, GEUtils.encryptRSAToString("Motdepasse1"));

        GEMainActivity activity = AppHost.launch().get();

        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class) && GEProfileHelper.getProfile() != null, 10000));
        assertEquals(57, GEProfileHelper.getProfile().getId());
        assertEquals("Leroy", GEProfileHelper.getProfile().getLastname());
    }
}
