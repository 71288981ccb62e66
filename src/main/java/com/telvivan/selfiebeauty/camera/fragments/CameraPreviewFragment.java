/*
 * Shows a live camera preview drawn by GPUImage into a GLSurfaceView. Around it the user can tap
 * to focus, zoom by pinch, buttons or seek bar, toggle flash, switch between front and back
 * cameras, and take a photo. onActivityCreated binds and sizes the views, onResume opens the
 * camera through a CameraController and refreshes the controls, and onPause releases it. Listener
 * and Runnable classes in this package read and write the package-private fields directly. That
 * makes capturing, previewReady, zoomLevel and the handler state shared across those classes.
 */
package com.telvivan.selfiebeauty.camera.fragments;

import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.telvivan.common.ScreenUtil;
import com.telvivan.common.analytics.EventLogger;
import com.telvivan.selfiebeauty.camera.R;
import com.telvivan.selfiebeauty.camera.camera.CameraController;
import com.telvivan.selfiebeauty.camera.camera.CameraFacing;
import com.telvivan.selfiebeauty.camera.camera.FlashMode;
import com.telvivan.selfiebeauty.camera.camera.PreviewScale;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class CameraPreviewFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout cameraLayout;
	RelativeLayout zoomLayout;
	private ImageView zoomOutButton;
	private ImageView zoomInButton;
	SeekBar zoomSeekBar;
	private LinearLayout menuLayout;
	private ImageView flashButton;
	private ImageView changeCameraButton;
	private RelativeLayout shotLayout;
	
	ImageView autoFocusView;
	Animation fadeInAnimation;
	Animation fadeOutAnimation;

	private GLSurfaceView cameraSurfaceView;
	private SurfaceHolder surfaceHolder;
	private int screenWidth;
	private int previewHeight;
	private int topOffset;
	
	/**
	 * capturing blocks every click until CaptureCallback clears it; previewReady gates the shutter
	 * and is cleared by touches, seek-bar drags and camera switches, then set again by
	 * enableCaptureRunnable.
	 */
	boolean autoZoomActive;
	boolean capturing;
	boolean switchingCamera;
	boolean previewReady;
	CameraController cameraController;
	private Camera.Size previewSize;
	private FlashMode flashMode;
	/**
	 * Starts on the front camera; copied into AppState on capture so the photo preview knows
	 * whether to mirror.
	 */
	CameraFacing cameraFacing = CameraFacing.FRONT_CAMERA;
	/**
	 * Time of the last accepted focus tap; the touch listener ignores taps within 2000ms of it.
	 */
	long lastTouchTime;
	/**
	 * Zoom step used by the buttons and seek bar, kept between 0 and the controller's maximum.
	 */
	int zoomLevel;
	private GPUImage gpuImage;
	
	FragmentCallback callback;
	
	/**
	 * Each runnable is a single instance, so removeCallbacks can cancel a pending post before it
	 * is posted again.
	 */
	Handler handler = new CameraPreviewHandler(this);
	Runnable hideFocusRunnable = new HideFocusRunnable(this);
	Runnable hideZoomRunnable = new HideZoomRunnable(this);
	Runnable enableCaptureRunnable = new EnableCaptureRunnable(this);
	Runnable zoomInRepeatRunnable = new ZoomInRepeatRunnable(this);
	Runnable zoomOutRepeatRunnable = new ZoomOutRepeatRunnable(this);

	@Override
	protected final int getLayoutId() {
		return R.layout.camera_preview;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Flash starts OFF for each new fragment and is handed to every controller that openCamera
		// builds.
		flashMode = FlashMode.OFF;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// With a failed inflation getView() is null, so all view binding is skipped.
		if (inflateFailed) {
			return;
		}
		
		cameraLayout = getView().findViewById(R.id.camera_layout);
		cameraLayout.setOnTouchListener(new CameraTouchListener(this));
		
		zoomLayout = getView().findViewById(R.id.zoom_layout);
		
		zoomOutButton = getView().findViewById(R.id.zoom_out);
		zoomOutButton.setOnTouchListener(new ZoomOutTouchListener(this));
		
		zoomInButton = getView().findViewById(R.id.zoom_in);
		zoomInButton.setOnTouchListener(new ZoomInTouchListener(this));
		
		zoomSeekBar = getView().findViewById(R.id.zoom_seekbar);
		
		menuLayout = getView().findViewById(R.id.menu_layout);
		
		flashButton = getView().findViewById(R.id.flash);
		flashButton.setOnClickListener(this);
		
		autoFocusView = getView().findViewById(R.id.auto_focus);
		changeCameraButton = getView().findViewById(R.id.change_camera);
		changeCameraButton.setOnClickListener(this);
		
		shotLayout = getView().findViewById(R.id.shot_layout);
		shotLayout.setOnClickListener(this);
		
		cameraSurfaceView = getView().findViewById(R.id.camera_surfaceView);
        surfaceHolder = cameraSurfaceView.getHolder();
        
        // The preview is 4:3 at full screen width; the bottom bar takes the rest, between 80dp and 100dp
        screenWidth = ScreenUtil.getWidth(activity);
        // Example: width 1080 gives a preview 1440 high.
        previewHeight = screenWidth * 4 / 3;
        int bottomLayoutHeight = 0;
        int dp100 = ScreenUtil.dpToPx(activity, 100f);
        int screenHeight = ScreenUtil.getHeight(activity);
        int emptySpace = screenHeight - previewHeight;
        // Example on a 1080x1920 screen at density 3: emptySpace 480 exceeds dp100 (300), so the
        // bar is 300 high. topOffset is 1920-300-720 = 900, the centre of a preview whose bottom
        // touches the bar. Otherwise the centre is previewHeight/2 from the top, and the bar takes
        // the leftover space but never less than 80dp.
        if (emptySpace > dp100) {
        	bottomLayoutHeight = dp100;
        	topOffset = screenHeight - bottomLayoutHeight - previewHeight / 2;
        } else {
        	topOffset = previewHeight / 2;
        	int dp80 = ScreenUtil.dpToPx(activity, 80f);
        	bottomLayoutHeight = emptySpace;
        	
        	if (bottomLayoutHeight < dp80) {
        		bottomLayoutHeight = dp80;
        	}
        }
        
        RelativeLayout bottomLayout = getView().findViewById(R.id.bottom_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        params.height = bottomLayoutHeight;
        bottomLayout.setLayoutParams(params);
        
        // The base GPUImageFilter passes frames through unchanged; PreviewSizeListener is told
        // about rendering.
        gpuImage = new GPUImage(activity);
        gpuImage.setGLSurfaceView(cameraSurfaceView);
        gpuImage.setFilter(new GPUImageFilter());
        gpuImage.setRenderListener(new PreviewSizeListener(this));
        
        // Both 500ms fades are shared by the focus ring and the zoom bar.
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(500);

		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(500);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (!inflateFailed) {
			// Releasing on pause frees the camera; onResume builds a fresh controller.
			releaseCamera();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (!inflateFailed) {
			// Controls are refreshed only when a controller was built and the preview started.
			if (openCamera()) {
				updateControls();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		EventLogger.logScreen(activity, "CameraPreview");
	}
	
	/**
	 * Builds a new controller for the current facing, gives it the chosen flash mode and starts
	 * the preview. It returns false on any exception, and the caller then leaves the controls
	 * unchanged.
	 */
	final boolean openCamera() {
		boolean isOpened = true;
		
		try {
			cameraController = new CameraController(activity, cameraFacing.getCameraId(), PreviewScale.FitToParent, gpuImage);
			// topOffset pairs with the horizontal centre screenWidth/2, matching the layout
			// computed in onActivityCreated.
			cameraController.setPreviewOffset(screenWidth / 2, topOffset);
			cameraController.setCameraCallback(new CaptureCallback(this));
			cameraController.setFlashMode(flashMode);
			previewSize = cameraController.startPreview(cameraSurfaceView, screenWidth, previewHeight);
		} catch (Exception e) {
			e.printStackTrace();
			isOpened = false;
		}
		
		return isOpened;
	}
	
	/**
	 * Shows or hides the switch, flash and zoom controls according to what the current controller
	 * reports. It hides the zoom bar and resets its range, and sets the switch icon to the camera
	 * not in use. The shutter is armed one second later.
	 */
	private void updateControls() {
		if (cameraController != null) {
			if (!cameraController.isCameraSwitchable()) {
				changeCameraButton.setVisibility(View.GONE);
			} else {
				changeCameraButton.setVisibility(View.VISIBLE);
			}
			
			// Flash is also hidden while focus is locked.
			if (!cameraController.supportsFlash() || !cameraController.supportsFlashModes() || cameraController.isFocusLocked()) {
				flashButton.setVisibility(View.GONE);
			} else {
    			updateFlashIcon();
    			flashButton.setVisibility(View.VISIBLE);
    		}
			
			zoomLayout.setVisibility(View.GONE);
			if (!cameraController.isZoomSupported()) {
				zoomSeekBar.setOnSeekBarChangeListener(null);
			} else {
				zoomSeekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this));
				zoomSeekBar.setMax(cameraController.getMaxZoom());
				zoomSeekBar.setProgress(0);
			}
		}
		
		if (cameraFacing == CameraFacing.FRONT_CAMERA) {
			changeCameraButton.setImageResource(R.drawable.icon_backcamera);
		} else {
			changeCameraButton.setImageResource(R.drawable.icon_frontcamera);
		}
		
		if (handler != null) {
			// The shutter stays blocked until enableCaptureRunnable runs; without a handler it is
			// armed at once.
			handler.postDelayed(enableCaptureRunnable, 1000);
		} else {
			previewReady = true;
		}
	}
	
	final void releaseCamera() {
		if (cameraController != null) {
			cameraController.release();
			// Nulling the field makes every later null check skip camera work until openCamera
			// runs again.
			cameraController = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		// All buttons are ignored while a capture is in progress.
		if (!capturing) {
			if (cameraController != null) {
				switch(v.getId()) {
					case R.id.shot_layout:
						EventLogger.logEvent(activity, "CameraPreview", "Capture", "");
						
						if (previewReady && cameraController != null) {
							// capturing is set before takePicture so further taps are dropped
							// until CaptureCallback clears it.
							capturing = true;
							cameraController.takePicture();
						}
						
						break;
					case R.id.flash:
						EventLogger.logEvent(activity, "CameraPreview", "Flash", "");
						
						if (cameraController != null) {
							// Toggles only between OFF and ON; any other mode is passed on
							// unchanged.
							switch (flashMode) {
								case OFF:
									flashMode = FlashMode.ON;
									break;
								case ON:
									flashMode = FlashMode.OFF;
									break;
							}
							
							// The icon changes only if the controller accepts the mode.
							if (cameraController.setFlashMode(flashMode)) {
								updateFlashIcon();
							}
						}
						
						break;
					case R.id.change_camera:
						EventLogger.logEvent(activity, "CameraPreview", "SwitchCamera", "");
						
						if (!switchingCamera) {
							switchingCamera = true;
							// The shutter stays off through the switch until updateControls
							// re-arms it.
							previewReady = false;
							if (cameraFacing == CameraFacing.FRONT_CAMERA) {
								cameraFacing = CameraFacing.BACK_CAMERA;
							} else {
								cameraFacing = CameraFacing.FRONT_CAMERA;
							}
							
							// The old controller is released before a new one is built for the
							// other facing.
							releaseCamera();
							openCamera();
							updateControls();
						}
						
						break;
				}
			}
		}
	}
	
	/**
	 * Steps zoom down by one, never below 0, keeping the seek bar and camera in step. It also
	 * restarts the 3-second timer that hides the zoom controls.
	 */
	final void zoomOut() {
		if (cameraController != null) {
			handler.removeCallbacks(hideZoomRunnable);
			if (zoomLevel > 0) {
				zoomLevel -= 1;
				zoomSeekBar.setProgress(zoomLevel);
				cameraController.zoomTo(zoomLevel);
			}
			handler.postDelayed(hideZoomRunnable, 3000);
		}
	}
	
	final void zoomIn() {
		if (cameraController != null) {
			handler.removeCallbacks(hideZoomRunnable);
			// Same as zoomOut, capped at the controller's maximum zoom.
			if (zoomLevel < cameraController.getMaxZoom()) {
				zoomLevel += 1;
				zoomSeekBar.setProgress(zoomLevel);
				cameraController.zoomTo(zoomLevel);
			}
			handler.postDelayed(hideZoomRunnable, 3000);
		}
	}
	
	private void updateFlashIcon() {
		switch (flashMode) {
			case OFF:
				flashButton.setImageResource(R.drawable.icon_noflash);
				break;
			case AUTO:
				flashButton.setImageResource(R.drawable.icon_autoflash);
				break;
			case ON:
				flashButton.setImageResource(R.drawable.icon_flash);
				break;
		}
	}
	
	/**
	 * Notified by CaptureCallback once a photo is saved; may stay null.
	 */
	public final void setCallback(FragmentCallback callback) {
		this.callback = callback;
	}
}
