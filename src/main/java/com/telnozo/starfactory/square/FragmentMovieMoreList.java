/*
 * Shows movies in the same pull-to-refresh grid layout as the capital list. Pages of 20 are
 * fetched by LoadMovielistTask; refresh restarts at page 0, and a finger lift near the bottom
 * fetches the next page. Appended pages are merged into the cached model's own list, and the whole
 * list is handed to the adapter again. A pull-to-refresh runs without the progress dialog.
 * pageIndex, hasMore and isLoadMore are shared between the listeners and the task and change only
 * on the UI thread.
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
import com.telnozo.starfactory.pesonalmovie.MovieListModel;
import com.telnozo.starfactory.pesonalmovie.PesonalMovieUtils;
import com.telnozo.starfactory.view.ProgressHUD;
import com.telnozo.starfactory.view.SodukuGridView;

public class FragmentMovieMoreList extends FragmentBase implements
        View.OnClickListener {

    public static final int MOVIE_CODE = 2000;

    private static final String TAG = FragmentMovieMoreList.class
            .getSimpleName();

    private PullToRefreshScrollView mPullRefreshListView;
    private SquareMovieListAdapter movieListAdapter;
    /** movielistdata */
    private MovieListModel movieTicketModel;

    private SodukuGridView gv_movies;

    public static FragmentMovieMoreList newInstance() {
        FragmentMovieMoreList fragment = new FragmentMovieMoreList();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Paging state: pageIndex advances only after a full page, and hasMore turns false on the
     * first short or empty page.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    private boolean hasMore = true;

    @Override
    public void onResume() {
        super.onResume();
        // Entries sit under result.list. If any level is missing or the list is empty, that counts
        // as no data and starts a load with the progress dialog.
        if (movieTicketModel == null || movieTicketModel.result == null
                || movieTicketModel.result.list == null
                || movieTicketModel.result.list.size() == 0) {
            new LoadMovielistTask(false).execute();
        }
    }

    // 标记加载更多
    private boolean isLoadMore = false;

    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The inflated view is cached in v, so initViews and its listeners are set up once per
        // fragment instance.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_square_more_movie_list,
                    container, false);
            initViews(v);
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        // The cached view may still belong to the previous container, and a View can have only one
        // parent.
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
                        // Restarts at page 0 in replace mode. The task is created silent, so no
                        // ProgressHUD appears for a pull-to-refresh.
                        pageIndex = 0;
                        hasMore = true;
                        isLoadMore = false;
                        new LoadMovielistTask(true).execute();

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

                                // For example, scrollY 500 plus height 700 gives 1200. Against a
                                // content height of 1350 the threshold is 1150, so this lift loads
                                // the next page.
                                if (scrollY + height >= scrollViewMeasuredHeight - 200) {
                                    // The flag blocks a second request while one page is still
                                    // loading. onPostExecute resets it.
                                    if (hasMore && !isLoadMore) {
                                        isLoadMore = true;
                                        new LoadMovielistTask(true).execute();
                                    }

                                }

                                break;
                            case MotionEvent.ACTION_MOVE:

                                break;
                        }
                        // The event is not consumed, so normal scrolling continues.
                        return false;
                    }
                });

        gv_movies = (SodukuGridView) rootView.findViewById(R.id.gv_movies);
        gv_movies.setAdapter(movieListAdapter = new SquareMovieListAdapter(
                getActivity(), null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Loads one page of the movie list.
     */
    private class LoadMovielistTask extends
            AsyncTask<Void, Void, MovieListModel> {

        private ProgressHUD _pdPUD;
        /**
         * True skips both showing and dismissing the ProgressHUD.
         */
        private boolean isSilent = false;

        public LoadMovielistTask(boolean isSilent) {
            this.isSilent = isSilent;
        }

        @Override
        protected MovieListModel doInBackground(Void... params) {
            // Arguments here are size first, then index, the reverse order of the capital list's
            // loader. pageIndex is read when the background work runs.
            return PesonalMovieUtils.getMovielist(pageSize, pageIndex);
        }

        @Override
        protected void onPreExecute() {// more movie list
            super.onPreExecute();
            if (!isSilent) {
                _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            }
        }

        @Override
        protected void onPostExecute(MovieListModel result) {
            super.onPostExecute(result);
            if (!isSilent && _pdPUD != null)
                _pdPUD.dismiss();
            if (result != null && result.result != null
                    && result.result.list != null
                    && result.result.list.size() > 0) {
                // With pageSize 20, a page of 20 moves pageIndex up by one. A page of 12 sets
                // hasMore to false and ends load-more.
                if (result.result.list.size() == pageSize) {
                    pageIndex++;
                    hasMore = true;

                } else {
                    hasMore = false;
                }
                // Appends only when a model is already cached; otherwise the page is treated as a
                // fresh list. Appended items go into movieTicketModel.result.list, and that whole
                // merged list is passed to setData.
                if (isLoadMore && movieTicketModel != null) {
                    movieTicketModel.result.list.addAll(result.result.list);
                    movieListAdapter.setData(movieTicketModel.result.list);
                } else {
                    movieTicketModel = result;
                    movieListAdapter.setData(result.result.list);
                }

            } else {
                // An empty or missing result ends paging but keeps the current grid.
                hasMore = false;
            }

            // Always ends the pull-to-refresh state and clears the load-more flag, even when
            // nothing arrived.
            mPullRefreshListView.onRefreshComplete();
            isLoadMore = false;
        }

    }

}
