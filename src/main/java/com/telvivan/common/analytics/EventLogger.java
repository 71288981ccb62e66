package com.telvivan.common.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service (see README): screens and events are only logged.
 */
public final class EventLogger {
	private EventLogger() {
	}

	public static void logScreen(Context context, String screen) {
		Log.d("EventLogger", "screen " + screen);
	}

	public static void logEvent(Context context, String category, String action, String label) {
		Log.d("EventLogger", category + "/" + action + "/" + label);
	}
}
