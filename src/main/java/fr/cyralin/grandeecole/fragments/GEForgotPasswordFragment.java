/*
 * Binds the back bar, send button and login field in construct(), which runs once the host
 * activity exists, then sends one request per tap through a new GEWebServicesController whose
 * listener reports back to this fragment. The context kept in onAttach is the host activity, cast
 * to Activity for hiding the keyboard and to GEMainActivity in onResume, so the fragment must be
 * hosted by a GEMainActivity. The activity interface is optional: when it was never set, the
 * loader and the return to the previous screen are skipped, while toasts still show.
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

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularTextView;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.retrofit.GEForgotPasswordResult;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

/**
 * Forgot password screen, opened from the login screen. It asks the server to reset the password
 * of the typed login and, once the reset is recorded, goes back to the login screen.
 */
public class GEForgotPasswordFragment extends Fragment {
	
	private GESFProDisplayRegularEditText forgotPasswordEmailEditText;
	
	/**
	 * Given by whoever adds the fragment through setActivityInterface; every use below checks it
	 * for null first.
	 */
	private GEActivityInterface activityInterface;
	private Context context;

	public GEForgotPasswordFragment() {}

	public void setActivityInterface(GEActivityInterface activityInterface) {
		this.activityInterface = activityInterface;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for the fragment's whole life; construct, both listeners, onResume and the keyboard
		// calls all read it.
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_forgot_password, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		construct();
	}

	private void construct() {
		// Nothing to bind when no view was inflated.
		if (getView() == null) { return; }
		
		GENavigationBarView forgotPasswordNavigationBarView = getView().findViewById(R.id.forgotPasswordNavigationBarView);
		this.forgotPasswordEmailEditText = getView().findViewById(R.id.forgotPasswordEmailEditText);
		GESFProDisplayRegularTextView forgotPasswordSendTextView = getView().findViewById(R.id.forgotPasswordSendTextView);
		
		forgotPasswordNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
			@Override
			public void back(GENavigationBarView navigationBarView) {
				backAction();
			}
		});
		
		forgotPasswordSendTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSend();
			}
		});
		
		this.forgotPasswordEmailEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// As in the login's password field, Enter only hides the keyboard; it does not
				// send. Only the key-down event is consumed.
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					GEUtils.hideKeyboard(context, forgotPasswordEmailEditText);
					return true;
				}
				else { return false; }
			}
		});
		
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(ContextCompat.getColor(this.context, R.color.custom_primary));
		// Rounded corners of 4 dp, converted to pixels by GEUtils before they are applied.
		gradientDrawable.setCornerRadius(GEUtils.getValueFromDP(this.context, 4));
		forgotPasswordSendTextView.setBackground(gradientDrawable);
	}
	
	/**
	 * The status bar color belongs to the whole window, so it is set again each time this screen
	 * comes back to the front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((GEMainActivity) this.context).getWindow().setStatusBarColor(ContextCompat.getColor(this.context, R.color.custom_primary));
	}

	private void backAction() {
		// The keyboard is hidden before popping, so it does not stay open over the screen below.
		GEUtils.hideKeyboard((Activity) this.context);
		if (this.activityInterface != null) {
			this.activityInterface.popFragment();
		}
	}
	
	public void onClickSend() {
		GEUtils.hideKeyboard((Activity) this.context);
		
		// Only emptiness is checked: a login made of spaces passes and is left for the server to
		// refuse.
		if (this.forgotPasswordEmailEditText.getText().length() == 0) {
			Toast.makeText(this.context, getString(R.string.tous_les_champs_doivent_etre_renseignes), Toast.LENGTH_LONG).show();
			return;
		}
		
		if (this.activityInterface != null) {
			// Both listener methods hide this loader as their first step, before the view check,
			// so it is cleared even when the screen is already gone.
			this.activityInterface.showLoader(true);
		}
		
		// A new controller for each send; its listener is attached before forgotPassword is
		// called, so the answer has somewhere to go.
		GEWebServicesController webServicesController = new GEWebServicesController();
		webServicesController.setOnWebServicesControllerForgotPasswordListener(new GEWebServicesController.OnWebServicesControllerForgotPasswordListener() {
			@Override
			public void success(GEWebServicesController sender, GEForgotPasswordResult responseContent) {
				
				if (activityInterface != null) {
					activityInterface.showLoader(false);
				}
				
				// The answer came after the screen was gone: there is nothing left to tell.
				if (getView() == null) {
					return;
				}
				
				// A null body is handled like "KO", as a login the server does not know.
				if (responseContent != null && responseContent.isOk()) {
					Toast.makeText(context, getString(R.string.un_email_de_reinitialisation_vous_a_ete_envoye), Toast.LENGTH_LONG).show();
					// Back to the login screen, which opened this one.
					if (activityInterface != null) {
						activityInterface.popFragment();
					}
				}
				else {
					// The server knows no account with this login; the screen stays open so the
					// login can be corrected.
					Toast.makeText(context, getString(R.string.aucun_compte_ne_correspond_a_cet_identifiant), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void error(GEWebServicesController sender) {
				
				if (activityInterface != null) {
					activityInterface.showLoader(false);
				}
				
				// As in success(), no toast once the view is gone.
				if (getView() == null) {
					return;
				}
				
				// Reached on a transport error, a non-2xx status or an unreadable body; the screen
				// stays open so the user can send again.
				Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
			}
		});
		// The login is sent as typed.
		webServicesController.forgotPassword(this.forgotPasswordEmailEditText.getText().toString());
	}
}
