/*
 * Hands the shared player's root view to the fragment system as this fragment's view, detaching it
 * from any old parent first. It then re-applies the player's current screen mode, signals the
 * callback, and forwards resume, pause and destroy to the player.
 */
package com.base.player.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.player.films.VideoPlayerBase;

/**
 * 播放页顶部：显示播放器的视图，并把生命周期转给播放器
 */
public class FragmentPlayerTop extends Fragment {
	public VideoPlayerBase mVideoPlayerBase = null;
	private PlayerCallBack mPlayerCallBack = null;

	public FragmentPlayerTop(VideoPlayerBase videoPlayerBase, PlayerCallBack playerCallBack) {
		mVideoPlayerBase = videoPlayerBase;
		mPlayerCallBack = playerCallBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so reusing the player view after the fragment's view is
		// rebuilt needs it removed from the old container, or adding it would throw.
		if (mVideoPlayerBase.mVRoot.getParent() != null) {
			((ViewGroup) mVideoPlayerBase.mVRoot.getParent()).removeView(mVideoPlayerBase.mVRoot);
		}
		return mVideoPlayerBase.mVRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 视图已加入容器，按当前模式设置大小
		if (mVideoPlayerBase.isFullScreen()) {
			mVideoPlayerBase.enterFullScreen();
		} else {
			mVideoPlayerBase.exitFullScreen();
		}
		if (mPlayerCallBack != null) {
			mPlayerCallBack.topCreated();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mVideoPlayerBase.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mVideoPlayerBase.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mVideoPlayerBase.onDestroy();
	}
}
