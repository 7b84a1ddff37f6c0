/*
 * Edits the postal address of the stored profile and saves it through the web service. reloadDatas
 * reads the profile from GEProfileHelper, loads the country list, seeds selectedCountry from the
 * profile's country, and fills the fields. Tapping the country field opens a picker that replaces
 * selectedCountry. Save builds an array of Field/Value/Resultat entries and sends it with the
 * profile id. On success, the returned fields are mapped to local profile keys, stored with
 * GEProfileHelper.updateParameters, and the screen is popped. On an error callback or a parsing
 * failure, an error dialog is shown instead.
 */
package fr.cyralin.grandeecole.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.helpers.GECountriesHelper;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GECountry;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.utils.GEJSONUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GEProfileAddressFragment extends Fragment {

    private Context context;
    private GEActivityInterface activityInterface;

    private GESFProDisplayRegularEditText profileAddressAddress1EditText;
    private GESFProDisplayRegularEditText profileAddressAddress2EditText;
    private GESFProDisplayRegularEditText profileAddressPostalCodeEditText;
    private GESFProDisplayRegularEditText profileAddressCityEditText;
    private GESFProDisplayRegularEditText profileAddressCountryEditText;

    /**
     * Set by reloadDatas. It stays null when no profile is stored, and saveAction then returns
     * early.
     */
    private GEProfile profile;
    /**
     * The picker's clicked index is used directly as an index into this list, so its order defines
     * the picker's order.
     */
    private List<GECountry> countries = new ArrayList<>();
    /**
     * Its id and name are what saveAction sends for the country. It changes only through
     * reloadDatas or a picker choice.
     */
    private GECountry selectedCountry;

    public GEProfileAddressFragment() {}

    public void setActivityInterface(GEActivityInterface activityInterface) { this.activityInterface = activityInterface; }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_address, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.construct();
    }

    private void construct() {
        if (this.getView() == null) {
            return;
        }

        GENavigationBarView profileAddressNavigationBarView = this.getView().findViewById(R.id.profileAddressNavigationBarView);

        this.profileAddressAddress1EditText = this.getView().findViewById(R.id.profileAddressAddress1EditText);
        this.profileAddressAddress2EditText = this.getView().findViewById(R.id.profileAddressAddress2EditText);
        this.profileAddressPostalCodeEditText = this.getView().findViewById(R.id.profileAddressPostalCodeEditText);
        this.profileAddressCityEditText = this.getView().findViewById(R.id.profileAddressCityEditText);
        this.profileAddressCountryEditText = this.getView().findViewById(R.id.profileAddressCountryEditText);

        // Selecting the country happens through the picker dialog in onClickCountry.
        this.profileAddressCountryEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCountry();
            }
        });

        profileAddressNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        profileAddressNavigationBarView.setOnNavigationBarViewSaveListener(new GENavigationBarView.OnNavigationBarViewSaveListener() {
            @Override
            public void save(GENavigationBarView navigationBarView) {
                saveAction();
            }
        });

        this.reloadDatas();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((GEMainActivity)this.context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.custom_primary));
    }

    private void reloadDatas() {
        this.profile = GEProfileHelper.getProfile();

        // Without a profile the fields keep their layout contents, no countries are loaded, and
        // selectedCountry stays unset.
        if (this.profile == null) {
            return;
        }

        // Cleared first so a reload does not duplicate picker entries.
        this.countries.clear();
        this.countries.addAll(GECountriesHelper.getCountries());

        // Built from the profile's own id and name rather than looked up in countries. The stored
        // country is therefore sent back unchanged if the user never opens the picker.
        this.selectedCountry = new GECountry();
        this.selectedCountry.setId(this.profile.getAddressIdCountry());
        this.selectedCountry.setName(this.profile.getAddressCountry());

        this.profileAddressAddress1EditText.setText(this.profile.getAddress1());
        this.profileAddressAddress2EditText.setText(this.profile.getAddress2());
        this.profileAddressPostalCodeEditText.setText(this.profile.getAddressPostalCode());
        this.profileAddressCityEditText.setText(String.valueOf(this.profile.getAddressCity()));
        this.profileAddressCountryEditText.setText(this.profile.getAddressCountry());
    }

    private void backAction() {
        if (this.activityInterface != null) {
            this.activityInterface.popFragment();
        }
    }

    /**
     * The loader shown here is hidden again in both the success and the error callback.
     */
    private void saveAction() {
        // With no stored profile the fields were never filled and there is no id to update.
        if (this.profile == null) {
            return;
        }
        if (this.activityInterface != null) {
            this.activityInterface.showLoader(true);
        }

        // Each entry names a field by its dotted path. For example,
        // {"Field":"Adresse.Ville","Value":"Lyon","Resultat":"OK"}. Six entries cover the two
        // address lines, postal code, city, country id and country name.
        JSONArray updateParameters = new JSONArray();

        JSONObject adresse1 = new JSONObject();
        GEJSONUtils.setValue(adresse1, "Field", "Adresse.Adresse1");
        GEJSONUtils.setValue(adresse1, "Value", this.profileAddressAddress1EditText.getText().toString());
        GEJSONUtils.setValue(adresse1, "Resultat", "OK");
        updateParameters.put(adresse1);

        JSONObject adresse2 = new JSONObject();
        GEJSONUtils.setValue(adresse2, "Field", "Adresse.Adresse2");
        GEJSONUtils.setValue(adresse2, "Value", this.profileAddressAddress2EditText.getText().toString());
        GEJSONUtils.setValue(adresse2, "Resultat", "OK");
        updateParameters.put(adresse2);

        JSONObject codePostal = new JSONObject();
        GEJSONUtils.setValue(codePostal, "Field", "Adresse.CodePostal");
        GEJSONUtils.setValue(codePostal, "Value", this.profileAddressPostalCodeEditText.getText().toString());
        GEJSONUtils.setValue(codePostal, "Resultat", "OK");
        updateParameters.put(codePostal);

        JSONObject ville = new JSONObject();
        GEJSONUtils.setValue(ville, "Field", "Adresse.Ville");
        GEJSONUtils.setValue(ville, "Value", this.profileAddressCityEditText.getText().toString());
        GEJSONUtils.setValue(ville, "Resultat", "OK");
        updateParameters.put(ville);

        JSONObject paysId = new JSONObject();
        GEJSONUtils.setValue(paysId, "Field", "Adresse.Pays.Id");
        // The id is sent as text. For example, an id of 75 becomes "75".
        GEJSONUtils.setValue(paysId, "Value", String.valueOf(this.selectedCountry.getId()));
        GEJSONUtils.setValue(paysId, "Resultat", "OK");
        updateParameters.put(paysId);

        JSONObject paysNom = new JSONObject();
        GEJSONUtils.setValue(paysNom, "Field", "Adresse.Pays.Nom");
        GEJSONUtils.setValue(paysNom, "Value", this.selectedCountry.getName());
        GEJSONUtils.setValue(paysNom, "Resultat", "OK");
        updateParameters.put(paysNom);

        JSONObject updateJSON = new JSONObject();
        // The request body is this object with the array under "UpdateParameters".
        GEJSONUtils.setValue(updateJSON, "UpdateParameters", updateParameters);

        GEWebServicesController webServicesController = new GEWebServicesController();
        // The listener is attached before update is called, so the callbacks below receive this
        // request's outcome.
        webServicesController.setOnWebServicesControllerUpdateListener(new GEWebServicesController.OnWebServicesControllerUpdateListener() {
            @Override
            public void success(GEWebServicesController webServicesController, String data) {
                // The loader is hidden before parsing, so it goes away whether parsing succeeds or
                // throws.
                if (activityInterface != null) {
                    activityInterface.showLoader(false);
                }

                try {
                    JSONObject response = new JSONObject(data);

                    Log.d("TODO:", "TODO: updateJSON success : " + response.toString());

                    // If the response has no "UpdateParameters" array, nothing is stored and the
                    // screen stays open.
                    JSONArray responseUpdateParameters = GEJSONUtils.getJSONArray(response, "UpdateParameters");

                    if (responseUpdateParameters != null) {

                        JSONObject profileUpdateParameters = new JSONObject();

                        for (int i=0; i<responseUpdateParameters.length(); i++) {
                            JSONObject responseUpdateParameter = responseUpdateParameters.getJSONObject(i);

                            String field = GEJSONUtils.getStringValue(responseUpdateParameter,"Field");
                            String value = GEJSONUtils.getStringValue(responseUpdateParameter,"Value");

                            // Entries with an empty field or value are skipped. An emptied second
                            // address line in the response therefore leaves the locally stored
                            // value unchanged.
                            if (field.length() > 0 && value.length() > 0) {
                                // Translates server paths into local profile keys. For example,
                                // "Adresse.CodePostal" becomes "code_postal" and
                                // "Adresse.Pays.Nom" becomes "pays". Unknown fields are ignored.
                                if (field.contentEquals("Adresse.Adresse1")) {
                                    GEJSONUtils.setValue(profileUpdateParameters,"adresse", value);
                                }
                                else if (field.contentEquals("Adresse.Adresse2")) {
                                    GEJSONUtils.setValue(profileUpdateParameters,"complement_adresse", value);
                                }
                                else if (field.contentEquals("Adresse.CodePostal")) {
                                    GEJSONUtils.setValue(profileUpdateParameters,"code_postal", value);
                                }
                                else if (field.contentEquals("Adresse.Ville")) {
                                    GEJSONUtils.setValue(profileUpdateParameters,"ville", value);
                                }
                                else if (field.contentEquals("Adresse.Pays.Id")) {
                                    GEJSONUtils.setValue(profileUpdateParameters,"id_pays", value);
                                }
                                else if (field.contentEquals("Adresse.Pays.Nom")) {
                                    GEJSONUtils.setValue(profileUpdateParameters,"pays", value);
                                }
                            }
                        }

                        // The stored profile is updated only after the whole array has been read,
                        // and the screen is popped afterwards.
                        GEProfileHelper.updateParameters(profileUpdateParameters);

                        if (activityInterface != null) {
                            activityInterface.popFragment();
                        }
                    }
                } catch (Exception e) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle(getString(R.string.erreur));
                    alertDialog.setMessage(getString(R.string.reseau_erreur));

                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                // The button only dismisses the dialog.
                                public void onClick(DialogInterface dialog, int which) { }
                            });
                    alertDialog.show();
                }
            }

            @Override
            public void error(GEWebServicesController webServicesController) {
                if (activityInterface != null) {
                    activityInterface.showLoader(false);
                }

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle(getString(R.string.erreur));
                alertDialog.setMessage(getString(R.string.reseau_erreur));

                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { }
                        });
                alertDialog.show();
            }
        });
        // The profile id selects the record to update, and the body is the JSON built above.
        webServicesController.update(this.profile.getId(), updateJSON.toString());
    }

    public void onClickCountry() {
        // One label per country, kept in list order so the clicked index maps straight back into
        // countries.
        CharSequence[] values = new CharSequence[this.countries.size()];

        for (GECountry country : this.countries) {
            // Each name goes to the position indexOf finds for that country in the list.
            values[countries.indexOf(country)] = country.getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

        builder.setItems(values, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the local selection and the field change here. The choice is sent only when
                // the user saves.
                selectedCountry = countries.get(which);
                profileAddressCountryEditText.setText(selectedCountry.getName());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
