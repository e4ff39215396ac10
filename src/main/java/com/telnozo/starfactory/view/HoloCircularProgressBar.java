/*
 * Draws a grey full ring and, over it, a coloured arc for the progress. Both use the same 3 dp
 * stroke. setProgress clamps the value and triggers a redraw.
 */
package com.telnozo.starfactory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc, clockwise from the top, shows a progress from 0 to 1.
 */
public class HoloCircularProgressBar extends View {
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private float mProgress;

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke is 3 dp converted to pixels, so it is 4.5 px at density 1.5.
		float stroke = 3 * getResources().getDisplayMetrics().density;
		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setStrokeWidth(stroke);
		mBackgroundPaint.setColor(0xffdddddd);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(stroke);
		mProgressPaint.setColor(0xffff5a5f);
	}

	public void setProgress(float progress) {
		// Clamped to 0..1, so 1.4 draws a full ring and -0.2 draws none.
		mProgress = Math.max(0, Math.min(1, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = mProgressPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		// Inset by half the stroke so the stroke stays inside a square of the shorter side,
		// anchored at the top-left.
		mBounds.set(half, half, size - half, size - half);
		canvas.drawArc(mBounds, 0, 360, false, mBackgroundPaint);
		// -90 degrees starts the arc at twelve o'clock; progress 0.25 sweeps 90 degrees, to three
		// o'clock.
		canvas.drawArc(mBounds, -90, 360 * mProgress, false, mProgressPaint);
	}
}
