package com.telnozo.starfactory.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Image blurring.
 */
public class ImageUtils {

	/**
	 * Blurs with a box of the given radius, run across the rows and then down the columns. The
	 * result is drawn into the source when canReuseInBitmap and it is mutable, else into a copy.
	 */
	public static Bitmap doBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = source;
		if (!canReuseInBitmap || !source.isMutable()) {
			bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawBitmap(source, 0, 0, null);
		}
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxBlur(pix, tmp, w, h, 1, w, radius);
		boxBlur(tmp, pix, h, w, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel of every line with its neighbours up to radius along the line; step is
	 * the distance between neighbours and lineStep between the starts of two lines.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0;
				int from = Math.max(0, i - radius);
				int to = Math.min(length - 1, i + radius);
				for (int j = from; j <= to; j++) {
					int c = in[start + j * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				int n = to - from + 1;
				out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
