/*
 * Adapter for the share grid: each ShareModel is shown as its icon and platform name from
 * pop_share_item. A ShareHolder kept in the row tag lets recycled rows skip the view lookups.
 * SharePopWindow fills the adapter and maps a tapped position back to its model through
 * getShareBean.
 */
package com.telnozo.starfactory.umeng;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;

public class ShareAdapter extends MyBaseAdapter<ShareModel> {

	public ShareAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ShareHolder shareHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.pop_share_item, null);
			shareHolder = new ShareHolder(convertView);
			convertView.setTag(shareHolder);
		}else{
			shareHolder = (ShareHolder) convertView.getTag();
		}
		// Binding happens after the holder branch so reused rows are refreshed with this
		// position's model.
		ShareModel shareModel = list.get(position);		
		shareHolder.umeng_socialize_shareboard_image.setImageResource(shareModel.share_img);
		shareHolder.umeng_socialize_shareboard_pltform_name.setText(shareModel.share_name);
		return convertView;
	}
	
	/**
	 * Returns null only when no list is set; a position outside the list still throws from
	 * list.get.
	 */
	public ShareModel getShareBean(int position) {
		return list != null ? list.get(position) : null;
	}
	
	private class ShareHolder{
		private ImageView umeng_socialize_shareboard_image;
		private TextView umeng_socialize_shareboard_pltform_name;
		public ShareHolder(View convertView) {
			umeng_socialize_shareboard_image = (ImageView) convertView.findViewById(R.id.umeng_socialize_shareboard_image);
			umeng_socialize_shareboard_pltform_name = (TextView) convertView.findViewById(R.id.umeng_socialize_shareboard_pltform_name);
		}
	}
}
