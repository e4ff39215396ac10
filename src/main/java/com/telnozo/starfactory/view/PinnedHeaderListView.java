/*
 * Draws a separate header view over the list after its rows. Each layout measures the header and
 * places it by the adapter's state for the first visible row. controlPinnedHeader sets its offset,
 * alpha and mHeaderVisible, and dispatchDraw reads that flag. Only an adapter implementing
 * PinnedHeaderAdapter drives the header; otherwise it never shows.
 */
package com.telnozo.starfactory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps a section header pinned over its top; the next section's first row pushes
 * it up. The adapter says per row whether the header is hidden (0), shown (1) or pushed up (2).
 */
public class PinnedHeaderListView extends ListView {
	/**
	 * Null when the adapter does not implement PinnedHeaderAdapter, which makes
	 * controlPinnedHeader do nothing.
	 */
	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * Written only by controlPinnedHeader and read by dispatchDraw to decide whether to draw the
	 * header.
	 */
	private boolean mHeaderVisible;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeader(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The width is the list's exactly and the height unspecified, so the header keeps its
			// natural height.
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			// The header is repositioned after each layout, so it matches the rows just placed.
			controlPinnedHeader(getFirstVisiblePosition());
		}
	}

	/**
	 * Also public so it can be called outside layout; it needs both a header and a pinning
	 * adapter.
	 */
	public void controlPinnedHeader(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int height = mHeaderView.getMeasuredHeight();
		int top = 0;
		int alpha = 255;
		switch (mAdapter.getPinnedHeaderState(position)) {
		case 1:
			break;
		case 2:
			View first = getChildAt(0);
			// Example: header height 40 and first row bottom 30 give top -10 and alpha 255*30/40 =
			// 191. A bottom of 40 or more leaves the header in place.
			if (first != null && first.getBottom() < height) {
				top = first.getBottom() - height;
				alpha = 255 * (height + top) / height;
			}
			break;
		// Any state other than 1 or 2 hides the header without configuring it.
		default:
			mHeaderVisible = false;
			return;
		}
		mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
		// The header is laid out again only when its top actually moved.
		if (mHeaderView.getTop() != top) {
			mHeaderView.layout(0, top, mHeaderView.getMeasuredWidth(), top + height);
		}
		mHeaderVisible = true;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the children, so the header sits on top of the rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/**
	 * The list's adapter implements this to give a state per position and to fill the header view
	 * with the given alpha.
	 */
	public interface PinnedHeaderAdapter {
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}
}
