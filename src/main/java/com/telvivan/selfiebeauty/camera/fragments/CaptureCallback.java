/*
 * Receives capture results from the camera controller. On success it stores the photo path and
 * camera facing in AppState for the photo preview, clears capturing and notifies the fragment's
 * callback. On failure it rebuilds the camera and clears capturing.
 */
package com.telvivan.selfiebeauty.camera.fragments;

import com.telvivan.selfiebeauty.camera.camera.CameraCallback;
import com.telvivan.selfiebeauty.camera.state.AppState;

final class CaptureCallback implements CameraCallback {
	final CameraPreviewFragment fragment;

	CaptureCallback(CameraPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPhotoCaptured(String photoPath) {
		AppState.photoPath = photoPath;
		AppState.cameraFacing = fragment.cameraFacing;
		fragment.capturing = false;
		
		if (fragment.callback != null) {
			fragment.callback.onPhotoTaken();
		}
	}

	@Override
	public final void onCaptureFailed() {
		fragment.releaseCamera();
		fragment.openCamera();
		fragment.capturing = false;
	}
}
