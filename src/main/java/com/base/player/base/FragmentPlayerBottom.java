/*
 * A no-op base: subclasses override the full-screen hooks and onKeyDown, which by default leaves
 * every key unhandled.
 */
package com.base.player.base;

import android.support.v4.app.Fragment;

/**
 * 播放页底部：全屏时隐藏，可先处理按键
 */
public class FragmentPlayerBottom extends Fragment {
	public void enteredFullScreen() {
	}

	public void exitedFullScreen() {
	}

	/**
	 * @return true 表示已处理
	 */
	public boolean onKeyDown(int keyCode) {
		return false;
	}
}
