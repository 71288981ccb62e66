package com.telvivan.common;

/**
 * The ids BaseActivity subclasses hand to their screens.
 */
public final class AppIds {
	public static final String BEAUTY_PRIMARY_ID = "beauty_primary";
	public static final String BEAUTY_SECONDARY_ID = "beauty_secondary";

	private AppIds() {
	}
}
