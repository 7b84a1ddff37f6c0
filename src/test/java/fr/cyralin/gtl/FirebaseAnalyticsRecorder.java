package fr.cyralin.gtl;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Lets the tests see the events the app logs with Firebase Analytics: each logEvent is recorded
 * as "name screen_name[ title]", then goes on to the real library. Without a google_app_id the
 * library drops the events without a trace, so this is where they can be seen. Declared in
 * robolectric.properties (a shadow named in @Config would give its tests a sandbox of their own,
 * with a second replacement server).
 */
@Implements(FirebaseAnalytics.class)
public class FirebaseAnalyticsRecorder {
    public static final List<String> LOGGED = new CopyOnWriteArrayList<>();

    @RealObject
    private FirebaseAnalytics realAnalytics;

    @Implementation
    protected void logEvent(String name, Bundle params) {
        String title = params.getString("title");
        LOGGED.add(name + " " + params.getString("screen_name") + (title == null ? "" : " " + title));
        reflector(Real.class, realAnalytics).logEvent(name, params);
    }

    @ForType(FirebaseAnalytics.class)
    interface Real {
        @Direct
        void logEvent(String name, Bundle params);
    }
}
