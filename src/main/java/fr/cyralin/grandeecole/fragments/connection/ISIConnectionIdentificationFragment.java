/*
 * Runs the first login step: the user types an identifier, and a pre-authentication web call
 * decides which screen comes next. The view is styled in construct(), which runs once the context
 * has been captured in onAttach and the layout inflated. connectClick() validates the field and
 * sends the request. Its success callback reads the returned "ask" value, saves the matching
 * fields through ISIAuthDataUtils for later steps, and asks the host interface to show the next
 * fragment. All navigation, loader and footer changes go through the injected GEActivityInterface,
 * and each of those calls is skipped when that interface is null.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.authentication.ISIPreAuthentication;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.webservices.GEAuthWebServicesController;

import org.greenrobot.eventbus.EventBus;

public class ISIConnectionIdentificationFragment extends Fragment {

    /**
     * Set by the caller through setActivityInterface. Every use is null-checked, so without it the
     * screen still sends requests but never shows a loader or moves to another fragment.
     */
    private GEActivityInterface activityInterface;
    /**
     * Captured in onAttach and later cast to Activity and to GEMainActivity, so the host must be a
     * GEMainActivity or those casts throw ClassCastException.
     */
    private Context context;
    /**
     * Kept as a field because connectClick both reads it and may rewrite its text before sending.
     */
    private EditText connectionIdentificationIdentifiantEditText;

    public ISIConnectionIdentificationFragment() {}

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection_identification, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // construct() is called here because by now onCreateView has produced the view it searches
        // and onAttach has set the context it uses for colours and dp conversion.
        construct();
    }

    private void construct() {
        // Without an inflated view there is nothing to bind, so setup is skipped entirely,
        // including the click listener.
        if(getView() == null)
            return;

        TextView connectionIdentificationTitleTextView = getView().findViewById(R.id.connectionIdentificationTitleTextView);
        TextView connectionIdentificationMessageTextView = getView().findViewById(R.id.connectionIdentificationMessageTextView);
        TextView connectionIdentificationEditTextTitleTextView = getView().findViewById(R.id.connectionIdentificationEditTextTitleTextView);
        // A single boolean resource shows or hides all three explanatory text views together.
        if (getResources().getBoolean(R.bool.settings_login_messages_enabled)) {
            connectionIdentificationTitleTextView.setVisibility(View.VISIBLE);
            connectionIdentificationMessageTextView.setVisibility(View.VISIBLE);
            connectionIdentificationEditTextTitleTextView.setVisibility(View.VISIBLE);
        } else {
            connectionIdentificationTitleTextView.setVisibility(View.GONE);
            connectionIdentificationMessageTextView.setVisibility(View.GONE);
            connectionIdentificationEditTextTitleTextView.setVisibility(View.GONE);
        }

        connectionIdentificationIdentifiantEditText = getView().findViewById(R.id.connectionIdentificationIdentifiantEditText);
        GradientDrawable connectionIdentificationIdentifiantDrawable = new GradientDrawable();
        connectionIdentificationIdentifiantDrawable.setColor(Color.WHITE);
        // Corner radius and stroke width are given in dp and converted to pixels for this context,
        // here 9dp and 1dp.
        connectionIdentificationIdentifiantDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 9));
        connectionIdentificationIdentifiantDrawable.setStroke(GEUtils.getValueFromDP(context, 1), ContextCompat.getColor(context, R.color.separatorColor50));
        connectionIdentificationIdentifiantEditText.setBackground(connectionIdentificationIdentifiantDrawable);

        Button connectionIdentificationConnectButton = getView().findViewById(R.id.connectionIdentificationConnectButton);
        GradientDrawable connectionIdentificationConnectDrawable = new GradientDrawable();
        connectionIdentificationConnectDrawable.setColor(ContextCompat.getColor(context, R.color.custom_primary));
        connectionIdentificationConnectDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 20));
        connectionIdentificationConnectButton.setBackground(connectionIdentificationConnectDrawable);
        connectionIdentificationConnectButton.setOnClickListener((v) -> connectClick());

        // Hides the host's footer while this screen is displayed.
        if(activityInterface != null)
            activityInterface.showFooter(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tags the screen as "connexion" on the default EventBus each time the fragment resumes.
        GETrackingEvent trackingEvent = new GETrackingEvent((GEMainActivity) context);
        trackingEvent.setScreen("connexion");
        EventBus.getDefault().post(trackingEvent);
    }

    private void connectClick() {
        GEUtils.hideKeyboard((Activity) context);

        // User data is cleared before validation, so even an empty submission clears it.
        if (activityInterface != null)
            activityInterface.removeUserDatas();

        // An empty string means the input is valid. The only check is that the identifier field is
        // non-empty.
        String error = "";
        if(connectionIdentificationIdentifiantEditText.getText().length() == 0)
            error = getString(R.string.tous_les_champs_doivent_etre_renseignes);

        if(error.length() > 0) {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        } else {
            // Input that is not an email is uppercased in the field itself; for example "ab12"
            // becomes "AB12", and that uppercased text is what the request later reads.
            if (!GEUtils.isValidEmailAddress(connectionIdentificationIdentifiantEditText.getText().toString()))
                connectionIdentificationIdentifiantEditText.setText(connectionIdentificationIdentifiantEditText.getText().toString().toUpperCase());

            if (activityInterface != null)
                activityInterface.showLoader(true);

            GEAuthWebServicesController authWebServicesController = new GEAuthWebServicesController();
            authWebServicesController.setOnAuthWebServicesControllerPreAuthenticationListener(new GEAuthWebServicesController.OnGEAuthWebServicesControllerPreAuthenticationListener() {
                @Override
                public void success(GEAuthWebServicesController authWebServicesController, ISIPreAuthentication preAuthentication) {
                    // The loader is turned off in both callbacks, so it never stays visible after
                    // a response.
                    if (activityInterface != null)
                        activityInterface.showLoader(false);

                    if (preAuthentication != null) {
                        // "login" stores the ISIC number, the email and the NCDB flag, then opens
                        // the connect screen.
                        if (preAuthentication.getAsk().contentEquals("login")) {
                            ISIAuthDataUtils.setIsicNumber(context, preAuthentication.getIsicNumber());
                            ISIAuthDataUtils.setEmail(context, preAuthentication.getEmail());
                            ISIAuthDataUtils.setEmailFromNCDB(context, preAuthentication.isEmailIsFromNCDB());

                            if (activityInterface != null)
                                activityInterface.showConnectionConnectFragment();
                        } else if (preAuthentication.getAsk().contentEquals("isicnumber")) {
                            ISIAuthDataUtils.setEmail(context, preAuthentication.getEmail());

                            if (activityInterface != null)
                                activityInterface.showConnectionIsicNumberFragment();
                        } else if (preAuthentication.getAsk().contentEquals("identity")) {
                            ISIAuthDataUtils.setIsicNumber(context, preAuthentication.getIsicNumber());
                            ISIAuthDataUtils.setEmail(context, preAuthentication.getEmail());
                            ISIAuthDataUtils.setEmailFromNCDB(context, preAuthentication.isEmailIsFromNCDB());

                            if (activityInterface != null) {
                                activityInterface.showConnectionIdentityFragment();
                            }
                        } else {
                            // Any other ask value, and a null response, both lead to the same
                            // generic retry message.
                            Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void error(GEAuthWebServicesController authWebServicesController, String error) {
                    if (activityInterface != null)
                        activityInterface.showLoader(false);

                    // The controller's error text is shown to the user unchanged.
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                }
            });
            // The request is sent only after the listener is registered, so the callbacks are in
            // place before it starts.
            authWebServicesController.preAuthentication(context, connectionIdentificationIdentifiantEditText.getText().toString());
        }
    }
}
