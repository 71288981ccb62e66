/*
 * Passes a filter chosen in the menu to the editor, then refreshes the share panel once the filter
 * has changed.
 */
package com.telvivan.selfiebeauty.camera;

import com.telvivan.selfiebeauty.camera.ui.MenuLayout;

final class FilterSelectListener implements MenuLayout.OnFilterSelectListener {
	final BeautyCameraActivity activity;

	FilterSelectListener(BeautyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFilterSelect(int type) {
		activity.selectFilter(type);
		activity.refreshSharePanel();
	}
}
