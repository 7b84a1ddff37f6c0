package fr.cyralin.gtl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GELoginFragment;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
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
     * Signs a seeded school account in from the login screen as its user does (credentials, then
     * the terms accepted) and waits until home's refresh is over: the countries asked for (the
     * chain's last call), the photo asked for, and the loader gone.
     */
    public static void loginAsRegistrar(GEMainActivity activity, String login, String password) {
        int before = server().getRequestLog().size();
        submitLogin(activity, login, password);
        assertTrue(waitUntil(() -> top(activity) instanceof GETermsConditionsFragment, 10000));
        activity.findViewById(R.id.navigationBarAcceptTextView).performClick();
        assertTrue(waitUntil(() -> shows(activity, GEHomeFragment.class) && requested(before, "/school/pays")
                && requested(before, "/school/photo") && !loaderShows(), 15000));
    }

    /** Waits for the login screen, types the credentials and taps its connection button. */
    public static void submitLogin(GEMainActivity activity, String login, String password) {
        assertTrue(waitUntil(() -> shows(activity, GELoginFragment.class), 5000));
        ((EditText) activity.findViewById(R.id.loginEmailEditText)).setText(login);
        ((EditText) activity.findViewById(R.id.loginPasswordEditText)).setText(password);
        activity.findViewById(R.id.loginConnectionTextView).performClick();
    }

    /** True once the server got a request on path since the log had before entries. */
    public static boolean requested(int before, String path) {
        List<String> log = server().getRequestLog();
        for (String request : log.subList(before, log.size())) {
            if (request.contains(" " + path + "?") || request.endsWith(" " + path)) {
                return true;
            }
        }
        return false;
    }

    private static boolean loaderShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Opens the drawer with the footer's Plus and taps the entry, as the user does. */
    public static void pickFromMenu(GEMainActivity activity, GEMenuHelper.MenuItem entry) {
        entry(activity.findViewById(R.id.footerContentLayout), GEMenuHelper.MenuItem.MenuPlus).performClick();
        entry(activity.findViewById(R.id.menuContentLayout), entry).performClick();
    }

    /** The view with this id in the screen on top (screens underneath share the same ids). */
    public static View onTop(GEMainActivity activity, int id) {
        return top(activity).requireView().findViewById(id);
    }

    /** The row of a list screen (GEListItemView) showing this title. */
    public static View listItem(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.listItemTitleTextView);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + title);
    }

    /** Posts to the server's own HTTP API (path under its base URL) and returns the reply's body. */
    public static String postToServer(String path, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The school account of this person id as the server holds it now (a copy). */
    public static JsonObject schoolAccount(int id) {
        for (JsonElement account : server().snapshot().getAsJsonObject("school").getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().getAsJsonObject("profile").get("Id").getAsInt() == id) {
                return account.getAsJsonObject();
            }
        }
        throw new AssertionError("No school account " + id);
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
        if (!waitUntil(() -> shows(controller.get(), GEHomeFragment.class) && !loaderShows(), 10000)) {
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
