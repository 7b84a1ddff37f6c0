/*
 * Signs into a profile, opens the services list from the registrar footer and checks that tapping
 * one service starts a view intent for a page on the test server. The list is read from the
 * fragment on top. Robolectric's shadow of the activity catches the started intent, so nothing is
 * actually launched.
 */
package fr.cyralin.gtl;

import static fr.cyralin.gtl.ProfileDetailsTest.openProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEMyServicesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /** The registrar footer's services list the school's services; one opens its address in a viewer. */
    @Test
    public void serviceOpensItsAddress() {
        GEMainActivity activity = openProfile("alex.leroy@ecole.example", "Motdepasse1");
        activity.findViewById(R.id.footerRegistrarServicesFooterItemView).performClick();
        // The footer click switches fragments asynchronously, so the test polls for up to five
        // seconds before it reads the list.
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEMyServicesFragment.class), 5000));
        ViewGroup list = (ViewGroup) AppHost.onTop(activity, R.id.myServicesContentLayout);
        assertEquals(3 + 4, list.getChildCount());

        AppHost.listItem(list, "Library").performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AppHost.server().getBaseUrl() + "pages/services/bibliotheque.html", intent.getDataString());
    }
}
