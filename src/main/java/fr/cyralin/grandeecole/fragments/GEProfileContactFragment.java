/*
 * Shows one of the stored profile's two contacts in a form. The caller picks which one with
 * setSecondContact before the view is built. The lifecycle then runs onAttach, onCreateView,
 * onActivityCreated and construct. construct binds the fields and navigation bar and calls
 * reloadDatas. reloadDatas sets the navigation title and fills each field from either the contact
 * 1 or the contact 2 getters of the profile. Both the back and save buttons pop the fragment
 * through the activity interface.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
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
import fr.cyralin.grandeecole.views.GENavigationBarView;

public class GEProfileContactFragment extends Fragment {

    private Context context;
    private GEActivityInterface activityInterface;

    /**
     * Kept as a field because reloadDatas sets its title after construct has found it.
     */
    private GENavigationBarView profileContactNavigationBarView;
    private GESFProDisplayRegularEditText profileContactLastnameEditText;
    private GESFProDisplayRegularEditText profileContactFirstnameEditText;
    private GESFProDisplayRegularEditText profileContactAddress1EditText;
    private GESFProDisplayRegularEditText profileContactAddress2EditText;
    private GESFProDisplayRegularEditText profileContactPostalCodeEditText;
    private GESFProDisplayRegularEditText profileContactCityEditText;
    private GESFProDisplayRegularEditText profileContactCountryEditText;

    /**
     * Read in reloadDatas during onActivityCreated, so setSecondContact must be called before then
     * to take effect. The default shows contact 1.
     */
    private boolean isSecondContact = false;

    public GEProfileContactFragment() {}

    public void setSecondContact(boolean secondContact) {
        isSecondContact = secondContact;
    }

    public void setActivityInterface(GEActivityInterface activityInterface) { this.activityInterface = activityInterface; }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_contact, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.construct();
    }

    private void construct() {
        // With no view there are no fields to find, so setup is skipped.
        if (this.getView() == null) {
            return;
        }

        this.profileContactNavigationBarView = this.getView().findViewById(R.id.profileContactNavigationBarView);

        this.profileContactLastnameEditText = this.getView().findViewById(R.id.profileContactLastnameEditText);
        this.profileContactFirstnameEditText = this.getView().findViewById(R.id.profileContactFirstnameEditText);
        this.profileContactAddress1EditText = this.getView().findViewById(R.id.profileContactAddress1EditText);
        this.profileContactAddress2EditText = this.getView().findViewById(R.id.profileContactAddress2EditText);
        this.profileContactPostalCodeEditText = this.getView().findViewById(R.id.profileContactPostalCodeEditText);
        this.profileContactCityEditText = this.getView().findViewById(R.id.profileContactCityEditText);
        this.profileContactCountryEditText = this.getView().findViewById(R.id.profileContactCountryEditText);

        this.profileContactNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        this.profileContactNavigationBarView.setOnNavigationBarViewSaveListener(new GENavigationBarView.OnNavigationBarViewSaveListener() {
            @Override
            public void save(GENavigationBarView navigationBarView) {
                saveAction();
            }
        });

        this.reloadDatas();
    }

    @Override
    public void onResume() {
        // The context is cast to GEMainActivity, so this fragment must be attached to that
        // activity. The status bar is recoloured on every resume.
        super.onResume();

        ((GEMainActivity)this.context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.custom_primary));
    }

    private void reloadDatas() {
        GEProfile profile = GEProfileHelper.getProfile();

        // Without a stored profile, the title and fields keep what the layout defines.
        if (profile == null) {
            return;
        }

        // The same flag selects both the title string and every getter below. A true flag, for
        // example, gives the contact_2 title and the contact 2 values.
        profileContactNavigationBarView.setTitle(getString(this.isSecondContact ? R.string.contact_2 : R.string.contact_1));

        this.profileContactLastnameEditText.setText(this.isSecondContact ? profile.getContact2Lastname() : profile.getContact1Lastname());
        this.profileContactFirstnameEditText.setText(this.isSecondContact ? profile.getContact2Firstname() : profile.getContact1Firstname());
        this.profileContactAddress1EditText.setText(this.isSecondContact ? profile.getContact2Address1() : profile.getContact1Address1());
        this.profileContactAddress2EditText.setText(this.isSecondContact ? profile.getContact2Address2() : profile.getContact1Address2());
        this.profileContactPostalCodeEditText.setText(this.isSecondContact ? profile.getContact2AddressPostalCode() : profile.getContact1AddressPostalCode());
        this.profileContactCityEditText.setText(this.isSecondContact ? profile.getContact2AddressCity() : profile.getContact1AddressCity());
        this.profileContactCountryEditText.setText(this.isSecondContact ? profile.getContact2AddressCountry() : profile.getContact1AddressCountry());
    }

    private void backAction() {
        if (this.activityInterface != null) {
            this.activityInterface.popFragment();
        }
    }

    /**
     * Save pops the fragment the same way back does. The field contents are not read here.
     */
    private void saveAction() {
        if (this.activityInterface != null) {
            this.activityInterface.popFragment();
        }
    }

}
