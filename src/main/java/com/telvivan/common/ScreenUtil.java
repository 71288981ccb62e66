/*
 * Reads the display metrics of a context's resources for the screen size in pixels and for
 * converting dp to pixels.
 */
package com.telvivan.common;

import android.content.Context;

public final class ScreenUtil {
	private ScreenUtil() {
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 gives
		// 26.25, plus 0.5 is 26.75, cast to 26.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}
}
