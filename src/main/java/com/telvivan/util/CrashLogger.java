/*
 * Writes a caught throwable, with its stack trace, to the error log under the tag CrashLogger.
 */
package com.telvivan.util;

import android.util.Log;

public final class CrashLogger {
	private CrashLogger() {
	}

	public static void log(Throwable error) {
		Log.e("CrashLogger", "caught", error);
	}
}
