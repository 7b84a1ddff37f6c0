/*
 * A test that fills every ISIC value stored at sign-in, sets some device preferences, and waits
 * until home has stored the profile photo, documents and services. It then taps the drawer's
 * disconnect entry. It checks that each user value is back to empty, false or 0 and the login
 * screen shows, while the language and notification choices are kept and the stored profile, lists
 * and photo are gone. A second registrar sign-in then checks that none of the first account's
 * documents or photo carry over.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GELoginFragment;
import fr.cyralin.grandeecole.helpers.GEDocumentsHelper;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.helpers.GEServicesHelper;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: disconnect removes the stored user data and goes back to the first screen. */
@RunWith(RobolectricTestRunner.class)
public class DisconnectTest {
    @Test
    public void disconnectRemovesUserDataAndShowsLogin() {
        GEMainActivity activity = AppHost.launchHome().get();
        // Every ISIAuthDataUtils value is given a non-empty, true or non-zero value, so a reset of
        // each one shows below.
        storeIsicUserData(activity);
        GEDataUtils.setFingerprint(activity, true);
        GEDataUtils.setSelectedLanguage(activity, "EN");
        // The device choices are set here so the end of the test can check that disconnecting left
        // them alone.
        GEDataUtils.setNotifications(activity, -1);
        // what home stored of the signed-in school account
        assertTrue(AppHost.waitUntil(() -> GEUtils.getProfileImage(activity).exists(), 5000));
        // Both lists must be non-empty first, otherwise the emptiness checked after disconnecting
        // would prove nothing.
        assertFalse(GEDocumentsHelper.getDocumentPeriods().isEmpty() || GEServicesHelper.getServices().isEmpty());

        // The disconnect entry is looked up in the drawer's menu view and clicked directly.
        AppHost.entry(activity.findViewById(R.id.mainMenuView), GEMenuHelper.MenuItem.MenuDisconnect).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GELoginFragment.class), 5000));

        // The concatenation equals "" only if each getter returns an empty string, because a null
        // would add the text "null".
        assertEquals("", GEDataUtils.getLogin(activity) + GEDataUtils.getPassword(activity));
        assertFalse(GEDataUtils.getFingerprint(activity));
        assertFalse(ISIAuthDataUtils.getRemember(activity) || ISIAuthDataUtils.getEmailFromNCDB(activity) || ISIAuthDataUtils.getEnabledDeals(activity));
        // The person id, set to 5001 below, must be back to 0.
        assertEquals(0, ISIAuthDataUtils.getPersonId(activity));
        // As above, any value left over or any null getter makes the joined string non-empty.
        assertEquals("", ISIAuthDataUtils.getIsicNumber(activity) + ISIAuthDataUtils.getEmail(activity) + ISIAuthDataUtils.getSSO(activity)
                + ISIAuthDataUtils.getAuthToken(activity) + ISIAuthDataUtils.getPassword(activity) + ISIAuthDataUtils.getFirstname(activity)
                + ISIAuthDataUtils.getLastname(activity) + ISIAuthDataUtils.getHmacId(activity) + ISIAuthDataUtils.getMobile(activity)
                + ISIAuthDataUtils.getBirthday(activity) + ISIAuthDataUtils.getSchool(activity));
        // the device's choices stay
        assertEquals("EN", GEDataUtils.getSelectedLanguage(activity));
        assertEquals(-1, GEDataUtils.getNotifications(activity));
        // The in-memory profile is dropped as well as the stored preferences.
        assertNull(GEProfileHelper.getProfile());
        assertTrue(GEDocumentsHelper.getDocumentPeriods().isEmpty() && GEServicesHelper.getServices().isEmpty());
        assertFalse(GEUtils.getProfileImage(activity).exists());

        // an account with no documents and no photo gets none of the first one's
        AppHost.loginAsRegistrar(activity, "alex.leroy@ecole.example", "Motdepasse1");
        // The second account gets an empty document list, so the first account's periods were not
        // kept or reused.
        assertTrue(GEDocumentsHelper.getDocumentPeriods().isEmpty());
        assertFalse(GEUtils.getProfileImage(activity).exists());
    }

    /** What an ISIC sign-in leaves stored. */
    private static void storeIsicUserData(Context context) {
        // Each setter gets a value that differs from the empty, false or 0 expected after
        // disconnecting, so every reset can be told apart.
        ISIAuthDataUtils.setRemember(context, true);
        ISIAuthDataUtils.setIsicNumber(context, "S250098765432B");
        ISIAuthDataUtils.setEmail(context, "lea.durand@mail.example");
        ISIAuthDataUtils.setEmailFromNCDB(context, true);
        ISIAuthDataUtils.setSSO(context, "sso");
        ISIAuthDataUtils.setAuthToken(context, "token");
        ISIAuthDataUtils.setPassword(context, "Carte2024!");
        ISIAuthDataUtils.setFirstname(context, "Léa");
        ISIAuthDataUtils.setLastname(context, "Durand");
        ISIAuthDataUtils.setPersonId(context, 5001);
        ISIAuthDataUtils.setHmacId(context, "hmac");
        ISIAuthDataUtils.setMobile(context, "06 11 22 33 44");
        ISIAuthDataUtils.setBirthday(context, "15/09/2002");
        ISIAuthDataUtils.setSchool(context, "École");
        ISIAuthDataUtils.setEnabledDeals(context, true);
    }
}
