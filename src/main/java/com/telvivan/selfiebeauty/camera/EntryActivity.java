/*
 * Swaps two fragments in the activity's content area. The camera preview reports a taken photo
 * through its callback. The photo preview's confirm listener then either starts the editor with
 * the photo's file Uri or returns to a fresh camera. The photo's path travels through
 * AppState.photoPath rather than through the callbacks.
 */
package com.telvivan.selfiebeauty.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.telvivan.selfiebeauty.camera.fragments.CameraPreviewFragment;
import com.telvivan.selfiebeauty.camera.fragments.FragmentCallback;
import com.telvivan.selfiebeauty.camera.fragments.PhotoPreviewFragment;
import com.telvivan.selfiebeauty.camera.state.AppState;
import com.telvivan.selfiebeauty.camera.ui.ConfirmListener;

import java.io.File;

/**
 * The launcher: the camera, then the captured photo to confirm (on to the editor) or retake.
 */
public class EntryActivity extends FragmentActivity implements FragmentCallback, ConfirmListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every creation starts on the camera.
		showCamera();
	}

	private void showCamera() {
		CameraPreviewFragment fragment = new CameraPreviewFragment();
		fragment.setCallback(this);
		show(fragment);
	}

	private void show(Fragment fragment) {
		// replace keeps one fragment in android.R.id.content, so no layout file is needed; with no
		// back stack entry, Back leaves the activity.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	public void onPhotoTaken() {
		PhotoPreviewFragment fragment = new PhotoPreviewFragment();
		fragment.setConfirmListener(this);
		show(fragment);
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent(this, BeautyCameraActivity.class);
		// AppState.photoPath must already hold the saved photo's path; it goes to the editor under
		// the "uri" extra key.
		intent.putExtra("uri", Uri.fromFile(new File(AppState.photoPath)));
		startActivity(intent);
		// The editor comes back through backToEntry, which starts a new EntryActivity.
		finish();
	}

	@Override
	public void onRetake() {
		// A new camera fragment each time, with this activity set as its callback again.
		showCamera();
	}
}
