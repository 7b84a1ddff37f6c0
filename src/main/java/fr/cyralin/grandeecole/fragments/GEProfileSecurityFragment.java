/*
 * Lets the signed-in person change their password. onAttach keeps the context, which onResume and
 * the actions cast to the host activity, and onActivityCreated then finds the three password
 * fields and attaches the bar's back and save listeners. Save checks the fields in order, encrypts
 * both passwords and sends them with the profile id through a new GEWebServicesController. Both
 * callbacks hide the loader before looking at the view, and an accepted change stores the new
 * password and closes the screen.
 */
package fr.cyralin.grandeecole.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.retrofit.GEChangePasswordResult;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

/**
 * Changes the password of the school login. The server checks the current password; on success
 * the stored password becomes the new one, so the next start signs in with it.
 */
public class GEProfileSecurityFragment extends Fragment {

    /**
     * Set in onAttach and later cast to Activity and to GEMainActivity, so this screen only works
     * inside GEMainActivity; any other host fails with a ClassCastException in onResume.
     */
    private Context context;
    /**
     * Given by the host through the setter. Every use checks for null, so without it the request
     * is still sent but no loader shows and the screen does not close.
     */
    private GEActivityInterface activityInterface;

    /**
     * The three fields are filled in construct. saveAction reads them, and it can only run through
     * the save listener that construct attaches, so they are set by then.
     */
    private GESFProDisplayRegularEditText profileSecurityCurrentPasswordEditText;
    private GESFProDisplayRegularEditText profileSecurityNewPasswordEditText;
    private GESFProDisplayRegularEditText profileSecurityConfirmationEditText;

    public GEProfileSecurityFragment() {}

    public void setActivityInterface(GEActivityInterface activityInterface) { this.activityInterface = activityInterface; }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_security, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.construct();
    }

    /**
     * Does nothing when there is no view, since the fields below come from the inflated layout.
     */
    private void construct() {
        if (this.getView() == null) {
            return;
        }

        GENavigationBarView profileSecurityNavigationBarView = this.getView().findViewById(R.id.profileSecurityNavigationBarView);

        this.profileSecurityCurrentPasswordEditText = this.getView().findViewById(R.id.profileSecurityCurrentPasswordEditText);
        this.profileSecurityNewPasswordEditText = this.getView().findViewById(R.id.profileSecurityNewPasswordEditText);
        this.profileSecurityConfirmationEditText = this.getView().findViewById(R.id.profileSecurityConfirmationEditText);

        profileSecurityNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        // The bar's save button is the only path into saveAction.
        profileSecurityNavigationBarView.setOnNavigationBarViewSaveListener(new GENavigationBarView.OnNavigationBarViewSaveListener() {
            @Override
            public void save(GENavigationBarView navigationBarView) {
                saveAction();
            }
        });
    }

    /**
     * Runs each time the screen comes back to the front, so the status bar color is set again on
     * every return.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((GEMainActivity)this.context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.custom_primary));
    }

    /**
     * The keyboard is hidden before the pop, so it does not stay open over the previous screen.
     */
    private void backAction() {
        GEUtils.hideKeyboard((Activity) this.context);

        if (this.activityInterface != null) {
            this.activityInterface.popFragment();
        }
    }

    /**
     * The current password is only required here; whether it is right is for the server to say.
     */
    private void saveAction() {
        GEUtils.hideKeyboard((Activity) this.context);

        // The checks run in order and the first failure stops the save. With both fields empty,
        // only the current password message shows.
        if (this.profileSecurityCurrentPasswordEditText.getText().length() == 0) {
            Toast.makeText(this.context, getString(R.string.veuillez_verifier_votre_mot_de_passe_actuel), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.profileSecurityNewPasswordEditText.getText().length() == 0) {
            Toast.makeText(this.context, getString(R.string.veuillez_saisir_votre_nouveau_mot_de_passe), Toast.LENGTH_LONG).show();
            return;
        }
        // An exact comparison, so "abc" and "abc " differ. The new password is known to be
        // non-empty here, so an empty confirmation always fails.
        if (!this.profileSecurityNewPasswordEditText.getText().toString().contentEquals(this.profileSecurityConfirmationEditText.getText().toString())) {
            Toast.makeText(this.context, getString(R.string.veuillez_verifier_la_confirmation_de_votre_nouveau_mot_de_passe), Toast.LENGTH_LONG).show();
            return;
        }

        GEProfile profile = GEProfileHelper.getProfile();

        // Without a profile there is no person id to send, so nothing is sent.
        if (profile == null) {
            Toast.makeText(this.context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
            return;
        }

        // The loader appears only after every local check has passed, and both callbacks below
        // hide it again.
        if (this.activityInterface != null) {
            this.activityInterface.showLoader(true);
        }

        // Encrypted once, as login does: the same value is sent as the new password and, once the
        // server accepts it, stored for the next automatic login.
        final String newPassword = GEUtils.encryptRSAToString(this.profileSecurityNewPasswordEditText.getText().toString());

        // A new controller for each save. Its listener is attached before changePassword starts
        // the request.
        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerChangePasswordListener(new GEWebServicesController.OnWebServicesControllerChangePasswordListener() {
            @Override
            public void success(GEWebServicesController webServicesController, GEChangePasswordResult result) {
                if (activityInterface != null) {
                    activityInterface.showLoader(false);
                }

                // A null result or any value other than "OK" takes the else branch, so nothing is
                // stored.
                if (result != null && result.isOk()) {
                    // Stored even if the screen is already gone, since the server now only
                    // accepts the new password.
                    GEDataUtils.setPassword(context, newPassword);

                    // The password is already stored at this point; only the toast and the pop
                    // depend on the view.
                    if (getView() == null) {
                        return;
                    }

                    Toast.makeText(context, getString(R.string.votre_mot_de_passe_a_ete_modifie), Toast.LENGTH_LONG).show();

                    if (activityInterface != null) {
                        activityInterface.popFragment();
                    }
                } else if (getView() != null) {
                    // The server refused the current password and changed nothing.
                    Toast.makeText(context, getString(R.string.veuillez_verifier_votre_mot_de_passe_actuel), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                if (activityInterface != null) {
                    activityInterface.showLoader(false);
                }

                if (getView() == null) {
                    return;
                }

                Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
            }
        });
        // The current password is encrypted here, at call time, while the new one reuses the value
        // computed above. That way the encrypted value the server receives is the same one that
        // gets stored.
        webServicesController.changePassword(profile.getId(), GEUtils.encryptRSAToString(this.profileSecurityCurrentPasswordEditText.getText().toString()), newPassword);
    }
}
