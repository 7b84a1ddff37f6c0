/*
 * Declares the actions a host screen offers to the rest of the app: popping fragments, fetching
 * web-view URLs, toggling a loader, showing or hiding the keyboard, setting up the language,
 * updating the footer, menu and photo, clearing user data and disconnecting, prompting for a
 * fingerprint, and opening each screen. It holds no state and fixes no call order. Every method
 * returns void, so any outcome can only come back through the listener types it names,
 * GEMainActivity.OnFingerprintListener and
 * GETermsConditionsFragment.OnTermsConditionsFragmentListener.
 */
package fr.cyralin.grandeecole.interfaces;

import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.sdk.android.ISReduction;

public interface GEActivityInterface {

    /* POP FRAGMENT */

    void popFragment();

    /* URL WEBVIEW */

    void getUrlWebViews();
    /**
     * The three getUrlWebViews overloads let a caller pass nothing, a loader flag, or a flag plus
     * a terms-conditions listener; the interface itself sets no defaults for the arguments a
     * caller leaves out.
     */
    void getUrlWebViews(boolean isLoader);
    void getUrlWebViews(boolean isLoader, GETermsConditionsFragment.OnTermsConditionsFragmentListener listener);

    /* LOADER */

    void showLoader(boolean show);

    /* KEYBOARD */

    void hideKeyboard();
    void showKeyboard();

    /* LANGUAGE */

    void initLanguage();

    /* MAIN */

    // update
    void showFooter(boolean show);
    void reloadMenu();
    void reloadPhoto();
    // disconnect
    void removeUserDatas();
    void restart();
    void disconnect();
    // menu
    void openMenu();
    void closeMenu();
    // fingerprint
    void startFingerprint(GEMainActivity.OnFingerprintListener onFingerprintListener, String message, String leftButtonTitle, String rightButtonTitle);

    /* FRAGMENTS */

    // home fragment
    void showHomeFragment(boolean defaultHome);
    // menu fragment
    void showEssecCardFragment();
    void showDiscountsFragment();
    void showRenewIsicCardFragment();
    void showMyServicesFragment();
    void showMyDocumentsFragment();
    // benefit fragment
    void showBenefitDetailsFragment(ISReduction reduction);

    /* ACCOUNT */

    // account fragment
    void showAccountFragment();
    // account details fragment
    void showAccountDetailsFragment();

    /* CONNECTION */

    // connect fragment
    void showLoginFragment();
    void showConnectionConnectFragment();
    void showConnectionCredentialsFragment();
    void showConnectionRegisterFragment();
    void showConnectionMoreFragment();
    void showConnectionIsicNumberFragment();
    void showConnectionIdentityFragment();
    // forgot password fragment
    void showForgotPasswordFragment();

    /* PROFILE */

    // profile fragment
    void showProfileFragment(boolean isCreation);
    /**
     * Only the profile and contact screens take an isCreation flag; the other profile screens are
     * opened with no arguments.
     */
    void showProfileDetailsFragment();
    void showProfileContactFragment(boolean isCreation);
    void showProfileAddressFragment();
    void showProfileSchoolingFragment();
    void showProfilePhoneFragment();
    void showProfileSecurityFragment();

    /* TERMS CONDITIONS */

    void showTermsConditionsFragment(boolean showButton, GETermsConditionsFragment.OnTermsConditionsFragmentListener listener);
}
