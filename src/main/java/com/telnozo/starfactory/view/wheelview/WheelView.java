/*
 * Draws adapter rows itself instead of holding them as children: each row view comes from the
 * adapter, is measured and laid out by hand, then drawn onto the canvas at its slot. mCurrentItem
 * plus a pixel offset set where the rows sit. Touch moves add to the offset, scrollBy turns whole
 * rows of it into item changes, and release snaps the offset back to 0. The adapter's observer
 * re-measures and redraws when its data changes.
 */
package com.telnozo.starfactory.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telnozo.starfactory.view.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing visibleItems rows of its adapter around the current item, which sits
 * in the middle between two lines. Dragging moves the current item one row per row height; the
 * scrolling listeners hear when a drag starts and when it ends.
 */
public class WheelView extends View {
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final LinearLayout mItemsParent;
	private final Paint mLinePaint = new Paint();
	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private boolean mCyclic;
	private boolean mScrolling;
	private float mLastY;
	/**
	 * Pixel shift of the rows from their resting place. scrollBy keeps it within about half a row,
	 * and it is cleared on release.
	 */
	private float mOffset;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemsParent = new LinearLayout(context);
		mLinePaint.setColor(0xffcccccc);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
			// Keeps the current index inside a shorter new adapter, or at 0 when the new adapter
			// is empty.
			if (mCurrentItem >= mAdapter.getItemsCount()) {
				mCurrentItem = Math.max(0, mAdapter.getItemsCount() - 1);
			}
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (mCyclic) {
			// Wraps negative indexes too: with 10 rows, -3 % 10 is -3, plus 10 gives 7, and 7 % 10
			// stays 7.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		mCurrentItem = index;
		invalidate();
	}

	/**
	 * The view of an adapter row, or null for a row before the first or after the last one.
	 */
	private View getItemView(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (mCyclic) {
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return mAdapter.getItem(index, null, mItemsParent);
	}

	/**
	 * Rows are never added to a parent, so each one is measured at the wheel's exact width and
	 * laid out by hand before it can be drawn.
	 */
	private int measureItem(View item, int width) {
		item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		item.layout(0, 0, width, item.getMeasuredHeight());
		return item.getMeasuredHeight();
	}

	private int getItemHeight() {
		View item = getItemView(mCurrentItem);
		// The current row's height stands for every row. The width is kept at least 1 before the
		// wheel has been laid out.
		return item == null ? 0 : measureItem(item, Math.max(getWidth(), 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		View item = getItemView(mCurrentItem);
		if (item != null) {
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = item.getMeasuredWidth();
			}
			// The whole wheel is visibleItems rows tall, e.g. 5 rows of 40px give 200px;
			// resolveSize then fits that to the parent's spec.
			height = measureItem(item, width) * mVisibleItems;
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		if (itemHeight == 0) {
			return;
		}
		// Centres the current row vertically and shifts it by the drag offset. With height 200, a
		// row of 40 and an offset of 10, it starts at 90.
		float centerTop = (getHeight() - itemHeight) / 2f + mOffset;
		// One extra row on each side covers rows sliding in during a drag: 5 visible rows draw
		// indexes current-3 to current+3, which is 7 rows.
		int half = mVisibleItems / 2 + 1;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			View item = getItemView(i);
			if (item == null) {
				continue;
			}
			measureItem(item, getWidth());
			canvas.save();
			canvas.translate(0, centerTop + (i - mCurrentItem) * itemHeight);
			item.draw(canvas);
			canvas.restore();
		}
		// The divider lines mark the fixed middle slot and ignore the offset.
		float lineTop = (getHeight() - itemHeight) / 2f;
		canvas.drawLine(0, lineTop, getWidth(), lineTop, mLinePaint);
		canvas.drawLine(0, lineTop + itemHeight, getWidth(), lineTop + itemHeight, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null || mAdapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps a scrolling parent from taking over the gesture once it starts here.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollBy(event.getY() - mLastY);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release drops any partial offset, so the wheel rests exactly on the current row.
			// Listeners hear the end only if a move had started a scroll.
			mOffset = 0;
			invalidate();
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the rows by dy pixels; each half row crossed makes the next row current. Outside a
	 * cyclic wheel the first and last rows stop in the middle.
	 */
	private void scrollBy(float dy) {
		int itemHeight = getItemHeight();
		if (itemHeight == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		mOffset += dy;
		// Crossing half a row downward steps back one item. E.g. with a row of 40, an offset of 25
		// is over 20, so it becomes -15 and the item moves one back. A non-cyclic wheel stops at
		// item 0.
		while (mOffset > itemHeight / 2f && (mCyclic || mCurrentItem > 0)) {
			mOffset -= itemHeight;
			mCurrentItem = (mCurrentItem - 1 + count) % count;
		}
		while (mOffset < -itemHeight / 2f && (mCyclic || mCurrentItem < count - 1)) {
			mOffset += itemHeight;
			mCurrentItem = (mCurrentItem + 1) % count;
		}
		// At the ends of a non-cyclic list, the offset may not pull past the first or last row.
		if (!mCyclic) {
			if (mCurrentItem == 0) {
				mOffset = Math.min(mOffset, 0);
			}
			if (mCurrentItem == count - 1) {
				mOffset = Math.max(mOffset, 0);
			}
		}
		invalidate();
	}
}
