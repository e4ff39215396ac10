/*
 * Binds a list of capital entries to list rows, each showing an image, attention count, name, unit
 * price, issued amount, achievement rate and a status label. The constructor takes the first page.
 * setData replaces the rows and setMoreData appends a further page. Both ignore null or empty
 * input, so the current rows stay on screen. getView recycles row views through a tag holder, then
 * renderFaxingQView fills the holder's views and sets a tap handler that opens the entry's web
 * detail through JumpMethod.
 */
package com.telnozo.starfactory.chip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;
import com.telnozo.starfactory.view.HoloCircularProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 自定义Adapter
 * 
 *
 */
public class CaptalListAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater inflater;
	/**
	 * May be null until data arrives; getCount reports zero in that case.
	 */
	List<CapitalEntry.Entry> entries;

	public CaptalListAdapter(Context context, CapitalEntry showEntry) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		if (showEntry == null) {
			entries = null;
		} else {
			// The adapter keeps the list object it is given, so later appends go into that same
			// list.
			entries = showEntry.list;
		}
	}

	public void setMoreData(CapitalEntry showEntry) {
		if (showEntry != null && showEntry.list != null && showEntry.list.size() > 0) {
			if (entries == null) {
				entries = showEntry.list;
			} else {
				// addAll grows the list held from an earlier CapitalEntry rather than a separate
				// copy.
				entries.addAll(showEntry.list);
			}
			notifyDataSetChanged();

		}
	}

	public void setData(CapitalEntry showEntry) {
		// An empty or null page is ignored, so this method cannot clear the list.
		if (showEntry != null && showEntry.list != null && showEntry.list.size() > 0) {
			entries = showEntry.list;
			notifyDataSetChanged();

		}
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Safe to index only because the list calls getView for positions below getCount.
		final CapitalEntry.Entry entry = entries.get(position);
	 	FaxingQHolder holder = null;
		// Views are looked up once per inflated row and cached in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ziben_list, null);
			holder = new FaxingQHolder();
			holder.tv_attension = (TextView) convertView.findViewById(R.id.tv_attension);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_unit_price = (TextView) convertView.findViewById(R.id.tv_unit_price);
			holder.tv_publish_number = (TextView) convertView.findViewById(R.id.tv_publish_number);
			holder.tv_achieve_rate = (TextView) convertView.findViewById(R.id.tv_achieve_rate);
			holder.iv_attension = (ImageView) convertView.findViewById(R.id.iv_attension);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.rl_item=(RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.hd_progress = (HoloCircularProgressBar) convertView.findViewById(R.id.hd_progress);
			holder.tv_statu= (TextView) convertView.findViewById(R.id.tv_statu);
			convertView.setTag(holder);
		} else {
			holder = (FaxingQHolder) convertView.getTag();
		}
		renderFaxingQView(entry, holder);
		return convertView;
	}

	private void renderFaxingQView(final CapitalEntry.Entry entry, FaxingQHolder holder) {
		ImageLoader.getInstance().displayImage(entry.ac_img, holder.iv_icon, Options.getListOption());
		holder.tv_attension.setText(String.valueOf(entry.ac_attencount));
		holder.tv_title.setText(entry.ac_name);
		holder.tv_unit_price.setText(String.valueOf(entry.ac_price));
		holder.tv_publish_number.setText(String.valueOf(entry.ac_num));
		try {
			// The rate is has_num over num; with ac_has_num 30 and ac_num 120 the progress bar
			// gets 0.25, and the text comes from TextUtils.getPercentFloat with the same two
			// values.
			float achieve_rate = Float.parseFloat(String.valueOf(entry.ac_has_num)) / Float.parseFloat(String.valueOf(entry.ac_num));
			holder.tv_achieve_rate.setText(TextUtils.getPercentFloat(Float.parseFloat(String.valueOf(entry.ac_has_num)), Float.parseFloat(String.valueOf(entry.ac_num))));
			holder.hd_progress.setProgress(achieve_rate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listener is set again on every bind, so a recycled row opens the entry it currently
		// shows.
		holder.rl_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpMethod.jumpToCapitalWebDetail1(mContext,entry.url,entry.ac_name,String.valueOf(entry.ac_id));

			}
		});
		// Status 0 and 1 have their own label and background; any other value uses the third label
		// and background.
		switch (entry.ac_status) {
		case 0:
			holder.tv_statu.setText(mContext.getString(R.string.st_hmm_text40));//交易期
			holder.tv_statu.setBackgroundResource(R.drawable.shape_zhuzi_list_statu_jiaoyiqi);
			break;
		case 1:
			holder.tv_statu.setText(mContext.getString(R.string.st_hmm_text41));///发行期
			holder.tv_statu.setBackgroundResource(R.drawable.shape_zhuzi_list_statu_faxingqi);
			break;

		default:
			holder.tv_statu.setText(mContext.getString(R.string.st_hmm_text42));//停牌期
			holder.tv_statu.setBackgroundResource(R.drawable.shape_zhuzi_list_statu_tingpaiqi);
			break;
		}
	}

	/**
	 * Caches the row's child views so each bind only updates their contents.
	 */
	static class FaxingQHolder {

		TextView tv_attension;// 关注人数
		TextView tv_title;// 标题
		TextView tv_unit_price;// 单价
		TextView tv_publish_number;// 发行量
		TextView tv_achieve_rate;// 达成率
		TextView tv_statu;// 状态
		ImageView iv_attension;// 关注icon
		ImageView iv_icon;// item icon
		HoloCircularProgressBar hd_progress;
		RelativeLayout rl_item;

	}

}
