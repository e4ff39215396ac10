/*
 * Shows the leaderboard home: a header carousel above a list of leaderboard summaries, inside one
 * pull-to-refresh scroll view. onResume loads the summaries through GetRankVolley.getRankAll until
 * a non-empty response has been stored, and pull-down refreshes both the header and the list. A
 * row tap arrives in rankClick, which opens ActivityRankDetail with the "RankType" extra that
 * FragmentLiveRankDetail reads. Title bar buttons open search and, for a valid user, the user
 * center.
 */
package com.telnozo.starfactory.leaderboard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.ui.ShowHeadView;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.view.ProgressHUD;
import com.telnozo.starfactory.view.ScrollListView;

import java.util.List;

public class FragmentRank extends FragmentBase implements RankAdapter2.RankClickListenr{
	private static final String TAG = FragmentRank.class.getSimpleName();
	private View v;
	private PullToRefreshScrollView sc_rank_scroll;
	private RankAdapter2 rankAdapter2;
	private ShowHeadView chipHeadView;// 直播间
	private ScrollListView lv_rank_list;
	private RankListModel rankListModel;
	/**
	 * content is ignored, and no arguments are set.
	 */
	public static FragmentRank newInstance(String content) {
		FragmentRank fragment = new FragmentRank();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// rankListModel is set only by a non-empty response, so every resume retries until one
		// arrives.
		if(rankListModel == null){
			loadData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Inflated once and cached. It is detached from any old parent before being returned
		// again.
		if(v == null){
			v = inflater.inflate(R.layout.layout_rank_list, container, false);
			initTitle(v);
			initViews(v);
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}
	private void initTitle(View rootView) {
		ImageButton ib_menu = (ImageButton) rootView.findViewById(R.id.ib_menu);
		ib_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpMethod.jumpToSearch(mContext);
			}
		});
		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.st_hmm_text1000);
		ImageButton ib_user = (ImageButton) rootView.findViewById(R.id.ib_user);
		ib_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validUserInfo gates the jump, and only then is getUserInfo().id read.
				if(UserManager.getInstance().validUserInfo(mContext)){
					JumpMethod.jumpToUserCenter(mContext, UserManager.getInstance().getUserInfo().id);
				}
			}
		});
	}
	private void initViews(View rootView) {
		sc_rank_scroll = (PullToRefreshScrollView) rootView.findViewById(R.id.sc_rank_scroll);
		sc_rank_scroll.setOnRefreshListener(refresh_listener);
		LinearLayout ll_show_view = (LinearLayout) rootView.findViewById(R.id.ll_show_view);
		// Built with this fragment's child fragment manager, with autoplay on; its view is added
		// into ll_show_view.
		chipHeadView = new ShowHeadView(mContext, 3000, getChildFragmentManager());
		chipHeadView.setAutoPlay(true);
		ll_show_view.addView(chipHeadView.getView());
		
		lv_rank_list = (ScrollListView) rootView.findViewById(R.id.lv_rank_list);
		rankAdapter2 = new RankAdapter2(mContext, this);
		lv_rank_list.setAdapter(rankAdapter2);
	}
	private PullToRefreshBase.OnRefreshListener<ScrollView> refresh_listener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// A pull refreshes the carousel too, not just the list.
			if(chipHeadView != null){
        		chipHeadView.refreshHeader();
        	}
			loadData();
		};
	};
	private void loadData() {
		loadRankTask();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/*启动加载榜单排行*/
	private void loadRankTask(){
		GetRankVolley.getRankAll(mContext, new VolleyRequest.IVolleyResListener<RankListModel>() {
			@Override
			public void onSuccess(RankListModel result) {
				// An empty or null response keeps the rows already shown. The refresh is still
				// completed, as it is in onError.
				if(result != null && result.list != null && result.list.size() > 0){
					List<RankListModel.Data> entries = result.list;
					rankListModel = result;
					rankAdapter2.addBottom(entries, true);
					((ScrollView)sc_rank_scroll.getRefreshableView()).smoothScrollBy(0, 0);
				}
				sc_rank_scroll.onRefreshComplete();
			}
			@Override
			public void onError() {
				sc_rank_scroll.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void rankClick(int type) {
		Intent intent = new Intent(mContext, ActivityRankDetail.class);
		intent.putExtra("RankType", type);
		enterActivityWithoutFinish(intent);
	}

	
	/**
	 * Blocking variant of loadRankTask with a ProgressHUD. It stores and shows only a non-empty
	 * result and always ends the refresh.
	 */
	private class LoadRankTask extends AsyncTask<Void, Void, RankListModel>{
		private ProgressHUD _pdPUD;
		@Override
		protected RankListModel doInBackground(Void... params) {
			return GetRank.getRankAll();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}
		@Override
		protected void onPostExecute(RankListModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if(result != null && result.list != null && result.list.size() > 0){
				List<RankListModel.Data> entries = result.list;
				rankListModel = result;
				rankAdapter2.addBottom(entries, true);
			}
			sc_rank_scroll.onRefreshComplete();
		}
	}
	
	/**
	 * The values match the type branches in FragmentLiveRankDetail: 3 live, 2 heat and 4
	 * popularity. Those branches have no case for 1.
	 */
	public static final int RANK_TYPE_CONTRIBUTE = 1;
	public static final int RANK_TYPE_LIVE = 3;// 直播
	public static final int RANK_TYPE_HEAT = 2;// 热度
	public static final int RANK_TYPE_POPULARITY = 4;// 主播人气
}
