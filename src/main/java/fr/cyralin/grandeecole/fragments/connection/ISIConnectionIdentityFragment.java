/*
 * Runs the identity-check login step: the user enters a last name, a first name and, in some
 * cases, an email, and these are checked against the ISIC number saved by the previous step.
 * construct() binds and styles the views, connects back navigation, and then calls reloadDatas().
 * reloadDatas() uses the saved email and NCDB flag to decide whether the email field is shown.
 * checkAction() validates the names and chooses one of three identityCheck calls depending on that
 * visibility and the saved email. Its success callback branches on the returned "ask" value,
 * stores profile fields through ISIAuthDataUtils and asks the host to show the connect,
 * credentials or register fragment. All host calls are skipped when no GEActivityInterface has
 * been set.
 */
package fr.cyralin.grandeecole.fragments.connection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.authentication.ISIIdentityCheck;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEAuthWebServicesController;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

public class ISIConnectionIdentityFragment extends Fragment {

    private GEActivityInterface activityInterface;
    private Context context;
    /**
     * The visibility of this layout is the state checkAction relies on to decide whether the typed
     * email is sent.
     */
    private LinearLayout connectionIdentityEmailLayout;
    private EditText connectionIdentityEmailEditText;
    private EditText connectionIdentityLastnameEditText;
    private EditText connectionIdentityFirstnameEditText;

    public ISIConnectionIdentityFragment() {}

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onAttach(@Nonnull Context context) {
        super.onAttach(context);

        // The context is needed for dp conversion, colours, toasts and the saved auth data. It is
        // cast to Activity and GEMainActivity elsewhere, so the host must be a GEMainActivity.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection_identity, container, false); 
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // construct() runs only once the view exists. If getView() is null it returns without
        // binding anything.
        construct();
    }

    private void construct() {
        if(getView() == null)
            return;

        GENavigationBarView connectionIdentityNavigationBarView = getView().findViewById(R.id.connectionIdentityNavigationBarView);
        // The navigation bar's back control goes through backAction, which hides the keyboard
        // before popping.
        connectionIdentityNavigationBarView.setOnNavigationBarViewBackListener(v -> backAction());

        connectionIdentityEmailLayout = getView().findViewById(R.id.connectionIdentityEmailLayout);
        connectionIdentityEmailEditText = getView().findViewById(R.id.connectionIdentityEmailEditText);
        GradientDrawable connectionIdentityEmailDrawable = new GradientDrawable();
        // The three text fields share a transparent fill with a 9dp rounded, 1dp outlined border
        // built from separatorColor50. Each field gets its own drawable instance.
        connectionIdentityEmailDrawable.setColor(Color.TRANSPARENT);
        connectionIdentityEmailDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 9));
        connectionIdentityEmailDrawable.setStroke(GEUtils.getValueFromDP(context, 1), ContextCompat.getColor(context, R.color.separatorColor50));
        connectionIdentityEmailEditText.setBackground(connectionIdentityEmailDrawable);

        connectionIdentityLastnameEditText = getView().findViewById(R.id.connectionIdentityLastnameEditText);
        GradientDrawable connectionIdentityLastnameDrawable = new GradientDrawable();
        connectionIdentityLastnameDrawable.setColor(Color.TRANSPARENT);
        connectionIdentityLastnameDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 9));
        connectionIdentityLastnameDrawable.setStroke(GEUtils.getValueFromDP(context, 1), ContextCompat.getColor(context, R.color.separatorColor50));
        connectionIdentityLastnameEditText.setBackground(connectionIdentityLastnameDrawable);

        connectionIdentityFirstnameEditText = getView().findViewById(R.id.connectionIdentityFirstnameEditText);
        GradientDrawable connectionIdentityFirstnameDrawable = new GradientDrawable();
        connectionIdentityFirstnameDrawable.setColor(Color.TRANSPARENT);
        connectionIdentityFirstnameDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 9));
        connectionIdentityFirstnameDrawable.setStroke(GEUtils.getValueFromDP(context, 1), ContextCompat.getColor(context, R.color.separatorColor50));
        connectionIdentityFirstnameEditText.setBackground(connectionIdentityFirstnameDrawable);

        Button connectionIdentityCheckButton = getView().findViewById(R.id.connectionIdentityCheckButton);
        GradientDrawable connectionIdentityCheckDrawable = new GradientDrawable();
        // The button is filled with the primary colour and given a 20dp corner radius.
        connectionIdentityCheckDrawable.setColor(ContextCompat.getColor(context, R.color.custom_primary));
        connectionIdentityCheckDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 20));
        connectionIdentityCheckButton.setBackground(connectionIdentityCheckDrawable);
        connectionIdentityCheckButton.setOnClickListener((v) -> checkAction());

        // This must come after connectionIdentityEmailLayout is bound, because reloadDatas sets
        // that layout's visibility.
        reloadDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        GETrackingEvent trackingEvent = new GETrackingEvent((GEMainActivity) context);
        // Each resume posts a tracking event for the "identity" screen on the default EventBus.
        trackingEvent.setScreen("identity");
        EventBus.getDefault().post(trackingEvent);
    }

    private void reloadDatas() {
        String newAccountEmail = ISIAuthDataUtils.getEmail(context);
        if(ISIAuthDataUtils.getEmailFromNCDB(context) || (newAccountEmail != null && newAccountEmail.length() > 0))
            connectionIdentityEmailLayout.setVisibility(View.GONE);
        else
            connectionIdentityEmailLayout.setVisibility(View.VISIBLE);
    }

    private void backAction() {
        GEUtils.hideKeyboard((Activity) context);

        // Returns to the previous screen only if a host interface was set. Otherwise the only
        // effect is hiding the keyboard.
        if(activityInterface != null)
            activityInterface.popFragment();
    }

    private void checkAction() {
        GEUtils.hideKeyboard((Activity) context);

        // An empty string means valid. Only the two name fields are required; the visible email
        // field is not checked for emptiness.
        String error = "";
        // The last name is checked first. Both failures produce the same message, so only one
        // toast is shown.
        if(this.connectionIdentityLastnameEditText.getText().length() == 0) {
            error = getString(R.string.tous_les_champs_doivent_etre_renseignes);
        } else if(this.connectionIdentityFirstnameEditText.getText().length() == 0) {
            error = getString(R.string.tous_les_champs_doivent_etre_renseignes);
        }
        if(error.length() > 0) {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        } else {
            if(activityInterface != null)
                activityInterface.showLoader(true);

            GEAuthWebServicesController authWebServicesController = new GEAuthWebServicesController();
            authWebServicesController.setOnAuthWebServicesControllerIdentityCheckListener(new GEAuthWebServicesController.OnGEAuthWebServicesControllerIdentityCheckListener() {
                @Override
                public void success(GEAuthWebServicesController authWebServicesController, ISIIdentityCheck identityCheck) {
                    // The loader is hidden in both the success and the error callback.
                    if(activityInterface != null)
                        activityInterface.showLoader(false);

                    if(identityCheck != null) {
                        // "login" keeps only the returned email, then opens the connect screen.
                        if(identityCheck.getAsk().contentEquals("login")) {
                            ISIAuthDataUtils.setEmail(context, identityCheck.getEmail());

                            if(activityInterface != null)
                                activityInterface.showConnectionConnectFragment();
                        } else if(identityCheck.getAsk().contentEquals("credentials")) {
                            ISIAuthDataUtils.setFirstname(context, identityCheck.getFirstname());
                            ISIAuthDataUtils.setLastname(context, identityCheck.getLastname());
                            ISIAuthDataUtils.setEmail(context, identityCheck.getEmail());
                            ISIAuthDataUtils.setPersonId(context, identityCheck.getPersonId());
                            ISIAuthDataUtils.setHmacId(context, identityCheck.getHmacId());
                            ISIAuthDataUtils.setMobile(context, identityCheck.getMobile());

                            if(activityInterface != null)
                                activityInterface.showConnectionCredentialsFragment();
                        } else if(identityCheck.getAsk().contentEquals("register")) {
                            ISIAuthDataUtils.setFirstname(context, identityCheck.getFirstname());
                            ISIAuthDataUtils.setLastname(context, identityCheck.getLastname());
                            ISIAuthDataUtils.setEmailFromNCDB(context, identityCheck.isEmailFromNCDB());
                            ISIAuthDataUtils.setEmail(context, identityCheck.getEmail());
                            ISIAuthDataUtils.setHmacId(context, identityCheck.getHmacId());
                            ISIAuthDataUtils.setMobile(context, identityCheck.getMobile());

                            if(activityInterface != null)
                                activityInterface.showConnectionRegisterFragment();
                        } else {
                            // An unrecognised ask value and a null response both show the same
                            // retry message.
                            Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void error(GEAuthWebServicesController authWebServicesController, String error) {
                    if(activityInterface != null)
                        activityInterface.showLoader(false);

                    // Error text from the controller is shown to the user as is.
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                }
            });
            // With the email field visible, the typed email is sent. With it hidden and an email
            // saved, the saved one is sent. Otherwise the four-argument call sends no email. For
            // example, flag true with a saved email of "" takes the last branch.
            if(connectionIdentityEmailLayout.getVisibility() == View.VISIBLE)
                authWebServicesController.identityCheck(context, ISIAuthDataUtils.getIsicNumber(context), connectionIdentityFirstnameEditText.getText().toString(), connectionIdentityLastnameEditText.getText().toString(), connectionIdentityEmailEditText.getText().toString());
            else if (ISIAuthDataUtils.getEmail(context).length() > 0)
                authWebServicesController.identityCheck(context, ISIAuthDataUtils.getIsicNumber(context), connectionIdentityFirstnameEditText.getText().toString(), connectionIdentityLastnameEditText.getText().toString(), ISIAuthDataUtils.getEmail(context));
            else
                authWebServicesController.identityCheck(context, ISIAuthDataUtils.getIsicNumber(context), connectionIdentityFirstnameEditText.getText().toString(), connectionIdentityLastnameEditText.getText().toString());
        }
    }
}
