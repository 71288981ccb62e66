package com.telvivan.util;

import android.app.AlertDialog;
import android.content.Context;

import com.telvivan.selfiebeauty.camera.R;

/**
 * Tells the user that a screen could not be built.
 */
public class ErrorDialog extends AlertDialog {
	public ErrorDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.error_text));
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
	}
}
