package com.telvivan.common;

import android.util.Log;

/**
 * Stand-in for the usage tracker (see README): it only logs each tracked name.
 */
public final class Tracker {
	private Tracker() {
	}

	public static void track(String name) {
		Log.d("Tracker", name);
	}
}
