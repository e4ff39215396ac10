/*
 * Shows the capital entries held by the user whose id comes in the "uid" extra, with a total count
 * above the list. onCreate sets up the title and views, then calls loadDataTask, which asks
 * UserUtilVolley.getUserHasCapital for the data; pulling the list down repeats the same call. A
 * successful reply with a non-empty list replaces the adapter rows and sets the total, while an
 * empty reply or an error only stops the refresh indicator. LoadDataTask is a second loader that
 * makes a blocking UserUtil call on a background thread and shows a progress HUD while it runs.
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
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.adapter.UserHasCapitalAdapter;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 用户拥有的股权数
 * 
 */
public class ActivityUserHasCapital extends SwipeBackActivityBase {
	private String uid;
	private TextView tv_total_num;
	private PullToRefreshListView mPullRefreshListView;
	private UserHasCapitalAdapter userHasCapitalAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_capital);
		// The id is passed to the adapter and to every load; getStringExtra gives null when the
		// extra is absent.
		uid = getIntent().getStringExtra("uid");
		initTitle();
		initViews();
		// Must run after initViews, because the load callback uses mPullRefreshListView and the
		// adapter that initViews creates.
		loadDataTask();
	}

	private void initViews() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDataTask();
			}
		});
		// Pauses image loading in ImageLoader while the list is scrolled or flung, and resumes it
		// when the list stops.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});
		// The adapter starts with no data; it gets its rows from the first successful load.
		userHasCapitalAdapter = new UserHasCapitalAdapter(mContext, null, uid);
		mPullRefreshListView.setAdapter(userHasCapitalAdapter);

		tv_total_num = (TextView) findViewById(R.id.tv_total_num);
		TextView tv_some_question = (TextView) findViewById(R.id.tv_some_question);
		tv_some_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The FAQ page address comes from the "artcapitalfaqs" init parameter.
				JumpMethod.jumpToFeedBack(mContext,
						InitParam.getInstance().loadInitParamsValue("artcapitalfaqs"),
						getString(R.string.st_hmm_text4140), true);
			}
		});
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
		tv_title.setText(getString(R.string.st_hmm_text59_8));
	}

	private void loadDataTask() {
		UserUtilVolley.getUserHasCapital(uid, mContext, new VolleyRequest.IVolleyResListener<CapitalEntry>() {

			@Override
			public void onSuccess(CapitalEntry result) {
				// Only a non-empty list replaces what is shown, so a null or empty reply keeps the
				// earlier rows and total.
				if (result != null && result.list != null && result.list.size() > 0) {
					userHasCapitalAdapter.setData(result.list);
					fillData(result);
				}
				// Called whether or not data arrived, so the pull-to-refresh spinner always stops.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onError() {
				// On failure the rows already shown stay as they are.
				mPullRefreshListView.onRefreshComplete();
				
			}
		});
	}
	
	/**
	 * Makes the same request as loadDataTask through UserUtil on a background thread, with a
	 * progress HUD shown from onPreExecute until onPostExecute.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, CapitalEntry> {
		private ProgressHUD _pdPUD;

		@Override
		protected CapitalEntry doInBackground(Void... params) {
			return UserUtil.getUserHasCapital(uid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(CapitalEntry result) {
			super.onPostExecute(result);
			// The HUD is dismissed before the list is updated; the null check covers a result
			// delivered without onPreExecute having set it.
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result != null && result.list != null && result.list.size() > 0) {
				userHasCapitalAdapter.setData(result.list);
				fillData(result);
			}
			mPullRefreshListView.onRefreshComplete();
		}
	};

	/**
	 * Sets the total only when the entry has a data part, so a reply without one leaves the
	 * previous total on screen.
	 */
	public void fillData(CapitalEntry result) {
		if (result.data != null) {
			tv_total_num.setText(result.data.totalnum);
		}
	}
}
