/*
 * Turns touches on the camera area into focus, pinch zoom and shutter gating for the preview
 * fragment. A second finger switches to pinch mode and records the starting distance and zoom
 * level, and moves then scale zoom from that start. A final lift either runs tap-to-focus and
 * shows the zoom bar, or after a pinch just resets the mode. Touch-downs block the shutter, and
 * most lifts post enableCaptureRunnable to unblock it two seconds later.
 */
package com.telvivan.selfiebeauty.camera.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class CameraTouchListener implements View.OnTouchListener {

	final CameraPreviewFragment fragment;

	CameraTouchListener(CameraPreviewFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Pinch state captured on ACTION_POINTER_DOWN; touchMode is 0 for a tap and 1 during a pinch.
	 */
	private float zoomStartDistance = 1;
	private int touchMode = 0;
	private int zoomStartLevel = 0;

	/**
	 * Euclidean distance between the first two pointers; callers need at least two pointers down.
	 */
	private static float getPinchDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index, so ACTION_POINTER_DOWN and UP match whichever finger
		// moved.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (fragment.cameraController != null && !fragment.cameraController.isFocusLocked()) {
				if (fragment.cameraController != null) {
					fragment.cameraController.cancelFocus();
				}
			}
			// Any new touch blocks the shutter until a delayed enableCaptureRunnable runs.
			fragment.previewReady = false;
			break;
		case MotionEvent.ACTION_UP:
			if (fragment.cameraController != null) {
				long currentTime = System.currentTimeMillis();
				// Lifts within 2000ms of the last accepted focus tap are consumed with no action.
				if (currentTime - fragment.lastTouchTime > 2000) {
					// If the controller is busy or a photo is being taken, the shutter is simply
					// re-armed after 2s.
					if ((!fragment.cameraController.isBusy()) && (!fragment.capturing)) {
						// A lift that ends a pinch only resets the mode and does not focus.
						if (touchMode != 1) {
							if (!fragment.cameraController.isFocusLocked()) {
								fragment.autoFocusView.setVisibility(View.VISIBLE);
								fragment.autoFocusView.startAnimation(fragment.fadeInAnimation);
								float tappedX = event.getX(), tappedY = event.getY();
								fragment.cameraController.focusAt(tappedX, tappedY);
								RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.autoFocusView.getLayoutParams();
								int width = fragment.autoFocusView.getWidth(), height = fragment.autoFocusView.getHeight();
								// Centres the ring on the tap: a tap at (500,700) with a 100x100
								// ring gives margins 450 and 650.
								params.leftMargin = (int) (tappedX - width / 2);
								params.topMargin = (int) (tappedY - height / 2);
								fragment.autoFocusView.setLayoutParams(params);
								// The ring fades out 300ms later unless focus is locked.
								fragment.handler.postDelayed(fragment.hideFocusRunnable, 300);
							}
							if (fragment.cameraController.isZoomSupported()) {
								fragment.zoomLayout.setVisibility(View.VISIBLE);
								fragment.zoomLayout.startAnimation(fragment.fadeInAnimation);
								fragment.handler.removeCallbacks(fragment.hideZoomRunnable);
								fragment.handler.postDelayed(fragment.hideZoomRunnable, 3000);
							}
							fragment.lastTouchTime = System.currentTimeMillis();
						} else {
							touchMode = 0;
							return false;
						}
					} else {
						fragment.handler.postDelayed(fragment.enableCaptureRunnable, 2000);
						touchMode = 0;
						return false;
					}
				} else {
					return true;
				}
			}
			fragment.handler.postDelayed(fragment.enableCaptureRunnable, 2000);

			break;
		case MotionEvent.ACTION_MOVE:
			if (fragment.cameraController != null && touchMode == 1 && fragment.cameraController.isZoomSupported() && event.getPointerCount() >= 2) {
				float currentDistance = getPinchDistance(event);
				float ratio = currentDistance / zoomStartDistance;
				float diff = fragment.cameraController.getMaxZoom() / 10f;
				// Example: max zoom 30 gives diff 3, starting from level 10. Spreading to twice
				// the distance gives 2*3+10 = 16. Pinching to half gives 10-3/0.5 = 4. The cast
				// truncates.
				float zoomLevel = ratio >= 1 ? ratio * diff + zoomStartLevel : zoomStartLevel - diff / ratio;
				fragment.cameraController.zoomTo((int) zoomLevel);
				// The seek bar shows the level the controller reports, not the computed value.
				fragment.zoomSeekBar.setProgress(fragment.cameraController.getZoomLevel());
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (fragment.cameraController != null) {
				zoomStartDistance = getPinchDistance(event);
				touchMode = 1;
				zoomStartLevel = fragment.cameraController.getZoomLevel();
				if (fragment.cameraController.isZoomSupported()) {
					fragment.handler.removeCallbacks(fragment.hideZoomRunnable);
					fragment.zoomLayout.setVisibility(View.VISIBLE);
					fragment.zoomLayout.startAnimation(fragment.fadeInAnimation);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (fragment.cameraController != null) {
				if (fragment.cameraController.isZoomSupported()) {
					fragment.handler.removeCallbacks(fragment.hideZoomRunnable);
					fragment.handler.postDelayed(fragment.hideZoomRunnable, 3000);
				}
			}
			fragment.handler.postDelayed(fragment.enableCaptureRunnable, 2000);
			break;
		}
		return true;
	}
}
