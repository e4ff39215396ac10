/*
 * Pages the received-gift list from the server into a pull-to-refresh list. pageIndex and hasMore
 * are shared by both pull gestures and by the response callbacks. A pull down restarts at page 0,
 * and a pull up asks for the next page only while hasMore is true. Each successful response moves
 * pageIndex on by one and adds its rows through the adapter.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.UserPresentListEntry;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.T;

/**
 * 礼物收益: the gifts the user (extra uid) received, paged 20 at a time (pull down to reload,
 * pull up for more).
 */
public class ActivityPresentIncome extends SwipeBackActivityBase {

	private PullToRefreshListView listview;
	private PresentAdapter presentAdapter;
	private String uid;
	/**
	 * Zero-based index of the next page to request; it moves forward only after a successful
	 * response.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	/**
	 * Cleared when a page comes back short or the response is unusable, which makes further
	 * pull-ups only show the end-of-list message.
	 */
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_present_income);
		uid = getIntent().getStringExtra("uid");
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(R.string.ft_present_income);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets paging before the request, so the reload fetches page 0 and pull-ups are
				// allowed again.
				pageIndex = 0;
				hasMore = true;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMore) {
					loadData();
				} else {
					// Posted so the refresh is completed after this callback returns, not from
					// inside it.
					listview.post(new Runnable() {
						@Override
						public void run() {
							listview.onRefreshComplete();
						}
					});
					T.showShort(mContext, getString(R.string.st_hmm_text4067));
				}
			}
		});
		listview.setAdapter(presentAdapter = new PresentAdapter(this));
		loadData();
	}

	private void loadData() {
		// Captures the requested page, so the callback advances from the page it actually asked
		// for even if a pull-down reset pageIndex meanwhile.
		final int page = pageIndex;
		UserUtilVolley.getUserPresentIncome(uid, page, pageSize, mContext, new VolleyRequest.IVolleyResListener<UserPresentListEntry>() {
			@Override
			public void onSuccess(UserPresentListEntry result) {
				// The response can arrive after the screen is closing; views are then left alone.
				if (isFinishing()) {
					return;
				}
				listview.onRefreshComplete();
				// A non-zero retcode or a missing list stops further paging but keeps the rows
				// already shown.
				if (result.retcode != 0 || result.result == null || result.result.list == null) {
					hasMore = false;
					return;
				}
				// A full page of 20 means more may follow, while 13 rows marks the last page. When
				// the final page has exactly 20 rows, the next pull returns 0 rows and sets
				// hasMore to false.
				hasMore = result.result.list.size() == pageSize;
				pageIndex = page + 1;
				// The second argument is true only for page 0, which sets the first page apart
				// from appended ones.
				presentAdapter.addBottom(result.result.list, page == 0);
			}

			@Override
			public void onError() {
				if (isFinishing()) {
					return;
				}
				listview.onRefreshComplete();
				// pageIndex and hasMore are unchanged on error, so the next pull asks for the same
				// page again.
				T.showShort(mContext, getString(R.string.st_network_error));
			}
		});
	}

	/**
	 * Static, so it holds no reference to the activity.
	 */
	private static class PresentAdapter extends MyBaseAdapter<UserPresentListEntry.ResultList.ListEntity> {

		PresentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getMyView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_present_income, null);
			}
			UserPresentListEntry.ResultList.ListEntity entity = list.get(position);
			setImageURI((ImageView) convertView.findViewById(R.id.iv_present_icon), entity.icon);
			// The gift name arrives URL-encoded and is decoded as UTF-8 before it is shown.
			setText((TextView) convertView.findViewById(R.id.tv_present_name), AppUtil.getDecoderString(entity.name));
			setText((TextView) convertView.findViewById(R.id.tv_present_value), String.valueOf(entity.value));
			return convertView;
		}
	}
}
