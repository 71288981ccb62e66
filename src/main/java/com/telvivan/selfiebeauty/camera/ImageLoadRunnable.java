package com.telvivan.selfiebeauty.camera;

import android.graphics.Bitmap;

/**
 * Loads the editor's photo off the UI thread and hands it to the main handler.
 */
final class ImageLoadRunnable implements Runnable {
	final BeautyCameraActivity activity;

	ImageLoadRunnable(BeautyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Bitmap bitmap = activity.loadOriginalBitmap();
		if (bitmap == null) {
			activity.mainHandler.sendEmptyMessage(MainHandler.LOAD_FAILED);
		} else {
			activity.mainHandler.obtainMessage(MainHandler.IMAGE_LOADED, bitmap).sendToTarget();
		}
	}
}
