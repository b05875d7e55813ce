package com.dorlator.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference file. save keeps Boolean values as such and anything else as its text (null
 * removes the key); get returns the stored value or null.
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
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.apply();
	}

	public Object get(String key) {
		return prefs.getAll().get(key);
	}
}
