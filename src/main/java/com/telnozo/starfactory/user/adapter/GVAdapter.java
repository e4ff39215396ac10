/*
 * Binds a list of picture records to grid cells, each showing an image loaded through the shared
 * ImageLoader and a checkbox whose state is written back onto the record itself. The public isEdit
 * flag decides whether the checkbox area is shown. setEdit only stores the flag, so visible cells
 * change on their next redraw. getDeletePicInfos scans the same list the cells write into, so it
 * returns whatever the user ticked, in list order.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.user.model.UserAllpicModel.PicInfo;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GVAdapter extends BaseAdapter {
	private List<PicInfo> mData;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	public boolean isEdit=false;
	/**
	 * Returns null when no list was given, otherwise a new list, empty if nothing is ticked,
	 * holding each record whose isChecked is set; for five records with the second and fourth
	 * checked it returns those two.
	 */
	public  List<PicInfo> getDeletePicInfos(){
		if(mData==null){
			return null;
		}else{
			List<PicInfo> infos=new ArrayList<PicInfo>();
			for (int i = 0; i < mData.size(); i++) {
				if(mData.get(i).isChecked){
					 infos.add(mData.get(i));
				}
				
			}
			return infos;
		}
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * pData is kept by reference, so checkbox changes made in cells land in the caller's list as
	 * well.
	 */
	public GVAdapter(Context pContext, List<PicInfo> pData,boolean isEdit) {
		this.mContext = pContext;
		this.mData = pData;
		this.mLayoutInflater=LayoutInflater.from(mContext);
		this.isEdit=isEdit;
	}

	@Override
	public int getCount() {
		return mData.size();

	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled cell carries its holder in the tag, so findViewById runs only once per
		// inflated cell.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_gv_item,null);
			viewHolder = new ViewHolder();
			viewHolder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
			viewHolder.ly_check = (LinearLayout) convertView.findViewById(R.id.ly_check);
			viewHolder.checkBox1 = (CheckBox) convertView.findViewById(R.id.ck_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final PicInfo itemEntity = (PicInfo) getItem(position);
		ImageLoader.getInstance().displayImage(itemEntity.imgpath, viewHolder.img_pic, Options.getListOption());
		//为了监听checkbox的状态
		viewHolder.checkBox1.setOnCheckedChangeListener(null);
		// setChecked runs while no listener is attached, so restoring a recycled checkbox to this
		// record's state cannot fire the previous record's listener and overwrite its isChecked.
		viewHolder.checkBox1.setChecked(itemEntity.isChecked);
		viewHolder.checkBox1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Writes to the captured record rather than to a position, so the right record is
				// updated even after the cell is reused.
				itemEntity.isChecked = isChecked;
				notifyDataSetChanged();//刷新checkbutton选中状态

			}
		});

		// Visibility is set on every bind, because a recycled cell may still show the state of the
		// last mode it was drawn in.
		if(isEdit){
			viewHolder.ly_check.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ly_check.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView img_pic;
		LinearLayout ly_check;
		CheckBox checkBox1;
	}
}
