/*
 * Decides at launch whether to open the home screen or the login screen. construct hides the
 * footer, shows or removes the fullscreen image according to a settings flag, and then branches on
 * GEUtils.isFreemium. In that mode it checks the stored email, password and ISIC number and the
 * remember flags, possibly asking for a fingerprint. Otherwise it logs in again with the stored
 * login and password through GEWebServicesController and stores the returned profile. Home opens
 * through showHome after 1 s, and the login screen opens after 2 s.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.retrofit.GELoginResult;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

/**
 * Splash fragment
 */
public class GESplashFragment extends Fragment {

    /**** ATTRIBUTES ****/

    private Context context;

    /**
     * Set by the host through setActivityInterface; the delayed callbacks check it again when they
     * run, because it may still be null then.
     */
    private GEActivityInterface activityInterface;

    /**** CALLBACKS ****/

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
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        // Binds any ButterKnife-annotated members to the inflated view; the views used below are
        // still looked up by hand.
        ButterKnife.bind(this, view);
        return view;
    }

    /**** METHODS ****/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        construct();
    }

    /**
     * Posts the switch to home on the view with a 1000 ms delay, and does nothing when the view or
     * the interface is missing.
     */
    private void showHome() {
        if (getView() != null && activityInterface != null) {
            getView().postDelayed(() -> activityInterface.showHomeFragment(true), 1000);
        }
    }

    private void construct() {
        if (getView() == null) {
            return;
        }
        if (activityInterface != null) {
            activityInterface.showFooter(false);
        }

        ImageView splashFullscreenImageView = (ImageView) getView().findViewById(R.id.splashFullscreenImageView);
        // R.bool.settings_splash_fullscreen chooses between showing the image (true) and removing
        // it from the layout (false).
        splashFullscreenImageView.setVisibility(getResources().getBoolean(R.bool.settings_splash_fullscreen) ? View.VISIBLE : View.GONE);

        if (GEUtils.isFreemium(context)) {
            boolean isRemember = ISIAuthDataUtils.getRemember(context);
            boolean isRememberForLanguage = ISIAuthDataUtils.getRememberForLanguage(context);

            String email = ISIAuthDataUtils.getEmail(context);
            String password = ISIAuthDataUtils.getPassword(context);
            String isicCard = ISIAuthDataUtils.getIsicNumber(context);

            // All three stored credentials must be non-null and non-empty; if any is missing, the
            // login screen follows after 2000 ms.
            if (email != null && email.length() > 0 && password != null && password.length() > 0 && isicCard != null && isicCard.length() > 0) {
                // isRemember is checked first, so the language flag is only read and cleared when
                // the remember flag is off.
                if (isRemember) {
                    // With the fingerprint setting on, home opens only after a successful scan and
                    // cancelling goes to login; with it off, home opens directly.
                    if (GEDataUtils.getFingerprint(context)) {
                        if (activityInterface != null) {
                            activityInterface.startFingerprint(new GEMainActivity.OnFingerprintListener() {
                                @Override
                                public void success() {
                                    showHome();
                                }

                                @Override
                                public void cancel() {
                                    activityInterface.showLoginFragment();
                                }
                            }, getString(R.string.placez_votre_doigt_sur_le_capteur), getString(R.string.annuler), null);
                        }
                    } else {
                        showHome();
                    }
                } else if (isRememberForLanguage) {
                    // The flag is cleared before going home, so it lets only one launch skip the
                    // login screen.
                    ISIAuthDataUtils.setRememberForLanguage(context, false);
                    showHome();
                } else {
                    getView().postDelayed(() -> {
                        if (activityInterface != null) {
                            activityInterface.showLoginFragment();
                        }
                    }, 2000);
                }
            } else {
                getView().postDelayed(() -> {
                    if (activityInterface != null) {
                        activityInterface.showLoginFragment();
                    }
                }, 2000);
            }
        } else {
            String login = GEDataUtils.getLogin(context);
            String password = GEDataUtils.getPassword(context);
            // This path needs both a stored login and a stored password; otherwise the login
            // screen follows after 2000 ms.
            if (login != null && login.length() > 0 && password != null && password.length() > 0) {
                if (activityInterface != null) {
                    activityInterface.showLoader(true);
                }
                GEWebServicesController webServicesController = new GEWebServicesController();
                webServicesController.setOnWebServicesControllerLoginListener(new GEWebServicesController.OnWebServicesControllerLoginListener() {
                    @Override
                    public void success(GEWebServicesController webServicesController, GELoginResult loginResult) {
                        if (activityInterface != null) {
                            activityInterface.showLoader(false);
                        }
                        // The stored profile is replaced only when the result has a positive id
                        // and non-empty first and last names; home opens either way.
                        if (activityInterface != null && loginResult != null && loginResult.getId() > 0 && loginResult.getFirstname().length() > 0 && loginResult.getLastname().length() > 0) {
                            GEProfileHelper.setProfile(new GEProfile(loginResult));
                        }
                        showHome();
                    }

                    @Override
                    public void error(GEWebServicesController webServicesController) {
                        // On a failed request, home still opens with whatever profile was stored
                        // before, but only when the interface is set.
                        if (activityInterface != null) {
                            activityInterface.showLoader(false);
                            showHome();
                        }
                    }
                });
                webServicesController.login(login, password);
            } else {
                getView().postDelayed(() -> {
                    if (activityInterface != null) {
                        activityInterface.showLoginFragment();
                    }
                }, 2000);
            }
        }
    }

    /**** OVERRIDES OF STANDARD METHODS ****/

    @Override
    public void onResume() {
        // The host must be a GEMainActivity, since the next line casts the context to it to set
        // the status bar colour.
        super.onResume();
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.custom_primary));
    }

}
