/*
 * Adapter base whose subclasses supply only getMyView. The adapter owns its list, and each change
 * to the list calls notifyDataSetChanged so the view refreshes. The text and image helpers let
 * subclasses bind null strings and URLs through the shared ImageLoader options.
 */
package com.telnozo.starfactory.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.starfactory.utils.Options;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: holds its own list, pages with addBottom, and binds texts and images.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected List<T> list = new ArrayList<T>();
	protected LayoutInflater inflater;

	public MyBaseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public abstract View getMyView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getMyView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids are not stable across inserts or removals.
		return position;
	}

	/**
	 * Appends data to the list, or replaces the list with it when isClearOld is true.
	 */
	public void addBottom(List<T> data, boolean isClearOld) {
		// Passing null data with isClearOld true empties the list; passing null with false changes
		// nothing but still notifies the view.
		if (isClearOld)
			list.clear();
		if (data != null)
			list.addAll(data);
		notifyDataSetChanged();
	}

	public void removeItem(int location) {
		// A location outside 0..getCount()-1 throws IndexOutOfBoundsException from the list.
		list.remove(location);
		notifyDataSetChanged();
	}

	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	protected void setText(TextView tv, String text) {
		// Null becomes an empty string, so a recycled row never keeps the text of the row it was
		// before.
		tv.setText(text == null ? "" : text);
	}

	protected void setHeaderImageURI(ImageView iv, String url) {
		ImageLoader.getInstance().displayImage(url, iv, Options.getChartHeaderOptions());
	}

	protected void setImageURI(ImageView iv, String url) {
		ImageLoader.getInstance().displayImage(url, iv, Options.getListOption());
	}
}
