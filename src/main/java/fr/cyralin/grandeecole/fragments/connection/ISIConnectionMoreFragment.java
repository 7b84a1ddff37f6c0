/*
 * Handles the opt-in screen of the connection flow, where a switch chooses whether the user
 * subscribes. Both buttons end in validate, which sends the stored ISIC number, the SSO value and
 * the switch state as 1 or 0 to the missing-information service. An answer of "end" may offer
 * fingerprint sign-in, posts a login_ok tracking event and asks the host to show home; any other
 * answer or a null result shows a retry toast. The context stored in onAttach is used by
 * construct, the click handlers and the callbacks.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.authentication.ISIMissingInformation;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.views.GESwitchView;
import fr.cyralin.grandeecole.webservices.GEAuthWebServicesController;

import org.greenrobot.eventbus.EventBus;

public class ISIConnectionMoreFragment extends Fragment {

    /**
     * Variables
     */
    private Context context;
    /**
     * Every use is null-checked. If it is null when the "end" answer arrives, the fingerprint
     * prompt, the login tracking event and the navigation home are all skipped.
     */
    private GEActivityInterface activityInterface;

    /**
     * View
     */
    private GESwitchView connectionMoreSubscribeSwitch;

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection_more, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.construct();
    }

    private void construct() {
        if (this.getView() == null)
            return;

        ((GENavigationBarView)this.getView().findViewById(R.id.connectionMoreNavigationBarView)).setOnNavigationBarViewBackListener(view -> this.backAction());

        // Kept as a field because validate reads its state and noThanksAction changes it.
        this.connectionMoreSubscribeSwitch = this.getView().findViewById(R.id.connectionMoreSubscribeSwitch);

        Button validateButton = this.getView().findViewById(R.id.connectionMoreValidateButton);
        GradientDrawable validateButtonGradientDrawable = new GradientDrawable();
        validateButtonGradientDrawable.setColor(ContextCompat.getColor(this.context, R.color.custom_primary));
        validateButtonGradientDrawable.setCornerRadius(GEUtils.getValueFromDP(this.context, 20));
        validateButton.setBackground(validateButtonGradientDrawable);
        validateButton.setOnClickListener(view -> this.validateAction());

        Button noThanksButton = this.getView().findViewById(R.id.connectionMoreNoThanksButton);
        GradientDrawable noThanksButtonGradientDrawable = new GradientDrawable();
        // White fill with a 1 dp primary-colored outline, the outlined counterpart of the filled
        // primary validate button.
        noThanksButtonGradientDrawable.setColor(Color.WHITE);
        noThanksButtonGradientDrawable.setCornerRadius(GEUtils.getValueFromDP(this.context, 20));
        noThanksButtonGradientDrawable.setStroke(GEUtils.getValueFromDP(this.context, 1), ContextCompat.getColor(this.context, R.color.custom_primary));
        noThanksButton.setBackground(noThanksButtonGradientDrawable);
        noThanksButton.setOnClickListener(view -> this.noThanksAction());
    }

    @Override
    public void onResume() {
        super.onResume();

        GETrackingEvent event = new GETrackingEvent(((GEMainActivity)this.context));
        event.setScreen("optin");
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
        this.validate();
    }

    private void noThanksAction() {
        // Turning the switch off first makes this path always send 0, whatever the user had
        // selected.
        this.connectionMoreSubscribeSwitch.setOn(false);
        this.validate();
    }

    private void validate() {
        GEUtils.hideKeyboard((Activity) this.context);

        // Both callbacks hide the loader before handling the result, so it is cleared on success,
        // on an unexpected answer and on error.
        if (this.activityInterface != null)
            this.activityInterface.showLoader(true);

        GEAuthWebServicesController authWebServicesController = new GEAuthWebServicesController();
        authWebServicesController.setOnAuthWebServicesControllerMissingInformationListener(new GEAuthWebServicesController.OnGEAuthWebServicesControllerMissingInformationListener() {
            @Override
            public void success(GEAuthWebServicesController authWebServicesController, ISIMissingInformation missingInformation) {
                if (activityInterface != null)
                    activityInterface.showLoader(false);

                if (missingInformation != null) {
                    // Only "end" completes the connection. Other ask values are not routed to
                    // another step here.
                    if (missingInformation.getAsk().contentEquals("end")) {
                        if (activityInterface != null) {
                            // The prompt appears only when the stored remember flag is set. Its
                            // message has "{0}" replaced by the app name, and it is started before
                            // the home screen is requested.
                            if (ISIAuthDataUtils.getRemember(context)) {
                                activityInterface.startFingerprint(null, getString(R.string.souhaitez_vous_utiliser_la_reconnaissance_par_empreinte).replace("{0}", getString(R.string.app_name)), getString(R.string.non), getString(R.string.oui));
                            }

                            // Unlike the screen event in onResume, this one is flagged as an event
                            // and carries the login_ok action for the connexion screen.
                            GETrackingEvent event = new GETrackingEvent(((GEMainActivity) context));
                            event.setEvent(true);
                            event.setScreen("connexion");
                            event.setAction("login_ok");
                            EventBus.getDefault().post(event);

                            activityInterface.showHomeFragment(true);
                        }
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

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
        // isOn() is turned into the integer the service expects: 1 when subscribed, 0 otherwise.
        authWebServicesController.missingInformation(this.context, ISIAuthDataUtils.getIsicNumber(this.context), ISIAuthDataUtils.getSSO(this.context), this.connectionMoreSubscribeSwitch.isOn() ? 1 : 0);
    }
}
