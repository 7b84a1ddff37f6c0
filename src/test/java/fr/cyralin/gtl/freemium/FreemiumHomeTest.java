/*
 * Checks home in the freemium flavour, first after a sign-in: the menu name filled once the
 * account is read, the school saved from it, the reduced menu, and the card photo fetched from the
 * test server. Then, at start, it checks that stored credentials lead home only when the remember
 * flag is set.
 */
package fr.cyralin.gtl.freemium;

import static fr.cyralin.gtl.freemium.FreemiumSteps.NETWORK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionIdentificationFragment;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.gtl.AppHost;
import fr.cyralin.gtl.MenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home after sign-in, and the start with a remembered sign-in. */
@RunWith(RobolectricTestRunner.class)
public class FreemiumHomeTest {
    @Test
    public void homeReadsTheAccountReloadsTheMenuAndShowsTheCardPhoto() {
        GEMainActivity activity = FreemiumSteps.signIn("lea.durand@mail.example", "Carte2024!");

        // The sign-in reply has no name: the menu shows it once home has read the account.
        TextView menuName = activity.findViewById(R.id.menuNameTextView);
        assertTrue(AppHost.waitUntil(() -> menuName.getText().toString().equals("Léa Durand"), NETWORK));
        // The school is stored locally from the account, so it can be checked once the name has
        // shown.
        assertEquals("École de Commerce Example", ISIAuthDataUtils.getSchool(activity));
        // no school sign-in stands behind the registrar's screens in this flavour
        assertEquals("[Infos, My account, Legal notice, Log out]", MenuTest.titles(activity.findViewById(R.id.menuContentLayout), R.id.menuItemTitleTextView));

        ImageView photo = activity.findViewById(R.id.homeProfileImageView);
        // The photo is set once its download finishes; the request log then shows it came from the
        // card's photo path.
        assertTrue(AppHost.waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable, NETWORK));
        assertTrue(AppHost.server().getRequestLog().contains("GET /photos/S250098765432B/profile.jpg"));
    }

    @Test
    public void storedSignInGoesHomeOnlyWhenRemembered() {
        Context context = RuntimeEnvironment.getApplication();
        ISIAuthDataUtils.setEmail(context, "lea.durand@mail.example");
        ISIAuthDataUtils.setPassword(context, "Carte2024!");
        ISIAuthDataUtils.setIsicNumber(context, "S250098765432B");

        // Both launches use the same stored email, password and card number; only the remember
        // flag changes, so it alone decides between home and the identification screen.
        ISIAuthDataUtils.setRemember(context, true);
        GEMainActivity remembered = AppHost.launch().get();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(remembered, GEHomeFragment.class), 5000));

        ISIAuthDataUtils.setRemember(context, false);
        GEMainActivity forgotten = AppHost.launch().get();
        // The second launch in the same test starts a new activity, which reads the updated flag.
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(forgotten, ISIConnectionIdentificationFragment.class), 5000));
    }
}
