package com.telvivan.selfiebeauty.camera.fragments;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Shows the loaded photo; a failed load has already been reported by a toast.
 */
final class PhotoLoadHandler extends Handler {
	final PhotoPreviewFragment fragment;

	PhotoLoadHandler(PhotoPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.obj != null) {
			fragment.bitmap = (Bitmap) msg.obj;
			fragment.photoView.setImageBitmap(fragment.bitmap);
		}
	}
}
