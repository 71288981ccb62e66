/*
 * Registers itself as the listener of both buttons, so every choice ends in onClick, which
 * branches on the button.
 */
package com.telvivan.selfiebeauty.camera.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telvivan.selfiebeauty.camera.R;

/**
 * Asks for a rating: rate opens this app's store page, later just closes.
 */
public class RateDialog extends AlertDialog implements DialogInterface.OnClickListener {
	public RateDialog(Context context) {
		super(context);
		setButton(BUTTON_POSITIVE, context.getString(R.string.rate_now), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.rate_later), this);
	}

	public void setTitleText(String text) {
		setTitle(text);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			try {
				// The market: link needs an app that handles it; without one, the
				// ActivityNotFoundException is caught and only logged.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getContext().getPackageName())));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Runs for both buttons, and also after a failed launch.
		dismiss();
	}
}
