package com.dorlator.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference file. save keeps String, Integer, Boolean, Long and Float values (anything else
 * as its text); get returns the stored value or null.
 */
public class SharedPreferenceUtils {

	private final SharedPreferences prefs;

	private SharedPreferenceUtils(Context context, String fileName) {
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static SharedPreferenceUtils getInstance(Context context, String fileName) {
		return new SharedPreferenceUtils(context, fileName);
	}

	public void save(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.apply();
	}

	public Object get(String key) {
		return prefs.getAll().get(key);
	}
}
