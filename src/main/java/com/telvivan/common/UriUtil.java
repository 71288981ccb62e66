/*
 * Turns a file: or content: Uri into a filesystem path, asking the content resolver when the Uri
 * is a content one.
 */
package com.telvivan.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class UriUtil {
	private UriUtil() {
	}

	/**
	 * The file path behind a file: or content: Uri, or null when there is none.
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			// Only the MediaStore DATA column is asked for; a provider that rejects the query
			// throws, which is caught below so the method returns null.
			try (Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
				// A null cursor or one with no rows also ends in null, and try-with-resources
				// closes the cursor on every path.
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// Any other scheme, such as http, gets null too.
		return null;
	}
}
