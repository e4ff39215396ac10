// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage: the image of a share (a file, a web address or a
// drawable resource); shares are not rebuilt, so it is not kept.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
	public UMImage(Context context, File file) {
	}

	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, int resId) {
	}
}
