/*
 * Lists the capital entries a user has published in a pull-to-refresh list and shows an
 * empty-state layout when there are none. The user id is read from the "Userid" argument before
 * the views are built, because the adapter and the request both use it. The root view is inflated
 * once and cached in v. Later onCreateView calls detach it from its old parent and return it
 * again, so the first load runs only when the view is first created. Pulling down sends the
 * request again, and every outcome ends the refresh animation.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.adapter.UserPublishCapitalAdapter;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.view.ProgressHUD;

public class FragmentPersonalHomepageCapital extends FragmentBase {
	private View v;
	private LinearLayout ll_personal_capital_null;
	private PullToRefreshListView lv_personal_capital;
	private UserPublishCapitalAdapter userCapitalAdapter;

	/**
	 * Owner of the listed entries; it is re-read from the arguments on each onCreateView and stays
	 * null if none are set.
	 */
	private String uid;

	public static FragmentPersonalHomepageCapital newInstance(){
		FragmentPersonalHomepageCapital fragment = new FragmentPersonalHomepageCapital() ;
		return fragment;
	}  
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// With no arguments, uid keeps its earlier value, which is null on the first call.
		if(bundle != null)
		uid = bundle.getString("Userid");// 当前页面所属人的uid(或者是当前登录用户的uid)
		// The view, the adapter and the first load are created only once; later calls reuse the
		// cached view.
		if (v == null) {
			v = inflater.inflate(R.layout.layout_personal_homepage_capital, container, false);
			initViews(v);
			initData();
		}
		// The cached view may still be attached to an earlier container. Android refuses to add a
		// view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	private void initData() {
		loadDataTask();
	}

	private void initViews(View view) {
		ll_personal_capital_null = (LinearLayout) view.findViewById(R.id.ll_personal_capital_null);
		lv_personal_capital = (PullToRefreshListView) view.findViewById(R.id.lv_personal_capital);
		lv_personal_capital.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}
		});
		// The adapter starts with no data and the current uid; the load results fill it through
		// setData.
		lv_personal_capital.setAdapter(userCapitalAdapter = new UserPublishCapitalAdapter(mContext, null, uid));
		
	}
	
	/**
	 * Loads the same capital list through UserUtil on a background thread, with a progress
	 * overlay, and applies the same visibility rules as the Volley path.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, CapitalEntry> {
		private ProgressHUD _pdPUD;

		@Override
		protected CapitalEntry doInBackground(Void... params) {
			return UserUtil.getUserCapital(uid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

		}

		@Override
		protected void onPostExecute(CapitalEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// A non-empty list hides the empty layout and replaces the adapter data. A null or
			// empty result shows the empty layout but leaves the adapter's earlier rows in place.
			if(result != null && result.list != null && result.list.size() > 0){
				ll_personal_capital_null.setVisibility(View.GONE);
				userCapitalAdapter.setData(result.list);
			}else{
				ll_personal_capital_null.setVisibility(View.VISIBLE);
			}
			// Called on every outcome so that a pull-to-refresh gesture always stops its
			// indicator.
			lv_personal_capital.onRefreshComplete();
		}
	}
	/**
	 * Sends the request through UserUtilVolley and shows no progress overlay; both the first load
	 * and each pull-to-refresh come through here.
	 */
	private void loadDataTask(){
		UserUtilVolley.getUserCapital(uid,mContext, new VolleyRequest.IVolleyResListener<CapitalEntry>() {

					@Override
					public void onSuccess(CapitalEntry result) {
						if (result != null && result.list != null
								&& result.list.size() > 0) {
							ll_personal_capital_null
									.setVisibility(View.GONE);
							userCapitalAdapter.setData(result.list);
						} else {
							ll_personal_capital_null
									.setVisibility(View.VISIBLE);
						}
						lv_personal_capital.onRefreshComplete();
					}

					@Override
					public void onError() {
						// A failed request shows the empty layout over any rows loaded earlier and
						// still ends the refresh.
						ll_personal_capital_null
								.setVisibility(View.VISIBLE);
						lv_personal_capital.onRefreshComplete();
					}
				});
	}
}
