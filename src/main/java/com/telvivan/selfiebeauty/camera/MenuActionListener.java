/*
 * Relays the rotate and flip menu actions to the editor's static helpers, and handles reset itself
 * by clearing the transform fields.
 */
package com.telvivan.selfiebeauty.camera;

import com.telvivan.selfiebeauty.camera.ui.RotationSetListener;

final class MenuActionListener implements RotationSetListener {
	final BeautyCameraActivity activity;

	MenuActionListener(BeautyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRotateRight() {
		BeautyCameraActivity.rotateClockwise(activity);
	}

	@Override
	public final void onRotateLeft() {
		BeautyCameraActivity.rotateCounterClockwise(activity);
	}

	@Override
	public final void onFlip() {
		BeautyCameraActivity.flipHorizontally(activity);
	}

	/**
	 * Upright and unflipped again.
	 */
	@Override
	public final void onReset() {
		activity.rotation = 0;
		activity.flipHorizontal = false;
		activity.flipVertical = false;
		// Redraws with the cleared transform; dirty then marks an unsaved change, which
		// ExportRunnable clears after a successful write.
		activity.refreshImage();
		activity.dirty = true;
	}
}
