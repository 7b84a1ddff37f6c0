/*
 * Logs in, waits for the profile photo file, opens the profile from the drawer's registrar entry
 * and checks the footer, the name, both e-mail fields and the photo.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEProfileFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;
import fr.cyralin.grandeecole.utils.GEUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /** The drawer's registrar entry shows the profile with its footer: name, both e-mails, photo. */
    @Test
    public void registrarProfileShowsNameEmailsAndPhoto() {
        GEMainActivity activity = AppHost.launch().get();
        AppHost.loginAsRegistrar(activity, "etudiant@ecole.example", "Secret123");
        // Waiting for the photo file first means the profile has an image once opened, so the
        // add-or-edit-photo label is hidden.
        assertTrue(AppHost.waitUntil(() -> GEUtils.getProfileImage(activity).exists(), 5000));

        AppHost.pickFromMenu(activity, GEMenuHelper.MenuItem.MenuRegistrar);

        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEProfileFragment.class), 5000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainFooterRegistrarView).getVisibility());
        assertEquals("Camille Martin", text(activity, R.id.profileNameTextView));
        assertEquals("camille.martin@mail.example", text(activity, R.id.profileEmailEditText));
        assertEquals("camille.martin@ecole.example", text(activity, R.id.profileSchoolEmailEditText));
        assertEquals(View.GONE, AppHost.onTop(activity, R.id.profileAddOrEditMyPhotoTextView).getVisibility());
        ImageView photo = (ImageView) AppHost.onTop(activity, R.id.profileImageView);
        // The drawable must be a BitmapDrawable; its width is checked rather than its pixels.
        assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Same helper as ProfileDetailsTest.text, kept private here; it reads from the top fragment.
     */
    private static String text(GEMainActivity activity, int id) {
        return ((TextView) AppHost.onTop(activity, id)).getText().toString();
    }
}
