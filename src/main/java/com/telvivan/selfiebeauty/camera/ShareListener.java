package com.telvivan.selfiebeauty.camera;

import android.view.View;

/**
 * The share panel's button: the same export and share as the top bar's.
 */
final class ShareListener implements View.OnClickListener {
	final BeautyCameraActivity activity;

	ShareListener(BeautyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.exportImage(true);
	}
}
