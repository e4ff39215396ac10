/*
 * Shows a paged, pull-to-refresh list of herald entries, fetched 50 at a time in the background
 * through ShowDataUtils.getNotice. onResume starts the first load while nothing is held. A
 * pull-down resets paging and increments loadGeneration. Reaching the last item asks for the next
 * page. Each LoadShowhHeraldTask captures the generation when it is created and drops its result
 * if a refresh has started since, so an old page is never merged into a fresh list.
 */
package com.telnozo.starfactory.show.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.show.adapter.ShowHeraldAdapter;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class ActivityHerald extends SwipeBackActivityBase {
	private PullToRefreshListView lv_herald_list;
	private ShowHeraldAdapter showHeraldAdapter;
	private List<ShowhHeraldModel.ShowhHeraldBean> list;
	/**
	 * Zero-based page sent with the next request; it only advances after a full page arrives.
	 */
	private int pageIndex = 0;
	private int pageSize = 50;
	/**
	 * Set while an append request is in flight, so a second last-item event cannot start another
	 * one; it also tells the task to append instead of replace.
	 */
	private boolean isLoadMore = false;
	private boolean hasMore = true;
	/**
	 * Incremented on every pull-to-refresh so that tasks started earlier can tell their results
	 * are stale.
	 */
	private int loadGeneration = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_herald_list);
		initTitle();
		initView();
	}

	public void onResume() {
		super.onResume();

		// Fetches only while nothing has been shown, so coming back to the screen after a
		// successful load does not refetch.
		if (list == null || list.size() <= 0) {
			hasMore = true;
			loadData();
		}
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);

		tv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text45));
	}

	private void initView() {
		lv_herald_list = (PullToRefreshListView) findViewById(R.id.lv_herald_list);
		lv_herald_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		showHeraldAdapter = new ShowHeraldAdapter(this);
		lv_herald_list.setAdapter(showHeraldAdapter);

		lv_herald_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				hasMore = true;
				isLoadMore = false;
				// Any task still running now carries an older generation, and its onPostExecute
				// will return early.
				loadGeneration++;
				loadData();
			}
		});

		lv_herald_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// hasMore turns false after a short, empty or failed page, which stops further
				// paging until the next refresh.
				if (hasMore && !isLoadMore) {
					isLoadMore = true;
					loadData();
				}
			}
		});
	}

	private void loadData() {
		new LoadShowhHeraldTask().execute();
	}

	private class LoadShowhHeraldTask extends AsyncTask<Void, Void, ShowhHeraldModel> {
		/**
		 * The field initializer runs in the constructor on the UI thread, so it records the
		 * generation that was current when loadData created the task.
		 */
		private final int generation = loadGeneration;

		@Override
		protected ShowhHeraldModel doInBackground(Void... params) {
			// pageIndex is read on the background thread when the task runs, not when it is
			// created.
			return ShowDataUtils.getNotice(pageIndex, pageSize);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ShowhHeraldModel result) {
			super.onPostExecute(result);

			// A stale result returns before onRefreshComplete and the isLoadMore reset; the newer
			// task's completion does both.
			if (generation != loadGeneration) {
				return;
			}

			if (result != null && result.retcode == 0 && result.result != null && result.result.list != null && result.result.list.size() > 0) {
				List<ShowhHeraldModel.ShowhHeraldBean> moEntries = result.result.list;

				// A full page means more may exist. For example, 50 entries move pageIndex from 0
				// to 1, while 30 entries set hasMore false and leave pageIndex unchanged.
				if (moEntries.size() == pageSize) {
					pageIndex++;
					hasMore = true;
				} else {
					hasMore = false;
				}

				// An appended page is added to both the held list and the adapter with false. A
				// first page replaces the list reference and is passed to the adapter with true.
				if (isLoadMore) {
					list.addAll(moEntries);
					showHeraldAdapter.addBottom(moEntries, false);
				} else {
					list = moEntries;
					showHeraldAdapter.addBottom(moEntries, true);
				}
			} else {
				// An error, a null body or an empty page all stop paging; a pull-to-refresh sets
				// hasMore back to true.
				hasMore = false;
			}

			// Ends the refresh indicator whether or not the request succeeded.
			lv_herald_list.onRefreshComplete();

			isLoadMore = false;
		}
	}
}
