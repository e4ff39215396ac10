/*
 * Shows a paged, pull-to-refresh list of movies below a header view, with title buttons for search
 * and the user centre. Each load runs a LoadInjectEntryTask: it fetches one page through
 * PesonalMovieUtils.getMovielist on a background thread, then on the UI thread updates the paging
 * fields and either replaces or extends the list in movieTicketModel, which the adapter shows.
 * onResume starts the first load. Pulling down reloads from page 0. Reaching the last row fetches
 * the next page while hasMore is true and no task is running.
 */
package com.telnozo.starfactory.pesonalmovie;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.ui.ShowHeadView;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class FragmentMovielist extends FragmentBase {

	private static final String TAG = FragmentMovielist.class.getSimpleName();

	/**
	 * Inflated once and kept, so the list, header and loaded data survive when the fragment's view
	 * is recreated.
	 */
	private View v;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Zero-based index of the next page to request; it moves forward only after a full page
	 * arrives.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	/**
	 * Cleared by a short or empty page, which stops load-more until a pull-down refresh sets it
	 * again.
	 */
	private boolean hasMore = true;
	/**
	 * Tells the next finished task to append to the list instead of replacing it; reset after
	 * every task.
	 */
	private boolean isLoadMore = false;
	/**
	 * Set while a LoadInjectEntryTask is running, so loading more does not start another one.
	 */
	private boolean isLoading = false;
	private ShowHeadView chipHeadView;
	public final static int MOVIE_CODE = 2000;
	private MovieListModel movieTicketModel;
	private MovieListAdapter movieListAdapter;

	public static FragmentMovielist newInstance() {
		FragmentMovielist fragment = new FragmentMovielist();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 如果未取得电影列表，则请求数据
		if (movieTicketModel == null || movieTicketModel.result == null
				|| movieTicketModel.result.list == null
				|| movieTicketModel.result.list.size() == 0) {

			// Not silent, so a progress HUD shows while this first page loads; isLoadMore is
			// false, so the result replaces the list.
			new LoadInjectEntryTask(false) {
			}.execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		if (v == null) {
			v = inflater.inflate(R.layout.layout_movie_list, container, false);
			initTitle(v);
			initViews(v);
		}
		// A cached view may still be attached to its old container, and a view can have only one
		// parent, so it is detached first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	private void initTitle(View v) {
		ImageButton ib_menu = (ImageButton) v.findViewById(R.id.ib_menu);
		ib_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpMethod.jumpToSearch(mContext);
			}
		});
		ImageButton ib_user = (ImageButton) v.findViewById(R.id.ib_user);
		ib_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// login
				if (UserManager.getInstance().validUserInfo(mContext)) {
					JumpMethod.jumpToUserCenter(mContext, UserManager
							.getInstance().getUserInfo().id);
				}
			}
		});
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text38_2_1));
	}

	private void initViews(View view) {
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listview);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (chipHeadView != null) {
							chipHeadView.refreshHeader();
						}
						// Restarts paging from the first page; because isLoadMore is false, the
						// result replaces the list.
						pageIndex = 0;
						hasMore = true;
						isLoadMore = false;
						new LoadInjectEntryTask(true) {
						}.execute();
					}
				});
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// isLoading stops repeated last-item callbacks from starting overlapping
						// page requests.
						if (hasMore && !isLoading) {
							isLoadMore = true;
							new LoadInjectEntryTask(true) {
							}.execute();
						}
					}
				});
		chipHeadView = new ShowHeadView(mContext, MOVIE_CODE,
				getChildFragmentManager());
		mPullRefreshListView
				.getRefreshableView().addHeaderView(
						chipHeadView.getView());
		mPullRefreshListView.setAdapter(movieListAdapter = new MovieListAdapter(getActivity(), null));
	}

	private class LoadInjectEntryTask extends
			AsyncTask<Void, Void, MovieListModel> {
		private boolean isSilent = false;
		private ProgressHUD _pdPUD;

		public LoadInjectEntryTask(boolean isSilent) {
			this.isSilent = isSilent;
		}

		@Override
		protected MovieListModel doInBackground(Void... params) {
			// Reads pageIndex and pageSize when it runs, so the values set before execute() pick
			// the page.
			return PesonalMovieUtils.getMovielist(pageSize, pageIndex);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			if (!isSilent) {
				_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
			}
		}

		@Override
		protected void onPostExecute(MovieListModel result) {
			super.onPostExecute(result);
			if (!isSilent && _pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result != null && result.result != null
					&& result.result.list != null
					&& result.result.list.size() > 0) {
				// A full page means more may follow. With pageSize 20, a reply of 20 entries moves
				// pageIndex from 0 to 1. A reply of 7 clears hasMore and leaves pageIndex as it
				// was.
				if (result.result.list.size() == pageSize) {
					pageIndex++;
					hasMore = true;
				} else {
					hasMore = false;
				}
				if (isLoadMore) {
					// New entries go into the list the adapter already holds; setData then
					// notifies the adapter so the new rows appear.
					movieTicketModel.result.list.addAll(result.result.list);
					movieListAdapter.setData(movieTicketModel.result.list);
				} else {
					movieTicketModel = result;
					movieListAdapter.setData(result.result.list);
				}
			} else {
				// A null reply, a missing result or an empty list ends paging and leaves the shown
				// list unchanged.
				hasMore = false;
			}

			// Ends the pull-to-refresh animation whether or not data arrived.
			mPullRefreshListView.onRefreshComplete();
			isLoadMore = false;
			isLoading = false;
		}
	}
}
