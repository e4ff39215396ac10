/*
 * Builds the square home screen: a title bar with search and user buttons, a header view, and two
 * short grids of movies and capital entries. Each grid has a more link that opens
 * ActivityMoreList. A pull-to-refresh reloads the header and starts both list requests at page 0
 * with a page size of 4, each answered through its own listener callback. onResume triggers that
 * refresh automatically while no movie data is cached. Each callback ends the refresh indicator on
 * its own, so whichever returns first closes it.
 */
package com.telnozo.starfactory.square;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.chip.logic.ChipDataUtilsVolley;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.pesonalmovie.MovieListModel;
import com.telnozo.starfactory.pesonalmovie.PesonalMovieUtilsVolley;
import com.telnozo.starfactory.show.ui.ShowHeadView;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.view.SodukuGridView;

public class FragmentSquare extends FragmentBase implements View.OnClickListener {

    private static final String TAG = FragmentSquare.class.getSimpleName();

    private PullToRefreshScrollView mPullRefreshListView;
    private SquareCaptalListAdapter squareCaptalListAdapter;
    private SquareMovieListAdapter movieListAdapter;
    /** captallistdata */
    private CapitalEntry capitalEntry;
    /** movielistdata */
    private MovieListModel movieTicketModel;

    private ShowHeadView chipHeadView;

    private SodukuGridView gv_capitals, gv_movies;

    public static FragmentSquare newInstance() {
        FragmentSquare fragment = new FragmentSquare();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 标记加载更多
    private boolean isLoadMore = false;

    private int pageIndex = 0;
    /**
     * Four items per grid here, against 20 per page in the full lists opened through
     * ActivityMoreList.
     */
    private int pageSize = 4;

    /**
     * The refresh listener resets this paging state, and the movie callback updates hasMore and
     * isLoadMore.
     */
    private boolean hasMore = true;

    @Override
    public void onResume() {
        super.onResume();
        // Only the movie data is checked, so a cached movie list with an empty capital grid does
        // not trigger a refresh here.
        if (movieTicketModel == null || movieTicketModel.result == null
                || movieTicketModel.result.list == null
                || movieTicketModel.result.list.size() == 0) {
            // Posts the call through the view's message queue to run 500 ms later. The
            // programmatic setRefreshing puts the pull view into its refreshing state, and the
            // library then calls the refresh listener set in initViews, which starts both loads.
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.setRefreshing(true);
                }
            }, 500);

        }

    }

    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The inflated view is cached, so the title bar, header and grids are built once per
        // fragment instance.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_square, container, false);
            initTitle(v);
            initViews(v);
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        // A View can have only one parent, so the cached view is detached from the previous
        // container first.
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    /**
     * title
     * @param v
     */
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
                // Opens the user center only when validUserInfo returns true, using the id from
                // the stored user info.
                if (UserManager.getInstance().validUserInfo(mContext)) {
                    JumpMethod.jumpToUserCenter(mContext, UserManager
                            .getInstance().getUserInfo().id);
                }

            }
        });
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_hmm_text38_2_2));
    }

    private void initViews(View rootView) {

        mPullRefreshListView = (PullToRefreshScrollView) rootView
                .findViewById(R.id.listview);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // chipHeadView is assigned later in initViews, after this listener is
                        // registered, hence the null check.
                        if (chipHeadView != null) {
                            chipHeadView.refreshHeader();
                        }
                        // Always restarts at page 0 in replace mode, so each refresh replaces both
                        // grids rather than extending them.
                        pageIndex = 0;
                        hasMore = true;
                        isLoadMore = false;
                        LoadMovielist();
                        loadCapitalListTask();

                    }
                });
        // The header gets the child fragment manager, so any fragments it adds are managed within
        // this fragment.
        chipHeadView = new ShowHeadView(mContext,
                2000, getChildFragmentManager());
        LinearLayout ll_header = (LinearLayout) rootView
                .findViewById(R.id.ll_header);
        ll_header.addView(chipHeadView.getView());

        gv_capitals = (SodukuGridView) rootView.findViewById(R.id.gv_capitals);
        gv_movies = (SodukuGridView) rootView.findViewById(R.id.gv_movies);
        gv_movies.setAdapter(movieListAdapter = new SquareMovieListAdapter(
                getActivity(), null));
        gv_capitals
                .setAdapter(squareCaptalListAdapter = new SquareCaptalListAdapter(
                        getActivity(), null));
        TextView tv_more_capital = (TextView) rootView
                .findViewById(R.id.tv_more_capital);
        // Both more labels route to this fragment's onClick, which tells them apart by view id.
        tv_more_capital.setOnClickListener(this);
        TextView tv_more_movies = (TextView) rootView
                .findViewById(R.id.tv_more_movies);
        tv_more_movies.setOnClickListener(this);

    }

    private void LoadMovielist() {
        PesonalMovieUtilsVolley.getMovielist(pageSize, pageIndex, mContext,
                new VolleyRequest.IVolleyResListener() {

                    @Override
                    public void onSuccess(Object object) {
                        MovieListModel result = (MovieListModel) object;
                        if (result != null && result.result != null
                                && result.result.list != null
                                && result.result.list.size() > 0) {
                            // With pageSize 4, a full page of 4 keeps hasMore true, while 3 items
                            // set it to false.
                            if (result.result.list.size() == pageSize) {
                                hasMore = true;

                            } else {
                                hasMore = false;
                            }
                            // Refresh clears isLoadMore, so a refresh result replaces
                            // movieTicketModel and the grid. The other branch merges the page into
                            // the cached list and passes the whole list to the adapter.
                            if (isLoadMore) {
                                movieTicketModel.result.list
                                        .addAll(result.result.list);
                                movieListAdapter
                                        .setData(movieTicketModel.result.list);
                            } else {
                                movieTicketModel = result;
                                movieListAdapter.setData(result.result.list);
                            }
                            ((ScrollView) mPullRefreshListView
                                    .getRefreshableView()).smoothScrollBy(0, 0);

                        } else {
                            // A null or empty response ends paging and leaves the current grid in
                            // place.
                            hasMore = false;
                        }
                        // Closes the refresh header even if the capital request is still pending.
                        mPullRefreshListView.onRefreshComplete();
                        isLoadMore = false;

                    }

                    @Override
                    public void onError() {
                        // On error only the indicator and flag are reset; the previous grid stays.
                        mPullRefreshListView.onRefreshComplete();
                        isLoadMore = false;
                    }
                });

    }

    private void loadCapitalListTask() {
        // Uses the same pageIndex and pageSize as the movie request, in index-then-size order. The
        // result always replaces the capital grid and is never paged further.
        ChipDataUtilsVolley.getInjectListEntry(pageIndex, pageSize, mContext,
                new VolleyRequest.IVolleyResListener() {

                    @Override
                    public void onSuccess(Object object) {
                        CapitalEntry result = (CapitalEntry) object;
                        if (result != null && result.list != null
                                && result.list.size() > 0) {

                            // Only a non-empty result is stored. Otherwise capitalEntry and the
                            // grid stay as they were.
                            capitalEntry = result;
                            squareCaptalListAdapter.setData(result);
                            ((ScrollView) mPullRefreshListView
                                    .getRefreshableView()).smoothScrollBy(0, 0);
                        }
                        mPullRefreshListView.onRefreshComplete();

                    }

                    @Override
                    public void onError() {
                        // A failed request still closes the refresh header, so the pull view does
                        // not stay in its refreshing state from this call.
                        mPullRefreshListView.onRefreshComplete();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each label opens ActivityMoreList with its own title string and content code. The
            // code selects the fragment there.
            case R.id.tv_more_movies: {
                String title = getString(R.string.st_hmm_text38_2_1);
                enterMoreList(title, ActivityMoreList.PARAM_VALUE_MOVIE);
                break;
            }
            case R.id.tv_more_capital: {
                String title = getString(R.string.st_hmm_text38_3);
                enterMoreList(title, ActivityMoreList.PARAM_VALUE_CAPITAL);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The title and code travel as Intent extras under ActivityMoreList's own keys, which its
     * onCreate reads back.
     */
    private void enterMoreList(String title, int param) {
        Intent intent = new Intent(mContext, ActivityMoreList.class);
        intent.putExtra(ActivityMoreList.PARAM_TYPE_TITLE, title);
        intent.putExtra(ActivityMoreList.PARAM_TYPE_CONTENT, param);
        enterActivityWithoutFinish(intent);
    }

}
