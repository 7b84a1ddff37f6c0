/*
 * Credentials screen fragment where the user sets email, mobile and password and accepts the
 * terms. It prefills the stored email, locking and greying the field when one exists, and the
 * stored mobile. Opening the terms screen turns the conditions switch on when that screen calls
 * back. On validate it checks that the required fields are filled and the terms accepted, then
 * sends credentialsChose with stored identity data plus the form values. On success it stores SSO,
 * person id, token, email, mobile and password; only an "end" answer then leads to the fingerprint
 * prompt, a register_ok tracking event and the home screen, while any other answer shows a retry
 * toast.
 */
package fr.cyralin.grandeecole.fragments.connection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.authentication.ISICredentialsChose;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.views.GESwitchView;
import fr.cyralin.grandeecole.webservices.GEAuthWebServicesController;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

public class ISIConnectionCredentialsFragment extends Fragment {

	/**
	 * Kept from onAttach and later cast to Activity and GEMainActivity, so the host must be a
	 * GEMainActivity for those casts to work.
	 */
	private Context context;
	/**
	 * Set from outside and possibly null; each use below is guarded, so loader and navigation
	 * calls are then skipped.
	 */
	private GEActivityInterface activityInterface;

    private EditText connectionCredentialsEmailEditText;
    private RelativeLayout connectionCredentialsEmailInfoLayout;
	private TextView connectionCredentialsEmailInfoTextView;
    private EditText connectionCredentialsMobileEditText;
	private EditText connectionCredentialsPasswordEditText;
	private EditText connectionCredentialsConfirmationEditText;
	/**
	 * Sent to the web service as an int, 1 when on and 0 when off.
	 */
	private GESwitchView connectionCredentialsDealsSwitch;
	/**
	 * Must be on before validateClick sends anything; showConditionsAction can also switch it on.
	 */
	private GESwitchView connectionCredentialsConditionsSwitch;
	private TextView connectionCredentialsConditionsTextView;


    /* Public methods                      */
    /* ----------------------------------- */
	public void setActivityInterface(GEActivityInterface activityInterface) {
		this.activityInterface = activityInterface;
    }


    /* Overrided views                     */
    /* ----------------------------------- */
    @Override
    public void onAttach(@Nonnull Context context) {
        super.onAttach(context);

        this.context = context;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection_credentials, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        construct();
    }


    /* Private methods                     */
    /* ----------------------------------- */
	private void construct() {
        // Without a view nothing is bound, and reloadDatas is not reached.
        if (getView() == null) { return; }

        // Navigation bar
        GENavigationBarView connectionCredentialsNavigationBarView = (GENavigationBarView) getView().findViewById(R.id.connectionCredentialsNavigationBarView);
        connectionCredentialsNavigationBarView.setOnNavigationBarViewBackListener(view -> backAction());

        // Email
		connectionCredentialsEmailEditText = (EditText) getView().findViewById(R.id.connectionCredentialsEmailEditText);
		GradientDrawable emailDrawable = new GradientDrawable();
		// Starts transparent and editable-looking; reloadDatas may swap this for the grey locked
		// style when an email is already stored.
		emailDrawable.setColor(Color.TRANSPARENT);
		emailDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 9));
		emailDrawable.setStroke(GEUtils.getValueFromDP(context, 1), ContextCompat.getColor(context, R.color.separatorColor50));
		connectionCredentialsEmailEditText.setBackground(emailDrawable);
		connectionCredentialsEmailInfoLayout = (RelativeLayout) getView().findViewById(R.id.connectionCredentialsEmailInfoLayout);
		connectionCredentialsEmailInfoTextView = (TextView) getView().findViewById(R.id.connectionCredentialsEmailInfoTextView);
        // Mobile
		connectionCredentialsMobileEditText = (EditText) getView().findViewById(R.id.connectionCredentialsMobileEditText);
		GradientDrawable mobileDrawable = new GradientDrawable();
		mobileDrawable.setColor(Color.TRANSPARENT);
		mobileDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 9));
		mobileDrawable.setStroke(GEUtils.getValueFromDP(context, 1), ContextCompat.getColor(context, R.color.separatorColor50));
		connectionCredentialsMobileEditText.setBackground(mobileDrawable);
		// Password
        connectionCredentialsPasswordEditText = (EditText) getView().findViewById(R.id.connectionCredentialsPasswordEditText);
		GradientDrawable passwordDrawable = new GradientDrawable();
		passwordDrawable.setColor(Color.TRANSPARENT);
		passwordDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 9));
		passwordDrawable.setStroke(GEUtils.getValueFromDP(context, 1), ContextCompat.getColor(context, R.color.separatorColor50));
		connectionCredentialsPasswordEditText.setBackground(passwordDrawable);
		// Confirmation
		connectionCredentialsConfirmationEditText = (EditText) getView().findViewById(R.id.connectionCredentialsConfirmationEditText);
		GradientDrawable confirmationDrawable = new GradientDrawable();
		confirmationDrawable.setColor(Color.TRANSPARENT);
		confirmationDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 9));
		confirmationDrawable.setStroke(GEUtils.getValueFromDP(context, 1), ContextCompat.getColor(context, R.color.separatorColor50));
		connectionCredentialsConfirmationEditText.setBackground(confirmationDrawable);
		// Deals
		connectionCredentialsDealsSwitch = (GESwitchView) getView().findViewById(R.id.connectionCredentialsDealsSwitch);
		// Conditions
		connectionCredentialsConditionsSwitch = (GESwitchView) getView().findViewById(R.id.connectionCredentialsConditionsSwitch);
		LinearLayout connectionCredentialsConditionsTextLayout = (LinearLayout) getView().findViewById(R.id.connectionCredentialsConditionsTextLayout);
		// The whole text layout, not only the text view, opens the terms screen when tapped.
		connectionCredentialsConditionsTextLayout.setOnClickListener(view -> showConditionsAction());
		connectionCredentialsConditionsTextView = (TextView) getView().findViewById(R.id.connectionCredentialsConditionsTextView);
		// Validate button
        Button validateButton = (Button) getView().findViewById(R.id.connectionCredentialsValidateButton);
        GradientDrawable validateDrawable = new GradientDrawable();
        validateDrawable.setColor(ContextCompat.getColor(context, R.color.custom_primary));
        validateDrawable.setCornerRadius(GEUtils.getValueFromDP(context, 20));
        validateButton.setBackground(validateDrawable);
        validateButton.setOnClickListener(view -> validateClick());

		// Reload datas
		reloadDatas();
	}

	private void reloadDatas() {
		// Prepends six spaces to whatever text the view holds, so each call adds six more; in the
		// shown code it runs once per construct.
		connectionCredentialsEmailInfoTextView.setText("      " + connectionCredentialsEmailInfoTextView.getText().toString());

		String email = ISIAuthDataUtils.getEmail(context);
		// A null or empty stored email leads to the editable branch instead.
		if ((email != null) && (email.length() > 0)) {
			// Prefilled email is shown greyed out and can't be edited
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(ContextCompat.getColor(context, R.color.gray_light));
			drawable.setCornerRadius(GEUtils.getValueFromDP(context, 9));
			drawable.setStroke(GEUtils.getValueFromDP(context, 1), ContextCompat.getColor(context, R.color.separatorColor50));
			connectionCredentialsEmailEditText.setBackground(drawable);
			connectionCredentialsEmailEditText.setClickable(false);
			connectionCredentialsEmailEditText.setFocusable(false);
			connectionCredentialsEmailEditText.setText(email);
			// The info row appears only when ISIAuthDataUtils.getEmailFromNCDB reports true;
			// otherwise it stays hidden even though the email is locked.
			connectionCredentialsEmailInfoLayout.setVisibility((ISIAuthDataUtils.getEmailFromNCDB(context) ? View.VISIBLE : View.GONE));
		} else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.TRANSPARENT);
            drawable.setCornerRadius(GEUtils.getValueFromDP(context, 9));
            drawable.setStroke(GEUtils.getValueFromDP(context, 1), ContextCompat.getColor(context, R.color.separatorColor50));
            connectionCredentialsEmailEditText.setBackground(drawable);
            connectionCredentialsEmailEditText.setClickable(true);
            connectionCredentialsEmailEditText.setFocusable(true);
            // Clears any text so the user types the email from scratch.
            connectionCredentialsEmailEditText.setText("");
            connectionCredentialsEmailInfoLayout.setVisibility(View.GONE);
        }

		// The mobile is prefilled in both cases and stays editable.
		connectionCredentialsMobileEditText.setText(ISIAuthDataUtils.getMobile(context));
        // Wraps the current text in <u> tags so Html.fromHtml renders it underlined; the text is
        // parsed as HTML, not shown literally.
        connectionCredentialsConditionsTextView.setText(Html.fromHtml("<u>" + connectionCredentialsConditionsTextView.getText().toString() + "</u>"));
	}

	private void backAction() {
	    GEUtils.hideKeyboard((Activity) this.context);

		if (this.activityInterface != null) {
			this.activityInterface.popFragment();
		}
	}

	private void showConditionsAction() {
	    if (this.activityInterface != null) {
	        // The terms screen's callback only switches conditions on; nothing here switches it
	        // off again.
	        this.activityInterface.showTermsConditionsFragment(true, (GETermsConditionsFragment termsConditionsFragment) -> connectionCredentialsConditionsSwitch.setOn(true));
        }
	}

	private void validateClick() {
		GEUtils.hideKeyboard((Activity) this.context);

		// Stays empty when all checks pass; any message blocks the request.
		String errorMessage = "";

		// Mobile is optional, and the password and confirmation are only checked for presence
		// before both are sent to the service.
		if ((this.connectionCredentialsEmailEditText.getText().length() == 0) || (this.connectionCredentialsPasswordEditText.getText().length() == 0) || (this.connectionCredentialsConfirmationEditText.getText().length() == 0)) {
            errorMessage = this.getString(R.string.tous_les_champs_doivent_etre_renseignes);
		} else if (!this.connectionCredentialsConditionsSwitch.isOn()) {
            errorMessage = this.getString(R.string.vous_devez_valider_les_conditions_generales_d_utilisation);
		}

		if (errorMessage.length() > 0) {
			Toast.makeText(this.context, errorMessage, Toast.LENGTH_LONG).show();
		} else {
			// Both callbacks hide the loader before anything else.
			if (this.activityInterface != null) { this.activityInterface.showLoader(true); }

            GEAuthWebServicesController authWebServicesController = new GEAuthWebServicesController();
            authWebServicesController.setOnAuthWebServicesControllerCredentialsChoseListener(new GEAuthWebServicesController.OnGEAuthWebServicesControllerCredentialsChoseListener() {
				@Override
				public void success(GEAuthWebServicesController authWebServicesController, ISICredentialsChose credentialsChose) {
					if (activityInterface != null) { activityInterface.showLoader(false); }

					if (credentialsChose != null) {
                        // The returned SSO, person id and token are stored first and overwrite
                        // earlier values.
                        ISIAuthDataUtils.setSSO(context, credentialsChose.getSso());
                        ISIAuthDataUtils.setPersonId(context, credentialsChose.getPersonId());
                        ISIAuthDataUtils.setAuthToken(context, credentialsChose.getAuthToken());

						// Email, mobile and password are taken from the fields when the response
						// arrives and are stored even if the ask value below is not "end".
						ISIAuthDataUtils.setEmail(context, connectionCredentialsEmailEditText.getText().toString());
						ISIAuthDataUtils.setMobile(context, connectionCredentialsMobileEditText.getText().toString());
                        ISIAuthDataUtils.setPassword(context, connectionCredentialsPasswordEditText.getText().toString());

						// Only "end" completes registration; any other value gives the retry toast
						// while the data above stays stored.
						if (credentialsChose.getAsk().contentEquals("end")) {
						    // This screen never writes the remember flag, so the prompt depends on
						    // a value stored earlier.
						    if (activityInterface != null && ISIAuthDataUtils.getRemember(context)) {
						        activityInterface.startFingerprint(null, context.getString(R.string.souhaitez_vous_utiliser_la_reconnaissance_par_empreinte).replace("{0}", context.getString(R.string.app_name)), context.getString(R.string.non), context.getString(R.string.oui));
                            }

                            // Unlike the login screen, this event is posted even when no activity
                            // interface is set.
                            GETrackingEvent event = new GETrackingEvent((GEMainActivity)context);
                            event.setEvent(true);
                            event.setScreen("register");
                            event.setAction("register_ok");
                            EventBus.getDefault().post(event);

                            if (activityInterface != null) { activityInterface.showHomeFragment(true); }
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

					Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
				}
			});
			authWebServicesController.credentialsChose(this.context, ISIAuthDataUtils.getIsicNumber(this.context), ISIAuthDataUtils.getFirstname(this.context), ISIAuthDataUtils.getLastname(this.context), this.connectionCredentialsEmailEditText.getText().toString(), ISIAuthDataUtils.getHmacId(this.context), this.connectionCredentialsMobileEditText.getText().toString(), this.connectionCredentialsPasswordEditText.getText().toString(), this.connectionCredentialsConfirmationEditText.getText().toString(), (connectionCredentialsDealsSwitch.isOn() ? 1 : 0), connectionCredentialsConditionsSwitch.isOn(), ISIAuthDataUtils.getPersonId(this.context));
		}
	}
}
