/*
 * Reads and writes int settings in a private SharedPreferences file named after the package. Each
 * call looks the preferences up again from the given context.
 */
package com.telvivan.selfiebeauty.camera.state;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Integer settings kept in the app's preferences file.
 */
public final class PrefsUtil {
	private PrefsUtil() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		// commit writes to storage on the calling thread before returning, and its boolean result
		// is dropped.
		prefs(context).edit().putInt(key, value).commit();
	}
}
