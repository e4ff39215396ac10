/*
 * Runs a portrait live-room screen for a viewer. It plays the anchor's stream, joins the room's
 * message channel, and shows chat, danmu, gift banners and floating like icons. Most screen
 * changes come from RoomMsgHandler through mMsgCallback. Mic-list updates add or remove
 * VideoPlayerLiveRoom windows in mPlayers, which is keyed by user-id strings, and mTagCur names
 * the window that fills the screen. When the viewer accepts a mic invitation, a WlRecordBeauty
 * recorder publishes their camera. Background threads hand UI work back through runOnUiThread and
 * drop late results once exit() clears mRunning. exit() tears down timers, recorder, players and
 * the room connection, and only its first call does any work.
 */
package com.base.live.vertical;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.live.GiftAnim;
import com.base.live.GiftAnim.AnimFinishListener;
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
import com.base.player.base.GestureProcess.GestureListener;
import com.base.util.SWToast;
import com.base.widget.DialogProgress;
import com.base.widget.DialogPromptWhite;
import com.base.widget.DialogPromptWhite.DialogClickListener;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.logic.ModelUtils;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.ShowDetailModelBCS;
import com.telnozo.starfactory.show.ui.GiftPopWindowForVolleyVertical;
import com.telnozo.starfactory.show.ui.InvestPopwindowVertical;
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
import lib.homhomlib.view2.DivergeView.DivergeViewProvider;

import net.dortatra.sz.encoder.VideoListener;
import net.dortatra.sz.encoder.WlRecordBeauty;
import net.dortatra.sz.player.SWMediaPlayerListener;

public class ActivityLiveRoom extends ActivityBase implements RefreshDataView.OnRefreshDataListener{
	private static final String TAG = "ActivityLiveRoom";
	
	/**
	 * Capture width, height and bitrate handed to WlRecordBeauty when this viewer joins the mic;
	 * their units are whatever that recorder expects.
	 */
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 480;
	private static final int VIDEO_BITRATE = 500000;
	
	/**
	 * The disconnection dialog needs brokenSecond above 10 and at least 60000 ms since the last
	 * dialog, so a long outage prompts at most once a minute.
	 */
	private static final int NET_BROKEN_PROMPT_MIN = 10;
	private static final long NET_BROKEN_PROMPT_UTC = 1000 * 60;
	
	/**
	 * Intent extra keys. ROOMBEAN must carry a serializable RoomBean or onCreate finishes at once.
	 * LIVE_OVER_INFO is optional text for the live-over panel and falls back to
	 * R.string.liveroom_live_over.
	 */
	public static final String ROOMBEAN = "roombean";
	public static final String LIVE_OVER_INFO = "liveoverinfo";
	
	/**
	 * Cap on chat rows kept in mListPublic; msgRefresh drops the oldest rows above it.
	 */
	private static final int MSG_MAX_COUNT = 400;
	
	/**
	 * Video windows keyed by user id as a decimal string: the anchor's id, this viewer's id while
	 * on the mic, and the ids of other mic guests. canAddPlayer caps it at three entries. Code
	 * that iterates it or swaps layouts locks on the map itself.
	 */
	private Map<String, VideoPlayerLiveRoom> mPlayers = new HashMap<String, VideoPlayerLiveRoom>();

	/**
	 * True until exit(). Worker threads, timers and delayed runnables check it before touching
	 * views or the server.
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
	
	private List<SendObj> mListPublic = new ArrayList<SendObj>();
	
	private MicListCtrl mMicListCtrl = null;
	private OnLineListCtrl mOnLineListCtrl = null;
	private LiveOverCtrl mLiveOverCtrl = null;
	private UserCtrl mUserCtrl = null;
	private ContributionListCtrl mContributionListCtrl = null;
	
	private String mInfoOver = null;
	
	/**
	 * Cleared on the first Back press and set again on key-up, so holding Back triggers the close
	 * logic only once.
	 */
	private boolean mKeyUp = true;
	
	private WlRecordBeauty mWlRecord = null;
	
	/**
	 * Time in ms when the disconnection dialog was last shown; 0 lets the first qualifying outage
	 * prompt at once.
	 */
	private long mUtcMsNetBrokenPrompt = 0;
	private DialogPromptWhite mDialogNetBroken = null;
	private DialogPromptWhite mDialogClose = null;
	private DialogPromptWhite mDialogBalance = null;
	
	private Animation mAnimationCtrlShow = null;
	private Animation mAnimationCtrlGone = null;
	private Timer mTimerAlpha = null;
	private AlphaAnimation mAnimationDown = null;
	/**
	 * Fade state of the chat list. mUtcMsLastAlphaUp is the last time the list was restored to
	 * full opacity, mAlphaNeedDown lets the timer start a fade, and mAlphaDowning marks a faded or
	 * fading list. mAlphaDowning starts true so the first refreshAlpha forces alpha 1.
	 */
	private long mUtcMsLastAlphaUp = System.currentTimeMillis();
	private boolean mAlphaNeedDown = true;
	private boolean mAlphaDowning = true;
	
	/**
	 * Two banner slots that can animate at once; mListPushShow queues the banners that wait for a
	 * free slot.
	 */
	private GiftAnim mGiftAnim1 = null;
	private GiftAnim mGiftAnim2 = null;
	private List<PushShowBean> mListPushShow = new ArrayList<PushShowBean>();

	private DialogProgress mLoadingClosing = null;
	
	/**
	 * Becomes true once a mic list has named this viewer. msgMicChange removes the viewer's own
	 * window only after that has happened, so a window made on accepting is kept until the server
	 * first lists it.
	 */
	private boolean mSelfAdd = false;
	
	/**
	 * Small window size in px. The width is 2/5 of the shorter screen side and the height is 4/3
	 * of the width, so a 1080x1920 screen gives 432x576.
	 */
	private int mPlayerSmallWidth = 0;
	private int mPlayerSmallHeight = 0;
	
	private int mPlayerVerticalMargin = 0;
	private int mPlayerHorizontalMargin = 0;
	private int mPlayerSpacing = 0;
	
	
	/**
	 * Key in mPlayers of the window that currently fills the screen; onCreate sets it to the
	 * anchor's id.
	 */
	private String mTagCur = "";
	private MsgInput mMsgInput = null;
	private CameraCtrl mCameraCtrl = null;
	
	private DivergeView mDivergeView = null;
	
	/**
	 * Time of the last local like; a second like within 220 ms takes the burst branch in zan().
	 */
	private long mUtcMsZan = 0;
	private Random mRandomZan = null;
	private Timer mTimerZan = null;
	
	/**
	 * Only start failures are acted on. The tag is the VideoPlayerLiveRoom itself, and its tag
	 * object is a RoomBean for the anchor or own window, or a MsgBeanMic for a guest.
	 */
	private SWMediaPlayerListener mPlayerListener = new SWMediaPlayerListener() {
		
		@Override
		public void onVideoSizeChanged(int width, int height, Object tag) {
		}
		
		@Override
		public void onStopped(Object tag) {
		}
		
		@Override
		public void onStartFailed(int status, Object tag){
			
			VideoPlayerLiveRoom player = (VideoPlayerLiveRoom) tag;
			Object tt = null;
			if(player != null){
				tt = player.getTagObj();
				if(tt != null){
					String name = "";
					boolean isAchor = false;
					if(tt instanceof RoomBean){
						RoomBean rb = (RoomBean)tt;
						// A failure counts as the anchor's when the tag object's id equals the
						// room id. The anchor gets one fixed toast; anyone else gets a toast that
						// quotes their name.
						isAchor = rb.id == mRoomBean.id;
						name = rb.anchorName;
					}else if(tt instanceof MsgBeanMic){
						MsgBeanMic mb = (MsgBeanMic)tt;
						isAchor = mb.beinvitorId == mRoomBean.id;
						name = mb.beinvitorNickname;
					}
					if(isAchor){
						SWToast.getToast().toast("播放主播视频失败，请检查您的网络", true);
					}else{
						SWToast.getToast().toast("播放“" + name + "”的视频失败，请检查您的网络", true);
					}
				}
			}
		}
		
		@Override
		public void onStarted(Object tag) {
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.i(TAG, "onCreate, start");
		super.onCreate(savedInstanceState, false, false);
		// Registration lets onEventMainThread receive refresh events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		
		mRoomBean = (RoomBean) getIntent().getSerializableExtra(ROOMBEAN);
		mInfoOver = getIntent().getStringExtra(LIVE_OVER_INFO);
		// The screen cannot run without a RoomBean. finish() here still runs exit(), whose null
		// checks cover the fields not yet set.
		if(mRoomBean == null){
			SWToast.getToast().toast(R.string.liveroom_need_roombean, true);
			this.finish();
			return;
		}
		if(TextUtils.isEmpty(mInfoOver)){
			mInfoOver = getString(R.string.liveroom_live_over);
		}
		// Converts dp to px with +0.5 rounding. At density 3, 50 dp gives 150, 1 dp gives 3 and 4
		// dp gives 12.
		mPlayerVerticalMargin = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
		mPlayerHorizontalMargin = (int) (1 * getResources().getDisplayMetrics().density + 0.5f);
		mPlayerSpacing = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
		mPlayerSmallWidth = Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels) * 2 / 5;
		mPlayerSmallHeight = mPlayerSmallWidth * 4 / 3;
		setContentView(R.layout.liveroom_vertical);
		
		mVRoot = findViewById(R.id.liveroom_root);
		mVRoot.setKeepScreenOn(true);
		// Both banner slots share mAnimFinishListener, so a finished banner pulls the next queued
		// one through checkPushShowBean.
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
		mVCamera = findViewById(R.id.camera);
		mVMore = (ImageView) findViewById(R.id.more);
		mVMsg = findViewById(R.id.msg);
		mVShare = findViewById(R.id.share);
		mVShowCtrl = findViewById(R.id.show_ctrl);
		mVInvest = findViewById(R.id.invest);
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
		mVInviteParent.setVisibility(View.GONE);
		mVInviteAgree.setSelected(true);
		mVInviteRefuse.setSelected(false);
		mVRelToAdd = (RelativeLayout) findViewById(R.id.view_to_add);
		
		// The boolean passed to DanMu is part of its own constructor contract.
		mDanMu = new DanMu((LinearLayout) findViewById(R.id.danmu), true);
		
		// A tap on empty space only brings the faded chat list back to full opacity.
		mVRoot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshAlpha();
			}
		});
		
		mVImgHead.setOnClickListener(mOnClickListener);
		
		mVCamera.setOnClickListener(mOnClickListener);
		mVMore.setOnClickListener(mOnClickListener);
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
		
		
		// Fades the chat list from 1.0 to 0.2 over 1.5 s. The end callback pins alpha at 0.2 and
		// clears the animation, so later setAlpha(1.0f) calls take effect directly.
		mAnimationDown = new AlphaAnimation(1.0f,0.2f);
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
		
		// The anchor window fills the screen, centred, with click and full-screen button off. Its
		// key and tag are both the room id, matching mTagCur, which other code relies on.
		VideoPlayerLiveRoom player = new VideoPlayerLiveRoom(this, mPlayerListener, true, mPlayerSmallWidth, mPlayerSmallHeight);
		mTagCur = mRoomBean.id + "";
		player.setTag(mRoomBean.id + "");
		player.setTagObj(mRoomBean);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		addViewPlayer(player.mVRoot, lp2);
		player.mVRoot.setOnClickListener(mOnClickListenerPlayer2);
		player.mVRoot.setClickable(false);
		player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
		player.mVFullScreen.setVisibility(View.GONE);
		player.mVStroke.setSelected(false);
		mPlayers.put(mRoomBean.id + "", player);
		player.setCoverImg(mRoomBean.image);
		player.mVtxt.setText("主播");
		player.mVtxt.setVisibility(View.GONE);
		// Keeps the chat list drawn above the full-screen video.
		mVLstChat.bringToFront();
		
		// A viewer who is not logged in gets a placeholder with id "0". The uid also stays 0 when
		// the id is not numeric. Click handlers treat getUserId() == 0 as "must log in".
		UserInfo retValue = UserManager.getInstance().getUserInfo();
		if(retValue == null){
			retValue = new UserInfo();
			retValue.id = "0";
			retValue.nickname = getString(R.string.liveroom_need_login);
		}
		long uid = 0;
		try {
			uid = Long.valueOf(retValue.id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mRoomMsgHandler = RoomMsgHandler.getInstance();
		// Joins the room; success or failure comes back through mMsgCallback.enterRoom.
		mRoomMsgHandler.enterRoom(uid, retValue.nickname, mRoomBean, mMsgCallback);
		
		mContributionListCtrl = new ContributionListCtrl(mVRoot, mRoomMsgHandler);
		mContributionListCtrl.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				micListShowOtherGone(false);
			}
		});
		
		checkFocus();
		
		mVTxtNickName.setText(mRoomBean.anchorName);
		
		// With no head URL, one is built from the anchor id.
		if(TextUtils.isEmpty(mRoomBean.head)){
			mRoomBean.head = Urls.getBCSHeaderUrl(mRoomBean.id + "");
		}
		ImageLoader.getInstance().displayImage(mRoomBean.head, mVImgHead, MicListCtrl.getListOption());
		
		// Both branches fetch details. With a stream URL already known, playback and the totals
		// view start now; otherwise getDetail starts them once the fetch returns.
		if(TextUtils.isEmpty(mRoomBean.url)){
			getDetail();
		}else{
			getDetail();
			tryPlay();
			refreshTotalSells();
		}
		
		// Loads the current mic list in the background.
		initMicList();
		
		mAnimationCtrlShow = AnimationUtils.loadAnimation(this, R.anim.liveroom_left_in);
		mAnimationCtrlGone = AnimationUtils.loadAnimation(this, R.anim.liveroom_left_out);
		mAnimationCtrlShow.setAnimationListener(mAnimationListenerCtrlShow);
		mAnimationCtrlGone.setAnimationListener(mAnimationListenerCtrlGone);
		
		// GestureProcess attaches itself to the root view, so the instance need not be kept.
		new GestureProcess(mVRoot, mGestureListener, false);
		
		if (mUserCtrl == null) {
			mUserCtrl = new UserCtrl(this, mVRoot, mRoomMsgHandler, mMsgInputListener, false);
			mUserCtrl.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					checkFocus();
				}
			});
		}
		
		mUtcMsLastAlphaUp = System.currentTimeMillis();
		mTimerAlpha = new Timer();
		// The fade check first runs after 1 s and then every second on the Timer thread.
		mTimerAlpha.schedule(mTimerTaskAlphaDown, 1000, 1000);
		
		Log.i(TAG, "onCreate, end");
	}
	
	/**
	 * Closes every panel or popup already created; the ones never opened stay null and are
	 * skipped. Callers are invitations, joining the mic, live-over and exit().
	 */
	private void dismisAllPop(){
		if(mMicListCtrl != null){
			mMicListCtrl.dismiss();
		}
		
		if(mContributionListCtrl != null){
			mContributionListCtrl.dismiss();
		}
		
		if(mUserCtrl != null){
			mUserCtrl.dismiss();
		}
		
		if(mMsgInput != null){
			mMsgInput.dismiss();
		}
		
		if(mCameraCtrl != null){
			mCameraCtrl.dismiss();
		}
		
		if(investPopwindow != null){
			investPopwindow.dismiss();
		}
		if(giftPopWindow != null){
			giftPopWindow.dismiss();
		}
		if(mLiveOverCtrl != null){
			mLiveOverCtrl.dismiss();
		}
	}
	
	/**
	 * Shows the ended state: leaves the room, hides the bottom and share controls, and opens the
	 * live-over panel with the ticket count text as it reads now.
	 */
	private void liveOver() {
		
		if(mRoomMsgHandler != null){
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
		
		// The panel gets mOnClickListener, so its close_over button runs exit() and finish().
		if(mLiveOverCtrl == null){
			mLiveOverCtrl = new LiveOverCtrl(mVRoot, mOnClickListener);
		}
		mLiveOverCtrl.showUser(mInfoOver, mRoomBean, mVTxtTicketCount.getText().toString());
	}
	
	/**
	 * Fetches the mic list on a worker thread. It posts to the UI only when the list is non-empty
	 * and the screen still runs. Each RoomBean becomes a UserInfo: anchorName to nickname, head to
	 * photo, id to a string.
	 */
	private void initMicList(){
		new Thread(new Runnable() {
			
			public void run() {
				final ResUserList res = LiveRoomUtil.getMicList(mRoomMsgHandler.getRoomBean().id);
				if(res != null && res.list != null && res.list.size() > 0 && mRunning){
					runOnUiThread(new Runnable() {
						
						public void run() {
							List<UserInfo> list = new ArrayList<UserInfo>();
							for(RoomBean bean : res.list){
								UserInfo info = new UserInfo();
								info.nickname = bean.anchorName;
								info.photo = bean.head;
								info.id = bean.id + "";
								list.add(info);
							}
							mRoomMsgHandler.setMicList(list);
							if(mMicListCtrl != null){
								mMicListCtrl.checkMic();
							}
						}
					});
				}
			}
		}).start();
		
	}
	
	/**
	 * Needs the anchor window under the room id, which onCreate puts in mPlayers. A room that is
	 * not live shows the live-over panel instead of playing.
	 */
	private void tryPlay(){
		if(mRoomBean.isLive){
			mPlayers.get(mRoomBean.id + "").startPlay(mRoomBean.url);
		}else{
			liveOver();
			return;
		}
	}
	
	/**
	 * Loads anchor details off the UI thread and replaces mRoomBean with the fresh data. The fresh
	 * bean is shared with RoomMsgHandler, and the invest button, focus icon, online count and
	 * playback follow from it.
	 */
	private void getDetail(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ShowDetailModelBCS res = ShowDataUtils.getAnchorDetail(mRoomBean.id + "");
				if(mRunning){
					// Read before mRoomBean is replaced. It is true only when onCreate had no
					// stream URL, so this thread, not onCreate, starts playback with the URL from
					// the fresh bean.
					final boolean needplay = TextUtils.isEmpty(mRoomBean.url);
					if(res != null && res.result != null){
						if(TextUtils.isEmpty(mRoomBean.url)){
							final VideoPlayerLiveRoom player = mPlayers.get(mRoomBean.id + "");
							if(player != null){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										player.setCoverImg(mRoomBean.image);
									}
								});
							}
						}
						// The fresh bean copies focused and onlineCount from the old one, so those
						// two values survive the swap.
						final RoomBean roomBean = ModelUtils.convertToRoomBean(res.result);
						// A room found not live shows the live-over panel, and the return skips
						// the later playback block.
						if(!roomBean.isLive){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									liveOver();
								}
							});
							return;
						}
						roomBean.focused = mRoomBean.focused;
						roomBean.onlineCount = mRoomBean.onlineCount;
						mRoomBean = roomBean;
						mRoomMsgHandler.setRoomBean(mRoomBean);
						// The invest button shows only when acId is present and not "0";
						// showInvest also records the choice for micListShowOtherGone.
						if(!(mRoomBean.acId==null) && !("0".equals(mRoomBean.acId))){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showInvest(true);
								}
							});
						}else{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showInvest(false);
								}
							});
						}
					}
					// Runs whether or not the fetch returned data, so the focus icon and online
					// count refresh either way.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							checkAchor();
							showOnLineCount();
							if(needplay){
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
	 * Loads the five like bitmaps and the provider on the first call only. The end point is the
	 * top centre of mDivergeView and uses its measured width at the moment of that call.
	 */
	private void checkZanInit() {
		if (mListZanZmp == null) {
			mRandomZan = new Random();
			mListZanZmp = new ArrayList<Bitmap>();
			mListZanZmp.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan1, null)).getBitmap());
			mListZanZmp.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan2, null)).getBitmap());
			mListZanZmp.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan3, null)).getBitmap());
			mListZanZmp.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan4, null)).getBitmap());
			mListZanZmp.add(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan5, null)).getBitmap());
			
			mDivergeView.setEndPoint(new PointF((float) (mDivergeView.getMeasuredWidth() / 2), 0));
			mDivergeView.setDivergeViewProvider(new Provider());
		}
	}

	private List<Bitmap> mListZanZmp;
	
	/**
	 * Maps an Integer tag to an index into mListZanZmp, and falls back to the first like drawable
	 * while the list is not loaded.
	 */
	private class Provider implements DivergeViewProvider {
		
		public Bitmap getBitmap(Object tag) {
			return mListZanZmp != null ? mListZanZmp.get(((Integer) tag).intValue()) : ((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan1, null)).getBitmap();
		}
	}
	
	/**
	 * Scheduled on mTimerZan by msgZan. Each run, on the Timer thread, launches one randomly
	 * chosen like icon while the room still runs.
	 */
	private class ZanTimerTask extends TimerTask{
		private int number = 1;
		
		public ZanTimerTask(int number){
			if(number > 1){
				this.number = number;
			}
		}
		
		public void run() {
			if(mRunning){
				checkZanInit();
				Object[] oo = new Object[1];
				final int intZanIndex = mRandomZan.nextInt(mListZanZmp.size());
				oo[0] = intZanIndex;
				mDivergeView.setDiverges(oo);
				mDivergeView.start();
			}
		}
	}
	
	/**
	 * Runs exit() before the base finish and posts the list-refresh event, so each exit path tears
	 * down first. exit() does nothing on later calls, so onDestroy calling it again is harmless.
	 */
	public void finish(){
		exit();
		
		EventBus.getDefault().post(new EventAction(null ,"e_message_refresh_show_list"));
		super.finish();
	}
	
	private void refreshMics() {
		if(mMicListCtrl != null){
			mMicListCtrl.checkMic();
		}
	}
	
	/**
	 * At most three windows: the full-screen one plus two small ones stacked at the bottom right.
	 */
	private boolean canAddPlayer(){
		boolean canAdd = true;
		if(mPlayers.size() >= 3){
			canAdd = false;
			Log.i(TAG, "canAddPlayer, player.size == " + mPlayers.size());
		}
		return canAdd;
	}
	
	/**
	 * Answers a mic invitation. First it cancels the 30 s auto-refuse and puts the controls back
	 * in the non-mic layout. Refusing, or accepting when three windows exist, informs the server
	 * through micRefuse. Accepting otherwise creates this viewer's camera window and recorder.
	 */
	private void micAgree(final boolean agree) {
		SWToast.getToast().getHandler().removeCallbacks(mRunnableRefuse);
		mVInviteParent.setVisibility(View.GONE);
		mVCloseMicing.setVisibility(View.GONE);
		mVParent1.setVisibility(View.VISIBLE);
		mVParent2.setVisibility(View.GONE);
		mVClose.setVisibility(View.VISIBLE);
		mVTopInfo.setVisibility(View.VISIBLE);
		
		// With no room for another window, an accept becomes a refusal on the server.
		if(agree && !canAddPlayer()){
			SWToast.getToast().toast(R.string.liveroom_join_max, true);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					LiveRoomUtil.micRefuse(mRoomBean.id, mRoomMsgHandler.getUserId());
				}
			}).start();
			return;
		}
		
		if(agree){
			dismisAllPop();
			// A second accept while already recording only refreshes CameraCtrl and calls micDown
			// again.
			if(mWlRecord == null){
				VideoPlayerLiveRoom player = new VideoPlayerLiveRoom(this, mPlayerListener, false, mPlayerSmallWidth, mPlayerSmallHeight);
				player.mVtxt.setText(mRoomMsgHandler.getUserName());
				player.mVtxt.setVisibility(View.VISIBLE);
				player.setTag(mRoomMsgHandler.getUserId() + "");
				player.setTagObj(mRoomBean);
				mPlayers.put(mRoomMsgHandler.getUserId() + "", player);
				
				// The own window sits at the bottom right. As the third window it goes one small
				// height plus spacing higher; with the 432x576 example at density 3, the bottom
				// margin is 150 + 576 + 12 = 738.
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mPlayerSmallWidth, mPlayerSmallHeight);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp2.bottomMargin = mPlayerVerticalMargin;
				lp2.rightMargin = mPlayerHorizontalMargin;
				if(mPlayers.size() == 3){
					lp2.bottomMargin += mPlayerSmallHeight + mPlayerSpacing;
				}
				
				mVParent1.setVisibility(View.GONE);
				mVParent2.setVisibility(View.VISIBLE);
				mVClose.setVisibility(View.GONE);
				mVCloseMicing.setVisibility(View.VISIBLE);
				addViewPlayer(player.mVRoot, lp2);
				
				// The recorder draws into the window's mRel and uploads to the invitation's URL.
				// Its uploadStart callback starts the agreement loop in mVideoListener.
				mWlRecord = new WlRecordBeauty(getBaseContext() , mVideoListener, player.mRel ,true , true  , VIDEO_WIDTH , VIDEO_HEIGHT , VIDEO_BITRATE);
				
				player.mVRoot.setClickable(true);
				player.mVRoot.setOnClickListener(mOnClickListenerPlayer2);
				player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
				player.mVFullScreen.setVisibility(View.VISIBLE);
				player.mVStroke.setSelected(true);
				mVLstChat.bringToFront();
				player.mVRoot.bringToFront();
				mRoomMsgHandler.setMicConnected(true);
				mWlRecord.setUploadUrl(mRoomMsgHandler.getMicInviteBean().url);
				mRoomMsgHandler.setIsMicing(true);
				
				mDivergeView.bringToFront();
			}
			// A CameraCtrl made before joining held a null recorder, so it gets the new one here.
			if (mCameraCtrl != null) {
				mCameraCtrl.setWlRecord(mWlRecord);
			}
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					LiveRoomUtil.micDown(mRoomMsgHandler.getRoomBean().id, mRoomMsgHandler.getUserId());
				}
			}).start();
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					LiveRoomUtil.micRefuse(mRoomBean.id, mRoomMsgHandler.getUserId());
				}
			}).start();
		}
	}
	
	/**
	 * Back closes the first open item in this order: live-over panel (which also leaves), mic
	 * list, contribution list, user card, invest, gift, camera. With none open it asks to confirm
	 * closing. A Back press handled this way returns true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = true;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			if(mKeyUp){
				mKeyUp = false;
				if(mLiveOverCtrl != null && mLiveOverCtrl.isShowing()){
					mLiveOverCtrl.dismiss();
					exit();
					finish();
					break;
				}
				if(mMicListCtrl != null && mMicListCtrl.isShowing()){
					mMicListCtrl.dismiss();
					break;
				}
				if(mContributionListCtrl != null && mContributionListCtrl.isShowing()){
					mContributionListCtrl.dismiss();
					break;
				}
				if(mUserCtrl != null && mUserCtrl.isShowing()){
					mUserCtrl.dismiss();
					break;
				}
				if(investPopwindow!=null && investPopwindow.isShowing()){
					investPopwindow.dismiss();
					break;
				}
				if(giftPopWindow!=null && giftPopWindow.isShowing()){
					giftPopWindow.dismiss();
					break;
				}
				if(mCameraCtrl != null && mCameraCtrl.isShowing()){
					mCameraCtrl.dismiss();
					break;
				}
				showCloseDialog();
				break;
			}
			
			// Repeats while Back is held are passed on to the default handling.
			mKeyUp = false;
			// falls through to the default handling

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		
		return result;
	}
	
	/**
	 * Re-arms the Back handling once the key is released.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mKeyUp = true;
			break;

		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	

	
	/**
	 * true hides the close row and both bottom button groups while a panel covers them. false
	 * restores them: the plain close and gift group when not recording, the mic close and camera
	 * group when recording, and the invest button as isShowInvest says.
	 */
	private void micListShowOtherGone(boolean gone){
		if(gone){
			mVCloseParent.setVisibility(View.GONE);
			mVParent1.setVisibility(View.GONE);
			mVParent2.setVisibility(View.GONE);
		}else{
			if(mWlRecord == null){
				mVClose.setVisibility(View.VISIBLE);
				mVCloseMicing.setVisibility(View.GONE);
				
				mVParent1.setVisibility(View.VISIBLE);
				mVParent2.setVisibility(View.GONE);
			}else{
				mVClose.setVisibility(View.GONE);
				mVCloseMicing.setVisibility(View.VISIBLE);
				mVParent1.setVisibility(View.GONE);
				mVParent2.setVisibility(View.VISIBLE);
			}
			mVCloseParent.setVisibility(View.VISIBLE);
			if(isShowInvest){
				mVInvest.setVisibility(View.VISIBLE);
			}else{
				mVInvest.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same restore logic as micListShowOtherGone, but the close row stays visible even in the
	 * hidden state.
	 */
	private void onLineListShowOtherGone(boolean gone){
		if(gone){
			mVCloseParent.setVisibility(View.VISIBLE);
			mVParent1.setVisibility(View.GONE);
			mVParent2.setVisibility(View.GONE);
		}else{
			mVCloseParent.setVisibility(View.VISIBLE);
			if(mWlRecord == null){
				mVClose.setVisibility(View.VISIBLE);
				mVCloseMicing.setVisibility(View.GONE);
				
				mVParent1.setVisibility(View.VISIBLE);
				mVParent2.setVisibility(View.GONE);
			}else{
				mVClose.setVisibility(View.GONE);
				mVCloseMicing.setVisibility(View.VISIBLE);
				mVParent1.setVisibility(View.GONE);
				mVParent2.setVisibility(View.VISIBLE);
			}
			
			if(isShowInvest){
				mVInvest.setVisibility(View.VISIBLE);
			}else{
				mVInvest.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * While on the mic it shows a non-cancelable progress dialog and sends micBreak on a worker
	 * thread. After a 1.5 s delay on SWToast's handler it destroys the recorder and finishes.
	 * Without a recorder it finishes at once.
	 */
	private void close(){
		if(mWlRecord != null){
			if(mLoadingClosing == null){
				mLoadingClosing = DialogProgress.create(this, "正在断开连麦", false, false, 0, null);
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
							if(mLoadingClosing != null){
								mLoadingClosing.dismiss();
							}
							if(mWlRecord != null){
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
		}else {
			exit();
			finish();
		}
	}
	
	/**
	 * Built once and reused; only the yes button leads to close().
	 */
	private void showCloseDialog() {
		
		if(mDialogClose == null){
			mDialogClose = DialogPromptWhite.create(this, 
					getString(R.string.weilive_clsoe_title),
					getString(R.string.weilive_clsoe_msg),
					new DialogClickListener() {
						
						@Override
						public void click(boolean yes) {
							if(yes){
								close();
							}
						}
					}, false);
			mDialogClose.setYesBtnTextColor(0XFF097BED);
			mDialogClose.setNoBtnTextColor(0XFF097BED);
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
	 * Built once; yes opens the recharge screen.
	 */
	private void showBalancePopWindow(){
		if(mDialogBalance == null){
			mDialogBalance = DialogPromptWhite.create(this, 
					"",
					getString(R.string.liveroom_danmu_fail_balance_not_enough),
					new DialogClickListener() {
						
						@Override
						public void click(boolean yes) {
							if(yes){
								JumpMethod.jumpToRechargeStar(mContext);
							}
						}
					}, false);
			mDialogBalance.setCanceledOnTouchOutside(false);
			mDialogBalance.setYesBtnText(getString(R.string.st_hmm_text4258));
			mDialogBalance.setNoBtnText(getString(R.string.st_hmm_text4259));
			mDialogBalance.setYesBtnTextColor(0XFF097BED);
			mDialogBalance.setNoBtnTextColor(0XFF097BED);
		}
		mDialogBalance.show();
	}
	
	/**
	 * Every video window goes into mVRelToAdd; null arguments are ignored.
	 */
	private void addViewPlayer(View view, RelativeLayout.LayoutParams layoutParams){
		if(view == null || layoutParams == null){
			return;
		}
		mVRelToAdd.addView(view, layoutParams);
	}
	
	private void removeView(View view){
		if(view == null){
			return;
		}
		mVRelToAdd.removeView(view);
	}
	
	/**
	 * Tapping a small window, not the full-screen one, opens the user card for the id in its tag.
	 * The anchor's name comes from the handler's RoomBean and a guest's from the window label. A
	 * tag that is not a number is caught and ignored.
	 */
	private OnClickListener mOnClickListenerPlayer2 = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			synchronized (mPlayers) {
				if(mTagCur.equals(v.getTag())){
				}else{
					try {
						long uid = Long.parseLong((String) v.getTag());
						RoomBean roomBean = new RoomBean();
						roomBean.id = uid;
						roomBean.head = Urls.getBCSHeaderUrl(uid + "");
						if(uid == mRoomMsgHandler.getRoomBean().id){
							roomBean.anchorName = mRoomMsgHandler.getRoomBean().anchorName;
						}else{
							VideoPlayerLiveRoom player = mPlayers.get(v.getTag());
							if(player != null){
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
	
	// Swaps the clicked small player with the current full screen player.
	private OnClickListener mOnClickListenerPlayer = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.i("mmmmmm", "click");
			synchronized (mPlayers) {
				if(mTagCur.equals(v.getTag())){
					Log.i("mmmmmm", "not tag");
				}else{
					Log.i("mmmmmm", "tag ok");
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
					// The check only logs which slot was tapped; a bottom margin above 1.5x the
					// base margin means the raised slot.
					if(lp.bottomMargin > mPlayerVerticalMargin * 3 / 2){
						Log.i(TAG, "player switch, click top");
					}else{
						Log.i(TAG, "player switch, click bottom");
					}
					VideoPlayerLiveRoom curPlayerBig = (VideoPlayerLiveRoom) mPlayers.get(v.getTag());
					VideoPlayerLiveRoom curPlayerSmall = (VideoPlayerLiveRoom) mPlayers.get(mTagCur);
					VideoPlayerLiveRoom topPlayer = null;
					
					// The old params decide the swap. The promoted window gets full size with the
					// old full-screen window's margins, and the demoted one takes the tapped
					// window's size.
					RelativeLayout.LayoutParams lpPlayerBig = (RelativeLayout.LayoutParams) curPlayerSmall.mVRoot.getLayoutParams();
					RelativeLayout.LayoutParams lpPlayerSmall = (RelativeLayout.LayoutParams) curPlayerBig.mVRoot.getLayoutParams();
					
					// Finds a third window, if any, so it can be brought to front last and not be
					// covered.
					Set<String> ss = mPlayers.keySet();
					if(ss != null && ss.size() > 0){
						Iterator<String> iterator = ss.iterator();
						while (iterator.hasNext()) {
							String tag = iterator.next();
							if(!mTagCur.equals(tag) && !v.getTag().equals(tag)){
								topPlayer = mPlayers.get(tag);
								break;
							}
						}
					}
					
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				    		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					lp1.bottomMargin = lpPlayerBig.bottomMargin;
					lp1.rightMargin = lpPlayerBig.rightMargin;
					lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
					
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(lpPlayerSmall.width, lpPlayerSmall.height);
					lp2.bottomMargin = mPlayerVerticalMargin;
					// A tapped margin above one small height plus spacing means the upper slot, so
					// the demoted window keeps that height. With 738 > 588, it gets 150 + 588.
					if(lpPlayerSmall.bottomMargin > mPlayerSmallHeight + mPlayerSpacing){
						lp2.bottomMargin += mPlayerSmallHeight + mPlayerSpacing;
					}
					lp2.rightMargin = lpPlayerSmall.rightMargin;
					lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					
					curPlayerBig.mVRoot.setLayoutParams(lp1);
					curPlayerSmall.mVRoot.setLayoutParams(lp2);
					
					curPlayerBig.enterFullScreen();
					curPlayerSmall.exitFullScreen();
					
					mVLstChat.bringToFront();
					curPlayerSmall.mVRoot.bringToFront();
					if(topPlayer != null){
						topPlayer.mVRoot.bringToFront();
					}
					
					curPlayerBig.mVRoot.setClickable(false);
					curPlayerSmall.mVRoot.setClickable(true);
					curPlayerBig.mVtxt.setVisibility(View.GONE);
					curPlayerSmall.mVtxt.setVisibility(View.VISIBLE);
					curPlayerBig.mVFullScreen.setVisibility(View.GONE);
					curPlayerBig.mVStroke.setSelected(false);
					curPlayerSmall.mVFullScreen.setVisibility(View.VISIBLE);
					curPlayerSmall.mVStroke.setSelected(true);
					mTagCur = curPlayerBig.getTag();
					
					mDivergeView.bringToFront();
				}
			}
		}
	};
	
	/**
	 * Sizes from the recorder go to this viewer's own window, found by user id.
	 */
	private VideoListener mVideoListener = new VideoListener() {
		
		@Override
		public void videoSize(int width, int height) {
			VideoPlayerLiveRoom player = mPlayers.get(mRoomMsgHandler.getUserId() + "");
			if(player != null){
				player.onVideoSizeChanged(width, height, player);
			}
		}
		
		// Once upload starts, it waits 1 s and then calls micAgree every 400 ms. It stops on the
		// first success, or when the recorder is gone or the room is left.
		@Override
		public void uploadStart() {
			if(mWlRecord != null){
				new Thread(new Runnable() {

					public void run() {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						while (mWlRecord != null && mRunning) {
							ResMic res = LiveRoomUtil.micAgree(mRoomBean.id, mRoomMsgHandler.getUserId());
							if(res != null && res.success){
								break;
							}
							try {
								Thread.sleep(400);
							} catch (Exception e) {
							}
						}
					}
				}).start();
			}
		}
		
		@Override
		public void bufferChange(int percent) {
		}
	};
	
	/**
	 * Touching the chat list counts as a like, with no login check.
	 */
	private MsgTouchListener mMsgTouchListener = new MsgTouchListener() {
		
		@Override
		public void touch() {
			zan();
		}
	};
	
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Clicks after exit() are ignored.
			if(mRunning){
				switch (v.getId()) {
				case R.id.mic_invite_accept:
					mVInviteParent.setVisibility(View.GONE);
					micAgree(true);
					break;
				case R.id.mic_invite_refuse:
					mVInviteParent.setVisibility(View.GONE);
					micAgree(false);
					break;
				case R.id.close_over:
					exit();
					finish();
					break;
				case R.id.close:
					close();
					break;
				// Switches to the plain close button at once and sends micBreak in the background.
				// If the server answers with a failure while still recording, the mic close button
				// comes back and a toast explains.
				case R.id.close_micing:
					mVClose.setVisibility(View.VISIBLE);
					mVCloseMicing.setVisibility(View.GONE);
					if(mWlRecord != null){
						mVClose.setVisibility(View.VISIBLE);
						mVCloseMicing.setVisibility(View.GONE);
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								ResBean res = LiveRoomUtil.micBreak(mRoomMsgHandler.getRoomBean().id, mRoomMsgHandler.getUserId());
								if(res != null && !res.success && mRunning && mWlRecord != null){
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
				// CameraCtrl is built once with the recorder at that moment; micAgree hands it a
				// later recorder.
				case R.id.more:
					if (mCameraCtrl == null) {
						mCameraCtrl = new CameraCtrl(mVRoot, mWlRecord);
					}
					mCameraCtrl.show();
					break;
				case R.id.camera:
					if(mWlRecord != null){
						mWlRecord.switchCamera();
						if(mCameraCtrl != null){
							mCameraCtrl.checkStatus();
						}
						if(mWlRecord.isCameraFront()){
							SWToast.getToast().toast(R.string.weilive_camera_front_success, true);
						}else{
							SWToast.getToast().toast(R.string.weilive_camera_back_success, true);
						}
					}
					break;
				case R.id.msg:
					// User id 0 means not logged in, so sending messages is refused with a toast.
					if(0==mRoomMsgHandler.getUserId()){
						SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
						break;
					}
					
					if (mMsgInput == null) {
						mMsgInput = MsgInput.create(mVRoot, mRoomMsgHandler, mMsgInputListener, false, false);
						mMsgInput.setUser(mRoomMsgHandler.getRoomBean().id, mRoomMsgHandler.getRoomBean().anchorName);
					}
					mMsgInput.show();
					break;
				// Both gift buttons share one popup built on first use. Showing it hides the
				// bottom controls, and its dismiss listener restores them.
				case R.id.gift:
				case R.id.gift2:
					if(giftPopWindow==null){
						giftPopWindow = new GiftPopWindowForVolleyVertical(mVRoot, ActivityLiveRoom.this, mRoomBean);
						giftPopWindow.setOnDismissListener(new OnDismissListener() {
							
							@Override
							public void onDismiss() {
								micListShowOtherGone(false);
							}
						});
					}
					giftPopWindow.showAtLocation(mVRoot, 0);
					giftPopWindow.refreshData();
					micListShowOtherGone(true);
					break;
				case R.id.focus_icon:
					if(0==mRoomMsgHandler.getUserId()){
						SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
						break;
					}
					if (mRoomBean.id == mRoomMsgHandler.getUserId()) {
						SWToast.getToast().toast(R.string.liveroom_focus_self, true);
						break;
					}
					// Updates the state before the server call. With focused false and fansCount
					// 10, the count becomes 11, focused becomes true, the icon hides and focusTo
					// is called. The captured old value picks which call runs.
					final boolean focused = mRoomBean.focused;
					if(focused){
						mRoomBean.fansCount --;
					}else{
						mRoomBean.fansCount ++;
					}
					mRoomBean.focused = !mRoomBean.focused;
					mRoomMsgHandler.setFocused(mRoomBean.focused);
					mRoomMsgHandler.setFansCount(mRoomBean.fansCount);
					mVFocus.setVisibility(View.GONE);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							if(focused){
								LiveRoomUtil.focusToCancel(mRoomMsgHandler.getUserId(), mRoomBean.id);
							}else{
								LiveRoomUtil.focusTo(mRoomMsgHandler.getUserId(), mRoomBean.id);
							}
						}
					}).start();
					break;
				case R.id.head:
					mUserCtrl.show(mRoomMsgHandler.getRoomBean());
					break;
				// Liking by button needs login, unlike tapping the chat list or the video.
				case R.id.zan:
					if(0==mRoomMsgHandler.getUserId()){
						SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
						break;
					}
					zan();
					break;
				case R.id.mic_join:
					if(mMicListCtrl == null){
						mMicListCtrl = new MicListCtrl(mVRoot, mRoomMsgHandler);
						mMicListCtrl.setOnDismissListener(new OnDismissListener() {
							
							@Override
							public void onDismiss() {
								micListShowOtherGone(false);
							}
						});
					}
					mMicListCtrl.show();
					micListShowOtherGone(true);
					break;
				case R.id.share:
					share();
					break;
				// The ticket-count chip opens the contribution list and hides the bottom controls
				// until it is dismissed.
				case R.id.ticket_count_parent:
					mContributionListCtrl.show();
					micListShowOtherGone(true);
					break;
				case R.id.invest:
					if(investPopwindow==null){
						investPopwindow = new InvestPopwindowVertical(mVRoot, ActivityLiveRoom.this);
						investPopwindow.setOnDismissListener(new OnDismissListener() {
							
							@Override
							public void onDismiss() {
								micListShowOtherGone(false);
							}
						});
					}
					investPopwindow.showAtLocation(mVRoot, 0);
					investPopwindow.refreshData(mRoomBean.acId);
					micListShowOtherGone(true);
					break;
				case R.id.show_ctrl:
					showCtrl();
					break;
				default:
					break;
				}
			}
		}
		// Builds the link from the "liveshare" init param plus "?" and the room id. Sharing
		// happens only with a non-empty anchor name; the content is the room name, or the anchor
		// name plus a hint string.
		private void share() {
			if (mRoomBean != null) {
				String url = InitParam.getInstance().loadInitParamsValue("liveshare");
				url = url + "?" + mRoomBean.id;
				String shareimg = mRoomBean.image;
				String sharetitle = mRoomBean.anchorName;
				if (!TextUtils.isEmpty(sharetitle)) {
					String sharecontent = "";
					if (TextUtils.isEmpty(mRoomBean.roomName)) {
						String hint = mContext.getString(R.string.st_hmm_text4156);
						 sharecontent = sharetitle+hint;
					} else {
						sharecontent = mRoomBean.roomName;
					}
					ShareLogic shareLogic = new ShareLogic(mContext, sharetitle, sharecontent, shareimg, url);
					shareLogic.startShare();
				}
				
				
			}
		}
	};
	
	/**
	 * Messages this viewer sends privately go through msgPrivate, so they get the private colours
	 * and the anchor-name rule like incoming ones.
	 */
	private MsgInputListener mMsgInputListener = new MsgInputListener() {
		
		@Override
		public void privateMsg(MsgBeanChat bean) {
			if(bean != null){
				List<MsgBeanChat> ll = new ArrayList<MsgBeanChat>();
				ll.add(bean);
				mMsgCallback.msgPrivate(ll);
			}
		}

	};
	
	/**
	 * Two row layouts. msgType 1 marks gift, invest and film rows; everything else is a text row.
	 * getViewTypeCount returning 2 keeps recycled views of each layout apart, so the getTag casts
	 * match.
	 */
	private BaseAdapter mAdapterChat = new BaseAdapter() {
		private final int typeSize = 2;
		private static final int TYPE_MAG = 0;
		private static final int TYPE_MSG_GIFT = 1;

		@Override
		public int getItemViewType(int position) {
			int type = TYPE_MAG;
			if (position < mListPublic.size()) {
				SendObj sobj = mListPublic.get(position);
				if (sobj.msgType == 1) {
					type = TYPE_MSG_GIFT;
				}else{
					type = TYPE_MAG;
				}
			}
			return type;
		}

		public int getViewTypeCount() {
			return typeSize;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			MsgGiftItemHolder giftHolder = null;
			int t = getItemViewType(position);
			if (t == TYPE_MAG) {
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.liveroom_msg_listitem, null);
					itemHolder = new ItemHolder();
					itemHolder.content = (TextView) convertView.findViewById(R.id.content);
					
					convertView.setTag(itemHolder);
				}else {
					itemHolder = (ItemHolder) convertView.getTag();
				} 
			}else if(t == TYPE_MSG_GIFT){
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.liveroom_msg_listitem_gift, null);
					giftHolder = new MsgGiftItemHolder(convertView);
					convertView.setTag(giftHolder);
				}else {
					giftHolder = (MsgGiftItemHolder) convertView.getTag();
				}
			}
			// Text rows colour "nickname: " and the content with the bean's two colour ids.
			// parseNull turns null or the literal "null" content into an empty string.
			if (position < mListPublic.size()) {
				SendObj obj = mListPublic.get(position);
				if (t == TYPE_MAG) {
					if (obj instanceof MsgBeanChat) {
						MsgBeanChat bean = (MsgBeanChat) obj;
						itemHolder.content.setBackgroundResource(bean.bgResId);
						String name = parseNull(bean.nickname + ": ");
						String content = parseNull(bean.content);
						
						SpannableStringBuilder style = new SpannableStringBuilder(name + content);

						style.setSpan(new ForegroundColorSpan(getResources().getColor(bean.textcolorResId1)), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						style.setSpan(new ForegroundColorSpan(getResources().getColor(bean.textcolorResId2)), name.length(), name.length() + content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						
						itemHolder.content.setText(style);
					}else if (obj instanceof MsgBeanGuestCome) {
						MsgBeanGuestCome bean = (MsgBeanGuestCome) obj;
						itemHolder.content.setBackgroundResource(bean.bgResId);
						String name = parseNull(bean.nickname + "  ") + getString(R.string.liveroom_coming);
						SpannableStringBuilder style = new SpannableStringBuilder(name);
						style.setSpan(new ForegroundColorSpan(getResources().getColor(bean.textcolorResId1)), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						itemHolder.content.setText(style);
					}
				}else if(t == TYPE_MSG_GIFT && obj instanceof PushShowBean){
					PushShowBean gbean = (PushShowBean) obj;
					if(gbean!=null){
						giftHolder.tv_msg_username.setText((gbean.userName==null) ? "" : gbean.userName+":");
						giftHolder.tv_msg_content.setText((gbean.msg==null) ? "" : gbean.msg);
						giftHolder.tv_msg_count.setText(gbean.prefix + gbean.count);
						
						// Types 210 and 220 use built-in icons; any other type loads gbean.icon
						// through ImageLoader.
						switch (gbean.type) {
						case 210:
							giftHolder.iv_msg_gift_icon.setImageResource(R.drawable.ic_hengping_ziben);
							break;
						case 220:
							giftHolder.iv_msg_gift_icon.setImageResource(R.drawable.ic_hengping_yingpiao);
							break;
						default:
							ImageLoader.getInstance().displayImage(gbean.icon, giftHolder.iv_msg_gift_icon, Options.getGiftOptions());
							break;
						}
						
					}
				}
			}
			return convertView;
		}
		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return mListPublic.get(position);
		}

		public int getCount() {
			return mListPublic.size();
		}
	};

	private class ItemHolder {
		private TextView content;
	}
	
	/**
	 * Runs every second on the Timer thread. It fades the list once more than 5000 ms pass since
	 * the last restore and fading is allowed; a touch at time t lets the first tick after t+5000
	 * fade.
	 */
	private TimerTask mTimerTaskAlphaDown = new TimerTask() {
		
		@Override
		public void run() {
			if(mAlphaNeedDown && System.currentTimeMillis() - mUtcMsLastAlphaUp > 5000){
				alphaDown();
			}
		}
	};
	
	/**
	 * Posted 30 s after an invitation appears; when it fires, the invitation is refused. micAgree
	 * removes it once the viewer answers.
	 */
	private Runnable mRunnableRefuse = new Runnable() {
		
		@Override
		public void run() {
			micAgree(false);
		}
	};
	
	private Random mRandom = new Random();
	private MsgCallback mMsgCallback = new MsgCallback() {
		
		// Public messages get public colours and are appended. The online count updates even when
		// messages is null.
		@Override
		public void msgPublic(List<MsgBeanChat> messages, int onlineCount) {
			if(messages != null){
				setColorsChatPublic(messages);
				mListPublic.addAll(messages);
				msgRefresh();
			}
			onlineCountChange(onlineCount);
		}
		
		@Override
		public void msgDanmu(List<MsgBeanChat> messages, int onlineCount) {
			if(messages != null){
				mDanMu.showDanmu(messages);
			}
			onlineCountChange(onlineCount);
		}
		@Override
		public void msgDanmuFail(boolean balance_not_enough) {
			if(balance_not_enough){
				showBalancePopWindow();
			}else {
				SWToast.getToast().toast("发送弹幕失败！", true);
			}
		}
		
		// A message from the anchor addressed to this viewer gets its nickname swapped for a fixed
		// "anchor to me" label.
		@Override
		public void msgPrivate(List<MsgBeanChat> messages) {
			if(messages != null){
				
				for(MsgBeanChat bean : messages){
					if(bean.receiverId == mRoomMsgHandler.getUserId() && bean.userId == mRoomBean.id){
						bean.nickname = getResources().getString(R.string.liveroom_anchor_speak_2_me);
					}
				}
				
				setColorsChatPrivate(messages);
				mListPublic.addAll(messages);
				msgRefresh();
			}
		}
		
		@Override
		public void msgMicStatus(boolean open) {
			if(mMicListCtrl != null){
				mMicListCtrl.checkMic();
			}
		}
		
		@Override
		public void msgMicRefuse(MsgBeanMic mic) {
		}

		@Override
		public void msgMicList(List<UserInfo> mics) {
			if(mics != null){
				refreshMics();
			}
		}

		// Acts only on invitations from this room's anchor to this viewer, and only when the
		// viewer has no window yet. It shows the prompt with the inviter's name in the highlight
		// colour, hides the top info and close buttons, and arms the 30 s auto-refuse.
		@Override
		public void msgMicInvite(MsgBeanMic mic) {
			if(mic != null){
				if(mic.beinvitorId == mRoomMsgHandler.getUserId() && mic.invitorId == mRoomMsgHandler.getRoomBean().id){
					if(!mPlayers.containsKey(mRoomMsgHandler.getUserId() + "")){
						dismisAllPop();
						String msg1 = getString(R.string.liveroom_mic_invite_msg1);
						String msg2 = getString(R.string.liveroom_mic_invite_msg2);
						String nickName = parseNull(mic.invitorNickname);
						SpannableStringBuilder style = new SpannableStringBuilder(msg1 + nickName + msg2);
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mic_invite_focus)), msg1.length(), (msg1 + nickName).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						mVInvitePrompt.setText(style);
						mVTopInfo.setVisibility(View.GONE);
						mVClose.setVisibility(View.GONE);
						mVCloseMicing.setVisibility(View.GONE);
						mVInviteParent.setVisibility(View.VISIBLE);
						
						// auto-refuse the invitation when not answered in time
						SWToast.getToast().getHandler().postDelayed(mRunnableRefuse, 30000);
					}
				}
			}
		}
		
		@Override
		public void msgMicFail(MsgBeanMic mic) {
			// The failure toast appears only when the inviter is this room's anchor.
			if(mic != null){
				if(mic.invitorId == mRoomBean.id){
					SWToast.getToast().toast("您跟 " + mic.invitorNickname + " 连麦失败，请稍后重试", true);
				}
			}
		}
		
		// A non-empty list rebuilds the windows in order. It records whether this viewer is
		// listed, removes unlisted windows, makes the anchor full screen again if needed, and
		// re-slots a lone small window. It also recreates the anchor window if none are left, adds
		// windows for new guests, and restacks. A null or empty list means the live ended.
		@Override
		public void msgMicChange(List<MsgBeanMic> mics) {
			if(mics != null && mics.size() > 0){
				if(mLiveOverCtrl != null && mLiveOverCtrl.isShowing()){
					return;
				}
				// Everything under this lock reads and changes mPlayers and mTagCur.
				synchronized (mPlayers) {
					
					// Once this viewer appears in any list, mSelfAdd stays true until their window
					// is removed.
					if(!mSelfAdd){
						o: for(MsgBeanMic bb : mics){
							if(bb.beinvitorId == mRoomMsgHandler.getUserId()){
								mSelfAdd = true;
								break o;
							}
						}
					}
					
					// remove players no longer in the mic list, the anchor's player stays
					Set<String> ss = mPlayers.keySet();
					// The anchor's window is never removed here. This viewer's window is removed
					// only when mSelfAdd says it was listed before; other unlisted guests are
					// always removed.
					if(ss != null && ss.size() > 0){
						List<String> tagRemove = new ArrayList<String>();
						Iterator<String> iterator = ss.iterator();
						while (iterator.hasNext()) {
							String t = iterator.next();
							VideoPlayerLiveRoom player = mPlayers.get(t);
							boolean ok = false;
							for(MsgBeanMic m2 : mics){
								if((m2.beinvitorId + "").equals(player.getTag())){
									ok = true;
									break;
								}
							}
							if(!ok && !(mRoomMsgHandler.getRoomBean().id + "").equals(t)){
								if((mRoomMsgHandler.getUserId() + "").equals(t)){
									if(mSelfAdd){
										mSelfAdd = false;
										tagRemove.add(player.getTag());
									}
								}else{
									tagRemove.add(player.getTag());
								}
							}
						}
						destroyPlayers(tagRemove);
					}
					
					
					// If the full-screen window was removed and the anchor's remains, the anchor
					// fills the screen again.
					ss = mPlayers.keySet();
					if(ss != null){
						if(ss.contains(mTagCur) || !ss.contains(mRoomMsgHandler.getRoomBean().id + "")){
						}else{
							RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							((VideoPlayerLiveRoom) mPlayers.get(mRoomMsgHandler.getRoomBean().id + "")).mVRoot.setLayoutParams(lp3);
							mTagCur = mRoomMsgHandler.getRoomBean().id + "";
							((VideoPlayerLiveRoom) mPlayers.get(mTagCur)).enterFullScreen();
						}
						// With two windows left, the small one goes back to the lower slot, in
						// case it had sat in the raised one.
						if(ss.size() == 2){
							Iterator<String> iterator = ss.iterator();
							while (iterator.hasNext()) {
								String t = iterator.next();
								if(mTagCur.equals(((VideoPlayerLiveRoom) mPlayers.get(t)).getTag())){
								}else{
									RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) ((VideoPlayerLiveRoom) mPlayers.get(t)).mVRoot.getLayoutParams();
									lp3.bottomMargin = mPlayerVerticalMargin;
									((VideoPlayerLiveRoom) mPlayers.get(t)).mVRoot.setLayoutParams(lp3);
									break;
								}
							}
						}
					}
					// With no windows at all, the anchor window is rebuilt from the list entry
					// whose beinvitorId is the room id and plays that entry's URL.
					if(mPlayers.size() == 0){
						o: for(MsgBeanMic bb : mics){
							if(bb.beinvitorId == mRoomMsgHandler.getRoomBean().id){
								VideoPlayerLiveRoom player = new VideoPlayerLiveRoom(ActivityLiveRoom.this, mPlayerListener, true, mPlayerSmallWidth, mPlayerSmallHeight);
								mTagCur = mRoomBean.id + "";
								player.setTag(mRoomBean.id + "");
								player.setTagObj(mRoomBean);
								RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
								lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
								addViewPlayer(player.mVRoot, lp2);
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
								player.startPlay(bb.url);
								dismisAllPop();
								break o;
							}
						}
					}
					// Adds a window for each listed guest not yet shown, and stops once three
					// exist. This viewer is skipped because micAgree builds that window with the
					// recorder. The third window goes into the raised slot.
					o: for(MsgBeanMic bb : mics){
						boolean ok = false;
						ss = mPlayers.keySet();
						if(ss != null && ss.size() > 0){
							Iterator<String> iterator = ss.iterator();
							while (iterator.hasNext()) {
								String t = iterator.next();
								if((bb.beinvitorId + "").equals(((VideoPlayerLiveRoom) mPlayers.get(t)).getTag())){
									ok = true;
									break;
								}
							}
						}
						if(ok){}else{
							if(!canAddPlayer()){
								break o;
							}
							if(bb.beinvitorId == mRoomMsgHandler.getUserId()){
								continue;
							}
							dismisAllPop();
							VideoPlayerLiveRoom player = new VideoPlayerLiveRoom(ActivityLiveRoom.this, mPlayerListener, false, mPlayerSmallWidth, mPlayerSmallHeight);
							player.mVtxt.setText(bb.beinvitorNickname);
							player.mVtxt.setVisibility(View.VISIBLE);
							player.setTag(bb.beinvitorId + "");
							player.setTagObj(bb);
							mPlayers.put(bb.beinvitorId + "", player);
							RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mPlayerSmallWidth, mPlayerSmallHeight);
							lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							lp2.bottomMargin = mPlayerVerticalMargin;
							lp2.rightMargin = mPlayerHorizontalMargin;
							if(mPlayers.size() == 3) {
								lp2.bottomMargin += mPlayerSmallHeight + mPlayerSpacing;
							}
							addViewPlayer(player.mVRoot, lp2);
							player.mVRoot.setClickable(true);
							player.mVRoot.setOnClickListener(mOnClickListenerPlayer2);
							player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
							player.mVFullScreen.setVisibility(View.VISIBLE);
							player.mVStroke.setSelected(true);
							player.setCoverImg(bb.headImg);
							player.startPlay(bb.url);
							player.mVRoot.bringToFront();
						}
					}
					// Every window but the full-screen one becomes clickable, gets the selected
					// stroke, and is drawn above the chat list.
					ss = mPlayers.keySet();
					if(ss != null && ss.size() > 0){
						mVLstChat.bringToFront();
						
						Iterator<String> iterator = ss.iterator();
						while (iterator.hasNext()) {
							String t = iterator.next();
							if(t.equals(mTagCur)){
							}else{
								((VideoPlayerLiveRoom) mPlayers.get(t)).mVRoot.setClickable(true);
								((VideoPlayerLiveRoom) mPlayers.get(t)).mVRoot.bringToFront();
								((VideoPlayerLiveRoom) mPlayers.get(t)).mVStroke.setSelected(true);
							}
						}
					}
				}
				((VideoPlayerLiveRoom) mPlayers.get(mTagCur)).mVRoot.setClickable(false);
				((VideoPlayerLiveRoom) mPlayers.get(mTagCur)).mVtxt.setVisibility(View.GONE);
				((VideoPlayerLiveRoom) mPlayers.get(mTagCur)).mVFullScreen.setVisibility(View.GONE);
				((VideoPlayerLiveRoom) mPlayers.get(mTagCur)).mVStroke.setSelected(false);
				// The like effects are drawn above all windows.
				mDivergeView.bringToFront();
			}else{
				// An empty or null list destroys every window and shows the live-over panel.
				List<String> tagRemove = new ArrayList<String>();
				synchronized (mPlayers) {
					Set<String> ss = mPlayers.keySet();
					if(ss != null && ss.size() > 0){
						Iterator<String> iterator = ss.iterator();
						while (iterator.hasNext()) {
							String t = iterator.next();
							tagRemove.add(mPlayers.get(t).getTag());
						}
					}
				}
				destroyPlayers(tagRemove);
				liveOver();
			}
		}

		@Override
		public void msgShutUp(MsgBeanShutUp shutUp) {
		}

		@Override
		public void msgSendSuccess(MsgBeanChat msg) {
		}

		@Override
		public void msgMicAccept(MsgBeanMic mic) {
		}

		@Override
		public void msgGuestCome(List<MsgBeanGuestCome> mics) {
			if(mics != null){
				List<MsgBeanGuestCome> ll = new ArrayList<MsgBeanGuestCome>();
				for(MsgBeanGuestCome b : mics){
					if(b.userId == mRoomMsgHandler.getUserId()){
					}else if(b.userId == mRoomMsgHandler.getRoomBean().id){
					}else{
						ll.add(b);
					}
				}
				if(ll.size() > 0){
					setColorsGuestCome(ll);
					mListPublic.addAll(ll);
					msgRefresh();
				}
			}
		}

		@Override
		public void msgGift(List<MsgBeanGift> gifts, int onlineCount) {
			onlineCountChange(onlineCount);
			if(gifts != null && gifts.size() > 0){
				for(MsgBeanGift msgGiftBean : gifts){
					PushShowBean giftBean = ShowDataUtils.convertMsgGiftBean(msgGiftBean);
					if(giftBean != null){
						giftBean.msgType = 1;
						mListPublic.add(giftBean);
						mListPushShow.add(giftBean);
						setGiftValueTotal(msgGiftBean.giftValue);
						checkPushShowBean();
					}
				}
				msgRefresh();
			}
		}

		@Override
		public void msgZan(int count) {
			showOnLineCount();
			checkAchor();
			
			if(!mRoomMsgHandler.isZaning() && count > 0){
				if(mTimerZan == null){
					mTimerZan = new Timer();
				}
				if(count < 5){
					for(int i = 0 ; i < count ; i ++){
						mTimerZan.schedule(new ZanTimerTask(1), i * 400 + mRandom.nextInt(300));
					}
				}else if(count < 10){
					for(int i = 0 ; i < count ; i ++){
						mTimerZan.schedule(new ZanTimerTask(1), i * 300 + mRandom.nextInt(200));
					}
				}else{
					count = count > 30 ? 30 : count;
					int l = (count - 10) / 5 + 10;
					for(int i = 0 ; i < l ; i ++){
						mTimerZan.schedule(new ZanTimerTask(1), i * 200 + mRandom.nextInt(160));
					}
				}
			}
		}

		@Override
		public void msgUpgrade(List<MsgBeanUpgrade> numbers) {
		}

		// The online list controller is built on the first successful entry only.
		@Override
		public void enterRoom(boolean success) {
			if(success){
				if(mOnLineListCtrl == null){
					
					mOnLineListCtrl = new OnLineListCtrl(ActivityLiveRoom.this, mVRoot, 
							(GridView) findViewById(R.id.online_grid), mRoomMsgHandler, mMsgInputListener, false);
					
				}
				onlineCountChange(mRoomMsgHandler.getRoomBean().onlineCount);
				checkFocus();
			}else{
				SWToast.getToast().toast("进入直播间失败，请检查您的网络", true);
			}
		}

		@Override
		public void connect(boolean connect, int brokenSecond) {
			if(connect){
				onlineCountChange(mRoomMsgHandler.getRoomBean().onlineCount);
				checkAchor();
			}else{
				if(brokenSecond > NET_BROKEN_PROMPT_MIN && System.currentTimeMillis() - mUtcMsNetBrokenPrompt > NET_BROKEN_PROMPT_UTC){
					mUtcMsNetBrokenPrompt = System.currentTimeMillis();
					if(mDialogNetBroken == null){
						mDialogNetBroken = DialogPromptWhite.create(ActivityLiveRoom.this, "",
								getString(R.string.weilive_net_broken), new DialogClickListener() {
									
									@Override
									public void click(boolean yes) {
									}
								}, true);
						mDialogNetBroken.setYesBtnTextColor(0XFF097BED);
						mDialogNetBroken.setMsgTextStyle(Typeface.DEFAULT);
						mDialogNetBroken.setCancelable(false);
						mDialogNetBroken.setCanceledOnTouchOutside(false);
						mDialogNetBroken.setYesBtnText(getString(R.string.weilive_confirm));
					}
					if(!mDialogNetBroken.isShowing()){
						mDialogNetBroken.show();
					}
				}
			}
		}

		// Pushed gifts only go into the banner queue, not the chat list.
		@Override
		public void msgPushGift(GiftBean gift) {
			if(gift!=null){
				mListPushShow.add(gift);
				checkPushShowBean();
			}
		}

		// Investments go into both the banner queue and the chat list as gift-style rows.
		@Override
		public void msgPushInvest(InvestBean invest) {
			if(invest!=null){
				mListPushShow.add(invest);
				checkPushShowBean();
					
				invest.msgType = 1;
				mListPublic.add(invest);
				msgRefresh();
			}
		}
		
		// Films also add a fixed 30 to the ticket counter.
		@Override
		public void msgPushFilm(FilmBean film) {
			if(film!=null){
				mListPushShow.add(film);
				checkPushShowBean();
				
				film.msgType = 1;
				mListPublic.add(film);
				msgRefresh();
				setGiftValueTotal(30);
			}
		}
		
		// Adds to the number shown in the ticket counter, reading empty text as 0, so 120 plus 30
		// shows 150.
		private void setGiftValueTotal(int totalSPrice){
			if(mVTxtTicketCount != null){
				String curCountStr = mVTxtTicketCount.getText().toString();
				
				if(TextUtils.isEmpty(curCountStr)){
					curCountStr = "0";
				}
				long curCount = Long.parseLong(curCountStr);
				long count = curCount + totalSPrice;
				
				mVTxtTicketCount.setText(String.valueOf(count));
			}
		}
		
	};
	
	/**
	 * A freed banner slot takes the next queued banner.
	 */
	private AnimFinishListener mAnimFinishListener = new AnimFinishListener() {
		
		@Override
		public void animFinish(GiftAnim gift) {
			checkPushShowBean();
		}
	};
	
	private GestureListener mGestureListener = new GestureListener() {
		@Override
		public void zoom(float polymerization) {
		}
		@Override
		public void verticalRight(float percent) {
		}
		@Override
		public void verticalLeft(float percent) {
		}
		@Override
		public void move(float currentX, float downX, float currentY, float downY) {
			refreshAlpha();
		}
		@Override
		public void horizontal(float percent) {
		}
		@Override
		public void fingerUpVerticalRight(long msDown, float distanceY) {
		}
		@Override
		public void fingerUpVerticalLeft(long msDown, float distanceY) {
		}
		// A horizontal swipe finished within 2 s toggles the side controls: beyond +40 shows them
		// and below -40 hides them.
		@Override
		public void fingerUpHorizontal(long msDown, float distanceX) {
			Log.i("aniani", "fingerUpHorizontal, " + (System.currentTimeMillis() - msDown) + ", " + distanceX);
			if (System.currentTimeMillis() - msDown < 2000) {
				if (distanceX > 40) {
					showCtrl();
				} else if (distanceX < -40) {
					goneCtrl();
				}
			}
		}
		@Override
		public void fingerUp() {
			refreshAlpha();
		}
		@Override
		public void clickDouble() {
			refreshAlpha();
		}
		// A single tap on the video sends a like.
		@Override
		public void click() {
			zan();
		}
	};
	
	/**
	 * showCtrl leaves the panel INVISIBLE, so it is made visible as the slide-in starts. The end
	 * callback clears the animation and restores chat opacity.
	 */
	private AnimationListener mAnimationListenerCtrlShow = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			mVRootCtrl.setVisibility(View.VISIBLE);
		};
		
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
	
	/**
	 * After sliding out, the panel is gone and the small show button takes its place.
	 */
	private AnimationListener mAnimationListenerCtrlGone = new AnimationListener() {
		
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
	
	/**
	 * Pauses every window and the totals view with the activity.
	 */
	protected void onPause() {
		synchronized (mPlayers) {
			Set<String> ss = mPlayers.keySet();
			if(ss != null && ss.size() > 0){
				Iterator<String> iterator = ss.iterator();
				while (iterator.hasNext()) {
					mPlayers.get(iterator.next()).onPause();
				}
			}
		}
		super.onPause();
		
		if(refreshDataView!=null){
			refreshDataView.pause();
		}
	};
	
	/**
	 * Resumes every window and the totals view with the activity.
	 */
	protected void onResume() {
		synchronized (mPlayers) {
			Set<String> ss = mPlayers.keySet();
			if(ss != null && ss.size() > 0){
				Iterator<String> iterator = ss.iterator();
				while (iterator.hasNext()) {
					mPlayers.get(iterator.next()).onResume();
				}
			}
		}
		super.onResume();
		if(refreshDataView!=null){
			refreshDataView.resume();
		}
	};

	/**
	 * exit() does nothing here if finish() already ran it.
	 */
	protected void onDestroy() {
		exit();
		
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	};

	/**
	 * The argument goes to the online list. The top label reads onlineCount from the handler's
	 * RoomBean, not this argument.
	 */
	private void onlineCountChange(final int onLineCount) {
		if(mOnLineListCtrl != null){
			mOnLineListCtrl.setOnlineCountChange(onLineCount);
		}
		showOnLineCount();
	}
	
	public void showOnLineCount() {
		mVTxtCounts.setText(getString(R.string.weilive_counts_online_zan_vertical, LiveUtils.getShowContent(mRoomMsgHandler.getRoomBean().onlineCount)));
	}
	
	public void checkAchor() {
		checkFocus();
	}
	
	/**
	 * Drops rows from the front until 400 remain (403 rows lose the oldest 3), then scrolls to the
	 * newest row and restores opacity.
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
	 * Calls within 100 ms of the last restore are ignored. mAlphaNeedDown is off during the update
	 * so the timer cannot start a fade halfway through. A fading or faded list is set back to
	 * alpha 1, and again 200 ms later in case the fade's end callback sets 0.2 after the first
	 * restore.
	 */
	private void refreshAlpha() {
		if(System.currentTimeMillis() - mUtcMsLastAlphaUp > 100){
			mAlphaNeedDown = false;
			mUtcMsLastAlphaUp = System.currentTimeMillis();
			if(mAlphaDowning){
				mAlphaDowning = false;
				mVLstChat.clearAnimation();
				mVLstChat.setAlpha(1.0f);
				SWToast.getToast().getHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(mRunning){
							mVLstChat.clearAnimation();
							mVLstChat.setAlpha(1.0f);
						}
					}
				}, 200);
			}
			mAlphaNeedDown = true;
		}
	}
	
	/**
	 * Called from the Timer thread. The flags change there, while the animation must start on the
	 * UI thread.
	 */
	private void alphaDown(){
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
	 * Private messages use a transparent background and the 1000/1001 colour pair.
	 */
	private void setColorsChatPrivate(List<MsgBeanChat> messages) {
		if(messages != null && messages.size() > 0){
			for(MsgBeanChat msg : messages){
				msg.bgResId = R.drawable.transparent;
				msg.textcolorResId1 = R.color.msg_text_color_1000;
				msg.textcolorResId2 = R.color.msg_text_color_1001;
			}
		}
	}
	
	private void setColorsChatPublic(List<MsgBeanChat> messages) {
		if(messages != null && messages.size() > 0){
			for(MsgBeanChat msg : messages){
				setResPublic(msg);
			}
		}
	}
	
	private void setColorsGuestCome(List<MsgBeanGuestCome> messages) {
		if(messages != null && messages.size() > 0){
			for(MsgBeanGuestCome msg : messages){
				setResCome(msg);
			}
		}
	}
	
	/**
	 * Expects three entries in the order background, name colour, content colour.
	 */
	private void setRes(SendObj obj, int[] resIds){
		obj.bgResId = resIds[0];
		obj.textcolorResId1 = resIds[1];
		obj.textcolorResId2 = resIds[2];
	}
	
	private void setResPublic(MsgBeanChat msg) {
		if(msg != null){
			int[] ss = new int[]{
					R.drawable.transparent,
					R.color.msg_text_color_1000,
					R.color.msg_text_color_1001
			};
			setRes(msg, ss);
		}
	}

	private void setResCome(MsgBeanGuestCome msg) {
		if(msg != null){
			int[] ss = new int[]{
					R.drawable.transparent,
					R.color.msg_text_color_1000,
					R.color.msg_text_color_1001
			};
			setRes(msg, ss);
		}
	}

	/**
	 * Each tag must be a key in mPlayers. Removing this viewer's own window also destroys the
	 * recorder, restores the non-mic buttons, marks the mic disconnected and shows a toast. Every
	 * listed window is destroyed, removed from the layout and removed from the map.
	 */
	private void destroyPlayers(List<String> tagRemove){
		if(tagRemove != null && tagRemove.size() > 0){
			synchronized (mPlayers) {
				Iterator<String> iterator = tagRemove.iterator();
				while (iterator.hasNext()) {
					String t = iterator.next();
					if((mRoomMsgHandler.getUserId() + "").equals(t)){
						if(mWlRecord != null){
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
					mPlayers.get(t).onDestroy();
					removeView(mPlayers.get(t).mVRoot);
					mPlayers.remove(t);
				}
			}
		}
	}
	
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * The follow icon shows only when the viewer is not the anchor and the handler's RoomBean is
	 * not yet followed.
	 */
	private void checkFocus(){
		mVFocus.setVisibility(mRoomBean.id != mRoomMsgHandler.getUserId() && !mRoomMsgHandler.getRoomBean().focused ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The mRunning guard makes teardown happen once. It cancels the pending auto-refuse, closes
	 * panels, leaves the room, cancels both timers, frees like bitmaps and effects, and destroys
	 * the recorder and all windows.
	 */
	private void exit() {
		if (mRunning) {
			mRunning = false;
			SWToast.getToast().getHandler().removeCallbacks(mRunnableRefuse);
			dismisAllPop();
			if(mRoomMsgHandler != null){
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
			
			// Microphone mute is cleared and the audio mode restored to normal when leaving the room.
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); 
			audioManager.setMicrophoneMute(false);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			
			
			synchronized (mPlayers) {
				Set<String> ss = mPlayers.keySet();
				if(ss != null && ss.size() > 0){
					Iterator<String> iterator = ss.iterator();
					while (iterator.hasNext()) {
						mPlayers.get(iterator.next()).onDestroy();
					}
				}
			}
		}
		
	}
	
	/**
	 * Fills free slots from the head of the queue, slot 1 first. With three banners queued and
	 * both slots free, two show and one waits for an animation to finish.
	 */
	private void checkPushShowBean(){
		if(mListPushShow.size() > 0){
			if(!mGiftAnim1.isShowing()){
				mGiftAnim1.show(mListPushShow.get(0));
				if(mListPushShow.size() > 0){
					mListPushShow.remove(0);
				}
			}
			if(mListPushShow.size() > 0 && !mGiftAnim2.isShowing()){
				mGiftAnim2.show(mListPushShow.get(0));
				if(mListPushShow.size() > 0){
					mListPushShow.remove(0);
				}
			}
		}
	}
	
	/**
	 * Launches like icons and reports the like to the handler. A like within 220 ms of the
	 * previous one takes the burst branch, whose count is ss[0], so it too launches a single icon.
	 */
	private void zan() {
		checkZanInit();
		
		if(System.currentTimeMillis() - mUtcMsZan <= 220){
			final int[] ss = new int[]{1, 2, 1, 1, 1};
			final int ll = ss[0];
			Object[] oo = new Object[ll];
			for(int i = 0 ; i < ll ; i ++){
				oo[i] = mRandomZan.nextInt(mListZanZmp.size());
			}
			mDivergeView.setDiverges(oo);
		}else{
			final int intZanIndex = mRandomZan.nextInt(mListZanZmp.size());
			Object[] oo = new Object[1];
			oo[0] = intZanIndex;
			mDivergeView.setDiverges(oo);
		}
		mUtcMsZan = System.currentTimeMillis();
		mDivergeView.start();
		mRoomMsgHandler.zan();
		showOnLineCount();
	}
	
	/**
	 * The panel is set INVISIBLE before animating, so the show listener's start callback reveals
	 * it; if it is already shown, only the show button is hidden.
	 */
	private void showCtrl() {
		
		mVShowCtrl.setVisibility(View.GONE);
		Log.i("aniani", "showCtrl, " + (mVRootCtrl.getVisibility() == View.GONE));
		if(mVRootCtrl.getVisibility() == View.GONE){
			mVRootCtrl.setVisibility(View.INVISIBLE);
			mVRootCtrl.startAnimation(mAnimationCtrlShow);
		}
	}
	
	/**
	 * Slides the panel out only when it is fully visible.
	 */
	private void goneCtrl() {
		Log.i("aniani", "goneCtrl, " + (mVRootCtrl.getVisibility() == View.VISIBLE));
		if(mVRootCtrl.getVisibility() == View.VISIBLE){
			mVRootCtrl.startAnimation(mAnimationCtrlGone);
		}
	}
	
	/**
	 * Treats both null and the literal text "null" as empty.
	 */
	public static String parseNull(String str){
		return str == null || str.equals("null") ? "" : str;
	}
	
	
	/**
	 * Both popups are created on first use by the click handler; isShowInvest remembers whether
	 * the invest button should come back after a panel closes.
	 */
	private GiftPopWindowForVolleyVertical giftPopWindow;
	private InvestPopwindowVertical investPopwindow;
	private RefreshDataView refreshDataView;
	private boolean isShowInvest = false;

	/**
	 * Runs on the main thread through EventBus: one tag refreshes the totals view, the other
	 * refreshes the gift popup's balance.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if("e_message_refresh_movie".equalsIgnoreCase(actiontag.getMessageTag())){
			if(refreshDataView != null){
				refreshDataView.refresh();
			}
		}else if("e_message_refresh_balance_star".equalsIgnoreCase(actiontag.getMessageTag())){
			if(giftPopWindow!=null){
				giftPopWindow.refreshUserBalance("");
			}
		}
	}
	/**
	 * Called back by RefreshDataView; empty values keep the current counter text.
	 */
	@Override
	public void setTotalSells(String totalBoxOffice) {
		if(!TextUtils.isEmpty(totalBoxOffice) && mVTxtTicketCount != null){
			mVTxtTicketCount.setText(totalBoxOffice);
		}
	}
	/**
	 * Each call builds a new RefreshDataView for this room id and utc, with this activity as its
	 * listener.
	 */
	private void refreshTotalSells() {
		refreshDataView = new RefreshDataView(mContext, mRoomBean.id,mRoomBean.utc, this);
	}
	/**
	 * Records the choice in isShowInvest so the panel-restore code shows or hides the invest
	 * button to match.
	 */
	public void showInvest(boolean isShow){
		if(isShow){
			isShowInvest = true;
			mVInvest.setVisibility(View.VISIBLE);
		}else{
			isShowInvest = false;
			mVInvest.setVisibility(View.GONE);
		}
	}

}
