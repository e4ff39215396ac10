/*
 * Paints the text twice each frame: first the text layout in stroke style with the outline colour
 * and width, then the normal TextView pass fills the text on top of it.
 */
package com.telnozo.starfactory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is outlined in a stroke colour.
 */
public class StrokeTextView extends TextView {
	private int mStrokeColor = 0xff000000;
	private float mStrokeWidth;

	public StrokeTextView(Context context) {
		this(context, null);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default outline is 2dp, turned into pixels by the screen density.
		mStrokeWidth = 2 * getResources().getDisplayMetrics().density;
	}

	public void setStrokeColor(int color) {
		mStrokeColor = color;
		invalidate();
	}

	public void setStrokeWidthDp(float dp) {
		mStrokeWidth = dp * getResources().getDisplayMetrics().density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout != null && mStrokeWidth > 0) {
			TextPaint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(mStrokeWidth);
			paint.setColor(mStrokeColor);
			canvas.save();
			// Uses the same padding offsets as TextView's own layout drawing, so the outline lines
			// up with the filled text.
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
			layout.draw(canvas);
			canvas.restore();
			// The paint is shared with super.onDraw, so its fill style and zero stroke width are
			// put back before the normal pass.
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
		}
		super.onDraw(canvas);
	}
}
