/*
 * Hands a click on the seek bar panel's cancel button to the editor's cancelAdjust and does
 * nothing else.
 */
package com.telvivan.selfiebeauty.camera;

import android.view.View;

final class SeekBarCancelListener implements View.OnClickListener {
	final BeautyCameraActivity activity;

	SeekBarCancelListener(BeautyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.cancelAdjust();
	}
}
