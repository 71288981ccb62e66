/*
 * Switches the resource locale to an entry of LANGUAGES by updating the context's configuration in
 * place.
 */
package com.telvivan.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleUtil {
	/**
	 * Index 0 keeps the system language.
	 */
	static final Locale[] LANGUAGES = { null, Locale.ENGLISH };

	private LocaleUtil() {
	}

	public static void setLocale(Context context, int language) {
		// Index 0 and any index outside the array return with no change: 0 or 2 return at once,
		// while 1 picks English.
		if (language <= 0 || language >= LANGUAGES.length) {
			return;
		}
		Configuration config = context.getResources().getConfiguration();
		config.setLocale(LANGUAGES[language]);
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
}
