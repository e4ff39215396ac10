/*
 * Movie playback screen: it reads the movie entry from the intent and falls back to a guest user
 * when nobody is logged in. It then builds the LivePlayer and the top and bottom fragments around
 * one shared argument bundle. A background thread fetches fresh details and decides whether this
 * user may play the movie. Playback starts only once three flags line up: the check has finished,
 * the top fragment reports it was created, and, on the tap path, the user has pressed the play
 * icon. Whichever of the tap handler, the check-completion runnable or topCreated sees the flags
 * line up calls playReal; a denied check shows DialogNoTicket, whose button closes the screen.
 */
package com.base.player.films;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.base.player.base.ActivityPlayer;
import com.base.player.base.BackListener;
import com.base.player.base.PlayerCallBack;
import com.base.util.SWToast;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.pesonalmovie.MovieListModel;
import com.telnozo.starfactory.pesonalmovie.PesonalMovieUtils;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.UserInfo;

/**
 * 电影的播放页
 * 
 */
public class ActivityLivePlayer extends ActivityPlayer {
    /**
     * Log tag for this screen.
     */
    private static final String TAG = "ActivityLivePlayer";
    /**
     * Key for the movie entry, used both for the intent extra and for the fragment arguments;
     * FragmentLiveBottom reads it back with the same key.
     */
    public static final String ENTRY = "mediabean";
    /**
     * Key for the user info put into the fragment arguments.
     */
    public static final String USERBEAN = "userbean";

    // 页面相关的数据
    private UserInfo mUserBean = null;
    /**
     * Replaced by the fetched detail in checkCanPlay when that fetch returns non-null; it is also
     * the lock object for the play decision.
     */
    private MovieListModel.Model.Entry mMediaBean = null;
    // 电影的顶部窗口
    private FragmentLiveTop mFragmentLiveTop = null;
    // 电影的底部窗口
    private FragmentLiveBottom mFragmentLiveBottom = null;

    // 播放器
    private LivePlayer mLiveplayer = null;

    // 是否可以播放 check
    private boolean mCanPlay = false;
    /**
     * Set on the UI thread once checkCanPlay has decided mCanPlay; until then a tap only records
     * mClick2Play.
     */
    private boolean mCheckPlayEnd = false;
    /**
     * Set by topCreated; playReal is only called once the top fragment is ready.
     */
    private boolean mCreated = false;
    /**
     * Cleared in finish so the background check stops updating the entry and stops posting work to
     * the UI thread.
     */
    private boolean mRunning = true;
    /**
     * Set by the first tap on the play icon; the check-completion runnable only acts when this is
     * true.
     */
    private boolean mClick2Play = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is inflated into the inherited mVRoot and set as content before
        // super.onCreate runs.
        mVRoot = LayoutInflater.from(this).inflate(R.layout.playeractivitybase_with_full, null);
        setContentView(mVRoot);

        // Without a movie entry the screen cannot play anything: it shows a toast, still calls
        // super.onCreate as Android requires of every onCreate, then finishes.
        mMediaBean = (MovieListModel.Model.Entry) getIntent().getSerializableExtra(ENTRY);
        if (mMediaBean == null) {
            SWToast.getToast().toast(R.string.player_films_null_media, true);
            super.onCreate(savedInstanceState);
            finish();
        } else {
            mUserBean = UserManager.getInstance().getUserInfo();
            // 没有登录用户时使用游客信息
            if (mUserBean == null) {
                // Guest identity: id "0" and a nickname taken from the login-prompt string, so
                // later calls always have a user id to send.
                mUserBean = new UserInfo();
                mUserBean.id = "0";
                mUserBean.nickname = getString(R.string.liveroom_need_login);
            }
            mLiveplayer = new LivePlayer(this,false);
            mLiveplayer.setTitle(mMediaBean.title);
            mLiveplayer.setMediaBean(mMediaBean);
            // Reaching the end of the video and pressing back both close the screen.
            BackListener vodBackListener = new BackListener() {
                @Override
                public void reachEnd() {
                    back();
                }

                @Override
                public void back() {
                    finish();
                }
            };
            mLiveplayer.setBackListener(vodBackListener);
            // One bundle carrying the entry and the user is shared by both fragments.
            Bundle bundle = new Bundle();
            bundle.putSerializable(ENTRY, mMediaBean);
            bundle.putSerializable(USERBEAN, mUserBean);
            mFragmentLiveTop = new FragmentLiveTop(mLiveplayer, mPlayerCallBack);
            mFragmentLiveTop.setArguments(bundle);
            // The inherited top and bottom slots are filled before super.onCreate is called.
            mFragmentPlayerTop = mFragmentLiveTop;
            mFragmentLiveBottom = new FragmentLiveBottom();
            mFragmentLiveBottom.setArguments(bundle);
            mFragmentPlayerBottom = mFragmentLiveBottom;

            Log.i(TAG, "onCreate");
            super.onCreate(savedInstanceState);

            // Starts the permission check as soon as the fragments are built, so it can run while
            // the user is still looking at the play icon.
            checkCanPlay();
            // On a tap: if the check is done, play when allowed (and if the top is created), or
            // stop the player and show the no-ticket dialog; if the check is not done, only
            // mClick2Play is recorded and the check's completion acts on it.
            mFragmentLiveTop.mVideoPlayerBase.mVPlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClick2Play = true;
                    if (mCheckPlayEnd) {
                        if (mCanPlay) {
                            // If the top is not created yet, topCreated starts playback later.
                            if (mCreated) {
                                playReal();
                            }
                        } else {
                            if (mLiveplayer != null) {
                                mLiveplayer.stop();
                            }
                            DialogNoTicket.DialogClickListener listener = new DialogNoTicket.DialogClickListener() {
                                @Override
                                public void click(boolean isClickYes) {
                                    // 没有可播放 退出
                                    finish();
                                }
                            };
                            DialogNoTicket dialog = DialogNoTicket.create(ActivityLivePlayer.this, listener);
                            dialog.show();
                        }
                    }
                    // The icon is hidden whether playback starts, the dialog opens or the check is
                    // still running.
                    mFragmentLiveTop.mVideoPlayerBase.mVPlayIcon.setVisibility(View.GONE);
                }

            });
        }
    }

    @Override
    public void finish() {
        // mRunning is cleared first so the background thread does nothing more; the top fragment's
        // onDestroy is called here and again in onDestroy.
        mRunning = false;
        if (mFragmentLiveTop != null) {
            mFragmentLiveTop.onDestroy();
        }
        super.finish();
    }

    /**
     * Empty override that skips super, so no instance state is written for this screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 检查是否可以播放该电影
     */
    private void checkCanPlay() {
        // The detail fetch and the play check run on a plain thread, off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the fetch returns null, the entry from the intent is kept.
                MovieListModel.Model.Entry getMedia = PesonalMovieUtils.getMovieDetail(mMediaBean.mvideoId);
                if (getMedia != null && mRunning) {
                    mMediaBean = getMedia;
                }
                if (mRunning) {
                    // Refreshes the player's entry and title and the bottom panel on the UI thread
                    // with the possibly updated entry.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mFragmentLiveBottom != null) {
                                mLiveplayer.setMediaBean(mMediaBean);
                                mLiveplayer.setTitle(mMediaBean.title);
                                mFragmentLiveBottom.setData(mMediaBean);
                            }
                        }
                    });
                    // TextUtils.isEmpty also covers null, so a price of null, "" or "0" plays
                    // directly. A price such as "9.9" asks ShowDataUtils.checkPlay with the video
                    // id, the user id ("0" for a guest) and the title.
                    if ("0".equals(mMediaBean.price) || TextUtils.isEmpty(mMediaBean.price)) {
                        // mediaBean且价格是0，即没有价格，直接播放
                        mCanPlay = true;
                    } else {
                        // 价格不为0且有购买次数的
                        mCanPlay = ShowDataUtils.checkPlay(mMediaBean.mvideoId, mUserBean.id, mMediaBean.title);
                    }
                    if (mRunning) {
                        // Posted after mCanPlay is known, so the UI-thread handlers see the final
                        // decision.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same lock as topCreated, so marking the check done and deciding
                                // to play happen together.
                                synchronized (mMediaBean) {
                                    mCheckPlayEnd = true;
                                    // Only acts if the user has already tapped and not gone back
                                    // since. Otherwise the tap handler does it later.
                                    if (mClick2Play && mRunning) {
                                        if (mCanPlay) {
                                            if (mCreated) {
                                                playReal();
                                            }
                                        } else {
                                            if (mLiveplayer != null) {
                                                mLiveplayer.stop();
                                            }
                                            DialogNoTicket.DialogClickListener listener = new DialogNoTicket.DialogClickListener() {
                                                @Override
                                                public void click(boolean isClickYes) {
                                                    // 没有可播放 退出
                                                    finish();
                                                }
                                            };
                                            DialogNoTicket dialog = DialogNoTicket.create(ActivityLivePlayer.this, listener);
                                            dialog.show();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Handed to the top fragment. When the top reports it was created, this plays right away if
     * the check has already allowed it; otherwise the check-completion runnable or the tap handler
     * starts playback later.
     */
    private PlayerCallBack mPlayerCallBack = new PlayerCallBack() {
        @Override
        public void topCreated() {
            synchronized (mMediaBean) {
                mCreated = true;
                if (mCheckPlayEnd) {
                    if (mCanPlay) {
                        playReal();
                    }
                }
            }
        }
    };

    /**
     * 真正的播放
     */
    private void playReal() {
        // Always starts from position 0, then reports the play with the video id and user id in a
        // background task.
        mLiveplayer.startPlay(mMediaBean.url, 0);
        // 播放量上报
        new playCountTask().execute(String.valueOf(mMediaBean.mvideoId), mUserBean.id);
    }

    /**
     * Sends the play-count report; the returned result is not used.
     */
    private class playCountTask extends AsyncTask<String, Void, BaseResultSZ> {

        @Override
        protected BaseResultSZ doInBackground(String... params) {
            return ShowDataUtils.playCount(params[0], params[1]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(BaseResultSZ result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public void onPause() {
        // The pause and resume calls are passed on to the top fragment before the activity's own
        // lifecycle step.
        if (mFragmentLiveTop != null) {
            mFragmentLiveTop.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mFragmentLiveTop != null) {
            mFragmentLiveTop.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mFragmentLiveTop != null) {
            // This also runs after finish has already destroyed the top fragment once.
            mFragmentLiveTop.onDestroy();
        }
        super.onDestroy();
    }
}
