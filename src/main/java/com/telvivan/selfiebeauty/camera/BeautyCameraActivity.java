/*
 * Shows a photo through a GPU beauty filter that smooths the image, shifts brightness, contrast
 * and saturation, applies a chosen colour filter, rotates and flips, then writes the result as a
 * JPEG to save or share. onCreate takes the image uri from the saved bundle or the launching
 * intent, restores the slider levels, binds the views and starts a background load. Slider changes
 * are posted to mainHandler as message 105, and edits end in refreshImage, which pushes the levels
 * through applyFilterParams and re-renders. Package-level fields and static helpers that take the
 * activity let other classes in the package share this state. The dirty flag decides whether
 * exportImage writes a new file or reuses imagePath.
 */
package com.telvivan.selfiebeauty.camera;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvivan.common.AppIds;
import com.telvivan.common.BitmapCache;
import com.telvivan.common.ScreenUtil;
import com.telvivan.common.StorageUtil;
import com.telvivan.common.ToastUtil;
import com.telvivan.common.Tracker;
import com.telvivan.common.UriUtil;
import com.telvivan.common.analytics.EventLogger;
import com.telvivan.selfiebeauty.camera.bitmap.BitmapLoader;
import com.telvivan.selfiebeauty.camera.bitmap.BitmapRotator;
import com.telvivan.selfiebeauty.camera.camera.CameraFacing;
import com.telvivan.selfiebeauty.camera.dialog.RateDialog;
import com.telvivan.selfiebeauty.camera.effect.FilterFactory;
import com.telvivan.selfiebeauty.camera.filter.BeautyFilter;
import com.telvivan.selfiebeauty.camera.state.AppState;
import com.telvivan.selfiebeauty.camera.state.PrefsUtil;
import com.telvivan.selfiebeauty.camera.ui.BeautyIndicatorDialog;
import com.telvivan.selfiebeauty.camera.ui.MenuLayout;
import com.telvivan.selfiebeauty.camera.ui.SeekBarPanel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * Acts as click listener for the back, save and share buttons and as seek-bar listener for both
 * the menu's smooth slider and the adjust panel, telling the sliders apart only by editMode.
 */
public class BeautyCameraActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Bundle keys; onSaveInstanceState and onCreate must use the same strings, as they do for the
	 * literal keys FilterType, Smooth, Brightness, Contrast, Saturation and FilePath.
	 */
	private static final String ROTATION = "Rotate";
	private static final String FLIP_H = "FlipHorizontal";
	private static final String FLIP_V = "FlipVertical";

	/**
	 * True while the compare button shows the unfiltered image; refreshImage clears it, and
	 * exportImage checks it to reapply the effect parameters first.
	 */
	boolean showingOriginal;
	/**
	 * Slider levels. The smooth slider runs 0 to 10, as set in setupMenu; brightness, contrast and
	 * saturation start at 25, the neutral point of their value formulas.
	 */
	int smoothLevel;
	int brightnessLevel;
	int contrastLevel;
	int saturationLevel;
	boolean flipHorizontal;
	boolean flipVertical;
	/**
	 * Levels held from before an adjustment; cancelAdjust writes them back when the panel is
	 * dismissed.
	 */
	int savedBrightness;
	int savedContrast;
	int savedSaturation;
	/**
	 * Colour filter index passed to FilterFactory; selectFilter ignores a repeat of the current
	 * index.
	 */
	private int filterType;
	private ExportTask exportTask;
	private RelativeLayout imageWrap;
	GPUImageView imageView;
	TextView titleText;
	private ImageView backButton;
	private ImageView saveButton;
	private ImageView shareButton;
	private ImageView compareButton;
	MenuLayout menuLayout;
	SeekBarPanel seekBarPanel;
	BeautyIndicatorDialog beautyIndicatorDialog;
	ProgressDialog progressDialog;
	private BitmapCache bitmapCache;
	private Bitmap thumbnail;
	private FilterFactory filterFactory;
	/**
	 * Source image, taken from the saved bundle or the launching intent and cleared in onDestroy.
	 */
	Uri imageUri = null;
	/**
	 * Absolute path of the last JPEG written by saveBitmap; exportImage reuses it while nothing
	 * has changed.
	 */
	private String imagePath = null;
	final Handler mainHandler = new MainHandler(this);
	Bitmap originalBitmap = null;
	BeautyFilter beautyFilter = null;
	/**
	 * Degrees, kept to 0, 90, 180 or 270 by the rotate helpers.
	 */
	int rotation = 0;
	/**
	 * Start at -1 until a real size is stored; ensureBeautyFilter and createFilter pass these
	 * sizes on.
	 */
	int viewWidth = -1;
	int viewHeight = -1;
	/**
	 * Edit modes; their values 0 to 3 also appear as literal case labels in cancelAdjust and
	 * setCurrentValue, so the two must stay in step.
	 */
	private final int modeBrightness;
	private final int modeSmooth;
	private final int modeContrast;
	private final int modeSaturation;
	int editMode;
	/**
	 * Starts true so the first save or share writes a file; rotations, flips, filter changes and
	 * slider releases set it again.
	 */
	boolean dirty;
	private boolean smoothByDefault;
	/**
	 * Keeps onResume from reloading the image the first time; clearFirstLaunch turns that off.
	 */
	boolean firstLaunch;
	boolean pendingRateCheck;
	boolean imageReady;
	boolean filterReady;
	boolean shareReady;

	public BeautyCameraActivity() {
		modeBrightness = 0;
		modeSmooth = 1;
		modeContrast = 2;
		modeSaturation = 3;
		editMode = modeSmooth;
		dirty = true;
		smoothByDefault = true;
		firstLaunch = true;
		pendingRateCheck = false;
		imageReady = false;
		filterReady = false;
		shareReady = false;
	}

	/**
	 * With the reference dropped, the next ensureBeautyFilter builds a new filter from the current
	 * view size.
	 */
	static void clearBeautyFilter(BeautyCameraActivity activity) {
		activity.beautyFilter = null;
	}

	static void clearFirstLaunch(BeautyCameraActivity activity) {
		activity.firstLaunch = false;
	}

	/**
	 * Only raises the flag; checkRateDialog clears it when it runs.
	 */
	static void requestRateCheck(BeautyCameraActivity activity) {
		activity.pendingRateCheck = true;
	}

	@Override
	public final void setupIds() {
		primaryId = AppIds.BEAUTY_PRIMARY_ID;
		secondaryId = AppIds.BEAUTY_SECONDARY_ID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup finishes the activity rather than leaving a half-built
		// screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.beauty);
			// With adDisabled set, nothing below runs and no views are bound; onResume and onPause
			// check the same flag before touching imageView.
			if (!adDisabled) {
				boolean startLoad;
				// A restored bundle holding FilePath skips intent parsing and loads the saved uri
				// again.
				if (savedInstanceState != null && savedInstanceState.containsKey("FilePath")) {
					imageUri = savedInstanceState.getParcelable("FilePath");
					startLoad = true;
				} else {
					// False means a loader thread already holds the opened stream, so
					// startImageLoading is not called below.
					startLoad = loadImageFromIntent();
				}
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				// Finishes only when loading should start here but no uri was found, e.g. a send
				// intent without EXTRA_STREAM or a stream that failed to open.
				if (startLoad && (imageUri == null || "".equals(imageUri))) {
					Log.e("BeautyCameraActivity", "can not get file path!");
					finish();
				} else {
					filterFactory = new FilterFactory(this);
					// cache size depends on the memory class of the device
					int cacheSize = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 24;
					// Integer division can give zero: a memory class of 16 gives 16 / 24 = 0, so
					// the cache holds at least 1; a class of 64 gives 2.
					if (cacheSize <= 0) {
						cacheSize = 1;
					}
					bitmapCache = new BitmapCache(cacheSize);
					brightnessLevel = 25;
					// The stored Smooth value is written by exportImage; with none stored,
					// smoothing starts at 5 because smoothByDefault is true.
					smoothLevel = PrefsUtil.getInt(this, "Smooth", smoothByDefault ? 5 : 0);
					contrastLevel = 25;
					saturationLevel = 25;
					// Saved values override the defaults above one key at a time, so a missing key
					// keeps its default.
					if (savedInstanceState != null) {
						if (savedInstanceState.containsKey("FilterType")) {
							filterType = savedInstanceState.getInt("FilterType");
						}
						if (savedInstanceState.containsKey("Smooth")) {
							smoothLevel = savedInstanceState.getInt("Smooth");
						}
						if (savedInstanceState.containsKey("Brightness")) {
							brightnessLevel = savedInstanceState.getInt("Brightness");
						}
						if (savedInstanceState.containsKey("Contrast")) {
							contrastLevel = savedInstanceState.getInt("Contrast");
						}
						if (savedInstanceState.containsKey("Saturation")) {
							saturationLevel = savedInstanceState.getInt("Saturation");
						}
						if (savedInstanceState.containsKey(ROTATION)) {
							rotation = savedInstanceState.getInt(ROTATION);
						}
						if (savedInstanceState.containsKey(FLIP_H)) {
							flipHorizontal = savedInstanceState.getBoolean(FLIP_H);
						}
						if (savedInstanceState.containsKey(FLIP_V)) {
							flipVertical = savedInstanceState.getBoolean(FLIP_V);
						}
					}
					// Views are bound after the levels are set, so setupMenu shows the restored
					// smooth level.
					initViews();
					if (startLoad) {
						startImageLoading();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			System.gc();
		}
	}

	/**
	 * Left empty without calling super, so the platform's default view-state restore does not run
	 * here; onCreate already reads every saved value.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each key written here is read back in onCreate.
		outState.putInt("FilterType", filterType);
		outState.putInt("Smooth", smoothLevel);
		outState.putInt("Brightness", brightnessLevel);
		outState.putInt("Contrast", contrastLevel);
		outState.putInt("Saturation", saturationLevel);
		outState.putInt(ROTATION, rotation);
		outState.putBoolean(FLIP_H, flipHorizontal);
		outState.putBoolean(FLIP_V, flipVertical);
		outState.putParcelable("FilePath", imageUri);
		super.onSaveInstanceState(outState);
	}

	final void initViews() {
		// The null check makes the binding run once; a second call keeps the existing listeners.
		if (imageWrap == null) {
			imageWrap = findViewById(R.id.image_wrap);
			imageView = findViewById(R.id.handle_image);
			// showBeautyIndicator later replaces this render listener.
			imageView.getGPUImage().setRenderListener(new ImageSizeListener(this));
			titleText = findViewById(R.id.title);
			backButton = findViewById(R.id.back);
			backButton.setOnClickListener(this);
			saveButton = findViewById(R.id.save);
			saveButton.setOnClickListener(this);
			shareButton = findViewById(R.id.share);
			shareButton.setOnClickListener(this);
			compareButton = findViewById(R.id.compare);
			compareButton.setOnTouchListener(new CompareTouchListener(this));
			// initialize menu view
			menuLayout = findViewById(R.id.menu);
			menuLayout.setOnFilterSelectListener(new FilterSelectListener(this));
			menuLayout.setOnStateListener(new MenuStateListener(this));
			menuLayout.setOnActionListener(new MenuActionListener(this));
			// Runs before this activity becomes the slider's listener, so its first setProgress
			// does not reach onProgressChanged.
			setupMenu();
			menuLayout.getSmoothSlider().setOnSeekBarChangeListener(this);
			menuLayout.getSharePanel().setOnShareListener(new ShareListener(this));
			seekBarPanel = findViewById(R.id.seekbar_panel);
			seekBarPanel.setOnCancelListener(new SeekBarCancelListener(this));
			// Both sliders share onProgressChanged; editMode says which level a value belongs to.
			seekBarPanel.setOnSeekBarChangeListener(this);
			seekBarPanel.setOnConfirmListener(new SeekBarConfirmListener(this));
		}
	}

	/**
	 * Closes the seek bar panel and restores the value saved before editing.
	 */
	protected final void cancelAdjust() {
		menuLayout.setVisibility(View.VISIBLE);
		seekBarPanel.setVisibility(View.GONE);
		// Smooth mode (1) keeps no saved copy and falls to default, keeping its current level;
		// setCurrentValue re-renders the restored value.
		switch (editMode) {
		case 0:
			brightnessLevel = savedBrightness;
			setCurrentValue(brightnessLevel);
			break;
		case 2:
			contrastLevel = savedContrast;
			setCurrentValue(contrastLevel);
			break;
		case 3:
			saturationLevel = savedSaturation;
			setCurrentValue(saturationLevel);
			break;
		default:
			break;
		}
		// Must follow the switch, which still needs the old editMode; it resets editMode to
		// smooth.
		setupMenu();
	}

	protected final void selectFilter(int type) {
		// filterType is set before ensureBeautyFilter, which builds its base filter from it.
		if (filterType != type) {
			dirty = true;
			filterType = type;
			if (beautyFilter != null) {
				beautyFilter.setBaseFilter(createFilter());
				imageView.setFilter(beautyFilter);
			} else {
				ensureBeautyFilter();
			}
			refreshImage();
		}
	}

	final GPUImageFilter createFilter() {
		// filterType is narrowed to a byte for the factory, which also receives the current view
		// size.
		return filterFactory.createFilter((byte) filterType, viewWidth, viewHeight);
	}

	protected final void refreshSharePanel() {
		// Needs imageUri and thumbnail set; the encoded path plus an underscore is handed to the
		// share panel with the cache.
		String orgPath = imageUri.getEncodedPath() + "_";
		menuLayout.getSharePanel().process(filterType, thumbnail, bitmapCache, orgPath);
	}

	/**
	 * Reads the uri for send, view or plain launches. Returns false only when a CloudImageLoader
	 * thread was started on an opened stream; every other case, a failed open included, returns
	 * true and leaves imageUri null if nothing was found.
	 */
	private boolean loadImageFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			if (Intent.ACTION_SEND.equals(intent.getAction())) {
				Tracker.track("Intent/Share");
				EventLogger.logEvent(this, "Intent", "Action", "Share");
				Bundle args = intent.getExtras();
				if (args != null && args.containsKey(Intent.EXTRA_STREAM)) {
					imageUri = args.getParcelable(Intent.EXTRA_STREAM);
				}
			} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				Tracker.track("Intent/View");
				EventLogger.logEvent(this, "Intent", "Action", "View");
				Uri intentUri = intent.getData();
				// An existing local file is used directly; otherwise, or when no path can be
				// resolved, the content is opened as a stream.
				if (intentUri != null && !intentUri.getPath().trim().equals("")) {
					Tracker.track("View/path");
					String path = UriUtil.getPath(this, intentUri);
					if (path != null) {
						File file = new File(path);
						if (file.exists()) {
							EventLogger.logEvent(this, "Intent", "View", "LocalFile");
							imageUri = Uri.fromFile(file);
						} else {
							Tracker.track("View/stream");
							EventLogger.logEvent(this, "Intent", "View", "CloudFile");
							try {
								InputStream inputStream = getContentResolver().openInputStream(intentUri);
								// Returning false tells onCreate not to call startImageLoading,
								// since this thread now holds the stream.
								new Thread(new CloudImageLoader(this, this, inputStream)).start();
								return false;
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					} else {
						Tracker.track("View/stream");
						EventLogger.logEvent(this, "Intent", "View", "stream");
						try {
							InputStream inputStream = getContentResolver().openInputStream(intentUri);
							new Thread(new CloudImageLoader(this, this, inputStream)).start();
							return false;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				Tracker.track("Intent/Noraml");
				EventLogger.logEvent(this, "Intent", "Action", "Normal");
				// Plain launches pass the picked image under the extra named uri.
				Uri selectedImageUri = getIntent().getParcelableExtra("uri");
				if (selectedImageUri != null && !selectedImageUri.getPath().trim().equals("")) {
					String path = UriUtil.getPath(this, selectedImageUri);
					Log.e("Photo URI", selectedImageUri.toString());
					if (path != null) {
						Log.e("Photo URI path", path);
						File file = new File(path);
						if (file.exists()) {
							Tracker.track("LocalFile");
							imageUri = Uri.fromFile(file);
						} else {
							Tracker.track("CloudFile");
							try {
								InputStream inputStream = getContentResolver().openInputStream(selectedImageUri);
								new Thread(new CloudImageLoader(this, this, inputStream)).start();
								return false;
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					} else {
						Tracker.track("CloudFile");
						try {
							InputStream inputStream = getContentResolver().openInputStream(selectedImageUri);
							new Thread(new CloudImageLoader(this, this, inputStream)).start();
							return false;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * ensure beauty filter exist
	 */
	final void ensureBeautyFilter() {
		// Built once; texture size scales with the shorter view side, e.g. a 720 by 1280 view
		// gives 720 * 10 / 320 = 22 after integer division.
		if (beautyFilter == null) {
			int textureSize = calculateTextureSize(viewWidth, viewHeight);
			beautyFilter = new BeautyFilter(textureSize, 0.016F, viewWidth, viewHeight);
			beautyFilter.setBaseFilter(createFilter());
			imageView.setFilter(beautyFilter);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventLogger.logScreen(this, "ImageBeautify");
	}

	@Override
	public void onResume() {
		super.onResume();
		Tracker.track("BCA/onResume");
		if (!adDisabled) {
			// Paired with imageView.onPause in onPause.
			imageView.onResume();
			// Later resumes reload the image once clearFirstLaunch has run.
			if (!firstLaunch) {
				startImageLoading();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Tracker.track("BCA/onPause");
		if (!adDisabled) {
			imageView.onPause();
			Log.d("main", "BeautyCameraActivity is paused");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open adjust panel and restores its old value; only with no
			// panel open does it leave for the entry screen.
			if (seekBarPanel != null && seekBarPanel.getVisibility() == View.VISIBLE) {
				cancelAdjust();
			} else {
				backToEntry();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Tracker.track("BackHome");
			backToEntry();
			break;
		case R.id.share:
			Tracker.track("Share");
			EventLogger.logEvent(this, "ImageBeautify", "Share", "Click");
			// true shares, false saves.
			exportImage(true);
			break;
		case R.id.save:
			Tracker.track("Save");
			EventLogger.logEvent(this, "ImageBeautify", "Save", "Click");
			exportImage(false);
			break;
		default:
			break;
		}
	}

	final void setupMenu() {
		// The menu returns to smooth mode, the one level the menu slider edits.
		editMode = modeSmooth;
		menuLayout.getSmoothSlider().setProgress(smoothLevel);
		menuLayout.getSmoothSlider().setMax(10);
	}

	static void rotateClockwise(BeautyCameraActivity activity) {
		// e.g. 270 + 90 = 360, and 360 % 360 = 0.
		activity.rotation = (activity.rotation + 90) % 360;
		activity.refreshImage();
		activity.dirty = true;
	}

	static void rotateCounterClockwise(BeautyCameraActivity activity) {
		// Adding 360 keeps the result non-negative: 0 - 90 + 360 = 270.
		activity.rotation = (activity.rotation - 90 + 360) % 360;
		activity.refreshImage();
		activity.dirty = true;
	}

	static void flipHorizontally(BeautyCameraActivity activity) {
		// on a rotated image the flip axes are swapped
		if (activity.rotation != 90 && activity.rotation != 270) {
			activity.flipHorizontal = !activity.flipHorizontal;
		} else {
			activity.flipVertical = !activity.flipVertical;
		}
		// refreshImage re-renders with the new flags; dirty marks any earlier export as stale.
		activity.refreshImage();
		activity.dirty = true;
	}

	static void flipVertically(BeautyCameraActivity activity) {
		// on a rotated image the flip axes are swapped
		if (activity.rotation != 90 && activity.rotation != 270) {
			activity.flipVertical = !activity.flipVertical;
		} else {
			activity.flipHorizontal = !activity.flipHorizontal;
		}
		activity.refreshImage();
		activity.dirty = true;
	}

	static void showOriginal(BeautyCameraActivity activity) {
		EventLogger.logEvent(activity, "ImageBeautify", "Compare", "ShowBefore");
		activity.ensureBeautyFilter();
		BeautyFilter filter = activity.beautyFilter;
		// Neutral values: they equal what the value methods give at level 25 for brightness,
		// contrast and saturation and at smooth level 0, so the picture shows without effect.
		filter.setSmoothRadius(0.0F);
		filter.setBrightness(0.0F);
		filter.setContrast(1.0F);
		filter.setSaturation(1.0F);
		filter.setSmoothIntensity(0.0F);
		// A plain GPUImageFilter base drops the colour filter; showBeautified puts the factory's
		// filter back.
		filter.setBaseFilter(new GPUImageFilter());
		activity.imageView.setFilter(activity.beautyFilter);
		activity.imageView.requestRender();
		// Stays true until refreshImage runs, so exportImage knows to restore the parameters.
		activity.showingOriginal = true;
	}

	static void showBeautified(BeautyCameraActivity activity) {
		EventLogger.logEvent(activity, "ImageBeautify", "Compare", "ShowAfter");
		// Relies on showOriginal having built beautyFilter; refreshImage then reapplies the
		// levels.
		activity.beautyFilter.setBaseFilter(activity.createFilter());
		activity.imageView.setFilter(activity.beautyFilter);
		activity.refreshImage();
		activity.showingOriginal = false;
	}

	static int calculateTextureSize(int width, int height) {
		// Integer math, e.g. 1080 by 1920 gives 1080 * 10 / 320 = 33.
		return Math.min(width, height) * 10 / 320;
	}

	/**
	 * an algorithm used by calculate final brightness value used in shader
	 */
	public final float brightnessValue() {
		// Level 25 gives 0 and each step moves 0.008, so 0 gives -0.2 and 50 gives 0.2.
		return (brightnessLevel - 25) * 0.2F / 25.0F;
	}

	public final float contrastValue() {
		// Centred on 1.0 at level 25 and moving 0.012 per step: 0 gives 0.7, 50 gives 1.3.
		return 1.0F + (contrastLevel - 25) * 0.3F / 25.0F;
	}

	public final float saturationValue() {
		// Two slopes meeting at 1.0 for level 25: below it, 10 gives 0.4 and 0 gives 0; above it
		// each step adds 0.02, so 50 gives 1.5.
		return saturationLevel <= 25 ? saturationLevel * 1.0F / 25.0F
				: (saturationLevel - 25) * 0.5F / 25.0F + 1.0F;
	}

	/**
	 * an algorithm used by calculate final smooth radius used in shader
	 */
	public final float smoothRadius() {
		// Both branches give 0.004 at level 5, so the curve has no jump; level 3 gives 0.0024 and
		// level 10 gives 0.004 + 5 * 0.012 / 5 = 0.016.
		return smoothLevel <= 5 ? smoothLevel * 0.008F / 10.0F
				: 0.004F + (smoothLevel - 5) * 0.012F / 5.0F;
	}

	/**
	 * an algorithm used by calculate final smooth intensity used in shader
	 */
	public final float smoothIntensity() {
		// Level 0 turns smoothing off; level 1 jumps to 0.25, each step adds 0.05 up to 0.45 at
		// level 5, then 0.01 per step up to 0.5 at level 10.
		return smoothLevel == 0 ? 0.0F : smoothLevel <= 5 ? smoothLevel * 0.2F / 4.0F + 0.2F
				: 0.45F + (smoothLevel - 5) * 0.05F / 5.0F;
	}

	private void applyFilterParams() {
		// Builds the filter if needed, then pushes all five shader values from the current levels;
		// refreshImage calls this before each render.
		ensureBeautyFilter();
		Log.e("BC", "Brightness:" + brightnessValue() + " Contrast:" + contrastValue() + " Smooth:" + smoothRadius() + " Saturation" + saturationValue());
		// If no filter exists after that, message 102 goes to mainHandler in place of setting
		// values.
		if (beautyFilter == null) {
			mainHandler.sendEmptyMessage(102);
		} else {
			beautyFilter.setSmoothIntensity(smoothIntensity());
			beautyFilter.setSmoothRadius(smoothRadius());
			beautyFilter.setBrightness(brightnessValue());
			beautyFilter.setContrast(contrastValue());
			beautyFilter.setSaturation(saturationValue());
		}
	}

	/**
	 * share or save the image, exporting it first if it changed since the last export
	 */
	void exportImage(boolean share) {
		// Stores the smooth level under the key onCreate reads as its default, so the next image
		// starts with it.
		PrefsUtil.putInt(this, "Smooth", smoothLevel);
		// showOriginal zeroed the parameters, so they are restored before any export.
		if (showingOriginal) {
			applyFilterParams();
			imageView.requestRender();
		}
		// With nothing changed since the last export, its file is reused if it still exists:
		// shared through a chooser, or answered by posting the saved message 104.
		if (!dirty) {
			if (imagePath != null && new File(imagePath).exists()) {
				Uri uri = Uri.parse("file://" + imagePath);
				if (share) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_SUBJECT,
							getString(R.string.app_name));
					intent.putExtra(Intent.EXTRA_TEXT,
							getString(R.string.share_pic_msg));
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.setType("image/jpeg");
					// A failure to start the chooser is ignored.
					try {
						startActivity(Intent.createChooser(intent,
								getString(R.string.share_title)));
					} catch (Exception ignore) {
					}
				} else {
					Message msg = Message.obtain();
					msg.what = 104;
					msg.obj = getResources().getString(R.string.saved_text);
					mainHandler.sendMessage(msg);
				}
			} else {
				// The earlier file is gone, so the code falls through to a new export.
				dirty = true;
			}
		}

		if (dirty) {
			// The task is kept so onDestroy can cancel it; the work runs on a new thread.
			exportTask = new ExportTask(this, share);
			Tracker.track("ExportImage/Pre");
			new Thread(new ExportRunnable(exportTask)).start();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every defined mode passes; only an unknown editMode value is filtered out.
		if (editMode == modeBrightness || editMode == modeContrast || editMode == modeSmooth || editMode == modeSaturation) {
			Message message = Message.obtain();
			message.arg1 = progress;
			message.what = 105;
			// Removing any pending 105 first means only the latest progress is handled when the
			// slider moves fast.
			mainHandler.removeMessages(105);
			mainHandler.sendMessage(message);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Message message = Message.obtain();
		message.arg1 = seekBar.getProgress();
		message.what = 105;
		mainHandler.removeMessages(105);
		mainHandler.sendMessage(message);
		// Only a released slider marks the image dirty; moving it alone does not.
		dirty = true;
	}

	final void backToEntry() {
		// The AppState flag is set before EntryActivity starts.
		AppState.backToEntry = true;
		startActivity(new Intent(this, EntryActivity.class));
		finish();
	}

	final Bitmap loadOriginalBitmap() {
		Tracker.track("LoadOrigin");
		System.gc();
		Log.d("main", "width * height = " + ScreenUtil.getWidth(this) + " * " + ScreenUtil.getHeight(this));
		// smaller sizes are tried when decoding runs out of memory
		int[] minSides = {720, 640, 480, 320};
		// An OutOfMemoryError moves on to the next smaller size; a null decode or any other
		// exception returns null, and after four failed sizes the result is null.
		for (int index = 0; index < minSides.length; index++) {
			Bitmap image = null;
			Bitmap leftover = null;
			try {
				image = BitmapLoader.loadBitmap(this, imageUri, minSides[index], false);
				if (image == null) {
					return null;
				}
				// EXIF rotation is applied; for the front camera the bitmap is also mirrored, and
				// the unmirrored copy is recycled when a new one was made.
				Bitmap rotated = BitmapRotator.applyExifRotation(image, imageUri.getPath());
				image = rotated;
				if (AppState.cameraFacing == CameraFacing.FRONT_CAMERA) {
					Bitmap mirrored = BitmapLoader.mirrorBitmap(rotated);
					leftover = mirrored;
					if (mirrored != null && mirrored != rotated) {
						rotated.recycle();
						image = mirrored;
						leftover = null;
					}
				}

				Log.d("main", "min lenght = " + minSides[index] + ", width * height = " + image.getWidth() + " * " + image.getHeight());
				// The larger of the two ratios makes the thumbnail cover an 82 by 53 dp box.
				thumbnail = BitmapLoader.scaleBitmap(image, Math.max((float) ScreenUtil.dpToPx(this, 82.0F) / image.getWidth(),
						(float) ScreenUtil.dpToPx(this, 53.0F) / image.getHeight()));
				Bitmap result;
				if (image != null && !image.isRecycled()) {
					Tracker.track("displayScale");
					// Until imageWrap has a laid-out size, the display area is the screen width
					// and the screen height less 223 dp.
					int dispHeight = ScreenUtil.getHeight(this) - ScreenUtil.dpToPx(this, 223.0F);
					int dispWidth = imageWrap.getWidth() == 0 ? ScreenUtil.getWidth(this) : imageWrap.getWidth();
					if (imageWrap.getHeight() != 0) {
						dispHeight = imageWrap.getHeight();
					}
					// The smaller ratio fits the whole image, e.g. 720 by 960 into 1080 by 1500
					// gives min(1.5, 1.5625) = 1.5.
					Bitmap dst = BitmapLoader.scaleBitmap(image, Math.min(dispWidth * 1.0F / image.getWidth(),
							dispHeight * 1.0F / image.getHeight()));
					// When scaling returns a bitmap the source is recycled; otherwise the source
					// itself is returned.
					if (dst != null) {
						BitmapLoader.recycle(image);
						result = dst;
					} else {
						result = image;
					}
				} else {
					result = null;
				}
				return result;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				BitmapLoader.recycle(image);
				BitmapLoader.recycle(leftover);
				leftover = null;
			} catch (Exception e) {
				e.printStackTrace();
				BitmapLoader.recycle(image);
				BitmapLoader.recycle(leftover);
				leftover = null;
				return null;
			} finally {
				// finally runs on every exit, returns included.
				BitmapLoader.recycle(leftover);
				System.gc();
			}
		}
		return null;
	}

	final void startImageLoading() {
		System.gc();
		new Thread(new ImageLoadRunnable(this)).start();
	}

	static void handleLoadError(BeautyCameraActivity activity, int messageId) {
		// Any error from dismissing is swallowed, so the toast and the return to the entry screen
		// still happen.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			try {
				activity.progressDialog.dismiss();
			} catch (Throwable thx) {
			}
		}
		ToastUtil.show(activity, messageId);
		activity.backToEntry();
		System.gc();
	}

	final void refreshImage() {
		applyFilterParams();
		// Rotation and flips are applied on every refresh, after the filter values.
		imageView.setRotation(Rotation.fromInt(rotation), flipHorizontal, flipVertical);
		imageView.requestRender();
		// Any refresh leaves compare mode.
		showingOriginal = false;
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Throwable thx) {
			}
		}
	}

	static void showProgress(BeautyCameraActivity activity, String text) {
		activity.progressDialog.setMessage(text);
		// Not shown while the activity is finishing, and any error from show is only printed.
		if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
			try {
				activity.progressDialog.show();
			} catch (Throwable thx) {
				thx.printStackTrace();
			}
		}
	}

	static void showBeautyIndicator(BeautyCameraActivity activity) {
		// Created at most once while the field is set; dismissIndicator clears it.
		if (activity.beautyIndicatorDialog == null) {
			try {
				Tracker.track("showBeautyIndicator");
				activity.beautyIndicatorDialog = new BeautyIndicatorDialog(activity);
				activity.beautyIndicatorDialog.show();
				Message message = Message.obtain();
				message.arg1 = activity.smoothLevel;
				message.what = 105;
				// A 105 carrying the current smooth level follows one second later.
				activity.mainHandler.sendMessageDelayed(message, 1000L);
				// Replaces the render listener set in initViews.
				activity.imageView.getGPUImage().setRenderListener(new IndicatorRenderListener(activity));
			} catch (Throwable thx) {
			}
		}
	}

	final void dismissIndicator() {
		if (beautyIndicatorDialog != null && beautyIndicatorDialog.isShowing()) {
			try {
				beautyIndicatorDialog.dismiss();
				// Cleared only after a successful dismiss, so a failed dismiss keeps the field set
				// and blocks a new dialog.
				beautyIndicatorDialog = null;
			} catch (Throwable thx) {
			}
		}
	}

	static Uri exportBitmap(BeautyCameraActivity activity, Bitmap bitmap) {
		// Gives other classes in the package access to the private saveBitmap; the bitmap passed
		// in is recycled either way.
		return activity.saveBitmap(bitmap);
	}

	private Uri saveBitmap(Bitmap bitmap) {
		Uri uri = null;
		FileOutputStream fos = null;
		try {
			if (StorageUtil.isStorageAvailable()) {
				File photoDir = StorageUtil.getPhotoDir(this);
				// Named by the current time in milliseconds.
				File file = new File(photoDir, new Date().getTime() + ".jpg");
				if (!file.exists()) {
					file.createNewFile();
				}
				Log.d("ExportImage", "write to file");
				fos = new FileOutputStream(file);
				// Written as JPEG at quality 95.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
				fos.flush();
				fos.close();
				fos = null;

				// The bitmap is recycled here on success and in finally on failure; callers must
				// not use it afterwards.
				BitmapLoader.recycle(bitmap);
				Log.d("ExportImage", "write to file succeed");
				// Recording the path lets exportImage reuse this file while dirty stays false.
				imagePath = file.getAbsolutePath();
				// Asks the media scanner to index the new file.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				// Message 107, then the saved message 104, go to mainHandler.
				mainHandler.sendEmptyMessage(107);

				Message msg = Message.obtain();
				msg.what = 104;
				msg.obj = getResources().getString(R.string.saved_text);
				mainHandler.sendMessage(msg);

				uri = Uri.fromFile(file);
			} else {
				// Without storage, only the insert-card message is posted and null is returned.
				Message msg = Message.obtain();
				msg.what = 104;
				msg.obj = getResources().getString(R.string.insert_sdcard_text);
				mainHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any other failure also returns null.
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			BitmapLoader.recycle(bitmap);
		}
		return uri;
	}

	static void updateCurrentValue(BeautyCameraActivity activity, int progress) {
		activity.setCurrentValue(progress);
	}

	private void setCurrentValue(int progress) {
		// Cases match the mode constants 0 to 3; the chosen level is set and the image
		// re-rendered.
		switch (editMode) {
		case 0:
			Log.d("main", "bright");
			brightnessLevel = progress;
			break;
		case 1:
			Log.d("main", "smooth");
			smoothLevel = progress;
			break;
		case 2:
			Log.d("main", "tonal");
			contrastLevel = progress;
			break;
		case 3:
			saturationLevel = progress;
			break;
		default:
			break;
		}
		refreshImage();
	}

	/**
	 * counts the visits and asks for a rating on the second one
	 */
	static void checkRateDialog(BeautyCameraActivity activity) {
		// Clears the flag set by requestRateCheck first.
		activity.pendingRateCheck = false;
		SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		// The count lives in preferences named after the package. Visits 1 and 2 are stored and
		// the dialog shows on visit 2; from then on the count reads 2, becomes 3 and nothing is
		// written, so the dialog never returns.
		int count = prefs.getInt("ACCESS_COUNT", 0) + 1;
		if (count <= 2) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("ACCESS_COUNT", count);
			editor.commit();
			if (count == 2) {
				RateDialog rateDialog = new RateDialog(activity);
				rateDialog.setTitleText(activity.getString(R.string.rate_title));
				rateDialog.show();
			}
		}
	}

	@Override
	public void onDestroy() {
		Tracker.track("BCA/destroy");
		Log.e("BCA", "destroy");
		// Cancels an export still in flight before the bitmap and dialogs go away.
		if (exportTask != null) {
			exportTask.cancel();
		}
		dismissIndicator();
		dismissProgress();
		// Recycles the loaded bitmap and drops the uri.
		BitmapLoader.recycle(originalBitmap);
		originalBitmap = null;
		imageUri = null;
		System.gc();
		super.onDestroy();
	}
}
