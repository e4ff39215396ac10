/*
 * Shows the user's art-capital profit entries page by page in a pull-to-refresh list, together
 * with a total amount. Loading starts from onResume when nothing is held, and from pull gestures.
 * loadData checks for a logged-in user and sends a Volley request, whose callback merges the page
 * into list and the adapter. pageIndex, isLoadMore and isFlag are shared between the pull listener
 * and that callback.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.adapter.ArtcapitalProfitAdapter;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ArtcapitalProfitModel;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class ActivityArtcapitalProfit extends SwipeBackActivityBase {

	private TextView tv_artcapital_profit_total;
	private PullToRefreshListView lv_artcapital_profit;

	private List<ArtcapitalProfitModel.Entry> list;

	private ArtcapitalProfitAdapter artcapitalProfitAdapter;

	/**
	 * Next page to request, with 0 as the first page. It advances after any non-empty first load,
	 * or after a full page arrives on load-more.
	 */
	private int pageIndex = 0;
	private int pageSize = 50;

	/**
	 * True while a pull-up append is in flight; the callback resets it to false on both success
	 * and error.
	 */
	private boolean isLoadMore = false;
	/**
	 * Set once an append returns fewer than pageSize entries or none, which blocks further
	 * pull-ups until loadData clears it.
	 */
	private boolean isFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_artcapital_profit);

		initTitle();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches only when nothing is held yet, so coming back to the screen keeps the pages
		// already loaded.
		if (list == null || list.size() <= 0) {
			loadData();
		}
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(click_listener);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text4047));
	}

	private void initView() {
		tv_artcapital_profit_total = (TextView) findViewById(R.id.tv_artcapital_profit_total);

		lv_artcapital_profit = (PullToRefreshListView) findViewById(R.id.lv_artcapital_profit);
		lv_artcapital_profit.setOnRefreshListener(refresh2_listener);
		artcapitalProfitAdapter = new ArtcapitalProfitAdapter(this);
		lv_artcapital_profit.setAdapter(artcapitalProfitAdapter);

		list = new ArrayList<ArtcapitalProfitModel.Entry>();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refresh2_listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down restarts at page 0, and isLoadMore stays false so the result replaces the
			// list.
			pageIndex = 0;
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up is refused when the last page was reached, no page has loaded yet, an append
			// is running, or fewer than pageSize (50) entries are held; for example, 30 entries
			// after the first load mean there is no second page.
			if (isFlag || pageIndex < 1 || isLoadMore || list == null
					|| list.size() < pageSize) {
				noData();
				return;
			}
			isLoadMore = true;
			loadData();
		}
	};

	private void noData() {
		// The refresh indicator is cleared 200 ms later on this thread's looper, together with the
		// no-more-data toast.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_artcapital_profit.onRefreshComplete();
				T.showShort(ActivityArtcapitalProfit.this,
						getString(R.string.st_hmm_text4067));
			}
		}, 200);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// isFlag is cleared on every load, so a pull-down refresh re-enables paging after the end
		// was reached.
		isFlag = false;
		if (UserManager.getInstance().getUserInfo() == null
				|| UserManager.getInstance().getUserInfo().id == null) {
			return;
		}
		loadProfitListTask();
	}

	/**
	 * Background-thread version of the page load, with the same merging rules as the callback in
	 * loadProfitListTask plus a progress dialog shown while it runs.
	 */
	private class LoadProfitListTask extends
			AsyncTask<Void, Void, ArtcapitalProfitModel> {

		private ProgressHUD _pdPUD;

		@Override
		protected ArtcapitalProfitModel doInBackground(Void... params) {
			return UserUtil.getArtcapitalProfit(UserManager.getInstance()
					.getUserInfo().id, pageSize, pageIndex);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(ArtcapitalProfitModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result != null && result.list != null && result.list.size() > 0) {
				if (isLoadMore) {
					if (result.list.size() == pageSize) {
						pageIndex = pageIndex + 1;
					} else {
						isFlag = true;
					}
					list.addAll(result.list);
					artcapitalProfitAdapter.addBottom(result.list, false);
				} else {
					list = result.list;
					artcapitalProfitAdapter.addBottom(result.list, true);
					pageIndex = pageIndex + 1;
				}
				if (list.size() >= pageSize) {
					lv_artcapital_profit.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else if (isLoadMore) {
				isFlag = true;
			} else if (result != null) {
				list = new ArrayList<ArtcapitalProfitModel.Entry>();
				artcapitalProfitAdapter.addBottom(list, true);
			}
			if (result != null && result.data != null) {
				tv_artcapital_profit_total.setText(result.data.totalmoney + "");
			}
			lv_artcapital_profit.onRefreshComplete();
			isLoadMore = false;
		}
	}
	
	private void loadProfitListTask() {
		UserUtilVolley.getArtcapitalProfit(
				UserManager.getInstance().getUserInfo().id, pageSize,
				pageIndex, mContext,
				new VolleyRequest.IVolleyResListener<ArtcapitalProfitModel>() {

					@Override
					public void onSuccess(ArtcapitalProfitModel result) {
						if (result != null && result.list != null
								&& result.list.size() > 0) {
							if (isLoadMore) {
								// Example: the first load returns 50 entries, so pageIndex becomes
								// 1; a pull-up then requests page 1 and gets 30, so isFlag is set,
								// the list grows to 80 and pageIndex stays 1.
								if (result.list.size() == pageSize) {
									pageIndex = pageIndex + 1;
								} else {
									isFlag = true;
								}
								list.addAll(result.list);
								artcapitalProfitAdapter
										.addBottom(result.list, false);
							} else {
								// A first load or pull-down replaces the held list and the adapter
								// contents with this page.
								list = result.list;
								artcapitalProfitAdapter
										.addBottom(result.list, true);
								pageIndex = pageIndex + 1;
							}
							// Pull-up is enabled only once at least one full page is held.
							if (list.size() >= pageSize) {
								lv_artcapital_profit.setMode(PullToRefreshBase.Mode.BOTH);
							}
						} else if (isLoadMore) {
							isFlag = true;
						} else if (result != null) {
							list = new ArrayList<ArtcapitalProfitModel.Entry>();
							artcapitalProfitAdapter.addBottom(list, true);
						}
						// The total comes from the response's data block and is shown even when
						// the page itself is empty.
						if (result != null && result.data != null) {
							tv_artcapital_profit_total
									.setText(result.data.totalmoney + "");
						}
						lv_artcapital_profit.onRefreshComplete();
						isLoadMore = false;
					}

					@Override
					public void onError() {
						lv_artcapital_profit.onRefreshComplete();
						isLoadMore = false;
						
					}
				});
	}

	private View.OnClickListener click_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;

			default:
				break;
			}
		}
	};

}
