/*
 * The flash settings; CameraController.setFlashMode passes each name to the camera in lower case.
 */
package com.telvivan.selfiebeauty.camera.camera;

public enum FlashMode {
	OFF, ON, AUTO
}
