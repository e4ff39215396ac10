/*
 * Panel below the player that shows the movie's title, description and play count. The root view
 * is inflated once and reused until onDestroyView clears it. The activity may call setData before
 * the view exists, which only stores the entry, or afterwards, which also updates the texts.
 */
package com.base.player.films;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.player.base.FragmentPlayerBottom;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.pesonalmovie.MovieListModel;
import com.telnozo.starfactory.user.model.UserInfo;

/**
 * 底部的fragment
 * 
 */
public class FragmentLiveBottom extends FragmentPlayerBottom {
    private static final String TAG = "FragmentLiveBottom";

    private View mVRoot = null;
    /**
     * Views are filled by ViewUtils.inject in onCreateView.
     */
    @ViewInject(R.id.linear)
    private LinearLayout mVLinear = null;
    // 播放量
    @ViewInject(R.id.playCount_icon)
    private View mVPlayCountIcon = null;
    @ViewInject(R.id.playCount)
    private TextView mVTxtPlayCount = null;
    // 标题
    @ViewInject(R.id.title)
    private TextView mVTxtTitle = null;
    // 描述
    @ViewInject(R.id.desc)
    private TextView mVTxtDesc = null;

    // webview
    private WidgetWeb mWidgetWeb = null;

    // 用户相关的信息
    private UserInfo mUserBean = null;
    // 电影相关
    private MovieListModel.Model.Entry mMediaBean = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inflated root on later onCreateView calls.
        if (mVRoot == null) {
            mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.player_bottom_films, null);
            ViewUtils.inject(this, mVRoot);
            // The first data comes from the shared arguments; the activity later calls setData
            // with the fetched details.
            MovieListModel.Model.Entry mediaBean = (MovieListModel.Model.Entry) getArguments().getSerializable(ActivityLivePlayer.ENTRY);
            mUserBean = (UserInfo) getArguments().getSerializable(ActivityLivePlayer.USERBEAN);

            setData(mediaBean);
        }
        return mVRoot;
    }

    public void setData(MovieListModel.Model.Entry mediaBean) {
        // A null argument keeps the previously stored entry.
        if (mediaBean != null) {
            mMediaBean = mediaBean;
        }
        if (mVRoot != null) {
            // An empty title leaves the current title text in place.
            if (!TextUtils.isEmpty(mMediaBean.title)) {
                mVTxtTitle.setText(mMediaBean.title);
            }
            if (TextUtils.isEmpty(mMediaBean.description)) {
                // An empty description shows a fixed placeholder string.
                mVTxtDesc.setText(R.string.weilive_play_film_desc_null);
            } else {
                mVTxtDesc.setText(mMediaBean.description);
            }
            // The count is put into a formatted string resource; an empty count leaves the earlier
            // text as it was.
            if (mMediaBean.playCount != null && !"".equals(mMediaBean.playCount)) {
                mVTxtPlayCount.setText(mVRoot.getResources().getString(R.string.weilive_play_film_playcount, mMediaBean.playCount));
            }
        }
    }

    /**
     * 已进入全屏
     */
    @Override
    public void enteredFullScreen() {
    	
    }

    /**
     * 已退出全屏
     */
    @Override
    public void exitedFullScreen() {
    	
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        return super.onKeyDown(keyCode);
    }

    @Override
    public void onDestroyView() {
    	// Clearing the root makes the next onCreateView inflate and inject again.
    	mVRoot = null;
        super.onDestroyView();
    }
}
