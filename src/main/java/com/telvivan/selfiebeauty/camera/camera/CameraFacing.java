package com.telvivan.selfiebeauty.camera.camera;

import android.hardware.Camera;

public enum CameraFacing {
	FRONT_CAMERA(Camera.CameraInfo.CAMERA_FACING_FRONT), BACK_CAMERA(Camera.CameraInfo.CAMERA_FACING_BACK);

	private final int facing;

	CameraFacing(int facing) {
		this.facing = facing;
	}

	/**
	 * The id of the first camera facing this way, or 0 when the device has none.
	 */
	public int getCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == facing) {
				return id;
			}
		}
		return 0;
	}
}
