/*
 * Shows the user's ISIC card and a footer for leaving the screen. In onCreate the locale is
 * applied before inflation, then one of two footers is shown depending on freemium mode. The card
 * number comes from local auth data in freemium mode, or otherwise from a web-service card list
 * for the current profile, and is passed to the card view. Every footer destination and the back
 * button finish the activity with RESULT_OK. They put an "action" extra on the launching intent so
 * the caller can decide where to go next.
 */
package fr.cyralin.grandeecole.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.retrofit.GECarteResult;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GEFooterIsicCardView;
import fr.cyralin.grandeecole.views.GEFooterView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;
import fr.cyralin.sdk.android.ISCarteView;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class GECardActivity extends Activity {

    /**
     * Holds the number last passed to the card view. It is set either in the freemium branch of
     * onCreate or in the card-list success callback.
     */
    private String isicNumber;
    /**
     * Found in onCreate before getListeCarte runs, because the asynchronous success callback
     * writes the fetched number into this view.
     */
    private ISCarteView isicCard;
    /**
     * Read once in onCreate. Only its id is used, as the key of the card-list request.
     */
    private GEProfile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView so the layout is inflated with strings from the chosen
        // locale.
        this.initLanguage();
        this.setContentView(R.layout.activity_card);

        isicCard = (ISCarteView) this.findViewById(R.id.isicCard);
        GEFooterIsicCardView footerView = (GEFooterIsicCardView) this.findViewById(R.id.footerIsicCardView);
        GEFooterView footerFreemiumView = (GEFooterView) this.findViewById(R.id.footerFreemiumView);

        profile = GEProfileHelper.getProfile();

        footerView.selectIsicCard();
        // This footer offers only two ways out: "home" and "renew".
        footerView.setOnFooterIsicCardViewListener(new GEFooterIsicCardView.OnFooterIsicCardViewListener() {
            @Override
            public void selectHome(GEFooterIsicCardView sender) {
                Intent intent = GECardActivity.this.getIntent();
                intent.putExtra("action", "home");
                GECardActivity.this.setResult(Activity.RESULT_OK, intent);
                GECardActivity.this.finish();
            }

            // Selecting the card while already on the card screen does nothing.
            @Override
            public void selectIsicCard(GEFooterIsicCardView sender) {
            }

            @Override
            public void selectRenewIsicCard(GEFooterIsicCardView sender) {
                Intent intent = GECardActivity.this.getIntent();
                intent.putExtra("action", "renew");
                GECardActivity.this.setResult(Activity.RESULT_OK, intent);
                GECardActivity.this.finish();
            }
        });

        footerFreemiumView.selectIsicCard();
        // The freemium footer has its plus entry disabled here, and its notes, planning, plus and
        // registrar handlers below are empty.
        footerFreemiumView.setPlusEnabled(false);
        footerFreemiumView.setOnFooterViewListener(new GEFooterView.OnFooterViewListener() {
            @Override
            public void selectHome(GEFooterView sender) {
                Intent intent = GECardActivity.this.getIntent();
                intent.putExtra("action", "home");
                GECardActivity.this.setResult(Activity.RESULT_OK, intent);
                GECardActivity.this.finish();
            }

            @Override
            public void selectDiscounts(GEFooterView sender) {
                Intent intent = GECardActivity.this.getIntent();
                intent.putExtra("action", "discounts");
                GECardActivity.this.setResult(Activity.RESULT_OK, intent);
                GECardActivity.this.finish();
            }

            @Override
            public void selectInfos(GEFooterView sender) {
                String infosURL = GECardActivity.this.getString(R.string.settings_infos_url);
                // An empty URL resource turns the infos entry into a no-op, with no viewer
                // launched and no tracking posted.
                if (infosURL.length() > 0) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setDataAndType(Uri.parse(infosURL), "application/pdf");
                    // NO_HISTORY keeps the PDF viewer out of the back stack once the user leaves
                    // it. This activity stays open behind it and sets no result.
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    GECardActivity.this.startActivity(browserIntent);

                    GETrackingEvent vue = new GETrackingEvent(GECardActivity.this);
                    vue.setScreen("optional");
                    EventBus.getDefault().post(vue);
                }
            }

            @Override
            public void selectAccount(GEFooterView sender) {
                Intent intent = GECardActivity.this.getIntent();
                intent.putExtra("action", "account");
                GECardActivity.this.setResult(Activity.RESULT_OK, intent);
                GECardActivity.this.finish();
            }

            @Override
            public void selectMentions(GEFooterView sender) {
                Intent intent = GECardActivity.this.getIntent();
                intent.putExtra("action", "mentions");
                GECardActivity.this.setResult(Activity.RESULT_OK, intent);
                GECardActivity.this.finish();
            }

            @Override
            public void selectDisconnect(GEFooterView sender) {
                Intent intent = GECardActivity.this.getIntent();
                intent.putExtra("action", "disconnect");
                GECardActivity.this.setResult(Activity.RESULT_OK, intent);
                GECardActivity.this.finish();
            }

            @Override
            public void selectIsicCard(GEFooterView sender) {
            }

            @Override
            public void selectNotes(GEFooterView sender) {

            }

            @Override
            public void selectPlanning(GEFooterView sender) {

            }

            @Override
            public void selectPlus(GEFooterView sender) {

            }

            @Override
            public void selectRegistrar(GEFooterView sender) {

            }
        });

        // Freemium mode picks which footer is visible and, just below, where the card number comes
        // from.
        if (GEUtils.isFreemium(this)) {
            footerView.setVisibility(View.GONE);
            footerFreemiumView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            footerFreemiumView.setVisibility(View.GONE);
        }

        if (GEUtils.isFreemium(this)) {
            // In freemium mode the number is read locally, so no web-service call is made and
            // profile is not used.
            isicNumber = ISIAuthDataUtils.getIsicNumber(this);
            isicCard.loadIsicNumber(isicNumber);
        } else {
            this.getListeCarte();
        }

        // Posted on every onCreate, so a recreated activity tracks the screen again.
        GETrackingEvent vue = new GETrackingEvent(this);
        vue.setScreen("card");
        EventBus.getDefault().post(vue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the chosen locale on each resume, not only at creation.
        this.initLanguage();
    }

    /**
     * Initialise le bon Language à afficher
     */
    private void initLanguage() {
        String selectedLanguage = GEDataUtils.getSelectedLanguage(this);
        // A missing choice is treated as empty, which matches neither language string and falls
        // through to the defaults.
        if (selectedLanguage == null) {
            selectedLanguage = "";
        }

        String lang;
        if (selectedLanguage.contentEquals(this.getString(R.string.fr))) {
            lang = "FR";

        } else if (selectedLanguage.contentEquals(this.getString(R.string.en))) {
            lang = "EN";

        } else {
            String settingsDefaultLanguage = this.getString(R.string.settings_default_language);
            if (settingsDefaultLanguage.length() > 0) {
                // The default is upper-cased here and lower-cased again at the Locale build, so
                // "en" becomes "EN" and then "en". Only the lower-case form is ever used.
                lang = settingsDefaultLanguage.toUpperCase(Locale.getDefault());
            } else {
                // With no configured default, the device's system language code is used, for
                // example "de".
                lang = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
        }

        Locale myLocale = new Locale(lang.toLowerCase(Locale.getDefault()));
        // setDefault changes the default Locale for the whole process, not just this activity.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // Pushes the locale into the base context's resources, so later getString calls on this
        // activity resolve in that language.
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is reported as a "home" choice with RESULT_OK, the same result as the footer's home
        // entry, rather than a cancel.
        Intent intent = GECardActivity.this.getIntent();
        intent.putExtra("action", "home");
        GECardActivity.this.setResult(Activity.RESULT_OK, intent);
        GECardActivity.this.finish();
    }

    /**
     * Interroge le WebserviceController pour la liste des Cartes
     */
    private void getListeCarte() {

        // A new controller and listener are created for each request.
        GEWebServicesController controller = new GEWebServicesController();
        controller.setOnWebServicesControllerGetListeCarteListener(
                new GEWebServicesController.OnWebServicesControllerGetListeCarteListener() {
                    @Override
                    public void success(GEWebServicesController sender, ArrayList<GECarteResult> listeCarte) {
                        // Only the first card in the list is used. A null or empty list, or a
                        // first card with an empty number, shows the retry toast and leaves the
                        // card view unloaded.
                        if (listeCarte != null && listeCarte.size() > 0) {
                            GECarteResult isicCarte = listeCarte.get(0);
                            if (isicCarte != null && isicCarte.getNumeroIsic().length() > 0) {
                                isicNumber = isicCarte.getNumeroIsic();
                                isicCard.loadIsicNumber(isicNumber);

                            } else {
                                Toast.makeText(GECardActivity.this, GECardActivity.this.getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(GECardActivity.this, GECardActivity.this.getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void error(GEWebServicesController sender) {
                        // A failed request gives the same retry toast as an empty result, and no
                        // new attempt is made.
                        Toast.makeText(GECardActivity.this, GECardActivity.this.getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                    }
                }
        );

        // Relies on profile having been loaded in onCreate. The result arrives later through the
        // listener set above.
        controller.getListeCarte(profile.getId());
    }
}
