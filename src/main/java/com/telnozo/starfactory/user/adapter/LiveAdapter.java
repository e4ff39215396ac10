/*
 * Binds LiveModel items to recycled rows for picking a place. The list given to the constructor is
 * loaded through addBottom.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.user.model.LiveModel;

import java.util.List;

/**
 * One row per place (province, city or zone) of the address picker, showing its name.
 */
public class LiveAdapter extends MyBaseAdapter<LiveModel> {

	public LiveAdapter(List<LiveModel> list, Context mContext) {
		super(mContext);
		addBottom(list, true);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_live_place, null);
		}
		// The name is read from each model's data object, which must not be null.
		setText((TextView) convertView.findViewById(R.id.tv_live_name), list.get(position).data.name);
		return convertView;
	}
}
