/*
 * Draws a centred row of page dots plus one highlight dot. The setters store the count, the page
 * and the scroll fraction, then redraw, and onDraw places the highlight at the page index plus the
 * fraction.
 */
package com.base.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots; the filled dot follows the current page and slides by the scroll fraction.
 */
public class CircleIndicator extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCount;
	private int mCurIndex;
	private float mPercent;

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		mCount = count;
		invalidate();
	}

	public void setCurIndex(int index) {
		mCurIndex = index;
		mPercent = 0;
		invalidate();
	}

	public void setPercent(float percent) {
		mPercent = percent;
		invalidate();
	}

	public void setCurIndexAndPercent(float percent, int index) {
		mCurIndex = index;
		mPercent = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a count is set.
		if (mCount == 0) {
			return;
		}
		// Radius is 3dp and dot centres are 4 radii apart: density 2, width 200 and five dots give
		// radius 6, gap 24 and left (200 - 96) / 2 = 52.
		float radius = 3 * getResources().getDisplayMetrics().density;
		float gap = radius * 4;
		float left = (getWidth() - gap * (mCount - 1)) / 2f;
		float cy = getHeight() / 2f;
		mPaint.setColor(0xffcccccc);
		for (int i = 0; i < mCount; i++) {
			canvas.drawCircle(left + gap * i, cy, radius, mPaint);
		}
		mPaint.setColor(0xff888888);
		// Index 1 with percent 0.5 puts the highlight at 52 + 24 * 1.5 = 88, midway between the
		// second and third dots.
		canvas.drawCircle(left + gap * (mCurIndex + mPercent), cy, radius, mPaint);
	}
}
