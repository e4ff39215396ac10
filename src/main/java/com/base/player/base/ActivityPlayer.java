/*
 * onCreate connects the top fragment's player to the full-screen listener and adds both fragments
 * in one transaction. After that, back first leaves full screen, then goes to the bottom fragment,
 * and only then reaches the default handling. The listener's start callbacks switch orientation,
 * the window's full-screen flag and the bottom container's visibility, and its end callbacks
 * notify the bottom fragment.
 */
package com.base.player.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.telnozo.starfactory.R;

/**
 * 播放页：子类设好 mVRoot（已 setContentView）和上下两个 fragment 后调用 onCreate，
 * 这里把它们放进 mVRoot 的容器；全屏时横屏并隐藏底部。
 */
public class ActivityPlayer extends FragmentActivity {
	protected View mVRoot = null;
	protected FragmentPlayerTop mFragmentPlayerTop = null;
	protected FragmentPlayerBottom mFragmentPlayerBottom = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A subclass that finishes at once (e.g. no media entry) sets no fragments.
		if (mFragmentPlayerTop == null) {
			return;
		}
		// Registered here so that full-screen changes in the player reach mFullScreenListener
		// below.
		mFragmentPlayerTop.mVideoPlayerBase.setFullScreenListener(mFullScreenListener);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_top, mFragmentPlayerTop)
				.add(R.id.fragment_bottom, mFragmentPlayerBottom).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while in full screen only exits full screen and is consumed. Otherwise the bottom
		// fragment sees the key before the default handling does.
		if (keyCode == KeyEvent.KEYCODE_BACK && mFragmentPlayerTop.mVideoPlayerBase.isFullScreen()) {
			mFragmentPlayerTop.mVideoPlayerBase.exitFullScreen();
			return true;
		}
		if (mFragmentPlayerBottom.onKeyDown(keyCode)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private FullScreenListener mFullScreenListener = new FullScreenListener() {
		@Override
		public void enterStart() {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVRoot.findViewById(R.id.fragment_bottom).setVisibility(View.GONE);
		}

		@Override
		public void enterEnd() {
			mFragmentPlayerBottom.enteredFullScreen();
		}

		@Override
		public void exitStart() {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVRoot.findViewById(R.id.fragment_bottom).setVisibility(View.VISIBLE);
		}

		@Override
		public void exitEnd() {
			mFragmentPlayerBottom.exitedFullScreen();
		}
	};
}
