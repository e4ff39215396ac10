/*
 * Binds each system notice to a recycled row and hands a tapped entry to OnNoticeDeatilListener.
 * Both the constructor and setData load through addBottom with the same flag.
 */
package com.telnozo.starfactory.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.DateUtil;

import java.util.List;

/**
 * System notice rows: title, content, time, and a mark while mr_status is 0 (unread).
 */
public class NoticeListAdapter extends MyBaseAdapter<NoticeModel.Result> {
	/**
	 * Called on every row tap, so it must not be null.
	 */
	private OnNoticeDeatilListener onNoticeDeatilListener;

	public interface OnNoticeDeatilListener {
		void noticeDeati(NoticeModel.Result entry);
	}

	public NoticeListAdapter(Context context, List<NoticeModel.Result> entries,
			OnNoticeDeatilListener onNoticeDeatilListener) {
		super(context);
		this.onNoticeDeatilListener = onNoticeDeatilListener;
		addBottom(entries, true);
	}

	public void setData(List<NoticeModel.Result> entries) {
		addBottom(entries, true);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notice_list, null);
		}
		final NoticeModel.Result entry = list.get(position);
		setText((TextView) convertView.findViewById(R.id.tv_notice_title), AppUtil.getDecoderString(entry.mr_title));
		setText((TextView) convertView.findViewById(R.id.tv_notice_content), AppUtil.getDecoderString(entry.mr_content));
		// createdat holds seconds and is turned into milliseconds for DateUtil.
		setText((TextView) convertView.findViewById(R.id.tv_notice_time), DateUtil.convertLongDate(entry.createdat * 1000L, "yyyy-MM-dd HH:mm"));
		// The unread mark is tied to mr_status 0 only; any other status hides it.
		convertView.findViewById(R.id.v_notice_unread).setVisibility(entry.mr_status == 0 ? View.VISIBLE : View.GONE);
		// The listener is set again on each bind because a recycled row would otherwise still
		// report its previous entry.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNoticeDeatilListener.noticeDeati(entry);
			}
		});
		return convertView;
	}
}
