/*
 * Shows the user's balance and a paged list of account changes, with pull-to-refresh and load-more
 * on scroll. The balance is first filled from the intent extra "userBalanceEntry" and then
 * refreshed over Volley for the logged-in user. Each onResume refreshes the balance and reloads
 * from page zero. A pull refresh resets paging the same way. When the last item becomes visible,
 * the next page is requested if one is expected and no load is running. A page is treated as full
 * when it holds exactly pageSize entries; only then does pageIndex advance and more pages stay
 * expected. isLoadMore decides whether a response is appended or replaces the list. The two
 * AsyncTask classes repeat the same paging and balance handling through UserUtil, wrapping each
 * load in a ProgressHUD.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.adapter.UserAccountChangeAdapter;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.AccountChangeEntry;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * @description 帐户明细
 */
public class ActivityAccountDetail extends SwipeBackActivityBase{
	private PullToRefreshListView mPullRefreshListView;
	private UserAccountChangeAdapter accountChangeAdapter;
	private List<AccountChangeEntry.Entry> list;

	//	网络的参数
	private int pageIndex = 0;//分页参数
	/**
	 * Also the full-page test: a response of exactly this many entries means another page may
	 * exist.
	 */
	private int pageSize = 50;
	private boolean isLoadMore = false;//是否加载更多
	/**
	 * Set by loadDataTask and cleared in both Volley callbacks, so the last-item listener cannot
	 * start overlapping loads.
	 */
	private boolean isLoading = false;
	private boolean hasMore = true;

	private TextView tv_balance;
	private UserBalanceEntry userBalanceEntry;
	/**
	 * 用户的的id
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_account_detail);

		uid = getIntent().getStringExtra("uid");
		userBalanceEntry = (UserBalanceEntry) getIntent().getSerializableExtra("userBalanceEntry");
		initTitle();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on first display, so the first load happens here rather than in
		// onCreate.
		loadUserBalanceTask();
		refreshData();
	}

	/**加载页面数据*/
	private void refreshData() {
		// Returning to page zero with isLoadMore false makes the next response replace the list
		// instead of appending.
		pageIndex = 0;
		hasMore = true;
		isLoadMore = false;
		loadDataTask();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}
		});
		//解决滑动卡顿问题
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				//如果有更多数据，加载更多
				if (hasMore && !isLoading && list != null) {
					// The flag makes the response append, and it is cleared after each
					// response.
					isLoadMore = true;
					loadDataTask();
				}
			}
		});
		//设置数据
		accountChangeAdapter = new UserAccountChangeAdapter(mContext, null);
		mPullRefreshListView.setAdapter(accountChangeAdapter);

		//初始化余额
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		// Shows the balance passed in by the caller until loadUserBalanceTask returns; this
		// requires the extra to be present.
		tv_balance.setText(userBalanceEntry.data.reg_balance);

		Button bt_recharge = (Button) findViewById(R.id.bt_recharge);
		bt_recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpMethod.jumpToRecharge(mContext);
			}
		});
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityAccountDetail.this.finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text59_11));
	}

	private void loadDataTask() {
		isLoading = true;
		UserUtilVolley.getUserAccountChange(uid,pageIndex, pageSize,mContext,new VolleyRequest.IVolleyResListener<AccountChangeEntry>() {


			@Override
			public void onSuccess(AccountChangeEntry result) {
				if (result != null && result.list != null && result.list.size() > 0) {
					// Example: 50 entries move pageIndex from 0 to 1 and keep hasMore true. 30
					// entries set hasMore false and leave pageIndex unchanged.
					if (result.list.size() == pageSize) {
						pageIndex++;
						hasMore = true;
					} else {
						hasMore = false;
					}
					// Appends the new page to the held list and hands the whole list to the
					// adapter; otherwise the response list becomes the held list.
					if (isLoadMore) {
						list.addAll(result.list);
						accountChangeAdapter.setData(list);
					} else {
						list = result.list;
						accountChangeAdapter.setData(result.list);
					}
				} else {
					// A null or empty response ends paging but leaves the entries already shown.
					hasMore = false;
				}
				// Stops the pull-to-refresh indicator whether or not data arrived.
				mPullRefreshListView.onRefreshComplete();
				isLoadMore = false;
				isLoading = false;
			}
			@Override
			public void onError() {
				mPullRefreshListView.onRefreshComplete();
				isLoadMore = false;
				isLoading = false;
				
			}
		});}

		/**
		 * 内部类。异步http引入逻辑方法。
		 */
		private class LoadDataTask extends AsyncTask<Void, Void, AccountChangeEntry> {
			private ProgressHUD _pdPUD;

			@Override
			protected AccountChangeEntry doInBackground(Void... params) {
				// Reads pageIndex when the task runs, so the page requested is whatever the last
				// response advanced it to.
				return UserUtil.getUserAccountChange(uid,pageIndex, pageSize);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Shown before the request and dismissed first thing in onPostExecute.
				_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
			}

			@Override
			protected void onPostExecute(AccountChangeEntry result) {
				super.onPostExecute(result);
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
						accountChangeAdapter.setData(list);
					} else {
						list = result.list;
						accountChangeAdapter.setData(result.list);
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
		public void loadUserBalanceTask() {

			// Queries the logged-in user's id from UserManager, not the uid extra.
			UserUtilVolley.getUserBalance(mContext, UserManager.getInstance().getUserInfo().id,new VolleyRequest.IVolleyResListener<UserBalanceEntry>() {
				
				@Override
				public void onSuccess(UserBalanceEntry result) {
					if (result != null && result.data != null) {
						UserBalanceEntry.Entry entry = result.data;
						// Skips the update when the activity is closing, since the response can
						// arrive after finish.
						if(!isFinishing()){
							tv_balance.setText(entry.reg_balance);
						}
					}
				}
				
				@Override
				public void onError() {
					
				}
			});
		}
		/**
		 * 我的余额
		 */
		private class LoadUserBalanceTask extends AsyncTask<String, Void, UserBalanceEntry>{
			private ProgressHUD _pdPUD;
			@Override
			protected UserBalanceEntry doInBackground(String... params) {
				// Ignores its parameters and queries the uid extra instead.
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

				if (result != null && result.data != null) {
					UserBalanceEntry.Entry entry = result.data;
					if(!isFinishing()){
						tv_balance.setText(entry.reg_balance);
					}
				}
			}
		} 
}
