// Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction. Sharing to a platform is not rebuilt: the last share
// is kept as the platform would receive it (last), and every share ends as one the user cancelled, reported to the
// callback's onCancel on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	/** The last share handed to a platform. */
	public static volatile ShareAction last;
	public SHARE_MEDIA mPlatform;
	public String mTitle, mText, mTargetUrl;
	public UMImage mMedia;
	private UMShareListener mCallback;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		mCallback = callback;
		return this;
	}

	public ShareAction withTitle(String title) {
		mTitle = title;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		mMedia = media;
		return this;
	}

	public void share() {
		last = this;
		final SHARE_MEDIA platform = mPlatform;
		final UMShareListener callback = mCallback;
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCancel(platform);
			}
		});
	}
}
