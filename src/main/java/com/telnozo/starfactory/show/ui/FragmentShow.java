/*
 * Hosts the show tabs: a ViewPager with a TabPageIndicator whose three titles come from
 * SHOW_TYPES. Tab 0 is a FragmentNewList, and tabs 1 and 2 are FragmentShowlist instances given
 * their own index. The title bar opens search, or opens the ranking once the user check passes.
 * EventBus events posted by the child lists switch the selected tab after a 200 ms delay. The view
 * is inflated once and reused the same way as in the list fragments.
 */
package com.telnozo.starfactory.show.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.chip.model.ChipTypeEntry;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.view.ProgressHUD;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

/**
 * Its view is created once and cached in rootView. The pager adapter below builds one child
 * fragment for each title in SHOW_TYPES.
 */
public class FragmentShow extends FragmentBase {

    private final static String TAG = FragmentShow.class.getSimpleName();

    private ViewPager pager;
    private NewsPagerAdapter newsPagerAdapter; // viewpage 适配器,
    private com.viewpagerindicator.TabPageIndicator newsIndicator; // 标签头

    private View rootView;

    /**
     * Tab titles, indexed by the SHOW_TYPE_ constants below. getCount and getPageTitle read this
     * array, so a new tab needs a title here and a branch in getItem and in FragmentShowlist.
     */
    public static final String[] SHOW_TYPES = new String[] { "最新", "推荐", "关注" };

    public static final int SHOW_TYPE_NEWEST = 0;
    public static final int SHOW_TYPE_RECOMMEND = 1;
    public static final int SHOW_TYPE_ATTENTION = 2;

    private ChipTypeEntry chipTypeEntry;

    public static FragmentShow newInstance(String content) {
        FragmentShow fragment = new FragmentShow();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered until onDestroy so the switch events below reach this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflate once; later calls reuse the cached view after detaching it from any old parent,
        // since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_shows, container, false);
            initTitle(rootView);
            initViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    private void initTitle(View view) {
        ImageButton ib_menu = (ImageButton) view.findViewById(R.id.ib_menu);
        ib_menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpMethod.jumpToSearch(mContext);
            }
        });

        ImageButton ib_user = (ImageButton) view.findViewById(R.id.ib_user);
        ib_user.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the ranking only when validUserInfo returns true. The title string and the
                // value 3 are passed through unchanged.
                if (UserManager.getInstance().validUserInfo(mContext)) {
                    JumpMethod.jumpToRank(mContext, getString(R.string.st_hmm_text39), 3);
                }
            }
        });
    }

    private void initViews(View view) {

        // Child fragment manager, so the tab fragments are owned by this fragment and not by the
        // activity.
        newsPagerAdapter = new NewsPagerAdapter(getChildFragmentManager());
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(newsPagerAdapter);
        // A limit of 3 pages on each side covers all three tabs, so once created no tab fragment's
        // view is torn down when switching tabs.
        pager.setOffscreenPageLimit(3);
        newsIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // Bound after the adapter is set, because the indicator takes its tab titles from the
        // adapter.
        newsIndicator.setViewPager(pager);

        pager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles two switch events and matches the refresh event without acting on it, since the list
     * fragments reload themselves. Each switch runs 200 ms later, and only while the fragment is
     * still attached to an activity.
     */
    public void onEventMainThread(EventAction actiontag) {
        if ("e_message_show_switch_attention_1".equalsIgnoreCase(actiontag.getMessageTag())) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                switchAttention();
                            }
                        });
                    }
                }
            }, 200);
        } else if ("e_message_show_switch_new_list".equalsIgnoreCase(actiontag.getMessageTag())) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                switchNewList();
                            }
                        });
                    }
                }
            }, 200);
        } else if ("e_message_refresh_show_list".equalsIgnoreCase(actiontag.getMessageTag())) {
        }
    }

    public void switchNewList() {
        // The indicator also moves the pager; index 0 is the newest tab.
        newsIndicator.setCurrentItem(0);
    }

    public void switchAttention() {
        // Selects the attention tab, index 2.
        newsIndicator.setCurrentItem(SHOW_TYPE_ATTENTION);
    }

    /**
     * Page fragments that leave the retained range have their state saved and are destroyed, and
     * are rebuilt from getItem when needed again.
     */
    class NewsPagerAdapter extends FragmentStatePagerAdapter {
        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Index 0 gets FragmentNewList. Indices 1 and 2 get FragmentShowlist, whose
            // showPosition picks the request, header type and adapter.
            FragmentBase fb;
            if (index == SHOW_TYPE_NEWEST) {
                fb = FragmentNewList.newInstance();
            } else {
                fb = FragmentShowlist.newInstance(index);
            }
            return fb;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return SHOW_TYPES[position];
        }

        @Override
        public int getCount() {
            // Three pages, one for each title in SHOW_TYPES.
            return SHOW_TYPES == null ? 0 : SHOW_TYPES.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
            // rebuild all of them.
            return android.support.v4.view.PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Shows a progress HUD, loads a ChipTypeEntry on a background thread and dismisses the HUD
     * when the result comes back.
     */
    private class LoadColumnEntryTask extends AsyncTask<Void, Void, ChipTypeEntry> {

        private ProgressHUD _pdPUD;

        @Override
        protected ChipTypeEntry doInBackground(Void... params) {
            ChipTypeEntry chipTypeEntry = ShowDataUtils.getShowTypeEntry();
            return chipTypeEntry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override
        protected void onPostExecute(ChipTypeEntry result) {
            super.onPostExecute(result);
            // The HUD is dismissed before the result is checked, so it also closes when the load
            // returns null.
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }

            if (result != null) {
                result.list.size();
            }
        }
    }
}
