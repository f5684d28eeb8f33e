/*
 * Reads boolean settings from a private shared-preferences file named "adym_pref"; each
 * getInstance call builds a new helper over that same file.
 */
package com.melronia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's settings, kept in their own shared preferences.
 */
public final class PreferenceHelper {

	private final SharedPreferences prefs;

	private PreferenceHelper(Context context) {
		prefs = context.getSharedPreferences("adym_pref", Context.MODE_PRIVATE);
	}

	public static PreferenceHelper getInstance(Context context) {
		return new PreferenceHelper(context);
	}

	public boolean getBoolean(String key) {
		// A key that was never stored reads as false.
		return prefs.getBoolean(key, false);
	}
}
