/*
 * Wraps org.json reads and writes so that a null object, a missing key, a wrong type or any other
 * exception yields a default instead of throwing. Primitive readers fall back to 0, false or an
 * empty string. Nullable readers return null, so callers can tell absence from a real zero.
 * Writers put the value only when the object is non-null and drop any failure.
 */
package fr.cyralin.sdk.android;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class ISJSONUtils
{
	public static JSONObject getJSONObject(JSONObject jsonObject, String key)
	{
		if (jsonObject != null)
		{
			try
			{
				return jsonObject.has(key) ? jsonObject.getJSONObject(key) : null;
			}
			catch (Exception ignored)
			{
			}
		}

		return null;
	}

	/**
	 * Only checks that the array is non-empty; an out-of-range index throws inside the try and
	 * gives null.
	 */
	public static JSONObject getJSONObject(JSONArray jsonArray, int index)
	{
		if (jsonArray != null)
		{
			try
			{
				return jsonArray.length() > 0 ? jsonArray.getJSONObject(index) : null;
			}
			catch (Exception ignored)
			{
			}
		}

		return null;
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String key)
	{
		if (jsonObject != null)
		{
			try
			{
				return jsonObject.has(key) ? jsonObject.getJSONArray(key) : null;
			}
			catch (Exception ignored)
			{
			}
		}

		return null;
	}

	/**
	 * The literal text "null", which getString returns for a JSON null, counts as absent, so both
	 * a missing key and an explicit null give null here and "" in getStringValue.
	 */
	public static String getNullableStringValue(JSONObject jsonObject, String key)
	{
		String value = null;

		try
		{
			if(jsonObject != null && jsonObject.has(key) && !jsonObject.getString(key).equals("null"))
				value = jsonObject.getString(key);
		}
		catch (Exception ignored)
		{
		}

		return value;
	}

	public static String getStringValue(JSONObject jsonObject, String key)
	{
		String value = "";

		if (jsonObject != null)
		{
			try
			{
				if(jsonObject.has(key) && !jsonObject.getString(key).equals("null"))
					value = jsonObject.getString(key);
			}
			catch (Exception ignored)
			{
			}
		}

		return value;
	}

	/**
	 * Accepts "1", "true" or "yes" after trimming and lower-casing, so "TRUE", " Yes " and a
	 * numeric 1 all give true; anything else, including a missing key, gives false.
	 */
	public static boolean getBooleanValue(JSONObject jsonObject, String key)
	{
		boolean value = false;

		if (jsonObject != null)
		{
			try
			{
				if(jsonObject.has(key) && (jsonObject.getString(key).trim().toLowerCase(Locale.FRANCE).contentEquals("1") || jsonObject.getString(key).trim().toLowerCase(Locale.FRANCE).contentEquals("true") || jsonObject.getString(key).trim().toLowerCase(Locale.FRANCE).contentEquals("yes")))
					value = true;
			}
			catch (Exception ignored)
			{
			}
		}

		return value;
	}

	/**
	 * getInt also converts numeric strings and truncates decimals, so "42" or 42.9 give 42; a
	 * non-numeric value falls back to 0.
	 */
	public static int getIntValue(JSONObject jsonObject, String key)
	{
		int value = 0;

		if (jsonObject != null)
		{
			try
			{
				if(jsonObject.has(key))
					value = jsonObject.getInt(key);
			}
			catch (Exception ignored)
			{
			}
		}

		return value;
	}

	/**
	 * Returns null for a missing or non-numeric value, where getDoubleValue returns 0.
	 */
	public static Double getDoubleValueNullable(JSONObject jsonObject, String key)
	{
		Double value = null;

		if (jsonObject != null)
		{
			try
			{
				if(jsonObject.has(key))
					value = jsonObject.getDouble(key);
			}
			catch (Exception ignored)
			{
			}
		}

		return value;
	}

	public static double getDoubleValue(JSONObject jsonObject, String key)
	{
		double value = 0;

		if (jsonObject != null)
		{
			try
			{
				if(jsonObject.has(key))
					value = jsonObject.getDouble(key);
			}
			catch (Exception ignored)
			{
			}
		}

		return value;
	}

	public static long getLongValue(JSONObject jsonObject, String key)
	{
		long value = 0;

		if (jsonObject != null)
		{
			try
			{
				if(jsonObject.has(key))
					value = jsonObject.getLong(key);
			}
			catch (Exception ignored)
			{
			}
		}

		return value;
	}

	/**
	 * Returns null for a missing or non-numeric value, so a real 0 in the JSON stays
	 * distinguishable.
	 */
	public static Integer getNullableIntegerValue(JSONObject jsonObject, String key)
	{
		try
		{
			if(jsonObject != null && jsonObject.has(key))
			{
				return jsonObject.getInt(key);
			}
		}
		catch (Exception ignored)
		{
		}

		return null;
	}

	/**
	 * getBoolean accepts booleans and the strings "true" or "false" in any case; "1" or "yes" fail
	 * here and give null, unlike getBooleanValue.
	 */
	public static Boolean getNullableBooleanValue(JSONObject jsonObject, String key)
	{
		Boolean value = null;

		if (jsonObject != null)
		{
			try
			{
				if(jsonObject.has(key))
					value = jsonObject.getBoolean(key);
			}
			catch (Exception ignored)
			{
			}
		}

		return value;
	}

	/**
	 * A null object skips the write, and any exception from put is dropped, so a failed write
	 * leaves the object unchanged and the caller is not told.
	 */
	public static void setValue(JSONObject jsonObject, String key, String value)
	{
		if (jsonObject != null)
		{
			try
			{
				jsonObject.put(key, value);
			}
			catch (Exception ignored)
			{
			}
		}
	}

	public static void setValue(JSONObject jsonObject, String key, int value)
	{
		if (jsonObject != null)
		{
			try
			{
				jsonObject.put(key, value);
			}
			catch (Exception ignored)
			{
			}
		}
	}

	public static void setValue(JSONObject jsonObject, String key, boolean value)
	{
		if (jsonObject != null)
		{
			try
			{
				jsonObject.put(key, value);
			}
			catch (Exception ignored)
			{
			}
		}
	}

	public static void setValue(JSONObject jsonObject, String key, JSONObject value)
	{
		if (jsonObject != null)
		{
			try
			{
				jsonObject.put(key, value);
			}
			catch (Exception ignored)
			{
			}
		}
	}

	public static void setValue(JSONObject jsonObject, String key, JSONArray value)
	{
		if (jsonObject != null)
		{
			try
			{
				jsonObject.put(key, value);
			}
			catch (Exception ignored)
			{
			}
		}
	}
}
