// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage: the image of a share (a file, a web address or a
// drawable resource), kept as given.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
	/** The File, the address (String) or the resource id (Integer). */
	public final Object source;

	public UMImage(Context context, File file) {
		source = file;
	}

	public UMImage(Context context, String url) {
		source = url;
	}

	public UMImage(Context context, int resId) {
		source = resId;
	}
}
