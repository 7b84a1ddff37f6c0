package fr.cyralin.gtl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.PicassoProvider;

import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import keystore.AndroidKeyStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import replacement.ReplacementServer;

/**
 * The host's part, shared by the start runner and the tests: the replacement server on 127.0.0.1
 * with the app's gtl.* settings pointing at it, the AndroidKeyStore stand-in, Picasso's provider,
 * then GEMainActivity launched as the launcher launches it.
 */
public final class AppHost {
    private static ReplacementServer server;

    private AppHost() {
    }

    /** One server for the whole run, started before any app class reads its settings. */
    public static synchronized ReplacementServer server() {
        if (server == null) {
            try {
                server = ReplacementServer.startForApp();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static ActivityController<GEMainActivity> launch() {
        server();
        AndroidKeyStoreStandIn.install();
        deliverRetrofitCallbacksOnMainThread();
        Robolectric.setupContentProvider(PicassoProvider.class, "fr.cyralin.gtl.com.squareup.picasso");
        return Robolectric.buildActivity(GEMainActivity.class).setup();
    }

    /**
     * Retrofit picks its platform once, from java.vm.name: on a device ("Dalvik") its callbacks
     * come on the main thread, on a plain JVM on OkHttp's threads. Robolectric is the device here,
     * so Retrofit's platform is chosen while the host says Dalvik.
     */
    private static void deliverRetrofitCallbacksOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the main looper, letting the server answer, until done holds or the time is up. */
    public static boolean waitUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** True once screen is alone in the history: the push that showed it has settled. */
    public static boolean shows(GEMainActivity activity, Class<? extends Fragment> screen) {
        return activity.historyFragment.size() == 1 && screen.isInstance(top(activity));
    }

    /** The screen on top of GEMainActivity's history. */
    public static Fragment top(GEMainActivity activity) {
        return activity.historyFragment.isEmpty() ? null : activity.historyFragment.get(activity.historyFragment.size() - 1);
    }

    /**
     * Launches with the seeded registrar login stored as a past sign-in leaves it: the splash signs
     * in and opens home, whose refresh from the school API ends with its loader hidden.
     */
    public static ActivityController<GEMainActivity> launchHome() {
        Context app = RuntimeEnvironment.getApplication();
        server();
        GEDataUtils.setLogin(app, "etudiant@ecole.example");
        GEDataUtils.setPassword(app, GEUtils.encryptRSAToString("Secret123"));
        ActivityController<GEMainActivity> controller = launch();
        if (!waitUntil(() -> shows(controller.get(), GEHomeFragment.class)
                && ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof MaterialDialog && dialog.isShowing()), 10000)) {
            throw new AssertionError("home not shown, or still loading, after the stored login");
        }
        return controller;
    }

    /** The footer or drawer entry (GEFooterView, GEMenuView) tagged with item, or null. */
    public static View entry(View bar, GEMenuHelper.MenuItem item) {
        if (item == bar.getTag()) {
            return bar;
        }
        if (bar instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) bar).getChildCount(); i++) {
                View found = entry(((ViewGroup) bar).getChildAt(i), item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
