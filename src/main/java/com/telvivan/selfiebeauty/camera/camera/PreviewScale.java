package com.telvivan.selfiebeauty.camera.camera;

/**
 * How the preview size is chosen for the area it is shown in.
 */
public enum PreviewScale {
	/** The largest preview that fits inside the area. */
	FitToParent
}
