/*
 * Hosts the activity's content view and lets a ViewDragHelper drag it sideways. attachToActivity
 * must run first, because the drag callback and the finish paths use the activity and content view
 * it stores. While the gesture is enabled, touch events go to the helper, and computeScroll keeps
 * the settle animation running frame by frame.
 */
package com.telnozo.starfactory.view.swipe.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content; dragging it from the left edge past a third of the width (or
 * scrollToFinishActivity) slides it out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

	private final ViewDragHelper mDragHelper;
	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Moves the decor's first child under this layout and puts this layout in its place, so
		// the whole content becomes the draggable child.
		mContentView = decor.getChildAt(0);
		decor.removeView(mContentView);
		addView(mContentView);
		decor.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	public void scrollToFinishActivity() {
		// With no content view, no laid-out width, or a slide the helper refuses, the activity
		// simply finishes at once.
		if (mContentView == null || getWidth() == 0
				|| !mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0)) {
			mActivity.finish();
			return;
		}
		ViewCompat.postInvalidateOnAnimation(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mEnable && mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return super.onTouchEvent(event);
		}
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// A drag is captured only on the content view, and only when the pointer started on
			// the left edge.
			return mEnable && child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the content between its resting place and fully off the right edge.
			return Math.max(0, Math.min(left, getWidth()));
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// A rightward fling, or a release past a third of the width, settles off screen;
			// anything else settles back to 0. E.g. with width 900, a release at 350 is past 300,
			// so it slides to 900.
			int left = xvel > 0 || releasedChild.getLeft() > getWidth() / 3 ? getWidth() : 0;
			mDragHelper.settleCapturedViewAt(left, 0);
			ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Finishes once the content reaches the right edge. The isFinishing check stops
			// repeated finish calls as later frames land there too.
			if (left > 0 && left >= getWidth() && !mActivity.isFinishing()) {
				mActivity.finish();
			}
		}
	}
}
