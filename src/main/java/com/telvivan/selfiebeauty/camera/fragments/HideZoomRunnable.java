/*
 * Fades out and hides the zoom controls; posted 3 seconds after each zoom interaction and
 * cancelled when a new one starts.
 */
package com.telvivan.selfiebeauty.camera.fragments;

import android.view.View;

final class HideZoomRunnable implements Runnable {
	final CameraPreviewFragment fragment;

	HideZoomRunnable(CameraPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.zoomLayout.setVisibility(View.GONE);
		fragment.zoomLayout.startAnimation(fragment.fadeOutAnimation);
	}
}
