/*
 * Sets previewReady so the shutter works again; posted after one- or two-second delays.
 */
package com.telvivan.selfiebeauty.camera.fragments;

final class EnableCaptureRunnable implements Runnable {
	final CameraPreviewFragment fragment;

	EnableCaptureRunnable(CameraPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.previewReady = true;
	}
}
