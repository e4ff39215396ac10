package com.telnozo.starfactory.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * The support library's divider, drawn in a plain colour of a set thickness.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
	private final GradientDrawable mDivider = new GradientDrawable();

	public DividerItemDecoration(Context context, int orientation) {
		super(context, orientation);
		mDivider.setSize(1, 1);
		setDrawable(mDivider);
	}

	public void setDividerHeight(int height) {
		mDivider.setSize(height, height);
		setDrawable(mDivider);
	}

	public void setDividerColor(int color) {
		mDivider.setColor(color);
	}
}
