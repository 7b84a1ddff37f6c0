/*
 * Walks the freemium sign-in screens against the shared test server. The first test takes a holder
 * who has credentials but has not answered the opt-in through identification, password and the
 * opt-in screen to home, then checks the stored answer on the server. The second goes down the
 * card-number path. On each screen it clicks first with empty fields, then with a value the server
 * refuses, expecting a toast each time, and then enters the right value to reach the next screen.
 * Screens are told apart by the fragment on top.
 */
package fr.cyralin.gtl.freemium;

import static fr.cyralin.gtl.freemium.FreemiumSteps.NETWORK;
import static fr.cyralin.gtl.freemium.FreemiumSteps.click;
import static fr.cyralin.gtl.freemium.FreemiumSteps.clickToast;
import static fr.cyralin.gtl.freemium.FreemiumSteps.isicAccount;
import static fr.cyralin.gtl.freemium.FreemiumSteps.type;
import static fr.cyralin.gtl.freemium.FreemiumSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionConnectFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionIdentityFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionIsicNumberFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionMoreFragment;
import fr.cyralin.gtl.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in through the auth portal: identification, connect, the opt-in step, and each screen's checks. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * Tom Moreau has credentials and never answered the opt-in: login asks "optins". This test
     * answers it on the server, so it is the only one that signs Tom in (once per JVM).
     */
    @Test
    public void identificationConnectThenOptInLeadHome() {
        // Typing a known email sends the identification request; the reply leads straight to the
        // password screen with the email carried over.
        GEMainActivity activity = FreemiumSteps.launchToIdentification();
        type(activity, R.id.connectionIdentificationIdentifiantEditText, "tom.moreau@mail.example");
        click(activity, R.id.connectionIdentificationConnectButton);

        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionConnectFragment, NETWORK));
        assertEquals("tom.moreau@mail.example", ((EditText) view(activity, R.id.connectionConnectEmailEditText)).getText().toString());
        type(activity, R.id.connectionConnectPasswordEditText, "Optin2024!");
        click(activity, R.id.connectionConnectValidateButton);

        // Because the login reply asks for the opt-in, the app shows this extra screen instead of
        // home.
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionMoreFragment, NETWORK));
        // Turning the subscribe switch on is what makes optinmail true on the server afterwards.
        click(activity, R.id.connectionMoreSubscribeSwitch);
        click(activity, R.id.connectionMoreValidateButton);

        assertTrue(AppHost.waitUntil(() -> AppHost.shows(activity, GEHomeFragment.class), NETWORK));
        // Both flags are read from the server snapshot, so they show that the answer reached the
        // server and not just local state.
        assertTrue(isicAccount("S250011223344C").get("optin_answered").getAsBoolean());
        assertTrue(isicAccount("S250011223344C").get("optinmail").getAsBoolean());
    }

    /**
     * Along the ISIC number path to a card that has credentials (Léa Durand): each screen refuses
     * empty fields, toasts the server's refusal as it comes, and follows the reply's "ask".
     */
    @Test
    public void eachScreenChecksItsFieldsAndToastsTheServerRefusal() {
        GEMainActivity activity = FreemiumSteps.launchToIdentification();
        String required = activity.getString(R.string.tous_les_champs_doivent_etre_renseignes);

        // The same required-fields text is expected on every screen when it is submitted empty.
        assertTrue(clickToast(activity, R.id.connectionIdentificationConnectButton, required));
        // An email the server does not know leads to the card-number screen instead of the
        // password screen.
        type(activity, R.id.connectionIdentificationIdentifiantEditText, "inconnu@mail.example");
        click(activity, R.id.connectionIdentificationConnectButton);
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionIsicNumberFragment, NETWORK));

        assertTrue(clickToast(activity, R.id.connectionIsicNumberValidateButton, required));
        type(activity, R.id.connectionIsicNumberEditText, "S250000000000X");
        // An unknown card number keeps the screen in place and only toasts; the known number below
        // moves on.
        assertTrue(clickToast(activity, R.id.connectionIsicNumberValidateButton, "Numéro de carte ISIC inconnu."));
        type(activity, R.id.connectionIsicNumberEditText, "S250098765432B");
        click(activity, R.id.connectionIsicNumberValidateButton);
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionIdentityFragment, NETWORK));

        assertTrue(clickToast(activity, R.id.connectionIdentityCheckButton, required));
        type(activity, R.id.connectionIdentityLastnameEditText, "Durand");
        type(activity, R.id.connectionIdentityFirstnameEditText, "Paul");
        // A first name that does not match the card is refused. After the correct name, the
        // password screen comes with the card's email filled in.
        assertTrue(clickToast(activity, R.id.connectionIdentityCheckButton, "Le nom et le prénom ne correspondent pas à cette carte."));
        type(activity, R.id.connectionIdentityFirstnameEditText, "Léa");
        click(activity, R.id.connectionIdentityCheckButton);
        assertTrue(AppHost.waitUntil(() -> AppHost.top(activity) instanceof ISIConnectionConnectFragment, NETWORK));
        assertEquals("lea.durand@mail.example", ((EditText) view(activity, R.id.connectionConnectEmailEditText)).getText().toString());

        assertTrue(clickToast(activity, R.id.connectionConnectValidateButton, required));
        type(activity, R.id.connectionConnectPasswordEditText, "Faux2024!");
        assertTrue(clickToast(activity, R.id.connectionConnectValidateButton, "Identifiant ou mot de passe incorrect."));
        // A wrong password leaves the password screen on top; a refused login causes no
        // navigation.
        assertTrue(AppHost.top(activity) instanceof ISIConnectionConnectFragment);
    }
}
