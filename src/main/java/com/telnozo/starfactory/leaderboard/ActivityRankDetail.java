/*
 * Shows one leaderboard chosen by the integer RankType intent extra. onCreate reads the extra, and
 * loadRankType then puts the matching fragment into fl_container. Type 1 gets a FragmentRankDetail
 * with no arguments. Types 2, 3 and 4 each get a FragmentLiveRankDetail whose argument bundle
 * carries the same RankType, so one fragment class serves three lists. The back view finishes the
 * activity. The ViewPager callbacks and init hold no logic.
 */
package com.telnozo.starfactory.leaderboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;

public class ActivityRankDetail extends SwipeBackActivityBase implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Set once in onCreate from the intent and read only by loadRankType.
     */
    private int rankType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rank_detail);
        // A missing extra defaults to 0, which matches no case, so the container stays empty.
        rankType = getIntent().getIntExtra("RankType", 0);
        initViews();
        // Runs after initViews, so the fragment transaction has already been committed by then.
        init();
    }

    private void initViews() {
        /*  初始化排行列表  */
        loadRankType();
    }

    private void loadRankType() {
        switch (rankType) {//根据排行标识加载排行列表
            case 1:

                FragmentRankDetail rankDetail = FragmentRankDetail.newInstance();
                navigateTo(rankDetail);
                break;

            case 2:

                // Cases 2 to 4 differ only in the value written here. The fragment receives the
                // type through its arguments, not through the intent.
                Bundle bundle = new Bundle();
                bundle.putInt("RankType", rankType);
                FragmentLiveRankDetail fragmentheatRankDetail = FragmentLiveRankDetail.newInstance();
                fragmentheatRankDetail.setArguments(bundle);
                navigateTo(fragmentheatRankDetail);
                break;

            case 3:
                Bundle bundleStar = new Bundle();
                bundleStar.putInt("RankType",rankType);
                FragmentLiveRankDetail fragmentLiveRankDetail=FragmentLiveRankDetail.newInstance();
                fragmentLiveRankDetail.setArguments(bundleStar);
                navigateTo(fragmentLiveRankDetail);
                break;

            case 4:
                Bundle bundleHeat = new Bundle();
                bundleHeat.putInt("RankType", rankType);
                FragmentLiveRankDetail fragmentheatPopulaityDetail = FragmentLiveRankDetail.newInstance();
                fragmentheatPopulaityDetail.setArguments(bundleHeat);
                navigateTo(fragmentheatPopulaityDetail);
                break;
        }
    }

    /**
     * 用给定的排行 Fragment 替换容器内容
     */
    private void navigateTo(Fragment newFragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // replace removes whatever fragment is already in the container, so only one leaderboard
        // is ever shown.
        ft.replace(R.id.fl_container, newFragment);
        // commitAllowingStateLoss lets the transaction go through even after the activity state is
        // saved. The cost is that the change can be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only tv_back is handled; clicks on any other id do nothing.
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void init() {


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    private void resetTextView() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
