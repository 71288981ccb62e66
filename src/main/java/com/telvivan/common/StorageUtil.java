/*
 * Checks that shared external storage is mounted read-write, and gives the app's own folder under
 * the shared Pictures folder.
 */
package com.telvivan.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtil {
	private StorageUtil() {
	}

	public static boolean isStorageAvailable() {
		// Only the read-write mounted state counts, so a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The app's folder under the shared pictures folder, created when missing.
	 */
	public static File getPhotoDir(Context context) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
		// The folder is named after the app's label; the mkdirs result is not checked, so the File
		// comes back whether it was created, already existed or could not be made.
		dir.mkdirs();
		return dir;
	}
}
