package com.telvivan.selfiebeauty.camera;

import jp.co.cyberagent.android.gpuimage.a_2;

/**
 * Closes the beautifying indicator on the first render after it opened.
 */
final class IndicatorRenderListener implements a_2.RenderListener {
	final BeautyCameraActivity activity;

	IndicatorRenderListener(BeautyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRender(int width, int height) {
		activity.dismissIndicator();
		activity.imageView.c().a(new ImageSizeListener(activity));
		if (activity.pendingRateCheck) {
			BeautyCameraActivity.checkRateDialog(activity);
		}
	}
}
