package fr.cyralin.grandeecole.events;

import android.app.Activity;

/**
 * EventBus payload asking GTApplication to log an analytics hit. With isEvent false it logs a
 * view of the screen, with the title when one is set; with isEvent true it logs an event named
 * by the action, tagged with the screen. The title is then ignored.
 */
public class GETrackingEvent {

    // - > Attributes
    /**
     * The activity the hit is logged from. The event is not sticky, so it is dropped once
     * delivered and does not keep the activity alive.
     */
    private final Activity activity;
    private String screen;
    private String action;
    private String title;
    private boolean event;

    // - > Constructor
    public GETrackingEvent(Activity activity) {
        this.activity = activity;

        // A screen view by default. Strings start empty, so an unset title adds nothing to the
        // hit.
        this.screen = "";
        this.action = "";
        this.title = "";
        this.event = false;
    }

    // - > Accessors
    public Activity getActivity() {
        return activity;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getAction() {
        return action;
    }

    /**
     * Used as the analytics event name when isEvent is true, for example "logout" or "login_ok".
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEvent() {
        return event;
    }

    public void setEvent(boolean event) {
        this.event = event;
    }
}
