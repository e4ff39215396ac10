/*
 * Feeds an AdapterView with leaderboard rows, one row per inner list of RankModel entries in the
 * outer list given to the constructor. getView inflates a row, caches its child views in a
 * ViewHolder, then walks the inner list. Each entry's type picks the row's header image and the
 * icon for its slot, and the entries at indexes 0, 1 and 2 fill the first, second and third name,
 * count and icon views. Entries past index 2 are ignored, and every position is reported as
 * disabled.
 */
package com.telnozo.starfactory.leaderboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.starfactory.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class RankAdapter extends BaseAdapter{

	private Context context;
	private List<RankModel> ZCMZmodel;
	/**
	 * Outer list is stored by reference, one element per row, so changes to it appear after
	 * notifyDataSetChanged; a null list makes getCount throw.
	 */
	private List<List<RankModel>> mlist;
	
	private static final int RANK_FIRST = 0;
	private static final int RANK_SECOND = 1;
	private static final int RANK_THIRD = 2;
	
	/**
	 * Values matched against RankModel.type in getView; each selects its own header drawable, and
	 * ZCRQ and ZZRQ also switch the slot icon to ic_wei_paihangbangxingxing while the other four
	 * use ic_paihangbang_xingbi.
	 */
	private static final int FINAL_ZCMZ = 0;
	private static final int FINAL_ZCRQ = 1;
	private static final int FINAL_ZZRQ = 2;
	private static final int FINAL_ZZBS = 3;
	private static final int FINAL_YHSY = 4;
	private static final int FINAL_YHGX = 5;
	
	public RankAdapter(List<List<RankModel>> mlist,Context context){
		this.context = context;
		this.mlist = mlist;
	}
	@Override
	public int getCount() {
		// One row per inner list, so an empty inner list still counts as a row and is drawn with
		// the layout's default content.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole inner list for the row, not a single RankModel.
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an entry when the outer list is
		// reordered.
		return position;
	}
	@Override
	public boolean areAllItemsEnabled(){
		// Together with isEnabled returning false for every position, this makes the list treat no
		// row as selectable, so item click listeners on the list get no row clicks.
		return false;
	}
	
	@Override
	public boolean isEnabled(int postion){
		return false;
	}
    @SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankModel zczzmodel = new RankModel();
		List<RankModel> modelList = new ArrayList<RankModel>();
		
		ViewHolder viewHolder = null;
			// a fresh row is always inflated; recycled views are not reused
			if (true) {
				// Inflated with a null parent, so the root's XML layout params are not applied and
				// the list supplies default ones.
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_rank_list_item, null);
				
				viewHolder = new ViewHolder();
				
				viewHolder.tv_rank_rank1 = (TextView) convertView.findViewById(R.id.tv_rank_rank1);
				viewHolder.tv_rank_rank2 = (TextView) convertView.findViewById(R.id.tv_rank_rank2);
				viewHolder.tv_rank_rank3 = (TextView) convertView.findViewById(R.id.tv_rank_rank3);
				
				viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
				
				viewHolder.img_rank_pic = (ImageView) convertView.findViewById(R.id.img_rank_pic);
				
				viewHolder.imageView1= (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.imageView2= (ImageView) convertView.findViewById(R.id.imageView2);
				viewHolder.imageView3= (ImageView) convertView.findViewById(R.id.imageView3);
                
				// The tag carries the holder so a view handed back could recover its children
				// without repeating findViewById.
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			//////////////////列表样式////////////////////////
	
			List<RankModel> models = mlist.get(position);
			// The index in the inner list decides the slot: for models [A, B] both of type
			// FINAL_ZCRQ, A fills slot 1, B fills slot 2, and slot 3 keeps the layout's default
			// text and icon.
			for (int i1 = 0; i1 < models.size(); i1++) {
				RankModel model = models.get(i1);
				// Each matched entry overwrites the header image, so in a row with mixed types the
				// last matched entry's type decides it; an entry of unknown type changes neither
				// header nor slot.
				switch (model.type) {
				case FINAL_ZCMZ:
					viewHolder.img_rank_pic.setBackgroundResource(R.drawable.ic_zhongchoumuzibang);
					if (i1==0) {
						viewHolder.imageView1.setBackgroundResource(R.drawable.ic_paihangbang_xingbi);
						viewHolder.tv_rank_rank1.setText(model.name);
						// The count becomes text through StringBuilder.append, which gives its
						// String.valueOf form, e.g. 1200 shows as "1200".
						viewHolder.textView1.setText(new StringBuilder().append(model.count).toString());
					}else if (i1==1) {
						viewHolder.imageView2.setBackgroundResource(R.drawable.ic_paihangbang_xingbi);
						viewHolder.tv_rank_rank2.setText(model.name);
						viewHolder.textView2.setText(new StringBuilder().append(model.count).toString());
					}else if (i1==2) {
						viewHolder.imageView3.setBackgroundResource(R.drawable.ic_paihangbang_xingbi);
						viewHolder.tv_rank_rank3.setText(model.name);
						viewHolder.textView3.setText(new StringBuilder().append(model.count).toString());
					}
					break;
				case FINAL_ZCRQ:
					viewHolder.img_rank_pic.setBackgroundResource(R.drawable.ic_renqibang);
					if (i1==0) {
						viewHolder.imageView1.setBackgroundResource(R.drawable.ic_wei_paihangbangxingxing);
						viewHolder.tv_rank_rank1.setText(model.name);
						viewHolder.textView1.setText(new StringBuilder().append(model.count).toString());
					}else if (i1==1) {
						viewHolder.imageView2.setBackgroundResource(R.drawable.ic_wei_paihangbangxingxing);
						viewHolder.tv_rank_rank2.setText(model.name);
						viewHolder.textView2.setText(new StringBuilder().append(model.count).toString());
					}else if (i1==2) {
						viewHolder.imageView3.setBackgroundResource(R.drawable.ic_wei_paihangbangxingxing);
						viewHolder.tv_rank_rank3.setText(model.name);
						viewHolder.textView3.setText(new StringBuilder().append(model.count).toString());
					}
					break;
				case FINAL_ZZBS:
					viewHolder.img_rank_pic.setBackgroundResource(R.drawable.ic_zhuzibiaoshengbang);
					if (i1==0) {
						viewHolder.imageView1.setBackgroundResource(R.drawable.ic_paihangbang_xingbi);
						viewHolder.tv_rank_rank1.setText(model.name);
						viewHolder.textView1.setText(new StringBuilder().append(model.count).toString());
					}else if (i1==1) {
						viewHolder.imageView2.setBackgroundResource(R.drawable.ic_paihangbang_xingbi);
						viewHolder.tv_rank_rank2.setText(model.name);
						viewHolder.textView2.setText(new StringBuilder().append(model.count).toString());
					}else if (i1==2) {
						viewHolder.imageView3.setBackgroundResource(R.drawable.ic_paihangbang_xingbi);
						viewHolder.tv_rank_rank3.setText(model.name);
						viewHolder.textView3.setText(new StringBuilder().append(model.count).toString());
					}
					break;
				case FINAL_ZZRQ:
					viewHolder.img_rank_pic.setBackgroundResource(R.drawable.ic_zhuzirenqibang);
					if (i1==0) {
						viewHolder.imageView1.setBackgroundResource(R.drawable.ic_wei_paihangbangxingxing);
						viewHolder.tv_rank_rank1.setText(model.name);
						viewHolder.textView1.setText(new StringBuilder().append(model.count).toString());
					}else if (i1==1) {
						viewHolder.imageView2.setBackgroundResource(R.drawable.ic_wei_paihangbangxingxing);
						viewHolder.tv_rank_rank2.setText(model.name);
						viewHolder.textView2.setText(new StringBuilder().append(model.count).toString());
					}else if (i1==2) {
						viewHolder.imageView3.setBackgroundResource(R.drawable.ic_wei_paihangbangxingxing);
						viewHolder.tv_rank_rank3.setText(model.name);
						viewHolder.textView3.setText(new StringBuilder().append(model.count).toString());
					}
					break;
				case FINAL_YHGX:
					viewHolder.img_rank_pic.setBackgroundResource(R.drawable.ic_yonghugongxianbagn);
					if (i1==0) {
						viewHolder.imageView1.setBackgroundResource(R.drawable.ic_paihangbang_xingbi);
						viewHolder.tv_rank_rank1.setText(model.name);
						viewHolder.textView1.setText(new StringBuilder().append(model.count).toString());
					}else if (i1==1) {
						viewHolder.imageView2.setBackgroundResource(R.drawable.ic_paihangbang_xingbi);
						viewHolder.tv_rank_rank2.setText(model.name);
						viewHolder.textView2.setText(new StringBuilder().append(model.count).toString());
					}else if (i1==2) {
						viewHolder.imageView3.setBackgroundResource(R.drawable.ic_paihangbang_xingbi);
						viewHolder.tv_rank_rank3.setText(model.name);
						viewHolder.textView3.setText(new StringBuilder().append(model.count).toString());
					}
					break;
				case FINAL_YHSY:
					viewHolder.img_rank_pic.setBackgroundResource(R.drawable.ic_yonghushouyibang);
					if (i1==0) {
						viewHolder.imageView1.setBackgroundResource(R.drawable.ic_paihangbang_xingbi);
						viewHolder.tv_rank_rank1.setText(model.name);
						viewHolder.textView1.setText(new StringBuilder().append(model.count).toString());
					}else if (i1==1) {
						viewHolder.imageView2.setBackgroundResource(R.drawable.ic_paihangbang_xingbi);
						viewHolder.tv_rank_rank2.setText(model.name);
						viewHolder.textView2.setText(new StringBuilder().append(model.count).toString());
					}else if (i1==2) {
						viewHolder.imageView3.setBackgroundResource(R.drawable.ic_paihangbang_xingbi);
						viewHolder.tv_rank_rank3.setText(model.name);
						viewHolder.textView3.setText(new StringBuilder().append(model.count).toString());
					}
					break;
				default:
					break;
				}
			}

		return convertView;
	}	
    /**
     * Caches the ten child views of layout_rank_list_item: the header image plus three icon, name
     * and count views, where suffix 1, 2 or 3 matches slot 1, 2 or 3.
     */
    class ViewHolder {
		public ImageView imageView1;
		public ImageView imageView2;
		public ImageView imageView3;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView tv_rank_rank1;
		public TextView tv_rank_rank2;
		public TextView tv_rank_rank3;
		public ImageView img_rank_pic;
	}
}
