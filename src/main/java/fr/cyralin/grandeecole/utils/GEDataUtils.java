/*
 * Stores and reads small app settings on the device. Login, language choices, a notification count
 * and a fingerprint flag go to the default shared preferences, while the password goes to a
 * SecurePreferences store. Private helpers do the typed reads, each with a fixed default, and one
 * write helper picks the put method by the runtime type of the value. Each setting has a key
 * constant and get, set and remove methods that pass that key to the helpers, so a key never
 * written returns its default.
 */
package fr.cyralin.grandeecole.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.securepreferences.SecurePreferences;

import java.util.Date;

public class GEDataUtils {

    ///////////////////
    // Shared preferences
    ///////////////////
    private static String getSharedPreferenceValue(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key gives empty text.
        return sharedPref.getString(key, "");
    }

    private static long getSharedPreferenceLongValue(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getLong(key, 0);
    }

    private static int getSharedPreferenceIntValue(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // getInt throws a ClassCastException when the key holds another type, such as a long;
            // that case and any other failure give 0, the same as a missing key.
            return sharedPref.getInt(key, 0);
        }
        catch (Exception e) {
        }
        return 0;
    }

    private static Boolean getSharedPreferenceBooleanValue(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(key, false);
    }

    /**
     * Same read, but the caller picks the value returned when the key is missing.
     */
    private static Boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(key, defaultValue);
    }

    private static Date getSharedPreferenceDateValue(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored long is taken as seconds: 1,600,000,000 becomes 1,600,000,000,000
        // milliseconds for Date, while 0, a missing key or a negative value give null.
        long longDate = sharedPref.getLong(key, 0);
        if (longDate > 0) {
            return new Date(longDate * 1000);
        }
        else {
            return null;
        }
    }

    private static void setSharedPreferenceValue(Context context, String key, Object value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The branch is chosen by runtime type; a value of any other type, or null, writes
        // nothing, though apply still runs.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        }
        else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        editor.apply();
    }

    private static void removeSharedPreference(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(key);
        editor.apply();
    }

    ///////////////////
    // Security data
    ///////////////////
    private static final String DATA_KEY_LOGIN = "DATA_KEY_LOGIN";
    public static String getLogin(Context context) {
        return getSharedPreferenceValue(context, DATA_KEY_LOGIN);
    }
    public static void setLogin(Context context, String value) {
        setSharedPreferenceValue(context, DATA_KEY_LOGIN, value);
    }
    public static void removeLogin(Context context) {
        removeSharedPreference(context, DATA_KEY_LOGIN);
    }

    // The stored password signs in as it is, so it is kept in the encrypted store, not in the
    // default preferences.
    private static final String DATA_KEY_PASSWORD = "DATA_KEY_PASSWORD";
    public static String getPassword(Context context) {
        return new SecurePreferences(context).getString(DATA_KEY_PASSWORD, "");
    }
    public static void setPassword(Context context, String value) {
        // Each call opens a new SecurePreferences store on the context; the value lives only in
        // that store, so the default-preference helpers never see it.
        new SecurePreferences(context).edit().putString(DATA_KEY_PASSWORD, value).apply();
    }
    public static void removePassword(Context context) {
        new SecurePreferences(context).edit().remove(DATA_KEY_PASSWORD).apply();
    }

    private static final String DATA_KEY_LANGUAGE_SELECTION = "DATA_KEY_LANGUAGE_SELECTION";
    public static String getSelectedLanguage(Context context) {
        return getSharedPreferenceValue(context, DATA_KEY_LANGUAGE_SELECTION);
    }
    public static void setSelectedLanguage(Context context, String value) {
        setSharedPreferenceValue(context, DATA_KEY_LANGUAGE_SELECTION, value);
    }
    public static void removeSelectedLanguage(Context context) {
        removeSharedPreference(context, DATA_KEY_LANGUAGE_SELECTION);
    }

    private static final String DATA_KEY_WEBVIEWS_LANGUAGE = "DATA_KEY_WEBVIEWS_LANGUAGE";
    public static String getWebViewsLanguage(Context context) {
        return getSharedPreferenceValue(context, DATA_KEY_WEBVIEWS_LANGUAGE);
    }
    public static void setWebViewsLanguage(Context context, String value) {
        setSharedPreferenceValue(context, DATA_KEY_WEBVIEWS_LANGUAGE, value);
    }
    public static void removeWebViewsLanguage(Context context) {
        removeSharedPreference(context, DATA_KEY_WEBVIEWS_LANGUAGE);
    }

    private static final String DATA_KEY_NOTIFICATIONS = "DATA_KEY_NOTIFICATIONS";
    /**
     * Read with the int helper, so a non-int value under this key also gives 0.
     */
    public static int getNotifications(Context context) {
        return getSharedPreferenceIntValue(context, DATA_KEY_NOTIFICATIONS);
    }
    public static void setNotifications(Context context, int value) {
        // The int is boxed to Integer, so the write helper stores it with putInt.
        setSharedPreferenceValue(context, DATA_KEY_NOTIFICATIONS, value);
    }
    public static void removeNotifications(Context context) {
        removeSharedPreference(context, DATA_KEY_NOTIFICATIONS);
    }

    private static final String DATA_KEY_FINGERPRINT = "DATA_KEY_FINGERPRINT";
    public static boolean getFingerprint(Context context) {
        // Off unless explicitly set to true.
        return getSharedPreferenceBooleanValue(context, DATA_KEY_FINGERPRINT, false);
    }
    public static void setFingerprint(Context context, boolean value) {
        setSharedPreferenceValue(context, DATA_KEY_FINGERPRINT, value);
    }
    public static void removeFingerprint(Context context) {
        removeSharedPreference(context, DATA_KEY_FINGERPRINT);
    }

}
