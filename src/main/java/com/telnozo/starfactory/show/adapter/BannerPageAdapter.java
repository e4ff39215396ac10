/*
 * Feeds a ViewPager with banner fragments, one for each RecommendBean in the list. getItem maps
 * each pager position back onto the list by modulo, so getCount can report Integer.MAX_VALUE when
 * there is more than one banner and paging never runs out. Each fragment gets its bean through a
 * Bundle argument instead of a constructor.
 */
package com.telnozo.starfactory.show.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telnozo.starfactory.banner.ShowImageFragment;
import com.telnozo.starfactory.show.model.RecommendModel;

import java.util.List;

/**
 * <p>
 *         ViewPagerAdapter
 *         <p>
 *         banner数据
 */

public class BannerPageAdapter extends FragmentStatePagerAdapter {
    
    private List<RecommendModel.RecommendBean> list;
    
    private int type;
    
    public BannerPageAdapter(FragmentManager fm, List<RecommendModel.RecommendBean> list) {
        super(fm);
        this.list = list;
    }
    
    public boolean isBannerListEmpty() {
        // A null list and an empty list both count as empty.
        return list == null || list.size() <= 0;
    }
    
    @Override
    public Fragment getItem(int position) {
        // Wraps the unbounded pager position onto the list; with 3 banners, position 7 gives index
        // 1.
        int posi = position % list.size();
        RecommendModel.RecommendBean bean = list.get(posi);
        return showImageFragment(bean);
    }
    
    private ShowImageFragment showImageFragment(RecommendModel.RecommendBean data) {
        ShowImageFragment fragment = ShowImageFragment.newInstance("", "");
        Bundle bundle = new Bundle();
        // The bean is stored under the key "BannerModel", so anything reading these arguments must
        // use that key.
        bundle.putSerializable("BannerModel", data);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public int getCount() {
        // more than one banner: effectively endless paging
        return list != null && list.size() > 0 ? (list.size() == 1 ? 1 : Integer.MAX_VALUE) : 0;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page instead of keeping
        // the fragments it already has.
        return POSITION_NONE;
    }
    
}
