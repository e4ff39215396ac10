/*
 * Top player area of the movie page; it passes the shared player and the activity's creation
 * callback straight to FragmentPlayerTop.
 */
package com.base.player.films;

import com.base.player.base.FragmentPlayerTop;
import com.base.player.base.PlayerCallBack;

/**
 * 电影播放页的顶部
 * 
 */
public class FragmentLiveTop extends FragmentPlayerTop {

    public FragmentLiveTop(VideoPlayerBase videoPlayerBase, PlayerCallBack playerCallBack) {
        super(videoPlayerBase, playerCallBack);
    }
}
