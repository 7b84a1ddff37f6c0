/*
 * Hosts the app's screens in one activity: a drawer layout holds a fragment area, three footer
 * bars (main, ISIC card, registrar) and a side menu. Their listeners choose which footer is
 * visible and which fragment is shown. onCreate applies the language, sets up the Isic SDK and
 * Realm, wires every listener and then shows a splash fragment. Fragments call back through the
 * GEActivityInterface methods implemented here to navigate, show the loader, disconnect, fetch
 * web-view URLs or run a fingerprint check. The stack helpers setFragment, pushFragment,
 * pushFragmentAndRemoveOther and the historyFragment list come from GECustomActivity. The card
 * screen is a separate activity whose returned "action" extra is turned back into footer and
 * fragment changes in onActivityResult.
 */
package fr.cyralin.grandeecole.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.dialogs.GECustomDialog;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.fingerprint.GEFingerprintHandler;
import fr.cyralin.grandeecole.fragments.GEAccountDetailsFragment;
import fr.cyralin.grandeecole.fragments.GEAccountFragment;
import fr.cyralin.grandeecole.fragments.GEForgotPasswordFragment;
import fr.cyralin.grandeecole.fragments.GEHomeFragment;
import fr.cyralin.grandeecole.fragments.GELoginFragment;
import fr.cyralin.grandeecole.fragments.GEMyDocumentsFragment;
import fr.cyralin.grandeecole.fragments.GEMyServicesFragment;
import fr.cyralin.grandeecole.fragments.GEProfileAddressFragment;
import fr.cyralin.grandeecole.fragments.GEProfileContactFragment;
import fr.cyralin.grandeecole.fragments.GEProfileDetailsFragment;
import fr.cyralin.grandeecole.fragments.GEProfileFragment;
import fr.cyralin.grandeecole.fragments.GEProfilePhoneFragment;
import fr.cyralin.grandeecole.fragments.GEProfileSchoolingFragment;
import fr.cyralin.grandeecole.fragments.GEProfileSecurityFragment;
import fr.cyralin.grandeecole.fragments.GERenewIsicCardFragment;
import fr.cyralin.grandeecole.fragments.GESplashFragment;
import fr.cyralin.grandeecole.fragments.GETermsConditionsFragment;
import fr.cyralin.grandeecole.fragments.benefits.ISIBenefitDetailsFragment;
import fr.cyralin.grandeecole.fragments.benefits.ISIBenefitsFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionConnectFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionCredentialsFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionIdentificationFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionIdentityFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionIsicNumberFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionMoreFragment;
import fr.cyralin.grandeecole.fragments.connection.ISIConnectionRegisterFragment;
import fr.cyralin.grandeecole.helpers.GEDocumentsHelper;
import fr.cyralin.grandeecole.helpers.GEMenuHelper;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.helpers.GEServicesHelper;
import fr.cyralin.grandeecole.helpers.GEUrlWebViewHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEUrlWebView;
import fr.cyralin.grandeecole.models.retrofit.GEUrlWebViewResult;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GEFooterIsicCardView;
import fr.cyralin.grandeecole.views.GEFooterRegistrarView;
import fr.cyralin.grandeecole.views.GEFooterView;
import fr.cyralin.grandeecole.views.GEMenuView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;
import fr.cyralin.sdk.android.ISLanguage;
import fr.cyralin.sdk.android.ISReduction;
import fr.cyralin.sdk.android.Isic;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements GEActivityInterface so that every fragment receives this activity through
 * setActivityInterface and navigates only by calling the show, push and pop methods below.
 */
public class GEMainActivity extends GECustomActivity implements GEActivityInterface {

    /**
     * The intent that launched this activity, stored once in onCreate; onNewIntent does not
     * replace it but passes later intents to handleIntent.
     */
    private Intent externalIntent = null;

    public Intent getExternalIntent() { return externalIntent; }
    public void setExternalIntent(Intent externalIntent) { this.externalIntent = externalIntent; }

    /**
     * Holds the most recently created GEMainActivity, replaced in every onCreate and cleared when
     * it is destroyed.
     */
    public static Activity currentActivity;

    /**
     * Root drawer whose END side holds the menu, opened and closed by openMenu and closeMenu.
     */
    private DrawerLayout mainDrawerLayout;
    /**
     * Main tab footer; the listeners switch between it and the card and registrar footers by
     * changing visibility.
     */
    private GEFooterView mainFooterView;
    /**
     * Footer shown while on the card screens, offering home, card and renewal.
     */
    private GEFooterIsicCardView mainFooterIsicCardView;
    /**
     * Footer shown while in the registrar area, offering home, profile, documents and services.
     */
    private GEFooterRegistrarView mainFooterRegistrarView;
    private GEMenuView mainMenuView;

    /**
     * Built once in onCreate; until then showLoader does nothing, because it checks for null.
     */
    private MaterialDialog loaderDialog;
    /**
     * Kept between calls so startFingerprint reuses a dialog that is still showing instead of
     * stacking a second one.
     */
    private GECustomDialog fingerprintDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the layout inflates with resources from the locale chosen
        // in initLanguage.
        initLanguage();

        setContentView(R.layout.activity_main);

        currentActivity = this;

        mainDrawerLayout = findViewById(R.id.mainDrawerLayout);
        mainFooterView = findViewById(R.id.mainFooterView);
        mainFooterIsicCardView = findViewById(R.id.mainFooterIsicCardView);
        mainFooterRegistrarView = findViewById(R.id.mainFooterRegistrarView);
        mainMenuView = findViewById(R.id.mainMenuView);

        // The launch intent is only stored here; handleIntent runs just for intents delivered
        // later through onNewIntent.
        if (getIntent() != null) {
            externalIntent = getIntent();
        } else {
            externalIntent = null;
        }

        // Sets the SDK to French even when initLanguage chose English. onResume calls initLanguage
        // again right after onCreate, so for a code such as "EN" the SDK switches back to English
        // before the user interacts.
        Isic.getInstance().setLanguage(ISLanguage.FRENCH);
        // Reduction lists from the SDK are requested 20 items per page.
        Isic.getInstance().setReductionsPageSize(20);
        // The SDK key comes from string resources, so each build flavour can supply its own.
        Isic.getInstance().initialize(this, getString(R.string.sdk_api_key));

        // Realm is initialized before the splash fragment is set at the end of onCreate.
        initRealm();

        // One shared loading dialog, shown and hidden by showLoader for every fragment.
        loaderDialog = GEUtils.getLoadingDialog(this, getString(R.string.chargement));

        // Each footer handler clears the menu selection first, so only the footer shows a selected
        // item.
        mainFooterView.setOnFooterViewListener(new GEFooterView.OnFooterViewListener() {
            @Override
            public void selectHome(GEFooterView view) {
                mainMenuView.deselectItems();
                // false makes showHomeFragment use setFragment instead of clearing the stack with
                // a push.
                showHomeFragment(false);
            }

            @Override
            public void selectIsicCard(GEFooterView view) {
                String isicNumber = ISIAuthDataUtils.getIsicNumber(GEMainActivity.this);
                // In freemium mode the card screen needs a stored ISIC number. Without one, an
                // expired-card dialog offers to open the validity page instead. Otherwise the card
                // screen asks the school API for the number.
                if (!GEUtils.isFreemium(GEMainActivity.this) || (isicNumber != null && isicNumber.length() > 0)) {
                    view.deselectItems();
                    view.selectMenu(GEMenuHelper.MenuItem.MenuIsicCard);
                    mainMenuView.deselectItems();
                    // Only outside freemium mode does the card footer replace the main footer; in
                    // freemium mode the main footer stays visible with the card item selected.
                    if (!GEUtils.isFreemium(GEMainActivity.this)) {
                        mainFooterView.setVisibility(View.GONE);
                        mainFooterIsicCardView.setVisibility(View.VISIBLE);
                    }
                    mainFooterRegistrarView.setVisibility(View.GONE);
                    mainFooterIsicCardView.selectIsicCard();
                    // Starts GECardActivity for a result; its answer comes back in
                    // onActivityResult.
                    showEssecCardFragment();
                } else {
                    // Shown only in freemium mode when no ISIC number is stored; its single button
                    // opens the validity page in a browser.
                    AlertDialog alertDialog = new AlertDialog.Builder(GEMainActivity.this).create();
                    alertDialog.setTitle(getString(R.string.cette_carte_est_expiree));
                    alertDialog.setMessage(getString(R.string.rendez_vous_sur_isic_fr));
                    alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, getString(android.R.string.ok),
                            (dialog, which) -> {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://cyralin.fr/validite"));
                                startActivity(intent);
                            });
                    alertDialog.show();
                }
            }

            @Override
            public void selectRegistrar(GEFooterView view) {
                mainMenuView.deselectItems();
                mainFooterView.setVisibility(View.GONE);
                mainFooterIsicCardView.setVisibility(View.GONE);
                mainFooterRegistrarView.setVisibility(View.VISIBLE);
                mainFooterRegistrarView.selectProfile();
                showProfileFragment(false);
            }

            @Override
            public void selectDiscounts(GEFooterView view) {
                mainMenuView.deselectItems();
                showDiscountsFragment();
            }

            @Override
            public void selectPlanning(GEFooterView view) {
                mainMenuView.deselectItems();
                Log.d("TODO:", "TODO: selectPlanning: ");
            }

            @Override
            public void selectNotes(GEFooterView view) {
                mainMenuView.deselectItems();
                Log.d("TODO:", "TODO: selectNotes: ");
            }

            @Override
            public void selectInfos(GEFooterView view) {
                mainMenuView.deselectItems();
                // An empty settings_infos_url turns this item into a no-op, with no viewer and no
                // tracking event.
                String url = getString(R.string.settings_infos_url);
                if (url.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "application/pdf");
                    // NO_HISTORY keeps the PDF viewer out of the back stack once the user leaves
                    // it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);

                    // The tracking event is posted only after the PDF intent has been started.
                    GETrackingEvent event = new GETrackingEvent(GEMainActivity.this);
                    event.setScreen("optional");
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void selectAccount(GEFooterView view) {
                mainMenuView.deselectItems();
                showAccountFragment();
            }

            @Override
            public void selectMentions(GEFooterView view) {
                mainMenuView.deselectItems();
                showTermsConditionsFragment(false);
            }

            @Override
            public void selectDisconnect(GEFooterView view) {
                mainMenuView.deselectItems();
                disconnectAction();
            }

            @Override
            public void selectPlus(GEFooterView view) {
                // The "plus" item does not change any selection; it only opens the drawer.
                openMenu();
            }
        });

        // Card footer handlers; the home item restores the main footer and hides the other two
        // before showing home.
        mainFooterIsicCardView.setOnFooterIsicCardViewListener(new GEFooterIsicCardView.OnFooterIsicCardViewListener() {
            @Override
            public void selectHome(GEFooterIsicCardView view) {
                mainMenuView.deselectItems();
                mainFooterView.setVisibility(View.VISIBLE);
                mainFooterIsicCardView.setVisibility(View.GONE);
                mainFooterRegistrarView.setVisibility(View.GONE);
                mainFooterView.selectHome();
                showHomeFragment(false);
            }

            @Override
            public void selectIsicCard(GEFooterIsicCardView view) {
                mainMenuView.deselectItems();
                showEssecCardFragment();
            }

            @Override
            public void selectRenewIsicCard(GEFooterIsicCardView view) {
                mainMenuView.deselectItems();
                showRenewIsicCardFragment();
            }
        });

        // Registrar footer handlers; profile, documents and services replace the current fragment,
        // and home restores the main footer.
        mainFooterRegistrarView.setOnFooterRegistrarViewListener(new GEFooterRegistrarView.OnFooterRegistrarViewListener() {
            @Override
            public void selectHome(GEFooterRegistrarView view) {
                mainMenuView.deselectItems();
                mainFooterView.setVisibility(View.VISIBLE);
                mainFooterIsicCardView.setVisibility(View.GONE);
                mainFooterRegistrarView.setVisibility(View.GONE);
                mainFooterView.selectHome();
                showHomeFragment(false);
            }

            @Override
            public void selectProfile(GEFooterRegistrarView view) {
                mainMenuView.deselectItems();
                showProfileFragment(false);
            }

            @Override
            public void selectDocuments(GEFooterRegistrarView view) {
                mainMenuView.deselectItems();
                showMyDocumentsFragment();
            }

            @Override
            public void selectServices(GEFooterRegistrarView view) {
                mainMenuView.deselectItems();
                showMyServicesFragment();
            }
        });

        // Menu handlers close the drawer and clear the footer selection before acting, mirroring
        // the footer handlers.
        mainMenuView.setOnMenuViewListener(new GEMenuView.OnMenuViewListener() {
            @Override
            public void selectHome(GEMenuView view) {
                closeMenu();
                mainFooterView.deselectItems();
                showHomeFragment(false);
            }

            // Unlike the footer handler, this path opens the card screen without checking for a
            // stored ISIC number in freemium mode.
            @Override
            public void selectIsicCard(GEMenuView view) {
                closeMenu();
                mainFooterView.deselectItems();
                if (!GEUtils.isFreemium(GEMainActivity.this)) {
                    mainFooterView.setVisibility(View.GONE);
                    mainFooterIsicCardView.setVisibility(View.VISIBLE);
                }
                mainFooterRegistrarView.setVisibility(View.GONE);
                mainFooterIsicCardView.selectIsicCard();
                showEssecCardFragment();
            }

            @Override
            public void selectRegistrar(GEMenuView view) {
                closeMenu();
                mainFooterView.deselectItems();
                mainFooterView.setVisibility(View.GONE);
                mainFooterIsicCardView.setVisibility(View.GONE);
                mainFooterRegistrarView.setVisibility(View.VISIBLE);
                mainFooterRegistrarView.selectProfile();
                showProfileFragment(false);
            }

            @Override
            public void selectDiscounts(GEMenuView view) {
                closeMenu();
                mainFooterView.deselectItems();
                showDiscountsFragment();
            }

            @Override
            public void selectPlanning(GEMenuView view) {
                closeMenu();
                mainFooterView.deselectItems();
                Log.d("TODO:", "TODO: selectPlanning: ");
            }

            @Override
            public void selectNotes(GEMenuView view) {
                closeMenu();
                mainFooterView.deselectItems();
                Log.d("TODO:", "TODO: selectNotes: ");
            }

            @Override
            public void selectInfos(GEMenuView view) {
                closeMenu();
                mainFooterView.deselectItems();
                String url = getString(R.string.settings_infos_url);
                if (url.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);

                    GETrackingEvent event = new GETrackingEvent(GEMainActivity.this);
                    event.setScreen("optional");
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void selectAccount(GEMenuView view) {
                closeMenu();
                mainFooterView.deselectItems();
                showAccountFragment();
            }

            @Override
            public void selectMentions(GEMenuView view) {
                closeMenu();
                mainFooterView.deselectItems();
                showTermsConditionsFragment(false);
            }

            @Override
            public void selectDisconnect(GEMenuView view) {
                closeMenu();
                mainFooterView.deselectItems();
                disconnectAction();
            }
        });

        // The splash fragment is always the first screen and is set without history.
        GESplashFragment fragment = new GESplashFragment();
        fragment.setActivityInterface(this);

        setFragment(fragment, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the locale on each resume, which also restores the SDK language after the
        // French default set in onCreate.
        initLanguage();
    }

    @Override
    protected void onDestroy() {
        // Called after super so the static reference is cleared only after the base class has
        // finished destroying.
        super.onDestroy();

        // The static reference lets the activity go with it.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Deep links that arrive while the activity already exists are routed here rather than
        // through onCreate.
        handleIntent(intent);
    }

    //----------
    // Private Functions
    //----------
    private void initRealm() {
        // Initialize Realm
        Realm.init(this);
    }

    /**
     * Sets GEUtils.languageCode, the default Locale, this activity's resource configuration and
     * the SDK language, in that order. For example, a saved selection matching R.string.en gives
     * "EN", then the Locale "en" and an English SDK. With no match and an empty default setting, a
     * system language of "de" is stored as "de" and the SDK uses English.
     */
    @Override
    public void initLanguage() {
        // Resolve the language from the saved selection, the default setting or the system
        String lang = GEDataUtils.getSelectedLanguage(this);
        // A missing selection becomes "" so the comparisons below fall through to the
        // default-language branch instead of failing on null.
        if (lang == null) lang = "";

        if (lang.contentEquals(getString(R.string.fr))) {
            GEUtils.languageCode = "FR";
        } else if (lang.contentEquals(getString(R.string.en))) {
            GEUtils.languageCode = "EN";
        } else {
            String defaultLanguage = getString(R.string.settings_default_language);
            if (defaultLanguage.length() > 0) {
                // The configured default is upper-cased to match the "FR"/"EN" form of the saved
                // choices.
                GEUtils.languageCode = defaultLanguage.toUpperCase(Locale.getDefault());
            } else {
                GEUtils.languageCode = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
        }

        // The code is lower-cased for Locale, so "FR" becomes "fr".
        Locale locale = new Locale(GEUtils.languageCode.toLowerCase(Locale.getDefault()));
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        // Only this activity's Resources get the new locale, which is why initLanguage runs again
        // in onCreate and onResume.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // sdk isic language
        if (GEUtils.languageCode.toLowerCase().contentEquals("fr")) {
            Isic.getInstance().setLanguage(ISLanguage.FRENCH);
        } else {
            Isic.getInstance().setLanguage(ISLanguage.ENGLISH);
        }
    }

    /**
     * Handles deep links whose host is "benefit"; intents without data, without a host or with any
     * other host are ignored.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.getData() != null) {
                Uri data = intent.getData();
                String host = data.getHost();
                String path = data.getPath();

                if (path == null) {
                    path = "";
                }

                if (host != null && host.length() > 0) {
                    // benefit
                    if (host.contentEquals("benefit")) {
                        // The detail page URL is the fixed site base plus the link's host and
                        // path.
                        final String url = "https://cyralin.fr/" + host + path;

                        String title;
                        // The title is derived from the path, e.g. "/cinema-pass" becomes "cinema
                        // pass" and then "Cinema pass"; an empty path leaves an empty title.
                        title = path.replace("/", "").replace("-", " ");
                        if (title.length() > 0) {
                            title = title.substring(0, 1).toUpperCase() + title.substring(1);
                        }

                        final String finalTitle = title;

                        // The benefits list is set as the current tab first, so the detail page
                        // below is pushed on top of it.
                        showDiscountsFragment();
                        mainFooterView.selectDiscounts();
                        // The detail fragment is pushed one second later, on the main thread's
                        // looper, after the list fragment has been set.
                        new Handler().postDelayed(() -> {
                            ISIBenefitDetailsFragment fragment = new ISIBenefitDetailsFragment();
                            fragment.setUrlString(url);
                            fragment.setTitleString(finalTitle);
                            fragment.setActivityInterface(GEMainActivity.this);
                            pushFragment(fragment, true);
                        }, 1000);
                    }
                }
            }
        }
    }

    /**
     * Sends the footer back to Home before the login screen clears the fragment stack.
     */
    private void disconnectAction() {
        mainFooterView.selectHome();
        // Login and password kept by GEDataUtils are cleared here, in addition to the
        // ISIAuthDataUtils data and stored account data removed by removeUserDatas.
        GEDataUtils.removeLogin(GEMainActivity.this);
        GEDataUtils.removePassword(GEMainActivity.this);
        removeUserDatas();
        // showLoginFragment uses pushFragmentAndRemoveOther, so no screen from the signed-in
        // session stays in history.
        showLoginFragment();

        // A logout tracking event is posted after the data is cleared and the login screen is
        // shown.
        GETrackingEvent event = new GETrackingEvent(GEMainActivity.this);
        event.setEvent(true);
        event.setScreen("tabbar");
        event.setAction("logout");
        EventBus.getDefault().post(event);
    }

    //----------
    // Override Functions
    //----------
    @Override
    public void openMenu() {
        // The menu drawer sits on the END side, the right in left-to-right layouts.
        mainDrawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public void closeMenu() {
        mainDrawerLayout.closeDrawer(Gravity.END);
    }

    /**
     * Handles three results: a picked image is passed on to cropping, a crop result updates the
     * profile photo, and the card activity's "action" extra drives footer and screen changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            // CropImage reads the chosen image's URI from the picker result, which is then opened
            // in the crop screen.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            startCropImageActivity(imageUri);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                // The cropped photo is applied only if the top of historyFragment is a
                // GEProfileFragment; otherwise the result is dropped.
                if (historyFragment.size() > 0) {
                    if (historyFragment.get(historyFragment.size() - 1) instanceof GEProfileFragment) {
                        GEProfileFragment fragment = (GEProfileFragment) historyFragment.get(historyFragment.size() - 1);
                        fragment.loadPhotoUri(result.getUri());
                    }
                }
            }
        } else if (requestCode == GEUtils.ISIC_CARD_RESULT) {
            if (resultCode == RESULT_OK) {
                // Known actions are "home", "renew", "discounts", "account", "mentions" and
                // "disconnect"; any other value leaves the screen unchanged.
                String action = data.getStringExtra("action");
                if (action.contentEquals("home")) {
                    mainFooterView.setVisibility(View.VISIBLE);
                    mainFooterIsicCardView.setVisibility(View.GONE);
                    mainFooterRegistrarView.setVisibility(View.GONE);
                    mainFooterView.selectHome();
                    showHomeFragment(false);
                } else if (action.contentEquals("renew")) {
                    // "renew" keeps the card footer as it is and only selects its renewal tab.
                    mainFooterIsicCardView.selectRenew();
                    showRenewIsicCardFragment();
                } else if (action.contentEquals("discounts")) {
                    mainFooterView.setVisibility(View.VISIBLE);
                    mainFooterIsicCardView.setVisibility(View.GONE);
                    mainFooterRegistrarView.setVisibility(View.GONE);
                    mainFooterView.selectDiscounts();
                    showDiscountsFragment();
                } else if (action.contentEquals("account")) {
                    mainFooterView.setVisibility(View.VISIBLE);
                    mainFooterIsicCardView.setVisibility(View.GONE);
                    mainFooterRegistrarView.setVisibility(View.GONE);
                    mainFooterView.selectAccount();
                    showAccountFragment();
                } else if (action.contentEquals("mentions")) {
                    mainFooterView.setVisibility(View.VISIBLE);
                    mainFooterIsicCardView.setVisibility(View.GONE);
                    mainFooterRegistrarView.setVisibility(View.GONE);
                    mainFooterView.selectMentions();
                    showTermsConditionsFragment(false);
                } else if (action.contentEquals("disconnect")) {
                    // The main footer is restored before disconnectAction selects Home and shows
                    // the login screen.
                    mainFooterView.setVisibility(View.VISIBLE);
                    mainFooterIsicCardView.setVisibility(View.GONE);
                    mainFooterRegistrarView.setVisibility(View.GONE);
                    disconnectAction();
                }
            }
        }
    }

    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
        // The crop result returns with CROP_IMAGE_ACTIVITY_REQUEST_CODE and is applied in
        // onActivityResult. The output fits within 500 by 500 pixels, keeps a fixed aspect ratio
        // and is saved as JPEG at quality 80.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(500, 500, CropImageView.RequestSizeOptions.RESIZE_INSIDE)
                .setOutputCompressQuality(80)
                .setFixAspectRatio(true)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setCropMenuCropButtonTitle(getString(R.string.photo))
                .start(this);
    }

    //----------
    // GEActivityInterface
    //----------
    @Override
    public void restart() {
        // In freemium mode the remember-for-language flag is set before the activity is recreated.
        if (GEUtils.isFreemium(this)) {
            ISIAuthDataUtils.setRememberForLanguage(this, true);
        }
        // The new instance is started 500 ms after finish, through a Handler on this thread's
        // looper, and creates a fresh splash screen and language setup.
        GEMainActivity.this.finish();
        new Handler().postDelayed(() -> startActivity(new Intent(GEMainActivity.this, GEMainActivity.class)), 500);
    }

    @Override
    public void removeUserDatas() {
        // Fingerprint login is turned off first, then stored credentials, profile fields and the
        // stored account data are removed.
        GEDataUtils.setFingerprint(this, false);

        // CREDENTIALS
        ISIAuthDataUtils.removeRemember(this);
        ISIAuthDataUtils.removeIsicNumber(this);
        ISIAuthDataUtils.removeEmail(this);
        ISIAuthDataUtils.removeEmailFromNCDB(this);
        ISIAuthDataUtils.removeSSO(this);
        ISIAuthDataUtils.removeAuthToken(this);
        ISIAuthDataUtils.removePassword(this);

        // PROFILE
        ISIAuthDataUtils.removeFirstname(this);
        ISIAuthDataUtils.removeLastname(this);
        ISIAuthDataUtils.removePersonId(this);
        ISIAuthDataUtils.removeHmacId(this);
        ISIAuthDataUtils.removeMobile(this);
        ISIAuthDataUtils.removeBirthday(this);
        ISIAuthDataUtils.removeSchool(this);
        ISIAuthDataUtils.removeEnabledDeals(this);

        // STORED ACCOUNT DATA
        GEProfileHelper.removeProfile();
        GEDocumentsHelper.removeDocumentPeriods();
        GEServicesHelper.removeServices();
        // The profile image file is deleted along with the stored account data.
        GEUtils.getProfileImage(this).delete();
    }

    @Override
    public void showLoader(boolean visible) {
        // Any exception thrown while showing or dismissing the dialog is logged and ignored, so
        // callers never have to handle it.
        try {
            if (loaderDialog != null) {
                if (visible) {
                    loaderDialog.show();
                } else {
                    loaderDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.d("GEMainActivity", "Error showLoader : " + e.getMessage());
        }
    }

    @Override
    public void showKeyboard() {
        GEUtils.showKeyboard(this);
    }

    @Override
    public void hideKeyboard() {
        GEUtils.hideKeyboard(this);
    }

    @Override
    public void disconnect() {
        disconnectAction();
    }

    @Override
    public void showFooter(boolean value) {
        // Both special footers are always hidden here, so showFooter(false) leaves no footer
        // visible and showFooter(true) shows only the main one.
        mainFooterView.setVisibility(value ? View.VISIBLE : View.GONE);
        mainFooterIsicCardView.setVisibility(View.GONE);
        mainFooterRegistrarView.setVisibility(View.GONE);
    }

    @Override
    public void reloadPhoto() {
        // Every GEHomeFragment in the history is asked to reload its photo, not only the top one.
        if (historyFragment != null) {
            for (int i = 0; i < historyFragment.size(); i += 1) {
                if (historyFragment.get(i) instanceof GEHomeFragment) {
                    ((GEHomeFragment) historyFragment.get(i)).getPhoto();
                }
            }
        }
    }

    @Override
    public void reloadMenu() {
        // Lets fragments refresh the side menu after the data it shows has changed.
        mainMenuView.reloadDatas();
    }

    /**
     * Callback for startFingerprint: success follows a recognised scan while the dialog is still
     * showing, and cancel follows the dialog's left button.
     */
    public interface OnFingerprintListener {
        void success();
        void cancel();
    }

    @Override
    public void getUrlWebViews(boolean showFragment, GETermsConditionsFragment.OnTermsConditionsFragmentListener listener) {
        if (GEUtils.isFreemium(GEMainActivity.this)) {
            showLoader(false);
            showTermsConditionsFragment(true, listener);
        } else {
            GEWebServicesController webServicesController = new GEWebServicesController();
            webServicesController.setOnWebServicesControllerGetUrlWebViewListener(new GEWebServicesController.OnWebServicesControllerGetUrlWebViewListener() {
                @Override
                public void success(GEWebServicesController controller, ArrayList<GEUrlWebViewResult> urlWebViews) {
                    showLoader(false);

                    // A null list stores nothing and leaves the saved web-view language unchanged,
                    // but the terms screen still opens if it was requested.
                    if (urlWebViews != null) {
                        ArrayList<GEUrlWebView> results = new ArrayList<>();

                        for (GEUrlWebViewResult result : urlWebViews) {
                            results.add(new GEUrlWebView(result));
                        }
                        GEUrlWebViewHelper.addOrUpdateUrlWebViews(results);
                        // Records which language the stored URLs belong to, lower-cased like the
                        // request below.
                        GEDataUtils.setWebViewsLanguage(GEMainActivity.this, GEUtils.languageCode.toLowerCase());
                    }

                    if (showFragment) {
                        showTermsConditionsFragment(true, listener);
                    }
                }

                @Override
                public void error(GEWebServicesController controller) {
                    // On error the loader is hidden and a retry toast is shown; the terms screen
                    // is not opened and the listener is not called.
                    showLoader(false);

                    Toast.makeText(GEMainActivity.this, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                }
            });
            webServicesController.getUrlWebView(GEUtils.languageCode.toLowerCase());
        }
    }
    /**
     * Same fetch with no terms listener.
     */
    @Override
    public void getUrlWebViews(boolean showFragment) {
        getUrlWebViews(showFragment, null);
    }

    /**
     * Fetches the URLs and always opens the terms screen afterwards.
     */
    @Override
    public void getUrlWebViews() {
        getUrlWebViews(true);
    }

    @Override
    public void popFragment() {
        // Delegates to the inherited popFragment with true.
        popFragment(true);
    }

    @Override
    public void startFingerprint(OnFingerprintListener onFingerprintListener, String message, String leftButtonTitle, String rightButtonTitle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Cipher cipher = GEFingerprintHandler.checkFingerprint(this);
            if (cipher != null) {
                if (fingerprintDialog == null || !fingerprintDialog.isShowing()) {
                    fingerprintDialog = new GECustomDialog(this, R.drawable.fingerprint, message, leftButtonTitle, rightButtonTitle);
                    fingerprintDialog.setCancelable(false);
                    // The left button reports cancel to the caller.
                    fingerprintDialog.setOnCustomDialogLeftClickListener(dialog -> {
                        if (onFingerprintListener != null) {
                            onFingerprintListener.cancel();
                        }
                    });
                    if (rightButtonTitle != null && rightButtonTitle.length() > 0) {
                        fingerprintDialog.setOnCustomDialogRightClickListener(dialog -> GEDataUtils.setFingerprint(GEMainActivity.this, true));
                    }
                    fingerprintDialog.show();
                }

                // A scan starts only when rightButtonTitle is null. A non-null one only shows a
                // prompt, and a non-empty one gets a right button that turns the fingerprint setting on
                // without scanning.
                if (rightButtonTitle == null) {
                    FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                    GEFingerprintHandler fingerprintHandler = new GEFingerprintHandler(this);
                    fingerprintHandler.setOnFingerprintHandlerListener(new GEFingerprintHandler.OnFingerprintHandlerListener() {
                        @Override
                        public void success(GEFingerprintHandler handler) {
                            // A success that arrives after the dialog has closed is ignored, so
                            // the setting is not changed and success is not reported.
                            if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                                fingerprintDialog.dismiss();
                                GEDataUtils.setFingerprint(GEMainActivity.this, true);
                                if (onFingerprintListener != null) {
                                    onFingerprintListener.success();
                                }
                            }
                        }

                        @Override
                        public void failed(GEFingerprintHandler handler) {
                            if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                                // A failed scan keeps the dialog open and shows the "not
                                // recognised" message in red.
                                fingerprintDialog.setMessage(GEMainActivity.this, getString(R.string.empreinte_non_reconnue), Color.RED);
                            }
                        }
                    });
                    // The cipher wrapped in the CryptoObject ties the scan to the key that
                    // checkFingerprint prepared.
                    fingerprintHandler.startAuth(fingerprintManager, cryptoObject);
                }
            }
        }
    }

    @Override
    public void showLoginFragment() {
        if (GEUtils.isFreemium(GEMainActivity.this)) {
            ISIConnectionIdentificationFragment fragment = new ISIConnectionIdentificationFragment();
            fragment.setActivityInterface(this);

            pushFragmentAndRemoveOther(fragment, true);
        } else {
            GELoginFragment fragment = new GELoginFragment();
            fragment.setActivityInterface(this);

            pushFragmentAndRemoveOther(fragment, true);
        }
    }

    @Override
    public void showForgotPasswordFragment() {
        // Pushed on top of the login screen so that going back returns to it.
        GEForgotPasswordFragment fragment = new GEForgotPasswordFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showHomeFragment(boolean push) {
        GEHomeFragment fragment = new GEHomeFragment();
        fragment.setActivityInterface(this);
        fragment.setPush(push);

        if (push) {
            pushFragmentAndRemoveOther(fragment, true);
        } else {
            setFragment(fragment, false);
        }
    }

    @Override
    public void showProfileFragment(boolean push) {
        GEProfileFragment fragment = new GEProfileFragment();
        fragment.setActivityInterface(this);
        fragment.setPush(push);

        if (push) {
            pushFragment(fragment, true);
        } else {
            setFragment(fragment, false);
        }
    }

    @Override
    public void showProfileSecurityFragment() {
        GEProfileSecurityFragment fragment = new GEProfileSecurityFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showProfileDetailsFragment() {
        GEProfileDetailsFragment fragment = new GEProfileDetailsFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showProfileSchoolingFragment() {
        GEProfileSchoolingFragment fragment = new GEProfileSchoolingFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showProfileAddressFragment() {
        GEProfileAddressFragment fragment = new GEProfileAddressFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showProfilePhoneFragment() {
        GEProfilePhoneFragment fragment = new GEProfilePhoneFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showProfileContactFragment(boolean secondContact) {
        // secondContact selects which of the two stored contacts the fragment edits.
        GEProfileContactFragment fragment = new GEProfileContactFragment();
        fragment.setActivityInterface(this);
        fragment.setSecondContact(secondContact);

        pushFragment(fragment, true);
    }

    @Override
    public void showEssecCardFragment() {
        Intent intent = new Intent(this, GECardActivity.class);
        // ISIC_CARD_RESULT ties the card screen to the action handling in onActivityResult.
        startActivityForResult(intent, GEUtils.ISIC_CARD_RESULT);
    }

    @Override
    public void showDiscountsFragment() {
        ISIBenefitsFragment fragment = new ISIBenefitsFragment();
        fragment.setActivityInterface(this);

        setFragment(fragment, false);
    }

    @Override
    public void showMyDocumentsFragment() {
        GEMyDocumentsFragment fragment = new GEMyDocumentsFragment();
        fragment.setActivityInterface(this);

        setFragment(fragment, false);
    }

    @Override
    public void showMyServicesFragment() {
        GEMyServicesFragment fragment = new GEMyServicesFragment();
        fragment.setActivityInterface(this);

        setFragment(fragment, false);
    }

    @Override
    public void showAccountFragment() {
        GEAccountFragment fragment = new GEAccountFragment();
        fragment.setActivityInterface(this);

        setFragment(fragment, false);
    }

    @Override
    public void showAccountDetailsFragment() {
        GEAccountDetailsFragment fragment = new GEAccountDetailsFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showTermsConditionsFragment(boolean terms, GETermsConditionsFragment.OnTermsConditionsFragmentListener listener) {
        GETermsConditionsFragment fragment = new GETermsConditionsFragment();
        fragment.setActivityInterface(this);
        fragment.setMustValidate(terms);
        if (listener != null) {
            fragment.setOnTermsConditionsFragmentListener(listener);
        }

        if (terms) {
            pushFragment(fragment, true);
        } else {
            setFragment(fragment, false);
        }
    }

    /**
     * Variant without a listener, used by the mentions tab.
     */
    public void showTermsConditionsFragment(boolean terms) {
        showTermsConditionsFragment(terms, null);
    }

    @Override
    public void showRenewIsicCardFragment() {
        GERenewIsicCardFragment fragment = new GERenewIsicCardFragment();
        fragment.setActivityInterface(this);

        setFragment(fragment, false);
    }

    @Override
    public void showConnectionIsicNumberFragment() {
        ISIConnectionIsicNumberFragment fragment = new ISIConnectionIsicNumberFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showConnectionConnectFragment() {
        ISIConnectionConnectFragment fragment = new ISIConnectionConnectFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showConnectionIdentityFragment() {
        ISIConnectionIdentityFragment fragment = new ISIConnectionIdentityFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showConnectionMoreFragment() {
        ISIConnectionMoreFragment fragment = new ISIConnectionMoreFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showConnectionCredentialsFragment() {
        ISIConnectionCredentialsFragment fragment = new ISIConnectionCredentialsFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showConnectionRegisterFragment() {
        ISIConnectionRegisterFragment fragment = new ISIConnectionRegisterFragment();
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }

    @Override
    public void showBenefitDetailsFragment(ISReduction reduction) {
        ISIBenefitDetailsFragment fragment = new ISIBenefitDetailsFragment();
        fragment.setReduction(reduction);
        fragment.setActivityInterface(this);

        pushFragment(fragment, true);
    }
}
