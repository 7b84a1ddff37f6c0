/*
 * Shows the stored profile's postal address, phone numbers and two emergency-style contacts as
 * composed text blocks, and hands every edit tap to the host. construct() runs once the activity
 * exists; it caches the views and wires the click and back listeners. onResume() then calls
 * reloadDatas(), which rebuilds every block from the profile returned by GEProfileHelper. Edit
 * buttons and the back arrow only forward to the GEActivityInterface given through
 * setActivityInterface(), and do nothing when none was given. reloadDatas() dereferences the view
 * fields, so it relies on construct() having filled them first, which onActivityCreated preceding
 * onResume provides.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularTextView;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.views.GENavigationBarView;

public class GEProfileDetailsFragment extends Fragment {

    /**
     * Filled by construct() from the inflated layout and null before it runs; each edit button
     * sits beside the text block it opens an editor for.
     */
    private GESFProDisplayRegularEditText profileDetailsAddressEditText;
    private ImageButton profileDetailsAddressEditButton;
    private GESFProDisplayRegularEditText profileDetailsPhoneEditText;
    private ImageButton profileDetailsPhoneEditButton;
    /**
     * Mention labels above each contact block, shown only when the profile marks that contact as
     * authorized.
     */
    private GESFProDisplayRegularTextView profileDetailsContact1MentionTextView;
    private GESFProDisplayRegularEditText profileDetailsContact1EditText;
    private ImageButton profileDetailsContact1EditButton;
    private GESFProDisplayRegularTextView profileDetailsContact2MentionTextView;
    private GESFProDisplayRegularEditText profileDetailsContact2EditText;
    private ImageButton profileDetailsContact2EditButton;

    /**
     * Host callbacks for navigation; while null, every click handler below is a no-op.
     */
    private GEActivityInterface activityInterface;

    /**
     * Kept from onAttach and cast to GEMainActivity in onResume, so this fragment expects to be
     * hosted by that activity.
     */
    private Context context;

    /*****************************************************************************************
     *
     * Activity lifecycle
     *
     *****************************************************************************************/

    public void setActivityInterface(GEActivityInterface activityInterface) {
        // Kept by reference and never cleared by this class.
        this.activityInterface = activityInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is already set here because onCreateView has returned, so construct() can look
        // up children.
        construct();
    }

    private void construct() {
        // With no view, no field is assigned and no listener is set.
        if (getView() == null) return;
        // The navigation bar is only needed to register the back listener, so it stays a local.
        GENavigationBarView navigationBarView = (GENavigationBarView)getView().findViewById(R.id.profileDetailsNavigationBarView);
        profileDetailsAddressEditText = (GESFProDisplayRegularEditText)getView().findViewById(R.id.profileDetailsAddressEditText);
        profileDetailsAddressEditButton = (ImageButton)getView().findViewById(R.id.profileDetailsAddressEditButton);
        profileDetailsPhoneEditText = (GESFProDisplayRegularEditText)getView().findViewById(R.id.profileDetailsPhoneEditText);
        profileDetailsPhoneEditButton = (ImageButton)getView().findViewById(R.id.profileDetailsPhoneEditButton);
        profileDetailsContact1MentionTextView = (GESFProDisplayRegularTextView)getView().findViewById(R.id.profileDetailsContact1MentionTextView);
        profileDetailsContact1EditText = (GESFProDisplayRegularEditText)getView().findViewById(R.id.profileDetailsContact1EditText);
        profileDetailsContact1EditButton = (ImageButton)getView().findViewById(R.id.profileDetailsContact1EditButton);
        profileDetailsContact2MentionTextView = (GESFProDisplayRegularTextView)getView().findViewById(R.id.profileDetailsContact2MentionTextView);
        profileDetailsContact2EditText = (GESFProDisplayRegularEditText)getView().findViewById(R.id.profileDetailsContact2EditText);
        profileDetailsContact2EditButton = (ImageButton)getView().findViewById(R.id.profileDetailsContact2EditButton);
        // Each edit button forwards to a public click method that asks the host for the matching
        // editing screen.
        profileDetailsAddressEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnAddressEdit();
            }
        });
        profileDetailsPhoneEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnPhoneEdit();
            }
        });
        profileDetailsContact1EditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnContact1Edit();
            }
        });
        profileDetailsContact2EditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnContact2Edit();
            }
        });
        // Back from the navigation bar pops this fragment off the host's stack.
        navigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });
    }

    /*****************************************************************************************
     *
     * Life
     *
     *****************************************************************************************/

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up whatever profile GEProfileHelper holds at that
        // moment, so the blocks do not stay as they were when the fragment was first shown.
        reloadDatas();
        ((GEMainActivity)context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.custom_primary));
    }

    /*****************************************************************************************
     *
     * Utils
     *
     *****************************************************************************************/

    private void reloadDatas() {
        // Fetched fresh on each call; with no profile the views keep their previous text and
        // visibility.
        GEProfile profile = GEProfileHelper.getProfile();
        if (profile == null) return;
        String address = "";
        if (profile.getAddress1() != null) address += profile.getAddress1();
        if (profile.getAddress2() != null) address += "\n" + profile.getAddress2();
        if (profile.getAddressPostalCode() != null) address += "\n" + profile.getAddressPostalCode();
        if (profile.getAddressCity() != null) address += " " + profile.getAddressCity();
        if (profile.getAddressCountry() != null) address += " - " + profile.getAddressCountry();
        profileDetailsAddressEditText.setText(address);
        // The address and phone edit buttons both follow isCoordonnees(), so the two blocks are
        // editable together or not at all.
        profileDetailsAddressEditButton.setVisibility(profile.isCoordonnees() ? View.VISIBLE : View.GONE);
        // Phone parts are tested by length, and the newline is only added between two non-empty
        // numbers: landline "01 23" and mobile "06 45" give "01 23\n06 45", while the mobile alone
        // gives "06 45" with no leading break.
        String phone = "";
        if (profile.getTelephone().length() > 0) phone += profile.getTelephone();
        if (profile.getMobile().length() > 0) {
            if (phone.length() > 0) phone += "\n";
            phone += profile.getMobile();
        }
        profileDetailsPhoneEditText.setText(phone);
        profileDetailsPhoneEditButton.setVisibility(profile.isCoordonnees() ? View.VISIBLE : View.GONE);
        // GONE rather than INVISIBLE, so the label takes no space when the contact is not
        // authorized.
        if (profile.isContact1Authorized()) {
            profileDetailsContact1MentionTextView.setVisibility(View.VISIBLE);
            profileDetailsContact1MentionTextView.setText(getString(R.string.autorise_a_consulter_le_dossier_de_l_etudiant));
        }
        else {
            profileDetailsContact1MentionTextView.setVisibility(View.GONE);
        }
        // Civility, first name and last name are joined with spaces when non-null; address, postal
        // code, telephone and mobile each start a new line, and city and country follow on the
        // postal-code line, these later parts being skipped when null or empty. Civility "Mr",
        // names "Alex" and "Martin" and only a mobile "06 11" give "Mr Alex Martin\n06 11".
        String contact1 = "";
        if (profile.getContact1Civility() != null) contact1 += profile.getContact1Civility();
        if (profile.getContact1Firstname() != null) contact1 += " " + profile.getContact1Firstname();
        if (profile.getContact1Lastname() != null) contact1 += " " + profile.getContact1Lastname();
        if (profile.getContact1Address1() != null && profile.getContact1Address1().length() > 0) contact1 += "\n" + profile.getContact1Address1();
        if (profile.getContact1AddressPostalCode() != null && profile.getContact1AddressPostalCode().length() > 0) contact1 += "\n" + profile.getContact1AddressPostalCode();
        if (profile.getContact1AddressCity() != null && profile.getContact1AddressCity().length() > 0) contact1 += " " + profile.getContact1AddressCity();
        if (profile.getContact1AddressCountry() != null && profile.getContact1AddressCountry().length() > 0) contact1 += " - " + profile.getContact1AddressCountry();
        if (profile.getContact1Telephone() != null && profile.getContact1Telephone().length() > 0) contact1 += "\n" + profile.getContact1Telephone();
        if (profile.getContact1Mobile() != null && profile.getContact1Mobile().length() > 0) contact1 += "\n" + profile.getContact1Mobile();
        profileDetailsContact1EditText.setText(contact1);
        // Each contact's edit button follows its own flag, isContact1() here and isContact2()
        // below, separately from the authorization flag that drives the mention label.
        profileDetailsContact1EditButton.setVisibility(profile.isContact1() ? View.VISIBLE : View.GONE);
        if (profile.isContact2Authorized()) {
            profileDetailsContact2MentionTextView.setVisibility(View.VISIBLE);
            profileDetailsContact2MentionTextView.setText(getString(R.string.autorise_a_consulter_le_dossier_de_l_etudiant));
        }
        else {
            profileDetailsContact2MentionTextView.setVisibility(View.GONE);
        }
        // Same composition as contact 1, built from the contact 2 getters.
        String contact2 = "";
        if (profile.getContact2Civility() != null) contact2 += profile.getContact2Civility();
        if (profile.getContact2Firstname() != null) contact2 += " " + profile.getContact2Firstname();
        if (profile.getContact2Lastname() != null) contact2 += " " + profile.getContact2Lastname();
        if (profile.getContact2Address1() != null && profile.getContact2Address1().length() > 0) contact2 += "\n" + profile.getContact2Address1();
        if (profile.getContact2AddressPostalCode() != null && profile.getContact2AddressPostalCode().length() > 0) contact2 += "\n" + profile.getContact2AddressPostalCode();
        if (profile.getContact2AddressCity() != null && profile.getContact2AddressCity().length() > 0) contact2 += " " + profile.getContact2AddressCity();
        if (profile.getContact2AddressCountry() != null && profile.getContact2AddressCountry().length() > 0) contact2 += " - " + profile.getContact2AddressCountry();
        if (profile.getContact2Telephone() != null && profile.getContact2Telephone().length() > 0) contact2 += "\n" + profile.getContact2Telephone();
        if (profile.getContact2Mobile() != null && profile.getContact2Mobile().length() > 0) contact2 += "\n" + profile.getContact2Mobile();
        profileDetailsContact2EditText.setText(contact2);
        profileDetailsContact2EditButton.setVisibility(profile.isContact2() ? View.VISIBLE : View.GONE);
    }

    /*****************************************************************************************
     *
     * Navigation Bar View
     *
     *****************************************************************************************/

    private void backAction() {
        // With no host interface the back tap is ignored and the fragment stays on screen.
        if (activityInterface != null) activityInterface.popFragment();
    }

    /*****************************************************************************************
     *
     * Actions
     *
     *****************************************************************************************/

    public void clickOnAddressEdit() {
        // The four edit actions only delegate; the host decides which fragment to show and how.
        if (activityInterface != null) activityInterface.showProfileAddressFragment();
    }

    public void clickOnPhoneEdit() {
        if (activityInterface != null) activityInterface.showProfilePhoneFragment();
    }

    public void clickOnContact1Edit() {
        // false is passed for the first contact and true for the second; this argument is the only
        // difference between the two contact edit calls.
        if (activityInterface != null) activityInterface.showProfileContactFragment(false);
    }

    public void clickOnContact2Edit() {
        if (activityInterface != null) activityInterface.showProfileContactFragment(true);
    }

}
