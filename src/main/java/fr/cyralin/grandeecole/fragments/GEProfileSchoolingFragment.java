/*
 * Shows the stored profile's schooling data (study plan, program, entry, level and period) in five
 * edit texts. construct binds the views after the layout is inflated, wires only the navigation
 * bar's back button to pop the fragment, and fills the fields once through reloadDatas. Nothing is
 * sent back, since no save listener is registered.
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

/**
 * Profile schooling fragment
 */
public class GEProfileSchoolingFragment extends Fragment {

    /**** ATTRIBUTES ****/

    private Context context;

    /**
     * Supplied by the host; backAction does nothing while it is null.
     */
    private GEActivityInterface activityInterface;

    /**
     * These five are bound in construct and are only written, in reloadDatas.
     */
    private GESFProDisplayRegularEditText profileSchoolingStudyPlanEditText;
    private GESFProDisplayRegularEditText profileSchoolingProgramEditText;
    private GESFProDisplayRegularEditText profileSchoolingEntryEditText;
    private GESFProDisplayRegularEditText profileSchoolingLevelEditText;
    private GESFProDisplayRegularEditText profileSchoolingPeriodEditText;

    /**** METHODS ****/

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    /**** CALLBACKS ****/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_schooling, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Deferred to this callback because getView() only returns the inflated layout once
        // onCreateView has returned.
        construct();
    }

    private void construct() {
        if (getView() == null) {
            return;
        }
        GENavigationBarView profileSchoolingNavigationBarView = (GENavigationBarView) getView().findViewById(R.id.profileSchoolingNavigationBarView);
        profileSchoolingStudyPlanEditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profileSchoolingStudyPlanEditText);
        profileSchoolingProgramEditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profileSchoolingProgramEditText);
        profileSchoolingEntryEditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profileSchoolingEntryEditText);
        profileSchoolingLevelEditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profileSchoolingLevelEditText);
        profileSchoolingPeriodEditText = (GESFProDisplayRegularEditText) getView().findViewById(R.id.profileSchoolingPeriodEditText);
        profileSchoolingNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });
        reloadDatas();
    }

    /**
     * Assumes the host is a GEMainActivity; the context kept in onAttach is cast to it to set the
     * status bar colour.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.custom_primary));
    }

    private void reloadDatas() {
        // Read into a local, so the fragment keeps no reference to the profile after filling the
        // fields.
        GEProfile profile = GEProfileHelper.getProfile();
        if (profile == null) {
            // With no stored profile, every field stays as laid out.
            return;
        }
        profileSchoolingStudyPlanEditText.setText(profile.getStudyPlan());
        profileSchoolingProgramEditText.setText(profile.getProgram());
        profileSchoolingEntryEditText.setText(profile.getEntry());
        // String.valueOf turns the level into display text, e.g. 3 becomes "3"; the other getters
        // are passed straight to setText.
        profileSchoolingLevelEditText.setText(String.valueOf(profile.getLevel()));
        profileSchoolingPeriodEditText.setText(profile.getPeriod());
    }

    private void backAction() {
        if (activityInterface != null) {
            activityInterface.popFragment();
        }
    }

}
