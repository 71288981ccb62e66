package com.telvivan.selfiebeauty.camera.camera;

/**
 * Told the outcome of CameraController.takePicture, on the UI thread.
 */
public interface CameraCallback {
	void onPhotoCaptured(String path);

	void onCaptureFailed();
}
