/*
 * Wraps the screen in a SwipeBackLayout that is created lazily on first use. It is attached in
 * onPostCreate, which runs after onCreate, so the content view set by a subclass is already there
 * to wrap.
 */
package com.telnozo.starfactory.base;

import android.os.Bundle;

import com.telnozo.starfactory.view.swipe.util.SwipeBackLayout;

/**
 * Screen that closes when swiped from its left edge.
 */
public class SwipeBackActivityBase extends ActivityBase implements com.telnozo.starfactory.view.swipe.SwipeBackActivityBase {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getSwipeBackLayout().attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		// Lazy creation means setSwipeBackEnable works even when called from a subclass's
		// onCreate, before onPostCreate attaches the layout.
		if (mSwipeBackLayout == null) {
			mSwipeBackLayout = new SwipeBackLayout(this);
		}
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		getSwipeBackLayout().scrollToFinishActivity();
	}
}
