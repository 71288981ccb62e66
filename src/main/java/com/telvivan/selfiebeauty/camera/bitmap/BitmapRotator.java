package com.telvivan.selfiebeauty.camera.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public final class BitmapRotator {
	private BitmapRotator() {
	}

	/**
	 * Turns bitmap upright by the EXIF orientation of the file at path. A turned copy replaces
	 * bitmap, which is then recycled; without EXIF rotation bitmap itself is returned.
	 */
	public static Bitmap applyExifRotation(Bitmap bitmap, String path) {
		int degrees;
		try {
			degrees = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException | RuntimeException e) {
			return bitmap;
		}
		switch (degrees) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		default:
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
