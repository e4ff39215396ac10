/*
 * Shows a pull-to-refresh list of the user's movie tickets for one status code, read from the
 * "Status" argument, and loads them in pages of 50 through UserUtilVolley.getMovieList. Pull-down,
 * onResume and shareCancelRefresh reset pageIndex to 0 and replace the rows. Pull-up appends the
 * next page only while fewer rows are held than the server's count. The shared fields pageIndex,
 * isLoadMore, totalCount and moList carry paging state between the gesture handlers and the
 * response callback. For the unused-ticket status, each non-empty response also passes its total
 * to a registered OnMovieTotalCountLoadEnd callback.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.adapter.MovieListAdapter;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.MovieListModel;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 我的电影票列表
 */
public class FragmentMyMovieList extends FragmentBase implements ActivityMovieTicket.OnShareCanceRefreshlListener {
	/**
	 * The inflated root is cached so the list and its adapter survive view recreation, and
	 * initViews runs only on the first inflation.
	 */
	private View v;
	/**
	 * 0 未使用，1 已使用（已观影），2 已分享，-1 已过期
	 */
	public static final int STATUS_UNUSED = 0;// 待使用的电影票
	public static final int STATUS_USE = 1;// 已观影的电影票
	public static final int STATUS_PAST = -1;// 已过期、未使用的电影票
	public static final int STATUS_SHARE = 2;

	private PullToRefreshListView lv_movie_list;// ListView 显示电影票列表
	private List<MovieListModel.Entry> moList;//返回的数据对象
	/**
	 * Sent to the server as a string and handed to the adapter; stays 0 (STATUS_UNUSED) when the
	 * fragment has no arguments.
	 */
	private int status;

	private MovieListAdapter movieListAdapter;
	
	/**
	 * Next page to request: reset to 0 for a fresh load and raised by one after each non-empty
	 * page, so a value of 1 or more means at least one page has arrived.
	 */
	private int pageIndex = 0;
	private int pageSize = 50;
	/**
	 * True while a pull-up request is in flight, which blocks a second pull-up and makes the
	 * callback append instead of replace; both callbacks clear it.
	 */
	private boolean isLoadMore = false;
	/**
	 * Taken from the count of the last non-empty response; pull-up stops once moList reaches it.
	 */
	private int totalCount;

	/**
	 * 电影票总数加载完成的回调
	 */
	private OnMovieTotalCountLoadEnd onMovieTotalCountLoadEnd;


	private PullToRefreshBase.OnRefreshListener2<ListView> refresh2_listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With isLoadMore false, the response replaces the rows rather than appending.
			pageIndex=0;
			loadMovie();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: with 50 rows held, totalCount 120 and pageIndex 1, pull-up requests page 1
			// and appends; before any page has loaded, or once 120 rows are held, it goes to
			// noData instead.
			if(pageIndex >= 1 && !isLoadMore
					&& moList!= null && moList.size()< totalCount){
				isLoadMore = true;
				loadMovie();
			}else{
				noData();
			}
		}
	};

	public static FragmentMyMovieList newInstance() {
		FragmentMyMovieList f = new FragmentMyMovieList();

		return f;
	}

	// 重新加载数据
	@Override
	public void onResume() {
		super.onResume();
		// Every return to the fragment reloads from the first page.
		pageIndex = 0;
		loadMovie();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(getArguments()!=null){
			status=getArguments().getInt("Status", 0);
		}
		if (v == null) {
			v = inflater.inflate(R.layout.layout_movie_my_list, container, false);
			initViews(v);
		}

		// A cached view still attached to an earlier container must be detached first, because a
		// view can have only one parent.
		ViewGroup parent = ((ViewGroup) v.getParent());
		if (parent != null) {
			parent.removeView(v);
		}

		return v;
	}

	private void initViews(View rootView) {
		lv_movie_list = (PullToRefreshListView) rootView.findViewById(R.id.lv_movie_list);
		
		
		// Starts empty so the pull-up size check and addAll have a list before the first response.
		moList = new ArrayList<MovieListModel.Entry>();
		
	
		movieListAdapter = new MovieListAdapter(mContext,status);
		lv_movie_list.setAdapter(movieListAdapter);
		lv_movie_list.setOnRefreshListener(refresh2_listener);
	}
	/** 没有数据*/
	private void noData() {
		// A Handler built with no looper argument uses the calling thread's looper, so
		// onRefreshComplete and the toast run there 200 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_movie_list.onRefreshComplete();
				T.showShort(mContext, getString(R.string.st_hmm_text4067));
			}
		}, 200);
	}

	private void loadMovie() {
		// Without a logged-in user id no request is sent, and the refresh indicator and the rows
		// are left as they are.
		if(UserManager.getInstance().getUserInfo()==null||((UserManager.getInstance().getUserInfo().id)==null))
			return;
		LoadMovieListTask();

	}

	private void LoadMovieListTask() {
		UserUtilVolley.getMovieList(UserManager.getInstance().getUserInfo().id, String.valueOf(status), pageSize, pageIndex, mContext, new VolleyRequest.IVolleyResListener<MovieListModel>() {
			@Override
			public void onSuccess(MovieListModel result) {
				// An empty or null response leaves pageIndex and totalCount unchanged, and clears
				// the rows on refresh but keeps them on load-more. It still completes the refresh
				// and clears isLoadMore.
				if (result != null && result.list != null && result.list.size() > 0) {
					totalCount = result.count;
					// Only the unused-ticket list reports its total.
					if(status == STATUS_UNUSED){
						movieTotalCountLoadEnd(result.count);
					}
					List<MovieListModel.Entry> moEntries = result.list;
					// On load-more, rows go to both moList and the adapter with false; on a fresh
					// load, moList becomes the response list and the adapter gets true.
					if(isLoadMore){
						pageIndex++;
						moList.addAll(moEntries);
						movieListAdapter.addBottom(moEntries, false);
					}else{
						moList = moEntries;
						movieListAdapter.addBottom(moEntries, true);
						pageIndex++;
					}

					// Pull-up mode is turned on once at least a full page of 50 rows is held and
					// is not turned off here.
					if(moList.size() >= pageSize){
						lv_movie_list.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}else if(!isLoadMore){
					moList.clear();
					movieListAdapter.clearList();
				}
				lv_movie_list.onRefreshComplete();
				isLoadMore = false;
			}

			@Override
			public void onError() {
				lv_movie_list.onRefreshComplete();
				isLoadMore = false;
			}
		});
	}

	/**
	 * Fetches the same page through UserUtil.getMovieList on a background thread with a progress
	 * HUD, then merges the result as onSuccess does, except that an empty response leaves the rows
	 * in place.
	 */
	private class LoadMovieListTask extends AsyncTask<Void, Void, MovieListModel> {
		private ProgressHUD _pdPUD;

		@Override
		protected MovieListModel doInBackground(Void... params) {
			return UserUtil.getMovieList(UserManager.getInstance().getUserInfo().id,
			                             String.valueOf(status),
			                             pageSize,
			                             pageIndex);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(MovieListModel result) {
			super.onPostExecute(result);
			if(_pdPUD != null){
				_pdPUD.dismiss();
			}
			 if (result != null && result.list != null && result.list.size() > 0) {
			 	totalCount = result.count;
			 	if(status == STATUS_UNUSED){
			 		movieTotalCountLoadEnd(result.count);
			 	}
				List<MovieListModel.Entry> moEntries = result.list;
				if(isLoadMore){
					pageIndex++;
					moList.addAll(moEntries);
					movieListAdapter.addBottom(moEntries, false);
				}else{
					moList = moEntries;
					movieListAdapter.addBottom(moEntries, true);
					pageIndex++;
				}

				 if(moList.size() >= pageSize){
					 lv_movie_list.setMode(PullToRefreshBase.Mode.BOTH);
				 }
			 }
			lv_movie_list.onRefreshComplete();
			isLoadMore = false;
		}

	}

	
	
	/**
	 * @param totalcount 电影票总数，传给 OnMovieTotalCountLoadEnd 接口
	 */
	private void movieTotalCountLoadEnd(int totalcount) {
		int totalCount = totalcount;
		if(onMovieTotalCountLoadEnd != null)
			onMovieTotalCountLoadEnd.totalCountLoadEnd(totalCount);
	}

	/**
	 * @param onMovieTotalCountLoadEnd TotalCountLoadEnd Item 总数接口。
	 */
	public void setOnMovieTotalCountLoadEnd(OnMovieTotalCountLoadEnd onMovieTotalCountLoadEnd){
		this.onMovieTotalCountLoadEnd = onMovieTotalCountLoadEnd;
	}

	public FragmentMyMovieList getFragmentMyMovieList(){
		return this;
	}

	@Override
	public void shareCancelRefresh() {
		// Reloads from the first page after the ticket activity reports a cancelled share.
		pageIndex=0;
		loadMovie();
	}
}
