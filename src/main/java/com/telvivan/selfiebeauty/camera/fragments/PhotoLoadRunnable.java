package com.telvivan.selfiebeauty.camera.fragments;

/**
 * Loads the photo on a worker thread and hands the bitmap (null on failure) to the fragment's handler.
 */
final class PhotoLoadRunnable implements Runnable {
	final PhotoPreviewFragment fragment;

	PhotoLoadRunnable(PhotoPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.handler.obtainMessage(0, fragment.loadPhoto()).sendToTarget();
	}
}
