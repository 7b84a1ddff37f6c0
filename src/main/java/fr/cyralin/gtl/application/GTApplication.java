/*
 * Sets up the app process: it picks the interface language and applies it as the default locale
 * and resource configuration, then, two seconds later, sets up push notifications according to a
 * stored flag. A flag of 0 shows a yes/no dialog on GEMainActivity.currentActivity. A flag of 1
 * starts the OneSignal SDK directly. Answering the dialog stores 1 or -1. The instance is
 * registered on the default EventBus, so tracking events become Firebase calls through GTTracking,
 * and push events either change the subscription ("set") or are answered with a "get" event
 * carrying the current setting ("ask"). GEUtils.languageCode is static state written here and read
 * elsewhere.
 */
package fr.cyralin.gtl.application;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.events.GEOneSignalEvent;
import fr.cyralin.grandeecole.events.GETrackingEvent;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.gtl.R;
import fr.cyralin.gtl.tracking.GTTracking;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GTApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the notification setup, so the dialog strings fetched later with getString
        // are already in the chosen language.
        initLanguage();
        initOneSignal();

        // After this both onMessageEvent overloads receive matching events posted on the default
        // bus; onTerminate unregisters the instance again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Resolves the language code in this order: a stored choice equal to R.string.fr gives "FR",
     * one equal to R.string.en gives "EN", otherwise a non-empty settings_default_language
     * resource, upper-cased, and finally the system locale's language. For example, a stored
     * choice matching R.string.fr gives "FR", then Locale("fr").
     */
    private void initLanguage() {
        String lng = GEDataUtils.getSelectedLanguage(this);
        // A missing stored choice becomes empty so that contentEquals below cannot throw, and the
        // code falls through to the defaults.
        if (lng == null)
            lng = "";

        if (lng.contentEquals(getString(R.string.fr)))
            GEUtils.languageCode = "FR";
        else if (lng.contentEquals(getString(R.string.en)))
            GEUtils.languageCode = "EN";
        else {
            String language = getString(R.string.settings_default_language);
            if (language.length() > 0)
                GEUtils.languageCode = language.toUpperCase(Locale.getDefault());
            else {
                // This branch stores the system language in the lower-case form getLanguage
                // returns, unlike the upper-case codes set above.
                GEUtils.languageCode = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
        }

        // The code is lower-cased again for Locale, made the default locale and written into the
        // base context's resources, so that later string lookups resolve in that language.
        Locale locale = new Locale(GEUtils.languageCode.toLowerCase(Locale.getDefault()));
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * The posted task reads the flag when it runs, not when it is scheduled. With a flag of 0 and
     * no current activity, neither branch runs and nothing is set up until the next launch.
     */
    private void initOneSignal() {
        // Delayed so that the main activity is available to host the permission dialog
        new Handler().postDelayed(() -> {
            if (GEDataUtils.getNotifications(this) == 0 && GEMainActivity.currentActivity != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(GEMainActivity.currentActivity).create();
                // Not cancelable, so the dialog only closes through one of its two buttons and the
                // flag is always set to 1 or -1.
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getResources()
                        .getString(R.string.souhaitez_vous_autoriser_la_reception_de_notifications));
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.non), (dialog, which) -> {
                    // A refusal stores -1 and turns the subscription off without starting the SDK,
                    // so later launches skip both branches.
                    GEDataUtils.setNotifications(GTApplication.this, -1);
                    OneSignal.setSubscription(false);
                });
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.oui), (dialog, which) -> {
                    GEDataUtils.setNotifications(GTApplication.this, 1);
                    // An acceptance stores 1 and starts the SDK. Notifications that arrive while
                    // the app is in focus are shown as system notifications, and the user is
                    // unsubscribed when notifications are turned off at the system level. Both
                    // handlers only log.
                    OneSignal.startInit(GTApplication.this)
                            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                            .unsubscribeWhenNotificationsAreDisabled(true)
                            .setNotificationReceivedHandler(new OneSignal.NotificationReceivedHandler() {
                                @Override
                                public void notificationReceived(OSNotification notification) {
                                    Log.d("TODO:", "TODO: notificationReceived");
                                }
                            })
                            .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                                @Override
                                public void notificationOpened(OSNotificationOpenResult result) {
                                    Log.d("TODO:", "TODO: notificationOpened");
                                }
                            })
                            .init();
                });
                alertDialog.show();
            } else if (GEDataUtils.getNotifications(this) == 1)
                OneSignal.startInit(this)
                        .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                        .unsubscribeWhenNotificationsAreDisabled(true)
                        .setNotificationReceivedHandler(new OneSignal.NotificationReceivedHandler() {
                            @Override
                            public void notificationReceived(OSNotification notification) {
                                Log.d("TODO:", "TODO: notificationReceived");
                            }
                        })
                        .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                            @Override
                            public void notificationOpened(OSNotificationOpenResult result) {
                                Log.d("TODO:", "TODO: notificationOpened");
                            }
                        })
                        .init();
        }, 2000);
    }

    /**
     * The event's isEvent flag chooses the path: trackEvent uses the action as the Firebase event
     * name, and trackScreen logs a "screen" event with the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GETrackingEvent event) {
        if (event == null)
            return;

        if (event.isEvent())
            GTTracking.trackEvent(event.getActivity(), event.getScreen(), event.getAction());
        else
            GTTracking.trackScreen(event.getActivity(), event.getScreen(), event.getTitle());
    }

    /**
     * Only the "set" and "ask" actions are handled. The "get" reply that this method posts matches
     * neither branch, so this handler ignores its own answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GEOneSignalEvent event) {
        if (event.getAction().contentEquals("set"))
            OneSignal.setSubscription(event.isNotificationsEnabled());
        else if (event.getAction().contentEquals("ask")) {
            GEOneSignalEvent eventOneSignal = new GEOneSignalEvent(event.getActivity());
            eventOneSignal.setAction("get");
            // The reply carries the user's subscription setting as OneSignal reports it at this
            // moment, and keeps the activity of the request.
            eventOneSignal.setNotificationsEnabled(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting());
            EventBus.getDefault().post(eventOneSignal);
        }
    }
}
