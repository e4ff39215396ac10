/*
 * One category page of the chip list, loaded in pages with an AsyncTask. The same path serves
 * three cases: the first load on creation, pull-to-refresh and load-more when the last row shows.
 * They share pageIndex, hasMore and isLoadMore. onPostExecute decides from the page size whether
 * more pages exist, and whether the result replaces or extends the adapter data. The inflated view
 * is cached in v, so a recreated fragment view reuses the same list and data.
 */
package com.telnozo.starfactory.chip.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.chip.adapter.SimpleListAdapter;
import com.telnozo.starfactory.chip.logic.ChipDataUtils;
import com.telnozo.starfactory.chip.model.ChipEntry;
import com.telnozo.starfactory.chip.model.ChipTypeEntry;

// 众筹分类列表（一个分类一页）
public class FragmentSimpleList extends FragmentBase {

    private View v;
    private PullToRefreshListView mPullRefreshListView;
    private SimpleListAdapter simpleListAdapter;
    private ChipTypeEntry.Entry entry;

    /**
     * pageIndex is the next page to request. It rises only after a non-empty page arrives and goes
     * back to 0 on refresh.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    private boolean isLoadMore = false;
    private boolean hasMore = true;

    public static FragmentSimpleList newInstance(ChipTypeEntry.Entry entry) {
        FragmentSimpleList fragment = new FragmentSimpleList();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entry", entry);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments and the view are built only once. Later calls, such as from a pager
        // re-creating the page, return the cached view.
        if (v == null) {
            entry = (ChipTypeEntry.Entry) getArguments().getSerializable("entry");
            v = inflater.inflate(R.layout.layout_chip_simple_list, container, false);
            mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.listview);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageIndex = 0;
                    hasMore = true;
                    new LoadChipEntryTask().execute();
                }
            });
            mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // Load-more waits until at least one page is in (pageIndex > 0) and no
                    // load-more is already running. This keeps a scroll during the first load from
                    // requesting page 0 twice.
                    if (hasMore && !isLoadMore && pageIndex > 0) {
                        isLoadMore = true;
                        new LoadChipEntryTask().execute();
                    }
                }
            });
            mPullRefreshListView.setAdapter(simpleListAdapter = new SimpleListAdapter(getActivity(), null));
            new LoadChipEntryTask().execute();
        }
        // A view can have only one parent, so the cached view is taken out of its old container
        // before it is returned for reuse.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (null != parent) {
            parent.removeView(v);
        }
        return v;
    }

    private class LoadChipEntryTask extends AsyncTask<Void, Void, ChipEntry> {

        @Override
        protected ChipEntry doInBackground(Void... arg0) {
            // pageIndex is read when the task runs, so the page asked for is whatever the last
            // finished load left.
            return ChipDataUtils.getChipListEntry(entry.ca_id, entry.ca_isattr, pageIndex, pageSize);
        }

        @Override
        protected void onPostExecute(ChipEntry result) {
            super.onPostExecute(result);
            // Results that arrive after the host activity is gone or finishing are dropped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // On a failed request (null), the adapter keeps its data. The flags below are still
            // reset, so the user can retry.
            if (result != null && result.list != null) {
                // Only a full page means more may follow: with pageSize 20, an answer of 13 items
                // sets hasMore false and stops further load-more calls.
                hasMore = result.list.size() == pageSize;
                if (result.list.size() > 0) {
                    pageIndex++;
                }
                if (isLoadMore) {
                    simpleListAdapter.setMoreData(result);
                } else {
                    simpleListAdapter.setData(result);
                }
            }
            isLoadMore = false;
            // This stops the pull-to-refresh spinner on every finished load, including the first
            // load and load-more.
            mPullRefreshListView.onRefreshComplete();
        }
    }
}
