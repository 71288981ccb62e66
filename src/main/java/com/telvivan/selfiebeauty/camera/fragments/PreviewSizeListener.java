package com.telvivan.selfiebeauty.camera.fragments;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Told when a newly opened camera's preview runs, which ends a camera switch.
 */
final class PreviewSizeListener implements GPUImage.RenderListener {
	final CameraPreviewFragment fragment;

	PreviewSizeListener(CameraPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRender(int width, int height) {
		fragment.switchingCamera = false;
	}
}
