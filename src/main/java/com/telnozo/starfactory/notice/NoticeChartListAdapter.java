/*
 * Renders chat messages with two row layouts: rows whose sender id matches the user logged in at
 * construction use the "me" layout, and the rest use the "other" layout. Callers replace the list
 * with setData or grow it at either end, and each change tells the list to redraw. Each row shows
 * the sender's avatar, the decoded content and, when enough time has passed since the row above, a
 * timestamp; tapping the avatar opens the sender's homepage. View types are LineType ordinals, and
 * each recycled view carries the holder of its own type.
 */
package com.telnozo.starfactory.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.live.data.MsgBeanChat;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NoticeChartListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<MsgBeanChat> entries;
	/**
	 * Id of the user logged in when the adapter was built; it is read once and never refreshed.
	 */
	private String userid;
	/**
	 * Minimum gap in milliseconds (one minute) between a row and the row above for the row to show
	 * its time.
	 */
	private int showDateDistanceTime = 60000;
	Context mContext;

	public NoticeChartListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		userid = UserManager.getInstance().getUserInfo().id;
	}

	/**
	 * Keeps the given list itself, so the add methods below change the caller's list too.
	 */
	public void setData(List<MsgBeanChat> entries) {
		this.entries = entries;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends one message at the end, creating the list if none is set yet.
	 */
	public void addBottomDataWithSingleMessage(MsgBeanChat beanChat) {
		if (entries == null) {
			entries = new ArrayList<MsgBeanChat>();
		}
		entries.add(beanChat);
		this.notifyDataSetChanged();
	}

	public void addBottomDataWithMessages(List<MsgBeanChat> beanChats) {
		if (entries == null) {
			entries = new ArrayList<MsgBeanChat>();
		}
		entries.addAll(beanChats);
		this.notifyDataSetChanged();
	}

	/**
	 * Inserts messages before the current ones; positions shift, so the former first row now gets
	 * a time label computed against its new predecessor.
	 */
	public void addTopData(List<MsgBeanChat> beanChats) {
		if (entries == null) {
			entries = new ArrayList<MsgBeanChat>();
		}
		entries.addAll(0, beanChats);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public int getViewTypeCount() {
		// One type per LineType constant, so the list reuses a view only for rows of the same
		// type.
		return LineType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		MsgBeanChat entry = entries.get(position);
		// Compares userId as a string: with userid "42", an entry whose userId is 42 gets
		// CHART_RIGHT.
		return (String.valueOf(entry.userId).equals(userid)) ? LineType.CHART_RIGHT
				.ordinal() : LineType.CHART_LEFT.ordinal();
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
		// Only the holder for this row's type gets set; the other stays null and is not used.
		ChartLeftHolder chartLeftHolder = null;
		ChartRightHolder chartRightHolder = null;
		MsgBeanChat entry = entries.get(position);
		int type = getItemViewType(position);

		// A recycled view always has this row's type, so its tag can be cast to that type's
		// holder.
		if (convertView == null) {
			switch (LineType.values()[type]) {
			case CHART_LEFT:
				convertView = inflater.inflate(
						R.layout.item_notice_chart_list_other, null);
				chartLeftHolder = new ChartLeftHolder();
				chartLeftHolder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				chartLeftHolder.text = (TextView) convertView
						.findViewById(R.id.text);
				chartLeftHolder.tv_receive_time = (TextView) convertView
						.findViewById(R.id.tv_receive_time);
				convertView.setTag(chartLeftHolder);
				break;
			case CHART_RIGHT:
				convertView = inflater.inflate(
						R.layout.item_notice_chart_list_me, null);
				chartRightHolder = new ChartRightHolder();
				chartRightHolder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				chartRightHolder.text = (TextView) convertView
						.findViewById(R.id.text);
				chartRightHolder.tv_receive_time = (TextView) convertView
						.findViewById(R.id.tv_receive_time);
				convertView.setTag(chartRightHolder);
				break;
			}
		} else {
			switch (LineType.values()[type]) {
			case CHART_LEFT:
				chartLeftHolder = (ChartLeftHolder) convertView.getTag();
				break;
			case CHART_RIGHT:
				chartRightHolder = (ChartRightHolder) convertView.getTag();
				break;
			}
		}
		switch (LineType.values()[type]) {
		case CHART_LEFT:

			renderLeftView(entry, chartLeftHolder, position);
			break;
		case CHART_RIGHT:

			renderRightView(entry, chartRightHolder, position);
			break;
		}
		return convertView;
	}

	private void renderLeftView(final MsgBeanChat entry,
			ChartLeftHolder viewHolder, int position) {
		final String imageUrl = Urls.getBCSHeaderUrl(String
				.valueOf(entry.userId));

		ImageLoader.getInstance().displayImage(imageUrl, viewHolder.iv_image,
				Options.getNoticeChartHeaderOptions());
		viewHolder.text.setText(AppUtil.getDecoderString(entry.content));
		// The first row never shows a time, and later rows compare with the row above: a previous
		// time of 1,000,000 ms and a current one of 1,059,999 gives 59,999, which is hidden, while
		// 1,060,000 gives exactly 60,000, which is shown.
		if (position != 0) {
			MsgBeanChat lastEntry = entries.get(position - 1);
			long distanceTime = entry.utcMs - lastEntry.utcMs;
			if (distanceTime >= showDateDistanceTime) {
				viewHolder.tv_receive_time.setText(new SimpleDateFormat(
						"yyyy-MM-dd HH:mm").format(entry.utcMs));
				viewHolder.tv_receive_time.setVisibility(View.VISIBLE);
			} else {
				// Hiding the label explicitly matters because a recycled row may still show a time
				// from its earlier use.
				viewHolder.tv_receive_time.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tv_receive_time.setVisibility(View.GONE);
		}
		viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpMethod.jumpToPersonalHomepage(mContext, entry.userId + "");
			}
		});
	}

	/**
	 * Works like renderLeftView, but for the user's own messages in the "me" layout.
	 */
	private void renderRightView(final MsgBeanChat  entry,
			ChartRightHolder viewHolder, int position) {

		ImageLoader.getInstance().displayImage(
				Urls.getBCSHeaderUrl(String.valueOf(entry.userId)),
				viewHolder.iv_image, Options.getNoticeChartHeaderOptions());
		viewHolder.text.setText(AppUtil.getDecoderString(entry.content));
		if (position != 0) {
			MsgBeanChat lastEntry = entries.get(position - 1);
			long distanceTime = entry.utcMs - lastEntry.utcMs;
			if (distanceTime >= showDateDistanceTime) {
				viewHolder.tv_receive_time.setText(new SimpleDateFormat(
						"yyyy-MM-dd HH:mm").format(entry.utcMs));
				viewHolder.tv_receive_time.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_receive_time.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tv_receive_time.setVisibility(View.GONE);
		}

		viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpMethod.jumpToPersonalHomepage(mContext, entry.userId + "");
			}
		});
	}

	static class ChartLeftHolder {
		ImageView iv_image;
		TextView text;
		TextView tv_receive_time;
	}

	static class ChartRightHolder {
		ImageView iv_image;
		TextView text;
		TextView tv_receive_time;
	}

	/**
	 * Ordinals serve as the view type ids from getItemViewType, and adding a constant also raises
	 * getViewTypeCount.
	 */
	public enum LineType {
		CHART_LEFT, CHART_RIGHT;
	}
}
