/*
 * A test that empties the stored documents, services, web-view URLs and countries, then signs in
 * as a registrar while a handler on the root java.util.logging logger collects every message. It
 * checks that the school e-mail never reached the log. It then checks that the profile, document
 * periods, services, renew and CGU URLs, countries and profile photo were stored from the
 * replacement server's school data.
 */
package fr.cyralin.gtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.helpers.GECountriesHelper;
import fr.cyralin.grandeecole.helpers.GEDocumentsHelper;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.helpers.GEServicesHelper;
import fr.cyralin.grandeecole.helpers.GEUrlWebViewHelper;
import fr.cyralin.grandeecole.models.GEDocumentPeriod;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.utils.GEUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeRefreshTest {
    /** After sign-in, home's refresh stores what the school API holds for the person. */
    @Test
    public void homeRefreshStoresTheSchoolData() {
        GEMainActivity activity = AppHost.launch().get();
        // The store outlives each test: start from nothing so what is found comes from this refresh.
        GEDocumentsHelper.removeDocumentPeriods();
        GEServicesHelper.removeServices();
        GEUrlWebViewHelper.removeWebViews();
        GECountriesHelper.removeCountries();

        // what reaches the log (OkHttp logs through java.util.logging on this host)
        List<String> logged = new ArrayList<>();
        // The handler only collects messages; flush and close have nothing to do.
        Handler logHandler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // Records from child loggers propagate to the root logger by default, so one handler here
        // sees OkHttp's output.
        Logger.getLogger("").addHandler(logHandler);
        try {
            AppHost.loginAsRegistrar(activity, "etudiant@ecole.example", "Secret123");
        } finally {
            // Removed in finally so the handler is not left on the root logger for later tests,
            // even if the sign-in fails.
            Logger.getLogger("").removeHandler(logHandler);
        }
        // none of the person's data goes to the log
        assertFalse(logged.stream().anyMatch(message -> message.contains("camille.martin@ecole.example")));

        GEProfile profile = GEProfileHelper.getProfile();
        assertEquals("camille.martin@ecole.example", profile.getSchoolEmail());
        assertEquals("Programme Grande École", profile.getProgram());
        assertTrue(profile.isCoordonnees() && profile.isContact2());
        assertEquals(2, profile.getLevel());
        assertEquals("Inscrit", profile.getPeriod());

        List<String> periods = new ArrayList<>();
        int documents = 0;
        for (GEDocumentPeriod period : GEDocumentsHelper.getDocumentPeriods()) {
            periods.add(period.getName());
            // Documents are counted across all periods, not per period.
            documents += period.getDocuments().size();
        }
        assertTrue(periods.contains("2023-2024") && periods.contains("2024-2025"));
        assertEquals(4, documents);
        assertEquals(4, GEServicesHelper.getServices().size());
        String base = AppHost.server().getBaseUrl();
        // The URL is built on the replacement server's base URL, which changes with the host.
        assertEquals(base + "pages/renouvellement-carte-isic.html", GEUrlWebViewHelper.getUrlWebViewRenew().getUrl());
        // The CGU page follows the app language in lower case, so "EN" gives "cgu-en.html".
        assertEquals(base + "pages/cgu-" + GEUtils.languageCode.toLowerCase() + ".html", GEUrlWebViewHelper.getUrlWebViewCGU().getUrl());
        assertEquals(7, GECountriesHelper.getCountries().size());

        File photo = GEUtils.getProfileImage(activity);
        // The photo is written after the sign-in returns, so its file is polled for.
        assertTrue(AppHost.waitUntil(photo::exists, 5000));
        // decodeFile returns null for a file it cannot decode, so a non-image file fails here as
        // well as a wrong width.
        assertEquals(48, BitmapFactory.decodeFile(photo.getAbsolutePath()).getWidth());
    }
}
