/*
 * Logs Firebase Analytics events for either a screen view or a named action, and tags both with
 * the screen name.
 */
package fr.cyralin.gtl.tracking;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GTTracking {
    public static void trackScreen(Activity activity, String name, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", name);
        // A null or empty title is left out of the bundle instead of being sent as blank.
        if (title != null && title.length() > 0)
            bundle.putString("title", title);

        FirebaseAnalytics
                .getInstance(activity)
                .logEvent("screen", bundle);
    }

    public static void trackEvent(Activity activity, String name, String event) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", name);

        // The caller's action string becomes the Firebase event name.
        FirebaseAnalytics
                .getInstance(activity)
                .logEvent(event, bundle);
    }
}
