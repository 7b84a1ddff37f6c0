/*
 * Takes cards with no credentials through the freemium sign-in on the shared test server and
 * checks what the server holds afterwards. One path, for a person the server knows, goes from an
 * unknown email to the card number, the identity check and the credentials form, where the bundled
 * terms must be accepted. The other two paths start from a card number typed at identification and
 * reach the register form; they differ in whether a birth date is chosen. Each test ends on home
 * and reads the account back from the server snapshot.
 */
package fr.cyralin.gtl.freemium;

import static fr.cyralin.gtl.freemium.FreemiumSteps.NETWORK;
import static fr.cyralin.gtl.freemium.FreemiumSteps.click;
import static fr.cyralin.gtl.freemium.FreemiumSteps.clickToast;
import static fr.cyralin.gtl.freemium.FreemiumSteps.isicAccount;
import static fr.cyralin.gtl.freemium.FreemiumSteps.type;
import static fr.cyralin.gtl.freemium.FreemiumSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionCredentialsFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionIdentityFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionIsicNumberFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionRegisterFragment;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GESwitchView;
import fr.cyralin.gtl.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A card without credentials: ISIC number, identity check, then credentials (person known) or
 * register (person unknown), and the bundled terms accepted on the way. Each test gives its card
 * credentials on the shared server, so each runs once per JVM and is the only one using its card.
 */
@RunWith(RobolectricTestRunner.class)
public class IsicNumberTest {
    /** Hugo Bernard: a known person with no email nor credentials yet. */
    @Test
    public void isicNumberIdentityThenCredentialsAfterTheTerms() {
        // The server does not know this email, so identification leads to the card-number screen.
        GEMainActivity activity = FreemiumSteps.launchToIdentification();
        type(activity, R.id.connectionIdentificationIdentifiantEditText, "hugo.bernard@example.com");
        click(activity, R.id.connectionIdentificationConnectButton);
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionIsicNumberFragment, NETWORK));

        type(activity, R.id.connectionIsicNumberEditText, "S250055667788D");
        click(activity, R.id.connectionIsicNumberValidateButton);
        // A card without credentials needs the identity check next, not the password screen.
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionIdentityFragment, NETWORK));

        type(activity, R.id.connectionIdentityLastnameEditText, "Bernard");
        type(activity, R.id.connectionIdentityFirstnameEditText, "Hugo");
        click(activity, R.id.connectionIdentityCheckButton);
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionCredentialsFragment, NETWORK));
        // The email typed at identification is carried over to the credentials form.
        assertEquals("hugo.bernard@example.com", ((EditText) view(activity, R.id.connectionCredentialsEmailEditText)).getText().toString());

        String required = activity.getString(R.string.tous_les_champs_doivent_etre_renseignes);
        // Clicking with empty password fields fails the screen's required-fields check first.
        assertTrue(clickToast(activity, R.id.connectionCredentialsValidateButton, required));
        type(activity, R.id.connectionCredentialsPasswordEditText, "Choisi2024!");
        type(activity, R.id.connectionCredentialsConfirmationEditText, "Choisi2024!");
        // The deals switch is turned on here, so the server's optinmail is expected to be true at
        // the end.
        click(activity, R.id.connectionCredentialsDealsSwitch);
        String terms = activity.getString(R.string.vous_devez_valider_les_conditions_generales_d_utilisation);
        // Filled password fields are not enough: the terms switch is still off, so validation
        // stops with the terms toast.
        assertTrue(clickToast(activity, R.id.connectionCredentialsValidateButton, terms));

        // Job 30: the terms open from the form on the bundled page; accepting turns the switch on.
        click(activity, R.id.connectionCredentialsConditionsTextLayout);
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof GETermsConditionsFragment, 5000));
        // The terms come from the app's bundled assets, not from the server.
        assertEquals("file:///android_asset/cgu.html", shadowOf((WebView) view(activity, R.id.termsConditionsWebView)).getLastLoadedUrl());
        // Accepting from the navigation bar pops back to the form with the conditions switch on,
        // so the second validate passes.
        click(activity, R.id.navigationBarAcceptTextView);
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionCredentialsFragment, 5000));
        assertTrue(((GESwitchView) view(activity, R.id.connectionCredentialsConditionsSwitch)).isOn());

        click(activity, R.id.connectionCredentialsValidateButton);
        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class), NETWORK));
        JsonObject hugo = isicAccount("S250055667788D");
        assertEquals("hugo.bernard@example.com", hugo.get("email").getAsString());
        assertEquals("Choisi2024!", hugo.get("password").getAsString());
        // The mobile was never typed in this test, so the value checked is the one the server
        // already held for this person.
        assertEquals("06 33 44 55 66", hugo.get("mobile").getAsString());
        assertTrue(hugo.get("optinmail").getAsBoolean());
    }

    /** Inès Petit: her card, typed at identification, has no person yet, so she registers. */
    @Test
    public void identityThenRegisterCompletesThePerson() {
        GEMainActivity activity = FreemiumSteps.launchToIdentification();
        // Entering a card number at identification skips the card-number screen and goes straight
        // to the identity check, with the email field hidden.
        type(activity, R.id.connectionIdentificationIdentifiantEditText, "S250099887766E");
        click(activity, R.id.connectionIdentificationConnectButton);
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionIdentityFragment, NETWORK));
        assertEquals(View.GONE, view(activity, R.id.connectionIdentityEmailLayout).getVisibility());

        type(activity, R.id.connectionIdentityLastnameEditText, "Petit");
        // The first name is typed without its accent, yet the check passes and the register form
        // shows the server's spelling, so matching does not depend on the accent.
        type(activity, R.id.connectionIdentityFirstnameEditText, "Ines");
        click(activity, R.id.connectionIdentityCheckButton);
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionRegisterFragment, NETWORK));
        assertEquals("Inès", ((EditText) view(activity, R.id.connectionRegisterFirstnameEditText)).getText().toString());
        // The email is prefilled from what the server holds for this card.
        assertEquals("ines.petit@mail.example", ((EditText) view(activity, R.id.connectionRegisterEmailEditText)).getText().toString());

        click(activity, R.id.connectionRegisterBirthdateTextView);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is the third month; the field then shows
        // the date with the day first and two-digit day and month.
        picker.updateDate(2003, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picker to close before the text view is read.
        AppHost.waitUntil(() -> !picker.isShowing(), 2000);
        assertEquals("05/03/2003", ((TextView) view(activity, R.id.connectionRegisterBirthdateTextView)).getText().toString());
        type(activity, R.id.connectionRegisterEducationalEstablishmentEditText, "Lycée Example");
        type(activity, R.id.connectionRegisterMobileEditText, "07 12 34 56 78");
        type(activity, R.id.connectionRegisterPasswordEditText, "Inscrite2024!");
        type(activity, R.id.connectionRegisterConfirmationEditText, "Inscrite2024!");
        // Unlike the credentials form, the register form's conditions switch is clicked directly,
        // without opening the terms page.
        click(activity, R.id.connectionRegisterConditionsSwitch);
        click(activity, R.id.connectionRegisterValidateButton);

        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class), NETWORK));
        JsonObject ines = isicAccount("S250099887766E");
        // The server assigns the new person's id, so only a lower bound is checked, and the app
        // must have stored the same id.
        assertTrue(ines.get("person_id").getAsInt() >= 6001);
        assertEquals("Lycée Example", ines.get("schoolname").getAsString());
        assertEquals("05/03/2003", ines.get("dateofbirth").getAsString());
        assertEquals("07 12 34 56 78", ines.get("mobile").getAsString());
        assertEquals("Inscrite2024!", ines.get("password").getAsString());
        // The deals switch was never touched on this form, so the account keeps optinmail false.
        assertFalse(ines.get("optinmail").getAsBoolean());
        assertEquals(ines.get("person_id").getAsInt(), ISIAuthDataUtils.getPersonId(activity));
    }

    /** Noé Girard registers without a birth date: the picker opened and cancelled sends none. */
    @Test
    public void registerWithoutChoosingABirthDate() {
        // This is the same card-number start as above, but with a different card so the tests do
        // not share server state.
        GEMainActivity activity = FreemiumSteps.launchToIdentification();
        type(activity, R.id.connectionIdentificationIdentifiantEditText, "S250033445566F");
        click(activity, R.id.connectionIdentificationConnectButton);
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionIdentityFragment, NETWORK));
        type(activity, R.id.connectionIdentityLastnameEditText, "Girard");
        type(activity, R.id.connectionIdentityFirstnameEditText, "Noé");
        click(activity, R.id.connectionIdentityCheckButton);
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionRegisterFragment, NETWORK));

        click(activity, R.id.connectionRegisterBirthdateTextView);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Cancelling the picker leaves the placeholder text in place, and the server then stores
        // an empty birth date.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(activity.getString(R.string.date_de_naissance), ((TextView) view(activity, R.id.connectionRegisterBirthdateTextView)).getText().toString());
        type(activity, R.id.connectionRegisterPasswordEditText, "Inscrit2024!");
        // Only the password, confirmation and conditions are filled here, and that is enough for
        // the registration to succeed.
        type(activity, R.id.connectionRegisterConfirmationEditText, "Inscrit2024!");
        click(activity, R.id.connectionRegisterConditionsSwitch);
        click(activity, R.id.connectionRegisterValidateButton);

        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class), NETWORK));
        assertEquals("", isicAccount("S250033445566F").get("dateofbirth").getAsString());
    }
}
