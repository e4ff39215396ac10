/*
 * Inflates the layout as the popup content and keeps the anchor, the gravity and the requested
 * size. Every show recomputes the anchor's screen rectangle, resolves MATCH_PARENT and
 * WRAP_CONTENT sizes against it, and places the popup with Gravity.apply. It then either moves an
 * open popup or opens a closed one.
 */
package com.base.player.base;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 浮在 showParent 之上的控制窗口：按构造时的 gravity 放在 showParent 在屏幕上的区域内，
 * MATCH_PARENT 取 showParent 的宽/高。
 */
public class PlayerCtrlPopWnd extends PopupWindow {
	protected View mVShowParent = null;
	private int mGravity = Gravity.NO_GRAVITY;
	private int mWidth = 0;
	private int mHeight = 0;

	@SuppressLint("InflateParams")
	public PlayerCtrlPopWnd(View showParent, int layoutId, int animStyleId, int gravity, int width, int height) {
		super(LayoutInflater.from(showParent.getContext()).inflate(layoutId, null), width, height);
		mVShowParent = showParent;
		mGravity = gravity;
		mWidth = width;
		mHeight = height;
		// 0 即无动画
		setAnimationStyle(animStyleId);
	}

	public synchronized void show() {
		showInParent(mGravity);
	}

	/**
	 * gravity 为 Gravity.NO_GRAVITY 时用构造时的 gravity
	 */
	public void showAtLocation(View parent, int gravity) {
		// The given view stays the anchor for later show calls too.
		mVShowParent = parent;
		showInParent(gravity == Gravity.NO_GRAVITY ? mGravity : gravity);
	}

	private void showInParent(int gravity) {
		int[] location = new int[2];
		mVShowParent.getLocationOnScreen(location);
		Rect frame = new Rect(location[0], location[1], location[0] + mVShowParent.getWidth(), location[1]
				+ mVShowParent.getHeight());
		int w = mWidth == LayoutParams.MATCH_PARENT ? frame.width() : mWidth;
		int h = mHeight == LayoutParams.MATCH_PARENT ? frame.height() : mHeight;
		// Wrap sizes come from measuring the content with the anchor's size as the upper bound.
		if (w == LayoutParams.WRAP_CONTENT || h == LayoutParams.WRAP_CONTENT) {
			getContentView().measure(View.MeasureSpec.makeMeasureSpec(frame.width(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(frame.height(), View.MeasureSpec.AT_MOST));
			if (w == LayoutParams.WRAP_CONTENT) {
				w = getContentView().getMeasuredWidth();
			}
			if (h == LayoutParams.WRAP_CONTENT) {
				h = getContentView().getMeasuredHeight();
			}
		}
		Rect out = new Rect();
		// For example, an anchor at (0, 100) sized 1080x600 and a 400x200 popup with CENTER give
		// left 340 and top 300.
		Gravity.apply(gravity, w, h, frame, out);
		// An open popup is moved and resized in place. Otherwise the size is set first so that
		// showAtLocation opens it at that size.
		if (isShowing()) {
			update(out.left, out.top, w, h);
		} else {
			setWidth(w);
			setHeight(h);
			showAtLocation(mVShowParent, Gravity.NO_GRAVITY, out.left, out.top);
		}
	}
}
