/*
 * Takes an identifier typed by the user, rejects empty input, and sends it with the stored email
 * to the auth web service. An "identity" answer stores the returned number and NCDB flag, then
 * asks the host to show the identity step. The host supplies navigation through
 * setActivityInterface, and every call through that interface is skipped when it is null. The
 * context saved in onAttach is later cast to Activity and GEMainActivity by the click handlers and
 * onResume, and onResume posts a screen tracking event each time the fragment resumes.
 */
package fr.cyralin.grandeecole.fragments.connection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.authentication.ISIIsicNumber;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.webservices.GEAuthWebServicesController;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

public class ISIConnectionIsicNumberFragment extends Fragment {

    /**
     * Variables
     */
    private Context context;

    /**
     * View
     */
    private EditText connectionIsicNumberEditText;
    /**
     * Set by the host after creation. Because each use is null-checked, a fragment without it
     * still sends requests but never shows the loader or navigates.
     */
    private GEActivityInterface activityInterface;

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onAttach(@Nonnull Context context) {
        super.onAttach(context);

        // Variables
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection_isic_number, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.construct();
    }

    private void construct() {
        // Without an inflated view nothing is wired, so neither the back action nor the validate
        // button gets a listener.
        if (this.getView() == null)
            return;

        ((GENavigationBarView)this.getView().findViewById(R.id.connectionIsicNumberNavigationBarView)).setOnNavigationBarViewBackListener(view -> this.backAction());

        this.connectionIsicNumberEditText = this.getView().findViewById(R.id.connectionIsicNumberEditText);
        GradientDrawable editTextGradientDrawable = new GradientDrawable();
        // The fill is transparent, so only the rounded 1 dp outline is drawn.
        editTextGradientDrawable.setColor(Color.TRANSPARENT);
        editTextGradientDrawable.setCornerRadius(GEUtils.getValueFromDP(this.context, 9));
        editTextGradientDrawable.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.separatorColor50));
        this.connectionIsicNumberEditText.setBackground(editTextGradientDrawable);

        Button validateButton = this.getView().findViewById(R.id.connectionIsicNumberValidateButton);
        GradientDrawable validateButtonGradientDrawable = new GradientDrawable();
        validateButtonGradientDrawable.setColor(ContextCompat.getColor(this.context, R.color.custom_primary));
        validateButtonGradientDrawable.setCornerRadius(GEUtils.getValueFromDP(this.context, 20));
        validateButton.setBackground(validateButtonGradientDrawable);
        validateButton.setOnClickListener(view -> this.validateAction());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the hosting activity to be a GEMainActivity. onAttach has already
        // stored the context by the time onResume runs.
        GETrackingEvent event = new GETrackingEvent(((GEMainActivity) this.context));
        event.setScreen("isic_number");
        EventBus.getDefault().post(event);
    }

    /**
     * Listener
     */
    private void backAction() {
        GEUtils.hideKeyboard((Activity)this.context);

        if (this.activityInterface != null)
            this.activityInterface.popFragment();
    }

    private void validateAction() {
        GEUtils.hideKeyboard((Activity)this.context);

        String alertMessage = "";
        // Only zero length counts as empty, so whitespace-only input passes this check and is sent
        // to the service.
        if (this.connectionIsicNumberEditText.getText().length() == 0) {
            alertMessage = this.getString(R.string.tous_les_champs_doivent_etre_renseignes);
        }
        // alertMessage stays empty unless a check filled it, so its length alone chooses between
        // showing the toast and starting the request.
        if (alertMessage.length() > 0) {
            Toast.makeText(this.context, alertMessage, Toast.LENGTH_LONG).show();
        } else {
            // Input that is not an email address is upper-cased in the field itself, for example
            // "ab12" becomes "AB12". The request below reads the field again, so it sends the
            // upper-cased text, while email input is sent unchanged.
            if (!GEUtils.isValidEmailAddress(this.connectionIsicNumberEditText.getText().toString())) {
                this.connectionIsicNumberEditText.setText(this.connectionIsicNumberEditText.getText().toString().toUpperCase());
            }

            // Shown before the request starts. Both callbacks hide it first, whatever the outcome.
            if (this.activityInterface != null)
                this.activityInterface.showLoader(true);

            GEAuthWebServicesController authWebServicesController = new GEAuthWebServicesController();
            // The listener must be registered before isicNumber is called, since the controller
            // reports the result only through it.
            authWebServicesController.setOnAuthWebServicesControllerIsicNumberListener(new GEAuthWebServicesController.OnGEAuthWebServicesControllerIsicNumberListener() {
                @Override
                public void success(GEAuthWebServicesController authWebServicesController, ISIIsicNumber isicNumber) {
                    if (activityInterface != null)
                        activityInterface.showLoader(false);

                    if (isicNumber != null) {
                        // Only an ask value of "identity" moves the flow on. Any other value, like
                        // a null result, falls through to the generic retry toast.
                        if (isicNumber.getAsk().contentEquals("identity")) {
                            // Saves the number returned by the server, not the typed text,
                            // together with the NCDB flag, so later steps can read them from
                            // ISIAuthDataUtils.
                            ISIAuthDataUtils.setIsicNumber(context, isicNumber.getIsicNumber());
                            ISIAuthDataUtils.setEmailFromNCDB(context, isicNumber.isEmailFromNCDB());
                            if (activityInterface != null)
                                activityInterface.showConnectionIdentityFragment();
                        } else {
                            Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void error(GEAuthWebServicesController authWebServicesController, String message) {
                    if (activityInterface != null)
                        activityInterface.showLoader(false);

                    // The controller's message is shown as given, with no fallback text.
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
            // Sends the field's current text plus the email already stored by ISIAuthDataUtils.
            authWebServicesController.isicNumber(this.context, this.connectionIsicNumberEditText.getText().toString(), ISIAuthDataUtils.getEmail(this.context));
        }
    }
}
