/*
 * Drives the ISIC card screen, GECardActivity, from GEMainActivity's footer. Robolectric only
 * records the started intent, so each test builds the card activity from it, or sends its result
 * back by hand. Three paths are covered: a stored login that reaches the card screen with an
 * uninitialized SDK, a login whose account has no card and gets a retry toast, and each action
 * answer that GEMainActivity turns into a screen and a footer.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GECardActivity;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEAccountFragment;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GELoginFragment;
import fr.cyralin.grandeecole.fragments.GERenewIsicCardFragment;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.grandeecole.fragments.benefits.ISIBenefitsFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 11: the ISIC card screen (GECardActivity) up to the licence check; then an account without
 * a card, and what the card screen's answers open.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTest {
    @Test
    public void cardScreenStaysEmptyBehindTheLicence() {
        // The log size is read after home has loaded, so the check below sees only the card
        // screen's requests.
        GEMainActivity activity = AppHost.launchHome().get();
        int logged = AppHost.server().getRequestLog().size();

        // Tapping the card entry swaps the main footer for the card footer and asks to start
        // GECardActivity.
        AppHost.entry(activity.findViewById(R.id.mainFooterView), GEMenuHelper.MenuItem.MenuIsicCard).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainFooterIsicCardView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainFooterView).getVisibility());
        Intent cardIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GECardActivity.class.getName(), cardIntent.getComponent().getClassName());

        // The recorded intent is launched by hand, because Robolectric does not start the next
        // activity itself.
        GECardActivity card = Robolectric.buildActivity(GECardActivity.class, cardIntent).setup().get();
        // the registrar's card number comes from the school API, then the SDK would load the card
        assertTrue(AppHost.waitUntil(() -> ShadowLog.getLogsForTag("ISCarteView").stream().anyMatch(log -> log.msg.contains("should be initialized first")), 5000));
        // The card lookup must match this exact request line, with IdPersonne sent twice for
        // person 42.
        assertTrue(AppHost.server().getRequestLog().subList(logged, AppHost.server().getRequestLog().size())
                .contains("GET /school/cartes?IdPersonne=42&IdPersonne=42"));
        // No card is loaded, so the card header stays hidden while the card footer shows.
        assertEquals(View.GONE, card.findViewById(R.id.cardHeaderLayout).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.footerIsicCardView).getVisibility());

        // its footer answers GEMainActivity instead of opening screens itself
        card.findViewById(R.id.footerIsicCardHomeFooterItemView).performClick();
        // A footer tap finishes the card activity with RESULT_OK and names the chosen screen in
        // the "action" extra, here "home".
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        assertEquals("home", shadowOf(card).getResultIntent().getStringExtra("action"));
    }

    @Test
    public void accountWithoutCardIsAskedToTryAgainLater() {
        // This account signs in through the login screen instead of a stored login, and the server
        // holds no card for it.
        GEMainActivity activity = AppHost.launch().get();
        AppHost.loginAsRegistrar(activity, "alex.leroy@ecole.example", "Motdepasse1");

        AppHost.entry(activity.findViewById(R.id.mainFooterView), GEMenuHelper.MenuItem.MenuIsicCard).performClick();
        Intent cardIntent = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(GECardActivity.class, cardIntent).setup();
        // The toast follows the server's reply, so the test waits until its text matches the retry
        // string resource.
        assertTrue(AppHost.waitUntil(() -> activity.getString(R.string.veuillez_reessayer_ulterieurement).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void cardScreenAnswersOpenTheirScreens() {
        GEMainActivity activity = AppHost.launchHome().get();

        // renew keeps the card footer, which the card entry brought up; the others bring back the main one
        assertEquals("card", answer(activity, "renew", GERenewIsicCardFragment.class));
        assertEquals("main", answer(activity, "discounts", ISIBenefitsFragment.class));
        assertEquals("main", answer(activity, "account", GEAccountFragment.class));
        assertEquals("main", answer(activity, "mentions", GETermsConditionsFragment.class));
        assertEquals("main", answer(activity, "home", GEHomeFragment.class));
        // the login screen then hides every footer
        assertEquals("none", answer(activity, "disconnect", GELoginFragment.class));
    }

    /**
     * Opens the card screen from the footer shown, hands its answer back to GEMainActivity and
     * waits for the screen; gives the footer then shown.
     */
    private static String answer(GEMainActivity activity, String action, Class<? extends Fragment> screen) {
        // The card screen can be opened from either footer, so the button is chosen from whichever
        // one is visible.
        boolean mainFooter = activity.findViewById(R.id.mainFooterView).getVisibility() == View.VISIBLE;
        (mainFooter ? AppHost.entry(activity.findViewById(R.id.mainFooterView), GEMenuHelper.MenuItem.MenuIsicCard)
                : activity.findViewById(R.id.footerIsicCardIsicCardFooterItemView)).performClick();
        Intent cardIntent = shadowOf(activity).getNextStartedActivity();
        // The result is delivered to GEMainActivity as if the card activity had finished with this
        // action, in a copy of the started intent.
        shadowOf(activity).receiveResult(cardIntent, Activity.RESULT_OK, new Intent(cardIntent).putExtra("action", action));
        assertTrue(action, AppHost.waitUntil(() -> AppHost.shows(activity, screen), 5000));
        // Each footer is reported by its visibility: main first, then card, and "none" when both
        // are hidden.
        return activity.findViewById(R.id.mainFooterView).getVisibility() == View.VISIBLE ? "main"
                : activity.findViewById(R.id.mainFooterIsicCardView).getVisibility() == View.VISIBLE ? "card" : "none";
    }
}
