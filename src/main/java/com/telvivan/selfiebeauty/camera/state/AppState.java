package com.telvivan.selfiebeauty.camera.state;

import com.telvivan.selfiebeauty.camera.camera.CameraFacing;

/**
 * What the camera screens hand to the editor: the last photo and the camera that took it.
 */
public final class AppState {
	public static String photoPath;
	public static CameraFacing cameraFacing;
	public static boolean backToEntry;

	private AppState() {
	}
}
