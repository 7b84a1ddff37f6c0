/*
 * Signs the user in from an email and password form. onClickConnection checks that both fields are
 * filled, shows the loader and sends the email with the RSA-encrypted password through
 * GEWebServicesController. Its listener either stores the credentials and profile and continues to
 * the terms and home screens, or clears the stored credentials and shows a toast. construct wires
 * the buttons and the Enter key once the activity exists, hides the footer and styles the
 * connection button.
 */
package fr.cyralin.grandeecole.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularTextView;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.retrofit.GELoginResult;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

public class GELoginFragment extends Fragment {
	
	/**
	 * Looked up in construct and read again inside the login callbacks, after the request returns.
	 */
	private GESFProDisplayRegularEditText loginEmailEditText;

	private GESFProDisplayRegularEditText loginPasswordEditText;
	
	private GEActivityInterface activityInterface;
	/**
	 * Set in onAttach and cast to Activity and GEMainActivity, so the host must be a
	 * GEMainActivity or onResume throws ClassCastException.
	 */
	private Context context;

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
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		construct();
	}

	private void construct() {
		if (getView() == null) { return; }
		
		this.loginEmailEditText = getView().findViewById(R.id.loginEmailEditText);
		this.loginPasswordEditText = getView().findViewById(R.id.loginPasswordEditText);
		GESFProDisplayRegularTextView loginConnectionTextView = getView().findViewById(R.id.loginConnectionTextView);
		GESFProDisplayRegularTextView loginForgotPasswordTextView = getView().findViewById(R.id.loginForgotPasswordTextView);
		
		loginConnectionTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickConnection();
			}
		});

		loginForgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickForgotPassword();
			}
		});
		
		// Enter on the password field only hides the keyboard and consumes the key; it does not
		// submit, so signing in still needs a tap on the connection text. Only key-down of Enter
		// is handled; key-up and other keys return false and reach the field as normal.
		this.loginPasswordEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					GEUtils.hideKeyboard(context, loginPasswordEditText);
					return true;
				}
				else { return false; }
			}
		});
		
		if (this.activityInterface != null) {
			this.activityInterface.showFooter(false);
		}
		
		// Builds the connection button background in code: a fill in the primary colour with
		// corners of 4 dp converted to pixels for the screen density.
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(ContextCompat.getColor(this.context, R.color.custom_primary));
		gradientDrawable.setCornerRadius(GEUtils.getValueFromDP(this.context, 4));
		loginConnectionTextView.setBackgroundDrawable(gradientDrawable);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((GEMainActivity) this.context).getWindow().setStatusBarColor(ContextCompat.getColor(this.context, R.color.custom_primary));
	}

	public void onClickForgotPassword() {
		GEUtils.hideKeyboard((Activity) this.context);
		if (this.activityInterface != null) {
			this.activityInterface.showForgotPasswordFragment();
		}
	}
	
	public void onClickConnection() {
		GEUtils.hideKeyboard((Activity) this.context);
		
		// Both checks set the same message, so one toast covers either or both fields being empty;
		// only length is checked, so a single space counts as filled.
		String error = "";
		if (this.loginEmailEditText.getText().length() == 0)
			error = getString(R.string.tous_les_champs_doivent_etre_renseignes);
		
		if (loginPasswordEditText.getText().length() == 0)
			error = getString(R.string.tous_les_champs_doivent_etre_renseignes);
		
		if (error.length() > 0)
			Toast.makeText(this.context, error, Toast.LENGTH_LONG).show();
		else {
			
			if (this.activityInterface != null) {
				this.activityInterface.showLoader(true);
			}
			
			// A fresh controller is made for each attempt, carrying that attempt's listener.
			GEWebServicesController webServicesController = new GEWebServicesController();
			webServicesController.setOnWebServicesControllerLoginListener(new GEWebServicesController.OnWebServicesControllerLoginListener() {
				@Override
				public void success(GEWebServicesController sender, GELoginResult responseContent) {
					
					// A reply counts as a sign-in only with a positive id and non-empty first and
					// last names; anything else is handled like bad credentials. A missing
					// activityInterface also takes this branch, since the navigation below needs
					// it.
					if (activityInterface == null || responseContent == null || responseContent.getId() <= 0 || responseContent.getFirstname().length() <= 0 || responseContent.getLastname().length() <= 0) {
						
						if (activityInterface != null) {
							activityInterface.showLoader(false);
						}
						
						// Clears any stored login and password so a rejected pair is not kept.
						GEDataUtils.removeLogin(context);
						GEDataUtils.removePassword(context);
						Toast.makeText(context, context.getString(R.string.veuillez_verifier_vos_identifiants), Toast.LENGTH_LONG).show();
						return;
					}
					
					// The email is stored as typed; the password is stored encrypted, from a fresh
					// encryptRSAToString call on the current field text.
					GEDataUtils.setLogin(context, loginEmailEditText.getText().toString());
					GEDataUtils.setPassword(context, GEUtils.encryptRSAToString(loginPasswordEditText.getText().toString()));
					GEProfileHelper.setProfile(new GEProfile(responseContent));
					// The loader is left on in this path; nothing here hides it. Home opens once the
					// accepted terms are popped, as the splash opens it for a stored login.
					activityInterface.getUrlWebViews(true, termsConditionsFragment -> getView().post(() -> activityInterface.showHomeFragment(true)));
				}
				
				@Override
				public void error(GEWebServicesController sender) {
					
					if (activityInterface != null) {
						activityInterface.showLoader(false);
					}
					
					// A failed request shows a try-later message instead of the credentials
					// message, but it also clears the stored credentials.
					GEDataUtils.removeLogin(context);
					GEDataUtils.removePassword(context);
					Toast.makeText(context, context.getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
				}
			});
			// Both values are read from the fields at the moment of the tap; the email is sent as
			// typed and the password in its encrypted form.
			webServicesController.login(this.loginEmailEditText.getText().toString(), GEUtils.encryptRSAToString(this.loginPasswordEditText.getText().toString()));
		}
	}
}
