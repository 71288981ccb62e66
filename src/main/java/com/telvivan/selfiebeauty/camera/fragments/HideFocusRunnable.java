/*
 * Fades out and hides the tap-to-focus ring 300ms after a focus tap, unless focus is locked or no
 * camera is open.
 */
package com.telvivan.selfiebeauty.camera.fragments;

import android.view.View;

final class HideFocusRunnable implements Runnable {
	final CameraPreviewFragment fragment;

	HideFocusRunnable(CameraPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.cameraController != null && !fragment.cameraController.isFocusLocked()) {
			fragment.autoFocusView.setVisibility(View.GONE);
			fragment.autoFocusView.startAnimation(fragment.fadeOutAnimation);
		}
	}
}
