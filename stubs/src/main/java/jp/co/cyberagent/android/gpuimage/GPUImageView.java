package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the renderer library's image view (see README): a FrameLayout that shows the image,
 * turned and flipped by its pipeline, in a child ImageView. Shaders are not run.
 */
public class GPUImageView extends FrameLayout {
	private final GPUImage gpuImage;
	private final ImageView imageView;
	private Bitmap image;
	private Bitmap result;
	private boolean paused;

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gpuImage = new GPUImage(context);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final GPUImage getGPUImage() {
		return gpuImage;
	}

	public final void setFilter(GPUImageFilter filter) {
		gpuImage.setFilter(filter);
	}

	public final void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
		gpuImage.rotation = rotation;
		gpuImage.flipHorizontal = flipHorizontal;
		gpuImage.flipVertical = flipVertical;
	}

	public final void setImage(Bitmap bitmap) {
		image = bitmap;
		requestRender();
	}

	/**
	 * Renders the image again; nothing is drawn while paused.
	 */
	public final void requestRender() {
		if (image != null && !image.isRecycled() && !paused) {
			result = gpuImage.getBitmapWithFilterApplied(image);
			imageView.setImageBitmap(result);
		}
	}

	/**
	 * A copy of the last rendered result, or null before the first render.
	 */
	public final Bitmap capture() {
		Bitmap shown = result;
		return shown == null ? null : shown.copy(Bitmap.Config.ARGB_8888, false);
	}

	public final void onPause() {
		paused = true;
	}

	public final void onResume() {
		paused = false;
		requestRender();
	}
}
