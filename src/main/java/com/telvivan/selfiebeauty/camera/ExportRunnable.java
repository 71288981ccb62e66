package com.telvivan.selfiebeauty.camera;

import android.graphics.Bitmap;

import com.telvivan.selfiebeauty.camera.bitmap.BitmapLoader;

/**
 * Writes the current result off the UI thread; a share then goes on to the chooser.
 */
final class ExportRunnable implements Runnable {
	final ExportTask task;

	ExportRunnable(ExportTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		BeautyCameraActivity activity = task.activity;
		activity.mainHandler.obtainMessage(MainHandler.SHOW_PROGRESS, activity.getString(R.string.saving)).sendToTarget();
		Bitmap result = activity.imageView.capture();
		// exportBitmap recycles what it is given; a cancelled or empty capture is recycled here.
		if (task.cancelled || result == null || BeautyCameraActivity.exportBitmap(activity, result) == null) {
			BitmapLoader.recycle(result);
			activity.mainHandler.sendEmptyMessage(107);
			return;
		}
		activity.dirty = false;
		if (task.share) {
			activity.mainHandler.sendEmptyMessage(MainHandler.SHARE_EXPORTED);
		}
	}
}
