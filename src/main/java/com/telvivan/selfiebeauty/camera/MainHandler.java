/*
 * Turns each message's what code into one call on the editor: progress, loaded or failed images,
 * toasts, seek bar values, a copied file to load, closing progress and sharing. CloudImageLoader,
 * ImageLoadRunnable and ExportRunnable post here, so their results reach views only on the UI
 * thread.
 */
package com.telvivan.selfiebeauty.camera;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvivan.common.ToastUtil;
import com.telvivan.selfiebeauty.camera.bitmap.BitmapLoader;

/**
 * Runs on the UI thread what the editor's workers and seek bars ask for.
 */
final class MainHandler extends Handler {
	static final int SHOW_PROGRESS = 100;
	static final int IMAGE_LOADED = 101;
	static final int LOAD_FAILED = 103;
	static final int IMAGE_FILE_READY = 106;
	static final int SHARE_EXPORTED = 108;

	final BeautyCameraActivity activity;

	MainHandler(BeautyCameraActivity activity) {
		// Bound to the main looper, so a handler built on any thread still runs handleMessage on
		// the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_PROGRESS:
			BeautyCameraActivity.showProgress(activity, (String) msg.obj);
			break;
		case IMAGE_LOADED:
			Bitmap old = activity.originalBitmap;
			activity.originalBitmap = (Bitmap) msg.obj;
			// The new bitmap is shown before the old one is recycled, so the view never holds a
			// recycled bitmap.
			activity.imageView.setImage(activity.originalBitmap);
			BitmapLoader.recycle(old);
			break;
		// 102 is handled exactly like LOAD_FAILED.
		case 102:
		case LOAD_FAILED:
			BeautyCameraActivity.handleLoadError(activity, R.string.error_text);
			break;
		case 104:
			ToastUtil.show(activity, (String) msg.obj);
			break;
		case 105:
			// arg1 carries the level; SeekBarConfirmListener's reset makes the same call with 25.
			BeautyCameraActivity.updateCurrentValue(activity, msg.arg1);
			break;
		case IMAGE_FILE_READY:
			activity.imageUri = (Uri) msg.obj;
			// imageUri now points at the cached local copy, so the reload reads a file.
			activity.startImageLoading();
			break;
		case 107:
			// ExportRunnable sends 107 after a cancelled or failed export, closing the progress it
			// opened with SHOW_PROGRESS.
			activity.dismissProgress();
			break;
		case SHARE_EXPORTED:
			activity.exportImage(true);
			break;
		default:
			break;
		}
	}
}
