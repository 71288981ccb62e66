/*
 * Two-pass decoding from a content Uri with power-of-two downsampling, plus mirroring, scaling and
 * a recycle that accepts null. The transform methods return new bitmaps and leave freeing the
 * source to the caller.
 */
package com.telvivan.selfiebeauty.camera.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {
	private BitmapLoader() {
	}

	/**
	 * Decodes uri, halving its size while the shorter side stays at least minSide. Returns null
	 * when it cannot be read or decoded.
	 */
	public static Bitmap loadBitmap(Context context, Uri uri, int minSide, boolean lowQuality) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(context, uri, options);
			int shorter = Math.min(options.outWidth, options.outHeight);
			// A failed bounds pass leaves both sizes at -1, so unreadable data returns null here.
			if (shorter <= 0) {
				return null;
			}
			options.inSampleSize = 1;
			// Doubles while the next halving still leaves at least minSide: with shorter 3000 and
			// minSide 700 it goes to 2 (1500), then 4 (750), and 8 would give 375, so 4 stays.
			while (shorter / (options.inSampleSize * 2) >= minSide) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = lowQuality ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
			// The second pass opens a new stream, because the first one was read and closed.
			return decode(context, uri, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		}
	}

	public static Bitmap mirrorBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Always a new bitmap, also when scale is 1, so the caller may recycle the source.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		// Sizes stay at least 1 pixel, since createScaledBitmap rejects 0; a 1001-pixel side at
		// 0.5 rounds to 501.
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap returns the source itself when the size is unchanged, so that case
		// gets an immutable copy.
		return scaled == bitmap ? bitmap.copy(bitmap.getConfig(), false) : scaled;
	}

	public static void recycle(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so calling this twice is harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
