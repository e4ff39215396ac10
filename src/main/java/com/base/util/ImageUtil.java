/*
 * Forwards to ImageUtils.doBlur with the radius truncated to an int, so 4.9 blurs as 4.
 */
package com.base.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.telnozo.starfactory.utils.ImageUtils;

/**
 * Image blurring for the live screens.
 */
public class ImageUtil {

	public static Bitmap blurBitmap(Bitmap bitmap, Context context, float radius, boolean canReuseInBitmap) {
		return ImageUtils.doBlur(bitmap, (int) radius, canReuseInBitmap);
	}
}
