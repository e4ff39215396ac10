/*
 * Shows a user's star-coin account changes as a pull-to-refresh list loaded in pages, and also
 * requests the user's balance. Every onResume starts a balance request and restarts the list from
 * page 0, so coming back to the screen reloads the first page. Each request runs as an AsyncTask
 * that shows a ProgressHUD until the result arrives. Pull-to-refresh reuses refreshData, and
 * reaching the last item appends the next page while hasMore is set.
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
import com.telnozo.starfactory.user.adapter.UserAccountChangeAdapter;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.AccountChangeEntry;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

// 星币详情 界面
public class ActivityCoinDetail extends SwipeBackActivityBase {

	private String uid;
	private PullToRefreshListView mPullRefreshListView;
	private UserAccountChangeAdapter accountChangeAdapter;
	/**
	 * Rows gathered across pages. A first-page response replaces it, and load-more responses
	 * append to it.
	 */
	private List<AccountChangeEntry.Entry> list;
	/**
	 * Index of the next page to request. It only moves forward after a full page of pageSize rows.
	 */
	private int pageIndex = 0;
	private int pageSize = 50;
	private boolean isLoadMore = false;
	/**
	 * Cleared by a short or empty page, which stops the last-item listener from requesting more.
	 */
	private boolean hasMore = true;
	private UserBalanceEntry userBalanceEntry;
	private TextView tv_star_coin;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_coin_detail);
		uid = this.getIntent().getStringExtra("uid");
		// Balance object passed in by the calling screen under the "userBalanceEntry" extra.
		userBalanceEntry = (UserBalanceEntry) this.getIntent().getSerializableExtra("userBalanceEntry");
		initTitle();
		initViews();
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first page is loaded here rather than in
		// onCreate.
		super.onResume();
		// 查询用户星币数量
		new LoadUserBalanceTask().execute();
		refreshData();
	}

	/**
	 * Shared by onResume and pull-to-refresh. Resetting the paging state first makes the next
	 * response replace the list instead of appending to it.
	 */
	private void refreshData() {
		pageIndex = 0;
		hasMore = true;
		isLoadMore = false;
		new LoadDataTask().execute();
	}

	private void initViews() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}

		});
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (hasMore) {
					// Setting isLoadMore before execute makes onPostExecute append the page it
					// gets back.
					isLoadMore = true;
					new LoadDataTask().execute();
				}
			}
		});
		// The adapter starts with no rows, and setData fills it when the first page arrives.
		accountChangeAdapter = new UserAccountChangeAdapter(mContext, null);
		mPullRefreshListView.setAdapter(accountChangeAdapter);
		
		tv_star_coin = (TextView) this.findViewById(R.id.tv_star_coin);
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
		tv_title.setText("星币详情");
	}

	public void fillData(CapitalEntry result) {
		CapitalEntry.CapitalData data = result.data;
	}

	private class LoadDataTask extends AsyncTask<Void, Void, AccountChangeEntry> {

		private ProgressHUD _pdPUD;

		@Override
		protected AccountChangeEntry doInBackground(Void... params) {
			// pageIndex and pageSize are read when the task runs, so the values set just before
			// execute are used.
			return UserUtil.getUserAccountChange(uid, pageIndex, pageSize);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(AccountChangeEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null)
				_pdPUD.dismiss();
			if (result != null && result.list != null && result.list.size() > 0) {
				// With pageSize 50, a reply of 50 rows moves pageIndex from 0 to 1 and keeps
				// paging. A reply of 12 rows clears hasMore and leaves pageIndex as it was.
				if (result.list.size() == pageSize) {
					pageIndex++;
					hasMore = true;
				} else {
					hasMore = false;
				}
				if (isLoadMore) {
					list.addAll(result.list);
					accountChangeAdapter.setData(list);
				} else {
					list = result.list;
					accountChangeAdapter.setData(result.list);
				}
			} else {
				// An empty or null reply stops paging and keeps the current rows on screen.
				hasMore = false;
			}
			mPullRefreshListView.onRefreshComplete();
			isLoadMore = false;
		}

	}

	/**
	 * Fetches the balance for uid in the background, with its own ProgressHUD shown until the
	 * reply arrives.
	 */
	private class LoadUserBalanceTask extends AsyncTask<String, Void, UserBalanceEntry> {

		private ProgressHUD _pdPUD;

		@Override
		protected UserBalanceEntry doInBackground(String... params) {
			return UserUtil.getUserBalance(uid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(UserBalanceEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null)
				_pdPUD.dismiss();
			// The balance data is only read when both the reply and its data are non-null.
			if (result != null && result.data != null) {
				UserBalanceEntry.Entry data = result.data;
				isFinishing();
			}
		}

	}

}
