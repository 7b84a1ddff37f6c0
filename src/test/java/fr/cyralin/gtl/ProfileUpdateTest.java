/*
 * Edits the address and phones of account 42 through the detail screens and checks three copies:
 * the server's profile, the profile the app stores through GEProfileHelper, and the text the
 * details screen shows. Each test reads the server's profile before editing, and its finally block
 * hands it to restore, which writes it back through the update call the app uses, with a body of
 * Field/Value pairs. save clicks the navigation bar's save button and waits for the details screen
 * to come back. The second test clears a number: the server clears it while the app keeps its old
 * value.
 */
package fr.cyralin.gtl;

import static fr.cyralin.gtl.ProfileDetailsTest.open;
import static fr.cyralin.gtl.ProfileDetailsTest.openProfile;
import static fr.cyralin.gtl.ProfileDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEProfileAddressFragment;
import fr.cyralin.grandeecole.fragments.GEProfileDetailsFragment;
import fr.cyralin.grandeecole.fragments.GEProfilePhoneFragment;
import fr.cyralin.grandeecole.helpers.GECountriesHelper;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.models.GEProfile;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileUpdateTest {
    /**
     * Dotted paths that restore walks in the profile JSON: "Adresse.Pays.Id" means profile, then
     * Adresse, then Pays, then Id; a path missing from the profile makes restore fail with a
     * NullPointerException.
     */
    private static final String[] FIELDS = {"Adresse.Adresse1", "Adresse.Adresse2", "Adresse.CodePostal", "Adresse.Ville",
            "Adresse.Pays.Id", "Adresse.Pays.Nom", "Telephone.Numero", "Mobile.Numero"};

    /** The address and phone screens send UpdateParameters; the server applies them and the app stores its echo. */
    @Test
    public void addressAndPhoneUpdates() throws IOException {
        GEMainActivity activity = openProfile("etudiant@ecole.example", "Secret123");
        // Read before any edit, so finally can put these values back.
        JsonObject seeded = AppHost.schoolAccount(42).getAsJsonObject("profile");
        try {
            open(activity, R.id.profileMyDetailsListItem, GEProfileDetailsFragment.class);
            open(activity, R.id.profileDetailsAddressEditButton, GEProfileAddressFragment.class);
            ((EditText) AppHost.onTop(activity, R.id.profileAddressAddress1EditText)).setText("5 place Bellecour");
            // The country field opens a list dialog; the item is found by the name of country id 2
            // in the app's own country list, so the test does not rely on the list's order.
            AppHost.onTop(activity, R.id.profileAddressCountryEditText).performClick();
            AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
            int belgium = Arrays.asList(shadowOf(countries).getItems()).indexOf(countryName(2));
            shadowOf(countries).clickOnItem(belgium);
            save(activity);

            // The server holds the edited first line and the chosen country's id.
            JsonObject address = AppHost.schoolAccount(42).getAsJsonObject("profile").getAsJsonObject("Adresse");
            assertEquals("5 place Bellecour", address.get("Adresse1").getAsString());
            assertEquals(2, address.getAsJsonObject("Pays").get("Id").getAsInt());
            // The profile the app stores carries the same values back from the server's echo.
            GEProfile stored = GEProfileHelper.getProfile();
            assertEquals("5 place Bellecour", stored.getAddress1());
            assertEquals(2, stored.getAddressIdCountry());
            // The details screen rebuilds the address from the new first line and country name,
            // with the second line, postcode and city unchanged.
            assertEquals("5 place Bellecour\nAppartement 4\n69003 Lyon - " + countryName(2),
                    text(activity, R.id.profileDetailsAddressEditText));

            open(activity, R.id.profileDetailsPhoneEditButton, GEProfilePhoneFragment.class);
            ((EditText) AppHost.onTop(activity, R.id.profilePhoneMobileEditText)).setText("06 00 00 00 42");
            save(activity);

            // Same three checks for the mobile: server, stored profile, then the shown text.
            assertEquals("06 00 00 00 42", AppHost.schoolAccount(42).getAsJsonObject("profile").getAsJsonObject("Mobile").get("Numero").getAsString());
            assertEquals("06 00 00 00 42", GEProfileHelper.getProfile().getMobile());
            // The landline line is unchanged; only the second line, the mobile, differs.
            assertEquals("04 72 00 00 00\n06 00 00 00 42", text(activity, R.id.profileDetailsPhoneEditText));
        } finally {
            restore(seeded);
        }
    }

    /** A number cleared on the phone screen is cleared on the server, but an empty echo never replaces what the app stores. */
    @Test
    public void clearedNumberIsKeptByTheApp() throws IOException {
        GEMainActivity activity = openProfile("etudiant@ecole.example", "Secret123");
        JsonObject seeded = AppHost.schoolAccount(42).getAsJsonObject("profile");
        try {
            open(activity, R.id.profileMyDetailsListItem, GEProfileDetailsFragment.class);
            open(activity, R.id.profileDetailsPhoneEditButton, GEProfilePhoneFragment.class);
            ((EditText) AppHost.onTop(activity, R.id.profilePhonePhoneEditText)).setText("");
            save(activity);

            // The server now holds an empty landline.
            assertEquals("", AppHost.schoolAccount(42).getAsJsonObject("profile").getAsJsonObject("Telephone").get("Numero").getAsString());
            // The app keeps the old landline, so the details screen still shows both numbers.
            assertEquals("04 72 00 00 00", GEProfileHelper.getProfile().getTelephone());
            assertEquals("04 72 00 00 00\n06 12 34 56 78", text(activity, R.id.profileDetailsPhoneEditText));
        } finally {
            restore(seeded);
        }
    }

    /**
     * The details screen coming back on top is what marks the save as done; 10000 ms covers the
     * server round trip.
     */
    private static void save(GEMainActivity activity) {
        AppHost.onTop(activity, R.id.navigationBarSaveImageButton).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof GEProfileDetailsFragment, 10000));
    }

    /**
     * get() throws NoSuchElementException if no country in the app's list has this id.
     */
    private static String countryName(int id) {
        return GECountriesHelper.getCountries().stream()
                .filter(country -> country.getId() == id).findFirst().get().getName();
    }

    /** Puts the seeded address and phones back through the server's own update call. */
    private static void restore(JsonObject profile) throws IOException {
        // For "Telephone.Numero" the loop reads profile.Telephone.Numero and adds
        // {"Field":"Telephone.Numero","Value":...}; the body is posted with the person id read
        // from the profile's Id.
        JsonArray parameters = new JsonArray();
        for (String field : FIELDS) {
            JsonElement value = profile;
            for (String key : field.split("\\.")) {
                value = value.getAsJsonObject().get(key);
            }
            JsonObject parameter = new JsonObject();
            parameter.addProperty("Field", field);
            // getAsString also turns the numeric Pays.Id into text, so every Value is sent as a
            // string.
            parameter.addProperty("Value", value.getAsString());
            parameters.add(parameter);
        }
        JsonObject body = new JsonObject();
        body.add("UpdateParameters", parameters);
        AppHost.postToServer("school/mise-a-jour?IdPersonne=" + profile.get("Id").getAsInt(), "text/plain; charset=utf-8", body.toString());
    }
}
