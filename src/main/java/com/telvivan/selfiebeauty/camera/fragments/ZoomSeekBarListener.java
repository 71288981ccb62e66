/*
 * Links the zoom seek bar to the camera. Only user drags change fragment.zoomLevel and the camera
 * zoom, so progress set by the buttons or pinch is ignored. Touching the bar cancels the hide and
 * re-arm timers and blocks the shutter. Letting go hides the bar after 3 seconds and re-arms
 * capture after 1.
 */
package com.telvivan.selfiebeauty.camera.fragments;

import android.widget.SeekBar;

import com.telvivan.common.analytics.EventLogger;

final class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final CameraPreviewFragment fragment;

	ZoomSeekBarListener(CameraPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			EventLogger.logEvent(fragment.activity, "CameraPreview", "ZoomSeekBar", "");

			fragment.zoomLevel = progress;
			if (fragment.cameraController != null) {
				fragment.cameraController.zoomTo(fragment.zoomLevel);
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		fragment.handler.removeCallbacks(fragment.hideZoomRunnable);
		fragment.handler.removeCallbacks(fragment.enableCaptureRunnable);
		fragment.previewReady = false;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		fragment.handler.postDelayed(fragment.hideZoomRunnable, 3000);
		fragment.handler.postDelayed(fragment.enableCaptureRunnable, 1000);
	}
}
