/*
 * Shows one paged list whose data source, header type and adapter depend on showPosition: 0, 1 or
 * 2, taken from FragmentShow's tab index. LoadShowEntryTask fetches page pageIndex of size
 * pageSize on a background thread. Its onPostExecute replaces the list, or appends to it when
 * isLoadMore is set, and advances pageIndex only after a non-empty page. A pull or a refresh event
 * resets pageIndex to 0. Reaching the last item loads the next page until totalCount entries are
 * held. The attention tab (2) shows ll_show_no_attention instead of rows when it has nothing to
 * list.
 */
package com.telnozo.starfactory.show.ui;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.show.adapter.ShowListAdapter;
import com.telnozo.starfactory.show.adapter.ShowViewAdapter;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FragmentShowlist extends FragmentBase {

    private final static String TAG = FragmentShowlist.class.getSimpleName();
    private View rootView;
    /**
     * Shown only by the attention tab when it has nothing to list; any non-empty page hides it
     * again.
     */
    private LinearLayout ll_show_no_attention;

    private ShowHeraldView showHeraldView;
    private ShowHeadView chipHeadView;

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Rows currently in the adapter: set to the first page's list, then grown by each later page.
     */
    private List<ShowModelBCS.Model.Entry> showEntries;
    /**
     * Only one of the two adapters is ever created: ShowListAdapter for position 0,
     * ShowViewAdapter otherwise. The other stays null, so every setData call must branch on
     * showPosition the same way.
     */
    private ShowViewAdapter showViewAdapterNomal;
    private ShowListAdapter showViewAdapter;

    // 分页起始页
    private int pageIndex = 0;
    // 分页大小
    private int pageSize = 20;
    // 查询结果总数
    private int totalCount;
    // 是否正在加载更多
    private boolean isLoadMore = false;

    /**
     * Set only through newInstance. It decides the header type, the adapter and which request
     * doInBackground makes.
     */
    private int showPosition;
    // 当前页面是否对用户可见
    private boolean isVisiable = false;

    public static FragmentShowlist newInstance(int showPosition) {
        FragmentShowlist fragment = new FragmentShowlist();
        fragment.showPosition = showPosition;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered until onDestroy so refresh events reach this list.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflate once; later calls reuse the cached view after detaching it from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_show_list, container, false);
            initTitle(rootView);
            initViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initTitle(View view) {

    }

    private void initViews(View view) {

        ll_show_no_attention = (LinearLayout) view.findViewById(R.id.ll_show_no_attention);
        TextView tv_show_go = (TextView) view.findViewById(R.id.tv_show_go);
        // setFlags replaces the paint's flags with only the underline flag instead of adding it to
        // them.
        tv_show_go.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_show_go.setOnClickListener(listenr);

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                if (chipHeadView != null) {
                    chipHeadView.refreshHeader();
                }

                if (showHeraldView != null) {
                    showHeraldView.loadData();
                }

                // Resetting before the task runs makes it fetch the first page. Because isLoadMore
                // is false, the result replaces the list.
                pageIndex = 0;
                new LoadShowEntryTask() {
                }.execute();
            }
        });

        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

                // 第一页属于初始化加载，故从第二页开始监听加载更多
                if (pageIndex < 1 || isLoadMore) {
                    return;
                }

                // Stops when fewer than a full page is held or every entry is already loaded. With
                // pageSize 20 and totalCount 45: at 20 and at 40 held a next page loads, and at 45
                // held it stops.
                if (showEntries == null || showEntries.size() < pageSize || showEntries.size() >= totalCount) {
                    return;
                }
                // Set before execute so repeated last-item callbacks are ignored until
                // onPostExecute clears the flag.
                isLoadMore = true;
                new LoadShowEntryTask() {
                }.execute();
            }
        });

        // Header type passed through to ShowHeadView: 1100 for position 1, 1200 for position 2, 0
        // otherwise.
        int showHeadType = 0;
        if (showPosition == 1) {
            showHeadType = 1100;
        } else if (showPosition == 2) {
            showHeadType = 1200;
        }

        chipHeadView = new ShowHeadView(mContext, showHeadType, getChildFragmentManager());
        // Added before setAdapter, which older ListView versions require.
        mPullRefreshListView.getRefreshableView().addHeaderView(chipHeadView.getView());
        switch (showPosition) {
            case 0:
                mPullRefreshListView.setAdapter(showViewAdapter = new ShowListAdapter(getActivity(), null));
                break;
            default:
                mPullRefreshListView.setAdapter(showViewAdapterNomal = new ShowViewAdapter(getActivity(), null));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Loads whenever the list is empty on resume, so an empty attention tab asks again on each
        // resume.
        if (showEntries == null || showEntries.size() == 0) {
            new LoadShowEntryTask() {
            }.execute();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisiable = isVisibleToUser;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class LoadShowEntryTask extends AsyncTask<Void, Void, ShowModelBCS> {

        /**
         * Every construction in this file uses the no-argument constructor, so this stays false.
         */
        boolean isSilent = false;

        public LoadShowEntryTask() {

        }

        public LoadShowEntryTask(boolean isSilent) {
            this.isSilent = isSilent;
        }

        @Override
        protected ShowModelBCS doInBackground(Void... params) {
            // Reads pageIndex and pageSize when the background work runs. A position other than 0
            // to 2 returns null, which onPostExecute handles as a failed load.
            ShowModelBCS model = null;
            switch (showPosition) {
                case 0:
                    model = ShowDataUtils.getShowNestList(pageIndex, pageSize);
                    break;
                case 1:
                    model = ShowDataUtils.getArtcapitalProfit(pageIndex, pageSize);
                    break;
                case 2:
                    model = ShowDataUtils.getShowMyAttensionList(pageIndex, pageSize);
                    break;
                default:
                    break;
            }
            return model;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isSilent) {
            }
        }

        @Override
        protected void onPostExecute(ShowModelBCS result) {
            super.onPostExecute(result);
            if (!isSilent) {
            }

            // On failure or an empty page the list and pageIndex stay as they were. Only the
            // attention tab switches to its empty layout and clears the adapter, when no entries are
            // held or a refresh answered with an empty list.
            if (result == null || result.retcode != 0 || result.result == null || result.result.list == null
                    || result.result.list.size() <= 0) {

                // For example, a load-more that fails while 20 entries are held fails all three
                // conditions, so the attention list keeps its rows.
                if (showPosition == 2 && (showEntries == null || showEntries.isEmpty()
                        || (!isLoadMore && result != null && result.retcode == 0))) {// 关注列表为空
                    showEntries = null;
                    ll_show_no_attention.setVisibility(View.VISIBLE);
                    chipHeadView.hiddenView();
                    // Safe to use here because position 2 always uses the ShowViewAdapter.
                    showViewAdapterNomal.setData(null);
                }

            } else {
                ll_show_no_attention.setVisibility(View.GONE);
                chipHeadView.showView();

                // Refreshed from every non-empty page, so a changed total on the server moves the
                // load-more limit.
                totalCount = result.result.totalCount;
                List<ShowModelBCS.Model.Entry> list = result.result.list;
                // Appending mutates the list object kept from the first page's response. With
                // pageIndex 1 and 20 held, a 20-entry page gives 40 rows and pageIndex 2.
                if (isLoadMore) {
                    pageIndex++;
                    showEntries.addAll(list);
                    switch (showPosition) {
                        case 0:
                            showViewAdapter.setData(showEntries);
                            break;
                        default:
                            showViewAdapterNomal.setData(showEntries);
                            break;
                    }
                } else {
                    // Replaces the rows outright; any earlier pages are dropped.
                    showEntries = list;
                    switch (showPosition) {
                        case 0:
                            showViewAdapter.setData(showEntries);
                            break;
                        default:
                            showViewAdapterNomal.setData(showEntries);
                            break;
                    }
                    pageIndex++;
                }

            }

            // Runs on every path, so the indicator always stops and a failed load-more can be
            // retried on the next last-item callback.
            mPullRefreshListView.onRefreshComplete();
            isLoadMore = false;
        }
    }

    private OnClickListener listenr = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_show_go:
                    // FragmentShow answers this event by selecting tab 0.
                    EventBus.getDefault().post(new EventAction(0, "e_message_show_switch_new_list"));
                    break;
            }
        }
    };

    /**
     * EventBus delivers this on the main thread. After 200 ms, and only while attached to an
     * activity, it resets to the first page and reloads. isLoadMore is left as it is.
     */
    public void onEventMainThread(EventAction actiontag) {
        if ("e_message_refresh_show_list".equalsIgnoreCase(actiontag.getMessageTag())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pageIndex = 0;
                                new LoadShowEntryTask() {
                                }.execute();
                            }
                        });
                    }
                }
            }, 200);
        }
    }

}
