/*
 * Passes each scroll change to one optional listener and answers the Pullable checks from the
 * scroll offset, so a pull-to-refresh parent can tell whether the content sits at its top or
 * bottom edge.
 */
package com.telnozo.starfactory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling and whether it is at its top or bottom.
 */
public class PullableScrollView extends ScrollView implements Pullable {
	private OnScrollChangedListener mListener;

	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// With no child there is nothing to scroll, so pulling up is allowed. Otherwise the bottom
		// is reached when scrollY covers the child's height minus the view's height, e.g. 1500 -
		// 800 = 700.
		return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}
}
