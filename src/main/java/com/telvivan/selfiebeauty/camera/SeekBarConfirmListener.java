/*
 * Confirm keeps the adjusted level, closes the seek bar panel and rebuilds the menu; reset applies
 * the neutral level at once.
 */
package com.telvivan.selfiebeauty.camera;

import android.view.View;

import com.telvivan.selfiebeauty.camera.ui.SeekBarPanelListener;

final class SeekBarConfirmListener implements SeekBarPanelListener {
	final BeautyCameraActivity activity;

	SeekBarConfirmListener(BeautyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() {
		activity.seekBarPanel.setVisibility(View.GONE);
		activity.menuLayout.setVisibility(View.VISIBLE);
		// setupMenu runs after the menu is visible again.
		activity.setupMenu();
		activity.dirty = true;
	}

	/**
	 * Back to the neutral level 25 of the mode being adjusted.
	 */
	@Override
	public final void onReset() {
		activity.seekBarPanel.setProgress(25);
		// Applies 25 to the image with the same call MainHandler makes for message 105.
		BeautyCameraActivity.updateCurrentValue(activity, 25);
		activity.dirty = true;
	}
}
