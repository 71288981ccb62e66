/*
 * While autoZoomActive stays true, zooms in one step and re-posts itself every 100ms; removing any
 * pending copy first keeps one repeat chain.
 */
package com.telvivan.selfiebeauty.camera.fragments;

final class ZoomInRepeatRunnable implements Runnable {
	final CameraPreviewFragment fragment;

	ZoomInRepeatRunnable(CameraPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.autoZoomActive) {
			fragment.zoomIn();
			fragment.handler.removeCallbacks(fragment.zoomInRepeatRunnable);
			fragment.handler.postDelayed(fragment.zoomInRepeatRunnable, 100);
		}
	}
}
