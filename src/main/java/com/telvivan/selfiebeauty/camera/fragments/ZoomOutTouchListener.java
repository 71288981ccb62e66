package com.telvivan.selfiebeauty.camera.fragments;

/**
 * The zoom-in button's behaviour with the zoom-out repeat.
 */
final class ZoomOutTouchListener extends ZoomInTouchListener {
	ZoomOutTouchListener(CameraPreviewFragment fragment) {
		super(fragment);
	}

	@Override
	Runnable repeatRunnable() {
		return fragment.zoomOutRepeatRunnable;
	}
}
