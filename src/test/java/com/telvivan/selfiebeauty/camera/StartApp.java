/*
 * Launches the app under Robolectric with a front and a back camera and mounted external storage,
 * as a user would see it. With no photo property it opens the entry screen; otherwise it opens the
 * camera activity with a VIEW intent for that file. After letting the main looper run, it prints
 * the screen's name and visible texts, plus those of any showing dialog. It then draws the window
 * into target/screenshot.png.
 */
package com.telvivan.selfiebeauty.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as a user would, with Robolectric as the host: `mvn -q test -Dtest=StartApp`
 * shows the camera screen; `-Dphoto=FILE` opens FILE in the editor. The plain test run leaves
 * this class out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The host's part: a front and a back camera, and mounted external storage.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An empty default means that leaving out -Dphoto opens the entry screen.
		String photo = System.getProperty("photo", "");
		Activity activity = photo.isEmpty()
				? Robolectric.buildActivity(EntryActivity.class).setup().get()
				: Robolectric.buildActivity(BeautyCameraActivity.class,
						new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(photo).getAbsoluteFile()))).setup().get();
		// Idles the main looper every 20 ms for about two seconds of real time, so callbacks
		// posted from other threads, such as GPUImage's render reports, get run.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName()
				+ (activity.isFinishing() ? " (finishing)" : ""));
		printTexts(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog showing:");
			printTexts(dialog.getWindow().getDecorView());
		}
		// Advances the looper clock two seconds so delayed posts run before the capture.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// The bitmap takes the decor view's laid-out size, so the capture covers the whole window.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// This path is relative to the working directory.
		File file = new File("target/screenshot.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}

	private static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	private static void printTexts(View view) {
		// Skips a hidden or gone view together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
