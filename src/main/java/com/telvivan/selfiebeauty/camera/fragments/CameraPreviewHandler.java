/*
 * Handler bound to the preview fragment; handleMessage ignores every message, so it serves only
 * for posting runnables.
 */
package com.telvivan.selfiebeauty.camera.fragments;

import android.os.Handler;
import android.os.Message;

final class CameraPreviewHandler extends Handler {
	final CameraPreviewFragment fragment;

	CameraPreviewHandler(CameraPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
	}
}
