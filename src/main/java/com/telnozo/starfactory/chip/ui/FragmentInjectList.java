/*
 * Shows a paged list of capital entries under a ShowHeadView header, with pull-to-refresh and
 * load-more on reaching the last row. One AsyncTask class fetches a page from
 * ChipDataUtils.getInjectListEntry using the shared pageIndex and pageSize fields. Pull-to-refresh
 * and onResume start a first-page load that replaces capitalEntry, while the last-item listener
 * starts a load-more that appends to it. The fields pageIndex, isLoadMore and isFlag are shared
 * between the listeners and the task and decide whether another page may be requested.
 */
package com.telnozo.starfactory.chip.ui;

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
import com.telnozo.starfactory.chip.adapter.CaptalListAdapter;
import com.telnozo.starfactory.chip.logic.ChipDataUtils;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.chip.model.ChipTypeEntry;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.ui.ShowHeadView;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

// 注资
public class FragmentInjectList extends FragmentBase {

    /**
     * Passed to ShowHeadView as its code when the list header is built.
     */
    public static final int INJECT_CODE= 100;
    private static final String TAG = FragmentInjectList.class.getSimpleName();


    private View v;

    private PullToRefreshListView mPullRefreshListView;
    private ShowHeadView chipHeadView;

    private CaptalListAdapter captalListAdapter;
    /**
     * Accumulated list data: a first-page load replaces it and load-more appends to its list; null
     * until the first non-empty page, which onResume checks.
     */
    private CapitalEntry capitalEntry;

    // 分页相关
    private int pageIndex = 0;
    /**
     * A page of exactly pageSize rows means more may follow; fewer means the end was reached.
     */
    private int pageSize = 20;
    /**
     * True while a load-more request is in flight; it blocks duplicate requests and tells
     * onPostExecute to append instead of replace.
     */
    private boolean isLoadMore = false;
    /**
     * Set once no further page is expected; cleared by refresh and by the initial load in
     * onResume.
     */
    private boolean isFlag;

    public static FragmentInjectList newInstance(ChipTypeEntry.Entry entry) {
        FragmentInjectList fragment = new FragmentInjectList();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        if (v == null) {
            v = inflater.inflate(R.layout.layout_inject_list, container, false);
            initTitle(v);
            initViews(v);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup)v.getParent();
        if (null != parent) {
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
        ImageButton ib_user = (ImageButton) rootView.findViewById(R.id.ib_user);
        ib_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().validUserInfo(mContext)) {
                    JumpMethod.jumpToUserCenter(mContext, UserManager.getInstance().getUserInfo().id);
                }
            }
        });
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_hmm_text38_3));
    }

    private void initViews(View rootView) {
        // 注入者列表
        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (chipHeadView != null) {
                    chipHeadView.refreshHeader();
                }

                // Reset to page 0 and clear the end marker so the refresh reloads from the start;
                // isLoadMore stays false, so the result replaces the list.
                pageIndex = 0;
                isFlag = false;
                new LoadInjectEntryTask(){}.execute();
            }
        });
        // Pauses image loading while the list scrolls or flings, and resumes it when scrolling
        // stops.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Example: after a full first page of 20, pageIndex is 1 and the list holds 20, so
                // a load-more starts; if the first page had 15 rows, the size check stops it.
                // Appended pages keep the size at or above 20, so later checks rely on isFlag
                // instead.
                if(isFlag || pageIndex < 1 || isLoadMore || capitalEntry == null ||
                         capitalEntry.list == null ||
                         capitalEntry.list.size() < pageSize) {
                    return;
                }
                // Set before execute so a second last-item event during the request is ignored.
                isLoadMore = true;
                new LoadInjectEntryTask(){}.execute();

            }
        });

        chipHeadView = new ShowHeadView(mContext, INJECT_CODE, getChildFragmentManager());
        // The header is added before setAdapter, which older ListView versions require.
        mPullRefreshListView.getRefreshableView().addHeaderView(chipHeadView.getView());

        // capitalEntry is still null when the adapter is made; rows arrive later through setData.
        mPullRefreshListView.setAdapter(captalListAdapter = new CaptalListAdapter(getActivity(), capitalEntry));

    }

    @Override
    public void onResume() {
        super.onResume();
        if(capitalEntry == null) {
            isFlag = false;
            new LoadInjectEntryTask(){}.execute();
        }
    }

    private class LoadInjectEntryTask extends
            AsyncTask<Void, Void, CapitalEntry> {

        private ProgressHUD _pdPUD;

        @Override
        protected CapitalEntry doInBackground(Void... arg0) {
            // pageIndex and pageSize are read when the background work runs, not when the task was
            // created.
            return ChipDataUtils.getInjectListEntry(pageIndex, pageSize);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress HUD is shown for every request, whether refresh, resume or load-more.
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(CapitalEntry result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if (result != null && result.list != null && result.list.size() > 0) {
                List<CapitalEntry.Entry> list = result.list;
                // Example: with pageIndex 1, a page of 20 moves it to 2; a page of 7 sets isFlag
                // and leaves pageIndex unchanged, ending load-more.
                if(isLoadMore) {
                    // 根据是否还有更多数据来更新页码
                    if(list.size() == pageSize) {
                        pageIndex++;
                    } else {
                        isFlag = true;
                    }
                    capitalEntry.list.addAll(list);
                    captalListAdapter.setData(capitalEntry);
                } else {
                    // First-page path: replace the data and move pageIndex from 0 to 1; a short
                    // first page is caught by the size check in onLastItemVisible.
                    capitalEntry = result;
                    captalListAdapter.setData(result);
                    pageIndex++;
                }
            } else {
                // 到后面没数据的情况
                if(isLoadMore) {
                    // An empty load-more result marks the end; an empty refresh leaves the
                    // existing list untouched.
                    isFlag = true;
                }
            }

            // Runs on success and failure alike, so the pull spinner always stops and isLoadMore
            // is cleared for the next request.
            mPullRefreshListView.onRefreshComplete();
            isLoadMore = false;
        }
    }


}
