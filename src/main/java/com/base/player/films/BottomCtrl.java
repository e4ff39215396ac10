/*
 * Bottom control bar popup for the player: it inflates its layout, fills annotated view fields,
 * and forwards play/pause, fullscreen and seek events to a VideoClickCallBack. The player side
 * pushes the duration and the current position in whole seconds. Live mode hides the seek controls
 * and leaves only the fullscreen button.
 */
package com.base.player.films;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.player.base.PlayerCtrlPopWnd;
import com.base.player.base.TimeUtil;
import com.base.player.base.VideoClickCallBack;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.telnozo.starfactory.R;

/**
 * Popup anchored to the bottom of the player view; the seek bar works in seconds so progress and
 * time text always agree.
 */
public class BottomCtrl extends PlayerCtrlPopWnd {

    // 开始暂停的按钮
    @ViewInject(R.id.player_ctrl_bottom_playpause)
    private ImageView mImgVPlayPause = null;
    // 当前位置的文本
    @ViewInject(R.id.player_ctrl_bottom_cur)
    private TextView mTxtVCur = null;
    // 时长
    @ViewInject(R.id.player_ctrl_bottom_dur)
    private TextView mTxtVDur = null;
    // 拖动条
    @ViewInject(R.id.player_ctrl_bottom_seek)
    private SeekBar mSkbV = null;
    // 全屏按钮
    @ViewInject(R.id.player_ctrl_bottom_fullscreen)
    private ImageView mImgVFullScreen = null;

    // 点击回调
    private VideoClickCallBack mVideoClickCallBack = null;

    // 动画样式也要换
    private int mAnimStyleId = 0;

    public BottomCtrl(View showParent, VideoClickCallBack videoClickCallBack) {
        // The popup is full width, anchored bottom-center, uses the bottom slide animation, and
        // takes its height from a dimension resource.
        super(showParent, R.layout.liveplayer_ctrl_bottom, R.style.baseplayer_anim_bottom, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                LayoutParams.MATCH_PARENT, showParent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_bottom_height));
        // Fields annotated with ViewInject stay null until this call, so it must come before the
        // listeners are attached.
        ViewUtils.inject(this, getContentView());
        // Kept so that setIsFullScreen(true) can restore the animation after windowed mode has set
        // it to 0.
        mAnimStyleId = R.style.baseplayer_anim_bottom;
        mVideoClickCallBack = videoClickCallBack;
        // 监听
        mImgVPlayPause.setOnClickListener(mOnClickListener);
        mImgVFullScreen.setOnClickListener(mOnClickListener);
        mSkbV.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // 刚开始显示的是start的按钮
        setPlayPauseIcon(false);
        // The popup does not take focus, so key events are not routed to it.
        setFocusable(false);
    }

    // 设置是否全屏
    public void setIsFullScreen(boolean full,boolean islive) {
        // Live mode hides play/pause, the seek bar and both time texts, and makes the background
        // transparent (color 0).
        if(islive) {
            getContentView().setBackgroundColor(0);
            mImgVPlayPause.setVisibility(View.GONE);
            mSkbV.setVisibility(View.GONE);
            mTxtVCur.setVisibility(View.GONE);
            mTxtVDur.setVisibility(View.GONE);
        }else{
            mImgVPlayPause.setVisibility(View.VISIBLE);
            mSkbV.setVisibility(View.VISIBLE);
            mTxtVCur.setVisibility(View.VISIBLE);
            mTxtVDur.setVisibility(View.VISIBLE);
            getContentView().setBackgroundResource(R.drawable.baseplayer_bg_ctrl_bottom);
        }
        // In fullscreen the unfilled icon is shown and the slide animation is used; in windowed
        // mode no animation plays.
        if (full) {
            mImgVFullScreen.setImageResource(R.drawable.ic_play_unfilled);
            setAnimationStyle(mAnimStyleId);
        } else {
            mImgVFullScreen.setImageResource(R.drawable.ic_play_fullscreen);
            setAnimationStyle(0);
        }
    }

    // 设置时长
    public void setSeekBarMaxUseDurationSecond(int second) {
        // Max is in seconds, so a progress value is a second: with max 5400 (90 min),
        // showCurrentSecond(2700) puts the thumb halfway.
        mSkbV.setMax(second);
        showDurationSecond(second);
    }

    // 显示时长
    public void showDurationSecond(int second) {
        mTxtVDur.setText(TimeUtil.parsePlayerTime(second, false));
    }

    // 显示现在的时长
    public void showCurrentSecond(int second) {
        mTxtVCur.setText(TimeUtil.parsePlayerTime(second, false));
        // 进度条也需要改变的
        mSkbV.setProgress(second);
    }

    // 显示上是start 还是pause
    public void setPlayPauseIcon(boolean isStart) {
        if (isStart) {
            mImgVPlayPause.setImageResource(R.drawable.ic_play_start);
        } else {
            mImgVPlayPause.setImageResource(R.drawable.ic_play_pause);
        }
    }

    // 拖动时间的监听
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Each user drag step calls seekTo, and lifting the finger calls seekToStopTouch with the
        // final progress.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVideoClickCallBack != null) {
                mVideoClickCallBack.seekToStopTouch(seekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                if (mVideoClickCallBack != null) {
                    mVideoClickCallBack.seekTo(progress);
                }
            }
        }
    };

    // 点击事件
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Views are told apart by id; any other view that uses this listener goes to
            // clickUndefine.
            switch (v.getId()) {
                case R.id.player_ctrl_bottom_playpause:// 暂停或播放
                    if (mVideoClickCallBack != null) {
                        mVideoClickCallBack.clickPlayPause();
                    }
                    break;
                case R.id.player_ctrl_bottom_fullscreen:// 全屏
                    if (mVideoClickCallBack != null) {
                        mVideoClickCallBack.clickFullScreen();
                    }
                    break;
                default:
                    if (mVideoClickCallBack != null) {
                        mVideoClickCallBack.clickUndefine(v);
                    }
                    break;
            }
        }
    };
}
