/*
 * Feeds a list view in which each row shows two show entries side by side: row p takes entries 2p
 * and 2p+1, so the row count is half the entry count, rounded up. getView inflates or reuses a row
 * and caches its child views in an OnliveHolder tag. It then fills the left half through
 * renderLeftView and the right half through renderRightView, hiding the right half when the last
 * row has only one entry. Each half picks its title, status badge and click target from the
 * entry's status, where 1 means live and any other value means replay. setData replaces the
 * backing list, setMoreData appends to it, and both redraw the list.
 */
package com.telnozo.starfactory.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.ShowModelBCS.Model.Entry;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 秀场列表数据适配器
 */
public class ShowListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;

	/**
	 * Backing list, which may be null; getCount then reports 0 rows. The list passed in is held as
	 * is, so setMoreData's addAll writes into the caller's list.
	 */
	List<Entry> entries;

	public ShowListAdapter(Context context, List<Entry> getEntries) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.entries = getEntries;
	}

	/**
	 * Appends a further page of entries and creates the list first if it is null; null or empty
	 * input is ignored and causes no redraw.
	 */
	public void setMoreData(List<Entry> getEntries) {
		if (getEntries != null && getEntries.size() > 0) {
			if (this.entries == null) {
				this.entries = new ArrayList<Entry>();
			}
			this.entries.addAll(getEntries);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the list wholesale, null included, and redraws.
	 */
	public void setData(List<Entry> getEntries) {
		this.entries = getEntries;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count;
		if (entries == null) {
			count = 0;
		} else {
			// Two entries per row, rounded up: 5 entries give 5/2 = 2 plus 1 = 3 rows, and 4
			// entries give 2 rows.
			int num = entries.size();

			if (num % 2 == 0) {
				count = num / 2;
			} else {
				count = (num/2)+1;
			}

		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// No item or id lookup is offered; getView maps each row position to entry indices itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The left entry 2*position always exists because getCount rounds up; for example, row 2
		// of 5 entries reads index 4.
		Entry entry = entries.get(position*2);

		OnliveHolder onliveHolder;
		// No recycled row is available, so inflate one and look up its child views once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_view_onlive1,
					null);
			onliveHolder = new OnliveHolder();
			onliveHolder.tv_author = (TextView) convertView
					.findViewById(R.id.tv_author);
			onliveHolder.tv_online_number = (TextView) convertView
					.findViewById(R.id.tv_online_number);
			onliveHolder.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			onliveHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			onliveHolder.tv_author1 = (TextView) convertView
					.findViewById(R.id.tv_author1);
			onliveHolder.tv_online_number1 = (TextView) convertView
					.findViewById(R.id.tv_online_number1);
			onliveHolder.rl_item1 = (RelativeLayout) convertView
					.findViewById(R.id.rl_item1);
			onliveHolder.iv_icon1 = (ImageView) convertView
					.findViewById(R.id.iv_icon1);
			onliveHolder.tv_show_status=(TextView)convertView.findViewById(R.id.tv_show_status);
			onliveHolder.tv_show_status1=(TextView)convertView.findViewById(R.id.tv_show_status1);
			
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(onliveHolder);
		} else {
			onliveHolder = (OnliveHolder) convertView.getTag();
		}
		renderLeftView(entry, onliveHolder);

		// 右边view，肯能不存在
		
		if((position*2+1)>(entries.size()-1))
		{
			// The right index 2p+1 runs past the last index only on the final row of an odd count:
			// with 5 entries, row 2 checks 5 > 4 and hides the right cell. INVISIBLE keeps the
			// space the cell takes in the layout.
			onliveHolder.rl_item1.setVisibility(View.INVISIBLE);
		}else{
			// A recycled row may have had its right cell hidden earlier, so it must be shown again
			// before it is filled.
			onliveHolder.rl_item1.setVisibility(View.VISIBLE);
			Entry entry1 = entries.get(position*2+1);
			renderRightView(entry1, onliveHolder);
		}
		
		return convertView;
	}

	/**
	 * 渲染左边view
	 * 
	 * @param entry
	 * @param onliveHolder
	 */
	private void renderLeftView(final Entry entry, OnliveHolder onliveHolder) {
		// Loads the cover image, then shows the formatted watch count followed by "人".
		ImageLoader.getInstance().displayImage(entry.image, onliveHolder.iv_icon, Options.getShowNewListOption());
		//在线人数
		onliveHolder.tv_online_number.setText(TextUtils.getNumberFormat(entry.watchCount) + "人");

        // The listener is replaced on every bind, so a recycled row opens the entry it now shows:
        // live detail for status 1 and record detail otherwise.
        onliveHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	//如果直播
            	if(entry.status==1)
            	{
            		JumpMethod.jumpToUserLiveDetail(mContext, entry);
            	}else{
            		//如果是回放
            		JumpMethod.jumpToRecordDetail(mContext, entry);
            	}
            }
        });
        
        //如果直播中
    	if(entry.status==1)
    	{
    		// The live title is the room name; when that is null or empty, it falls back to the
    		// anchor name followed by "的直播间".
    		if(entry.roomName==null || "".equals(entry.roomName))
    		{
    			onliveHolder.tv_author.setText(entry.anchorName+"的直播间");
    		}else{
    			onliveHolder.tv_author.setText(entry.roomName);
    		}
			//status设置
			onliveHolder.tv_show_status.setText(mContext.getString(R.string.st_hmm_text4264));
			onliveHolder.tv_show_status.setBackgroundResource(R.drawable.shape_show_list_statu_live);
			// Text, background and colour are set in both branches so that a recycled row keeps no
			// badge from its earlier entry.
			onliveHolder.tv_show_status.setTextColor(mContext.getResources().getColor(R.color.white));
    	}else{
    		//如果是回放
    		if(android.text.TextUtils.isEmpty(entry.title))
    		{
    			// The replay title falls back to the anchor name followed by "的回放" when the title
    			// is null or empty.
    			onliveHolder.tv_author.setText(entry.anchorName+"的回放");
    		}else{
    			onliveHolder.tv_author.setText(entry.title);
    		}
			//status设置
			onliveHolder.tv_show_status.setText(mContext.getString(R.string.st_hmm_text4265));
			onliveHolder.tv_show_status.setBackgroundResource(R.drawable.shape_show_list_statu_live2);
			onliveHolder.tv_show_status.setTextColor(mContext.getResources().getColor(R.color.c_text_title2));
    	}

	}

	/**
	 * 渲染右边view
	 * @param entry1
	 * @param onliveHolder
	 */
	private void renderRightView(final Entry entry1, OnliveHolder onliveHolder) {
		// Same steps as renderLeftView, applied to the views with the "1" suffix that belong to
		// the right cell.
		ImageLoader.getInstance().displayImage(entry1.image, onliveHolder.iv_icon1, Options.getShowNewListOption());
		//在线人数
		onliveHolder.tv_online_number1.setText(TextUtils
				.getNumberFormat(entry1.watchCount) + "人");
		
		onliveHolder.rl_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果直播
            	if(entry1.status==1)
            	{
            		JumpMethod.jumpToUserLiveDetail(mContext, entry1);
            	}else{
            		//如果是回放
            		JumpMethod.jumpToRecordDetail(mContext, entry1);
            	}
			}
		});
		//如果直播中
    	if(entry1.status==1)
    	{
    		//title设置,先判空
    		if(entry1.roomName==null ||"".equals(entry1.roomName))
    		{
    			onliveHolder.tv_author1.setText(entry1.anchorName+"的直播间");
    		}else{
    			onliveHolder.tv_author1.setText(entry1.roomName);
    		}
			//status设置
    		onliveHolder.tv_show_status1.setText(mContext.getString(R.string.st_hmm_text4264));
    		onliveHolder.tv_show_status1.setBackgroundResource(R.drawable.shape_show_list_statu_live);
			onliveHolder.tv_show_status1.setTextColor(mContext.getResources().getColor(R.color.white));
    	}else{
    		//如果是回放
    		//title设置
    		if(android.text.TextUtils.isEmpty(entry1.title))
    		{
    			onliveHolder.tv_author1.setText(entry1.anchorName+"的回放");
    		}else{
    			onliveHolder.tv_author1.setText(entry1.title);
    		}
    		//status设置
    		onliveHolder.tv_show_status1.setText(mContext.getString(R.string.st_hmm_text4265));
    		onliveHolder.tv_show_status1.setBackgroundResource(R.drawable.shape_show_list_statu_live2);
			onliveHolder.tv_show_status1.setTextColor(mContext.getResources().getColor(R.color.c_text_title2));
    	}

	}

	/**
	 * Cached child views of one row: fields without the "1" suffix belong to the left cell and
	 * fields with it to the right cell.
	 */
	static class OnliveHolder {
		TextView tv_author;
		TextView tv_online_number;
		//整个左边View
		RelativeLayout rl_item;
		//左边图片
		ImageView iv_icon;
		//左边直播状态
		private TextView tv_show_status;
		
		//右边作者
		TextView tv_author1;
		//右边在线人数
		TextView tv_online_number1;
		//整个右边view
		RelativeLayout rl_item1;
		//右边图片
		ImageView iv_icon1;
		private TextView tv_show_status1;
	}

}
