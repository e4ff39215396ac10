/*
 * Shows chip categories as swipeable tabs, with one child list page per category. onCreateView
 * inflates the layout only once and keeps the root view, wiring the title buttons and a ViewPager
 * bound to a TabPageIndicator. onResume starts a background load of the category list for type "0"
 * until one non-empty result has been kept. When that load returns data, it is stored in
 * chipTypeEntry, passed to the adapter and pushed to the indicator so the tabs appear. Each tab's
 * page is a FragmentSimpleList built from one category entry.
 */
package com.telnozo.starfactory.chip.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.chip.logic.ChipDataUtils;
import com.telnozo.starfactory.chip.model.ChipTypeEntry;
import com.telnozo.starfactory.listener.FragmentLifeCycle;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.view.ProgressHUD;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class FragmentChips extends FragmentBase implements FragmentLifeCycle {

    private static final String TAG = FragmentChips.class.getSimpleName();

    /**
     * Last non-empty category result; stays null until a load succeeds, so each onResume retries
     * the load until then.
     */
    private ChipTypeEntry chipTypeEntry;

    private NewsPagerAdapter newsPagerAdapter;
    private ViewPager pager;
    private TabPageIndicator newsIndicator;

    /**
     * Cached root view, kept across view recreation so the layout, listeners, pager and adapter
     * are built only once per fragment instance.
     */
    private View v;

    public static FragmentChips newInstance(String content) {
        FragmentChips fragment = new FragmentChips();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Only the first call inflates and wires the views; later calls return the same tree with
        // its existing pager and adapter.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_chips, container, false);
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
                // The user id is read from UserManager at click time, not at setup, so it reflects
                // the user current at the moment of the tap.
                JumpMethod.jumpToUserCenter(mContext, UserManager.getInstance().getUserInfo().id);
            }
        });
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_hmm_text38_2));
    }

    private void initViews(View rootView) {
        // Uses the child fragment manager because the pages are fragments nested inside this
        // fragment.
        newsPagerAdapter = new NewsPagerAdapter(getChildFragmentManager());
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(newsPagerAdapter);
        newsIndicator = (TabPageIndicator) rootView
                .findViewById(R.id.indicator);
        // TabPageIndicator requires the pager to already have an adapter when it is bound, so this
        // must follow setAdapter.
        newsIndicator.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
            }
        });


    }

    /**
     * These lowercase FragmentLifeCycle hooks do nothing here; loading is driven by the
     * framework's onResume below.
     */
    @Override
    public void onresume() {

    }

    @Override
    public void onstart() {

    }

    @Override
    public void onrestart() {

    }

    @Override
    public void onpause() {

    }

    @Override
    public void onstop() {

    }

    @Override
    public void ondestory() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onresume()");
        // Loads only while no data is kept, so returning to this screen after a successful load
        // does not refetch.
        if(chipTypeEntry == null) {
            new LoadColumnEntryTask(){}.execute();
        }
    }

    /**
     * Pager adapter over the category entries; it reports zero pages until setData supplies a
     * list, so getItem and getPageTitle are not reached with a null list.
     */
    class NewsPagerAdapter extends FragmentStatePagerAdapter {

        List<ChipTypeEntry.Entry> chipTypeEntries;

        public NewsPagerAdapter(FragmentManager fm, List<ChipTypeEntry.Entry> mediaItemEntries) {
            super(fm);
        }

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replacing the list and notifying makes the pager query the count and pages again.
         */
        public void setData(List<ChipTypeEntry.Entry> chipTypeEntries) {
            this.chipTypeEntries = chipTypeEntries;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentSimpleList.newInstance(chipTypeEntries.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return chipTypeEntries.get(position).ca_name;
        }

        @Override
        public int getCount() {
            return chipTypeEntries == null ? 0 : chipTypeEntries.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so new category data replaces old pages instead of leaving stale ones.
            return POSITION_NONE;
        }
    }

    private class LoadColumnEntryTask extends
            AsyncTask<Void, Void, ChipTypeEntry> {

        private ProgressHUD _pdPUD;

        @Override
        protected ChipTypeEntry doInBackground(Void... arg0) {
            // Runs off the main thread; the argument "0" selects the category set for this screen.
            return ChipDataUtils.getChipsTypeEntry("0");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ChipTypeEntry result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            // A null or empty result is ignored and chipTypeEntry stays null, so the next onResume
            // tries again.
            if (result != null && result.list.size() > 0) {
                chipTypeEntry = result;
                newsPagerAdapter.setData(result.list);
                // The indicator does not watch the adapter itself; it rebuilds its tabs from the
                // new page titles only when told here.
                newsIndicator.notifyDataSetChanged();
            }
        }
    }
}
