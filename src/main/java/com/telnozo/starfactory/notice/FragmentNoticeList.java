/*
 * Shows the current user's notices in a pull-to-refresh list, fetched page by page through
 * UserUtilVolley and drawn by NoticeListAdapter. Every resume and every pull resets paging and
 * reloads from page 0. Reaching the last visible row fetches the next page when one may exist. The
 * fields pageIndex, hasMore, isLoadMore and list are shared by these triggers and the network
 * callback, which appends or replaces rows depending on isLoadMore. Tapping a notice marks it read
 * when unread and opens a target chosen by its type, and the title-bar action sends a read request
 * and reloads on success.
 */
package com.telnozo.starfactory.notice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.base.live.data.RoomBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.BaseResult;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class FragmentNoticeList extends FragmentBase implements
		ActivityNoticeMore.OnNoticeReadStatusListener, NoticeListAdapter.OnNoticeDeatilListener {

	private PullToRefreshListView mPullRefreshListView;
	private NoticeListAdapter noticeListAdapter;
	/**
	 * Root view kept across onCreateView calls, so the list, adapter and listeners are built only
	 * once.
	 */
	private View v;
	/**
	 * Zero-based page requested next; it advances only after a full page of pageSize (50) rows
	 * arrives.
	 */
	private int pageIndex = 0;
	private int pageSize = 50;
	/**
	 * True while a next-page request runs; it blocks further last-item triggers and tells the
	 * callback to append rather than replace.
	 */
	private boolean isLoadMore = false;
	private boolean hasMore = true;
	/**
	 * Rows currently shown: replaced by each first-page reply, grown by later pages, and checked
	 * by readAll before it sends anything.
	 */
	private List<NoticeModel.Result> list;
	private ProgressHUD _pdPUD;
	public static FragmentNoticeList newInstance() {
		FragmentNoticeList fragment = new FragmentNoticeList();
		return fragment;
	}

	/**
	 * Lets ActivityNoticeMore reach readAll through this fragment.
	 */
	public ActivityNoticeMore.OnNoticeReadStatusListener getNoticeReadStatusListener() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.layout_notice_list, container, false);
			initTitle(v);
			initViews();
		}
		// A cached view may still be attached to an earlier container; detaching it avoids adding
		// a view that already has a parent.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}

		return v;
	}

	private void initTitle(View v) {
		TextView tv_back = (TextView) v.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text4260));
		TextView tv_right_item1 = (TextView) v
				.findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setText(getString(R.string.st_hmm_text4261));
		tv_right_item1.setTextColor(getResources().getColor(
				R.color.c_text_input1));
		tv_right_item1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				readAll();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first page on every resume rather than keeping earlier results.
		refreshData();
	}

	/**
	 * Clearing isLoadMore makes the next reply replace the list instead of appending; resetting
	 * hasMore lets paging resume after a short page.
	 */
	private void refreshData() {
		pageIndex = 0;
		hasMore = true;
		isLoadMore = false;
		loadDataTask();
	}

	private void initViews() {
		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.listview);
		// 刷新
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshData();
					}
				});

		// 滚动监听
		mPullRefreshListView
				.setOnScrollListener(new PauseOnScrollListener(ImageLoader
						.getInstance(), true, true));
		// 设置上拉加载更多监听
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Allows one next-page request at a time and none after a short page has
						// been seen.
						if (hasMore && !isLoadMore) {
							isLoadMore = true;
							loadDataTask();
						}
					}
				});
		// 设置适配器
		mPullRefreshListView.setAdapter(noticeListAdapter = new NoticeListAdapter(
				mContext, null, this));
	}

	private void loadDataTask() {
		// Requests page pageIndex of pageSize rows for the logged-in user; this callback is where
		// paging state changes.
		UserUtilVolley.getMyNotice(UserManager.getInstance().getUserInfo().id, pageIndex, pageSize, mContext, new VolleyRequest.IVolleyResListener<NoticeModel>() {
			
			@Override
			public void onSuccess(NoticeModel result) {
				// Replies can arrive after the screen has closed, and touching views then would
				// act on a detached fragment.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (result != null && result.list != null
						&& result.list.size() > 0) {
					// A full page means more may follow: with pageSize 50, a reply of 50 rows
					// moves pageIndex from 0 to 1 and keeps hasMore, while a reply of 30 sets
					// hasMore false and leaves pageIndex unchanged.
					if (result.list.size() == pageSize) {
						pageIndex++;
						hasMore = true;
					} else {
						hasMore = false;
					}
					// On load-more the rows join the shared list; otherwise the reply becomes the
					// list, dropping earlier pages.
					if (isLoadMore) {
						list.addAll(result.list);
						noticeListAdapter.setData(list);
					} else {
						list = result.list;
						noticeListAdapter.setData(result.list);
					}
				} else {
					// An empty or missing reply ends paging but leaves the shown rows in place.
					hasMore = false;
				}
				// Stops the pull indicator and reopens load-more whatever the reply held.
				mPullRefreshListView.onRefreshComplete();
				isLoadMore = false;
			}
			
			@Override
			public void onError() {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				// On failure the paging counters stay put, so the same page is requested next
				// time.
				mPullRefreshListView.onRefreshComplete();
				isLoadMore = false;
			}
		});
	}

	/**
	 * Background variant of loadDataTask that calls NoticeUtil directly and shows a progress
	 * dialog; its reply handling mirrors the Volley callback.
	 */
	private class LoadDataTask extends
			AsyncTask<Void, Void, NoticeModel> {
		private ProgressHUD _pdPUD;

		@Override
		protected NoticeModel doInBackground(Void... params) {
			if (UserManager.getInstance().getUserInfo() == null) {
				return null;
			} else {
				return NoticeUtil.getMyNotice(UserManager.getInstance()
						.getUserInfo().id, pageIndex, pageSize);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(NoticeModel result) {
			super.onPostExecute(result);

			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result != null && result.list != null
					&& result.list.size() > 0) {
				if (result.list.size() == pageSize) {
					pageIndex++;
					hasMore = true;
				} else {
					hasMore = false;
				}
				if (isLoadMore) {
					list.addAll(result.list);
					noticeListAdapter.setData(list);
				} else {
					list = result.list;
					noticeListAdapter.setData(result.list);
				}
			} else {
				hasMore = false;
			}
			mPullRefreshListView.onRefreshComplete();
			isLoadMore = false;
		}
	}

	@Override
	public void readAll() {
		// Sends a read request only when rows are shown; on success the list reloads from page 0.
		if (list != null && list.size() > 0) {
			setNoticeStatus("");
		}
	}

	/**
	 * Background variant of setNoticeStatus that reloads the list when the reply code is 200.
	 */
	private class SetNoticeStatus extends AsyncTask<String, Void, BaseResult> {
		private ProgressHUD _pdPUD;

		@Override
		protected BaseResult doInBackground(String... params) {
			if (UserManager.getInstance().getUserInfo() == null) {
				return null;
			} else {
				return NoticeUtil.setReadNotice(UserManager.getInstance()
						.getUserInfo().id, params[0]);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result);

			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result != null && result.code == 200) {
				refreshData();
			}
		}
	}

	/**
	 * Shows the progress dialog and sends a read mark for params[0]; only the first argument is
	 * used, and a reply code of 200 reloads from page 0.
	 */
	private void setNoticeStatus(final String... params) {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		UserUtilVolley.setReadNotice(UserManager.getInstance().getUserInfo().id, params[0], mContext, new VolleyRequest.IVolleyResListener<BaseResult>() {

			@Override
			public void onSuccess(BaseResult result) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				if (result != null && result.code == 200) {
					refreshData();
				}				
			}

			@Override
			public void onError() {
				// The error path dismisses the dialog without reloading, so the rows stay as they
				// were.
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
			}
			
		});
	}

	@Override
	public void noticeDeati(NoticeModel.Result entry) {
		if (entry == null) {
			return;
		}
		setNoticeStatus(entry);
		switch (entry.mr_type) {
		case 1:
//			直播室
			skipShowDetail(entry.mr_val);
			break;
		case 2:
//			web
			JumpMethod.jumpToChipWebDetail1(mContext, entry.mr_val, "");
			break;
		case 3:
//			电影
			JumpMethod.jumpToMovieDetailDetail(mContext, entry.mr_val);
			break;
		}

	}

	private void setNoticeStatus(NoticeModel.Result entry) {
		// Only status 0 triggers a request, so tapping an already-read notice sends nothing.
		if (entry.mr_status == 0) {
			setNoticeStatus(entry.mr_id);
		}
	}

	/**
	 * Parses val as a room id, so "1024" opens room 1024; an empty or non-numeric value opens
	 * nothing.
	 */
	private void skipShowDetail(String val) {
		RoomBean mRoomBean = new RoomBean();
		try {
			long id;
			if (!"".equals(val)) {
				id = Long.parseLong(val);
				mRoomBean.id = id;
				JumpMethod.jumpToUserLiveDetail(mContext, mRoomBean);
			}
		} catch (NumberFormatException e) {
		}

	}
}
