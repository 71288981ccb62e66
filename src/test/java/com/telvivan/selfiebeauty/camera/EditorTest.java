/*
 * Robolectric tests of the editor, BeautyCameraActivity, read through its package-visible fields.
 * Each test writes a 160 x 120 JPEG with an EXIF 90-degree turn to the cache directory, then opens
 * it by uri extra or by view and send intents. They check the turned and mirrored front-camera
 * display, default and slider-driven beauty values, the adjust panel, colour filters and the
 * thumbnail cache, rotation and flip, and compare. They also cover saving, sharing, rating prompts
 * and leaving on bad input. Loading runs off the main thread, so waitFor alternates looper idles
 * with short sleeps until a condition holds.
 */
package com.telvivan.selfiebeauty.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.telvivan.common.StorageUtil;
import com.telvivan.selfiebeauty.camera.camera.CameraFacing;
import com.telvivan.selfiebeauty.camera.dialog.RateDialog;
import com.telvivan.selfiebeauty.camera.effect.FilterFactory;
import com.telvivan.selfiebeauty.camera.state.AppState;
import com.telvivan.selfiebeauty.camera.state.PrefsUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	private File photo;

	@Before
	public void setUp() throws Exception {
		// cameraFacing is static and outlives a test, so it is cleared here; only the selfie test
		// sets the front camera.
		AppState.cameraFacing = null;
		// Saving needs mounted external storage; one test later switches it to removed to reach
		// the failure toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 160 x 120, red top-left quarter, green elsewhere, stored turned by 90 degrees
		Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		Canvas canvas = new Canvas(bitmap);
		// The clip limits drawColor to the top-left 80 x 60 quarter, which turns red while the
		// rest stays green.
		canvas.clipRect(0, 0, 80, 60);
		canvas.drawColor(Color.RED);
		photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ExifInterface exif = new ExifInterface(photo.getPath());
		// A rotate-90 tag means the stored 160 x 120 image shows as a 120 x 160 portrait.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
	}

	/**
	 * Fails after 500 checks, about 5 s of sleeping. The final idle runs any tasks posted by
	 * whatever made the condition true.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 500);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<BeautyCameraActivity> start(Intent intent) throws InterruptedException {
		ActivityController<BeautyCameraActivity> controller = Robolectric.buildActivity(BeautyCameraActivity.class, intent).setup();
		BeautyCameraActivity activity = controller.get();
		// A positive viewWidth marks a loaded photo, and isFinishing ends the wait for input the
		// activity gives up on.
		waitFor(() -> activity.viewWidth > 0 || activity.isFinishing());
		return controller;
	}

	private BeautyCameraActivity open() throws InterruptedException {
		return start(new Intent().putExtra("uri", Uri.fromFile(photo))).get();
	}

	private static boolean isRed(int pixel) {
		return Color.red(pixel) > 200 && Color.green(pixel) < 80;
	}

	@Test
	public void confirmedSelfieShowsTurnedMirroredAndBeautified() throws Exception {
		AppState.cameraFacing = CameraFacing.FRONT_CAMERA;
		BeautyCameraActivity activity = open();
		Bitmap shown = activity.imageView.capture();
		// After the EXIF turn the 120 x 160 photo is taller than wide, and it fills the view's
		// width.
		assertTrue(shown.getHeight() > shown.getWidth());
		assertEquals(activity.viewWidth, shown.getWidth());
		// turned 90 degrees the red quarter is top right; mirrored it is top left again
		assertTrue(isRed(shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 4)));
		assertFalse(isRed(shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 4)));
		// The smooth radius used before any slider change.
		assertEquals(0.004F, activity.beautyFilter.getFloat("smoothRadius"), 1e-6);
		// The beautifying dialog shows during the load; within a second it is gone and its field
		// is cleared.
		assertTrue(activity.beautyIndicatorDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertNull(activity.beautyIndicatorDialog);
	}

	@Test
	public void opensFromOtherApps() throws Exception {
		Uri content = Uri.parse("content://photos/1");
		// A file URI as VIEW data, the same file as a SEND stream, and a content URI as VIEW data.
		Intent[] intents = { new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo)),
				new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)),
				new Intent(Intent.ACTION_VIEW, content) };
		for (Intent intent : intents) {
			// A fresh stream is registered before each start, since a ByteArrayInputStream that
			// has been read to its end yields nothing more.
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new ByteArrayInputStream(java.nio.file.Files.readAllBytes(photo.toPath())));
			BeautyCameraActivity activity = start(intent).get();
			// Every way in shows the photo upright, taller than wide.
			assertTrue(intent.toString(), activity.viewHeight > activity.viewWidth);
		}
	}

	@Test
	public void missingOrBrokenImageLeavesTheEditor() throws Exception {
		// finish() in onCreate: Android then goes on to onDestroy, not onResume
		assertTrue(Robolectric.buildActivity(BeautyCameraActivity.class, new Intent()).create().get().isFinishing());
		// Three bytes that form no image: the activity toasts error_text, opens EntryActivity and
		// finishes.
		File broken = new File(photo.getParent(), "broken.jpg");
		java.nio.file.Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
		BeautyCameraActivity activity = start(new Intent().putExtra("uri", Uri.fromFile(broken))).get();
		assertEquals(activity.getString(R.string.error_text), ShadowToast.getTextOfLatestToast());
		assertEquals(EntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * The export has finished once dirty is cleared and the progress dialog is no longer showing.
	 */
	private void saveAndWait(BeautyCameraActivity activity, int button) throws InterruptedException {
		activity.findViewById(button).performClick();
		waitFor(() -> !activity.dirty && !activity.progressDialog.isShowing());
	}

	@Test
	public void savesJpegAndReusesItUntilChanged() throws Exception {
		BeautyCameraActivity activity = open();
		// Progress 8 on the smooth slider marks the photo as changed and is stored under the
		// Smooth key when saving.
		activity.menuLayout.getSmoothSlider().setProgress(8);
		shadowOf(Looper.getMainLooper()).idle();
		saveAndWait(activity, R.id.save);
		File[] saved = StorageUtil.getPhotoDir(activity).listFiles();
		assertEquals(1, saved.length);
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		// The JPEG is saved at the view's size, not the photo's.
		assertEquals(activity.viewWidth, jpeg.getWidth());
		assertEquals(activity.viewHeight, jpeg.getHeight());
		assertEquals(Uri.fromFile(saved[0]), shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getData());
		assertEquals(activity.getString(R.string.saved_text), ShadowToast.getTextOfLatestToast());
		assertEquals(8, PrefsUtil.getInt(activity, "Smooth", 0));
		// Saving again without a change reuses the export, so no second file appears.
		saveAndWait(activity, R.id.save);
		assertEquals(1, StorageUtil.getPhotoDir(activity).listFiles().length);
		// With storage removed, a rotation and a save end on insert_sdcard_text; the wait counts
		// three toasts, one per save in this test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity.findViewById(R.id.rotate_right).performClick();
		activity.findViewById(R.id.save).performClick();
		waitFor(() -> !activity.progressDialog.isShowing() && ShadowToast.shownToastCount() == 3);
		assertEquals(activity.getString(R.string.insert_sdcard_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesTheExportThroughAChooser() throws Exception {
		BeautyCameraActivity activity = open();
		// Both the top share button and the share panel's button export first, then start a
		// chooser around an image/jpeg SEND intent whose stream is an existing file.
		for (int button : new int[] { R.id.share, R.id.share_button }) {
			saveAndWait(activity, button);
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("image/jpeg", send.getType());
			assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
		}
	}

	@Test
	public void backOpensTheEntryScreen() throws Exception {
		BeautyCameraActivity activity = open();
		// The back button opens EntryActivity and finishes; for the back key, only finishing is
		// checked.
		activity.findViewById(R.id.back).performClick();
		assertEquals(EntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		activity = open();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void asksForRatingOnTheSecondVisitOnly() throws Exception {
		int rateDialogs = 0;
		for (int visit = 1; visit <= 3; visit++) {
			open();
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			// getShownDialogs keeps every dialog shown during the test, so the count is
			// cumulative. A count of 1 at both visit 2 and visit 3 means the rating dialog
			// appeared on the second visit and not again.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				rateDialogs += dialog instanceof RateDialog ? 1 : 0;
			}
			assertEquals(visit >= 2 ? 1 : 0, rateDialogs);
			rateDialogs = 0;
		}
	}

	@Test
	public void resumeReloadsAndCancelStopsAnExport() throws Exception {
		ActivityController<BeautyCameraActivity> controller = start(new Intent().putExtra("uri", Uri.fromFile(photo)));
		BeautyCameraActivity activity = controller.get();
		Bitmap first = activity.originalBitmap;
		// Pause and resume reload the photo into a new originalBitmap object.
		controller.pause().resume();
		waitFor(() -> activity.originalBitmap != first);
		ExportTask task = new ExportTask(activity, false);
		// A task cancelled before its runnable runs writes nothing, so the photo directory stays
		// empty.
		task.cancel();
		new ExportRunnable(task).run();
		assertEquals(0, StorageUtil.getPhotoDir(activity).listFiles().length);
	}

	private static SeekBar bar(View seekBarWithText) {
		// SeekBarWithTextView adds its TextView first and its SeekBar second, so child 1 is the
		// bar.
		return (SeekBar) ((LinearLayout) seekBarWithText).getChildAt(1);
	}

	@Test
	public void smoothSliderSetsRadiusAndIntensity() throws Exception {
		BeautyCameraActivity activity = open();
		bar(activity.menuLayout.getSmoothSlider()).setProgress(10);
		shadowOf(Looper.getMainLooper()).idle();
		// Progress 10 gives a smooth radius of 0.016 and an intensity of 0.5.
		assertEquals(0.016F, activity.beautyFilter.getFloat("smoothRadius"), 1e-6);
		assertEquals(0.5F, activity.beautyFilter.getFloat("smoothIntensity"), 1e-6);
	}

	@Test
	public void panelAdjustsConfirmsResetsAndCancels() throws Exception {
		BeautyCameraActivity activity = open();
		SeekBar panelBar = bar(activity.findViewById(R.id.panel_seekbar));
		// Brightness opens the panel in place of the menu, starting at progress 25.
		activity.findViewById(R.id.brightness).performClick();
		assertEquals(View.VISIBLE, activity.seekBarPanel.getVisibility());
		assertEquals(View.GONE, activity.menuLayout.getVisibility());
		assertEquals(25, panelBar.getProgress());
		panelBar.setProgress(50);
		shadowOf(Looper.getMainLooper()).idle();
		// Progress 50 sets brightness to 0.2, and confirm then closes the panel.
		assertEquals(0.2F, activity.beautyFilter.getFloat("brightness"), 1e-6);
		activity.findViewById(R.id.panel_confirm).performClick();
		assertEquals(View.GONE, activity.seekBarPanel.getVisibility());
		activity.findViewById(R.id.contrast).performClick();
		panelBar.setProgress(0);
		shadowOf(Looper.getMainLooper()).idle();
		// After contrast is moved to 0, reset brings it back to 1.0.
		activity.findViewById(R.id.panel_reset).performClick();
		assertEquals(1.0F, activity.beautyFilter.getFloat("contrast"), 1e-6);
		panelBar.setProgress(50);
		shadowOf(Looper.getMainLooper()).idle();
		// Back while the panel is open cancels: the move to 50 is undone, contrast stays 1.0, the
		// menu returns and the confirmed brightness of 0.2 is kept.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1.0F, activity.beautyFilter.getFloat("contrast"), 1e-6);
		assertEquals(View.VISIBLE, activity.menuLayout.getVisibility());
		assertEquals(0.2F, activity.beautyFilter.getFloat("brightness"), 1e-6);
		// the smooth slider moves smoothing again, not the last adjusted value
		bar(activity.menuLayout.getSmoothSlider()).setProgress(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.016F, activity.beautyFilter.getFloat("smoothRadius"), 1e-6);
		assertEquals(1.0F, activity.beautyFilter.getFloat("contrast"), 1e-6);
	}

	@Test
	public void colourFilterGoesUnderTheBeautyPassAndThumbnailIsCached() throws Exception {
		BeautyCameraActivity activity = open();
		LinearLayout filters = activity.findViewById(R.id.filter_list);
		// Child 2 is the button tagged 2. Its shader becomes the base filter under the beauty
		// pass, compared by shader source.
		filters.getChildAt(2).performClick();
		assertEquals(new FilterFactory(activity).createFilter((byte) 2, 1, 1).fragmentShader,
				activity.beautyFilter.getBaseFilter().fragmentShader);
		ImageView thumbnail = activity.findViewById(R.id.share_thumbnail);
		Object shown = thumbnail.getDrawable();
		assertNotNull(shown);
		// A second click on the same filter shows the very same bitmap object, taken from the
		// cache.
		filters.getChildAt(2).performClick();
		assertEquals(((android.graphics.drawable.BitmapDrawable) shown).getBitmap(),
				((android.graphics.drawable.BitmapDrawable) thumbnail.getDrawable()).getBitmap());
	}

	@Test
	public void rotateFlipAndResetReachTheSavedPhoto() throws Exception {
		BeautyCameraActivity activity = open();
		Bitmap upright = activity.imageView.capture();
		// Rotate right gives 90 and flip sets flipVertical. In the saved JPEG, width and height
		// are swapped against the upright view.
		activity.findViewById(R.id.rotate_right).performClick();
		activity.findViewById(R.id.flip).performClick();
		assertEquals(90, activity.rotation);
		assertTrue(activity.flipVertical);
		saveAndWait(activity, R.id.save);
		Bitmap jpeg = BitmapFactory.decodeFile(StorageUtil.getPhotoDir(activity).listFiles()[0].getPath());
		assertEquals(upright.getHeight(), jpeg.getWidth());
		// Starting from 90, two left turns give 0 and then 270, so each left turn is -90 modulo
		// 360.
		activity.findViewById(R.id.rotate_left).performClick();
		activity.findViewById(R.id.rotate_left).performClick();
		assertEquals(270, activity.rotation);
		// Reset clears the rotation and both flips, so the shown width matches the upright one
		// again.
		activity.findViewById(R.id.reset_rotation).performClick();
		assertEquals(0, activity.rotation);
		assertFalse(activity.flipHorizontal || activity.flipVertical);
		assertEquals(upright.getWidth(), activity.imageView.capture().getWidth());
	}

	@Test
	public void compareShowsTheOriginalWhileHeld() throws Exception {
		BeautyCameraActivity activity = open();
		((LinearLayout) activity.findViewById(R.id.filter_list)).getChildAt(1).performClick();
		View compare = activity.findViewById(R.id.compare);
		// Holding compare sets the smooth radius to 0 and uses the plain shader, and release
		// restores both.
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(0F, activity.beautyFilter.getFloat("smoothRadius"), 0);
		assertEquals(GPUImageFilter.FRAGMENT_SHADER, activity.beautyFilter.getBaseFilter().fragmentShader);
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(0.004F, activity.beautyFilter.getFloat("smoothRadius"), 1e-6);
		assertNotEquals(GPUImageFilter.FRAGMENT_SHADER, activity.beautyFilter.getBaseFilter().fragmentShader);
		// A save started while compare is still held ends with the real radius, 0.004, back in
		// place.
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		saveAndWait(activity, R.id.save);
		assertEquals(0.004F, activity.beautyFilter.getFloat("smoothRadius"), 1e-6);
	}
}
