/*
 * Shows a paged list of show entries for one user, whose id comes from the fragment arguments
 * under "Userid". The view is inflated and wired once, and the first page is requested at that
 * point. Pull-to-refresh restarts from page 0, and reaching the last row appends the next page.
 * Both paths go through loadShowEntryTask, whose callback shares pageIndex, isLoadMore, totalCount
 * and showEntries with the listeners, so the flags set before a request decide whether its result
 * replaces or extends the list.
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
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.adapter.ShowListAdapter;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class FragmentPersonalHomepageVideo extends FragmentBase {
    private LinearLayout ll_personal_video_null;

    /**
     * Zero-based page the next request asks for; it advances only after a non-empty page arrives,
     * so a value of 1 or more means at least one page is on screen.
     */
    private int pageIndex = 0;
    // 每页数据大小
    private int pageSize = 20;
    /**
     * Marks the request in flight as an append; set by the last-item listener and cleared in both
     * callbacks, which also stops a second append from starting before the first returns.
     */
    private boolean isLoadMore = false;

    private String uid;
    private List<ShowModelBCS.Model.Entry> showEntries;
    private ShowListAdapter showViewAdapter;
    /**
     * Total reported by the server with the latest non-empty page; appending stops once
     * showEntries holds this many entries.
     */
    private int totalCount;
    private PullToRefreshListView mPullRefreshListView;
    private View v;

    public static FragmentPersonalHomepageVideo newInstance() {
        FragmentPersonalHomepageVideo fragment = new FragmentPersonalHomepageVideo();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getString("Userid");
        }
        // Inflating and loading only while v is null keeps the loaded pages when the fragment's
        // view is recreated, while the arguments above are still reread on every call.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_personal_homepage_video, container, false);
            initViews(v);
            initData();
        }
        // A View can have only one parent, so the cached root is detached from its previous
        // container before being returned; adding it again while still attached would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private void initData() {
        loadShowEntryTask();
    }

    private void initViews(View view) {
        ll_personal_video_null = (LinearLayout) view.findViewById(R.id.ll_personal_video_null);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_personal_video);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 0 with isLoadMore still false makes the result replace
                // showEntries instead of being appended to it.
                pageIndex = 0;
                loadShowEntryTask();
            }
        });
        // Image loading is paused while the list scrolls and while it flings, as the two true
        // flags request.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Appending needs a first page already shown, no append running, at least one full
                // page and fewer entries than totalCount. With pageSize 20 and totalCount 45, the
                // list holds 20 after page 0, so page 1 is requested, then 40, so page 2 is
                // requested. Page 2 returns 5, the list reaches 45, 45 < 45 fails and no further
                // request is made.
                if (pageIndex >= 1 && !isLoadMore) {
                    if (showEntries != null && showEntries.size() >= pageSize && showEntries.size() < totalCount) {
                        isLoadMore = true;
                        loadShowEntryTask();
                    }

                }
            }
        });

        mPullRefreshListView.setAdapter(showViewAdapter = new ShowListAdapter(getActivity(), null));
    }


    /**
     * Background-thread form of the page request through ShowDataUtils; it shows a ProgressHUD
     * until onPostExecute and applies the result with the same rules as the callback in
     * loadShowEntryTask.
     */
    private class LoadShowEntryTask extends AsyncTask<Void, Void, ShowModelBCS> {
        private ProgressHUD _pdPUD;

        @Override
        protected ShowModelBCS doInBackground(Void... params) {
            return ShowDataUtils.getShowNestList(uid, pageIndex, pageSize);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(ShowModelBCS results) {
            super.onPostExecute(results);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if (results != null && results.retcode == 0 && results.result != null
                    && results.result.list != null
                    && results.result.list.size() > 0) {
                ll_personal_video_null.setVisibility(View.GONE);
                totalCount = results.result.totalCount;
                List<ShowModelBCS.Model.Entry> moEntries = results.result.list;
                if (isLoadMore) {
                    pageIndex++;
                    showEntries.addAll(moEntries);
                    showViewAdapter.setData(showEntries);
                } else {
                    showEntries = moEntries;
                    showViewAdapter.setData(showEntries);
                    pageIndex++;
                }
            } else {
                if (!isLoadMore) {
                    ll_personal_video_null.setVisibility(View.VISIBLE);
                }
            }
            mPullRefreshListView.onRefreshComplete();
            isLoadMore = false;
        }
    }


    private void loadShowEntryTask() {
        // Requests page pageIndex of pageSize entries for uid; the callback reads the paging
        // fields as they are when the response arrives.
        UserUtilVolley.getShowNestList(uid, pageIndex, pageSize, mContext, new VolleyRequest.IVolleyResListener<ShowModelBCS>() {

            @Override
            public void onSuccess(ShowModelBCS results) {
                // Only retcode 0 with at least one entry counts as data; anything else leaves
                // pageIndex and totalCount unchanged.
                if (results != null && results.retcode == 0 && results.result != null
                        && results.result.list != null
                        && results.result.list.size() > 0) {
                    ll_personal_video_null.setVisibility(View.GONE);
                    totalCount = results.result.totalCount;
                    List<ShowModelBCS.Model.Entry> moEntries = results.result.list;
                    // An append extends the existing list in place, while a fresh load adopts the
                    // response's own list object, so later appends add to that object.
                    if (isLoadMore) {
                        pageIndex++;
                        showEntries.addAll(moEntries);
                        showViewAdapter.setData(showEntries);
                    } else {
                        showEntries = moEntries;
                        showViewAdapter.setData(showEntries);
                        pageIndex++;
                    }
                } else {
                    // An empty or failed first page shows the empty-state layout, but an empty
                    // append leaves the entries already shown in place.
                    if (!isLoadMore) {
                        ll_personal_video_null.setVisibility(View.VISIBLE);
                    }
                }
                // Every response ends the refresh indicator and clears isLoadMore, so the next
                // last-item event can start another append.
                mPullRefreshListView.onRefreshComplete();
                isLoadMore = false;
            }

            @Override
            public void onError() {
                mPullRefreshListView.onRefreshComplete();
                isLoadMore = false;
            }
        });
    }
}
