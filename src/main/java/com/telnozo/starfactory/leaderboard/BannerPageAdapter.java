/*
 * Pager adapter for a looping banner. It reports an effectively endless page count and maps each
 * pager position back into the URL array with a modulo. Each page gets a ShowImageFragment built
 * from that URL.
 */
package com.telnozo.starfactory.leaderboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telnozo.starfactory.banner.ShowImageFragment;

public class BannerPageAdapter extends FragmentStatePagerAdapter {

    private String list[];


    public BannerPageAdapter(FragmentManager fm, String list[]) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Example: with 3 URLs, position 7 maps to index 7 % 3 = 1.
        int posi = position % list.length;
        String bean = list[posi];
        ShowImageFragment fragment = ShowImageFragment.newInstance("", "");
        // A null entry leaves the fragment with no arguments, so it has no image URL.
        if (bean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ImageUrl", bean);
            bundle.putString("TargetUrl", "");
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Integer.MAX_VALUE pages let the user keep swiping in one direction; an empty or null array
     * reports no pages.
     */
    @Override
    public int getCount() {
        //无限循环轮播
        return list != null && list.length > 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        //每次刷新都重建页面
        return POSITION_NONE;
    }
}
