package com.telvivan.selfiebeauty.camera.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holding the zoom-in button zooms one step, then repeats; capture is held off meanwhile.
 */
class ZoomInTouchListener implements View.OnTouchListener {
	final CameraPreviewFragment fragment;

	ZoomInTouchListener(CameraPreviewFragment fragment) {
		this.fragment = fragment;
	}

	Runnable repeatRunnable() {
		return fragment.zoomInRepeatRunnable;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			fragment.autoZoomActive = true;
			fragment.handler.removeCallbacks(fragment.enableCaptureRunnable);
			fragment.previewReady = false;
			// The first run makes one step and schedules the next.
			repeatRunnable().run();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			fragment.autoZoomActive = false;
			fragment.handler.removeCallbacks(repeatRunnable());
			fragment.handler.postDelayed(fragment.enableCaptureRunnable, 1000);
			break;
		}
		return true;
	}
}
