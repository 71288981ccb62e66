/*
 * Maps the compare button's touch stream onto the editor's two static display switches.
 */
package com.telvivan.selfiebeauty.camera;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the original photo while the compare button is held.
 */
final class CompareTouchListener implements View.OnTouchListener {
	final BeautyCameraActivity activity;

	CompareTouchListener(BeautyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// getActionMasked drops the pointer index, so the cases still match during multi-touch.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			BeautyCameraActivity.showOriginal(activity);
			break;
		case MotionEvent.ACTION_UP:
		// CANCEL arrives when a parent takes over the gesture; without this case the original
		// could stay on screen.
		case MotionEvent.ACTION_CANCEL:
			BeautyCameraActivity.showBeautified(activity);
			break;
		default:
			break;
		}
		// Returning true for every event, DOWN included, keeps the later UP and CANCEL events
		// coming to this listener.
		return true;
	}
}
