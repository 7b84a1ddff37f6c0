/*
 * Runs the home screen. Once the activity exists, it binds the views and picks one of two home
 * layouts from a boolean resource. It shows a language picker, a profile photo, a badge counter
 * and a pager of stored events with left and right arrows. construct() wires the listeners, builds
 * the event adapter over the shared events list and calls reloadDatas(), which reads the stored
 * profile and events. When push was set beforehand it also starts a network refresh. Freemium
 * accounts go through GetUserTask and then the reductions; other accounts start a chain at
 * getInscription, where each request's success or error callback starts the next one, and
 * getPeriodes and getPhoto run beside that chain.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.adapters.GEEventPagerAdapter;
import fr.cyralin.grandeecole.customs.GESFProDisplayMediumTextView;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularTextView;
import fr.cyralin.grandeecole.customs.GESFProDisplaySemiBoldTextView;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.helpers.GECountriesHelper;
import fr.cyralin.grandeecole.helpers.GEDocumentsHelper;
import fr.cyralin.grandeecole.helpers.GEEventsHelper;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.helpers.GEServicesHelper;
import fr.cyralin.grandeecole.helpers.GEUrlWebViewHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GECountry;
import fr.cyralin.grandeecole.models.GEDocumentPeriod;
import fr.cyralin.grandeecole.models.GEEvent;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.GEService;
import fr.cyralin.grandeecole.models.GEUrlWebView;
import fr.cyralin.grandeecole.models.retrofit.GECountryResult;
import fr.cyralin.grandeecole.models.retrofit.GEDocumentPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEInscriptionResult;
import fr.cyralin.grandeecole.models.retrofit.GEPeriodeResult;
import fr.cyralin.grandeecole.models.retrofit.GEPermissionsProfileResult;
import fr.cyralin.grandeecole.models.retrofit.GEPhotoResult;
import fr.cyralin.grandeecole.models.retrofit.GEServiceResult;
import fr.cyralin.grandeecole.models.retrofit.GEUrlWebViewResult;
import fr.cyralin.grandeecole.utils.GEAsyncTask;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEJSONUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.webservices.GEWebServicesAPI;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;
import fr.cyralin.sdk.android.Isic;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Expects setActivityInterface and setPush to be called before the view is built; every use of
 * activityInterface is null-guarded, so without it only the loader, footer, menu and navigation
 * calls are skipped.
 */
public class GEHomeFragment extends Fragment {

    /**
     * Host callbacks for the loader, footer, language, menu, restart and navigation; may stay
     * null.
     */
    private GEActivityInterface activityInterface;
    /**
     * The context passed to onAttach; onResume and GetUserTask cast it to GEMainActivity, so it is
     * expected to be the host activity.
     */
    private Context context;
    /**
     * Read only inside construct, so it must be set before onActivityCreated to start the network
     * refresh; a later change has no effect until the view is built again.
     */
    private boolean push;

    /**
     * Filled by reloadDatas from GEProfileHelper. The public request methods call profile.getId()
     * directly, so they must only run once a profile has been found.
     */
    private GEProfile profile;

    private ImageView homeBackgroundImageView;

    private LinearLayout homeAlternativeLayout;
    private ImageButton homeAlternativeInstagramButton;
    private ImageButton homeAlternativeFacebookButton;

    private RelativeLayout homeSelectedLanguageLayout;
    private LinearLayout homeLanguagesLayout;
    private GESFProDisplayRegularTextView homeSelectedLanguageTextView;
    private GESFProDisplayRegularTextView homeLanguage1TextView;
    private GESFProDisplayRegularTextView homeLanguage2TextView;

    private CircleImageView homeProfileImageView;
    private ImageButton homeFlagImageButton;
    private GESFProDisplaySemiBoldTextView homeBadgeTextVIew;

    private TextView homeTitleTextVIew;

    private ViewPager homeEventsViewPager;
    private ImageButton homeEventsViewPagerLeftImageButton;
    private ImageButton homeEventsViewPagerRightImageButton;
    private GESFProDisplayMediumTextView homeNoNotificationsTextView;

    /**
     * The list handed to the pager adapter; reloadDatas clears and refills this same instance, so
     * the adapter keeps its reference.
     */
    private final ArrayList<GEEvent> events = new ArrayList<>();
    private GEEventPagerAdapter eventPagerAdapter;

    /**
     * Count shown on the badge, raised by incrementBadgeAndReloadDatas and reset by the flag
     * button; it lives only in this instance, so a new fragment starts at 0.
     */
    private int badgeNumber = 0;

    /**
     * Must be called before the view is created; see construct.
     */
    public void setPush(boolean push) {
        this.push = push;
    }

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    /**
     * Keeps the context for the later resource, preference and cast calls, which all happen after
     * attach.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host's language setup runs before the layout is inflated; construct and onResume run
        // it again.
        if(activityInterface != null) {
            activityInterface.initLanguage();
        }

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * construct waits until here so getView() is non-null and the host activity exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        construct();
    }

    private void construct() {

        // Without a view nothing is bound and no request starts.
        if(getView() == null) {
            return;
        }

        if(activityInterface != null) {
            activityInterface.initLanguage();
        }

        homeBackgroundImageView = getView().findViewById(R.id.homeBackgroundImageView);
        homeAlternativeLayout = getView().findViewById(R.id.homeAlternativeLayout);

        homeAlternativeInstagramButton = getView().findViewById(R.id.homeAlternativeInstagramButton);
        homeAlternativeFacebookButton = getView().findViewById(R.id.homeAlternativeFacebookButton);

        homeSelectedLanguageLayout = getView().findViewById(R.id.homeSelectedLanguageLayout);

        homeLanguagesLayout = getView().findViewById(R.id.homeLanguagesLayout);

        homeSelectedLanguageTextView = getView().findViewById(R.id.homeSelectedLanguageTextView);

        // Kept as a local because it is only tinted below and never touched again.
        ImageView homeSelectedLanguageArrowImageView = getView().findViewById(R.id.homeSelectedLanguageArrowImageView);

        homeLanguage1TextView = getView().findViewById(R.id.homeLanguage1TextView);
        homeLanguage2TextView = getView().findViewById(R.id.homeLanguage2TextView);

        homeProfileImageView = getView().findViewById(R.id.homeProfileImageView);

        homeFlagImageButton = getView().findViewById(R.id.homeFlagImageButton);

        homeBadgeTextVIew = getView().findViewById(R.id.homeBadgeTextVIew);

        homeTitleTextVIew = getView().findViewById(R.id.homeTitleTextVIew);

        homeEventsViewPager = getView().findViewById(R.id.homeEventsViewPager);

        homeEventsViewPagerLeftImageButton = getView().findViewById(R.id.homeEventsViewPagerLeftImageButton);

        homeEventsViewPagerRightImageButton = getView().findViewById(R.id.homeEventsViewPagerRightImageButton);

        homeNoNotificationsTextView = getView().findViewById(R.id.homeNoNotificationsTextView);

        // The boolean resource picks the layout variant. The alternative one hides the background,
        // profile photo and title, shows the social buttons and uses black for the language text
        // and arrow. The default does the reverse and uses white.
        if(getResources().getBoolean(R.bool.settings_alternative_home)) {

            homeBackgroundImageView.setVisibility(View.GONE);

            homeAlternativeLayout.setVisibility(View.VISIBLE);

            homeSelectedLanguageTextView.setTextColor(Color.BLACK);

            homeSelectedLanguageArrowImageView.setColorFilter(Color.BLACK);

            homeProfileImageView.setVisibility(View.GONE);

            homeTitleTextVIew.setVisibility(View.GONE);

        } else {

            homeBackgroundImageView.setVisibility(View.VISIBLE);

            homeAlternativeLayout.setVisibility(View.GONE);

            homeSelectedLanguageTextView.setTextColor(Color.WHITE);

            homeSelectedLanguageArrowImageView.setColorFilter(Color.WHITE);

            homeProfileImageView.setVisibility(View.VISIBLE);

            homeTitleTextVIew.setVisibility(View.VISIBLE);
        }

        // Every listener only forwards to a public onClick method, so the same actions can be
        // triggered from code.
        homeAlternativeInstagramButton.setOnClickListener(view -> onCLickInstagram());

        homeAlternativeFacebookButton.setOnClickListener(view -> onCLickFacebook());

        homeSelectedLanguageLayout.setOnClickListener(view -> onClickSelectedLanguage());

        homeLanguage1TextView.setOnClickListener(view -> onClickLanguage1());

        homeLanguage2TextView.setOnClickListener(view -> onClickLanguage2());

        homeProfileImageView.setOnClickListener(view -> onClickProfile());

        homeEventsViewPagerLeftImageButton.setOnClickListener(view -> onClickEventsLeft());

        homeEventsViewPagerRightImageButton.setOnClickListener(view -> onClickEventsRight());

        homeFlagImageButton.setOnClickListener(view -> onClickFlag());

        // The footer is shown on each build of the home view.
        if(activityInterface != null) {
            activityInterface.showFooter(true);
        }

        // Must follow the findViewById calls, since it writes into the three language text views.
        initLanguage();

        // Orange rounded background for the badge; the corner radius is 10 dp turned into pixels
        // by GEUtils.getValueFromDP.
        GradientDrawable badgeGradient = new GradientDrawable();
        badgeGradient.setColor(ContextCompat.getColor(context, R.color.orange));
        badgeGradient.setCornerRadius(GEUtils.getValueFromDP(context, 10));

        homeBadgeTextVIew.setBackground(badgeGradient);

        // Same technique for the pager, with the primary colour and a 4 dp radius.
        GradientDrawable viewPagerGradient = new GradientDrawable();
        viewPagerGradient.setColor(ContextCompat.getColor(context, R.color.custom_primary));
        viewPagerGradient.setCornerRadius(GEUtils.getValueFromDP(context, 4));

        homeEventsViewPager.setBackground(viewPagerGradient);

        // Only onPageSelected matters: it updates the arrows after a swipe as well as after an
        // arrow click.
        homeEventsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {

                refreshViewPagerComponents();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // The adapter shares the events list, and it gets its viewPager before setAdapter so it
        // can reach the pager from the start.
        eventPagerAdapter = new GEEventPagerAdapter(context, events);
        eventPagerAdapter.viewPager = homeEventsViewPager;
        homeEventsViewPager.setAdapter(eventPagerAdapter);

        // Must come after the adapter is created, because reloadDatas calls notifyDataSetChanged
        // on eventPagerAdapter.
        reloadDatas();

        // The network refresh runs only when push was set before the view was built. Freemium
        // accounts fetch the user and then the reductions. Other accounts run the request chain
        // starting at getInscription, and fetch the periods and the photo alongside it.
        if(push) {

            if(GEUtils.isFreemium(context)) {

                if(activityInterface != null) {
                    activityInterface.showLoader(true);
                }

                new GetUserTask().startTask();

            } else {

                if(activityInterface != null) {

                    activityInterface.showLoader(true);

                    // The host refetches web view URLs only when their stored language differs
                    // from the current code compared in lower case; for example, stored "fr" and a
                    // languageCode of "EN" gives "en", which differs, so getUrlWebViews(false)
                    // runs.
                    String language = GEDataUtils.getWebViewsLanguage(context);

                    if(!language.contentEquals(GEUtils.languageCode.toLowerCase())) {

                        activityInterface.getUrlWebViews(false);
                    }
                }

                // The requests name the stored profile: with none stored (the stored login was
                // refused), nothing is asked and the loader goes.
                if(profile != null) {

                    // Only this call leads, through its callbacks, to the request that hides the
                    // loader.
                    getInscription();

                    // Started at once and not waiting for the chain; its result only updates
                    // stored data.
                    getPeriodes();

                    // Also runs independently; on success it replaces the photo on screen.
                    getPhoto();

                } else if(activityInterface != null) {

                    activityInterface.showLoader(false);
                }
            }
        }
    }

    /**
     * Runs on each return to the screen, after construct on the first display.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The host's language is applied again in case it changed while the screen was away.
        if(activityInterface != null)
        activityInterface.initLanguage();

        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.home_status_bar));

        // Reloads the photo so an image saved while away shows up; this runs even when no profile
        // is stored.
        loadPhoto(GEUtils.getProfileImage(context));

        // Reports the "home" screen view on the default EventBus.
        GETrackingEvent trackingEvent = new GETrackingEvent((GEMainActivity) context);
        trackingEvent.setScreen("home");
        EventBus.getDefault().post(trackingEvent);

        // Handle a pending external intent shortly after the screen is shown
        new Handler().postDelayed(() -> {

            // The check runs inside the delayed task, 500 ms after the screen resumes.
            if( context instanceof GEMainActivity) {

                GEMainActivity geMainActivity = (GEMainActivity) context;
                Intent intent = geMainActivity.getExternalIntent();

                if (intent != null){

                    geMainActivity.handleIntent(intent);

                    // The intent is cleared once handled, so a later resume does not handle it
                    // again.
                    geMainActivity.setExternalIntent(null);
                }
            }

        }, 500);
    }

    /**
     * When no language is stored, it uses the device language in upper case. The value is compared
     * exactly, case included, with R.string.fr and R.string.en. Only a match with fr shows FR
     * first. Any other value, known or not, shows EN as selected and FR as the other choice.
     * Language1 always repeats the selected one and Language2 holds the other one, which
     * onClickLanguage2 saves.
     */
    private void initLanguage() {

        String language = GEDataUtils.getSelectedLanguage(context);

        if(language == null || language.length() == 0) {

            language = Locale.getDefault().getLanguage().toUpperCase();
        }

        if(language.contentEquals(context.getString(R.string.fr))) {

            homeSelectedLanguageTextView.setText(context.getString(R.string.fr).toUpperCase(Locale.getDefault()));
            homeLanguage1TextView.setText(context.getString(R.string.fr).toUpperCase(Locale.getDefault()));
            homeLanguage2TextView.setText(context.getString(R.string.en).toUpperCase(Locale.getDefault()));

        } else {

            if(language.contentEquals(context.getString(R.string.en))) {

                homeSelectedLanguageTextView.setText(context.getString(R.string.en).toUpperCase(Locale.getDefault()));
                homeLanguage1TextView.setText(context.getString(R.string.en).toUpperCase(Locale.getDefault()));
                homeLanguage2TextView.setText(context.getString(R.string.fr).toUpperCase(Locale.getDefault()));

            } else {

                homeSelectedLanguageTextView.setText(context.getString(R.string.en).toUpperCase(Locale.getDefault()));
                homeLanguage1TextView.setText(context.getString(R.string.en).toUpperCase(Locale.getDefault()));
                homeLanguage2TextView.setText(context.getString(R.string.fr).toUpperCase(Locale.getDefault()));
            }
        }
    }

    /**
     * Reads the stored profile and events into the views. With no stored profile it returns before
     * touching the photo, badge or events, so badge changes are not shown until a profile exists.
     */
    private void reloadDatas() {

        profile = GEProfileHelper.getProfile();

        if(profile == null) {

            return;
        }

        // For a freemium account this call ignores the file and loads from the network.
        loadPhoto(GEUtils.getProfileImage(context));

        homeBadgeTextVIew.setText(String.valueOf(badgeNumber));
        // A badge of 0 is hidden rather than shown as "0".
        homeBadgeTextVIew.setVisibility(badgeNumber > 0 ? View.VISIBLE : View.GONE);

        // Refills the shared list in place, then notifies the adapter so the pager rebuilds its
        // pages.
        events.clear();
        events.addAll(GEEventsHelper.getEvents());
        eventPagerAdapter.notifyDataSetChanged();

        // Called after the notify so the arrows use the new page count.
        refreshViewPagerComponents();

        // The empty-state label appears only when there are no stored events.
        homeNoNotificationsTextView.setVisibility(events.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Copies the user JSON fetched by GetUserTask into ISIAuthDataUtils. Each text field is saved
     * only when non-empty, so a blank value keeps what was stored. The mail opt-in flag is written
     * every time with whatever getBooleanValue returns.
     */
    private void refreshUser(JSONObject login) {

        if(login == null) {
            return;
        }

        String email = GEJSONUtils.getStringValue(login, "person_email");
        if(email.length() > 0)
            ISIAuthDataUtils.setEmail(context, email);

        String firstname = GEJSONUtils.getStringValue(login, "person_firstname");
        if(firstname.length() > 0)
            ISIAuthDataUtils.setFirstname(context, firstname);

        String lastname = GEJSONUtils.getStringValue(login, "person_lastname");
        if(lastname.length() > 0)
            ISIAuthDataUtils.setLastname(context, lastname);

        String birthday = GEJSONUtils.getStringValue(login, "person_dateofbirth");
        if(birthday.length() > 0)
            ISIAuthDataUtils.setBirthday(context, birthday);

        String mobile = GEJSONUtils.getStringValue(login, "person_mobile");
        if(mobile.length() > 0)
            ISIAuthDataUtils.setMobile(context, mobile);

        String school = GEJSONUtils.getStringValue(login, "person_schoolname");
        if(school.length() > 0)
            ISIAuthDataUtils.setSchool(context, school);

        boolean optinmail = GEJSONUtils.getBooleanValue(login, "person_optinmail");
        ISIAuthDataUtils.setEnabledDeals(context, optinmail);
    }

    /**
     * Public entry point: it raises the badge by one and redraws everything from storage.
     */
    public void incrementBadgeAndReloadDatas() {

        badgeNumber++;

        reloadDatas();
    }

    /**
     * The left arrow is hidden on the first page. The right arrow shows while the current index is
     * below count minus one: with 3 events at index 2, the left arrow shows and the right one is
     * hidden. With no events, count minus one is -1, so both are hidden. INVISIBLE keeps their
     * layout space.
     */
    private void refreshViewPagerComponents() {

        if(homeEventsViewPager.getAdapter() == null) {

            return;
        }

        homeEventsViewPagerLeftImageButton.setVisibility(homeEventsViewPager.getCurrentItem() <= 0 ? View.INVISIBLE : View.VISIBLE);

        homeEventsViewPagerRightImageButton.setVisibility(homeEventsViewPager.getCurrentItem() < homeEventsViewPager.getAdapter().getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Freemium accounts load the photo from a remote base URL. That base comes from the
     * gtl.photo_url system property or a default, followed by the ISIC number with spaces removed,
     * so "1234 5678" becomes "12345678". Other accounts decode the local file given by the caller,
     * or show plain white when it does not exist.
     */
    private void loadPhoto(File file) {

        if(GEUtils.isFreemium(context)) {

            Picasso.get()
                    .load(System.getProperty("gtl.photo_url", "https://cdn.example/cards/Test/Photo/") + ISIAuthDataUtils.getIsicNumber(context).replace(" ", "").trim() + "/profile.jpg")
                    .placeholder(android.R.color.white)
                    .into(homeProfileImageView);

        } else {

            if (file.exists()) {

                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                homeProfileImageView.setImageBitmap(bitmap);

            } else {

                homeProfileImageView.setImageResource(android.R.color.white);
            }
        }
    }

    /**
     * First step of the refresh chain. The next step, getPermissionsProfile, runs after both
     * success and error, so a failed request never stops the later ones.
     */
    public void getInscription() {

        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetInscriptionListener(new GEWebServicesController.OnWebServicesControllerGetInscriptionListener() {

            @Override
            public void success(GEWebServicesController webServicesController, GEInscriptionResult result) {

                // The inscription is stored only when the result is non-null and a profile is
                // still set.
                if(profile != null && result != null) {

                    GEProfileHelper.updateInscription(result);

                }

                getPermissionsProfile();
            }

            @Override
            public void error(GEWebServicesController webServicesController) {

                getPermissionsProfile();
            }
        });

        webServicesController.getInscription(profile.getId());
    }

    /**
     * Second step; it stores permissions and then moves to the document periods in either case.
     */
    public void getPermissionsProfile() {

        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetPermissionsProfileListener(new GEWebServicesController.OnWebServicesControllerGetPermissionsProfileListener() {

            @Override
            public void success(GEWebServicesController webServicesController, GEPermissionsProfileResult result) {

                if(profile != null && result != null) {

                    GEProfileHelper.updatePermissions(result);
                }

                getListDocumentPeriods();
            }

            @Override
            public void error(GEWebServicesController webServicesController) {

                getListDocumentPeriods();
            }
        });

        webServicesController.getPermissionsProfile(profile.getId());
    }

    /**
     * Independent request. Only the first period reported as in progress is stored; the others and
     * any error are ignored, and nothing is shown on screen.
     */
    public void getPeriodes() {

        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetPeriodesListener(new GEWebServicesController.OnWebServicesControllerGetPeriodesListener() {

            @Override
            public void success(GEWebServicesController webServicesController, ArrayList<GEPeriodeResult> result) {

                if(profile != null && result != null) {

                    // The break stops after the first match, so a later period in progress does
                    // not overwrite it.
                    for(GEPeriodeResult period : result) {

                        if(period.isInProgress()) {

                            GEProfileHelper.updatePeriode(period);

                            break;
                        }
                    }
                }
            }

            @Override
            public void error(GEWebServicesController webServicesController) { }
        });

        webServicesController.getPeriodes(profile.getId());
    }

    /**
     * Independent request. It decodes the Base64 content, stores the image through
     * GEUtils.saveProfileImage and reloads it into the view from the saved file.
     */
    public void getPhoto() {

        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetPhotoListener(new GEWebServicesController.OnWebServicesControllerGetPhotoListener() {

            @Override
            public void success(GEWebServicesController webServicesController, GEPhotoResult result) {

                // An empty or null result keeps the current photo.
                if (result != null && result.getContent().length() > 0) {

                    byte[] decodedBytes = Base64.decode(result.getContent(), Base64.DEFAULT);

                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

                    // Large images are downscaled: a 1200x800 image passes the 1000 check and goes
                    // to resizeImage with 600, while a 900x900 one is saved as is. A null bitmap
                    // skips the check.
                    if (bitmap != null && (bitmap.getWidth() > 1000 || bitmap.getHeight() > 1000) ) {

                        bitmap = GEUtils.resizeImage(context, bitmap, 600);
                    }

                    GEUtils.saveProfileImage(context, bitmap);

                    loadPhoto(GEUtils.getProfileImage(context));
                }
            }

            @Override
            public void error(GEWebServicesController webServicesController) { }
        });

        webServicesController.getPhoto(profile.getId());
    }

    /**
     * Third step. Each result becomes a GEDocumentPeriod and the list is merged into storage
     * through GEDocumentsHelper, then the chain goes on to services in either case.
     */
    private void getListDocumentPeriods() {

        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetListDocumentPeriodListener(new GEWebServicesController.OnWebServicesControllerGetListDocumentPeriodListener() {

            @Override
            public void success(GEWebServicesController webServicesController, ArrayList<GEDocumentPeriodeResult> results) {

                if(results != null) {

                    ArrayList<GEDocumentPeriod> documentsPeriods = new ArrayList<>();

                    for(GEDocumentPeriodeResult result : results) {

                        GEDocumentPeriod periode = new GEDocumentPeriod(result);
                        documentsPeriods.add(periode);
                    }

                    GEDocumentsHelper.addOrUpdateDocumentPeriods(documentsPeriods);
                }

                getListServices();
            }

            @Override
            public void error(GEWebServicesController webServicesController) {

                getListServices();
            }
        });

        // The language code is passed unchanged here, while the later requests lower-case it.
        webServicesController.getListeDocumentPeriode(profile.getId(), GEUtils.languageCode);
    }

    /**
     * Fourth step; it converts and merges the services, then moves to the web view URLs in either
     * case.
     */
    private void getListServices() {

        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetListServicesListener(new GEWebServicesController.OnWebServicesControllerGetListServicesListener() {

            @Override
            public void success(GEWebServicesController webServicesController, ArrayList<GEServiceResult> results) {

                if(results != null) {
                    ArrayList<GEService> services = new ArrayList<>();

                    for(GEServiceResult result : results) {

                        GEService service = new GEService(result);
                        services.add(service);
                    }

                    GEServicesHelper.addOrUpdateServices(services);
                }

                getUrlWebViews();
            }

            @Override
            public void error(GEWebServicesController webServicesController) {

                getUrlWebViews();
            }
        });

        webServicesController.getListServices(profile.getId(), GEUtils.languageCode.toLowerCase());
    }

    /**
     * Fifth step, keyed only by language and not by profile; it merges the URLs and then fetches
     * the countries.
     */
    private void getUrlWebViews() {

        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetUrlWebViewListener(new GEWebServicesController.OnWebServicesControllerGetUrlWebViewListener() {

            @Override
            public void success(GEWebServicesController webServicesController, ArrayList<GEUrlWebViewResult> results) {

                if(results != null) {

                    ArrayList<GEUrlWebView> geUrlWebViews = new ArrayList<>();

                    for(GEUrlWebViewResult result : results) {

                        GEUrlWebView geUrlWebView = new GEUrlWebView(result);
                        geUrlWebViews.add(geUrlWebView);
                    }

                    GEUrlWebViewHelper.addOrUpdateUrlWebViews(geUrlWebViews);
                }

                getCountries();
            }

            @Override
            public void error(GEWebServicesController webServicesController) {

                getCountries();
            }
        });
        webServicesController.getUrlWebView(GEUtils.languageCode.toLowerCase());
    }

    /**
     * Last step of the chain. Both of its callbacks hide the loader that construct showed, so the
     * loader stays up until every earlier step has called back.
     */
    private void getCountries() {

        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerGetCountriesListener(new GEWebServicesController.OnWebServicesControllerGetCountriesListener() {

            @Override
            public void success(GEWebServicesController webServicesController, ArrayList<GECountryResult> results) {

                if(results != null) {

                    ArrayList<GECountry> countries = new ArrayList<>();

                    for(GECountryResult result : results) {

                        GECountry country = new GECountry(result);
                        countries.add(country);
                    }

                    GECountriesHelper.addOrUpdateCountries(countries);
                }

                if(activityInterface != null) {
                    activityInterface.showLoader(false);
                }
            }

            @Override
            public void error(GEWebServicesController webServicesController) {

                if(activityInterface != null) {
                    activityInterface.showLoader(false);
                }
            }
        });

        webServicesController.getCountries(GEUtils.languageCode.toLowerCase());
    }

    /**
     * Freemium path: it fetches the user with the stored auth token off the main thread, then
     * updates the stored user data and the menu and loads the reductions.
     */
    class GetUserTask extends GEAsyncTask {

        private JSONObject login;

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // Any exception is only logged, which leaves login null; onPostExecute still runs.
                login = GEWebServicesAPI.getUser(ISIAuthDataUtils.getAuthToken(context));

            } catch (Exception exception) {

                Log.d("GEHomeFragment", "Error GetUserTask : " + exception.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Returns when the view is gone before the request ends, so no view or host work
            // happens after that.
            if(getView() == null) {

                return;
            }

            // A null login changes nothing stored, but the menu reload and the reductions load
            // still happen.
            refreshUser(login);

            if(activityInterface != null) {
                activityInterface.reloadMenu();
            }

            // Both the finished and the error callbacks hide the loader, so this is where the
            // freemium refresh ends.
            Isic.getInstance().loadReductions(getActivity(), new Isic.OnIsicReductionsListener() {

                @Override
                public void loadingFinished() {

                    if(activityInterface != null) {
                        activityInterface.showLoader(false);
                    }
                }

                @Override
                public void loadingError(String message) {

                    if(activityInterface != null) {
                        activityInterface.showLoader(false);
                    }
                }
            });
        }
    }

    /**
     * Opens the Instagram page in the installed app when it is present and enabled.
     * getApplicationInfo throws when the package is not installed, and that exception, like a
     * disabled app, falls through to a plain view intent that any handler for the web URL can
     * take.
     */
    public void onCLickInstagram() {

        try {

            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.instagram.android", 0 );
            if(info.enabled) {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleaccount/"));
                i.setPackage("com.instagram.android");
                startActivity(i);

                return;
            }

        } catch (Exception exception) {

            Log.d("GEHomeFragment", "Error onCLickInstagram : " + exception.getMessage());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.instagram.com/exampleaccount/"));
        startActivity(intent);
    }

    /**
     * Starts from the web URL and, when the Facebook app is installed and enabled, switches to the
     * app's facewebmodal scheme that wraps the same page. A missing package throws, is logged, and
     * keeps the web URL.
     */
    public void onCLickFacebook() {

        String url = "https://www.facebook.com/Example.Page";

        try {

            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.facebook.katana", 0 );

            if(info.enabled) {

                url = "fb://facewebmodal/f?href=" + "https://www.facebook.com/Example.Page";
            }

        } catch (Exception exception) {

            Log.d("GEHomeFragment", "Error onCLickFacebook : " + exception.getMessage());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Shows the language list; picking either entry hides it or restarts the host.
     */
    public void onClickSelectedLanguage() {

        homeLanguagesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Language1 always shows the current language, so picking it only closes the list.
     */
    public void onClickLanguage1() {

        homeLanguagesLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Saves the label text, which initLanguage upper-cased, as the selected language, then asks
     * the host to restart so every screen picks it up.
     */
    public void onClickLanguage2() {

        String language = homeLanguage2TextView.getText().toString();

        GEDataUtils.setSelectedLanguage(context, language);

        if(activityInterface != null) {
            activityInterface.restart();
        }
    }

    /**
     * Freemium accounts have no profile screen, so tapping the photo does nothing for them.
     */
    public void onClickProfile() {

        if(!GEUtils.isFreemium(context)) {

            if(activityInterface != null) {
                activityInterface.showProfileFragment(true);
            }
        }
    }

    /**
     * The flag clears the badge; reloadDatas then hides it, provided a profile is stored.
     */
    public void onClickFlag() {

        badgeNumber = 0;

        reloadDatas();
    }

    /**
     * Does nothing on the first page except refresh the arrows; setCurrentItem also fires
     * onPageSelected, which refreshes them again.
     */
    public void onClickEventsLeft() {

        if(homeEventsViewPager.getCurrentItem() > 0) {

            homeEventsViewPager.setCurrentItem(homeEventsViewPager.getCurrentItem() - 1, true);
        }
        refreshViewPagerComponents();
    }

    /**
     * Without an adapter there is no page count, so nothing happens.
     */
    public void onClickEventsRight() {

        if(homeEventsViewPager.getAdapter() == null) {

            return;
        }

        // Moves only while another page exists; at the last index the arrows are just refreshed.
        if(homeEventsViewPager.getCurrentItem() < homeEventsViewPager.getAdapter().getCount() - 1) {

            homeEventsViewPager.setCurrentItem(homeEventsViewPager.getCurrentItem() + 1, true);
        }
        refreshViewPagerComponents();
    }
}
