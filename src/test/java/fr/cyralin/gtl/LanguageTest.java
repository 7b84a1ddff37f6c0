/*
 * Tests of the app language. One switches from English to French on home and follows the restart
 * to a new activity, which shows French text and stores "FR". The other runs under a French system
 * locale and launches once per stored value. Each run reports GEUtils.languageCode and the
 * footer's home title, which shows that an unknown or empty choice falls back to the system
 * language. The helpers read view text and the footer entry's title.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 2: the language switch on home; then initLanguage's fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Test
    public void switchOnHomeRestartsInTheOtherLanguage() {
        GEMainActivity activity = AppHost.launchHome().get();
        // no stored choice: the host's system language (English) shows, French is offered
        assertEquals("Welcome", text(activity, R.id.homeTitleTextVIew));
        // Opens the language picker, whose second slot offers the language not in use.
        activity.findViewById(R.id.homeSelectedLanguageLayout).performClick();
        assertEquals("FR", text(activity, R.id.homeLanguage2TextView));
        activity.findViewById(R.id.homeLanguage2TextView).performClick();

        // Choosing a language finishes the current activity.
        assertTrue(activity.isFinishing());
        // the new instance is started 500 ms later
        assertTrue(AppHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 3000));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart intent is turned into a new activity by hand, since Robolectric does not
        // launch started activities itself.
        GEMainActivity restarted = Robolectric.buildActivity(GEMainActivity.class, restart).setup().get();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(restarted, GEHomeFragment.class), 10000));

        // The choice is stored, so a later launch keeps French.
        assertEquals("FR", GEDataUtils.getSelectedLanguage(restarted));
        assertEquals("Bienvenue", text(restarted, R.id.homeTitleTextVIew));
        assertEquals("FR", text(restarted, R.id.homeSelectedLanguageTextView));
        // The footer is rebuilt in the new language too.
        assertEquals("Accueil", footerHomeTitle(restarted));
    }

    @Test
    @Config(qualifiers = "fr")
    public void storedChoiceElseSystemLanguage() {
        assertEquals("EN Home", launchWithStoredLanguage("EN"));
        // settings_default_language is empty here, so an unknown choice and no choice both fall
        // back to the system language, kept in lower case
        assertEquals("fr Accueil", launchWithStoredLanguage("DE"));
        assertEquals("FR Accueil", launchWithStoredLanguage("FR"));
        // "EN" again after "FR" shows that each launch reads the stored value afresh, not a value
        // left from the previous launch.
        assertEquals("EN Home", launchWithStoredLanguage("EN"));
        assertEquals("fr Accueil", launchWithStoredLanguage(""));
    }

    private static String launchWithStoredLanguage(String stored) {
        // The choice is stored before the launch because the language is chosen while the activity
        // starts.
        GEDataUtils.setSelectedLanguage(RuntimeEnvironment.getApplication(), stored);
        GEMainActivity activity = AppHost.launch().get();
        // languageCode is a static field, so it shows what the latest launch chose.
        return GEUtils.languageCode + " " + footerHomeTitle(activity);
    }

    private static String footerHomeTitle(GEMainActivity activity) {
        // The home entry is found in the main footer, and its title text view is read.
        TextView title = (TextView) AppHost.entry(activity.findViewById(R.id.mainFooterView), GEMenuHelper.MenuItem.MenuHome)
                .findViewById(R.id.footerItemTitleTextView);
        return title.getText().toString();
    }

    private static String text(GEMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
