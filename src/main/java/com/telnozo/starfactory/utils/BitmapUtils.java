package com.telnozo.starfactory.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap decoding, scaling and Base64 encoding.
 */
public class BitmapUtils {

	/**
	 * Decodes file, subsampled by a power of two while it stays at least width x height.
	 */
	public static Bitmap bmpFromFileAbso(File file, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	}

	public static Bitmap bmpFromFile(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Base64 of the image as JPEG (or format "png"); the bitmap, or when it is null the file at path.
	 */
	public static String imgToBase64(String path, Bitmap bitmap, String format) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress("png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
