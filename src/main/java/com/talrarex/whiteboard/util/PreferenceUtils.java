/*
 * Stores and reads app settings in one private SharedPreferences file. put picks the typed setter
 * from the runtime class of the value, and get picks the typed getter from the runtime class of
 * the default. A key must therefore be read with a default of the same type it was written with.
 * The named wrappers all route through these two methods.
 */
package com.talrarex.whiteboard.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one preferences file. A value is stored under its own type, and read
 * back by the type of the default given.
 */
public class PreferenceUtils {
	public static final String FILE_NAME = "com.talrarex.whiteboard.PREFERENCE_FILE_KEY";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = preferences(context).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Any other type, such as a Double or a String, is stored as its toString text. A null
			// value passes null to putString.
			editor.putString(key, value == null ? null : value.toString());
		}
		// apply queues the write and returns at once, so the caller gets no success result.
		editor.apply();
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Context context, String key, T defaultValue) {
		SharedPreferences sp = preferences(context);
		Object value;
		if (defaultValue instanceof Integer) {
			value = sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			value = sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			value = sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			value = sp.getLong(key, (Long) defaultValue);
		} else {
			// A null default reaches getString as null, so a missing key returns null.
			value = sp.getString(key, defaultValue == null ? null : defaultValue.toString());
		}
		// Unchecked cast. If T does not match the stored value's class, the ClassCastException
		// appears where the caller assigns the result, not here.
		return (T) value;
	}

	public static <T> T getValue(Context context, String key, T defaultValue) {
		return get(context, key, defaultValue);
	}

	public static void putValue(Context context, String key, Object value) {
		put(context, key, value);
	}

	/**
	 * The int default is boxed to Integer, so get takes its Integer branch and reads with getInt.
	 */
	public static int getInt(Context context, String key, int defaultValue) {
		return get(context, key, defaultValue);
	}

	public static float getFloat(Context context, String key, float defaultValue) {
		return get(context, key, defaultValue);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return get(context, key, defaultValue);
	}

	public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
		return get(context, key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		put(context, key, value);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return get(context, key, defaultValue);
	}

	public static void putLong(Context context, String key, long value) {
		put(context, key, value);
	}
}
