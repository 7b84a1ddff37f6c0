package fr.cyralin.grandeecole.events;

import android.app.Activity;

/**
 * EventBus payload between the account screen and GTApplication about push notifications. The
 * action tells what it carries: "set" applies notificationsEnabled to the OneSignal
 * subscription, "ask" requests the current setting, and "get" is the answer to "ask", carrying
 * that setting. Every subscriber receives every action, so each one checks it first.
 */
public class GEOneSignalEvent {

    // - > Attributes
    /**
     * The activity the request comes from. GTApplication gives the same one to its "get" answer.
     */
    private final Activity activity;
    private String action;
    private boolean notificationsEnabled;

    // - > Constructor
    public GEOneSignalEvent(Activity activity) {
        this.activity = activity;

        // Subscribers call contentEquals on the action, so it starts empty rather than null. An
        // event posted without an action is ignored by all of them.
        this.action = "";
        this.notificationsEnabled = false;
    }

    // - > Accessors
    public Activity getActivity() {
        return activity;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }
}
