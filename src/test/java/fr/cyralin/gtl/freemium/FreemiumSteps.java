package fr.cyralin.gtl.freemium;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionConnectFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionIdentificationFragment;
import fr.cyralin.gtl.AppHost;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the freemium tests do on the sign-in screens, as the user does it. */
final class FreemiumSteps {
    static final long NETWORK = 10000;

    private FreemiumSteps() {
    }

    /** The app launched with nothing stored: the splash moves on to the identification screen. */
    static GEMainActivity launchToIdentification() {
        GEMainActivity activity = AppHost.launch().get();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, ISIConnectionIdentificationFragment.class), 5000));
        return activity;
    }

    /** A view of the screen on top (the screens pushed under it keep their views). */
    static <T extends View> T view(GEMainActivity activity, int id) {
        return AppHost.top(activity).requireView().findViewById(id);
    }

    static void type(GEMainActivity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    static void click(GEMainActivity activity, int id) {
        view(activity, id).performClick();
    }

    /** Clicks and waits for the toast with this text. */
    static boolean clickToast(GEMainActivity activity, int id, String text) {
        ShadowToast.reset();
        click(activity, id);
        return AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), NETWORK);
    }

    /** Identification with the email, then the connect screen with the password, then home. */
    static GEMainActivity signIn(String email, String password) {
        GEMainActivity activity = launchToIdentification();
        type(activity, R.id.connectionIdentificationIdentifiantEditText, email);
        click(activity, R.id.connectionIdentificationConnectButton);
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionConnectFragment, NETWORK));
        type(activity, R.id.connectionConnectPasswordEditText, password);
        click(activity, R.id.connectionConnectValidateButton);
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class), NETWORK));
        return activity;
    }

    /** True while no loader (the app's MaterialDialog) is showing: the screen's calls are done. */
    static boolean loaderGone() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The server's ISIC account of this card, as it holds it now. */
    static JsonObject isicAccount(String isicNumber) {
        for (JsonElement account : AppHost.server().snapshot().getAsJsonObject("isic").getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("isicnumber").getAsString().equals(isicNumber)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }
}
