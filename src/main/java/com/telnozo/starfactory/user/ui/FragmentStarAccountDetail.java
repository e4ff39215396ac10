/*
 * Shows the current user's star balance and a paged list of balance change records, and reloads
 * both each time the fragment resumes. refreshData resets paging and calls loadDataTask, whose
 * callback updates pageIndex, hasMore, list and the adapter. The last-item listener reuses the
 * same call in append mode while hasMore is set and no request is pending. loadUserBalanceTask
 * fetches the balance on its own and writes it into tv_balance. The view is inflated and wired
 * once and cached in v, so the views exist before onResume starts either request.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.adapter.UserStarAccountChangeAdapter;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.user.model.UserBalanceStarEntry;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class FragmentStarAccountDetail extends FragmentBase {
    /**
     * Zero-based page the next request asks for; it advances only when a full page of pageSize
     * rows arrives.
     */
    private int pageIndex = 0;
    // 每页数据大小
    private int pageSize = 50;
    private boolean isLoadMore = false;
    /**
     * Cleared when a page comes back short or empty and set again by refreshData; it gates the
     * last-item listener.
     */
    private boolean hasMore = true;
    /**
     * Set by loadDataTask and cleared in both of its callbacks, so scrolling cannot start a second
     * request while one is pending.
     */
    private boolean isLoading = false;

    private PullToRefreshListView mPullRefreshListView;
    private UserStarAccountChangeAdapter accountChangeAdapter;
    private List<UserBalanceStarEntry.Entry> list;

    private TextView tv_balance;
    protected View v;

    public static FragmentStarAccountDetail newInstance() {
        FragmentStarAccountDetail fragment = new FragmentStarAccountDetail();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, its listeners and adapter are built only once; later calls reuse the cached
        // root and its loaded rows.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_user_star_account_detail, container, false);
            initViews();
            initData();
        }
        // A View can have only one parent, so the cached root is detached from its previous
        // container before being returned again.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, so coming back to this fragment from another screen
        // shows fresh values.
        loadUserBalanceTask();
        refreshData();
    }

    private void refreshData() {
        // Starting again at page 0 with isLoadMore false makes the next result replace list, and
        // setting hasMore re-enables appends that a short page had turned off.
        pageIndex = 0;
        hasMore = true;
        isLoadMore = false;
        loadDataTask();
    }

    private void initViews() {
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.listview);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The append path keeps pageIndex, which the previous full page already advanced,
                // so it requests the following page.
                if (hasMore && !isLoading) {
                    isLoadMore = true;
                    loadDataTask();
                }
            }
        });

        accountChangeAdapter = new UserStarAccountChangeAdapter(mContext, null);
        accountChangeAdapter.setType(1);
        mPullRefreshListView.setAdapter(accountChangeAdapter);

        tv_balance = (TextView) v.findViewById(R.id.tv_balance);

        Button bt_recharge = (Button) v.findViewById(R.id.bt_recharge);
        bt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToRechargeStar(mContext);
            }
        });
    }

    /**
     * Background-thread form of the records request through UserUtil; it shows a ProgressHUD until
     * the result is applied with the same paging rules as loadDataTask.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, UserBalanceStarEntry> {
        private ProgressHUD _pdPUD;

        @Override
        protected UserBalanceStarEntry doInBackground(Void... params) {
            return UserUtil.getUserStarAccountChange(UserManager.getInstance().getUserInfo().id, 99, pageIndex, pageSize);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(UserBalanceStarEntry results) {
            super.onPostExecute(results);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if (results != null && results.list != null && results.list.size() > 0) {
                if (results.list.size() == pageSize) {
                    pageIndex++;
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                if (isLoadMore) {
                    list.addAll(results.list);
                    accountChangeAdapter.setData(list);
                } else {
                    list = results.list;
                    accountChangeAdapter.setData(results.list);
                }
            } else {
                hasMore = false;
            }
            mPullRefreshListView.onRefreshComplete();
            isLoadMore = false;
        }
    }

    public void fillData(CapitalEntry accountResult) {
        CapitalEntry.CapitalData data = accountResult.data;
    }

    /**
     * Reads the user id from UserManager when called, so a user must already be held there. The
     * callback works on whichever mode, append or replace, is set when the response arrives.
     */
    private void loadDataTask() {
        isLoading = true;
        UserUtilVolley.getUserStarAccountChange(UserManager.getInstance().getUserInfo().id, pageIndex, pageSize, mContext, new VolleyRequest.IVolleyResListener<UserBalanceStarEntry>() {
            @Override
            public void onSuccess(UserBalanceStarEntry results) {
                if (results != null && results.list != null && results.list.size() > 0) {
                    // Paging is inferred from whether a page is full. With pageSize 50 and 120
                    // records, the pages return 50, 50 and 20, pageIndex goes 0, 1, 2, and the
                    // short third page clears hasMore. With exactly 100 records, the third request
                    // comes back empty and the else branch clears hasMore instead.
                    if (results.list.size() == pageSize) {
                        pageIndex++;
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    // An append adds to the list already held, while a fresh load takes the
                    // response's list object as the new list.
                    if (isLoadMore) {
                        list.addAll(results.list);
                        accountChangeAdapter.setData(list);
                    } else {
                        list = results.list;
                        accountChangeAdapter.setData(results.list);
                    }
                } else {
                    hasMore = false;
                }
                mPullRefreshListView.onRefreshComplete();
                isLoadMore = false;
                isLoading = false;
            }

            @Override
            public void onError() {
                // Failure keeps pageIndex and hasMore, so reaching the last row again retries the
                // same page.
                mPullRefreshListView.onRefreshComplete();
                isLoadMore = false;
                isLoading = false;
            }
        });
    }

    /**
     * Background-thread form of the balance request; it shows a ProgressHUD and writes reg_coin
     * under the same activity check as loadUserBalanceTask.
     */
    private class LoadUserBalanceTask extends AsyncTask<String, Void, UserBalanceEntry> {
        private ProgressHUD _pdPUD;

        @Override
        protected UserBalanceEntry doInBackground(String... params) {
            return UserUtil.getUserBalance(UserManager.getInstance().getUserInfo().id);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(UserBalanceEntry results) {
            super.onPostExecute(results);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if (results != null && results.data != null) {
                UserBalanceEntry.Entry balanceEntry = results.data;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    tv_balance.setText(balanceEntry.reg_coin);
                }
            }
        }
    }

    public void loadUserBalanceTask() {
        // Shows the reg_coin field of the user's balance as the label text; a response without
        // data changes nothing.
        UserUtilVolley.getUserBalance(mContext, UserManager.getInstance().getUserInfo().id, new VolleyRequest.IVolleyResListener<UserBalanceEntry>() {
            @Override
            public void onSuccess(UserBalanceEntry results) {
                if (results != null && results.data != null) {
                    UserBalanceEntry.Entry balanceEntry = results.data;
                    // The response can arrive after the host activity is gone or finishing, so the
                    // label is updated only while the activity is attached and running.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        tv_balance.setText(balanceEntry.reg_coin);
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

}
