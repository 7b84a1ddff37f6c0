package fr.cyralin.gtl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.activities.GEMainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn test -Pstart [-Dflavour=freemium]): launches the app against the
 * replacement server, lets the splash move on, prints which screen shows and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        GEMainActivity activity = AppHost.launch().get();
        System.out.println("Screen: " + AppHost.top(activity).getClass().getSimpleName());

        // The splash moves on after 2 s (or opens home when a login is stored).
        AppHost.waitUntil(() -> false, 4000);
        Fragment screen = AppHost.top(activity);
        System.out.println("Screen: " + screen.getClass().getSimpleName());

        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + System.getProperty("flavour", "registrar") + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
