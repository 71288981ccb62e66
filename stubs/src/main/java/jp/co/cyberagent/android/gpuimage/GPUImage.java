package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the renderer library's image and camera pipeline (see README). It keeps the filter,
 * rotation and flips, draws a bitmap with the rotation and flips on the CPU (no shader runs), and
 * tells its one render listener the output size after each render, on the UI thread.
 */
public class GPUImage {

	/**
	 * Told the width and height of each rendered image or camera preview.
	 */
	public interface RenderListener {
		void onRender(int width, int height);
	}

	final Context context;
	GLSurfaceView surfaceView;
	GPUImageFilter filter = new GPUImageFilter();
	private RenderListener listener;
	Rotation rotation = Rotation.NORMAL;
	boolean flipHorizontal;
	boolean flipVertical;

	public GPUImage(Context context) {
		this.context = context;
	}

	public final void setGLSurfaceView(GLSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public final void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	public final void setRenderListener(RenderListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes the open camera as the source and reports its preview size.
	 */
	public final void setUpCamera(Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		rendered(size.width, size.height);
	}

	/**
	 * Draws source with the current rotation and flips into a new bitmap and reports its size.
	 */
	public final Bitmap getBitmapWithFilterApplied(Bitmap source) {
		Matrix matrix = new Matrix();
		matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
		matrix.postRotate(rotation.degrees);
		Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		if (result == source) {
			result = source.copy(source.getConfig(), false);
		}
		rendered(result.getWidth(), result.getHeight());
		return result;
	}

	private void rendered(final int width, final int height) {
		final RenderListener target = listener;
		if (target == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			target.onRender(width, height);
		} else {
			new Handler(Looper.getMainLooper()).post(() -> target.onRender(width, height));
		}
	}
}
