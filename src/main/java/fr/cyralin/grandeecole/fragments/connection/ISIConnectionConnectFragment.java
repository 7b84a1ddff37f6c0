/*
 * Login screen fragment: once the activity exists it finds and styles its views, prefills the
 * stored email, and sends email and password to the auth web service when the user validates. A
 * successful login stores the remember flag, SSO, auth token, password and, when usable, the ISIC
 * number through ISIAuthDataUtils. It then routes on login.getAsk(): "optins" opens the
 * connection-more screen, "end" may offer fingerprint, posts a tracking event and opens home, and
 * anything else shows a retry toast. Navigation and the loader go through an activity interface
 * set from outside, and every use of it is null-checked.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.authentication.ISILogin;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.views.GESwitchView;
import fr.cyralin.grandeecole.webservices.GEAuthWebServicesController;

import org.greenrobot.eventbus.EventBus;

public class ISIConnectionConnectFragment extends Fragment {

    /**
     * Kept from onAttach and cast to Activity and GEMainActivity further down, so the fragment has
     * to be attached to a GEMainActivity for those casts to succeed.
     */
    private Context context;
	/**
	 * May remain null if setActivityInterface is never called; each call through it is guarded, so
	 * loader and navigation are then silently skipped.
	 */
	private GEActivityInterface activityInterface;

    private EditText connectionConnectEmailEditText;
	private EditText connectionConnectPasswordEditText;
	/**
	 * Read only when a login succeeds, to store whether the user wants to be remembered.
	 */
	private GESwitchView connectionConnectMemorizeSwitch;


    /* Public methods                      */
    /* ----------------------------------- */
	public void setActivityInterface(GEActivityInterface activityInterface) {
		this.activityInterface = activityInterface;
    }


    /* Overrided views                     */
    /* ----------------------------------- */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_connection_connect, container, false);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// construct needs getView(), which is available here because onCreateView has already
		// returned the inflated layout.
		construct();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts a "login" screen tracking event on every resume, not just the first display.
        GETrackingEvent event = new GETrackingEvent((GEMainActivity)this.context);
        event.setScreen("login");
        EventBus.getDefault().post(event);
    }


    /* Private methods                     */
    /* ----------------------------------- */
	private void construct() {
        // Without a view there is nothing to bind, and reloadDatas is skipped as well.
        if (getView() == null) { return; }

        // Navigation bar
        GENavigationBarView connectionConnectNavigationBarView = (GENavigationBarView) getView().findViewById(R.id.connectionConnectNavigationBarView);
        connectionConnectNavigationBarView.setOnNavigationBarViewBackListener(view -> backAction());

        // Email
		connectionConnectEmailEditText = (EditText) getView().findViewById(R.id.connectionConnectEmailEditText);
        // The email field gets a light grey fill, while the password field below gets a
        // transparent one; both use 9dp corners and a 1dp separator-coloured stroke.
        GradientDrawable emailDrawable = new GradientDrawable();
        emailDrawable.setColor(ContextCompat.getColor(context, R.color.gray_light));
        emailDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 9));
        emailDrawable.setStroke(GEUtils.getValueFromDP(context, 1), ContextCompat.getColor(context, R.color.separatorColor50));
        connectionConnectEmailEditText.setBackground(emailDrawable);
        // Password
        connectionConnectPasswordEditText = (EditText) getView().findViewById(R.id.connectionConnectPasswordEditText);
        GradientDrawable passwordDrawable = new GradientDrawable();
        passwordDrawable.setColor(Color.TRANSPARENT);
        passwordDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 9));
        passwordDrawable.setStroke(GEUtils.getValueFromDP(context, 1), ContextCompat.getColor(context, R.color.separatorColor50));
        connectionConnectPasswordEditText.setBackground(passwordDrawable);
		// Switch memorize
        connectionConnectMemorizeSwitch = (GESwitchView) getView().findViewById(R.id.connectionConnectMemorizeSwitch);
		// Validate button
        Button validateButton = (Button) getView().findViewById(R.id.connectionConnectValidateButton);
        GradientDrawable validateDrawable = new GradientDrawable();
        validateDrawable.setColor(ContextCompat.getColor(context, R.color.custom_primary));
        validateDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 20));
        validateButton.setBackground(validateDrawable);
        validateButton.setOnClickListener(view -> connectClick());

        // Reload datas
		reloadDatas();
	}

    private void reloadDatas() {
	    // Only the stored email is restored; the password field always starts empty.
	    connectionConnectEmailEditText.setText(ISIAuthDataUtils.getEmail(context));
    }

    private void backAction() {
        GEUtils.hideKeyboard((Activity) this.context);

		if (this.activityInterface != null) {
			this.activityInterface.popFragment();
		}
    }

    private void connectClick() {
		GEUtils.hideKeyboard((Activity) this.context);

        String errorMessage = "";
        // Only the length is checked, so a field holding just spaces passes and is sent as is.
        if (connectionConnectEmailEditText.getText().length() == 0 || connectionConnectPasswordEditText.getText().length() == 0) {
            errorMessage = getString(R.string.tous_les_champs_doivent_etre_renseignes);
        }

        // An empty message means both fields were filled; any non-empty message blocks the
        // request.
        if (errorMessage.length() > 0) {
            Toast.makeText(this.context, errorMessage, Toast.LENGTH_LONG).show();
        } else {
	        // The loader stays on until one of the two callbacks below hides it.
	        if (this.activityInterface != null) { this.activityInterface.showLoader(true); }

            GEAuthWebServicesController authWebServicesController = new GEAuthWebServicesController();
            authWebServicesController.setOnAuthWebServicesControllerLoginListener(new GEAuthWebServicesController.OnGEAuthWebServicesControllerLoginListener() {
				@Override
				public void success(GEAuthWebServicesController authWebServicesController, ISILogin login) {
					if (activityInterface != null) { activityInterface.showLoader(false); }

					if (login != null) {
						// The switch is read when the callback runs, and the stored value is read
						// back just below to decide on the fingerprint prompt.
						ISIAuthDataUtils.setRemember(context, connectionConnectMemorizeSwitch.isOn());
                        ISIAuthDataUtils.setSSO(context, login.getSso());
                        ISIAuthDataUtils.setAuthToken(context, login.getAuthToken());
                        // Taken from the field when the response arrives, not when the request was
                        // sent.
                        ISIAuthDataUtils.setPassword(context, connectionConnectPasswordEditText.getText().toString());

						// Stores the number only if it is non-null, non-empty and not "false" in
						// any letter case: "FALSE" is skipped, "12345" is stored, and a skipped
						// value leaves any earlier stored number unchanged.
						if ((login.getIsicNumber() != null) && (login.getIsicNumber().length() > 0) && (!login.getIsicNumber().toLowerCase().contentEquals("false"))) {
                            ISIAuthDataUtils.setIsicNumber(context, login.getIsicNumber());
                        }

                        // The credentials above are already stored before this branch, so they
                        // persist even when an unknown ask value ends in the retry toast.
                        if (login.getAsk().contentEquals("optins")) {
							if (activityInterface != null) { activityInterface.showConnectionMoreFragment(); }
                        } else if (login.getAsk().contentEquals("end")) {
							if (activityInterface != null) {
                                // The fingerprint prompt is offered only when remember is on;
                                // "{0}" in the prompt text is replaced with the app name.
                                if (ISIAuthDataUtils.getRemember(context)) {
                                    activityInterface.startFingerprint(null, context.getString(R.string.souhaitez_vous_utiliser_la_reconnaissance_par_empreinte).replace("{0}", context.getString(R.string.app_name)), context.getString(R.string.non), context.getString(R.string.oui));
                                }

                                // The login_ok event is posted before home is shown, and only when
                                // an activity interface is present.
                                GETrackingEvent event = new GETrackingEvent((GEMainActivity)context);
                                event.setEvent(true);
                                event.setScreen("connexion");
                                event.setAction("login_ok");
                                EventBus.getDefault().post(event);

								activityInterface.showHomeFragment(true);
							}
						} else {
							Toast.makeText(context, context.getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(context, context.getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void error(GEAuthWebServicesController authWebServicesController, String errorMessage) {
					if (activityInterface != null) { activityInterface.showLoader(false); }

                    // Shows the message supplied by the web service controller unchanged.
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
				}
			});
            // The listener is attached before this call so the result reaches the callbacks above.
            authWebServicesController.login(this.context, connectionConnectEmailEditText.getText().toString(), connectionConnectPasswordEditText.getText().toString());
        }
	}
}
