package com.telvivan.selfiebeauty.camera;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Closes the beautifying indicator on the first render after it opened.
 */
final class IndicatorRenderListener implements GPUImage.RenderListener {
	final BeautyCameraActivity activity;

	IndicatorRenderListener(BeautyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRender(int width, int height) {
		activity.dismissIndicator();
		// Replaces itself, so every later render goes to ImageSizeListener, which acts only on
		// size changes.
		activity.imageView.getGPUImage().setRenderListener(new ImageSizeListener(activity));
		// The rate check that ImageSizeListener requests on first launch waits for this render,
		// after the indicator has closed.
		if (activity.pendingRateCheck) {
			BeautyCameraActivity.checkRateDialog(activity);
		}
	}
}
