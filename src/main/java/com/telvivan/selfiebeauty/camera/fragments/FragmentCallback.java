package com.telvivan.selfiebeauty.camera.fragments;

/**
 * Told by CameraPreviewFragment when a photo has been captured and saved.
 */
public interface FragmentCallback {
	void onPhotoTaken();
}
