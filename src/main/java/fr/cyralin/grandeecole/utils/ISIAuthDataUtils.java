/*
 * Stores the signed-in user's profile and session values as key/value pairs in the app's default
 * SharedPreferences, except the password, which lives in a separate SecurePreferences store. Each
 * value has a get/set/remove trio routed through the private helpers, and nothing is cached in the
 * class, so every call reads or writes preferences directly. Getters return "", 0 or false for
 * missing keys, and string setters store "" for null, so a cleared value and a never-set value
 * read the same. Writes use apply(), so later reads in the same process already see the new value
 * while the disk write finishes in the background.
 */
package fr.cyralin.grandeecole.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.securepreferences.SecurePreferences;

import java.util.Date;

public class ISIAuthDataUtils {

    /**
     * Each key's text is its own name; changing a value would leave data saved under the old key
     * unreachable.
     */
    private static final String AUTH_DATA_KEY_AUTH_TOKEN = "AUTH_DATA_KEY_AUTH_TOKEN";
    private static final String AUTH_DATA_KEY_REMEMBER = "AUTH_DATA_KEY_REMEMBER";
    private static final String AUTH_DATA_KEY_REMEMBER_FOR_LANGUAGE = "AUTH_DATA_KEY_REMEMBER_FOR_LANGUAGE";
    private static final String AUTH_DATA_KEY_ISICNUMBER = "AUTH_DATA_KEY_ISICNUMBER";
    private static final String AUTH_DATA_KEY_EMAIL = "AUTH_DATA_KEY_EMAIL";
    private static final String AUTH_DATA_KEY_EMAIL_FROM_NCDB = "AUTH_DATA_KEY_EMAIL_FROM_NCDB";
    private static final String AUTH_DATA_KEY_SSO = "AUTH_DATA_KEY_SSO";
    private static final String AUTH_DATA_KEY_PASSWORD = "AUTH_DATA_KEY_PASSWORD";
    private static final String AUTH_DATA_KEY_FIRSTNAME = "AUTH_DATA_KEY_FIRSTNAME";
    private static final String AUTH_DATA_KEY_LASTNAME = "AUTH_DATA_KEY_LASTNAME";
    private static final String AUTH_DATA_KEY_PERSON_ID = "AUTH_DATA_KEY_PERSON_ID";
    private static final String AUTH_DATA_KEY_HMAC_ID = "AUTH_DATA_KEY_HMAC_ID";
    private static final String AUTH_DATA_KEY_MOBILE = "AUTH_DATA_KEY_MOBILE";
    private static final String AUTH_DATA_KEY_BIRTHDAY = "AUTH_DATA_KEY_BIRTHDAY";
    private static final String AUTH_DATA_KEY_SCHOOL = "AUTH_DATA_KEY_SCHOOL";
    private static final String AUTH_DATA_KEY_ENABLED_DEALS = "AUTH_DATA_KEY_ENABLED_DEALS";

    /**
     * Missing keys read as an empty string, never null.
     */
    private static String getSharedPreferenceValue(final Context context, final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * Missing keys read as 0; reading a key that was stored as another type throws
     * ClassCastException.
     */
    private static int getSharedPreferenceIntValue(final Context context, final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    private static long getSharedPreferenceLongValue(final Context context, final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }

    /**
     * Missing keys read as false.
     */
    private static Boolean getSharedPreferenceBooleanValue(final Context context, final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Same read with a caller-supplied fallback for a missing key.
     */
    private static Boolean getSharedPreferenceBooleanValue(final Context context, final String key, final boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * The stored value is treated as seconds and scaled to milliseconds: 1500 becomes a Date of
     * 1,500,000 ms; 0 or a missing key gives null.
     */
    private static Date getSharedPreferenceDateValue(final Context context, final String key) {
        long timestamp = PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
        if (timestamp > 0)
            return new Date(timestamp * 1000);
        return null;
    }

    /**
     * Picks the editor call from the runtime type; primitive boolean and int arguments arrive
     * boxed as Boolean and Integer. A null or any other type matches no branch and writes nothing,
     * which is why the string setters turn null into "".
     */
    private static void setSharedPreferenceValue(final Context context, final String key, final Object value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        editor.apply();
    }

    /**
     * Deletes the key, so the typed getters fall back to their defaults.
     */
    private static void removeSharedPreference(final Context context, final String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     *
     * REMEMBER
     *
     */

    public static boolean getRemember(final Context context) {
        // False until setRemember(true) has been stored.
        return getSharedPreferenceBooleanValue(context, AUTH_DATA_KEY_REMEMBER);
    }

    public static void setRemember(final Context context, final boolean value) {
        // The boolean is boxed to Boolean and stored with putBoolean.
        setSharedPreferenceValue(context, AUTH_DATA_KEY_REMEMBER, value);
    }

    public static void removeRemember(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_REMEMBER);
    }

    /**
     *
     * REMEMBER FOR LANGUAGE
     *
     */

    public static boolean getRememberForLanguage(final Context context) {
        // Kept under its own key, separate from the plain remember flag.
        return getSharedPreferenceBooleanValue(context, AUTH_DATA_KEY_REMEMBER_FOR_LANGUAGE);
    }

    public static void setRememberForLanguage(final Context context, final boolean value) {
        setSharedPreferenceValue(context, AUTH_DATA_KEY_REMEMBER_FOR_LANGUAGE, value);
    }

    public static void removeRememberForLanguage(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_REMEMBER_FOR_LANGUAGE);
    }

    /**
     *
     * ISICNUMBER
     *
     */

    public static String getIsicNumber(final Context context) {
        // Returns "" when no number has been stored.
        return getSharedPreferenceValue(context, AUTH_DATA_KEY_ISICNUMBER);
    }

    public static void setIsicNumber(final Context context, final String value) {
        // Null, or the text "false" in any case, is stored as "": setIsicNumber(ctx, "FALSE")
        // leaves getIsicNumber returning "".
        setSharedPreferenceValue(context, AUTH_DATA_KEY_ISICNUMBER, value == null || value.toLowerCase().contentEquals("false") ? "" : value);
    }

    public static void removeIsicNumber(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_ISICNUMBER);
    }

    /**
     *
     * EMAIL
     *
     */

    public static String getEmail(final Context context) {
        return getSharedPreferenceValue(context, AUTH_DATA_KEY_EMAIL);
    }

    public static void setEmail(final Context context, final String value) {
        // Null becomes "", so getEmail cannot tell a cleared email from one never set.
        setSharedPreferenceValue(context, AUTH_DATA_KEY_EMAIL, value == null ? "" : value);
    }

    public static void removeEmail(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_EMAIL);
    }

    /**
     *
     * EMAIL_FROM_NCDB
     *
     */

    public static boolean getEmailFromNCDB(final Context context) {
        // Independent boolean flag; false when never written.
        return getSharedPreferenceBooleanValue(context, AUTH_DATA_KEY_EMAIL_FROM_NCDB);
    }

    public static void setEmailFromNCDB(final Context context, final boolean value) {
        setSharedPreferenceValue(context, AUTH_DATA_KEY_EMAIL_FROM_NCDB, value);
    }

    public static void removeEmailFromNCDB(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_EMAIL_FROM_NCDB);
    }

    /**
     *
     * SSO
     *
     */

    public static String getSSO(final Context context) {
        return getSharedPreferenceValue(context, AUTH_DATA_KEY_SSO);
    }

    public static void setSSO(final Context context, final String value) {
        // Null becomes "", matching getSSO's default for a missing key.
        setSharedPreferenceValue(context, AUTH_DATA_KEY_SSO, value == null ? "" : value);
    }

    public static void removeSSO(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_SSO);
    }

    /**
     *
     * ACCESS TOKEN
     *
     */

    public static String getAuthToken(final Context context) {
        // Returns "" when no token is stored; callers test emptiness rather than null.
        return getSharedPreferenceValue(context, AUTH_DATA_KEY_AUTH_TOKEN);
    }

    public static void setAuthToken(final Context context, final String value) {
        setSharedPreferenceValue(context, AUTH_DATA_KEY_AUTH_TOKEN, value == null ? "" : value);
    }

    /**
     * Removes only the token; other session values stay until removed one by one.
     */
    public static void removeAuthToken(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_AUTH_TOKEN);
    }

    /**
     *
     * PASSWORD
     *
     */

    public static String getPassword(final Context context) {
        // A new SecurePreferences is built per call over the context; the password is never
        // written to the default preferences read by the helpers above.
        SecurePreferences sp = new SecurePreferences(context);
        return sp.getString(AUTH_DATA_KEY_PASSWORD, "");
    }

    public static void setPassword(final Context context, final String value) {
        SecurePreferences sp = new SecurePreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Unlike the other string setters, the value goes in unchanged, with no null-to-""
        // mapping.
        editor.putString(AUTH_DATA_KEY_PASSWORD, value);
        editor.apply();
    }

    public static void removePassword(final Context context) {
        SecurePreferences sp = new SecurePreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Clears only the secure store's entry; the removals for other keys do not touch it.
        editor.remove(AUTH_DATA_KEY_PASSWORD);
        editor.apply();
    }

    /**
     *
     * Firstname
     *
     */

    public static String getFirstname(final Context context) {
        return getSharedPreferenceValue(context, AUTH_DATA_KEY_FIRSTNAME);
    }

    public static void setFirstname(final Context context, final String value) {
        // Null becomes "", as with the other name fields.
        setSharedPreferenceValue(context, AUTH_DATA_KEY_FIRSTNAME, value == null ? "" : value);
    }

    public static void removeFirstname(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_FIRSTNAME);
    }

    /**
     *
     * Lastname
     *
     */

    public static String getLastname(final Context context) {
        return getSharedPreferenceValue(context, AUTH_DATA_KEY_LASTNAME);
    }

    public static void setLastname(final Context context, final String value) {
        // Null becomes "", so getLastname never returns null.
        setSharedPreferenceValue(context, AUTH_DATA_KEY_LASTNAME, value == null ? "" : value);
    }

    public static void removeLastname(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_LASTNAME);
    }

    /**
     *
     * PersonId
     *
     */

    public static int getPersonId(final Context context) {
        // Returns 0 when unset, so 0 also stands for no stored id; the key must only be written
        // through setPersonId as an int.
        return getSharedPreferenceIntValue(context, AUTH_DATA_KEY_PERSON_ID);
    }

    public static void setPersonId(final Context context, final int value) {
        // The int is boxed to Integer and stored with putInt.
        setSharedPreferenceValue(context, AUTH_DATA_KEY_PERSON_ID, value);
    }

    public static void removePersonId(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_PERSON_ID);
    }

    /**
     *
     * HmacId
     *
     */

    public static String getHmacId(final Context context) {
        // Returns "" when nothing has been stored.
        return getSharedPreferenceValue(context, AUTH_DATA_KEY_HMAC_ID);
    }

    public static void setHmacId(final Context context, final String value) {
        setSharedPreferenceValue(context, AUTH_DATA_KEY_HMAC_ID, value == null ? "" : value);
    }

    public static void removeHmacId(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_HMAC_ID);
    }

    /**
     *
     * Mobile
     *
     */

    public static String getMobile(final Context context) {
        return getSharedPreferenceValue(context, AUTH_DATA_KEY_MOBILE);
    }

    public static void setMobile(final Context context, final String value) {
        // Stored as free text; no format check happens here.
        setSharedPreferenceValue(context, AUTH_DATA_KEY_MOBILE, value == null ? "" : value);
    }

    public static void removeMobile(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_MOBILE);
    }

    /**
     *
     * Birthday
     *
     */

    public static String getBirthday(final Context context) {
        // Kept as a string, not through the seconds-based date helper.
        return getSharedPreferenceValue(context, AUTH_DATA_KEY_BIRTHDAY);
    }

    public static void setBirthday(final Context context, final String value) {
        setSharedPreferenceValue(context, AUTH_DATA_KEY_BIRTHDAY, value == null ? "" : value);
    }

    public static void removeBirthday(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_BIRTHDAY);
    }

    /**
     *
     * School
     *
     */

    public static String getSchool(final Context context) {
        return getSharedPreferenceValue(context, AUTH_DATA_KEY_SCHOOL);
    }

    public static void setSchool(final Context context, final String value) {
        // Null becomes "", the same value a missing key reads as.
        setSharedPreferenceValue(context, AUTH_DATA_KEY_SCHOOL, value == null ? "" : value);
    }

    public static void removeSchool(final Context context) {
        removeSharedPreference(context, AUTH_DATA_KEY_SCHOOL);
    }

    /**
     *
     * EnabledDeals
     *
     */

    public static boolean getEnabledDeals(final Context context) {
        // False both when disabled and when never written.
        return getSharedPreferenceBooleanValue(context, AUTH_DATA_KEY_ENABLED_DEALS);
    }

    public static void setEnabledDeals(final Context context, final boolean value) {
        setSharedPreferenceValue(context, AUTH_DATA_KEY_ENABLED_DEALS, value);
    }

    public static void removeEnabledDeals(final Context context) {
        // After removal getEnabledDeals reads false again.
        removeSharedPreference(context, AUTH_DATA_KEY_ENABLED_DEALS);
    }
}
