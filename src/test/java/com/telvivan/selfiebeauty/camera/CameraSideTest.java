/*
 * Robolectric tests of the camera screen that EntryActivity opens. They cover startup layout and
 * controls, capture with a retry after a failed JPEG, switching cameras, flash, zoom by buttons,
 * seek bar and pinch, and tap to focus. setUp registers two fake cameras: a front one with flash,
 * focus areas and zoom up to 30, and a back one with fixed focus and no flash modes. The
 * JpegCamera shadow replaces takePicture, so each test decides what a shot returns. setUp resets
 * jpeg and shots but not held, so a test reads held only after a shot taken with jpeg null.
 */
package com.telvivan.selfiebeauty.camera;

import static android.hardware.Camera.CameraInfo.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.telvivan.selfiebeauty.camera.state.AppState;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/**
 * The Config line installs JpegCamera for every test in the class, so every Camera here goes
 * through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraSideTest.JpegCamera.class)
public class CameraSideTest {
	/** The device's camera: takePicture hands over the JPEG the test made, or holds on to the callback without one. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Bytes handed to the callback. When it is null, takePicture stores the callback in held
		 * so the test can complete the shot later.
		 */
		static byte[] jpeg;
		/**
		 * Every camera takePicture was called on, in call order, so tests can count shots and
		 * check which camera got released.
		 */
		static List<Camera> shots = new ArrayList<>();
		static Camera.PictureCallback held;
		/**
		 * The real Camera behind this shadow, passed to the callback as the camera that took the
		 * picture.
		 */
		@RealObject Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback callback) {
			shots.add(camera);
			if (jpeg == null) {
				held = callback;
			} else {
				callback.onPictureTaken(jpeg, camera);
			}
		}
	}

	private EntryActivity activity;

	@Before
	public void setUp() {
		// Empty by default, so a shot completes at once but carries no image data.
		JpegCamera.jpeg = new byte[0];
		JpegCamera.shots.clear();
		// Camera 0 is the front camera with sensor orientation 270. Its extra parameters add two
		// flash modes, auto focus with one focus area, and zoom up to 30; the start test reads
		// that 30 back as the zoom bar's max.
		addCamera(0, CAMERA_FACING_FRONT, 270,
				";flash-mode-values=off,on;focus-mode-values=auto;max-num-focus-areas=1;zoom-supported=true;max-zoom=30");
		// Camera 1 is the back camera at 90, with fixed focus and no flash modes; the tests expect
		// the flash button to be gone while it is open.
		addCamera(1, CAMERA_FACING_BACK, 90, ";focus-mode-values=fixed");
		activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
	}

	private static void addCamera(int id, int facing, int orientation, String params) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
		Camera camera = Camera.open(id);
		Camera.Parameters parameters = camera.getParameters();
		// Appending ;key=value pairs to the flattened string and unflattening it merges them into
		// the parameters the shadow keeps for this id, so later opens see them.
		parameters.unflatten(parameters.flatten() + params);
		camera.release();
	}

	/** The open camera's parameters: the shadow keeps one object per camera. */
	private static Camera.Parameters params() {
		// Reopening the last id returns the same parameters object the screen changed, so asserts
		// see its current zoom, flash and focus areas.
		return Camera.open(ShadowCamera.getLastOpenedCameraId()).getParameters();
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static void touch(View view, int action, float... xy) {
		// xy holds one x, y pair per pointer, and pointer ids follow pair order, so the second
		// pair is pointer 1.
		int n = xy.length / 2;
		PointerProperties[] ids = new PointerProperties[n];
		PointerCoords[] at = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new PointerProperties();
			ids[i].id = i;
			at[i] = new PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Listing every pointer lets multi-touch actions such as ACTION_POINTER_DOWN carry all
		// fingers. Times, meta and button state, device, edge flags, source and flags are zero,
		// and both precisions are 1.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void startShowsFrontCameraAndItsControls() {
		// The front camera, id 0, opens first.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals("320x240", params().get("preview-size"));
		// 320 x 470 screen: a 426 high preview leaves too little room, so the bar gets 80dp
		assertEquals(80, view(R.id.bottom_layout).getLayoutParams().height);
		// 426 is 320 x 4 / 3 rounded down: the portrait height of the 320x240 preview on a 320 px
		// wide screen, at the default density where 80dp is 80 px.
		assertEquals(426, view(R.id.camera_surfaceView).getLayoutParams().height);
		assertEquals(View.VISIBLE, view(R.id.flash).getVisibility());
		// Flash starts off and shows the no-flash icon. The switch button shows the back camera it
		// would switch to.
		assertEquals(R.drawable.icon_noflash, icon(view(R.id.flash)));
		assertEquals(R.drawable.icon_backcamera, icon(view(R.id.change_camera)));
		assertEquals(30, ((SeekBar) view(R.id.zoom_seekbar)).getMax());
	}

	private Bitmap photo() throws InterruptedException {
		ImageView view;
		int i = 0;
		// Makes up to about 300 polls, 10 ms apart, and runs main-looper tasks on each so the
		// loaded bitmap's message can reach the view. The preview view may not exist until the
		// photo fragment is shown.
		do { // the photo loads on a worker thread
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			view = view(R.id.photo_preview);
		} while ((view == null || view.getDrawable() == null) && i++ < 300);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void selfieIsShownThenConfirmedOrRetaken() throws Exception {
		// This first tap comes before capture is enabled and takes no shot, as the count of two
		// after three taps shows; the 1 s idle then enables capture.
		click(R.id.shot_layout);
		idle(1000);
		// With jpeg null, the next shot's callback is kept in held and the capture stays pending.
		JpegCamera.jpeg = null;
		click(R.id.shot_layout);
		// a tap while the shot is on its way holds capture off for 2 s; the empty JPEG then fails:
		// that camera is released and another opens
		touch(view(R.id.camera_layout), ACTION_DOWN, 50, 50);
		touch(view(R.id.camera_layout), ACTION_UP, 50, 50);
		// Completes the pending shot late with an empty JPEG and names the first camera as the one
		// that took it.
		JpegCamera.held.onPictureTaken(new byte[0], JpegCamera.shots.get(0));
		// Waits out the 2 s hold-off from the tap so the next tap can shoot.
		idle(2000);
		JpegCamera.jpeg = jpeg();
		// The second shot returns the real JPEG, and the first camera is checked to have been
		// released.
		click(R.id.shot_layout);
		assertEquals(2, JpegCamera.shots.size());
		assertTrue(shadowOf(JpegCamera.shots.get(0)).isReleased());
		Bitmap shown = photo();
		// The saved file holds the camera's bytes unchanged, EXIF included. Only the shown bitmap
		// is scaled, turned and mirrored.
		assertArrayEquals(JpegCamera.jpeg, Files.readAllBytes(new File(AppState.photoPath).toPath()));
		// 1280 x 960, black top, blue bottom: halved, turned by EXIF to 480 x 640, mirrored: black left
		assertEquals(480, shown.getWidth());
		assertEquals(640, shown.getHeight());
		// x = 20 lies near the left edge and x = 460 near the right, both at mid-height. The delta
		// of 8 allows for JPEG error in the blue channel.
		assertEquals(0, Color.blue(shown.getPixel(20, 320)), 8);
		assertEquals(255, Color.blue(shown.getPixel(460, 320)), 8);

		// Retake returns to the camera, and the 1.1 s idle lets capture be enabled again before
		// the next tap.
		click(R.id.retake);
		idle(1100);
		click(R.id.shot_layout);
		photo();
		// Confirm starts BeautyCameraActivity with the saved photo's file URI in the uri extra.
		click(R.id.confirm);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BeautyCameraActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(AppState.photoPath)), intent.getParcelableExtra("uri"));
	}

	private static byte[] jpeg() throws Exception {
		// The bitmap starts all blue, and drawRect with a default Paint fills rows 0 to 479, the
		// top half, with opaque black.
		Bitmap bitmap = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		new Canvas(bitmap).drawRect(0, 0, 1280, 480, new Paint());
		File file = File.createTempFile("shot", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6"); // turned by 90
		exif.saveAttributes();
		// The orientation tag is written into the temp file after compression, so the returned
		// bytes include it.
		return Files.readAllBytes(file.toPath());
	}

	@Test
	public void switchesFrontBackFront() {
		ImageView change = view(R.id.change_camera);
		// Each click toggles between ids 1 and 0. The switch icon shows the other camera, and
		// flash is hidden only while the back camera is open.
		for (int id : new int[] {1, 0, 1}) {
			change.performClick();
			assertEquals(id, ShadowCamera.getLastOpenedCameraId());
			assertEquals(id == 1 ? R.drawable.icon_frontcamera : R.drawable.icon_backcamera, icon(change));
			assertEquals(id == 1 ? View.GONE : View.VISIBLE, view(R.id.flash).getVisibility());
		}
	}

	@Test
	public void flashIconFollowsTheCamera() {
		ImageView flash = view(R.id.flash);
		// A click turns flash on in the camera parameters and swaps in the flash icon.
		flash.performClick();
		assertEquals("on", params().getFlashMode());
		assertEquals(R.drawable.icon_flash, icon(flash));
		// flash stays on through a switch and back, though the front camera reopens with it off
		view(R.id.change_camera).performClick();
		// Forces the front camera's stored mode back to off while the back camera is open, so the
		// check after switching back shows flash being reapplied rather than kept.
		Camera.open(0).getParameters().setFlashMode("off");
		view(R.id.change_camera).performClick();
		assertEquals("on", params().getFlashMode());
		assertEquals(R.drawable.icon_flash, icon(flash));
		flash.performClick();
		assertEquals(R.drawable.icon_noflash, icon(flash));
		// With off as the only listed mode, the click that would turn flash on leaves the mode off
		// and the icon at no-flash.
		params().set("flash-mode-values", "off");
		flash.performClick();
		assertEquals("off", params().getFlashMode());
		assertEquals(R.drawable.icon_noflash, icon(flash));
	}

	@Test
	public void zoomsByButtonsBarAndPinch() {
		View zoomIn = view(R.id.zoom_in), preview = view(R.id.camera_layout), zoomBar = view(R.id.zoom_layout);
		SeekBar bar = view(R.id.zoom_seekbar);
		// Pressing zooms to 1 at once. Holding for 300 ms adds repeat steps at 100, 200 and 300
		// ms, reaching 4, and the idle after release shows no further steps.
		touch(zoomIn, ACTION_DOWN, 0, 0);
		assertEquals(1, params().getZoom());
		idle(300);
		touch(zoomIn, ACTION_UP, 0, 0);
		idle(300);
		assertEquals(4, params().getZoom());
		assertEquals(4, bar.getProgress());
		// A quick press and release of zoom out takes a single step, from 4 to 3.
		touch(view(R.id.zoom_out), ACTION_DOWN, 0, 0);
		touch(view(R.id.zoom_out), ACTION_UP, 0, 0);
		assertEquals(3, params().getZoom());

		// pinch: 4 times the distance adds 4 x max/10; it stops at max and 0
		touch(preview, ACTION_DOWN, 100, 200);
		touch(preview, ACTION_POINTER_DOWN, 100, 200, 140, 200);
		// Each row gives the second finger's x and the expected zoom. Starting from 3 with a 40 px
		// gap, x = 260 makes a 160 px gap, 4 times wider, so 3 + 4 x 30 / 10 = 15. x = 9000 stops
		// at the cap of 30, and x = 101, a 1 px gap, reaches the floor of 0.
		for (int[] pinch : new int[][] {{260, 15}, {9000, 30}, {101, 0}}) {
			touch(preview, ACTION_MOVE, 100, 200, pinch[0], 200);
			assertEquals(pinch[1], params().getZoom());
		}
		touch(preview, ACTION_POINTER_UP, 100, 200, 101, 200);
		touch(preview, ACTION_UP, 100, 200);

		idle(100);
		touch(bar, ACTION_DOWN, 10, 10);
		touch(bar, ACTION_MOVE, bar.getWidth() / 2f, 10);
		touch(bar, ACTION_UP, bar.getWidth() / 2f, 10);
		// Dragging to the bar's middle sets zoom to about half of 30; the delta of 1 allows for
		// where the thumb lands.
		assertEquals(15, params().getZoom(), 1);
		// The zoom bar hides 3 s after the bar was last touched: it is still visible at 2.9 s and
		// gone at 3.0 s.
		idle(2900);
		assertEquals(View.VISIBLE, zoomBar.getVisibility());
		idle(100);
		assertEquals(View.GONE, zoomBar.getVisibility());
	}

	@Test
	public void tapFocusesThereAndHoldsCaptureOff() {
		// The 1 s idle enables capture first, so the later hold-off comes from the tap alone.
		idle(1000);
		View preview = view(R.id.camera_layout);
		ImageView mark = view(R.id.auto_focus);
		touch(preview, ACTION_DOWN, 200, 213);
		touch(preview, ACTION_UP, 200, 213);
		// 40px right of the preview centre is above the centre for the front sensor (270, mirrored)
		assertEquals(new Rect(-100, -350, 100, -150), params().getFocusAreas().get(0).rect);
		assertEquals(View.VISIBLE, mark.getVisibility());
		ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) mark.getLayoutParams();
		assertEquals(200 - 30, at.leftMargin); // the mark is 60px
		assertEquals(213 - 30, at.topMargin);
		// The mark hides again within 300 ms.
		idle(300);
		assertEquals(View.GONE, mark.getVisibility());

		// A second tap shows no mark but still holds capture off: the shot tap straight after
		// takes nothing, and the one after 2 s shoots.
		touch(preview, ACTION_DOWN, 50, 50);
		touch(preview, ACTION_UP, 50, 50);
		assertEquals(View.GONE, mark.getVisibility());
		click(R.id.shot_layout);
		assertEquals(0, JpegCamera.shots.size());
		idle(2000);
		click(R.id.shot_layout);
		assertEquals(1, JpegCamera.shots.size());
	}
}
