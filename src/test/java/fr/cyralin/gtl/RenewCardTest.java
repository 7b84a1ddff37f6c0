/*
 * Opens the card screen from the main footer, builds the requested GECardActivity by hand and taps
 * its renew entry, which finishes it. Its result is handed back to the main activity, which then
 * shows the renewal fragment. The URL loaded in that fragment's WebView is compared, up to and
 * including the first '=', with the server's renewal page, and the page at that URL is fetched to
 * check it names the logged-in person. A second tap on the renew entry, now in the main footer,
 * must put a new renewal fragment on top loading the same page.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GECardActivity;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GERenewIsicCardFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class RenewCardTest {
    /**
     * The card screen's renew entry, opened from the footer's card entry, brings the renewal page
     * up in the main screen, addressed with the person's encrypted id: the page the server serves
     * for it names the person. The card footer left shown opens it again.
     */
    @Test
    public void renewalPageForThePerson() throws Exception {
        GEMainActivity activity = AppHost.launch().get();
        AppHost.loginAsRegistrar(activity, "etudiant@ecole.example", "Secret123");

        // The footer entry for the card menu item makes the main activity ask for GECardActivity
        // with a result.
        AppHost.entry(activity.findViewById(R.id.mainFooterView), GEMenuHelper.MenuItem.MenuIsicCard).performClick();
        IntentForResult card = shadowOf(activity).getNextStartedActivityForResult();
        GECardActivity cardActivity = Robolectric.buildActivity(GECardActivity.class, card.intent).setup().get();
        cardActivity.findViewById(R.id.footerIsicCardRenewFooterItemView).performClick();
        // The renew entry ends the card activity; its result code and intent are then passed back
        // as the answer to the card request.
        assertTrue(cardActivity.isFinishing());
        shadowOf(activity).receiveResult(card.intent, shadowOf(cardActivity).getResultCode(), shadowOf(cardActivity).getResultIntent());

        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GERenewIsicCardFragment.class), 5000));
        String url = renewUrl(activity);
        String page = AppHost.server().getBaseUrl() + "pages/renouvellement-carte-isic.html?IdA=";
        // Only the part up to the first '=' is fixed; the id value after it is not compared.
        assertEquals(page, url.substring(0, url.indexOf('=') + 1));
        // The page is fetched with a plain URL connection from the test server, outside the app.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Camille Martin"));
        }

        // The fragment shown now is kept so the wait below can tell a new renewal fragment from
        // this one.
        Fragment shown = AppHost.top(activity);
        activity.findViewById(R.id.footerIsicCardRenewFooterItemView).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GERenewIsicCardFragment.class) && AppHost.top(activity) != shown, 5000));
        assertTrue(renewUrl(activity).startsWith(page));
    }

    /**
     * Returns the last URL loaded into the renewal WebView, as recorded by Robolectric's shadow.
     */
    private static String renewUrl(GEMainActivity activity) {
        return shadowOf((WebView) AppHost.onTop(activity, R.id.renewIsicCardWebView)).getLastLoadedUrl();
    }
}
