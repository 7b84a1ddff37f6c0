/*
 * Shows the profile's photo, name and two email addresses, and leads to the security, details and
 * schooling screens through the host's GEActivityInterface. construct() wires the views and
 * listeners and loads the data once; onResume() only recolors the status bar, so the texts are not
 * refreshed when the fragment comes back. Tapping the photo or the plus button goes through
 * GEProfileFragmentPermissionsDispatcher, which either starts the CropImage picker at once or
 * requests permissions and starts it from onRequestPermissionsResult. The public loadPhotoUri()
 * takes an image Uri, resizes it, uploads it as base64 PNG, and only on success saves it locally
 * and shows it.
 */
package fr.cyralin.grandeecole.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayMediumTextView;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularTextView;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.retrofit.GESetPhotoBody;
import fr.cyralin.grandeecole.models.retrofit.GESetPhotoResult;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GEListItemView;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class GEProfileFragment extends Fragment {

    /**
     * loadPhoto hides the add label and plus button when a stored image file exists, and
     * loadPhotoUri hides them as soon as a resized image is ready.
     */
    private CircleImageView profileImageView;
    private GESFProDisplayRegularTextView profileAddOrEditMyPhotoTextView;
    private ImageButton profilePlusImageButton;
    private GESFProDisplayMediumTextView profileNameTextView;
    private GESFProDisplayRegularEditText profileEmailEditText;
    private GESFProDisplayRegularEditText profileSchoolEmailEditText;

    /**
     * Passed to showBackButton in construct(), so it decides whether the navigation bar offers a
     * back arrow.
     */
    private boolean push;
    private GEActivityInterface activityInterface;

    private Context context;

    /**
     * Cached by reloadDatas() and read by loadPhotoUri() for the id sent with the upload.
     */
    private GEProfile profile;

    /*****************************************************************************************
     *
     * Activity lifecycle
     *
     *****************************************************************************************/

    public void setPush(boolean push) {
        // Read only in construct(), so it must be set before the view is built to affect the back
        // button.
        this.push = push;
    }

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the status bar, toasts, the image helpers and as the Activity the picker is
        // started from.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring waits for the activity so the picker and status bar calls have a host.
        construct();
    }

    private void construct() {
        // With no view, nothing is wired and no data is loaded.
        if (getView() == null) return;
        GENavigationBarView navigationBarView = (GENavigationBarView)getView().findViewById(R.id.profileNavigationBarView);
        profileImageView = (CircleImageView)getView().findViewById(R.id.profileImageView);
        profileAddOrEditMyPhotoTextView = (GESFProDisplayRegularTextView)getView().findViewById(R.id.profileAddOrEditMyPhotoTextView);
        profilePlusImageButton = (ImageButton)getView().findViewById(R.id.profilePlusImageButton);
        profileNameTextView = (GESFProDisplayMediumTextView)getView().findViewById(R.id.profileNameTextView);
        profileEmailEditText = (GESFProDisplayRegularEditText)getView().findViewById(R.id.profileEmailEditText);
        profileSchoolEmailEditText = (GESFProDisplayRegularEditText)getView().findViewById(R.id.profileSchoolEmailEditText);
        // The three list items are only used to attach click handlers, so they stay locals.
        GEListItemView mySecurityListItem = (GEListItemView)getView().findViewById(R.id.profileMySecurityListItem);
        GEListItemView myDetailsListItem = (GEListItemView)getView().findViewById(R.id.profileMyDetailsListItem);
        GEListItemView mySchoolingListItem = (GEListItemView)getView().findViewById(R.id.profileMySchoolingListItem);
        navigationBarView.showBackButton(push);
        navigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });
        navigationBarView.setOnNavigationBarViewDisconnectListener(new GENavigationBarView.OnNavigationBarViewDisconnectListener() {
            @Override
            public void disconnect(GENavigationBarView navigationBarView) {
                disconnectAction();
            }
        });
        // The photo and the plus button lead to the same permission-checked picker.
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickProfile();
            }
        });
        profilePlusImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPlus();
            }
        });
        mySecurityListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickMySecurity();
            }
        });
        myDetailsListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickMyDetails();
            }
        });
        mySchoolingListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickMySchooling();
            }
        });
        // Data is loaded once per view creation; onResume does not reload it.
        reloadDatas();
    }

    /*****************************************************************************************
     *
     * Life
     *
     *****************************************************************************************/

    @Override
    public void onResume() {
        super.onResume();
        ((GEMainActivity)context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.custom_primary));
    }

    /*****************************************************************************************
     *
     * Utils
     *
     *****************************************************************************************/

    private void reloadDatas() {
        // Stored in the field so a later upload knows which profile id to send.
        profile = GEProfileHelper.getProfile();
        if (profile == null) return;
        // Whether the file from GEUtils.getProfileImage exists decides between the photo and the
        // add prompt.
        loadPhoto(GEUtils.getProfileImage(context));
        String name = profile.getFirstname();
        // The last name is appended after a space only when non-empty: first name "Alex" with an
        // empty last name gives "Alex" with no trailing space.
        if (profile.getLastname().length() > 0) name += " " + profile.getLastname();
        profileNameTextView.setText(name);
        profileEmailEditText.setText(profile.getMail());
        profileSchoolEmailEditText.setText(profile.getSchoolEmail());
    }

    private void loadPhoto(File file) {
        // An existing file is decoded into the circle view with the prompt hidden; otherwise the
        // prompt returns and the circle is filled with plain white.
        if (file.exists()) {
            profileAddOrEditMyPhotoTextView.setVisibility(View.GONE);
            profilePlusImageButton.setVisibility(View.GONE);
            profileImageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        else {
            profileAddOrEditMyPhotoTextView.setVisibility(View.VISIBLE);
            profilePlusImageButton.setVisibility(View.VISIBLE);
            profileImageView.setImageResource(android.R.color.white);
        }
    }

    public void loadPhotoUri(final Uri uri) {
        // Scaled via GEUtils.resizeImage with 600 as its size argument; a null result ends the
        // method before any view or network change.
        final Bitmap resizedImage = GEUtils.resizeImage(context, uri, 600);
        if (resizedImage == null) return;
        profileAddOrEditMyPhotoTextView.setVisibility(View.GONE);
        profilePlusImageButton.setVisibility(View.GONE);
        // The loader stays up until one of the two callbacks below hides it.
        if (activityInterface != null) activityInterface.showLoader(true);
        GEWebServicesController controller = new GEWebServicesController();
        // Registered before setPhoto is called, as the controller reports its outcome through this
        // listener.
        controller.setOnWebServicesControllerSetPhotoListener(new GEWebServicesController.OnWebServicesControllerSetPhotoListener() {
            @Override
            public void success(GEWebServicesController controller, GESetPhotoResult result) {
                // The image is only written locally and shown once the server accepts it, so the
                // stored file matches what was uploaded; reloadPhoto is then forwarded to the
                // host.
                GEUtils.saveProfileImage(context, resizedImage);
                profileImageView.setImageBitmap(resizedImage);
                if (activityInterface != null) activityInterface.showLoader(false);
                if (activityInterface != null) activityInterface.reloadPhoto();
            }
            @Override
            public void error(GEWebServicesController controller) {
                // On failure nothing is saved and the previous image stays in the circle; a long
                // toast from R.string.veuillez_reessayer_ulterieurement is shown.
                if (activityInterface != null) activityInterface.showLoader(false);
                Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
            }
        });
        // PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT inserts line breaks
        // into the encoded text before it is wrapped in GESetPhotoBody.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        resizedImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        String base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        controller.setPhoto(profile.getId(), new GESetPhotoBody(base64));
    }

    /*****************************************************************************************
     *
     * Navigation Bar View
     *
     *****************************************************************************************/

    private void backAction() {
        // Without a host the back tap does nothing.
        if (activityInterface != null) activityInterface.popFragment();
    }

    private void disconnectAction() {
        // Disconnect is left entirely to the host.
        if (activityInterface != null) activityInterface.disconnect();
    }

    /*****************************************************************************************
     *
     * Actions
     *
     *****************************************************************************************/

    public void profileImageAction() {
        // Reached only once the permissions are held; the picker is started from the host
        // activity, so the crop result is delivered to that activity rather than to this fragment.
        CropImage.activity().start((Activity)context);
    }

    private void selectPhotoAction() {
        // The dispatcher opens the picker only with the camera and storage permissions granted.
        GEProfileFragmentPermissionsDispatcher.profileImageActionWithPermissionCheck(this);
    }

    public void onClickProfile() {
        selectPhotoAction();
    }

    public void onClickPlus() {
        selectPhotoAction();
    }

    public void onClickMySecurity() {
        if (activityInterface != null) activityInterface.showProfileSecurityFragment();
    }

    public void onClickMyDetails() {
        if (activityInterface != null) activityInterface.showProfileDetailsFragment();
    }

    public void onClickMySchooling() {
        if (activityInterface != null) activityInterface.showProfileSchoolingFragment();
    }

    /*****************************************************************************************
     *
     * Permissions Dispatcher
     *
     *****************************************************************************************/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to the dispatcher is what opens the picker after the user grants the
        // permissions requested on the first tap.
        GEProfileFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
