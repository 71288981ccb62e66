package com.telvivan.selfiebeauty.camera.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * One open camera for the preview screen: the renderer shows its preview; flash, zoom,
 * tap-to-focus and capture go through here.
 */
public class CameraController {
	private final Context context;
	private final GPUImage gpuImage;
	private final Camera camera;
	private final Camera.CameraInfo info = new Camera.CameraInfo();
	private final Camera.Parameters params;
	private CameraCallback callback;
	private int offsetX;
	private int offsetY;
	private int previewWidth;
	private int previewHeight;
	private boolean busy;

	public CameraController(Context context, int cameraId, PreviewScale scale, GPUImage gpuImage) {
		this.context = context;
		this.gpuImage = gpuImage;
		camera = Camera.open(cameraId);
		Camera.getCameraInfo(cameraId, info);
		params = camera.getParameters();
		// With the screen held upright the JPEG turns by the sensor's orientation.
		params.setRotation(info.orientation);
	}

	/**
	 * The centre of the preview on screen, in the coordinates of the taps given to focusAt.
	 */
	public void setPreviewOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void setCameraCallback(CameraCallback callback) {
		this.callback = callback;
	}

	/**
	 * Takes the largest preview size that fits width x height once turned upright (sizes are
	 * landscape), sizes the view to it around the preview offset and hands the camera to the renderer.
	 */
	public Camera.Size startPreview(GLSurfaceView view, int width, int height) {
		Camera.Size size = null;
		for (Camera.Size candidate : params.getSupportedPreviewSizes()) {
			if (candidate.height <= width && candidate.width <= height && (size == null || candidate.width > size.width)) {
				size = candidate;
			}
		}
		if (size == null) {
			size = params.getPreviewSize();
		}
		params.setPreviewSize(size.width, size.height);
		camera.setParameters(params);

		float scale = Math.min((float) width / size.height, (float) height / size.width);
		previewWidth = (int) (size.height * scale);
		previewHeight = (int) (size.width * scale);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		layoutParams.width = previewWidth;
		layoutParams.height = previewHeight;
		layoutParams.leftMargin = offsetX - previewWidth / 2;
		layoutParams.topMargin = offsetY - previewHeight / 2;
		view.setLayoutParams(layoutParams);
		gpuImage.setUpCamera(camera);
		return size;
	}

	public boolean isCameraSwitchable() {
		return Camera.getNumberOfCameras() > 1;
	}

	private static boolean supports(List<String> modes, String mode) {
		return modes != null && modes.contains(mode);
	}

	public boolean supportsFlash() {
		return supports(params.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_ON);
	}

	public boolean supportsFlashModes() {
		List<String> modes = params.getSupportedFlashModes();
		return modes != null && modes.size() > 1;
	}

	/**
	 * True for a camera that cannot autofocus (fixed focus), where taps do not focus.
	 */
	public boolean isFocusLocked() {
		return !supports(params.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO);
	}

	public boolean setFlashMode(FlashMode mode) {
		String value = mode.name().toLowerCase(Locale.US);
		if (!supports(params.getSupportedFlashModes(), value)) {
			return false;
		}
		params.setFlashMode(value);
		camera.setParameters(params);
		return true;
	}

	public boolean isZoomSupported() {
		return params.isZoomSupported();
	}

	public int getMaxZoom() {
		return params.getMaxZoom();
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	public void zoomTo(int level) {
		params.setZoom(clamp(level, 0, getMaxZoom()));
		camera.setParameters(params);
	}

	public int getZoomLevel() {
		return params.getZoom();
	}

	public void cancelFocus() {
		camera.cancelAutoFocus();
		busy = false;
	}

	/**
	 * Focuses on the area around a tap; busy until the camera reports the focus.
	 */
	public void focusAt(float x, float y) {
		boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Maps the camera's focus space (-1000..1000, turned and for the front camera mirrored as
		// the preview shows it) onto the preview; the inverse takes the tap back.
		Matrix matrix = new Matrix();
		matrix.setScale(front ? -1 : 1, 1);
		matrix.postRotate(front ? (360 - info.orientation) % 360 : info.orientation);
		matrix.postScale(previewWidth / 2000f, previewHeight / 2000f);
		matrix.postTranslate(offsetX, offsetY);
		matrix.invert(matrix);
		float[] point = {x, y};
		matrix.mapPoints(point);
		int centerX = clamp((int) point[0], -900, 900);
		int centerY = clamp((int) point[1], -900, 900);
		if (params.getMaxNumFocusAreas() > 0) {
			Rect rect = new Rect(centerX - 100, centerY - 100, centerX + 100, centerY + 100);
			params.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
		}
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		camera.setParameters(params);
		busy = true;
		camera.autoFocus((success, focusedCamera) -> busy = false);
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Writes the JPEG to the app's cache and reports its path, or reports a failure.
	 */
	public void takePicture() {
		camera.takePicture(null, null, (data, pictureCamera) -> {
			String path = data == null || data.length == 0 ? null : save(data);
			if (path == null) {
				callback.onCaptureFailed();
			} else {
				callback.onPhotoCaptured(path);
			}
		});
	}

	private String save(byte[] data) {
		File file = new File(context.getCacheDir(), "photo.jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void release() {
		camera.release();
	}
}
