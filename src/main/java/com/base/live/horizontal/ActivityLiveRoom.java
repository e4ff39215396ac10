/*
 * Runs a landscape live-room viewer that plays the anchor's stream full screen, shows chat, danmu,
 * likes, gift and invest animations and a running ticket total, and lets a logged-in viewer accept
 * a mic invite and publish their own camera beside the anchor. onCreate builds the views,
 * registers with EventBus, enters the room through the RoomMsgHandler singleton and starts worker
 * threads for the room detail and mic list. Room events then arrive on mMsgCallback, which appends
 * rows to mListPublic for the chat adapter, queues animations in mListPushShow, and reconciles
 * mPlayers (keyed by user id string, with mTagCur naming the full-screen one) against the server's
 * mic list. State is shared between the UI thread, Timer threads and worker threads, and mRunning
 * is the flag they all check. exit() is the single teardown: finish and onDestroy both reach it,
 * and it only runs once.
 */
package com.base.live.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.live.GiftAnim;
import com.base.live.MsgGiftItemHolder;
import com.base.live.MsgInputListener;
import com.base.live.MsgListView;
import com.base.live.MsgTouchListener;
import com.base.live.data.DanMu;
import com.base.live.data.FilmBean;
import com.base.live.data.GiftBean;
import com.base.live.data.InvestBean;
import com.base.live.data.LiveRoomUtil;
import com.base.live.data.LiveUtils;
import com.base.live.data.MsgBeanChat;
import com.base.live.data.MsgBeanGift;
import com.base.live.data.MsgBeanGuestCome;
import com.base.live.data.MsgBeanMic;
import com.base.live.data.MsgBeanShutUp;
import com.base.live.data.MsgBeanUpgrade;
import com.base.live.data.MsgCallback;
import com.base.live.data.PushShowBean;
import com.base.live.data.ResMic;
import com.base.live.data.ResUserList;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.live.data.SendObj;
import com.base.live.net.ResBean;
import com.base.player.base.GestureProcess;
import com.base.util.SWToast;
import com.base.widget.DialogProgress;
import com.base.widget.DialogPromptWhite;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.logic.ModelUtils;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.ShowDetailModelBCS;
import com.telnozo.starfactory.show.ui.GiftPopWindowForVolley;
import com.telnozo.starfactory.show.ui.InvestPopwindow;
import com.telnozo.starfactory.show.ui.RefreshDataView;
import com.telnozo.starfactory.umeng.ShareLogic;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import lib.homhomlib.view2.DivergeView;

import net.dortatra.sz.encoder.VideoListener;
import net.dortatra.sz.encoder.WlRecord;
import net.dortatra.sz.player.SWMediaPlayerListener;

/**
 * Implements RefreshDataView.OnRefreshDataListener so that the RefreshDataView built in
 * refreshTotalSells can push the remote ticket total back through setTotalSells.
 */
public class ActivityLiveRoom extends ActivityBase implements RefreshDataView.OnRefreshDataListener {
    private static final String TAG = "ActivityLiveRoom";

    /**
     * Intent extra key for the RoomBean this screen needs; when it is missing, onCreate shows a
     * toast and finishes at once.
     */
    public static final String ROOMBEAN = "roombean";
    /**
     * Optional intent extra holding the text for the end-of-live panel; onCreate replaces an empty
     * or absent value with the default resource string.
     */
    public static final String LIVE_OVER_INFO = "liveoverinfo";

    /**
     * Upper bound on chat rows; msgRefresh drops the oldest rows from the front until the list
     * holds at most this many.
     */
    private static final int MSG_MAX_COUNT = 400;

    /**
     * Minimum gap between two network-broken dialogs: 1 * 60 * 1000 = 60000 ms, so one outage that
     * lasts several minutes prompts at most once a minute.
     */
    private static final long NET_BROKEN_PROMPT_UTC = 1 * 60 * 1000;
    /**
     * The connection must have been broken for more than this many seconds (so 11 or more) before
     * the network dialog is considered at all.
     */
    private static final int NET_BROKEN_PROMPT_MIN = 10;

    /**
     * Capture size and bit rate handed to WlRecord when the viewer goes on mic: 640 x 480 at
     * 500000 bits per second.
     */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;
    private static final int VIDEO_BITRATE = 500000;

    /**
     * Players keyed by user id as a decimal string: the anchor's key is the room id, the viewer's
     * own key is their user id, and co-hosts use their beinvitorId. canAddPlayer caps it at three
     * entries. Code that walks or changes the map locks on the map itself.
     */
    private Map<String, VideoPlayerLiveRoom> mPlayers = new HashMap<String, VideoPlayerLiveRoom>();

    /**
     * Cleared only by exit(); worker threads, timer tasks and delayed runnables test it before
     * touching views, and exit() uses it so its teardown runs only once.
     */
    private boolean mRunning = true;

    private View mVRoot = null;

    private ImageView mVImgHead = null;

    private TextView mVTxtNickName = null;

    private View mVFocus = null;

    private TextView mVTxtCounts = null;

    private TextView mVTxtTicketCount = null;

    private View mVTicketCountParent = null;

    private MsgListView mVLstChat = null;

    private RelativeLayout mVRelToAdd = null;

    private View mVCloseParent = null;

    private View mVRootCtrl = null;

    private View mVClose = null;

    private View mVCloseMicing = null;

    private View mVParentShare = null;

    private View mVParent1 = null;

    private View mVParent2 = null;

    private View mVMirro = null;

    private View mVMore = null;

    private View mVCamera = null;

    private View mVMsg = null;

    private View mVShare = null;

    private View mVShowCtrl = null;

    private View mVMicJoin1 = null;

    private View mVGift2 = null;

    private View mVInvest = null;

    private View mVZan = null;

    private View mVGift = null;

    private View mVTopInfo = null;

    private View mVInviteParent = null;

    private View mVInviteAgree = null;

    private View mVInviteRefuse = null;

    private TextView mVInvitePrompt = null;

    private DanMu mDanMu = null;

    private RoomBean mRoomBean = null;

    private RoomMsgHandler mRoomMsgHandler = null;

    /**
     * Backing list for mAdapterChat; it holds chat, guest-arrival and pushed gift, invest and film
     * beans, and entries with msgType 1 are drawn with the gift row layout.
     */
    private List<SendObj> mListPublic = new ArrayList<SendObj>();

    private MicListCtrl mMicListCtrl = null;

    private OnLineListCtrl mOnLineListCtrl = null;

    private LiveOverCtrl mLiveOverCtrl = null;

    private UserCtrl mUserCtrl = null;

    private ContributionListCtrl mContributionListCtrl = null;

    /**
     * Text shown on the end-of-live panel, taken from LIVE_OVER_INFO or a default string.
     */
    private String mInfoOver = null;

    /**
     * Non-null exactly while this viewer is publishing their camera. Close buttons, control groups
     * and the camera and mirror actions all branch on it, and destroyPlayers or exit destroy it
     * and set it back to null.
     */
    private WlRecord mWlRecord = null;

    /**
     * Time of the last network-broken dialog; starting at 0 lets the first qualifying disconnect
     * prompt at once.
     */
    private long mUtcMsNetBrokenPrompt = 0;

    private DialogPromptWhite mDialogNetBroken = null;

    private DialogPromptWhite mDialogClose = null;

    private DialogPromptWhite mDialogBalance = null;

    private Animation mAnimationCtrlShow = null;
    private Animation mAnimationCtrlGone = null;

    /**
     * The alpha fields drive the chat fade: the Timer thread checks mAlphaNeedDown and the time
     * since mUtcMsLastAlphaUp each second, alphaDown sets mAlphaDowning, and refreshAlpha restores
     * full alpha and re-arms the countdown.
     */
    private Timer mTimerAlpha = null;
    private AlphaAnimation mAnimationDown = null;
    private long mUtcMsLastAlphaUp = System.currentTimeMillis();
    private boolean mAlphaNeedDown = true;
    private boolean mAlphaDowning = true;

    /**
     * Two animation slots are fed first-in first-out from mListPushShow by checkPushShowBean, so
     * at most two pushed items animate at the same time.
     */
    private GiftAnim mGiftAnim1 = null;
    private GiftAnim mGiftAnim2 = null;
    private List<PushShowBean> mListPushShow = new ArrayList<PushShowBean>();

    private DialogProgress mLoadingClosing = null;

    /**
     * Set once the server's mic list first includes this viewer. msgMicChange only removes the
     * viewer's own player after that, so a fresh self preview created by micAgree survives updates
     * that arrive before the server lists it.
     */
    private boolean mSelfAdd = false;

    /**
     * Layout sizes in pixels, computed in onCreate from the display density and the shorter screen
     * side, and used to place the small players in the bottom-right corner.
     */
    private int mPlayerSmallHeight = 0;
    private int mPlayerSmallWidth = 0;
    private int mPlayerVerticalMargin = 0;
    private int mPlayerHorizontalMargin = 0;
    private int mPlayerSpacing = 0;

    /**
     * Key in mPlayers of the player currently shown full screen; it starts as the room id and
     * changes on a full-screen swap or when the full-screen player leaves the mic.
     */
    private String mTagCur = "";

    private MsgInput mMsgInput = null;

    private CameraCtrl mCameraCtrl = null;

    private List<Bitmap> mListZanZmp;

    private DivergeView mDivergeView = null;

    /**
     * Time of the last local like; a tap within 220 ms of it takes the burst branch in zan().
     */
    private long mUtcMsZan = 0;

    private Random mRandomZan = null;

    private Timer mTimerZan = null;

    /**
     * Remembered so that micListShowOtherGone and onLineListShowOtherGone can restore the invest
     * button after a panel closes.
     */
    private boolean isShowInvest = false;

    private GiftPopWindowForVolley giftPopWindow;

    private InvestPopwindow investPopwindow;

    private RefreshDataView refreshDataView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate, start");
        super.onCreate(savedInstanceState, false, false);
        // Registers before any early finish so that onDestroy's unregister always pairs with it;
        // onEventMainThread receives the refresh events.
        EventBus.getDefault().register(this);
        mRoomBean = (RoomBean) getIntent().getSerializableExtra(ROOMBEAN);

        mInfoOver = getIntent().getStringExtra(LIVE_OVER_INFO);

        // Without a RoomBean nothing else is set up; finish() still runs exit(), which null-checks
        // the handler and timers it uses.
        if (mRoomBean == null) {
            SWToast.getToast().toast(R.string.liveroom_need_roombean, true);
            finish();
        } else {
            if (TextUtils.isEmpty(mInfoOver)) {
                mInfoOver = getString(R.string.liveroom_live_over);
            }
            // The dp-to-pixel conversions round by adding 0.5 before truncating; at density 2.0
            // the margins become 100 px and 2 px and the spacing 8 px.
            mPlayerVerticalMargin = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
            mPlayerHorizontalMargin = (int) (1 * getResources().getDisplayMetrics().density + 0.5f);
            mPlayerSpacing = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
            // The small-player height is half of what is left of the shorter screen side after two
            // vertical margins and one spacing, so two small players stack between the margins.
            // Example at density 3 with a 1080 px short side: (1080 - 150*2 - 12) / 2 = 384, and
            // the width is 384*16/9 = 682 after integer division.
            mPlayerSmallHeight = (Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels) - mPlayerVerticalMargin * 2 - mPlayerSpacing) / 2;
            mPlayerSmallWidth = mPlayerSmallHeight * 16 / 9;

            setContentView(R.layout.liveroom);

            mVRoot = findViewById(R.id.liveroom_root);
            mVRoot.setKeepScreenOn(true);

            // Both animation slots report completion to mAnimFinishListener, which pulls the next
            // queued item; they start invisible until something is queued.
            mGiftAnim1 = new GiftAnim(mVRoot.findViewById(R.id.gift_anim_1), mAnimFinishListener);
            mGiftAnim2 = new GiftAnim(mVRoot.findViewById(R.id.gift_anim_2), mAnimFinishListener);
            mGiftAnim1.mVRoot.setVisibility(View.INVISIBLE);
            mGiftAnim2.mVRoot.setVisibility(View.INVISIBLE);

            mVRootCtrl = findViewById(R.id.ctrl_all);
            mVTopInfo = findViewById(R.id.top_info);
            mVClose = findViewById(R.id.close);
            mVCloseParent = findViewById(R.id.close_parent);
            mVCloseMicing = findViewById(R.id.close_micing);
            mVGift = findViewById(R.id.gift);
            mVParentShare = findViewById(R.id.share_parent);
            mVParent1 = findViewById(R.id.gift_parent);
            mVParent2 = findViewById(R.id.camera_parent);
            mVMirro = (ImageView) findViewById(R.id.mirror);
            mVCamera = findViewById(R.id.camera);
            mVMore = (ImageView) findViewById(R.id.more);
            mVMsg = findViewById(R.id.msg);
            mVShare = findViewById(R.id.share);
            mVShowCtrl = findViewById(R.id.show_ctrl);
            mVInvest = findViewById(R.id.invest);
            // The invest button stays hidden until getDetail finds a usable acId and calls
            // showInvest(true).
            mVInvest.setVisibility(View.GONE);
            mVMicJoin1 = findViewById(R.id.mic_join);
            mVGift2 = findViewById(R.id.gift2);
            mVZan = findViewById(R.id.zan);
            mVFocus = findViewById(R.id.focus_icon);
            mDivergeView = (DivergeView) findViewById(R.id.zan_effects);
            mVLstChat = (MsgListView) findViewById(R.id.listview_chat);
            mVLstChat.setMsgTouchListener(mMsgTouchListener);
            mVImgHead = (ImageView) findViewById(R.id.head);
            mVTxtNickName = (TextView) findViewById(R.id.nickname);
            mVTxtCounts = (TextView) findViewById(R.id.counts);
            mVTxtTicketCount = (TextView) findViewById(R.id.ticket_count);
            mVTicketCountParent = findViewById(R.id.ticket_count_parent);
            mVInviteParent = findViewById(R.id.mic_invite_parent);
            mVInviteAgree = findViewById(R.id.mic_invite_accept);
            mVInviteRefuse = findViewById(R.id.mic_invite_refuse);
            mVInvitePrompt = (TextView) findViewById(R.id.mic_invite_prompt);

            // The invite panel stays hidden until msgMicInvite shows it; accept starts selected
            // and refuse unselected.
            mVInviteParent.setVisibility(View.GONE);
            mVInviteAgree.setSelected(true);
            mVInviteRefuse.setSelected(false);

            mVRelToAdd = (RelativeLayout) findViewById(R.id.view_to_add);

            mDanMu = new DanMu((LinearLayout) findViewById(R.id.danmu), false);

            // Any tap on the root restores the chat list's full alpha and restarts the 5 s fade
            // countdown.
            mVRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshAlpha();
                }
            });
            mVImgHead.setOnClickListener(mOnClickListener);
            mVCamera.setOnClickListener(mOnClickListener);
            mVMore.setOnClickListener(mOnClickListener);
            mVMirro.setOnClickListener(mOnClickListener);
            mVMsg.setOnClickListener(mOnClickListener);
            mVMicJoin1.setOnClickListener(mOnClickListener);
            mVGift2.setOnClickListener(mOnClickListener);
            mVGift.setOnClickListener(mOnClickListener);
            mVInviteAgree.setOnClickListener(mOnClickListener);
            mVInviteRefuse.setOnClickListener(mOnClickListener);
            mVShare.setOnClickListener(mOnClickListener);
            mVClose.setOnClickListener(mOnClickListener);
            mVCloseMicing.setOnClickListener(mOnClickListener);
            mVZan.setOnClickListener(mOnClickListener);
            mVInvest.setOnClickListener(mOnClickListener);
            mVFocus.setOnClickListener(mOnClickListener);
            mVShowCtrl.setOnClickListener(mOnClickListener);
            mVTicketCountParent.setOnClickListener(mOnClickListener);

            mVLstChat.setAdapter(mAdapterChat);

            // Fades the chat list from 1 to 0.2 over 1.5 s. The end listener copies 0.2 into the
            // view's own alpha and clears the animation, so refreshAlpha can later set alpha 1
            // directly without a running animation overriding it.
            mAnimationDown = new AlphaAnimation(1f, 0.2f);
            mAnimationDown.setDuration(1500);
            mAnimationDown.setFillAfter(true);
            mAnimationDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mVLstChat.setAlpha(0.2f);
                    mVLstChat.clearAnimation();
                }
            });

            // Creates the anchor's player at full size and makes it current. It is not clickable
            // and its full-screen button is hidden, because only small players react to taps.
            VideoPlayerLiveRoom player = new VideoPlayerLiveRoom(this, mPlayerListener, true, mPlayerSmallWidth, mPlayerSmallHeight, false);
            mTagCur = mRoomBean.id + "";
            player.setTag(mRoomBean.id + "");
            player.setTagObj(mRoomBean);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addViewPlayer(player.mVRoot, params);
            player.mVRoot.setOnClickListener(mOnClickListenerPlayer2);
            player.mVRoot.setClickable(false);
            player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
            player.mVFullScreen.setVisibility(View.GONE);
            player.mVStroke.setSelected(false);

            // Registered under the room id, the key msgMicChange and tryPlay use to find the
            // anchor's player.
            mPlayers.put(mRoomBean.id + "", player);
            player.setCoverImg(mRoomBean.image);
            player.mVtxt.setText("主播");
            player.mVtxt.setVisibility(View.GONE);

            // Keeps the chat list drawn above the player views that were just added.
            mVLstChat.bringToFront();

            // A guest gets user id "0"; the click handlers treat user id 0 as not logged in and
            // refuse to follow, chat or like.
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo == null) {
                userInfo = new UserInfo();
                userInfo.id = "0";
                userInfo.nickname = getString(R.string.liveroom_need_login);
            }

            // A non-numeric id leaves userId at 0, so the viewer is treated as a guest.
            long userId = 0;
            try {
                userId = Long.valueOf(userInfo.id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mRoomMsgHandler = RoomMsgHandler.getInstance();
            // The result of entering the room comes back through mMsgCallback.enterRoom, and later
            // room events use the same callback.
            mRoomMsgHandler.enterRoom(userId, userInfo.nickname, mRoomBean, mMsgCallback);

            mContributionListCtrl = new ContributionListCtrl(mVRoot, mRoomMsgHandler);
            mContributionListCtrl.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    micListShowOtherGone(false);
                }
            });

            checkFocus();

            mVTxtNickName.setText(mRoomBean.anchorName);
            // When the bean has no avatar, a head URL is built from the room id.
            if (TextUtils.isEmpty(mRoomBean.head)) {
                mRoomBean.head = Urls.getBCSHeaderUrl(mRoomBean.id + "");
            }
            ImageLoader.getInstance().displayImage(mRoomBean.head, mVImgHead, MicListCtrl.getListOption());

            // getDetail runs in both branches. With a URL already in the intent, playback and the
            // ticket total start now; otherwise getDetail's UI step starts them once the detail
            // has been fetched.
            if (TextUtils.isEmpty(mRoomBean.url)) {
                getDetail();
            } else {
                getDetail();
                tryPlay();
                refreshTotalSells();
            }

            // Loads the current mic list in the background so the mic panel can show who is
            // connected.
            initMicList();

            mAnimationCtrlShow = AnimationUtils.loadAnimation(this, R.anim.liveroom_left_in);
            mAnimationCtrlGone = AnimationUtils.loadAnimation(this, R.anim.liveroom_left_out);
            mAnimationCtrlShow.setAnimationListener(mAnimationListenerCtrlShow);
            mAnimationCtrlGone.setAnimationListener(mAnimationListenerCtrlGone);

            // Routes gestures on the root to mGestureListener: a single tap sends a like, and a
            // quick horizontal swipe shows or hides the control bar.
            new GestureProcess(mVRoot, mGestureListener, false);

            // The user panel is created once; closing it re-checks the follow button, because the
            // panel may have changed the follow state.
            if (mUserCtrl == null) {
                mUserCtrl = new UserCtrl(this, mVRoot, mRoomMsgHandler, mMsgInputListener, false);
                mUserCtrl.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        checkFocus();
                    }
                });
            }

            // The alpha timer first runs after 1 s and then every second on its own thread; the
            // chat fades once 5 s pass with no refreshAlpha call.
            mUtcMsLastAlphaUp = System.currentTimeMillis();
            mTimerAlpha = new Timer();
            mTimerAlpha.schedule(mTimerTaskAlphaDown, 1000, 1000);

            Log.i(TAG, "onCreate, end");
        }
    }

    /**
     * Closes each popup or panel that has been created. It is used before the end screen, when
     * going on mic, when a co-host player appears, and in exit().
     */
    private void dismisAllPop() {
        if (mMicListCtrl != null) {
            mMicListCtrl.dismiss();
        }
        if (mContributionListCtrl != null) {
            mContributionListCtrl.dismiss();
        }
        if (mUserCtrl != null) {
            mUserCtrl.dismiss();
        }
        if (mMsgInput != null) {
            mMsgInput.dismiss();
        }
        if (mCameraCtrl != null) {
            mCameraCtrl.dismiss();
        }
        if (investPopwindow != null) {
            investPopwindow.dismiss();
        }

        if (giftPopWindow != null) {
            giftPopWindow.dismiss();
        }

        if (mLiveOverCtrl != null) {
            mLiveOverCtrl.dismiss();
        }

    }

    /**
     * Switches to the end-of-live state: it leaves the room, hides the bottom control groups and
     * the ticket total, then shows the end panel with the end text, the room bean and the ticket
     * total as it is currently displayed. tryPlay, getDetail and msgMicChange can all reach it.
     */
    private void liveOver() {
        if (mRoomMsgHandler != null) {
            mRoomMsgHandler.exitRoom();
        }
        micListShowOtherGone(true);
        mVTicketCountParent.setVisibility(View.GONE);
        mVParentShare.setVisibility(View.GONE);
        mVParent1.setVisibility(View.GONE);
        mVParent2.setVisibility(View.GONE);
        mVClose.setVisibility(View.VISIBLE);
        mVCloseMicing.setVisibility(View.GONE);
        mVCloseParent.setVisibility(View.GONE);
        dismisAllPop();
        // The end panel is created once and shares mOnClickListener, so its close_over button goes
        // through exit() and finish().
        if (mLiveOverCtrl == null) {
            mLiveOverCtrl = new LiveOverCtrl(mVRoot, mOnClickListener);
        }
        mLiveOverCtrl.showUser(mInfoOver, mRoomBean, mVTxtTicketCount.getText().toString());
    }

    /**
     * Fetches the mic list on a worker thread and returns silently when the result is empty or the
     * activity has exited. On the UI thread it turns each RoomBean into a UserInfo (anchorName to
     * nickname, head to photo, id to a string), stores the list in the handler, and refreshes the
     * mic panel if it exists.
     */
    private void initMicList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResUserList res = LiveRoomUtil.getMicList(mRoomMsgHandler.getRoomBean().id);
                if (res == null || res.list == null || res.list.size() <= 0 || !mRunning) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<UserInfo> list = new ArrayList<UserInfo>();
                        for (RoomBean bean : res.list) {
                            UserInfo info = new UserInfo();
                            info.nickname = bean.anchorName;
                            info.photo = bean.head;
                            info.id = bean.id + "";
                            list.add(info);
                        }
                        mRoomMsgHandler.setMicList(list);
                        if (mMicListCtrl != null) {
                            mMicListCtrl.checkMic();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Starts the anchor's player with the room's stream URL when the room is live, and shows the
     * end screen otherwise. It expects the player under the room id to exist.
     */
    private void tryPlay() {
        if (mRoomBean.isLive) {
            mPlayers.get(mRoomBean.id + "").startPlay(mRoomBean.url);
        } else {
            liveOver();
        }
    }

    /**
     * Fetches the anchor detail on a worker thread and does nothing once the activity has exited.
     * A not-live answer ends the room. Otherwise the fresh RoomBean replaces mRoomBean and the
     * handler's copy, and the invest button is switched on or off. A final UI step refreshes
     * follow state and counts, and starts playback if the URL was missing beforehand.
     */
    private void getDetail() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShowDetailModelBCS res = ShowDataUtils.getAnchorDetail("" + mRoomBean.id);
                if (mRunning) {
                    // Captured before mRoomBean is replaced, so it records whether playback still
                    // has to be started once the detail has arrived.
                    final boolean needplay = TextUtils.isEmpty(mRoomBean.url);
                    if (res != null && res.result != null) {
                        if (TextUtils.isEmpty(mRoomBean.url)) {
                            final VideoPlayerLiveRoom player = mPlayers.get(mRoomBean.id + "");
                            if (player != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        player.setCoverImg(mRoomBean.image);
                                    }
                                });
                            }
                        }

                        // When the detail says the room is not live, the end screen is shown and
                        // the method returns before the final UI step, so tryPlay is never
                        // reached.
                        final RoomBean roomBean = ModelUtils.convertToRoomBean(res.result);
                        if (roomBean.isLive == false) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    liveOver();
                                }
                            });
                            return;
                        }

                        // Carries the follow state and online count over from the old bean, so the
                        // values already shown are not replaced by those in the detail response.
                        roomBean.focused = mRoomBean.focused;
                        roomBean.onlineCount = mRoomBean.onlineCount;
                        mRoomBean = roomBean;
                        // The handler gets the new bean too, because most of the screen reads room
                        // data through mRoomMsgHandler.getRoomBean().
                        mRoomMsgHandler.setRoomBean(mRoomBean);
                        // 判断acId是否为空
                        if (mRoomBean.acId != null && !"0".equals(mRoomBean.acId)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showInvest(true);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showInvest(false);
                                }
                            });
                        }
                    }

                    // Runs even when the detail request failed, so counts and the follow button
                    // still refresh; with needplay it starts playback using whatever URL mRoomBean
                    // holds at that point.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkAchor();
                            showOnLineCount();
                            if (needplay) {
                                tryPlay();
                                refreshTotalSells();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Lazily loads the five like bitmaps and the random picker, then gives the DivergeView a
     * provider and an end point at the top centre of its measured width. zan() on the UI thread
     * and ZanTimerTask on a Timer thread both call it.
     */
    private void checkZanInit() {
        if (mListZanZmp == null) {
            mRandomZan = new Random();
            mListZanZmp = new ArrayList<Bitmap>();
            mListZanZmp.add(((BitmapDrawable) (ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan1, null))).getBitmap());
            mListZanZmp.add(((BitmapDrawable) (ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan2, null))).getBitmap());
            mListZanZmp.add(((BitmapDrawable) (ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan3, null))).getBitmap());
            mListZanZmp.add(((BitmapDrawable) (ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan4, null))).getBitmap());
            mListZanZmp.add(((BitmapDrawable) (ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan5, null))).getBitmap());

            mDivergeView.setEndPoint(new PointF(mDivergeView.getMeasuredWidth() / 2, 0));
            mDivergeView.setDivergeViewProvider(new Provider());
        }
    }

    /**
     * Timer task that launches one random like icon when it fires, provided the activity has not
     * exited; msgZan schedules one per animated like.
     */
    private class ZanTimerTask extends TimerTask {
        private int number = 1;

        public ZanTimerTask(int count) {
            if (count > 1) {
                number = count;
            }
        }

        @Override
        public void run() {
            if (mRunning) {
                checkZanInit();
                Object[] objs = {mRandomZan.nextInt(mListZanZmp.size())};
                mDivergeView.setDiverges(objs);
                mDivergeView.start();
            }
        }
    }

    @Override
    public void finish() {
        exit();
        EventBus.getDefault().post(
                new EventAction(null, "e_message_refresh_show_list"));
        super.finish();
    }

    /**
     * Re-checks the mic panel if it exists; msgMicList calls it whenever a list arrives.
     */
    private void refreshMics() {
        if (mMicListCtrl != null) {
            mMicListCtrl.checkMic();
        }
    }

    /**
     * Allows at most three players in total: the anchor plus two others, one of which may be the
     * viewer's own camera.
     */
    private boolean canAddPlayer() {
        if (mPlayers.size() >= 3) {
            Log.i(TAG, "canAddPlayer, player.size == " + mPlayers.size());
            return false;
        }
        return true;
    }

    /**
     * Resolves a mic invite. It cancels the 30 s auto-refusal, hides the invite panel and restores
     * the default control set. When accepting with three players already present it tells the
     * server micRefuse; when accepting it builds the viewer's own preview and recorder, swaps in
     * the camera controls and tells the server micDown; when refusing it calls micRefuse. All
     * server calls run on worker threads.
     */
    private void micAgree(boolean agree) {
        SWToast.getToast().getHandler().removeCallbacks(mRunnableRefuse);
        mVInviteParent.setVisibility(View.GONE);
        mVCloseMicing.setVisibility(View.GONE);
        mVParent1.setVisibility(View.VISIBLE);
        mVParent2.setVisibility(View.GONE);
        mVClose.setVisibility(View.VISIBLE);
        mVTopInfo.setVisibility(View.VISIBLE);

        if (agree && !canAddPlayer()) {
            SWToast.getToast().toast(R.string.liveroom_join_max, true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LiveRoomUtil.micRefuse(mRoomBean.id, mRoomMsgHandler.getUserId());
                }
            }).start();
        } else if (agree) {
            dismisAllPop();
            if (mWlRecord == null) {
                // The viewer's preview is a small player keyed by their user id and labelled with
                // their name. Passing true as the last argument marks it as the local camera view
                // that WlRecord draws into.
                VideoPlayerLiveRoom player = new VideoPlayerLiveRoom(this, mPlayerListener, false, mPlayerSmallWidth, mPlayerSmallHeight, true);
                player.mVtxt.setText(mRoomMsgHandler.getUserName());
                player.mVtxt.setVisibility(View.VISIBLE);
                player.setTag(mRoomMsgHandler.getUserId() + "");
                player.setTagObj(mRoomBean);
                mPlayers.put(mRoomMsgHandler.getUserId() + "", player);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mPlayerSmallWidth, mPlayerSmallHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = mPlayerVerticalMargin;
                params.rightMargin = mPlayerHorizontalMargin;
                // When the new player is the third, it takes the upper slot: the bottom margin
                // grows by one small height plus the spacing, for example 150 + 384 + 12 = 546 px
                // with the sizes traced in onCreate.
                if (mPlayers.size() == 3) {
                    params.bottomMargin += mPlayerSmallHeight + mPlayerSpacing;
                }

                // WlRecord publishes from the preview surface at the fixed 640x480, 500 kbps
                // settings; its uploadStart callback later confirms the mic to the server in
                // mVideoListener.
                mWlRecord = new WlRecord(mVideoListener, player.mSfV, true, false, VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_BITRATE);
                mVParent1.setVisibility(View.GONE);
                mVParent2.setVisibility(View.VISIBLE);
                mVClose.setVisibility(View.GONE);
                mVCloseMicing.setVisibility(View.VISIBLE);
                addViewPlayer(player.mVRoot, params);
                player.mVRoot.setClickable(true);
                player.mVRoot.setOnClickListener(mOnClickListenerPlayer2);
                player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
                player.mVFullScreen.setVisibility(View.VISIBLE);
                player.mVStroke.setSelected(true);
                mVLstChat.bringToFront();
                player.mVRoot.bringToFront();
                mRoomMsgHandler.setMicConnected(true);
                // The upload target is the URL carried by the invite that msgMicInvite stored in
                // the handler.
                mWlRecord.setUploadUrl(mRoomMsgHandler.getMicInviteBean().url);
                mRoomMsgHandler.setIsMicing(true);
                mDivergeView.bringToFront();
            }
            // The camera panel may have been created while no recorder existed, so it is handed
            // the new one.
            if (mCameraCtrl != null) {
                mCameraCtrl.setWlRecord(mWlRecord);
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    LiveRoomUtil.micDown(mRoomMsgHandler.getRoomBean().id, mRoomMsgHandler.getUserId());
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LiveRoomUtil.micRefuse(mRoomBean.id, mRoomMsgHandler.getUserId());
                }
            }).start();
        }
    }

    /**
     * True while the back key is up; onKeyDown handles only the first down event of each press,
     * and onKeyUp re-arms it.
     */
    private boolean mKeyUp = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mKeyUp) {
                    mKeyUp = false;
                    // a back press that only closes an open panel is consumed here
                    if (mLiveOverCtrl != null && mLiveOverCtrl.isShowing()) {
                        mLiveOverCtrl.dismiss();
                        exit();
                        finish();
                        return true;
                    } else if (mMicListCtrl != null && mMicListCtrl.isShowing()) {
                        mMicListCtrl.dismiss();
                        return true;
                    } else if (mContributionListCtrl != null && mContributionListCtrl.isShowing()) {
                        mContributionListCtrl.dismiss();
                        return true;
                    } else if (mUserCtrl != null && mUserCtrl.isShowing()) {
                        mUserCtrl.dismiss();
                        return true;
                    } else if (investPopwindow != null && (investPopwindow.isShowing())) {
                        investPopwindow.dismiss();
                        return true;
                    } else if (giftPopWindow != null && (giftPopWindow.isShowing())) {
                        giftPopWindow.dismiss();
                        return true;
                    } else if (mCameraCtrl != null && mCameraCtrl.isShowing()) {
                        mCameraCtrl.dismiss();
                        return true;
                    } else {
                        showCloseDialog();
                        return true;
                    }
                }
                // Further down events without an up in between fall through to the superclass
                // handler.
                mKeyUp = false;
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mKeyUp = true;
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * With gone true, it hides the close group and both bottom control groups while a panel covers
     * the screen. With gone false, it restores the camera group and the on-mic close button while
     * publishing, or the gift group and the plain close button otherwise, and shows the invest
     * button only if isShowInvest is set.
     */
    private void micListShowOtherGone(boolean gone) {
        if (gone) {
            mVCloseParent.setVisibility(View.GONE);
            mVParent1.setVisibility(View.GONE);
            mVParent2.setVisibility(View.GONE);
        } else {
            if (mWlRecord == null) {
                mVClose.setVisibility(View.VISIBLE);
                mVCloseMicing.setVisibility(View.GONE);
                mVParent1.setVisibility(View.VISIBLE);
                mVParent2.setVisibility(View.GONE);
            } else {
                mVClose.setVisibility(View.GONE);
                mVCloseMicing.setVisibility(View.VISIBLE);
                mVParent1.setVisibility(View.GONE);
                mVParent2.setVisibility(View.VISIBLE);
            }
            mVCloseParent.setVisibility(View.VISIBLE);
            if (isShowInvest) {
                mVInvest.setVisibility(View.VISIBLE);
            } else {
                mVInvest.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same restore rules as micListShowOtherGone, except that the close group stays visible while
     * the other controls are hidden.
     */
    private void onLineListShowOtherGone(boolean gone) {
        if (gone) {
            mVCloseParent.setVisibility(View.VISIBLE);
            mVParent1.setVisibility(View.GONE);
            mVParent2.setVisibility(View.GONE);
        } else {
            mVCloseParent.setVisibility(View.VISIBLE);
            if (mWlRecord == null) {
                mVClose.setVisibility(View.VISIBLE);
                mVCloseMicing.setVisibility(View.GONE);
                mVParent1.setVisibility(View.VISIBLE);
                mVParent2.setVisibility(View.GONE);
            } else {
                mVClose.setVisibility(View.GONE);
                mVCloseMicing.setVisibility(View.VISIBLE);
                mVParent1.setVisibility(View.GONE);
                mVParent2.setVisibility(View.VISIBLE);
            }
            if (isShowInvest) {
                mVInvest.setVisibility(View.VISIBLE);
            } else {
                mVInvest.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the confirm-exit dialog once and shows it. It cannot be cancelled by back or outside
     * taps. Confirming while publishing shows a progress dialog, sends micBreak on a worker, and
     * 1500 ms later on the toast handler's thread destroys the recorder and leaves; confirming
     * without a recorder leaves at once.
     */
    private void showCloseDialog() {
        if (mDialogClose == null) {
            mDialogClose = DialogPromptWhite.create(this, getString(R.string.weilive_clsoe_title), getString(R.string.weilive_clsoe_msg), new DialogPromptWhite.DialogClickListener() {
                @Override
                public void click(boolean yes) {
                    if (yes) {
                        if (mWlRecord != null) {
                            if (mLoadingClosing == null) {
                                mLoadingClosing = DialogProgress.create(ActivityLiveRoom.this, "正在断开连麦", false, false, 0, null);
                                mLoadingClosing.setCancelable(false);
                                mLoadingClosing.setCanceledOnTouchOutside(false);
                            }
                            mLoadingClosing.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    LiveRoomUtil.micBreak(mRoomMsgHandler.getRoomBean().id, mRoomMsgHandler.getUserId());
                                    SWToast.getToast().getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mLoadingClosing != null) {
                                                mLoadingClosing.dismiss();
                                            }
                                            if (mWlRecord != null) {
                                                mWlRecord.destroy();
                                                mWlRecord = null;
                                                mRoomMsgHandler.setIsMicing(false);
                                            }
                                            exit();
                                            finish();
                                        }
                                    }, 1500);
                                }
                            }).start();
                        } else {
                            exit();
                            finish();
                        }
                    }
                }
            }, false);

            // Both buttons use the opaque colour 0xFF097BED (alpha FF), and the title is drawn
            // bold.
            mDialogClose.setYesBtnTextColor(0xFF097BED);
            mDialogClose.setNoBtnTextColor(0xFF097BED);
            mDialogClose.setTitleTextStyle(Typeface.DEFAULT_BOLD);
            mDialogClose.setMsgTextStyle(Typeface.DEFAULT);
            mDialogClose.setCancelable(false);
            mDialogClose.setCanceledOnTouchOutside(false);
            mDialogClose.setYesBtnText(getString(R.string.weilive_confirm));
            mDialogClose.setNoBtnText(getString(R.string.weilive_cancel));
        }
        mDialogClose.show();
    }

    /**
     * Shown when a danmu fails for lack of balance; confirming opens the recharge screen. The
     * dialog is built once and reused.
     */
    private void showBalancePopWindow() {
        if (mDialogBalance == null) {
            mDialogBalance = DialogPromptWhite.create(this, "", getString(R.string.liveroom_danmu_fail_balance_not_enough), new DialogPromptWhite.DialogClickListener() {
                @Override
                public void click(boolean yes) {
                    if (yes) {
                        JumpMethod.jumpToRechargeStar(mContext);
                    }
                }
            }, false);
            mDialogBalance.setCanceledOnTouchOutside(false);
            mDialogBalance.setYesBtnText(getString(R.string.st_hmm_text4258));
            mDialogBalance.setNoBtnText(getString(R.string.st_hmm_text4259));
            mDialogBalance.setYesBtnTextColor(0xFF097BED);
            mDialogBalance.setNoBtnTextColor(0xFF097BED);
        }
        mDialogBalance.show();
    }

    /**
     * Player views live inside mVRelToAdd; a null view or null params is ignored.
     */
    private void addViewPlayer(View view, RelativeLayout.LayoutParams params) {
        if (view == null || params == null) {
            return;
        }
        mVRelToAdd.addView(view, params);
    }

    /**
     * Removes a player view from mVRelToAdd; null is ignored.
     */
    private void removeView(View view) {
        if (view == null) {
            return;
        }
        mVRelToAdd.removeView(view);
    }

    /**
     * Treats both null and the literal text "null" as empty, so the chat rows show nothing instead
     * of that word.
     */
    public static String parseNull(String str) {
        if (str == null || str.equals("null")) {
            return "";
        }
        return str;
    }

    /**
     * Runs only once; finish and onDestroy both call it. Panels close and the room is left before
     * timers stop and bitmaps are cleared. The audio manager is set to unmuted and MODE_NORMAL,
     * and then every player is destroyed.
     */
    private void exit() {
        if (mRunning) {
            mRunning = false;
            // Removes a pending auto-refusal so it cannot call micAgree after teardown.
            SWToast.getToast().getHandler().removeCallbacks(mRunnableRefuse);
            dismisAllPop();
            if (mRoomMsgHandler != null) {
                mRoomMsgHandler.exitRoom();
            }
            if (mTimerZan != null) {
                mTimerZan.cancel();
                mTimerZan = null;
            }
            if (mTimerAlpha != null) {
                mTimerAlpha.cancel();
                mTimerAlpha = null;
            }
            if (mListZanZmp != null) {
                mListZanZmp.clear();
            }
            if (mDivergeView != null) {
                mDivergeView.release();
            }
            if (mWlRecord != null) {
                mWlRecord.destroy();
                mWlRecord = null;
            }
            // Puts the audio state back to unmuted and MODE_NORMAL before the players are
            // released.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMicrophoneMute(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);

            // Each player is destroyed under the map lock, but the entries stay in the map;
            // nothing reads the map for playback after mRunning is false.
            synchronized (mPlayers) {
                Set<String> sets = mPlayers.keySet();
                if (sets != null && sets.size() > 0) {
                    for (String key : sets) {
                        mPlayers.get(key).onDestroy();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        synchronized (mPlayers) {
            Set<String> sets = mPlayers.keySet();
            if (sets != null && sets.size() > 0) {
                for (String key : sets) {
                    mPlayers.get(key).onPause();
                }
            }
        }
        super.onPause();
        if (this.refreshDataView != null) {
            this.refreshDataView.pause();
        }
    }

    @Override
    protected void onResume() {
        synchronized (mPlayers) {
            Set<String> sets = mPlayers.keySet();
            if (sets != null && sets.size() > 0) {
                for (String key : sets) {
                    mPlayers.get(key).onResume();
                }
            }
        }
        super.onResume();
        if (this.refreshDataView != null) {
            this.refreshDataView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        exit();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes the count to the online list panel if it exists, then redraws the header. The header
     * text comes from the handler's RoomBean, not from this argument.
     */
    private void onlineCountChange(int onLineCount) {
        if (mOnLineListCtrl != null) {
            mOnLineListCtrl.setOnlineCountChange(onLineCount);
        }
        showOnLineCount();
    }

    /**
     * Formats the online and like counts from the handler's current RoomBean through
     * LiveUtils.getShowContent into one string resource.
     */
    public void showOnLineCount() {
        mVTxtCounts.setText(getString(R.string.weilive_counts_online_zan, LiveUtils.getShowContent(mRoomMsgHandler.getRoomBean().onlineCount),
                LiveUtils.getShowContent(mRoomMsgHandler.getRoomBean().zanCount)));
    }

    /**
     * Refreshes only the follow button; the room callbacks and getDetail call it after the data
     * changes.
     */
    public void checkAchor() {
        checkFocus();
    }

    /**
     * View holder for plain chat rows, stored as the tag of a recycled view.
     */
    private class ItemHolder {
        private TextView content;
    }

    /**
     * Chat adapter over mListPublic with two row layouts. The row type comes from msgType (1 gives
     * the gift layout, anything else the text layout), so a recycled view always matches the
     * holder type stored in its tag.
     */
    private BaseAdapter mAdapterChat = new BaseAdapter() {

        private static final int TYPE_MAG = 0;
        private static final int TYPE_MSG_GIFT = 1;
        private final int typeSize = 2;

        @Override
        public int getViewTypeCount() {
            return typeSize;//类型
        }

        @Override
        public int getItemViewType(int position) {
            // Guards against a position past the end of the list while the list is changing, and
            // falls back to the text row.
            if (position < mListPublic.size()) {
                SendObj sobj = mListPublic.get(position);
                return sobj.msgType == 1 ? TYPE_MSG_GIFT : TYPE_MAG;
            }
            return TYPE_MAG;
        }

        @Override
        public int getCount() {
            return mListPublic.size();
        }

        @Override
        public Object getItem(int position) {
            return mListPublic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = null;
            MsgGiftItemHolder msgGiftItemHolder = null;
            int type = getItemViewType(position);

            if (type == TYPE_MAG) {//聊天类型
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.liveroom_msg_listitem, null);
                    itemHolder = new ItemHolder();
                    itemHolder.content = (TextView) convertView.findViewById(R.id.content);
                    convertView.setTag(itemHolder);
                } else {
                    itemHolder = (ItemHolder) convertView.getTag();
                }
            } else if (type == TYPE_MSG_GIFT) {//礼物类型
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.liveroom_msg_listitem_gift, null);
                    msgGiftItemHolder = new MsgGiftItemHolder(convertView);
                    convertView.setTag(msgGiftItemHolder);
                } else {
                    msgGiftItemHolder = (MsgGiftItemHolder) convertView.getTag();
                }
            }

            if (position < mListPublic.size()) {
                SendObj sobj = mListPublic.get(position);
                if (type == TYPE_MAG) {
                    // A chat row colours the "nickname: " prefix with textcolorResId1 and the
                    // content with textcolorResId2. For nickname "Ann" and content "hi" the name
                    // span covers 0 to 5 and the content span 5 to 7.
                    if (sobj instanceof MsgBeanChat) {
                        MsgBeanChat bean = ((MsgBeanChat) sobj);
                        itemHolder.content.setBackgroundResource(bean.bgResId);
                        String name = parseNull(bean.nickname + ": ");
                        String content = parseNull(bean.content);
                        SpannableStringBuilder nickNameSsb = new SpannableStringBuilder(name + content);
                        nickNameSsb.setSpan(new ForegroundColorSpan(getResources().getColor(bean.textcolorResId1)), 0, name.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        nickNameSsb.setSpan(new ForegroundColorSpan(getResources().getColor(bean.textcolorResId2)), name.length(),
                                name.length() + content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemHolder.content.setText(nickNameSsb);
                    } else if (sobj instanceof MsgBeanGuestCome) {
                        MsgBeanGuestCome bean = ((MsgBeanGuestCome) sobj);
                        itemHolder.content.setBackgroundResource(bean.bgResId);
                        String starOrFans = parseNull(bean.nickname + "  ");
                        String txt = starOrFans + getString(R.string.liveroom_coming);
                        SpannableStringBuilder nickNameSsb = new SpannableStringBuilder(txt);
                        nickNameSsb.setSpan(new ForegroundColorSpan(getResources().getColor(bean.textcolorResId1)), 0, txt.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        itemHolder.content.setText(nickNameSsb);
                    }
                } else if (type == TYPE_MSG_GIFT) {
                    if (sobj instanceof PushShowBean) {
                        PushShowBean bean = (PushShowBean) sobj;
                        if (bean != null) {
                            msgGiftItemHolder.tv_msg_username.setText(bean.userName == null ? "" : bean.userName + ":");
                            msgGiftItemHolder.tv_msg_content.setText(bean.msg == null ? "" : bean.msg);
                            // The count line joins the bean's prefix and count with string
                            // concatenation, so a null prefix would show as the text "null".
                            msgGiftItemHolder.tv_msg_count.setText(bean.prefix + bean.count);

                            // Types 210 and 220 use fixed local icons; every other type loads its
                            // icon from bean.icon through the image loader with the gift display
                            // options.
                            switch (bean.type) {
                                case 210:
                                    msgGiftItemHolder.iv_msg_gift_icon.setImageResource(R.drawable.ic_hengping_ziben);
                                    break;
                                case 220:
                                    msgGiftItemHolder.iv_msg_gift_icon.setImageResource(R.drawable.ic_hengping_yingpiao);
                                    break;
                                default:
                                    ImageLoader.getInstance().displayImage(bean.icon, msgGiftItemHolder.iv_msg_gift_icon,
                                            Options.getGiftOptions());
                                    break;
                            }
                        }
                    }
                }
            }

            return convertView;
        }
    };

    /**
     * Trims the oldest rows first until at most 400 remain (403 rows lose three), redraws the
     * list, scrolls to the newest row and resets the chat fade.
     */
    private void msgRefresh() {
        while (mListPublic.size() > MSG_MAX_COUNT) {
            mListPublic.remove(0);
        }
        mAdapterChat.notifyDataSetChanged();
        mVLstChat.setSelection(mListPublic.size() - 1);
        refreshAlpha();
    }

    /**
     * Acts only when more than 100 ms have passed since the last reset, which rate-limits calls
     * from gesture moves. It disarms the fade timer while it works, restores full alpha at once if
     * the list has faded, and applies it again 200 ms later if the activity is still running. It
     * then re-arms the timer, and the new timestamp restarts the 5 s countdown.
     */
    private void refreshAlpha() {
        if (System.currentTimeMillis() - mUtcMsLastAlphaUp > 100) {
            mAlphaNeedDown = false;
            mUtcMsLastAlphaUp = System.currentTimeMillis();
            if (mAlphaDowning) {
                mAlphaDowning = false;
                mVLstChat.clearAnimation();
                mVLstChat.setAlpha(1f);
                SWToast.getToast().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRunning) {
                            mVLstChat.clearAnimation();
                            mVLstChat.setAlpha(1f);
                        }
                    }
                }, 200);
            }
            mAlphaNeedDown = true;
        }
    }

    /**
     * Runs each second on the alpha Timer thread; it fades the chat only when armed and more than
     * 5000 ms have passed since the last refreshAlpha.
     */
    private TimerTask mTimerTaskAlphaDown = new TimerTask() {
        @Override
        public void run() {
            if (mAlphaNeedDown && System.currentTimeMillis() - mUtcMsLastAlphaUp > 5000) {
                alphaDown();
            }
        }
    };

    /**
     * Disarms the timer and marks the list as faded before posting the animation to the UI thread,
     * so the timer does not start it again every second; the next refreshAlpha re-arms it.
     */
    private void alphaDown() {
        mAlphaNeedDown = false;
        mAlphaDowning = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVLstChat.startAnimation(mAnimationDown);
            }
        });
    }

    /**
     * Posted for 30000 ms when an invite arrives: an invite left unanswered counts as refused.
     * micAgree and exit remove it.
     */
    private Runnable mRunnableRefuse = new Runnable() {
        @Override
        public void run() {
            micAgree(false);
        }
    };

    private Random mRandom = new Random();

    /**
     * Room event sink for RoomMsgHandler. Chat, guest and gift events append to mListPublic and
     * call msgRefresh, pushed gifts, invests and films go through the animation queue, mic events
     * reconcile mPlayers, and connect handles disconnect prompts.
     */
    private MsgCallback mMsgCallback = new MsgCallback() {
        @Override
        public void enterRoom(boolean success) {
            // On a successful entry the online list panel is created once over the grid, then the
            // counts and follow button are refreshed; a failure only shows a toast.
            if (success) {
                if (mOnLineListCtrl == null) {
                    mOnLineListCtrl = new OnLineListCtrl(ActivityLiveRoom.this, mVRoot, (GridView) findViewById(R.id.online_grid), mRoomMsgHandler, mMsgInputListener, false);
                }
                onlineCountChange(mRoomMsgHandler.getRoomBean().onlineCount);
                checkFocus();
            } else {
                SWToast.getToast().toast("进入直播间失败，请检查您的网络", true);
            }
        }

        @Override
        public void msgPublic(List<MsgBeanChat> list, int onlineCount) {
            if (list != null) {
                setColorsChatPublic(list);
                mListPublic.addAll(list);
                msgRefresh();
            }
            onlineCountChange(onlineCount);
        }

        @Override
        public void msgDanmu(List<MsgBeanChat> list, int onlineCount) {
            if (list != null) {
                mDanMu.showDanmu(list);
            }
            onlineCountChange(onlineCount);
        }

        @Override
        public void msgDanmuFail(boolean balanceNotEnough) {
            if (balanceNotEnough) {
                showBalancePopWindow();
            } else {
                SWToast.getToast().toast("发送弹幕失败！", true);
            }
        }

        @Override
        public void msgPrivate(List<MsgBeanChat> list) {
            if (list != null) {
                for (MsgBeanChat bean : list) {
                    if (bean.receiverId == mRoomMsgHandler.getUserId() && bean.userId == mRoomBean.id) {
                        bean.nickname = getResources().getString(R.string.liveroom_anchor_speak_2_me);
                    }
                }
                setColorsChatPrivate(list);
                mListPublic.addAll(list);
                msgRefresh();
            }
        }

        @Override
        public void msgSendSuccess(MsgBeanChat bean) {

        }

        @Override
        public void msgGift(List<MsgBeanGift> list, int onlineCount) {
            onlineCountChange(onlineCount);
            if (list != null && list.size() > 0) {
                for (MsgBeanGift msgGiftBean : list) {
                    PushShowBean giftBean = ShowDataUtils.convertMsgGiftBean(msgGiftBean);
                    if (giftBean != null) {
                        giftBean.msgType = 1;
                        mListPublic.add(giftBean);
                        mListPushShow.add(giftBean);

                        int giftValue = msgGiftBean.giftValue;
                        setGiftValueTotal(giftValue);
                        checkPushShowBean();
                    }
                }
                msgRefresh();
            }
        }

        @Override
        public void msgGuestCome(List<MsgBeanGuestCome> listGuest) {
            if (listGuest != null) {
                List<MsgBeanGuestCome> ll = new ArrayList<MsgBeanGuestCome>();

                for (MsgBeanGuestCome bean : listGuest) {
                    if (bean.userId != mRoomMsgHandler.getUserId() && bean.userId != mRoomMsgHandler.getRoomBean().id) {
                        ll.add(bean);
                    }
                }

                if (ll.size() > 0) {
                    setColorsGuestCome(ll);
                    mListPublic.addAll(ll);
                    msgRefresh();
                }
            }
        }

        @Override
        public void msgMicList(List<UserInfo> list) {
            if (list != null) {
                refreshMics();
            }
        }

        @Override
        public void msgMicAccept(MsgBeanMic msg) {

        }

        @Override
        public void msgMicRefuse(MsgBeanMic msg) {

        }

        @Override
        public void msgMicInvite(MsgBeanMic msg) {
            if (msg == null) {
                return;
            }
            if (msg.beinvitorId == mRoomMsgHandler.getUserId() && msg.invitorId == mRoomMsgHandler.getRoomBean().id) {
                if (!mPlayers.containsKey(mRoomMsgHandler.getUserId() + "")) {
                    dismisAllPop();

                    String msg1 = getString(R.string.liveroom_mic_invite_msg1);
                    String nickName = parseNull(msg.invitorNickname);
                    String msg2 = getString(R.string.liveroom_mic_invite_msg2);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(msg1 + nickName + msg2);
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mic_invite_focus)), msg1.length(),
                            (msg1 + nickName).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mVInvitePrompt.setText(ssb);

                    mVTopInfo.setVisibility(View.GONE);
                    mVClose.setVisibility(View.GONE);
                    mVCloseMicing.setVisibility(View.GONE);
                    mVInviteParent.setVisibility(View.VISIBLE);

                    SWToast.getToast().getHandler().postDelayed(mRunnableRefuse, 30000);
                }
            }
        }

        @Override
        public void msgMicFail(MsgBeanMic msg) {
            // Only failures reported for this room's anchor show a toast.
            if (msg != null && msg.invitorId == mRoomBean.id) {
                SWToast.getToast().toast("您跟 " + msg.invitorNickname + " 连麦失败，请稍后重试", true);
            }
        }

        @Override
        public void msgMicStatus(boolean iSopen) {
            if (mMicListCtrl != null) {
                mMicListCtrl.checkMic();
            }
        }

        @Override
        public void msgMicChange(List<MsgBeanMic> list) {
            if (list == null || list.size() <= 0) {
                // no one left on the mic: the live has ended
                List<String> tagRemove = new ArrayList<String>();
                // Tags are collected under the lock and destroyed by destroyPlayers, which takes
                // the same lock again; Java locks are reentrant, so this does not deadlock.
                synchronized (mPlayers) {
                    Set<String> sets = mPlayers.keySet();
                    if (sets != null && sets.size() > 0) {
                        for (String key : sets) {
                            tagRemove.add(mPlayers.get(key).getTag());
                        }
                    }
                }
                destroyPlayers(tagRemove);
                liveOver();
                return;
            }

            if (mLiveOverCtrl != null && mLiveOverCtrl.isShowing()) {
                return;
            }

            synchronized (mPlayers) {
                // Marks that the server now lists this viewer, which allows a later list without
                // them to remove the viewer's own player.
                if (!mSelfAdd) {
                    boolean equal = false;
                    for (MsgBeanMic bb : list) {
                        if (bb.beinvitorId == mRoomMsgHandler.getUserId()) {
                            equal = true;
                            break;
                        }
                    }
                    if (equal) {
                        mSelfAdd = true;
                    }
                }

                Set<String> sets = mPlayers.keySet();
                if (sets != null && sets.size() > 0) {
                    List<String> tagRemove = new ArrayList<String>();
                    for (String key : sets) {
                        VideoPlayerLiveRoom player = mPlayers.get(key);
                        boolean hasInList = false;

                        for (MsgBeanMic bean : list) {
                            if ((bean.beinvitorId + "").equals(player.getTag())) {
                                hasInList = true;
                                break;
                            }
                        }

                        // The anchor's player, keyed by room id, is never removed here, even when
                        // it is missing from the list.
                        if (!hasInList && !(mRoomMsgHandler.getRoomBean().id + "").equals(key)) {
                            if ((mRoomMsgHandler.getUserId() + "").equals(key)) {
                                // The viewer's own player is removed only once the server has
                                // listed it; mSelfAdd resets so a later accept starts fresh.
                                if (mSelfAdd) {
                                    mSelfAdd = false;
                                    tagRemove.add(player.getTag());
                                }
                            } else {
                                tagRemove.add(player.getTag());
                            }
                        }
                    }

                    destroyPlayers(tagRemove);
                }

                sets = mPlayers.keySet();
                if (sets != null) {
                    // When the full-screen player was removed but the anchor remains, the anchor's
                    // view gets match-parent params, becomes current and enters full screen.
                    if (!sets.contains(mTagCur) && sets.contains(mRoomMsgHandler.getRoomBean().id + "")) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        mPlayers.get(mRoomMsgHandler.getRoomBean().id + "").mVRoot.setLayoutParams(params);
                        mTagCur = mRoomMsgHandler.getRoomBean().id + "";
                        mPlayers.get(mTagCur).enterFullScreen();
                    }

                    // With exactly two players left, the small one drops to the lower slot, so it
                    // does not stay in the upper slot after the third player leaves.
                    if (sets.size() == 2) {
                        for (String key : sets) {
                            if (!mTagCur.equals(mPlayers.get(key).getTag())) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayers.get(key).mVRoot.getLayoutParams();
                                params.bottomMargin = mPlayerVerticalMargin;
                                mPlayers.get(key).mVRoot.setLayoutParams(params);
                                break;
                            }
                        }
                    }
                }

                // With no players left, the anchor's player is rebuilt from the list entry whose
                // beinvitorId is the room id, and it starts playing that entry's URL.
                if (mPlayers.size() == 0) {
                    for (MsgBeanMic bean : list) {
                        if (bean.beinvitorId == mRoomMsgHandler.getRoomBean().id) {
                            VideoPlayerLiveRoom player = new VideoPlayerLiveRoom(ActivityLiveRoom.this, mPlayerListener, true, mPlayerSmallWidth, mPlayerSmallHeight, false);
                            mTagCur = mRoomBean.id + "";
                            player.setTag(mRoomBean.id + "");
                            player.setTagObj(mRoomBean);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            addViewPlayer(player.mVRoot, params);
                            player.mVRoot.setClickable(false);
                            player.mVRoot.setOnClickListener(mOnClickListenerPlayer2);
                            player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
                            player.mVFullScreen.setVisibility(View.GONE);
                            player.mVStroke.setSelected(false);
                            player.mVtxt.setText(mRoomMsgHandler.getRoomBean().anchorName);
                            player.mVtxt.setVisibility(View.GONE);
                            player.mVtxt.setText("主播");
                            mVLstChat.bringToFront();
                            player.setCoverImg(mRoomBean.image);
                            mPlayers.put(mRoomBean.id + "", player);
                            player.startPlay(bean.url);

                            dismisAllPop();
                            break;
                        }
                    }
                }

                // Adds a small player for each listed user without one, stopping once three
                // players exist. For the third player the bottom margin grows by one small height
                // plus spacing to use the upper slot.
                for (MsgBeanMic bean : list) {
                    boolean playing = false;
                    Set<String> sets2 = mPlayers.keySet();
                    if (sets2 != null && sets2.size() > 0) {
                        for (String key : sets2) {
                            if ((bean.beinvitorId + "").equals(mPlayers.get(key).getTag())) {
                                playing = true;
                                break;
                            }
                        }
                    }

                    if (playing) {
                        continue;
                    }

                    if (!canAddPlayer()) {
                        break;
                    }

                    // The viewer's own entry is skipped: their player exists only when micAgree
                    // has created it.
                    if (bean.beinvitorId != mRoomMsgHandler.getUserId()) {
                        dismisAllPop();
                        VideoPlayerLiveRoom player = new VideoPlayerLiveRoom(ActivityLiveRoom.this, mPlayerListener, false, mPlayerSmallWidth, mPlayerSmallHeight, false);
                        player.mVtxt.setText(bean.beinvitorNickname);
                        player.mVtxt.setVisibility(View.VISIBLE);
                        player.setTag(bean.beinvitorId + "");
                        player.setTagObj(bean);
                        mPlayers.put(bean.beinvitorId + "", player);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mPlayerSmallWidth, mPlayerSmallHeight);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.bottomMargin = mPlayerVerticalMargin;
                        params.rightMargin = mPlayerHorizontalMargin;

                        if (mPlayers.size() == 3) {
                            params.bottomMargin += (mPlayerSmallHeight + mPlayerSpacing);
                        }

                        addViewPlayer(player.mVRoot, params);
                        player.mVRoot.setClickable(true);
                        player.mVRoot.setOnClickListener(mOnClickListenerPlayer2);
                        player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
                        player.mVFullScreen.setVisibility(View.VISIBLE);
                        player.mVStroke.setSelected(true);
                        player.setCoverImg(bean.headImg);
                        player.startPlay(bean.url);
                        player.mVRoot.bringToFront();

                    }
                }

                // Raises each small player above the chat list and makes it clickable with its
                // stroke selected; the full-screen player is then made non-clickable, with its
                // label, full-screen button and stroke cleared.
                sets = mPlayers.keySet();
                if (sets != null && sets.size() > 0) {
                    mVLstChat.bringToFront();

                    for (String key : sets) {
                        if (!key.equals(mTagCur)) {
                            mPlayers.get(key).mVRoot.setClickable(true);
                            mPlayers.get(key).mVRoot.bringToFront();
                            mPlayers.get(key).mVStroke.setSelected(true);
                        }
                    }
                }
            }
            mPlayers.get(mTagCur).mVRoot.setClickable(false);
            mPlayers.get(mTagCur).mVtxt.setVisibility(View.GONE);
            mPlayers.get(mTagCur).mVFullScreen.setVisibility(View.GONE);
            mPlayers.get(mTagCur).mVStroke.setSelected(false);
            mDivergeView.bringToFront();

        }

        @Override
        public void msgShutUp(MsgBeanShutUp msg) {

        }

        @Override
        public void msgZan(int newzan) {
            showOnLineCount();
            checkAchor();
            if (!mRoomMsgHandler.isZaning() && newzan > 0) {
                if (mTimerZan == null) {
                    mTimerZan = new Timer();
                }
                if (newzan < 5) {
                    for (int i = 0; i < newzan; i++) {
                        mTimerZan.schedule(new ZanTimerTask(1), i * 400 + mRandom.nextInt(300));
                    }
                } else if (newzan < 10) {
                    for (int i = 0; i < newzan; i++) {
                        mTimerZan.schedule(new ZanTimerTask(1), i * 300 + mRandom.nextInt(200));
                    }
                } else {
                    int nmax = (newzan <= 30) ? newzan : 30;
                    int tt = 10 + (nmax - 10) / 5;
                    for (int i = 0; i < tt; i++) {
                        mTimerZan.schedule(new ZanTimerTask(1), i * 200 + mRandom.nextInt(160));
                    }
                }
            }
        }

        @Override
        public void msgUpgrade(List<MsgBeanUpgrade> listUpgrade) {

        }

        @Override
        public void connect(boolean connected, int brokenSecond) {
            if (connected) {
                onlineCountChange(mRoomMsgHandler.getRoomBean().onlineCount);
                checkAchor();
            } else {
                if (brokenSecond > NET_BROKEN_PROMPT_MIN
                        && (System.currentTimeMillis() - mUtcMsNetBrokenPrompt) > NET_BROKEN_PROMPT_UTC) {
                    mUtcMsNetBrokenPrompt = System.currentTimeMillis();
                    if (mDialogNetBroken == null) {
                        mDialogNetBroken = DialogPromptWhite.create(ActivityLiveRoom.this, "", getString(R.string.weilive_net_broken), new DialogPromptWhite.DialogClickListener() {
                            @Override
                            public void click(boolean yes) {

                            }
                        }, true);
                        mDialogNetBroken.setYesBtnTextColor(0xFF097BED);
                        mDialogNetBroken.setMsgTextStyle(Typeface.DEFAULT);
                        mDialogNetBroken.setCancelable(false);
                        mDialogNetBroken.setCanceledOnTouchOutside(false);
                        mDialogNetBroken.setYesBtnText(getString(R.string.weilive_confirm));
                    }
                    if (!mDialogNetBroken.isShowing()) {
                        mDialogNetBroken.show();
                    }
                }
            }
        }

        @Override
        public void msgPushGift(GiftBean giftBean) {
            if (giftBean != null) {
                mListPushShow.add(giftBean);
                checkPushShowBean();
            }
        }

        //投资	
        @Override
        public void msgPushInvest(InvestBean investBean) {
            // Invests are queued for animation and also appended to the chat as gift rows.
            if (investBean != null) {
                mListPushShow.add(investBean);
                checkPushShowBean();

                investBean.msgType = 1;
                mListPublic.add(investBean);
                msgRefresh();
            }
        }

        //提档	
        @Override
        public void msgPushFilm(FilmBean filmBean) {
            // Films animate and appear as gift rows like invests, and each one adds a fixed 30 to
            // the ticket total.
            if (filmBean != null) {
                mListPushShow.add(filmBean);
                checkPushShowBean();

                filmBean.msgType = 1;
                mListPublic.add(filmBean);
                msgRefresh();

                setGiftValueTotal(30);
            }
        }

        //累计	
        private void setGiftValueTotal(int giftValue) {
            if (mVTxtTicketCount != null) {
                String curCount = mVTxtTicketCount.getText().toString();
                if (TextUtils.isEmpty(curCount))
                    curCount = "0";
                long value = Long.parseLong(curCount);
                value += giftValue;
                mVTxtTicketCount.setText(String.valueOf(value));
            }
        }

    };

    /**
     * A tap on a small player opens the user panel for that player's user; taps on the current
     * full-screen player are ignored. The RoomBean is built from the view's tag, with the anchor's
     * name or the player's label. A tag that is not numeric is caught and logged.
     */
    private View.OnClickListener mOnClickListenerPlayer2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            synchronized (mPlayers) {
                if (!mTagCur.equals(v.getTag())) {
                    try {
                        long userId = Long.parseLong((String) v.getTag());
                        RoomBean roomBean = new RoomBean();
                        roomBean.id = userId;
                        roomBean.head = Urls.getBCSHeaderUrl(userId + "");
                        if (userId == mRoomMsgHandler.getRoomBean().id) {
                            roomBean.anchorName = mRoomMsgHandler.getRoomBean().anchorName;
                        } else {
                            VideoPlayerLiveRoom player = mPlayers.get((String) v.getTag());
                            if (player != null) {
                                roomBean.anchorName = player.mVtxt.getText().toString();
                            }
                        }
                        mUserCtrl.show(roomBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The full-screen button swaps the tapped small player into full screen, and the previous
     * full-screen player takes the tapped one's size and slot. It then restores z-order (chat, old
     * full-screen player, any third player, likes on top), moves clickability, labels and strokes,
     * and updates mTagCur.
     */
    private View.OnClickListener mOnClickListenerPlayer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            synchronized (mPlayers) {
                if (!mTagCur.equals(v.getTag())) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    // Only decides the log line: an upper-slot player has a bottom margin above
                    // 1.5 vertical margins, for example 546 > 225 with the sizes traced in
                    // onCreate.
                    if (params.bottomMargin > mPlayerVerticalMargin * 3 / 2) {
                        Log.i(TAG, "player switch, click top");
                    } else {
                        Log.i(TAG, "player switch, click bottom");
                    }
                    VideoPlayerLiveRoom playerClick = mPlayers.get((String) v.getTag());
                    VideoPlayerLiveRoom playerCur = mPlayers.get(mTagCur);
                    VideoPlayerLiveRoom playerOther = null;
                    RelativeLayout.LayoutParams paramsBig = (RelativeLayout.LayoutParams) playerCur.mVRoot.getLayoutParams();
                    RelativeLayout.LayoutParams paramsSmall = (RelativeLayout.LayoutParams) playerClick.mVRoot.getLayoutParams();

                    Set<String> sets = mPlayers.keySet();
                    if (sets != null && sets.size() > 0) {
                        for (String key : sets) {
                            if (!mTagCur.equals(key) && !v.getTag().equals(key)) {
                                playerOther = mPlayers.get(key);
                                break;
                            }
                        }
                    }

                    RelativeLayout.LayoutParams paramsClick = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    paramsClick.bottomMargin = paramsBig.bottomMargin;
                    paramsClick.rightMargin = paramsBig.rightMargin;
                    paramsClick.addRule(RelativeLayout.CENTER_IN_PARENT);

                    RelativeLayout.LayoutParams paramsCur = new RelativeLayout.LayoutParams(paramsSmall.width, paramsSmall.height);
                    paramsCur.bottomMargin = mPlayerVerticalMargin;
                    // Keeps the slot of the tapped player: with margin 150, height 384 and spacing
                    // 12 the upper slot has bottom margin 546 > 396, so the outgoing player gets
                    // 150 + 396 = 546 as well.
                    if (paramsSmall.bottomMargin > mPlayerSmallHeight + mPlayerSpacing) {
                        paramsCur.bottomMargin += (mPlayerSmallHeight + mPlayerSpacing);
                    }
                    paramsCur.rightMargin = paramsSmall.rightMargin;
                    paramsCur.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    paramsCur.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    playerClick.mVRoot.setLayoutParams(paramsClick);
                    playerCur.mVRoot.setLayoutParams(paramsCur);

                    playerClick.enterFullScreen();
                    playerCur.exitFullScreen();

                    mVLstChat.bringToFront();
                    playerCur.mVRoot.bringToFront();
                    if (playerOther != null) {
                        playerOther.mVRoot.bringToFront();
                    }

                    playerClick.mVRoot.setClickable(false);
                    playerCur.mVRoot.setClickable(true);
                    playerClick.mVtxt.setVisibility(View.GONE);
                    playerCur.mVtxt.setVisibility(View.VISIBLE);
                    playerClick.mVFullScreen.setVisibility(View.GONE);
                    playerClick.mVStroke.setSelected(false);
                    playerCur.mVFullScreen.setVisibility(View.VISIBLE);
                    playerCur.mVStroke.setSelected(true);

                    mTagCur = playerClick.getTag();

                    mDivergeView.bringToFront();
                }
            }
        }
    };

    private VideoListener mVideoListener = new VideoListener() {
        // Once publishing starts it waits 1 s, then calls micAgree on the server every 400 ms
        // until one call succeeds, the recorder is gone, or the activity has exited.
        @Override
        public void uploadStart() {
            if (mWlRecord != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {}

                        while (mWlRecord != null && mRunning) {
                            ResMic res = LiveRoomUtil.micAgree(mRoomBean.id, mRoomMsgHandler.getUserId());
                            if (res != null && res.success) {
                                break;
                            }
                            try {
                                Thread.sleep(400);
                            } catch (Exception e) {}
                        }
                    }
                }).start();
            }
        }

        @Override
        public void bufferChange(int perent) {

        }

        @Override
        public void videoSize(int width, int height) {
            VideoPlayerLiveRoom player = mPlayers.get(mRoomMsgHandler.getUserId() + "");
            if (player != null) {
                player.onVideoSizeChanged(width, height, player);
            }
        }
    };

    /**
     * Private rows get a transparent background and the two message colours.
     */
    private void setColorsChatPrivate(List<MsgBeanChat> list) {
        if (list != null && list.size() > 0) {
            for (MsgBeanChat msg : list) {
                msg.bgResId = R.drawable.transparent;
                msg.textcolorResId1 = R.color.msg_text_color_1000;
                msg.textcolorResId2 = R.color.msg_text_color_1001;
            }
        }
    }

    private void setColorsChatPublic(List<MsgBeanChat> list) {
        if (list != null && list.size() > 0) {
            for (MsgBeanChat msg : list) {
                setResPublic(msg);
            }
        }
    }

    private void setColorsGuestCome(List<MsgBeanGuestCome> list) {
        if (list != null && list.size() > 0) {
            for (MsgBeanGuestCome msg : list) {
                setResCome(msg);
            }
        }
    }

    /**
     * The array order is background, first text colour, second text colour.
     */
    private void setRes(SendObj obj, int[] arr) {
        obj.bgResId = arr[0];
        obj.textcolorResId1 = arr[1];
        obj.textcolorResId2 = arr[2];
    }

    /**
     * Public chat rows use the same transparent background and colours as private rows.
     */
    private void setResPublic(MsgBeanChat msg) {
        if (msg != null) {
            int[] arr = new int[]{R.drawable.transparent, R.color.msg_text_color_1000, R.color.msg_text_color_1001};
            setRes(msg, arr);
        }
    }

    /**
     * Guest-arrival rows use the same styling triple; only textcolorResId1 is read when they are
     * drawn.
     */
    private void setResCome(MsgBeanGuestCome msg) {
        if (msg != null) {
            int[] arr = new int[]{R.drawable.transparent, R.color.msg_text_color_1000, R.color.msg_text_color_1001};
            setRes(msg, arr);
        }
    }

    /**
     * Destroys and detaches each tagged player and removes it from the map. For the viewer's own
     * tag it first stops the recorder, restores the gift controls and the plain close button,
     * clears the mic flags in the handler and shows a toast. Every tag must be present in
     * mPlayers.
     */
    private void destroyPlayers(List<String> tagRemove) {
        if (tagRemove != null && tagRemove.size() > 0) {
            synchronized (mPlayers) {
                for (String tag : tagRemove) {
                    if ((mRoomMsgHandler.getUserId() + "").equals(tag)) {
                        if (mWlRecord != null) {
                            mWlRecord.destroy();
                            mWlRecord = null;
                            mRoomMsgHandler.setIsMicing(false);
                        }
                        mVParent2.setVisibility(View.GONE);
                        mVParent1.setVisibility(View.VISIBLE);
                        mVClose.setVisibility(View.VISIBLE);
                        mVCloseMicing.setVisibility(View.GONE);
                        mRoomMsgHandler.setMicConnected(false);
                        SWToast.getToast().toast(R.string.liveroom_mic_exit, false);
                    }
                    mPlayers.get(tag).onDestroy();
                    removeView(mPlayers.get(tag).mVRoot);
                    mPlayers.remove(tag);
                }
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored after exit(), so no panel or server call can start during
            // teardown.
            if (mRunning == false) {
                return;
            }
            switch (v.getId()) {
                case R.id.ticket_count_parent:
                    mContributionListCtrl.show();
                    micListShowOtherGone(true);
                    break;
                case R.id.focus_icon:
                    // Follow requires login and is refused for the viewer's own room. The state
                    // and fan count flip locally (plus or minus 1), the button hides, and the
                    // server call on a worker uses the state captured before the flip.
                    if (0 == mRoomMsgHandler.getUserId()) {
                        SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
                        return;
                    }
                    if (mRoomBean.id == mRoomMsgHandler.getUserId()) {
                        SWToast.getToast().toast(R.string.liveroom_focus_self, true);
                        return;
                    }
                    final boolean focused = mRoomBean.focused;
                    if (focused) {
                        mRoomBean.fansCount--;
                    } else {
                        mRoomBean.fansCount++;
                    }
                    mRoomBean.focused = !mRoomBean.focused;
                    mRoomMsgHandler.setFocused(mRoomBean.focused);
                    mRoomMsgHandler.setFansCount(mRoomBean.fansCount);
                    mVFocus.setVisibility(View.GONE);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (focused) {
                                LiveRoomUtil.focusToCancel(mRoomMsgHandler.getUserId(), mRoomBean.id);
                            } else {
                                LiveRoomUtil.focusTo(mRoomMsgHandler.getUserId(), mRoomBean.id);
                            }
                        }
                    }).start();
                    break;
                case R.id.msg:
                    // Chat requires login; the input panel is created once and addressed to the
                    // anchor.
                    if (0 == mRoomMsgHandler.getUserId()) {
                        SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
                        return;
                    }
                    if (mMsgInput == null) {
                        mMsgInput = MsgInput.create(mVRoot, mRoomMsgHandler, mMsgInputListener, false, false);
                        mMsgInput.setUser(mRoomMsgHandler.getRoomBean().id, mRoomMsgHandler.getRoomBean().anchorName);
                    }
                    mMsgInput.show();
                    break;
                case R.id.mic_join:
                    // The mic list panel is created once; closing it restores the controls that
                    // opening it hid.
                    if (mMicListCtrl == null) {
                        mMicListCtrl = new MicListCtrl(mVRoot, mRoomMsgHandler);
                        mMicListCtrl.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                micListShowOtherGone(false);
                            }
                        });
                    }
                    mMicListCtrl.show();
                    micListShowOtherGone(true);
                    break;
                case R.id.gift:
                case R.id.gift2:
                    // The gift panel is created once for this room, refreshed each time it opens,
                    // and restores the controls when closed.
                    if (giftPopWindow == null) {
                        giftPopWindow = new GiftPopWindowForVolley(mVRoot, ActivityLiveRoom.this, mRoomBean);
                        giftPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                micListShowOtherGone(false);
                            }
                        });
                    }
                    giftPopWindow.showAtLocation(mVRoot, Gravity.NO_GRAVITY);
                    giftPopWindow.refreshData();
                    micListShowOtherGone(true);
                    break;
                case R.id.head:
                    mUserCtrl.show(mRoomMsgHandler.getRoomBean());
                    break;
                case R.id.mic_invite_accept:
                    mVInviteParent.setVisibility(View.GONE);
                    micAgree(true);
                    break;
                case R.id.mic_invite_refuse:
                    mVInviteParent.setVisibility(View.GONE);
                    micAgree(false);
                    break;
                case R.id.camera:
                    // Only acts while publishing; the toast reflects the camera facing after the
                    // switch.
                    if (mWlRecord != null) {
                        mWlRecord.switchCamera();
                        if (mCameraCtrl != null) {
                            mCameraCtrl.checkStatus();
                        }
                        if (mWlRecord.isCameraFront()) {
                            SWToast.getToast().toast(R.string.weilive_camera_front_success, true);
                        } else {
                            SWToast.getToast().toast(R.string.weilive_camera_back_success, true);
                        }
                    }
                    break;
                case R.id.more:
                    // The camera panel keeps the recorder it was built with until micAgree hands
                    // it a new one.
                    if (mCameraCtrl == null) {
                        mCameraCtrl = new CameraCtrl(mVRoot, mWlRecord);
                    }
                    mCameraCtrl.show();
                    break;
                case R.id.mirror:
                    // Only acts while publishing; the toast reports the mirror state after the
                    // switch.
                    if (mWlRecord != null) {
                        mWlRecord.switchMirror();
                        if (mWlRecord.isMirror()) {
                            SWToast.getToast().toast(R.string.weilive_mirror_open_success, true);
                        } else {
                            SWToast.getToast().toast(R.string.weilive_mirror_close_success, true);
                        }
                    }
                    break;
                case R.id.close_micing:
                    // Swaps back to the plain close button before the server answers. A worker
                    // sends micBreak, and if the server reports failure while still publishing,
                    // the on-mic button returns with a toast. The recorder itself is released
                    // later, when msgMicChange drops this viewer.
                    mVClose.setVisibility(View.VISIBLE);
                    mVCloseMicing.setVisibility(View.GONE);
                    if (mWlRecord != null) {
                        mVClose.setVisibility(View.VISIBLE);
                        mVCloseMicing.setVisibility(View.GONE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ResBean res = LiveRoomUtil.micBreak(mRoomMsgHandler.getRoomBean().id, mRoomMsgHandler.getUserId());
                                if (res != null && !res.success && mRunning && mWlRecord != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mVClose.setVisibility(View.GONE);
                                            mVCloseMicing.setVisibility(View.VISIBLE);
                                            SWToast.getToast().toast(R.string.weilive_mic_break_fail, true);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                    break;
                case R.id.close:
                    showCloseDialog();
                    break;
                // The end panel's close button; it is wired through the listener passed to
                // LiveOverCtrl.
                case R.id.close_over:
                    exit();
                    finish();
                    break;
                case R.id.zan:
                    // Likes require login.
                    if (0 == mRoomMsgHandler.getUserId()) {
                        SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
                        return;
                    }
                    zan();
                    break;
                case R.id.show_ctrl:
                    showCtrl();
                    break;
                case R.id.share:
                    share();
                    break;
                case R.id.invest:
                    // The invest panel is created once, reloaded with the room's acId each time it
                    // opens, and restores the controls when closed.
                    if (investPopwindow == null) {
                        investPopwindow = new InvestPopwindow(mVRoot, ActivityLiveRoom.this);
                        investPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                micListShowOtherGone(false);
                            }
                        });
                    }
                    investPopwindow.show();
                    investPopwindow.refreshData(mRoomBean.acId);
                    micListShowOtherGone(true);
                    break;
            }
        }

        // Builds the share link from the "liveshare" init parameter plus "?" and the room id, and
        // returns without sharing when the anchor name is empty. The text is the room name, or the
        // anchor name followed by a hint string when no room name is set.
        private void share() {
            if (mRoomBean != null) {
                String url = InitParam.getInstance().loadInitParamsValue("liveshare");
                url = url + "?" + mRoomBean.id;
                String shareimg = mRoomBean.image;
                String sharetitle = mRoomBean.anchorName;

                if (TextUtils.isEmpty(sharetitle))
                    return;

                String sharecontent = "";

                if (TextUtils.isEmpty(mRoomBean.roomName)) {
                    String hint = mContext.getString(R.string.st_hmm_text4156);
                    sharecontent = sharetitle + hint;
                } else {
                    sharecontent = mRoomBean.roomName;
                }

                ShareLogic shareLogic = new ShareLogic(mContext, sharetitle, sharecontent,
                        shareimg, url);
                shareLogic.startShare();
            }
        }
    };

    /**
     * A touch on the chat list sends a like.
     */
    private MsgTouchListener mMsgTouchListener = new MsgTouchListener() {
        @Override
        public void touch() {
            zan();
        }
    };

    /**
     * The viewer's own private messages are shown locally by passing them through msgPrivate as a
     * one-item list.
     */
    private MsgInputListener mMsgInputListener = new MsgInputListener() {
        @Override
        public void privateMsg(MsgBeanChat msg) {
            if (msg != null) {
                List<MsgBeanChat> list = new ArrayList<MsgBeanChat>();
                list.add(msg);
                mMsgCallback.msgPrivate(list);
            }
        }
    };

    /**
     * A single tap likes, a double tap or a finger lift restores the chat alpha, and any move also
     * restores it.
     */
    private GestureProcess.GestureListener mGestureListener = new GestureProcess.GestureListener() {
        @Override
        public void click() {
            zan();
        }

        @Override
        public void clickDouble() {
            refreshAlpha();
        }

        @Override
        public void zoom(float scale) {

        }

        @Override
        public void horizontal(float percent) {

        }

        @Override
        public void verticalLeft(float percent) {

        }

        @Override
        public void verticalRight(float percent) {

        }

        @Override
        public void fingerUp() {
            refreshAlpha();
        }

        @Override
        public void fingerUpHorizontal(long utcMsDown, float totalPixelCur) {
            Log.i("aniani", "fingerUpHorizontal, " + (System.currentTimeMillis() - utcMsDown) + ", " + totalPixelCur);
            if (System.currentTimeMillis() - utcMsDown < 2000) {
                if (totalPixelCur > 40) {
                    showCtrl();
                } else if (totalPixelCur < -40) {
                    goneCtrl();
                }
            }
        }

        @Override
        public void fingerUpVerticalLeft(long utcMsDown, float totalPixelCur) {

        }

        @Override
        public void fingerUpVerticalRight(long utcMsDown, float totalPixelCur) {

        }

        @Override
        public void move(float rawX, float downX, float rawY, float downY) {
            refreshAlpha();
        }
    };

    /**
     * Hides the show handle and, if the control bar is GONE, makes it INVISIBLE so it takes part
     * in layout, then slides it in; the start listener makes it visible.
     */
    private void showCtrl() {
        mVShowCtrl.setVisibility(View.GONE);
        Log.i("aniani", "showCtrl, " + (mVRootCtrl.getVisibility() == View.GONE));
        if (mVRootCtrl.getVisibility() == View.GONE) {
            mVRootCtrl.setVisibility(View.INVISIBLE);
            mVRootCtrl.startAnimation(mAnimationCtrlShow);
        }
    }

    /**
     * Slides the bar out only when it is VISIBLE; the end listener sets it GONE and brings the
     * show handle back.
     */
    private void goneCtrl() {
        Log.i("aniani", "goneCtrl, " + (mVRootCtrl.getVisibility() == View.VISIBLE));
        if (mVRootCtrl.getVisibility() == View.VISIBLE) {
            mVRootCtrl.startAnimation(mAnimationCtrlGone);
        }
    }

    private Animation.AnimationListener mAnimationListenerCtrlShow = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mVRootCtrl.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mVRootCtrl.clearAnimation();
            mVRootCtrl.setVisibility(View.VISIBLE);
            refreshAlpha();
        }
    };

    private Animation.AnimationListener mAnimationListenerCtrlGone = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mVRootCtrl.clearAnimation();
            mVRootCtrl.setVisibility(View.GONE);
            mVShowCtrl.setVisibility(View.VISIBLE);
        }
    };

    private SWMediaPlayerListener mPlayerListener = new SWMediaPlayerListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, Object tag) {

        }

        @Override
        public void onStarted(Object tag) {

        }

        @Override
        public void onStopped(Object tag) {

        }

        // The failing player is passed as the tag. Its tag object is a RoomBean for the anchor's
        // player and for the viewer's own player, or a MsgBeanMic for a co-host, and the toast
        // names either the anchor or the co-host.
        @Override
        public void onStartFailed(int type, Object tag) {
            VideoPlayerLiveRoom player = (VideoPlayerLiveRoom) tag;
            if (player != null) {
                Object bb = player.getTagObj();
                if (bb != null) {
                    boolean isAnchor = false;
                    String nickName = "";
                    if (bb instanceof RoomBean) {
                        RoomBean roomBean = (RoomBean) bb;
                        isAnchor = roomBean.id == mRoomBean.id;
                        nickName = roomBean.anchorName;
                    } else if (bb instanceof MsgBeanMic) {
                        MsgBeanMic msgBeanMic = (MsgBeanMic) bb;
                        isAnchor = msgBeanMic.beinvitorId == mRoomBean.id;
                        nickName = msgBeanMic.beinvitorNickname;
                    }
                    if (isAnchor) {
                        SWToast.getToast().toast("播放主播视频失败，请检查您的网络", true);
                    } else {
                        SWToast.getToast().toast("播放“" + nickName + "”的视频失败，请检查您的网络", true);
                    }
                }
            }
        }
    };

    /**
     * Each finished gift animation frees a slot, so the next queued item is pulled in.
     */
    private GiftAnim.AnimFinishListener mAnimFinishListener = new GiftAnim.AnimFinishListener() {
        @Override
        public void animFinish(GiftAnim giftAnim) {
            checkPushShowBean();
        }
    };

    /**
     * Fills up to two free animation slots from the head of the queue, first in, first out. With
     * three items queued and both slots free, two start and one waits until an animation finishes.
     */
    private void checkPushShowBean() {
        if (mListPushShow.size() > 0) {
            if (!mGiftAnim1.isShowing()) {
                mGiftAnim1.show(mListPushShow.get(0));
                if (mListPushShow.size() > 0) {
                    mListPushShow.remove(0);
                }
            }
            if (mListPushShow.size() > 0 && !mGiftAnim2.isShowing()) {
                mGiftAnim2.show(mListPushShow.get(0));
                if (mListPushShow.size() > 0) {
                    mListPushShow.remove(0);
                }
            }
        }
    }

    /**
     * Launches a like icon, sends the like through the handler and redraws the counts. A tap
     * within 220 ms of the previous one takes the burst branch, whose size is element 0 of the
     * literal array, which is 1, so both branches launch one random icon.
     */
    private void zan() {
        checkZanInit();
        if (System.currentTimeMillis() - mUtcMsZan <= 220) {
            int size = new int[]{1, 2, 1, 1, 1}[0];
            Object[] objs = new Object[size];
            for (int i = 0; i < size; i++) {
                objs[i] = mRandomZan.nextInt(mListZanZmp.size());
            }
            mDivergeView.setDiverges(objs);
        } else {
            mDivergeView.setDiverges(mRandomZan.nextInt(mListZanZmp.size()));
        }
        mUtcMsZan = System.currentTimeMillis();
        mDivergeView.start();
        mRoomMsgHandler.zan();
        showOnLineCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The follow button shows only when the viewer is not the anchor and the handler's RoomBean is
     * not already followed.
     */
    private void checkFocus() {
        mVFocus.setVisibility(((mRoomBean.id != mRoomMsgHandler.getUserId()) && !mRoomMsgHandler.getRoomBean().focused) ? View.VISIBLE : View.GONE);
    }

    //从远程获得累计
    private void refreshTotalSells() {
        // Replaces any earlier refresher; the remote total arrives through setTotalSells, and
        // onPause and onResume forward to this instance.
        refreshDataView = new RefreshDataView(mContext, mRoomBean.id, mRoomBean.utc, this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventAction actiontag) {
        if ("e_message_refresh_movie".equalsIgnoreCase(actiontag.getMessageTag())) {
            if (refreshDataView != null) {
                refreshDataView.refresh();
            }
        }
        // 刷新用户星币
        if ("e_message_refresh_balance_star".equalsIgnoreCase(actiontag
                .getMessageTag())) {
            if (giftPopWindow != null) {
                giftPopWindow.refreshUserBalance("");
            }
        }
    }

    @Override
    public void setTotalSells(String totalSells) {
        if (!TextUtils.isEmpty(totalSells) && null != mVTxtTicketCount)
            mVTxtTicketCount.setText(totalSells);
    }

    /**
     * Records the choice for the control-restore methods and applies it to the invest button right
     * away.
     */
    public void showInvest(boolean isShow) {
        if (isShow) {
            isShowInvest = true;
            mVInvest.setVisibility(View.VISIBLE);
        } else {
            isShowInvest = false;
            mVInvest.setVisibility(View.GONE);
        }
    }

    /**
     * Maps an Integer icon index to one of the loaded like bitmaps; if the list was never loaded
     * it falls back to the first like drawable.
     */
    private class Provider implements DivergeView.DivergeViewProvider {

        @Override
        public Bitmap getBitmap(Object obj) {
            if (mListZanZmp != null) {
                return mListZanZmp.get((Integer) obj);
            } else {
                return ((BitmapDrawable) (ResourcesCompat.getDrawable(getResources(),
                        R.drawable.ic_hengping_dianzan1, null))).getBitmap();
            }
        }
    }
}
