/*
 * Screen for editing the signed-in user's mobile number and password. onActivityCreated calls
 * construct, which finds the views, gives the fields and the button rounded backgrounds and fills
 * the mobile field from stored auth data. Validating checks the password fields locally, shows the
 * loader and starts UpdateUserTask. That task sends the update with the stored auth token.
 * Afterwards it hides the loader; on success it stores the new password and the returned mobile,
 * then leaves the screen. Each use of the activity interface is null-checked, but context is cast
 * to Activity and GEMainActivity, so the host must be a GEMainActivity.
 */
package fr.cyralin.grandeecole.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEUser;
import fr.cyralin.grandeecole.utils.GEAsyncTask;
import fr.cyralin.grandeecole.utils.GEJSONUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesAPI;

import org.json.JSONObject;

public class GEAccountDetailsFragment extends Fragment {
	/**
	 * Set by the host and may stay null; language setup, the loader and back navigation are then
	 * skipped.
	 */
	private GEActivityInterface activityInterface;
	/**
	 * Stored in onAttach and used for resources, stored auth data and the casts to Activity.
	 */
	private Context context;

	private GENavigationBarView accountDetailsNavigationBarView;
	private EditText accountDetailsMobileEditText;
	private EditText accountDetailsCurrentPasswordEditText;
	private EditText accountDetailsNewPasswordEditText;
	private EditText accountDetailsConfirmationEditText;

	public void setActivityInterface(GEActivityInterface activityInterface) {
		this.activityInterface = activityInterface;
	}

	// LifeCycle

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);

		this.context = context;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (activityInterface != null) {
			activityInterface.initLanguage();
		}
		return inflater.inflate(R.layout.fragment_account_details, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		construct();
	}

	private void construct() {
		// Nothing can be wired without the inflated view.
		if (getView() == null) {
			return;
		}
		if (activityInterface != null) {
			activityInterface.initLanguage();
		}

		accountDetailsNavigationBarView = getView().findViewById(R.id.accountDetailsNavigationBarView);
		accountDetailsMobileEditText = getView().findViewById(R.id.accountDetailsMobileEditText);
		accountDetailsCurrentPasswordEditText = getView().findViewById(R.id.accountDetailsCurrentPasswordEditText);
		accountDetailsNewPasswordEditText = getView().findViewById(R.id.accountDetailsNewPasswordEditText);
		accountDetailsConfirmationEditText = getView().findViewById(R.id.accountDetailsConfirmationEditText);
		Button accountDetailsValidateButton = getView().findViewById(R.id.accountDetailsValidateButton);

		accountDetailsNavigationBarView.setOnNavigationBarViewBackListener((GENavigationBarView view) -> {
			backAction();
		});

		// Each field gets its own drawable: transparent fill, 9 dp corners and a 1 dp outline in
		// the separator colour.
		GradientDrawable mobileGradient = new GradientDrawable();
		mobileGradient.setColor(Color.TRANSPARENT);
		mobileGradient.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
		mobileGradient.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
		accountDetailsMobileEditText.setBackground(mobileGradient);

		GradientDrawable currentPasswordGradient = new GradientDrawable();
		currentPasswordGradient.setColor(Color.TRANSPARENT);
		currentPasswordGradient.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
		currentPasswordGradient.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
		accountDetailsCurrentPasswordEditText.setBackground(currentPasswordGradient);

		GradientDrawable newPasswordGradient = new GradientDrawable();
		newPasswordGradient.setColor(Color.TRANSPARENT);
		newPasswordGradient.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
		newPasswordGradient.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
		accountDetailsNewPasswordEditText.setBackground(newPasswordGradient);

		GradientDrawable confirmationGradient = new GradientDrawable();
		confirmationGradient.setColor(Color.TRANSPARENT);
		confirmationGradient.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
		confirmationGradient.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
		accountDetailsConfirmationEditText.setBackground(confirmationGradient);

		// The button gets a filled background in the primary colour with 20 dp corners.
		GradientDrawable validateGradient = new GradientDrawable();
		validateGradient.setColor(ContextCompat.getColor(this.context, R.color.custom_primary));
		validateGradient.setCornerRadius(GEUtils.getValueFromDP(this.context, 20));
		accountDetailsValidateButton.setBackground(validateGradient);

		accountDetailsValidateButton.setOnClickListener((View view) -> {
			validateAction();
		});

		reloadDatas();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activityInterface != null) {
			activityInterface.initLanguage();
		}
		((GEMainActivity) this.context).getWindow().setStatusBarColor(ContextCompat.getColor(this.context, R.color.custom_primary));
	}

	private void reloadDatas() {
		String navigationBarTitle = accountDetailsNavigationBarView.getTitle();
		// Line breaks in the title become spaces, so "A\nB" shows as "A B".
		accountDetailsNavigationBarView.setTitle(navigationBarTitle.replace("\n", " "));
		accountDetailsMobileEditText.setText(ISIAuthDataUtils.getMobile(this.context));
	}

	/**
	 * Updates the stored mobile from the person_mobile field of the server's answer. A null object
	 * is ignored, and an empty value keeps the stored mobile.
	 */
	private void refreshUser(JSONObject userJSONObject) {
		if (userJSONObject == null){
			return;
		}
		String mobile = GEJSONUtils.getStringValue(userJSONObject, "person_mobile");
		if (mobile.length() > 0) {
			ISIAuthDataUtils.setMobile(this.context, mobile);
		}
	}

	// Actions

	private void backAction() {
		// The keyboard is hidden before the fragment is popped.
		GEUtils.hideKeyboard((Activity) this.context);
		if (activityInterface != null) {
			activityInterface.popFragment();
		}
	}

	private void validateAction() {
		GEUtils.hideKeyboard((Activity) this.context);

		// Password checks run only if any of the three password fields has text; with all three
		// empty, only the mobile is sent. Example: the current password matches, the new one is
		// "abc" and the confirmation is "abd", which gives the confirmation toast and no request.
		if (accountDetailsCurrentPasswordEditText.getText().length() > 0 || accountDetailsNewPasswordEditText.getText().length() > 0 || accountDetailsConfirmationEditText.getText().length() > 0) {
			// The current password is checked against the locally stored one, not by the server.
			if (ISIAuthDataUtils.getPassword(this.context).contentEquals(accountDetailsCurrentPasswordEditText.getText().toString())) {
				if (accountDetailsNewPasswordEditText.getText().length() == 0) {
					Toast.makeText(this.context, getString(R.string.veuillez_saisir_votre_nouveau_mot_de_passe), Toast.LENGTH_LONG).show();
					return;
				}
				if (!accountDetailsNewPasswordEditText.getText().toString().contentEquals(accountDetailsConfirmationEditText.getText().toString())) {
					Toast.makeText(this.context, getString(R.string.veuillez_verifier_la_confirmation_de_votre_nouveau_mot_de_passe), Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				Toast.makeText(this.context, getString(R.string.veuillez_verifier_votre_mot_de_passe_actuel), Toast.LENGTH_LONG).show();
				return;
			}
		}

		if (activityInterface != null) {
			activityInterface.showLoader(true);
		}

		UpdateUserTask updateUserTask = new UpdateUserTask();
		updateUserTask.setMobile(accountDetailsMobileEditText.getText().toString());
		// Uses the same condition as above, so newPassword stays "" when no password field was
		// filled. onPostExecute relies on that empty value.
		if (accountDetailsCurrentPasswordEditText.getText().length() > 0 || accountDetailsNewPasswordEditText.getText().length() > 0 || accountDetailsConfirmationEditText.getText().length() > 0) {
			updateUserTask.setNewPassword(accountDetailsNewPasswordEditText.getText().toString());
		}
		updateUserTask.startTask();
	}

	// Update User

	@SuppressLint("StaticFieldLeak")
	class UpdateUserTask extends GEAsyncTask {
		/**
		 * Both default to "", so an unset value is sent as empty rather than null.
		 */
		private String mobile = "";
		private String newPassword = "";

		/**
		 * Stays null when the request throws or returns nothing; onPostExecute treats null as
		 * failure.
		 */
		private JSONObject userResult;

		private void setMobile(String mobile) {
			this.mobile = mobile;
		}

		private void setNewPassword(String newPassword) {
			this.newPassword = newPassword;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				GEUser geUser = new GEUser();
				geUser.setMobile(mobile);
				geUser.setNewPassword(newPassword);
				userResult = GEWebServicesAPI.updateUser(geUser, ISIAuthDataUtils.getAuthToken(context));
			} catch (Exception e) {
				// Any exception is only logged, leaving userResult null, so the user sees the
				// retry toast.
				Log.d("GEAccountDetailFragment", "Error UpdateUserTask : " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (activityInterface != null) {
				// The loader is hidden before the view check, so it goes away even if the
				// fragment's view no longer exists.
				activityInterface.showLoader(false);
			}

			// Without a view, nothing is stored locally and no message is shown.
			if (getView() == null) {
				return;
			}
			if (userResult == null) {
				Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
			} else {
				// Keep the stored password when only the mobile was changed
				if (newPassword.length() > 0) {
					ISIAuthDataUtils.setPassword(context, newPassword);
				}

				// User refresh data
				refreshUser(userResult);

				// The screen closes only on success; after a failure the typed values stay in
				// place for another try.
				backAction();
			}
		}
	}
}
