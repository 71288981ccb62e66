/*
 * One step of the held zoom-out button. ZoomOutTouchListener runs it on press and removes it on
 * release, and each run re-posts itself through the fragment's handler.
 */
package com.telvivan.selfiebeauty.camera.fragments;

/**
 * Steps zoom out every 100 ms while autoZoomActive is true.
 */
final class ZoomOutRepeatRunnable implements Runnable {
	final CameraPreviewFragment fragment;

	ZoomOutRepeatRunnable(CameraPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.autoZoomActive) {
			fragment.zoomOut();
			// Removing before posting leaves at most one pending copy, even when the press runs it
			// directly while one is still queued.
			fragment.handler.removeCallbacks(fragment.zoomOutRepeatRunnable);
			fragment.handler.postDelayed(fragment.zoomOutRepeatRunnable, 100);
		}
	}
}
