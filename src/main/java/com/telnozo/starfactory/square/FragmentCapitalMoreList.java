/*
 * Shows the capital list as a grid inside a pull-to-refresh scroll view, loading 20 entries per
 * page. Pulling down resets paging and reloads page 0 with a progress dialog. Lifting the finger
 * near the bottom silently fetches the next page and appends it. Both paths go through
 * LoadCapitallistTask. The task reads pageIndex and pageSize when it runs, then on the UI thread
 * updates pageIndex, hasMore and isLoadMore and either replaces or extends the adapter's data.
 */
package com.telnozo.starfactory.square;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.chip.logic.ChipDataUtils;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.view.ProgressHUD;
import com.telnozo.starfactory.view.SodukuGridView;

public class FragmentCapitalMoreList extends FragmentBase implements
        View.OnClickListener {

    public static final int MOVIE_CODE = 2000;

    private static final String TAG = FragmentCapitalMoreList.class
            .getSimpleName();

    private PullToRefreshScrollView mPullRefreshListView;
    private SquareCaptalListAdapter squareCaptalListAdapter;
    /** captallistdata */
    private CapitalEntry capitalEntry;

    private SodukuGridView gv_capitals;

    public static FragmentCapitalMoreList newInstance() {
        FragmentCapitalMoreList fragment = new FragmentCapitalMoreList();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Paging state shared by the refresh listener, the touch listener and LoadCapitallistTask.
     * pageIndex advances only after a full page arrives, and hasMore stays true until a short or
     * empty page is seen.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    private boolean hasMore = true;

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is cached yet, so coming back to this fragment keeps the list
        // already shown instead of fetching it again.
        if (capitalEntry == null || capitalEntry.list == null
                || capitalEntry.list.size() == 0) {
            new LoadCapitallistTask(false).execute();
        }

    }

    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The inflated view is kept in v and reused whenever the fragment's view is recreated, so
        // initViews runs once per fragment instance.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_square_more_capital_list,
                    container, false);
            initViews(v);
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned for reattachment.
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private void initViews(View rootView) {

        mPullRefreshListView = (PullToRefreshScrollView) rootView
                .findViewById(R.id.listview);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Refresh starts over from page 0. Clearing isLoadMore makes the task
                        // replace the adapter data instead of appending to it.
                        pageIndex = 0;
                        hasMore = true;
                        isLoadMore = false;
                        new LoadCapitallistTask(false).execute();

                    }
                });

        // load the next page when the finger is lifted near the bottom
        mPullRefreshListView.getRefreshableView().setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {

                            case MotionEvent.ACTION_UP:

                                int scrollY = view.getScrollY();
                                int height = view.getHeight();
                                int scrollViewMeasuredHeight = ((ScrollView) mPullRefreshListView
                                        .getRefreshableView()).getChildAt(0)
                                        .getMeasuredHeight();

                                // Near-bottom test with a 200-pixel margin. For example, scrollY
                                // 1000 plus height 800 gives 1800, which passes against a content
                                // height of 1900 (threshold 1700) but fails against 2100
                                // (threshold 1900).
                                if (scrollY + height >= scrollViewMeasuredHeight - 200) {
                                    // isLoadMore is set before the task starts, so further lifts
                                    // while a page is in flight start no second load.
                                    // onPostExecute clears it.
                                    if (hasMore && !isLoadMore) {
                                        isLoadMore = true;
                                        new LoadCapitallistTask(true).execute();
                                    }

                                }

                                break;
                            case MotionEvent.ACTION_MOVE:

                                break;
                        }
                        // Returning false leaves the event unconsumed, so the ScrollView still
                        // handles its own scrolling.
                        return false;
                    }
                });

        gv_capitals = (SodukuGridView) rootView.findViewById(R.id.gv_capitals);
        gv_capitals
                .setAdapter(squareCaptalListAdapter = new SquareCaptalListAdapter(
                        getActivity(), null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    // 标记加载更多
    private boolean isLoadMore = false;

    /**
     * Loads one page of the capital list.
     */
    private class LoadCapitallistTask extends
            AsyncTask<Void, Void, CapitalEntry> {

        private ProgressHUD _pdPUD;
        /**
         * When true, no ProgressHUD is shown or dismissed. Load-more tasks are silent; the first
         * load and pull-to-refresh are not.
         */
        private boolean isSilent = false;

        public LoadCapitallistTask(boolean isSilent) {
            this.isSilent = isSilent;
        }

        @Override
        protected CapitalEntry doInBackground(Void...params) {
            // Runs off the UI thread and reads pageIndex at that moment. Only onPostExecute, which
            // runs on the UI thread, changes it.
            return ChipDataUtils.getInjectListEntry(pageIndex, pageSize);
        }

        @Override
        protected void onPreExecute() {// more capital list
            super.onPreExecute();
            if (!isSilent) {
                _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            }
        }

        @Override
        protected void onPostExecute(CapitalEntry result) {
            super.onPostExecute(result);
            if (!isSilent && _pdPUD != null)
                _pdPUD.dismiss();
            if (result != null && result.list != null && result.list.size() > 0) {
                // With pageSize 20, a page of 20 items moves pageIndex from 0 to 1 and keeps
                // paging open. A page of 7 sets hasMore to false, which stops any further
                // load-more.
                if (result.list.size() == pageSize) {
                    pageIndex++;
                    hasMore = true;

                } else {
                    hasMore = false;
                }
                // In load-more mode the page is appended through setMoreData. Otherwise the result
                // becomes capitalEntry, which onResume checks, and it replaces the adapter
                // contents.
                if (isLoadMore) {
                    squareCaptalListAdapter.setMoreData(result);
                } else {
                    capitalEntry = result;
                    squareCaptalListAdapter.setData(result);
                }

            } else {
                // A null or empty result stops paging but leaves what is already shown.
                hasMore = false;
            }
            // Runs whether or not data arrived: closes the pull-to-refresh header and clears the
            // load-more flag.
            mPullRefreshListView.onRefreshComplete();
            isLoadMore = false;
        }

    }

}
