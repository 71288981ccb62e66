/*
 * Runs on a worker thread and reports back only through the editor's MainHandler. Success posts
 * IMAGE_FILE_READY with the copy's file Uri, which MainHandler stores as imageUri before it starts
 * loading again. Any I/O or runtime failure posts LOAD_FAILED instead.
 */
package com.telvivan.selfiebeauty.camera;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an image that is not a local file into the cache folder, then has the editor load it.
 */
final class CloudImageLoader implements Runnable {
	final BeautyCameraActivity activity;
	final Context context;
	/**
	 * Owned by this runnable: run closes it whether the copy succeeds or fails.
	 */
	final InputStream inputStream;

	CloudImageLoader(BeautyCameraActivity activity, Context context, InputStream inputStream) {
		this.activity = activity;
		this.context = context;
		this.inputStream = inputStream;
	}

	@Override
	public final void run() {
		try (InputStream in = inputStream) {
			// createTempFile adds a unique part to the name, so repeated loads do not overwrite
			// each other's copies.
			File file = File.createTempFile("cloud", ".jpg", context.getCacheDir());
			try (OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				// read returns -1 at the end of the stream, which stops the loop.
				for (int read; (read = in.read(buffer)) > 0;) {
					out.write(buffer, 0, read);
				}
			}
			// The Uri is sent only after the output stream is closed, so the file is complete when
			// the editor reads it.
			activity.mainHandler.obtainMessage(MainHandler.IMAGE_FILE_READY, Uri.fromFile(file)).sendToTarget();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			activity.mainHandler.sendEmptyMessage(MainHandler.LOAD_FAILED);
		}
	}
}
