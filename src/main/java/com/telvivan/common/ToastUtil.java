package com.telvivan.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts from any thread: they are posted to the main looper.
 */
public final class ToastUtil {
	private ToastUtil() {
	}

	public static void show(Context context, int messageId) {
		show(context, context.getString(messageId));
	}

	public static void show(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
	}
}
