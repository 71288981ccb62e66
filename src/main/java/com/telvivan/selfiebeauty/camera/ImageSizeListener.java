package com.telvivan.selfiebeauty.camera;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Rebuilds the beauty filter for each new render size; the first one also opens the beautifying
 * indicator and asks for the rating check.
 */
final class ImageSizeListener implements GPUImage.RenderListener {
	final BeautyCameraActivity activity;

	ImageSizeListener(BeautyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRender(int width, int height) {
		if (width != activity.viewWidth || height != activity.viewHeight) {
			activity.viewWidth = width;
			activity.viewHeight = height;
			BeautyCameraActivity.clearBeautyFilter(activity);
			activity.ensureBeautyFilter();
			activity.refreshImage();
			activity.refreshSharePanel();
			if (activity.firstLaunch) {
				BeautyCameraActivity.showBeautyIndicator(activity);
				BeautyCameraActivity.clearFirstLaunch(activity);
				BeautyCameraActivity.requestRateCheck(activity);
			}
		}
	}
}
