/*
 * Shows the signed-in user's profile from locally stored values and keeps two toggles, deals and
 * notifications, in step with the server and the event bus. construct wires the views once the
 * activity exists and, when the stored auth token is non-empty, starts GetUserTask. Its result
 * goes through refreshUser, which writes non-empty fields to storage and then calls reloadDatas to
 * redraw from storage. reloadDatas also runs on every onResume and posts an "ask" event, and
 * onMessageEvent applies any "get" event to the notifications switch. EventBus registration lasts
 * from onStart to onStop, so events posted outside that window are not received here.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.events.GEOneSignalEvent;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEUser;
import fr.cyralin.grandeecole.utils.GEAsyncTask;
import fr.cyralin.grandeecole.utils.GEJSONUtils;
import fr.cyralin.grandeecole.utils.ISIAuthDataUtils;
import fr.cyralin.grandeecole.views.GENavigationBarView;
import fr.cyralin.grandeecole.views.GESwitchView;
import fr.cyralin.grandeecole.webservices.GEWebServicesAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GEAccountFragment extends Fragment {

    /**
     * Set in onAttach and cast to GEMainActivity in several places, so hosting this fragment in
     * any other activity throws ClassCastException at those casts.
     */
    private Context context;
    /**
     * Injected by the host through setActivityInterface and may be null; every use is guarded, so
     * without it the loader, navigation and language calls are skipped.
     */
    private GEActivityInterface activityInterface;

    private GENavigationBarView accountNavigationBarView;
    private TextView accountNameTextView;
    private TextView accountBirthdayTextView;
    private TextView accountIsicNumberTextView;
    private TextView accountSchoolTextView;
    private TextView accountMobilePhoneTextView;
    private TextView accountEmailTextView;
    private GESwitchView accountDealsSwitch;
    private GESwitchView accountNotificationsSwitch;

    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initLanguage runs here before the layout is inflated, and again in construct and
        // onResume.
        if (this.activityInterface != null) {
            this.activityInterface.initLanguage();
        }

        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        construct();
    }

    private void construct() {
        // Returns early when onCreateView produced no view, leaving every view field unset.
        if (getView() == null) { return; }

        if (this.activityInterface != null) {
            this.activityInterface.initLanguage();
        }

        this.accountNavigationBarView = getView().findViewById(R.id.accountNavigationBarView);
        Button accountEditButton = getView().findViewById(R.id.accountEditButton);
        this.accountNameTextView = getView().findViewById(R.id.accountNameTextView);
        this.accountBirthdayTextView = getView().findViewById(R.id.accountBirthdayTextView);
        this.accountIsicNumberTextView = getView().findViewById(R.id.accountIsicNumberTextView);
        this.accountSchoolTextView = getView().findViewById(R.id.accountSchoolTextView);
        this.accountMobilePhoneTextView = getView().findViewById(R.id.accountMobilePhoneTextView);
        this.accountEmailTextView = getView().findViewById(R.id.accountEmailTextView);
        this.accountDealsSwitch = getView().findViewById(R.id.accountDealsSwitch);
        this.accountNotificationsSwitch = getView().findViewById(R.id.accountNotificationsSwitch);

        this.accountNavigationBarView.setOnNavigationBarViewBackListener(view -> backAction());
        accountEditButton.setOnClickListener(view -> editAction());

        // One listener serves both switches, so toggling either one sends both current states: the
        // notifications state as a "set" event and the deals state to the server through
        // UpdateUserTask. Example: turning deals on while notifications are off posts set with
        // false and sends deals as true.
        GESwitchView.OnSwitchViewListener onSwitchViewListener = (switchView, on) -> {
            GEOneSignalEvent oneSignalEvent = new GEOneSignalEvent((GEMainActivity) context);
            oneSignalEvent.setAction("set");
            oneSignalEvent.setNotificationsEnabled(this.accountNotificationsSwitch.isOn());
            EventBus.getDefault().post(oneSignalEvent);

            UpdateUserTask updateUserTask = new UpdateUserTask();
            updateUserTask.setDealsEnabled(this.accountDealsSwitch.isOn());
            updateUserTask.startTask();
        };
        this.accountDealsSwitch.setOnSwitchViewListener(onSwitchViewListener);
        this.accountNotificationsSwitch.setOnSwitchViewListener(onSwitchViewListener);

        // The profile is fetched only with a non-empty stored token; the loader shown here is
        // hidden in GetUserTask.onPostExecute whether the fetch worked or not.
        if (ISIAuthDataUtils.getAuthToken(this.context).length() > 0) {
            if (this.activityInterface != null) {
                this.activityInterface.showLoader(true);
            }

            new GetUserTask().startTask();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.activityInterface != null) {
            this.activityInterface.initLanguage();
        }
        ((GEMainActivity) this.context).getWindow().setStatusBarColor(ContextCompat.getColor(this.context, R.color.custom_primary));
        // Redraws from stored values on each resume, so values stored while another screen was
        // shown appear on return.
        reloadDatas();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop; onMessageEvent only receives events while the fragment
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void reloadDatas() {

        // Replaces line breaks in the current bar title with spaces, so "My\naccount" becomes "My
        // account"; running it again changes nothing.
        this.accountNavigationBarView.setTitle(this.accountNavigationBarView.getTitle().replace("\n", " "));

        String name = ISIAuthDataUtils.getFirstname(this.context);
        // The separating space is added only when a first name exists: "Ana" and "Lee" give "Ana
        // Lee", while an empty first name gives just "Lee".
        if (name.length() > 0) name += " ";
        name += ISIAuthDataUtils.getLastname(this.context);
        this.accountNameTextView.setText(name);

        // The localized born_the prefix and a space go before the birthday text exactly as stored,
        // with no date formatting here.
        String birthday = getString(R.string.born_the) + " ";
        birthday += ISIAuthDataUtils.getBirthday(this.context);
        this.accountBirthdayTextView.setText(birthday);

        this.accountIsicNumberTextView.setText(ISIAuthDataUtils.getIsicNumber(this.context));

        this.accountSchoolTextView.setText(getString(R.string.app_name));
        this.accountMobilePhoneTextView.setText(ISIAuthDataUtils.getMobile(this.context));
        this.accountSchoolTextView.setText(ISIAuthDataUtils.getSchool(this.context));
        this.accountEmailTextView.setText(ISIAuthDataUtils.getEmail(this.context));
        // The deals switch follows the stored flag, which both refreshUser and UpdateUserTask
        // write.
        this.accountDealsSwitch.setOn(ISIAuthDataUtils.getEnabledDeals(this.context));

        // Asks for the current notification state; a later "get" event carrying it is applied in
        // onMessageEvent.
        GEOneSignalEvent oneSignalEvent = new GEOneSignalEvent((GEMainActivity) this.context);
        oneSignalEvent.setAction("ask");
        EventBus.getDefault().post(oneSignalEvent);
    }

    private void refreshUser(JSONObject data) {
        // With null data, for example after a failed fetch, nothing is stored and the screen is
        // just redrawn from existing values.
        if (data != null) {
            String stringValue = GEJSONUtils.getStringValue(data, "person_email");
            // Each text field overwrites storage only when non-empty, so a blank or missing server
            // value keeps the previously stored one.
            if (stringValue.length() > 0) {
                 ISIAuthDataUtils.setEmail(this.context, stringValue);
            }
            stringValue = GEJSONUtils.getStringValue(data, "person_firstname");
            if (stringValue.length() > 0) {
                ISIAuthDataUtils.setFirstname(this.context, stringValue);
            }
            stringValue = GEJSONUtils.getStringValue(data, "person_lastname");
            if (stringValue.length() > 0) {
                ISIAuthDataUtils.setLastname(this.context, stringValue);
            }
            stringValue = GEJSONUtils.getStringValue(data, "person_dateofbirth");
            if (stringValue.length() > 0) {
                ISIAuthDataUtils.setBirthday(this.context, stringValue);
            }
            stringValue = GEJSONUtils.getStringValue(data, "person_mobile");
            if (stringValue.length() > 0) {
                ISIAuthDataUtils.setMobile(this.context, stringValue);
            }
            stringValue = GEJSONUtils.getStringValue(data, "person_schoolname");
            if (stringValue.length() > 0) {
                ISIAuthDataUtils.setSchool(this.context, stringValue);
            }
            // Unlike the text fields, the opt-in flag is written without a check, so whatever
            // getBooleanValue returns replaces the stored deals setting.
            boolean optinMail = GEJSONUtils.getBooleanValue(data, "person_optinmail");
            ISIAuthDataUtils.setEnabledDeals(this.context, optinMail);
        }

        reloadDatas();
    }

    private void backAction() {
        if (this.activityInterface != null) {
            this.activityInterface.popFragment();
        }
    }

    private void editAction() {
        if (this.activityInterface != null) {
            this.activityInterface.showAccountDetailsFragment();
        }
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread, so the switch can be changed here
     * whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GEOneSignalEvent oneSignalEvent) {
        // Only "get" events change the switch; the "ask" and "set" events this fragment posts
        // itself also reach this subscriber and are ignored.
        if (oneSignalEvent == null) { return; }

        if (oneSignalEvent.getAction().contentEquals("get")) {
            this.accountNotificationsSwitch.setOn(oneSignalEvent.isNotificationsEnabled());
        }
    }

    class GetUserTask extends GEAsyncTask {

        /**
         * Holds the server response between doInBackground and onPostExecute; stays null when the
         * call throws.
         */
        private JSONObject login;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                this.login = GEWebServicesAPI.getUser(ISIAuthDataUtils.getAuthToken(context));
            }
            catch (Exception exception) {
                // Any exception is logged and swallowed, leaving login null so refreshUser only
                // redraws the stored values.
                Log.d("GEAccountFragment", "Error LoginWithUser : " + exception.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The loader is hidden before the view check, so it is cleared even when the
            // fragment's view is gone by the time the result arrives.
            if (activityInterface != null) {
                activityInterface.showLoader(false);
            }

            // Without a view the result is dropped and nothing from it is stored.
            if (getView() == null) { return; }

            refreshUser(this.login);
        }
    }

    /**
     * Sends the deals flag. Once the server has taken it, it is also the stored deals value that
     * onResume shows; a failure is only logged.
     */
    class UpdateUserTask extends GEAsyncTask {

        /**
         * Stays false if setDealsEnabled is not called before startTask.
         */
        private boolean dealsEnabled = false;

        private void setDealsEnabled(boolean dealsEnabled) {
            this.dealsEnabled = dealsEnabled;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                GEUser user = new GEUser();
                user.setDealsEnabled(this.dealsEnabled);

                if (GEWebServicesAPI.updateUser(user, ISIAuthDataUtils.getAuthToken(context)) != null) {
                    ISIAuthDataUtils.setEnabledDeals(context, this.dealsEnabled);
                }
            }
            catch (Exception exception) {
                Log.d("GEAccountFragment", "Error UpdateUserTask : " + exception.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Nothing on screen is touched after the request; the switch keeps showing the user's
            // choice either way.
            super.onPostExecute(result);
        }
    }
}
