/*
 * Shows the paged detail rows of one capital item passed in the intent, above a header with that
 * item's status, name, totals and rate. Rows come from a Volley request in pages of pageSize.
 * Pull-to-refresh restarts at page 0 and replaces the rows, while reaching the last item appends
 * the next page as long as hasMore is set. The listeners and the response callback share
 * pageIndex, hasMore, isLoadMore and list. Tapping the title opens a web detail page for the item.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.adapter.UserCapitalDetailAdapter;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.CapitalDetailEntry;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class ActivityCapitalDetail extends SwipeBackActivityBase implements View.OnClickListener {

	/**
	 * Capital item from the "entry" serializable extra; it supplies the header fields and the
	 * adapter, and its ac_id is sent with every page request.
	 */
	private CapitalEntry.Entry entry;
	private String uid;

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Rows gathered across pages. The first page replaces it and each later page is appended to it
	 * with addAll.
	 */
	public List<CapitalDetailEntry.Entry> list;
	/**
	 * Index of the next page to request; it only advances when a full page comes back, so a short
	 * or failed page is never skipped past.
	 */
	private int pageIndex = 0;
	private int pageSize = 50;
	private UserCapitalDetailAdapter capitalDetailAdapter;
	/**
	 * Tells the response whether to append to the rows or replace them; it is cleared after every
	 * response, including errors.
	 */
	private boolean isLoadMore = false;

	/**
	 * Cleared when a page returns fewer than pageSize rows or none at all, which stops the
	 * last-item listener from fetching again.
	 */
	private boolean hasMore = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_capital_detail);
		entry = (CapitalEntry.Entry) this.getIntent().getSerializableExtra("entry");
		uid = this.getIntent().getStringExtra("uid");
		// The extras must be read before initViews and loadDataTask, because both use entry.
		initTitle();
		initViews();
		loadDataTask();
	}

	private void initViews() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting paging makes the response replace the list. For example, after three
				// full pages pageIndex is 3 and would otherwise request the fourth page.
				pageIndex = 0;
				hasMore = true;
				isLoadMore = false;
				loadDataTask();
			}

		});
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (hasMore) {
					isLoadMore = true;
					loadDataTask();
				}
			}
		});
		// The adapter starts with no rows; setData fills it once the first page arrives.
		capitalDetailAdapter = new UserCapitalDetailAdapter(mContext, null, entry);
		mPullRefreshListView.setAdapter(capitalDetailAdapter);
		TextView tv_statu = (TextView) findViewById(R.id.tv_statu);
		TextView tv_capital_title = (TextView) findViewById(R.id.tv_capital_title);
		tv_capital_title.setOnClickListener(this);
		TextView tv_total_number = (TextView) findViewById(R.id.tv_total_number);
		TextView tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		TextView tv_rate = (TextView) findViewById(R.id.tv_rate);
		if (entry != null) {
			// Status 0 and status 1 each get their own label and background; every other value
			// falls to the third style.
			switch (entry.ac_status) {
			case 0:
				tv_statu.setText(mContext.getString(R.string.st_hmm_text40));
				tv_statu.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_yurezhong);
				break;
			case 1:
				tv_statu.setText(mContext.getString(R.string.st_hmm_text41));
				tv_statu.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_choukuanzhong);
				break;
			default:
				tv_statu.setText(mContext.getString(R.string.st_hmm_text42));
				tv_statu.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_jieshu);
				break;
			}
			tv_capital_title.setText(entry.ac_name);
			tv_total_number.setText(entry.act_num);
			tv_total_price.setText(entry.act_money);
			tv_rate.setText(entry.act_rate);
		}
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text59_9));
	}

	private void loadDataTask() {
		// Requests page pageIndex of pageSize rows for this user and capital id; the callbacks
		// below update the shared paging state.
		UserUtilVolley.getUserHasCapitalDetail(uid, String.valueOf(entry.ac_id), pageIndex, pageSize, mContext, new VolleyRequest.IVolleyResListener<CapitalDetailEntry>() {

			@Override
			public void onError() {
				// On error only the refresh spinner stops, and pageIndex stays the same, so the
				// next scroll or pull asks for that page again.
				mPullRefreshListView.onRefreshComplete();
				isLoadMore = false;

			}

			@Override
			public void onSuccess(CapitalDetailEntry result) {
				if (result != null && result.list != null && result.list.size() > 0) {
					// With pageSize 50, a 50-row reply moves pageIndex from 0 to 1 and keeps
					// hasMore. A 37-row reply leaves pageIndex unchanged and clears hasMore.
					if (result.list.size() == pageSize) {
						pageIndex++;
						hasMore = true;
					} else {
						hasMore = false;
					}
					if (isLoadMore) {
						list.addAll(result.list);
						capitalDetailAdapter.setData(list);
					} else {
						list = result.list;
						capitalDetailAdapter.setData(result.list);
					}
				} else {
					// A null or empty reply ends paging but leaves the rows already shown in
					// place.
					hasMore = false;
				}
				mPullRefreshListView.onRefreshComplete();
				isLoadMore = false;
			}

		});
	}

	/**
	 * Background-thread form of the same page request, with a ProgressHUD shown while it runs;
	 * onPostExecute applies the same paging and append-or-replace rules.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, CapitalDetailEntry> {

		private ProgressHUD _pdPUD;

		@Override
		protected CapitalDetailEntry doInBackground(Void... params) {
			return UserUtil.getUserHasCapitalDetail(uid, String.valueOf(entry.ac_id), pageIndex, pageSize);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(CapitalDetailEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null)
				_pdPUD.dismiss();
			if (_pdPUD != null)
				_pdPUD.dismiss();
			if (result != null && result.list != null && result.list.size() > 0) {
				if (result.list.size() == pageSize) {
					pageIndex++;
					hasMore = true;
				} else {
					hasMore = false;
				}
				if (isLoadMore) {
					list.addAll(result.list);
					capitalDetailAdapter.setData(list);
				} else {
					list = result.list;
					capitalDetailAdapter.setData(result.list);
				}
			} else {
				hasMore = false;
			}
			mPullRefreshListView.onRefreshComplete();
			isLoadMore = false;
		}

	}

	public void fillData(CapitalEntry result) {
		CapitalEntry.CapitalData data = result.data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the web detail using the item's url, name and id; nothing happens when no item was
		// passed in.
		case R.id.tv_capital_title:
			if (entry != null)
				JumpMethod.jumpToCapitalWebDetail1(this, entry.url, entry.ac_name, String.valueOf(entry.ac_id));
			break;

		}

	}
}
