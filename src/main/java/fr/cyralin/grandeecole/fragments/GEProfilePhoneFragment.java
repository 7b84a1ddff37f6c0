/*
 * Edits the stored profile's landline and mobile numbers. construct runs from onActivityCreated
 * once the layout is inflated: it binds the two edit texts, wires the navigation bar's back and
 * save buttons, and fills the fields from GEProfileHelper. Saving sends both numbers to
 * GEWebServicesController.update under the profile's id. The values the server echoes back are
 * copied into the stored profile through GEProfileHelper.updateParameters, and then the fragment
 * is popped. The profile field is shared by reloadDatas and saveAction, so a save can only go out
 * after a profile has been loaded.
 */
package fr.cyralin.grandeecole.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.utils.GEJSONUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile phone fragment
 */
public class GEProfilePhoneFragment extends Fragment {

    /**** ATTRIBUTES ****/

    private Context context;

    /**
     * Set by the host through setActivityInterface and may stay null, so each use in this fragment
     * checks it before showing the loader or popping.
     */
    private GEActivityInterface activityInterface;

    /**
     * Snapshot taken in reloadDatas; saveAction reads its id and returns early while it is null.
     */
    private GEProfile profile;

    /**
     * Bound in construct and read in saveAction to build the update payload, so construct must
     * have run before a save.
     */
    private GESFProDisplayRegularEditText profilePhonePhoneEditText;
    private GESFProDisplayRegularEditText profilePhoneMobileEditText;

    /**** CALLBACKS ****/

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    /**
     * Keeps the context for onResume, which needs it to reach the window and resolve the status
     * bar colour.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**** METHODS ****/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_phone, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // construct runs here rather than in onCreateView because it looks up views through
        // getView(), which only returns the layout after onCreateView has returned.
        construct();
    }

    private void construct() {
        if (getView() == null) {
            return;
        }
        GENavigationBarView profilePhoneNavigationBarView = (GENavigationBarView) getView().findViewById(R.id.profilePhoneNavigationBarView);
        profilePhonePhoneEditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profilePhonePhoneEditText);
        profilePhoneMobileEditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profilePhoneMobileEditText);
        profilePhoneNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });
        profilePhoneNavigationBarView.setOnNavigationBarViewSaveListener(new GENavigationBarView.OnNavigationBarViewSaveListener() {
            @Override
            public void save(GENavigationBarView navigationBarView) {
                saveAction();
            }
        });
        // Called after the listeners are set, so the fields are refilled from the stored profile
        // each time the view is built.
        reloadDatas();
    }

    /**
     * Requires the host to be a GEMainActivity, because the saved context is cast to it to
     * recolour the status bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.custom_primary));
    }

    private void reloadDatas() {
        profile = GEProfileHelper.getProfile();
        if (profile == null) {
            return;
        }
        // Reached only with a stored profile; otherwise both fields keep the layout's defaults.
        profilePhonePhoneEditText.setText(profile.getTelephone());
        profilePhoneMobileEditText.setText(profile.getMobile());
    }

    private void backAction() {
        if (activityInterface != null) {
            activityInterface.popFragment();
        }
    }

    private void saveAction() {
        // With no stored profile the fields were never filled and there is no id to update.
        if (profile == null) {
            return;
        }
        if (activityInterface != null) {
            activityInterface.showLoader(true);
        }
        // Builds
        // {"UpdateParameters":[{"Field":"Telephone.Numero","Value":<phone>,"Resultat":"OK"},{"Field":"Mobile.Numero","Value":<mobile>,"Resultat":"OK"}]},
        // and both entries are sent even when a field is empty.
        JSONArray jsonArray = new JSONArray();
        JSONObject telephoneJSONObject = new JSONObject();
        GEJSONUtils.setValue(telephoneJSONObject, "Field", "Telephone.Numero");
        GEJSONUtils.setValue(telephoneJSONObject, "Value", profilePhonePhoneEditText.getText().toString());
        GEJSONUtils.setValue(telephoneJSONObject, "Resultat", "OK");
        jsonArray.put(telephoneJSONObject);
        JSONObject mobileJSONObject = new JSONObject();
        GEJSONUtils.setValue(mobileJSONObject, "Field", "Mobile.Numero");
        GEJSONUtils.setValue(mobileJSONObject, "Value", profilePhoneMobileEditText.getText().toString());
        GEJSONUtils.setValue(mobileJSONObject, "Resultat", "OK");
        jsonArray.put(mobileJSONObject);
        JSONObject updateJSONObject = new JSONObject();
        GEJSONUtils.setValue(updateJSONObject, "UpdateParameters", jsonArray);
        GEWebServicesController webServicesController = new GEWebServicesController();
        webServicesController.setOnWebServicesControllerUpdateListener(new GEWebServicesController.OnWebServicesControllerUpdateListener() {
            @Override
            public void success(GEWebServicesController webServicesController, String result) {
                if (activityInterface != null) {
                    activityInterface.showLoader(false);
                }
                try {
                    // The response is read as the same UpdateParameters shape; when that array is
                    // absent, nothing is stored, the loader is already hidden and the fragment
                    // stays open.
                    JSONArray updateJSONArray = GEJSONUtils.getJSONArray(new JSONObject(result), "UpdateParameters");
                    if (updateJSONArray != null) {
                        JSONObject updateParametersJSONObject = new JSONObject();
                        for (int i = 0; i < updateJSONArray.length(); i++) {
                            JSONObject updateParameterJSONObject = updateJSONArray.getJSONObject(i);
                            String field = GEJSONUtils.getStringValue(updateParameterJSONObject, "Field");
                            String value = GEJSONUtils.getStringValue(updateParameterJSONObject, "Value");
                            // Entries with an empty field or value are skipped; e.g.
                            // [{"Field":"Telephone.Numero","Value":"0102030405"},{"Field":"Mobile.Numero","Value":""}]
                            // yields {"telephone":"0102030405"} and the mobile number is left as
                            // stored.
                            if (field.length() > 0 && value.length() > 0) {
                                if (field.contentEquals("Telephone.Numero")) {
                                    GEJSONUtils.setValue(updateParametersJSONObject, "telephone", value);
                                } else if (field.contentEquals("Mobile.Numero")) {
                                    GEJSONUtils.setValue(updateParametersJSONObject, "mobile", value);
                                }
                            }
                        }
                        GEProfileHelper.updateParameters(updateParametersJSONObject);
                        if (activityInterface != null) {
                            activityInterface.popFragment();
                        }
                    }
                } catch (Exception exception) {
                    // A failure while parsing the success body shows the same network error dialog
                    // as a failed request.
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle(getString(R.string.erreur));
                    alertDialog.setMessage(getString(R.string.reseau_erreur));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), (DialogInterface dialog, int which) -> { });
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
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), (DialogInterface dialog, int which) -> { });
                alertDialog.show();
            }

        });
        // The serialized payload is sent against the id of the profile captured in reloadDatas,
        // after the listener that handles the reply is registered.
        webServicesController.update(profile.getId(), updateJSONObject.toString());
    }

}
