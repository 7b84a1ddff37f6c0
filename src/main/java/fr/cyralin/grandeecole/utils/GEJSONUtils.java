/*
 * Reads and writes org.json values without letting errors escape. Each getter returns a fallback
 * when the object is null, the key is absent or the value cannot be read as the wanted type, and
 * each setter does nothing when the target is null. Getters come in two kinds: those that fall
 * back to a type default (empty text, false, 0) and the nullable ones that give null. Callers pick
 * between them depending on whether a missing key must be told apart from a real zero or empty
 * value. Every exception is caught and dropped.
 */
package fr.cyralin.grandeecole.utils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GEJSONUtils {

    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        JSONObject result = null;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    // A value of another type, such as an array or a string, throws and is caught,
                    // so the result stays null.
                    result = jsonObject.getJSONObject(key);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        JSONArray result = null;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    result = jsonObject.getJSONArray(key);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static String getNullableStringValue(JSONObject jsonObject, String key) {
        try {
            if (jsonObject != null) {
                // A value read as the text "null" is treated like a missing key, so callers never
                // get that word back.
                if (jsonObject.has(key) && !jsonObject.getString(key).equals("null")) {
                    return jsonObject.getString(key);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static String getStringValue(JSONObject jsonObject, String key) {
        String result = "";
        if (jsonObject != null) {
            try {
                // Same test as the nullable reader, but every failure ends in empty text.
                if (jsonObject.has(key) && !jsonObject.getString(key).equals("null")) {
                    result = jsonObject.getString(key);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean getBooleanValue(JSONObject jsonObject, String key) {
        boolean result = false;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    // Trimmed and lowercased before the check, so " YES ", "True" and "1" all give
                    // true, while "0", "no" or any other text gives false. Locale.FRANCE keeps the
                    // lowercasing the same whatever the device locale.
                    if (jsonObject.getString(key).trim().toLowerCase(Locale.FRANCE).contentEquals("1")
                            || jsonObject.getString(key).trim().toLowerCase(Locale.FRANCE).contentEquals("true")
                            || jsonObject.getString(key).trim().toLowerCase(Locale.FRANCE).contentEquals("yes")) {
                        result = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static int getIntValue(JSONObject jsonObject, String key) {
        int result = 0;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    // A missing key and a stored 0 both return 0; use getNullableIntegerValue to
                    // tell them apart.
                    result = jsonObject.getInt(key);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns a boxed Double so a missing or unreadable value comes back as null rather than 0.
     */
    public static Double getDoubleValueNullable(JSONObject jsonObject, String key) {
        Double result = null;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    result = jsonObject.getDouble(key);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static double getDoubleValue(JSONObject jsonObject, String key) {
        double result = 0;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    result = jsonObject.getDouble(key);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static long getLongValue(JSONObject jsonObject, String key) {
        long result = 0;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    result = jsonObject.getLong(key);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Unlike getIntValue, a missing key or an unreadable value gives null instead of 0.
     */
    public static Integer getNullableIntegerValue(JSONObject jsonObject, String key) {
        try {
            if (jsonObject != null) {
                if (jsonObject.has(key)) {
                    return jsonObject.getInt(key);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static Boolean getNullableBooleanValue(JSONObject jsonObject, String key) {
        // Null for a missing key or a value that cannot be read as a boolean; otherwise the stored
        // boolean is returned at once.
        Boolean result = false;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    result = jsonObject.getBoolean(key);
                    return result;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    ///////////////////////////////
    // SET VALUES INTO STRUCTURE //
    ///////////////////////////////
    public static void setValue(JSONObject jsonObject, String key, String value) {
        // Writes through put, which replaces any earlier value under the key; a null target is
        // skipped and any exception from put is dropped.
        if (jsonObject != null) {
            try {
                jsonObject.put(key, value);
            } catch (Exception e) {
            }
        }
    }

    public static void setValue(JSONObject jsonObject, String key, int value) {
        if (jsonObject != null) {
            try {
                jsonObject.put(key, value);
            } catch (Exception e) {
            }
        }
    }

    public static void setValue(JSONObject jsonObject, String key, boolean value) {
        if (jsonObject != null) {
            try {
                jsonObject.put(key, value);
            } catch (Exception e) {
            }
        }
    }

    public static void setValue(JSONObject jsonObject, String key, JSONObject value) {
        if (jsonObject != null) {
            try {
                jsonObject.put(key, value);
            } catch (Exception e) {
            }
        }
    }

    public static void setValue(JSONObject jsonObject, String key, JSONArray value) {
        if (jsonObject != null) {
            try {
                jsonObject.put(key, value);
            } catch (Exception e) {
            }
        }
    }
}
