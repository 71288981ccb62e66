package com.telvivan.selfiebeauty.camera;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's activities: each sets its two ids in setupIds before anything else.
 */
public abstract class BaseActivity extends Activity {
	protected String primaryId;
	protected String secondaryId;
	protected boolean adDisabled;

	public abstract void setupIds();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupIds();
	}
}
