/*
 * Builds TextView rows on demand for a fixed integer range, where index 0 maps to minValue.
 * Changing the label or colour notifies the registered observers, so an attached wheel redraws
 * with the new look.
 */
package com.telnozo.starfactory.view.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel rows for the numbers minValue..maxValue, each written with format and followed by label.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private final DataSetObservable mObservable = new DataSetObservable();
	private final Context mContext;
	private final int mMinValue;
	private final int mMaxValue;
	private final String mFormat;
	private String mLabel = "";
	private int mTextColor = 0xff333333;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		mContext = context;
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = format;
	}

	public void setLabel(String label) {
		mLabel = label == null ? "" : label;
		// Existing row views only pick up the new label when the adapter is asked for them again,
		// which the notified observers trigger.
		mObservable.notifyChanged();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		mObservable.notifyChanged();
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: 1..12 gives 12 rows. A maxValue below minValue makes the count
		// zero or negative.
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public View getItem(int index, View cacheView, ViewGroup parent) {
		// Reuses the cache view only when it is a TextView; otherwise a new one is made.
		TextView view = cacheView instanceof TextView ? (TextView) cacheView : new TextView(mContext);
		int value = mMinValue + index;
		// With no format the plain number is used. E.g. format "%02d" and label "min" turn index 4
		// with minValue 1 into "05min".
		view.setText((mFormat == null ? Integer.toString(value) : String.format(mFormat, value)) + mLabel);
		view.setTextColor(mTextColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setGravity(Gravity.CENTER);
		// 8dp of top and bottom padding, converted to pixels by the screen density.
		int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		return view;
	}

	@Override
	public View getEmptyItem(View cacheView, ViewGroup parent) {
		// No blank filler rows are offered.
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
