package com.telvivan.selfiebeauty.camera;

import android.view.View;

import com.telvivan.selfiebeauty.camera.ui.MenuLayout;

/**
 * Opens the seek bar panel on the current level of the chosen mode: 0 brightness, 2 contrast,
 * 3 saturation. The level is kept so that cancel can restore it.
 */
final class MenuStateListener implements MenuLayout.OnStateListener {
	final BeautyCameraActivity activity;

	MenuStateListener(BeautyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStateSelect(int mode) {
		int level;
		switch (mode) {
		case 0:
			level = activity.savedBrightness = activity.brightnessLevel;
			break;
		case 2:
			level = activity.savedContrast = activity.contrastLevel;
			break;
		case 3:
			level = activity.savedSaturation = activity.saturationLevel;
			break;
		default:
			return;
		}
		activity.editMode = mode;
		activity.seekBarPanel.setMax(50);
		activity.seekBarPanel.setProgress(level);
		activity.seekBarPanel.setVisibility(View.VISIBLE);
		activity.menuLayout.setVisibility(View.GONE);
	}
}
