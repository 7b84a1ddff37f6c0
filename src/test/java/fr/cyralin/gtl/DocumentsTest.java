/*
 * Tests of the registrar documents list, reached by signing in through
 * ProfileDetailsTest.openProfile and tapping the registrar footer's documents entry. Clicking a
 * listed document is expected to end in a chooser that wraps an ACTION_VIEW intent for a PDF
 * content URI, with the stored file starting with the PDF header. Clicking a document without an
 * action must send no document request and start nothing. openDocuments holds the shared sign-in,
 * permission grant and navigation.
 */
package fr.cyralin.gtl;

import static fr.cyralin.gtl.ProfileDetailsTest.openProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEMyDocumentsFragment;
import fr.cyralin.grandeecole.utils.GEUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /** The registrar footer's documents list the periods' documents; one opens as a PDF through the FileProvider. */
    @Test
    public void documentOpensAsPdf() throws Exception {
        GEMainActivity activity = openDocuments();
        ViewGroup list = (ViewGroup) AppHost.onTop(activity, R.id.myDocumentsContentLayout);

        // The list row is found by its displayed title.
        AppHost.listItem(list, "Transcript of records 2023-2024").performClick();

        // The chooser is only started after the document has been fetched, so this polls for up to
        // 10 s.
        assertTrue(AppHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real viewing intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is shared through the provider authority "fr.cyralin.grandeecole.provider"
        // under "files/document.pdf", not as a file path.
        assertEquals("content://fr.cyralin.grandeecole.provider/files/document.pdf", view.getData().toString());
        File pdf = GEUtils.getDocumentPDF(activity);
        // ISO-8859-1 maps each byte to one char, so the "%PDF-" header is compared byte for byte.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
    }

    /** A document listed without an action is shown but opens nothing and asks the server nothing. */
    @Test
    public void documentWithoutActionOpensNothing() {
        GEMainActivity activity = openDocuments();
        ViewGroup list = (ViewGroup) AppHost.onTop(activity, R.id.myDocumentsContentLayout);
        // Request count taken as a baseline, so requested(before, ...) looks only at requests made
        // after it.
        int before = AppHost.server().getRequestLog().size();

        AppHost.listItem(list, "Internship certificate").performClick();

        // The never-true condition lets a full second pass, giving any request or activity start
        // time to happen.
        AppHost.waitUntil(() -> false, 1000);
        assertFalse(AppHost.requested(before, "/school/document"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    private static GEMainActivity openDocuments() {
        GEMainActivity activity = openProfile("etudiant@ecole.example", "Secret123");
        // Storage permissions are granted on the application shadow before the documents screen is
        // opened.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The documents entry is part of the registrar footer, which shows once the profile has
        // been opened.
        activity.findViewById(R.id.footerRegistrarDocumentsFooterItemView).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEMyDocumentsFragment.class), 5000));
        return activity;
    }
}
