/*
 * Runs the profile's photo change end to end: the tap on the photo starts the crop activity, which
 * is built by hand with Robolectric and in turn asks for content. The picked content is served
 * from a PNG generated in memory and registered on the content resolver. Each activity result is
 * handed back by hand, picker to cropper and cropper to main activity. The test then waits for the
 * server's photo of account 42 to change, checks that its decoded bytes match the file the app
 * keeps, and reopens the profile to see the image. The finally block posts the seeded photo back,
 * so account 42 starts the same for other tests.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GEProfileFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;
import fr.cyralin.grandeecole.utils.GEUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {
    /**
     * Tapping the photo opens the cropper, which asks for an image; the picked one is cropped,
     * sent with setPhoto, kept as profile_image.png and shown when the profile opens again.
     */
    @Test
    public void pickedPhotoIsCroppedSentAndShownAgain() throws Exception {
        GEMainActivity activity = AppHost.launch().get();
        AppHost.loginAsRegistrar(activity, "etudiant@ecole.example", "Secret123");
        // The server's photo before the change, used both to detect the upload and to restore the
        // account afterwards.
        String seeded = serverPhoto();
        File kept = GEUtils.getProfileImage(activity);
        // Home's own photo download is over before a new photo is picked.
        assertTrue(AppHost.waitUntil(kept::exists, 5000));
        try {
            AppHost.pickFromMenu(activity, GEMenuHelper.MenuItem.MenuRegistrar);
            assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEProfileFragment.class), 5000));
            // Permissions are granted before the tap so the click goes on to the cropper, which
            // the next lines expect as the next activity started for a result.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AppHost.onTop(activity, R.id.profileImageView).performClick();

            // Robolectric does not start requested activities, so the crop intent is read back
            // from the shadow and the cropper is built from it and taken through its lifecycle.
            IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
            CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
            // Once set up, the cropper starts its own request for an image, an ACTION_GET_CONTENT
            // intent.
            IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/7");
            byte[] image = png(120, 90);
            // The picked URI resolves to the generated 120x90 PNG; the supplier makes a new stream
            // on each open, so the image can be read more than once.
            shadowOf(cropper.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(image));
            // The pick result lets the cropper crop and finish; its result code and intent are
            // then forwarded to the main activity as the answer to the crop request.
            shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
            assertTrue(cropper.isFinishing());
            shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

            // The upload is detected by the server's photo no longer equalling the seeded value;
            // 10000 ms covers the crop, the encoding and the post.
            assertTrue(AppHost.waitUntil(() -> !serverPhoto().equals(seeded), 10000));
            // The server holds the photo Base64-encoded; the decoded bytes must equal the kept
            // file, which is polled because it may be written after the upload.
            byte[] sent = Base64.getDecoder().decode(serverPhoto());
            assertTrue(AppHost.waitUntil(() -> sameBytes(sent, kept), 5000));

            // Going home and back through the menu builds the profile screen again, so the photo
            // must come from what the app kept rather than from the view set during the pick.
            activity.findViewById(R.id.footerRegistrarHomeFooterItemView).performClick();
            assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class), 5000));
            AppHost.pickFromMenu(activity, GEMenuHelper.MenuItem.MenuRegistrar);
            assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEProfileFragment.class), 5000));
            // With a photo in place the plus button stays hidden.
            assertEquals(View.GONE, AppHost.onTop(activity, R.id.profilePlusImageButton).getVisibility());
            // The profile's crop asks for no fixed ratio or size: the picked 120x90 image comes back whole.
            ImageView shown = (ImageView) AppHost.onTop(activity, R.id.profileImageView);
            assertEquals(120, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        } finally {
            // Posts the seeded Base64 photo back in the JSON shape the photo call takes; being in
            // finally, it runs even when an assertion failed.
            AppHost.postToServer("school/photo?IdPersonne=42", "application/json", "{\"Contenu\":\"" + seeded + "\"}");
        }
    }

    /**
     * Reads the photo field of account 42 as the server holds it at the time of the call.
     */
    private static String serverPhoto() {
        return AppHost.schoolAccount(42).get("photo").getAsString();
    }

    /**
     * A missing or unreadable file counts as different, so the wait keeps polling instead of
     * failing on the exception.
     */
    private static boolean sameBytes(byte[] expected, File file) {
        try {
            return Arrays.equals(expected, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the PNG in memory with java.awt: the left half gets one colour and the right half
     * another, so the image is not uniform; for width 120, columns 0 to 59 take the first colour.
     */
    private static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, x < width / 2 ? 0x3366cc : 0xcc6633);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
