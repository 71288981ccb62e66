package com.telvivan.selfiebeauty.camera;

/**
 * One save or share of the editor's result; cancel stops it if it has not written yet.
 */
final class ExportTask {
	final BeautyCameraActivity activity;
	final boolean share;
	volatile boolean cancelled;

	ExportTask(BeautyCameraActivity activity, boolean share) {
		this.activity = activity;
		this.share = share;
	}

	final void cancel() {
		cancelled = true;
	}
}
