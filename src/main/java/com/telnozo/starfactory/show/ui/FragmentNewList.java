/*
 * Shows the newest list: each load runs two Volley requests one after the other and shows their
 * combined entries below two header views. loadShowEntry fetches the first list into moEntries and
 * always goes on to loadRecordEntry, which appends the second list, hands the result to the
 * adapter and ends the pull-to-refresh animation. A pull, the automatic refresh in onResume when
 * nothing is held yet, and the refresh event from EventBus all start this same chain. Tapping
 * tv_show_go posts a tab-switch event that FragmentShow handles.
 */
package com.telnozo.starfactory.show.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest.IVolleyResListener;
import com.telnozo.starfactory.show.adapter.ShowListAdapter;
import com.telnozo.starfactory.show.logic.ShowDataUtilsVolley;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentNewList extends FragmentBase {

    private final static String TAG = FragmentNewList.class.getSimpleName();

    /**
     * Kept across onCreateView calls so the list, its headers and its data survive when the pager
     * destroys and recreates this fragment's view.
     */
    private View rootView;

    private ShowHeraldView showHeraldView;
    private ShowHeadView chipHeadView;

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Combined result of both requests; null means the first request brought nothing. onResume
     * reads it to decide whether to refresh on its own.
     */
    private List<ShowModelBCS.Model.Entry> moEntries;
    private ShowListAdapter showViewAdapter;

    // 当前页面是否对用户可见
    private boolean isVisiable = false;

    public static FragmentNewList newInstance() {
        FragmentNewList fragment = new FragmentNewList();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, paired with the unregister in onDestroy, so
        // events still arrive while the view is detached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflate and wire up only once; later calls reuse the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_show_list, container, false);
            initTitle(rootView);
            initViews(rootView);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initTitle(View view) {

    }

    private void initViews(View view) {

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

                // The headers are created after this listener is set, so each is null-checked
                // before it is refreshed along with the list.
                if (chipHeadView != null) {
                    chipHeadView.refreshHeader();
                }

                if (showHeraldView != null) {
                    showHeraldView.loadData();
                }

                loadShowEntry();
            }
        });

        // Pauses image loading while the list scrolls and while it flings, and resumes it when
        // scrolling stops.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        // Headers go in before setAdapter, which older ListView versions require. The chip header
        // sits above the herald header.
        chipHeadView = new ShowHeadView(mContext, 1000, getChildFragmentManager());
        mPullRefreshListView.getRefreshableView().addHeaderView(chipHeadView.getView());

        showHeraldView = new ShowHeraldView(mContext, 0);
        mPullRefreshListView.getRefreshableView().addHeaderView(showHeraldView.getView());
        // Starts with no data; loadRecordEntry fills it after each load.
        mPullRefreshListView.setAdapter(showViewAdapter = new ShowListAdapter(getActivity(), null));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Refreshes automatically only when no entries are held. setRefreshing(true) shows the
        // indicator and fires the refresh listener above, which starts the load chain.
        if (moEntries == null || moEntries.size() == 0) {
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.setRefreshing(true);
                }
            }, 500);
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

    /**
     * First step of the chain: fetches 50 entries from offset 0. Both success and error fall
     * through to loadRecordEntry, so the indicator stays up until the second request ends.
     */
    private void loadShowEntry() {
        ShowDataUtilsVolley.getShowNestList(0, 50, mContext, new IVolleyResListener() {

            @Override
            public void onSuccess(Object response) {
                ShowModelBCS result = (ShowModelBCS) response;
                if (result == null || result.retcode != 0 || result.result == null || result.result.list == null
                        || result.result.list.size() <= 0) {
                    moEntries = null;
                } else {
                    // The chip header is shown only when the first list has entries.
                    chipHeadView.showView();
                    moEntries = result.result.list;
                }
                loadRecordEntry();
            }

            @Override
            public void onError() {
                moEntries = null;
                loadRecordEntry();
            }
        });
    }

    /**
     * Second step: fetches up to 50 more entries and appends them to moEntries, creating the list
     * if the first step left it null. For example, 30 entries from the first request and 10 from
     * this one put 40 rows in the adapter. On failure the adapter still gets whatever the first
     * step stored, which may be null.
     */
    private void loadRecordEntry() {
        ShowDataUtilsVolley.getShowNestList2(null, 0, 50, mContext, new IVolleyResListener() {

            @Override
            public void onSuccess(Object response) {
                ShowModelBCS result = (ShowModelBCS) response;
                if (result == null || result.retcode != 0 || result.result == null || result.result.list == null
                        || result.result.list.size() <= 0) {

                } else {
                    if (moEntries == null) {
                        moEntries = new ArrayList<ShowModelBCS.Model.Entry>();
                    }
                    // Appends into the list object that the first response returned.
                    moEntries.addAll(result.result.list);
                }
                showViewAdapter.setData(moEntries);
                // Must run on every path, or the pull-to-refresh indicator would keep spinning.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onError() {
                showViewAdapter.setData(moEntries);
                mPullRefreshListView.onRefreshComplete();
            }
        });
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
     * EventBus delivers this on the main thread. A refresh event reloads the whole chain after 200
     * ms, and the reload is skipped if the fragment is no longer attached to an activity by then.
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
                                loadShowEntry();
                            }
                        });
                    }

                }
            }, 200);
        }
    }

}
