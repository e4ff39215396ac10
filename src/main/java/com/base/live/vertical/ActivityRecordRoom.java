/*
 * Plays a recorded room stream full screen and lets the viewer join a mic link with the anchor,
 * show chat and gift animations, tap zan, follow, share and seek. onCreate reads a RoomBean,
 * builds the main player and enters the room through RoomMsgHandler, whose MsgCallback then drives
 * chat, gifts, counts, mic invitations and the set of mic streams. All video players live in
 * mPlayers, keyed by a user-id tag; mTagCur names the one shown full screen, and a non-null
 * mWlRecord means this user is pushing camera video. exit() tears everything down once, guarded by
 * mRunning, and is reached from finish(), onDestroy() and the close paths.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.live.GiftAnim;
import com.base.live.MsgInputListener;
import com.base.live.MsgListView;
import com.base.live.MsgTouchListener;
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
import com.base.player.base.TimeUtil;
import com.base.util.SWToast;
import com.base.widget.DialogProgress;
import com.base.widget.DialogPromptWhite;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.logic.ModelUtils;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.logic.ShowDataUtilsVolley;
import com.telnozo.starfactory.show.model.ShowDetailModelBCS;
import com.telnozo.starfactory.show.ui.GiftPopWindowForVolley;
import com.telnozo.starfactory.show.ui.InvestPopwindow;
import com.telnozo.starfactory.show.ui.RefreshDataView;
import com.telnozo.starfactory.umeng.ShareLogic;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.UserInfo;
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

import net.dortatra.sunniplayer.SunniplayerListener;
import net.dortatra.sz.encoder.VideoListener;
import net.dortatra.sz.encoder.WlRecordBeauty;

/**
 * Implements RefreshDataView.OnRefreshDataListener so that the RefreshDataView built in
 * refreshTotalSells can push its total into the ticket counter through setTotalSells.
 */
public class ActivityRecordRoom extends ActivityBase implements RefreshDataView.OnRefreshDataListener {

	private static final String TAG = "ActivityRecordRoom";
	public static final String ROOMBEAN = "roombean";
	public static final String LIVE_OVER_INFO = "liveoverinfo";

	/**
	 * Players keyed by a string user id: the room id for the anchor's main stream, this user's id
	 * for the local camera preview, and beinvitorId for each remote mic stream. Lifecycle and
	 * mic-change code walk it inside synchronized (mPlayers), and canAddPlayer caps it at three
	 * entries.
	 */
	private Map<String, VideoPlayerRecordRoom> mPlayers = new HashMap<>();
	/**
	 * Cleared once in exit(); background threads, delayed runnables, timer tasks and the click
	 * listener check it before touching the UI, and exit() uses it so its teardown runs only the
	 * first time.
	 */
	private boolean mRunning = true;

	private View							mVRoot									= null;
	private ImageView						mVImgHead								= null;
	private TextView						mVTxtNickName							= null;
	private View							mVFocus									= null;
	private TextView						mVTxtCounts								= null;
	private TextView						mVTxtTicketCount						= null;
	private View                            mVTicketCountParent                 = null;
	private MsgListView						mVLstChat								= null;
	private RelativeLayout					mVRelToAdd								= null;

	private View							mVCloseParent							= null;

	private View							mVRootCtrl								= null;
	private View							mVClose									= null;
	private View							mVCloseMicing							= null;
	private View							mVParentShare							= null;
	private View							mVParent1								= null;
	private View							mVParent2								= null;
	private View                            mVMirro                                 = null;
	private View							mVMore									= null;
	private View							mVCamera								= null;
	private View							mVMsg									= null;
	private View							mVShare									= null;
	private View							mVMicJoin1								= null;
	private View							mVGift2									= null;
	private View							mVInvest								= null;
	private View							mVZan									= null;
	private View							mVGift									= null;
	private View							mVTopInfo								= null;

	private View                            mVInviteParent                          = null;
	private View							mVInviteAgree							= null;
	private View							mVInviteRefuse							= null;
	private TextView						mVInvitePrompt							= null;

	/**
	 * Starts as the intent extra, but getDetail may replace it with a freshly converted bean,
	 * which is also handed to RoomMsgHandler so both refer to the same room data.
	 */
	private RoomBean						mRoomBean								= null;
	private RoomMsgHandler					mRoomMsgHandler							= null;
	/**
	 * Backing list of mAdapterChat, holding public, private and guest-arrival rows in arrival
	 * order; msgRefresh trims it to MSG_MAX_COUNT from the oldest end.
	 */
	private List<SendObj>					mListPublic								= new ArrayList<>();
	private MicListCtrl						mMicListCtrl							= null;
	private OnLineListCtrl					mOnLineListCtrl							= null;
	private LiveOverCtrl					mLiveOverCtrl							= null;
	private UserCtrl						mUserCtrl								= null;
	private ContributionListCtrl			mContributionListCtrl					= null;
	/**
	 * Text shown by LiveOverCtrl; falls back to a string resource in onCreate when the intent
	 * carries none.
	 */
	private String							mInfoOver								= null;

	/**
	 * Non-null exactly while this user is linked on mic and pushing camera video;
	 * micListShowOtherGone, onLineListShowOtherGone and close() use it to choose between the
	 * normal and the mic-linked button set.
	 */
	private WlRecordBeauty					mWlRecord								= null;

	/**
	 * Together with NET_BROKEN_PROMPT_MIN and mUtcMsNetBrokenPrompt this throttles the
	 * network-broken dialog in connect(): at most one prompt per minute, and only after more than
	 * ten broken seconds.
	 */
	private static final long				NET_BROKEN_PROMPT_UTC					= 60 * 1000;
	private static final int				NET_BROKEN_PROMPT_MIN					= 10;
	private long							mUtcMsNetBrokenPrompt					= 0;
	private DialogPromptWhite				mDialogNetBroken						= null;
	private DialogPromptWhite				mDialogClose							= null;
	private DialogPromptWhite 				mDialogBalance                          = null;

	private Animation						mAnimationCtrlShow						= null;
	private Animation						mAnimationCtrlGone						= null;

	private Timer							mTimerAlpha								= null;
	private AlphaAnimation					mAnimationDown							= null;
	/**
	 * Time of the last interaction that restored the chat list to full opacity;
	 * mTimerTaskAlphaDown fades the list once this is more than five seconds old.
	 */
	private long							mUtcMsLastAlphaUp						= System.currentTimeMillis();
	/**
	 * Lets the timer fade the list; refreshAlpha sets it back to true after an interaction and
	 * alphaDown clears it so a fade starts only once per idle period.
	 */
	private boolean							mAlphaNeedDown							= true;
	/**
	 * True while the list is faded or fading; refreshAlpha only resets alpha when this is set.
	 */
	private boolean							mAlphaDowning							= true;

	/**
	 * Two gift animation slots fed from mListPushShow by checkPushShowBean, so up to two pushed
	 * items animate at once and the rest wait in the queue.
	 */
	private GiftAnim						mGiftAnim1								= null;
	private GiftAnim						mGiftAnim2								= null;
	private List<PushShowBean>				mListPushShow							= new ArrayList<PushShowBean>();

	private DialogProgress					mLoadingClosing							= null;

	/**
	 * Set when a mic-change list first names this user; the next list without this user then
	 * removes the local player once and resets the flag, so a list that arrives before the user
	 * appears in it does not remove the freshly added preview.
	 */
	private boolean							mSelfAdd								= false;


	/**
	 * Capture size and bitrate handed to WlRecordBeauty when the user accepts a mic invitation.
	 */
	private static final int		VIDEO_WIDTH 	= 640;
	private static final int		VIDEO_HEIGHT	= 480;
	private static final int        VIDEO_BITRATE   = 500000;

	/**
	 * Size of a small mic window, derived from the screen in onCreate; the width is two fifths of
	 * the shorter screen side and the height keeps a 3:4 ratio.
	 */
	private int mPlayerSmallHeight = 0;
	private int mPlayerSmallWidth = 0;

	private int mPlayerVerticalMargin = 0;
	private int mPlayerHorizontalMargin = 0;

	private int mPlayerSpacing = 0;

	/**
	 * Key in mPlayers of the player currently shown full screen; the seek bar and the swap logic
	 * read it, and msgMicChange resets it to the anchor when that player disappears.
	 */
	private String mTagCur = "";

	private MsgInput						mMsgInput								= null;
	private CameraCtrl						mCameraCtrl								= null;

	private DivergeView						mDivergeView							= null;

	/**
	 * Time of the last zan tap; zan() treats taps closer than 220 ms as a rapid series.
	 */
	private long                            mUtcMsZan                               = 0;

	private Random							mRandomZan								= null;
	private List<Bitmap>					mListZanZmp								= null;

	private Timer							mTimerZan								= null;
	/**
	 * Upper bound on chat rows kept in mListPublic.
	 */
	private static final int				MSG_MAX_COUNT							= 400;

    private GiftPopWindowForVolley giftPopWindow = null;
    private InvestPopwindow investPopwindow = null;

	/**
	 * Remembered so that restoring the controls after a popup closes shows the invest button only
	 * when getDetail found an activity id.
	 */
	private boolean isShowInvest = false;

	private SeekBar mSkbV = null ;
	private ImageView mVImgPlayPause = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate, start");
		super.onCreate(savedInstanceState, false, false);
		EventBus.getDefault().register(ActivityRecordRoom.this);

		mRoomBean = (RoomBean) getIntent().getSerializableExtra(ROOMBEAN);
		mInfoOver = getIntent().getStringExtra(LIVE_OVER_INFO);
		// Without a RoomBean nothing can be played, so the activity shows a toast and finishes;
		// finish() still runs exit(), which copes with the null fields.
		if (mRoomBean == null) {
			SWToast.getToast().toast(R.string.liveroom_need_roombean, true);
			finish();
		} else {
			if(TextUtils.isEmpty(mInfoOver)){
				mInfoOver = getString(R.string.liveroom_live_over);
			}
			// Converts dp to pixels with rounding; at density 3.0 the vertical margin is 50 * 3 +
			// 0.5 = 150.5, truncated to 150 px.
			mPlayerVerticalMargin =(int) (50 * getResources().getDisplayMetrics().density + 0.5f);
			mPlayerHorizontalMargin = (int) (1 * getResources().getDisplayMetrics().density + 0.5f);
			mPlayerSpacing = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
			// On a 1080 x 1920 screen the shorter side is 1080, so the small width is 1080 * 2 / 5
			// = 432 and the height 432 * 4 / 3 = 576.
			mPlayerSmallWidth 	= (Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels)) * 2 / 5;
			mPlayerSmallHeight =  mPlayerSmallWidth * 4 / 3;
			setContentView(R.layout.liveroom_vod_activity_vertical);

			mVRoot = findViewById(R.id.liveroom_root);
			mVRoot.setKeepScreenOn(true);



			// Both gift views start invisible; mAnimFinishListener pulls the next queued item each
			// time one of them finishes.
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
			mVInvest = findViewById(R.id.invest); //投资
			mVMicJoin1 = findViewById(R.id.mic_join);
			mVGift2 = findViewById(R.id.gift2); //礼物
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
			// Any tap on the root counts as interaction and brings the faded chat list back to
			// full opacity.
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
			mVTicketCountParent.setOnClickListener(mOnClickListener);
			mVLstChat.setAdapter(mAdapterChat);
			mVLstChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					refreshAlpha();
				}
			});
			mVLstChat.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					refreshAlpha();
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});

			// Fades the chat list from 1 to 0.2 over 1.5 s; the end listener sets alpha 0.2 on the
			// view itself and clears the animation, so the faded state no longer depends on the
			// animation being attached.
			mAnimationDown = new AlphaAnimation(1, 0.2f);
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


			// The anchor's main player fills the parent, is tagged with the room id, stays
			// unclickable and hides its full-screen button because it is already the big view.
			VideoPlayerRecordRoom player = new VideoPlayerRecordRoom(this, mPlayerListener, true, mPlayerSmallWidth, mPlayerSmallHeight);
			//设置主界面id 为tag
			mTagCur = mRoomBean.id + "";
			player.setTag(mRoomBean.id + "");
			player.setTagObj(mRoomBean);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			addViewPlayer(player.mVRoot, params);
			player.mVRoot.setClickable(false);

			player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
			player.mVFullScreen.setVisibility(View.GONE);

			mPlayers.put(mRoomBean.id + "", player);
			// The cover image stays visible until mPlayerListener.onPlayerPlaying hides it.
			player.mVImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mRoomBean.image, player.mVImg);
			player.mVtxt.setText("主播");
			player.mVtxt.setVisibility(View.GONE);

			// A logged-out viewer gets a placeholder user with id "0"; a userId of 0 is what the
			// click handler tests before follow, chat and zan. A non-numeric id also leaves userId
			// at 0.
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			if (userInfo == null) {
				userInfo = new UserInfo();
				userInfo.id = "0";
				userInfo.nickname = getString(R.string.liveroom_need_login);
			}
			long userId = 0;
			try {
				userId = Long.valueOf(userInfo.id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Entering the room registers mMsgCallback, through which every later room event
			// reaches this activity.
			mRoomMsgHandler = RoomMsgHandler.getInstance();
			mRoomMsgHandler.enterRoom(userId, userInfo.nickname, mRoomBean, mMsgCallback);
			mContributionListCtrl = new ContributionListCtrl(mVRoot, mRoomMsgHandler);
			// Closing the contribution list restores the bottom controls hidden when it was
			// opened.
			mContributionListCtrl.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					micListShowOtherGone(false);
				}
			});

			checkFocus();
			mVTxtNickName.setText(mRoomBean.anchorName);
			// When the bean has no avatar, one is derived from the room id.
			if (TextUtils.isEmpty(mRoomBean.head)) {
				mRoomBean.head = Urls.getBCSHeaderUrl("" + mRoomBean.id);
			}
			ImageLoader.getInstance().displayImage(mRoomBean.head, mVImgHead, MicListCtrl.getListOption());

			// With no stream URL yet, getDetail fetches the room details in the background and
			// starts playback itself; otherwise playback and the total-sells refresh start at
			// once.
			if (TextUtils.isEmpty(mRoomBean.url)) {
				getDetail();
			} else {
				tryPlay();
				refreshTotalSells();
			}
			mAnimationCtrlShow = AnimationUtils.loadAnimation(this, R.anim.liveroom_left_in);
			mAnimationCtrlGone = AnimationUtils.loadAnimation(this, R.anim.liveroom_left_out);
			mAnimationCtrlShow.setAnimationListener(mAnimationListenerCtrlShow);
			mAnimationCtrlGone.setAnimationListener(mAnimationListenerCtrlGone);

			// Dismissing the user card re-checks the follow button, since the follow state may
			// have changed on the card.
			if (mUserCtrl == null) {
				mUserCtrl = new UserCtrl(this, mVRoot, mRoomMsgHandler, mMsgInputListener, false);
				mUserCtrl.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						checkFocus();
					}
				});
			}

			mUtcMsLastAlphaUp = System.currentTimeMillis();
			// Runs mTimerTaskAlphaDown every second after a one-second delay on the Timer's own
			// thread; exit() cancels it.
			mTimerAlpha = new Timer();
			mTimerAlpha.schedule(mTimerTaskAlphaDown, 1000, 1000);

			Log.i(TAG, "onCreate, end");

			initSeek();
	}	}

	private RelativeLayout rl_record;
	private  void initSeek() {

		// A room id of 0 hides the gift button and skips the record-count request.
		if(mRoomBean.id != 0){
			recordCount();
		}else{
			mVGift.setVisibility(View.GONE);
		}


		rl_record = (RelativeLayout) findViewById(R.id.rl_record);

		mSkbV = (SeekBar) findViewById(R.id.player_ctrl_bottom_seek);
		// Max stays 0 until the first tick of mRunnableTimeSeekBar reads the player's duration.
		mSkbV.setMax(0);
		mSkbV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// mRunnableTimeSeekBar also calls setProgress every 200 ms; only user drags seek,
				// so the periodic update does not feed back into a seek.
				if (fromUser) {
					VideoPlayerRecordRoom playerCur = mPlayers.get(mTagCur);
					if (playerCur != null) {
						playerCur.seekTo(progress);
					}
				}
			}
		});


		mVImgPlayPause = (ImageView) findViewById(R.id.player_ctrl_bottom_playpause);
		mVImgPlayPause.setClickable(true);
		mVImgPlayPause.setOnClickListener(mOnClickListener);

		mVTxtCur = (TextView) findViewById(R.id.player_ctrl_bottom_cur);
		mVTxtDur = (TextView) findViewById(R.id.player_ctrl_bottom_dur);


		// Starts the 200 ms polling loop; the runnable reposts itself and is removed in exit().
		SWToast.getToast().getHandler().postDelayed(mRunnableTimeSeekBar, 200);
	}


	/**
	 * Dismisses every popup and panel that has been created so far; popups never created are still
	 * null and skipped.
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
		if(investPopwindow != null){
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
	 * Leaves the room, hides the sharing, gift, camera and close controls and the ticket counter,
	 * then shows LiveOverCtrl with the end text, the room and the current ticket-count text,
	 * creating the panel on first use.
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
		if (mLiveOverCtrl == null) {
			mLiveOverCtrl = new LiveOverCtrl(mVRoot, mOnClickListener);
		}
		mLiveOverCtrl.showUser(mInfoOver, mRoomBean, mVTxtTicketCount.getText().toString());
	}

	/**
	 * Fetches the mic list on a worker thread and, when it is non-empty and the activity still
	 * runs, converts each RoomBean into a UserInfo on the UI thread before storing it in
	 * RoomMsgHandler and refreshing the mic popup.
	 */
	private void initMicList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ResUserList res = LiveRoomUtil.getMicList(mRoomMsgHandler.getRoomBean().id);
				if (res != null && res.list != null && res.list.size() > 0) {
					if (mRunning) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								List<UserInfo> list = new ArrayList<>();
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
				}
			}
		}).start();
	}

	/**
	 * Starts the anchor's player with the current stream URL; any exception, such as no player
	 * under the room id, is swallowed.
	 */
	private void tryPlay() {
		try {
			mPlayers.get(mRoomBean.id + "").startPlay(mRoomBean.url);
		} catch (Exception e) {
		}
	}

	/**
	 * Loads anchor details on a worker thread. needplay is taken from the URL before the bean is
	 * replaced, so playback starts only if onCreate had no URL; a detail result that reports the
	 * room as not live ends the thread early, and then nothing is played and no UI refresh is
	 * posted.
	 */
	private void getDetail() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final  ShowDetailModelBCS res = ShowDataUtils.getAnchorDetail(mRoomBean.id+"");

				if (mRunning) {
					boolean needplay = TextUtils.isEmpty(mRoomBean.url);
					if (res != null && res.result!= null) {
						if(TextUtils.isEmpty(mRoomBean.url)){
							VideoPlayerRecordRoom player = mPlayers.get(mRoomBean.id + "");
							if (player != null) {
								ImageLoader.getInstance().displayImage(mRoomBean.image, player.mVImg);
							}
						}

						RoomBean roomBean = ModelUtils.convertToRoomBean(res.result);


						if(!roomBean.isLive){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
								}
							});
							return;
						}

						// Follow state and online count are carried over from the current bean
						// rather than taken from the converted one.
						roomBean.focused = mRoomBean.focused;
						roomBean.onlineCount = mRoomBean.onlineCount;
						mRoomBean = roomBean;
						mRoomMsgHandler.setRoomBean(mRoomBean);
						// A non-null activity id other than "0" enables the invest button; the
						// change is posted to the UI thread because this code runs on the worker.
						if(mRoomBean.acId!=null && !"0".equals(mRoomBean.acId)){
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
					// Runs whether or not the detail request succeeded, as long as the room was
					// not reported as not live.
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
	 * Lazily loads the five zan bitmaps and the DivergeView provider on the first zan; the end
	 * point is the top centre of DivergeView, using its measured width at that moment.
	 */
	private void checkZanInit() {

		if (mListZanZmp == null) {

			mRandomZan = new Random();

			mListZanZmp = new ArrayList<Bitmap>();
			mListZanZmp.add(((BitmapDrawable)ResourcesCompat.getDrawable(getResources(),R.drawable.ic_hengping_dianzan1,null)).getBitmap());
			mListZanZmp.add(((BitmapDrawable)ResourcesCompat.getDrawable(getResources(),R.drawable.ic_hengping_dianzan2,null)).getBitmap());
			mListZanZmp.add(((BitmapDrawable)ResourcesCompat.getDrawable(getResources(),R.drawable.ic_hengping_dianzan3,null)).getBitmap());
			mListZanZmp.add(((BitmapDrawable)ResourcesCompat.getDrawable(getResources(),R.drawable.ic_hengping_dianzan4,null)).getBitmap());
			mListZanZmp.add(((BitmapDrawable)ResourcesCompat.getDrawable(getResources(),R.drawable.ic_hengping_dianzan5,null)).getBitmap());


			mDivergeView.setEndPoint(new PointF(mDivergeView.getMeasuredWidth() / 2, 0));
			mDivergeView.setDivergeViewProvider(new Provider());
		}
	}


	/**
	 * exit() is a no-op after the first call, so finishing from the close paths that already
	 * called it is harmless; the posted event asks other screens to refresh their show list.
	 */
	@Override
	public void finish() {
		exit();
		EventBus.getDefault().post(new EventAction(null, "e_message_refresh_show_list"));
		super.finish();
	}


	private void refreshMics() {
		if (mMicListCtrl != null) {
			mMicListCtrl.checkMic();
		}
	}



	/**
	 * Caps the room at three players: the main stream plus at most two small mic windows.
	 */
	private boolean canAddPlayer() {
		if (mPlayers.size() >= 3) {
			Log.i(TAG, "canAddPlayer, player.size == " + mPlayers.size());
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Handles the answer to a mic invitation. It first cancels the 30 s auto-refuse and restores
	 * the normal controls. Accepting when three players already exist is turned into a refusal
	 * sent to the server; a real accept creates the local preview player, starts WlRecordBeauty on
	 * it and switches to the mic-linked controls; declining sends micRefuse.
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
		} else {
			if (agree) {
				dismisAllPop();
				if (mWlRecord == null) {
					VideoPlayerRecordRoom player = new VideoPlayerRecordRoom(this, mPlayerListener, false, mPlayerSmallWidth, mPlayerSmallHeight);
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
					// With three players this window takes the upper slot: 150 + 576 + 12 = 738 px
					// from the bottom for the example sizes from onCreate, directly above the
					// other small window at 150 px.
					if (mPlayers.size() == 3) {
						params.bottomMargin += (mPlayerSmallHeight + mPlayerSpacing);
					}
					// The encoder renders its camera preview into the player's mRel container, so
					// the local preview appears inside the small window.
					mWlRecord = new WlRecordBeauty(getBaseContext(),mVideoListener,player.mRel,true,true, VIDEO_WIDTH,VIDEO_HEIGHT,VIDEO_BITRATE);
					mVParent1.setVisibility(View.GONE);
					mVParent2.setVisibility(View.VISIBLE);
					mVClose.setVisibility(View.GONE);
					mVCloseMicing.setVisibility(View.VISIBLE);
					addViewPlayer(player.mVRoot, params);

					player.mVRoot.setClickable(true);

					player.mVRoot.setOnClickListener(mOnClickListenerPlayer2);

					player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
					player.mVFullScreen.setVisibility(View.VISIBLE);

					player.mVRoot.bringToFront();
					mRoomMsgHandler.setMicConnected(true);


					mWlRecord.setUploadUrl("rtmp://" + mRoomMsgHandler.getMicInviteBean().url + "/" + mRoomMsgHandler.getUserId());


					mRoomMsgHandler.setIsMicing(true);

					mDivergeView.bringToFront();
				}
				// CameraCtrl may have been built earlier with a null encoder, so it gets the new
				// one here.
				if (mCameraCtrl != null) {
					mCameraCtrl.setWlRecord(mWlRecord);
				}
				// Reported on a worker thread on every accept path, including when a local encoder
				// already exists.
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
	}

	/**
	 * Stays false from the first back key-down until the matching key-up, so a held back key acts
	 * only once.
	 */
	private boolean mKeyUp = true;

	/**
	 * Back is handled by priority: the live-over panel closes the activity, otherwise the first
	 * open popup in this order is dismissed, and with nothing open the close confirmation is
	 * shown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mKeyUp) {
				mKeyUp = false;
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
				} else if(investPopwindow !=null && investPopwindow.isShowing()){
					investPopwindow.dismiss();
					return true;
				}else if (giftPopWindow !=null && giftPopWindow.isShowing()) {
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
			// A repeated back key-down while held is passed on to the superclass.
			mKeyUp = false;
			break;
		default:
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
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * With true, hides the close row, both bottom button groups and the record bar while a popup
	 * covers the screen; with false, restores them, choosing the normal or the mic-linked set from
	 * mWlRecord and the invest button from isShowInvest.
	 */
	private void micListShowOtherGone(boolean gone) {
		if (gone) {
			mVCloseParent.setVisibility(View.GONE);
			mVParent1.setVisibility(View.GONE);
			mVParent2.setVisibility(View.GONE);
			rl_record.setVisibility(View.GONE);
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
			rl_record.setVisibility(View.VISIBLE);
			mVCloseParent.setVisibility(View.VISIBLE);
			if(isShowInvest){
				mVInvest.setVisibility(View.VISIBLE);
			}else{
				mVInvest.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same restore rules as micListShowOtherGone, except that the close row stays visible while
	 * the online list is shown and the record bar is not touched.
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
			if(isShowInvest){
				mVInvest.setVisibility(View.VISIBLE);
			}else{
				mVInvest.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * When mic-linked, shows a blocking progress dialog, sends micBreak on a worker thread, then
	 * after 1.5 s destroys the encoder, clears the mic flag and finishes; without a link it
	 * finishes at once.
	 */
	private void close() {

		if (mWlRecord != null){
			if (mLoadingClosing == null) {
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

	/**
	 * The confirmation dialog is built once and reused; only the yes answer closes the room.
	 */
	private void showCloseDialog() {
		if (mDialogClose == null) {
			mDialogClose = DialogPromptWhite.create(this, getString(R.string.weilive_clsoe_title),
					getString(R.string.weilive_clsoe_msg),
					new DialogPromptWhite.DialogClickListener() {
						@Override
						public void click(boolean yes) {
							if (yes) {
								close();
							}
						}
					}, false);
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
	 * Shown when a barrage fails for lack of balance; yes opens the recharge screen.
	 */
	private void showBalancePopWindow() {
		if (mDialogBalance == null) {
			mDialogBalance = DialogPromptWhite.create(this, "", getString(R.string.liveroom_danmu_fail_balance_not_enough),
					new DialogPromptWhite.DialogClickListener() {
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
	 * Players are added to and removed from mVRelToAdd, the container that holds the main and
	 * small video views.
	 */
	private void addViewPlayer(View view,RelativeLayout.LayoutParams params) {
		if (view != null && params != null) {
			mVRelToAdd.addView(view,params);
		}
	}
	private void removeView(View view) {
		if (view != null) {
			mVRelToAdd.removeView(view);
		}
	}

	/**
	 * Maps null and the literal text "null" to an empty string and returns anything else
	 * unchanged.
	 */
	public static String parseNull(String str) {
		return str == null ? "" : str.equals("null") ? "" : str;
	}

	/**
	 * Single teardown, guarded by mRunning: stops the seek poll and auto-refuse, dismisses popups,
	 * leaves the room, cancels both timers, releases the zan view and bitmaps list, destroys the
	 * encoder, resets the audio mode and destroys every player while holding the mPlayers lock.
	 */
	private void exit() {
		if (mRunning) {
			mRunning = false;
			SWToast.getToast().getHandler().removeCallbacks(mRunnableTimeSeekBar);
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

			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// Unmutes the microphone and restores the normal audio mode as part of leaving the
			// room.
			audioManager.setMicrophoneMute(false);
			audioManager.setMode(AudioManager.MODE_NORMAL);


			synchronized (mPlayers) {
				Set<String> sets = mPlayers.keySet();
				if (sets != null && sets.size() > 0) {
					Iterator<String> iterators =  sets.iterator();
					while (iterators.hasNext()) {
						mPlayers.get(iterators.next()).onDestroy();
					}
				}
			}
		}
	}

	/**
	 * Pauses every player and the total-sells refresher; onResume mirrors this.
	 */
	@Override
	protected void onPause() {
		synchronized (mPlayers) {
			Set<String> sets = mPlayers.keySet();
			if (sets != null && sets.size() > 0) {
				Iterator<String> iterators =  sets.iterator();
				while (iterators.hasNext()) {
					mPlayers.get(iterators.next()).onPause();
				}
			}
		}
		super.onPause();
		if(refreshDataView !=null){
			refreshDataView.pause();
		}
	}

	@Override
	protected void onResume() {
		synchronized (mPlayers) {
			Set<String> sets = mPlayers.keySet();
			if (sets != null && sets.size() > 0) {
				Iterator<String> iterators =  sets.iterator();
				while (iterators.hasNext()) {
					mPlayers.get(iterators.next()).onResume();
				}
			}
		}
		super.onResume();
		if(refreshDataView !=null){
			refreshDataView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		exit();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}



	/**
	 * Forwards the new online count to the online list, then redraws the header counts from
	 * RoomMsgHandler's bean.
	 */
	private void onlineCountChange(int onLineCount) {
		if (mOnLineListCtrl != null) {
			mOnLineListCtrl.setOnlineCountChange(onLineCount);
		}
		showOnLineCount();
	}

	/**
	 * Both numbers come from RoomMsgHandler's copy of the room, formatted by
	 * LiveUtils.getShowContent.
	 */
	public void showOnLineCount() {
		mVTxtCounts.setText(getString(R.string.weilive_counts_online_zan,
				LiveUtils.getShowContent(mRoomMsgHandler.getRoomBean().onlineCount),
				LiveUtils.getShowContent(mRoomMsgHandler.getRoomBean().zanCount)));

	}

	/**
	 * Only re-evaluates the follow button.
	 */
	public void checkAchor() {
		checkFocus();
	}

    /**
     * Drops the oldest rows until at most 400 remain, e.g. 405 rows lose the first 5, then
     * redraws, scrolls to the newest row and restores full opacity.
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
     * Debounced to one reset per 100 ms. If the list is faded it clears the animation and sets
     * alpha 1, then repeats that after 200 ms while running; mAlphaNeedDown ends true so the timer
     * can fade again after five idle seconds.
     */
    private void refreshAlpha() {
        if (System.currentTimeMillis() - mUtcMsLastAlphaUp > 100) {
            mAlphaNeedDown = false;
            mUtcMsLastAlphaUp = System.currentTimeMillis();
            if (mAlphaDowning) {
                mAlphaDowning = false;
                mVLstChat.clearAnimation();
                mVLstChat.setAlpha(1);
                SWToast.getToast().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRunning) {
                            mVLstChat.clearAnimation();
                            mVLstChat.setAlpha(1);
                        }
                    }
                }, 200);
            }
            mAlphaNeedDown = true;
        }
    }

    /**
     * Called from the Timer thread, so the animation is started on the UI thread; clearing
     * mAlphaNeedDown stops the timer from starting it again until the next interaction.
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
	 * Private messages get a transparent background and the two chat text colours before they join
	 * the list.
	 */
	private void setColorsChatPrivate(List<MsgBeanChat> msgs) {
		if (msgs != null && msgs.size() > 0) {
			for (MsgBeanChat msg : msgs) {
				msg.bgResId = R.drawable.transparent;
				msg.textcolorResId1 = R.color.msg_text_color_1000;
				msg.textcolorResId2 = R.color.msg_text_color_1001;
			}
		}
	}

	private void setColorsChatPublic(List<MsgBeanChat> msgs) {
		if (msgs != null && msgs.size() > 0) {
			for (MsgBeanChat msg : msgs) {
					setResPublic(msg);
			}
		}
	}

	private void setColorsGuestCome(List<MsgBeanGuestCome> msgs) {
		if (msgs != null && msgs.size() > 0) {
			for (MsgBeanGuestCome msg : msgs) {
				setResCome(msg);
			}
		}
	}

	/**
	 * resId holds, in order, the background drawable and the colours of the first and second text
	 * span.
	 */
	private void setRes(SendObj obj, int[] resId) {
		obj.bgResId = resId[0];
		obj.textcolorResId1 = resId[1];
		obj.textcolorResId2 = resId[2];
	}

	//公聊背景处理
	private void setResPublic(MsgBeanChat msg) {
		if (msg != null) {
			//0 背景  1-2 颜色
			int[] resId = {
					R.drawable.transparent,
					R.color.msg_text_color_1000,
					R.color.msg_text_color_1001};

			setRes(msg, resId);

		}
	}

	private void setResCome(MsgBeanGuestCome msg) {
		if (msg != null) {
			//0 背景  1-2 颜色
			int[] resId = {
					R.drawable.transparent,
					R.color.msg_text_color_1000,
					R.color.msg_text_color_1001};
			setRes(msg, resId);
		}
	}



	/**
	 * Removes each tagged player: destroys it, detaches its view and drops it from mPlayers; each
	 * tag must be a key in mPlayers. When the tag is this user's own id, it also stops the
	 * encoder, clears the mic flags, restores the normal buttons and shows a toast.
	 */
	private void destroyPlayers(List<String> tagRemove) {
		if (tagRemove != null && tagRemove.size() > 0) {

			synchronized (mPlayers) {
				for (String tag : tagRemove) {
					if ((mRoomMsgHandler.getUserId()+"").equals(tag)) {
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

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Hides the follow button when the viewer is the anchor or already follows the room, using
	 * RoomMsgHandler's copy of the follow state.
	 */
	private void checkFocus() {
		mVFocus.setVisibility((mRoomBean.id == mRoomMsgHandler.getUserId() || mRoomMsgHandler.getRoomBean().focused) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Only playback start and errors matter here: playing hides the anchor's cover image, an error
	 * shows a toast.
	 */
	private SunniplayerListener mPlayerListener = new SunniplayerListener() {
		@Override
		public void onPlayerPlaying() {
			VideoPlayerRecordRoom player = mPlayers.get(mRoomBean.id + "");
			if (player != null) {
				player.mVImg.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPlayerPositionChanged() {

		}

		@Override
		public void onPlayerBuffering(float buffering) {

		}

		@Override
		public void onPlayerPaused() {
		}


		@Override
		public void onPlayerStoped() {


		}

		@Override
		public void onPlayerEndReached() {
		}


		@Override
		public void onPlayerEncounteredError() {
			SWToast.getToast().toast("播放视频失败，请检查您的网络", true);
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {


		}
	};

	/**
	 * Clicking a small window opens the user card for the person whose id is the view's tag; the
	 * full-screen player is ignored. The anchor's name comes from the room bean, others from the
	 * window's overlay text, and a non-numeric tag is only logged.
	 */
	private View.OnClickListener mOnClickListenerPlayer2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			synchronized (mPlayers) {
				//主路不能点击连麦流
				if (mTagCur.equals(v.getTag())) {
					return;
				}

				try {
					long id = Long.parseLong((String) v.getTag());
					RoomBean roomBean = new RoomBean();
					roomBean.id = id;
					roomBean.head = Urls.getBCSHeaderUrl(""+id);
					if (id == mRoomMsgHandler.getRoomBean().id) {
						roomBean.anchorName = mRoomMsgHandler.getRoomBean().anchorName;
					} else {
						VideoPlayerRecordRoom player = mPlayers.get(v.getTag());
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
	};

	/**
	 * Swaps the clicked small player into full screen and moves the current full-screen player
	 * into the clicked player's small slot, keeping any third player on top; the clicked view's
	 * tag names the player to enlarge.
	 */
	private View.OnClickListener mOnClickListenerPlayer = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			synchronized (mPlayers) {
				if (mTagCur.equals(v.getTag())) {
					return;
				}


				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
				// The top or bottom slot is only logged here; the slot is actually chosen further
				// down from paramsSmall.
				if (params.bottomMargin > mPlayerVerticalMargin * 3/2) {
					Log.i(TAG, "player switch, click top");
				} else {
					Log.i(TAG, "player switch, click bottom");
				}


				VideoPlayerRecordRoom playerClick = mPlayers.get(v.getTag());
				VideoPlayerRecordRoom playerCur = mPlayers.get(mTagCur);
				VideoPlayerRecordRoom playerOther = null;
				RelativeLayout.LayoutParams paramsBig = (RelativeLayout.LayoutParams)playerCur.mVRoot.getLayoutParams();
				RelativeLayout.LayoutParams paramsSmall = (RelativeLayout.LayoutParams)playerClick.mVRoot.getLayoutParams();
				// Finds the third player, if any, so it can be raised above the new full-screen
				// view afterwards.
				Set<String> sets = mPlayers.keySet();
				if (sets != null && sets.size() > 0) {
					Iterator<String> iterators =  sets.iterator();
					while (iterators.hasNext()) {
						String tag = iterators.next();
						if (mTagCur.equals(tag) ||
								v.getTag().equals(tag)) {
							continue;
						} else {
							playerOther = mPlayers.get(tag);
							break;
						}
					}
				}
				RelativeLayout.LayoutParams paramsClick = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				paramsClick.bottomMargin = paramsBig.bottomMargin;
				paramsClick.rightMargin = paramsBig.rightMargin;
				paramsClick.addRule(RelativeLayout.CENTER_IN_PARENT);


				RelativeLayout.LayoutParams paramsCur = new RelativeLayout.LayoutParams(paramsSmall.width, paramsSmall.height);
				paramsCur.bottomMargin = mPlayerVerticalMargin;
				// Keeps the slot: a clicked window in the upper slot (738 > 576 + 12 in the
				// onCreate example) passes the upper margin 150 + 588 = 738 to the demoted player,
				// while a lower one at 150 leaves it at 150.
				if (paramsSmall.bottomMargin > mPlayerSmallHeight + mPlayerSpacing) {
					paramsCur.bottomMargin += mPlayerSmallHeight + mPlayerSpacing;
				}

				paramsCur.rightMargin = paramsSmall.rightMargin;
				paramsCur.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsCur.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				playerClick.mVRoot.setLayoutParams(paramsClick);
				playerCur.mVRoot.setLayoutParams(paramsCur);

				playerClick.enterFullScreen();
				playerCur.exitFullScreen();
				// Raising the small windows after the swap keeps them above the new big view; the
				// zan view is raised last so its icons draw over all players.
				playerCur.mVRoot.bringToFront();
				if (playerOther != null) {
					playerOther.mVRoot.bringToFront();
				}

				playerClick.mVRoot.setClickable(false);
				playerCur.mVRoot.setClickable(true);

				playerClick.mVtxt.setVisibility(View.GONE);
				playerCur.mVtxt.setVisibility(View.VISIBLE);

				playerClick.mVFullScreen.setVisibility(View.GONE);
				playerCur.mVFullScreen.setVisibility(View.VISIBLE);

				mTagCur = playerClick.getTag();
				mDivergeView.bringToFront();
			}

		}
	};

	private TextView mVTxtDur = null;
	private TextView mVTxtCur = null;

	/**
	 * Every 200 ms copies the full-screen player's duration and position into the seek bar and
	 * time labels; the shown position is clamped to the duration once it reaches or passes it.
	 */
	private Runnable mRunnableTimeSeekBar = new Runnable() {
		@Override
		public void run() {
			VideoPlayerRecordRoom playerCur = mPlayers.get(mTagCur);
			if (playerCur != null) {
				mSkbV.setMax(playerCur.getDurSecond());
				mSkbV.setProgress(playerCur.getCurSecond());
				mVTxtDur.setText(TimeUtil.parsePlayerTime(playerCur.getDurSecond(),false));
				if (playerCur.getDurSecond() <= playerCur.getCurSecond()) {
					mVTxtCur.setText(TimeUtil.parsePlayerTime(playerCur.getDurSecond(),false));
				} else {
					mVTxtCur.setText(TimeUtil.parsePlayerTime(playerCur.getCurSecond(),false));
				}
			}

			SWToast.getToast().getHandler().postDelayed(mRunnableTimeSeekBar, 200);
		}
	};

	/**
	 * Fills each idle gift slot from the head of the queue, so one call starts at most two items;
	 * it runs when an item is queued and when either animation finishes.
	 */
	private void checkPushShowBean() {
		if (mListPushShow.size() > 0) {
			if (!mGiftAnim1.isShowing()) {
				mGiftAnim1.show(mListPushShow.get(0));
				if (mListPushShow.size() > 0) {
					mListPushShow.remove(0);
				}
			}
			if (mListPushShow.size() > 0) {
				if (!mGiftAnim2.isShowing()) {
					mGiftAnim2.show(mListPushShow.get(0));
					if (mListPushShow.size() > 0) {
						mListPushShow.remove(0);
					}
				}
			}
		}
	}

	/**
	 * Encoder callbacks: once the push starts, a worker waits 1 s and then calls micAgree every
	 * 400 ms until the server reports success, the encoder is gone or the activity exits; video
	 * size changes go to the local preview player.
	 */
	private VideoListener mVideoListener = new VideoListener() {

		@Override
		public void uploadStart() {
			if (mWlRecord != null) {
                // 推流开始后反复确认连麦，直到服务器返回成功
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        while (mWlRecord != null && mRunning) {
                            ResMic resMic = LiveRoomUtil.micAgree(mRoomBean.id, mRoomMsgHandler.getUserId());

                            if (resMic != null) {
                                if (resMic.success) {
                                    break;
                                }
                            }
                            try {
                                Thread.sleep(400);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }).start();
			}
		}
		@Override
		public void videoSize(int w, int h) {
			VideoPlayerRecordRoom player = mPlayers.get(mRoomMsgHandler.getUserId()+"");
			if(player != null){
				player.onVideoSizeChanged(w,h);
			}

		}
		@Override
		public void bufferChange(int percent) {}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks arriving after exit() are ignored.
			if (!mRunning) {
				return;
			}
			switch (v.getId()) {
			case R.id.focus_icon://点击关注
				if (0 == mRoomMsgHandler.getUserId()) {
					SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
					return;
				}

				if (mRoomBean.id == mRoomMsgHandler.getUserId()) {
					SWToast.getToast().toast(R.string.liveroom_focus_self, true);
					return;
				}
				// Updates follow state and fan count optimistically, then sends the request; the
				// captured pre-toggle value chooses between unfollow and follow. The button is
				// hidden in both cases.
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

			case R.id.head:
				mUserCtrl.show(mRoomMsgHandler.getRoomBean());
				break;
			case R.id.more:

				// Created with the current encoder, which may still be null; micAgree hands it the
				// encoder later.
				if (mCameraCtrl == null) {
					mCameraCtrl = new CameraCtrl(mVRoot,mWlRecord);
				}
				mCameraCtrl.show();
				break;
			case R.id.camera:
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
			case R.id.close:
				close();
				break;
			// Shows the normal close button at once and asks the server to break the link; only
			// when the server answers with a failure while the encoder is still running are the
			// mic-linked controls restored with a toast.
			case R.id.close_micing:
				mVClose.setVisibility(View.VISIBLE);
				mVCloseMicing.setVisibility(View.GONE);
				if (mWlRecord != null) {
					mVClose.setVisibility(View.VISIBLE);
					mVCloseMicing.setVisibility(View.GONE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							final ResBean res = LiveRoomUtil.micBreak(mRoomMsgHandler.getRoomBean().id, mRoomMsgHandler.getUserId());
							if (res != null && !res.success && mRunning) {
								if (mWlRecord != null) {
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
						}
					}).start();
				}
				break;
			// The invest popup loads data for the room's activity id; opening it hides the bottom
			// controls and closing it restores them.
			case R.id.invest:
				if(investPopwindow == null){
					investPopwindow = new InvestPopwindow(mVRoot,ActivityRecordRoom.this);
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
			case R.id.mic_join:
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
			case R.id.gift2:
			// Both gift buttons open the same popup, built once for the current room bean.
			case R.id.gift:
				if (giftPopWindow == null) {
					giftPopWindow = new GiftPopWindowForVolley(mVRoot, ActivityRecordRoom.this,mRoomBean);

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
			case R.id.msg:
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
			case R.id.zan:
				if (0 == mRoomMsgHandler.getUserId()) {
					SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
					return;
				}
				zan();
				break;
			// Close button of the live-over panel, which gets this listener from liveOver().
			case R.id.close_over:
				exit();
				finish();
				break;

			case R.id.ticket_count_parent:
				mContributionListCtrl.show();
				micListShowOtherGone(true);
				break;
			case R.id.mic_invite_accept:
				mVInviteParent.setVisibility(View.GONE);
				micAgree(true);
				break;
			case R.id.mic_invite_refuse:
				mVInviteParent.setVisibility(View.GONE);
				micAgree(false);
				break;
			case R.id.share:
				share();
                break;
            // Toggles only the anchor's player by room id, not the current full-screen player, and
            // swaps the button icon.
            case R.id.player_ctrl_bottom_playpause:
				VideoPlayerRecordRoom player = mPlayers.get(mRoomBean.id +"");
				if (player != null) {
					if (player.isPause()) {
						player.resume();
						mVImgPlayPause.setImageResource(R.drawable.ic_hengping_bofang_kaishi);
					} else {
						mVImgPlayPause.setImageResource(R.drawable.ic_hengping_bofang_zanting);
						player.pause();
					}
				}
				break;
			}
		}
	};

	/**
	 * Builds the share link from the "vodshare" init parameter plus anchor id and utc, e.g. id 7
	 * and utc 1000 append "?anchorid=7&utc=1000". Nothing is shared when the anchor name is empty;
	 * the text is the room name, or the anchor name plus a hint when the room has no name.
	 */
	private void share(){
		if(mRoomBean != null){
			String url = InitParam.getInstance().loadInitParamsValue("vodshare");
			url += "?anchorid=" + mRoomBean.id + "&utc=" + mRoomBean.utc;
			String shareimg = mRoomBean.image;
			String sharetitle = mRoomBean.anchorName;
			String sharecontent = "";
			if(!TextUtils.isEmpty(sharetitle)){
				if(TextUtils.isEmpty(mRoomBean.roomName)){
					String hint = mContext.getString(R.string.st_hmm_text4156);
					sharecontent = sharetitle + hint;
				}else{
					sharecontent = mRoomBean.roomName;
				}
				ShareLogic shareLogic = new ShareLogic(mContext, sharetitle, sharecontent, shareimg, url);
				shareLogic.startShare();
			}
		}
	}

	/**
	 * Chat list adapter using a view holder. A chat row colours "nickname: " with the first colour
	 * and the content with the second, e.g. "Ann: hi" gets spans [0,5) and [5,7); a guest-arrival
	 * row is one span in the first colour.
	 */
	private BaseAdapter	mAdapterChat	= new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.liveroom_msg_listitem, null);
				itemHolder = new ItemHolder();
				itemHolder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// Guards against a position beyond the list, leaving the recycled row unchanged.
			if (position < mListPublic.size()) {

				SendObj sobj = mListPublic.get(position);

				if (sobj instanceof MsgBeanChat) {
					MsgBeanChat bean = (MsgBeanChat) sobj;
					itemHolder.content.setBackgroundResource(bean.bgResId);
					String text1 = parseNull(bean.nickname + ": ");
					String text2 = parseNull(bean.content);
					SpannableStringBuilder builder = new SpannableStringBuilder(text1 + text2);

					builder.setSpan(new ForegroundColorSpan(getResources().getColor(bean.textcolorResId1)), 0, text1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(bean.textcolorResId2)), text1.length(), text1.length() + text2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					itemHolder.content.setText(builder);
				} else if (sobj instanceof MsgBeanGuestCome) {
					MsgBeanGuestCome bean = (MsgBeanGuestCome) sobj;
					itemHolder.content.setBackgroundResource(bean.bgResId);
					String text1 = parseNull(bean.nickname + "  ") + getString(R.string.liveroom_coming);
					SpannableStringBuilder builder = new SpannableStringBuilder(text1);
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(bean.textcolorResId1)), 0, text1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					itemHolder.content.setText(builder);
				}
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mListPublic.get(position);
		}

		@Override
		public int getCount() {
			return mListPublic.size();
		}
	};

	private class ItemHolder {
		private TextView	content;
	}

	/**
	 * Runs on the Timer thread once per second and fades the chat list after more than 5 s without
	 * interaction, while fading is allowed.
	 */
	private TimerTask	mTimerTaskAlphaDown	= new TimerTask() {
		@Override
		public void run() {
			if (mAlphaNeedDown) {
				if (System.currentTimeMillis() - mUtcMsLastAlphaUp > 5000) {
					alphaDown();
				}
			}
		}
	};

	private MsgTouchListener mMsgTouchListener = new MsgTouchListener() {
		@Override
		public void touch() {
			refreshAlpha();
		}
	};

	/**
	 * Private messages typed locally are fed through the same path as incoming private messages.
	 */
	private MsgInputListener			mMsgInputListener	= new MsgInputListener() {
		@Override
		public void privateMsg(MsgBeanChat bean) {
			if (bean != null) {
				List<MsgBeanChat> msgs = new ArrayList<>();
				msgs.add(bean);
				mMsgCallback.msgPrivate(msgs);
			}
		}
	};

	/**
	 * Posted for 30 s when an invitation arrives; if the user has not answered by then, the
	 * invitation is declined.
	 */
	private Runnable					mRunnableRefuse		= new Runnable() {
		@Override
		public void run() {
			micAgree(false);
		}
	};

	private Random						mRandom				= new Random();

	private MsgCallback mMsgCallback = new MsgCallback() {

		@Override
		public void msgUpgrade(List<MsgBeanUpgrade> msgs) {
		}

		// Updates counts, then, unless RoomMsgHandler reports this user's own zan in progress,
		// schedules one icon per incoming zan, staggered with random jitter. For more = 3 the
		// delays fall in 0-299, 400-699 and 800-1099 ms.
		@Override
		public void msgZan(int more) {
			showOnLineCount();
			checkAchor();
			if (!mRoomMsgHandler.isZaning() && more > 0) {
				if (mTimerZan == null) {
					mTimerZan = new Timer();
				}
				if (more < 5) {
					for (int i = 0; i < more; i++) {
						mTimerZan.schedule(new ZanTimerTask(1), i * 400 + mRandom.nextInt(300));
					}
				} else if (more < 10) {
					for (int i = 0; i < more; i++) {
						mTimerZan.schedule(new ZanTimerTask(1), i * 300 + mRandom.nextInt(200));
					}
				} else {
					// 点赞较多时按比例减少动画数量，最多 14 个
					int size = ((more > 30 ? 30 : more) - 10) / 5 + 10;
					// For more = 20 this gives (20 - 10) / 5 + 10 = 12 icons, and any more of 30
					// or above gives (30 - 10) / 5 + 10 = 14, spaced 200 ms apart plus up to 159
					// ms jitter.
					for (int i = 0; i < size; i++) {
						mTimerZan.schedule(new ZanTimerTask(1), i * 200 + mRandom.nextInt(160));
					}
				}
			}
		}

		@Override
		public void msgPublic(List<MsgBeanChat> msgs,int onlineCount) {
			if (msgs != null) {
				setColorsChatPublic(msgs);
				mListPublic.addAll(msgs);
				msgRefresh();
			}
			onlineCountChange(onlineCount);
		}

		@Override
		public void msgPrivate(List<MsgBeanChat> msgs) {
			// Messages sent by the anchor to this user get a fixed label from resources instead of
			// the sender's nickname.
			if (msgs != null) {
				for (MsgBeanChat bean : msgs) {
					if (bean.receiverId == mRoomMsgHandler.getUserId() && bean.userId == mRoomBean.id) {
						bean.nickname = getResources().getString(R.string.liveroom_anchor_speak_2_me);
					}
				}
				setColorsChatPrivate(msgs);
				mListPublic.addAll(msgs);
				msgRefresh();
			}
		}

		@Override
		public void msgMicStatus(boolean open) {
			if (mMicListCtrl != null) {
				mMicListCtrl.checkMic();
			}
		}

		@Override
		public void msgMicRefuse(MsgBeanMic msg) {

		}

		@Override
		public void msgMicList(List<UserInfo> mics) {
			if (mics != null) {
				refreshMics();
			}
		}

		// Acts only on an invitation from this room's anchor to this user while the user has no
		// player yet: closes popups, shows the prompt with the anchor name highlighted, hides the
		// top info and close buttons, and arms the 30 s auto-refuse.
		@Override
		public void msgMicInvite(MsgBeanMic msg) {
			if (msg != null && msg.beinvitorId == mRoomMsgHandler.getUserId() && msg.invitorId == mRoomMsgHandler.getRoomBean().id) {
				if (!mPlayers.containsKey(mRoomMsgHandler.getUserId()+"")) {
					dismisAllPop();
					String text1 = getString(R.string.liveroom_mic_invite_msg1);
					String name = parseNull(msg.invitorNickname);
					String text2 = getString(R.string.liveroom_mic_invite_msg2);
					SpannableStringBuilder builder = new SpannableStringBuilder(text1 + name + text2);
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mic_invite_focus)), text1.length(), (text1 + name).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					mVInvitePrompt.setText(builder);
					mVTopInfo.setVisibility(View.GONE);
					mVClose.setVisibility(View.GONE);
					mVCloseMicing.setVisibility(View.GONE);
					mVInviteParent.setVisibility(View.VISIBLE);
					SWToast.getToast().getHandler().postDelayed(mRunnableRefuse, 30 * 1000);
				}
			}
		}

		@Override
		public void msgMicFail(MsgBeanMic msg) {
		}

		// Treats msgs as the full set of current mic streams and reconciles mPlayers against it:
		// removes players missing from it, puts the anchor back full screen if needed, recreates
		// the anchor player if none remain, adds players for new streams, then fixes clickability
		// and z-order. It does nothing while the live-over panel shows.
		@Override
		public void msgMicChange(final List<MsgBeanMic> msgs) {
			if (msgs != null && msgs.size() > 0) {
				if (mLiveOverCtrl != null && mLiveOverCtrl.isShowing()) {
					return;
				}
				synchronized (mPlayers) {

					if (!mSelfAdd) {
						for (MsgBeanMic bb : msgs) {
							if (bb.beinvitorId == mRoomMsgHandler.getUserId()) {
								mSelfAdd = true;
								break;
							}
						}
					}

					// Removal pass: a player stays when its tag is in the list or it is the
					// anchor's; this user's own player is removed only after the list has named
					// the user once (mSelfAdd), and every other unlisted player is removed.
					Set<String> sets = mPlayers.keySet();
					if (sets != null && sets.size() > 0) {
						boolean has = false;
						List<String> tagRemove = new ArrayList<String>();
						Iterator<String> iterators =  sets.iterator();
						while (iterators.hasNext()) {
							String key = iterators.next();
							VideoPlayerRecordRoom player = mPlayers.get(key);
							has = false;
							for (MsgBeanMic bean : msgs) {
								if ((bean.beinvitorId+"").equals(player.getTag())) {
									has = true;
									break;
								}
							}
							if (has) {
								continue;
							}

							if ((mRoomMsgHandler.getRoomBean().id+"").equals(key)) {
								continue;
							}
							if ((mRoomMsgHandler.getUserId()+"").equals(key)) {
								if (mSelfAdd) {
									mSelfAdd = false;
									tagRemove.add(player.getTag());
								} else {
									continue;
								}
							} else {
								tagRemove.add(player.getTag());
							}
						}
						destroyPlayers(tagRemove);
					}

					sets = mPlayers.keySet();
					if (sets != null) {
						// If the full-screen player was removed while the anchor's still exists,
						// the anchor becomes full screen again.
						if (!sets.contains(mTagCur) && sets.contains(mRoomMsgHandler.getRoomBean().id + "")) {

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
							mPlayers.get(mRoomMsgHandler.getRoomBean().id + "").mVRoot.setLayoutParams(params);
							mTagCur = mRoomMsgHandler.getRoomBean().id + "";
							mPlayers.get(mTagCur).enterFullScreen();
						}
						//只剩两个时，小窗回到最下方的位置
						if (sets.size() == 2) {
							// With two players the small window returns to the lower slot, e.g.
							// from 738 to 150 px.
							Iterator<String> iterators =  sets.iterator();
							while (iterators.hasNext()) {
								String key =  iterators.next();
								if (!mTagCur.equals(mPlayers.get(key).getTag())) {
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mPlayers.get(key).mVRoot.getLayoutParams();
									params.bottomMargin = mPlayerVerticalMargin;
									mPlayers.get(key).mVRoot.setLayoutParams(params);
								}
							}
						}

					}
					// With no players left, the anchor's player is rebuilt from the list entry
					// whose beinvitorId equals the room id and played from that entry's URL.
					if (mPlayers.size() == 0) {
						for (MsgBeanMic bean : msgs) {
							if (bean.beinvitorId == mRoomMsgHandler.getRoomBean().id) {
								VideoPlayerRecordRoom player = new VideoPlayerRecordRoom(ActivityRecordRoom.this, mPlayerListener, true, mPlayerSmallWidth, mPlayerSmallHeight);
								mTagCur = mRoomBean.id + "";
								player.setTag(mRoomBean.id + "");
								player.setTagObj(mRoomBean);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.MATCH_PARENT);
								params.addRule(RelativeLayout.CENTER_IN_PARENT);
								addViewPlayer(player.mVRoot, params);
								player.mVRoot.setClickable(false);
								player.mVRoot.setOnClickListener(mOnClickListenerPlayer2);

								player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
								player.mVFullScreen.setVisibility(View.GONE);

								player.mVtxt.setText(mRoomMsgHandler.getRoomBean().anchorName);
								player.mVtxt.setVisibility(View.GONE);
								player.mVtxt.setText("主播");
								mPlayers.put(mRoomBean.id + "", player);
								player.startPlay(bean.url);

								dismisAllPop();
								break;
							}
						}
					}


					// Adding pass: skips streams that already have a player, stops once three
					// players exist and skips this user, whose preview comes from micAgree; a new
					// small window takes the upper slot when it is the third player.
					for (MsgBeanMic bean : msgs) {
						boolean has = false;
						sets = mPlayers.keySet();
						if (sets != null && sets.size() > 0) {
							Iterator<String> iterators =  sets.iterator();
							while (iterators.hasNext()) {
								String key = iterators.next();
								if ((bean.beinvitorId+"").equals(mPlayers.get(key).getTag())) {
									has = true;
									break;
								}
							}
						}
						if (has) {
							continue;
						}

						if (!canAddPlayer()) {
							break;
						}

						if (bean.beinvitorId == mRoomMsgHandler.getUserId()) {
							continue;
						}
						dismisAllPop();

						VideoPlayerRecordRoom player = new VideoPlayerRecordRoom(ActivityRecordRoom.this, mPlayerListener, false, mPlayerSmallWidth, mPlayerSmallHeight);
						player.mVtxt.setText(bean.beinvitorNickname);
						player.mVtxt.setVisibility(View.VISIBLE);
						player.setTag(bean.beinvitorId + "");
						player.setTagObj(bean);
						mPlayers.put(bean.beinvitorId + "", player);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								mPlayerSmallWidth,
								mPlayerSmallHeight);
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
						player.startPlay(bean.url);
						player.mVRoot.bringToFront();
					}

					// Every small window is made clickable and raised above the full-screen one.
					sets = mPlayers.keySet();
					if (sets != null && sets.size() > 0) {
						Iterator<String> iterators =  sets.iterator();
						while (iterators.hasNext()) {
							String tag = iterators.next();
							if (!tag.equals(mTagCur)) {
								mPlayers.get(tag).mVRoot.setClickable(true);
								mPlayers.get(tag).mVRoot.bringToFront();
							}
						}
					}


				}



				// mTagCur must name an existing player here; the full-screen player is made
				// unclickable and loses its name overlay and full-screen button.
				mPlayers.get(mTagCur).mVRoot.setClickable(false);
				mPlayers.get(mTagCur).mVtxt.setVisibility(View.GONE);
				mPlayers.get(mTagCur).mVFullScreen.setVisibility(View.GONE);
				mDivergeView.bringToFront();
			} else {
				// An empty or null list removes every player, the anchor's included.
				List<String> tagRemove = new ArrayList<String>();
				synchronized (mPlayers) {
					Set<String> sets = mPlayers.keySet();
					if (sets != null && sets.size() > 0) {
						Iterator<String> iterators =  sets.iterator();
						while (iterators.hasNext()) {
							String key = iterators.next();
							tagRemove.add(mPlayers.get(key).getTag());
						}
					}
				}
				destroyPlayers(tagRemove);
			}
		}

		@Override
		public void msgMicAccept(MsgBeanMic msg) {
		}

		// Arrivals of this user and of the anchor are not shown in the chat list.
		@Override
		public void msgGuestCome(List<MsgBeanGuestCome> msgs) {
			if (msgs != null) {
				List<MsgBeanGuestCome> ll = new ArrayList<MsgBeanGuestCome>();
				for (MsgBeanGuestCome bean : msgs) {
					if (bean.userId == mRoomMsgHandler.getUserId() || bean.userId == mRoomMsgHandler.getRoomBean().id) {

					} else {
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

		// Each gift that converts into a show item is queued for animation and its value is added
		// to the ticket counter.
		@Override
		public void msgGift(List<MsgBeanGift> msgs,int onlineCount) {
			onlineCountChange(onlineCount);
			if (msgs != null && msgs.size() > 0) {
				for(MsgBeanGift msgGiftBean: msgs){
					PushShowBean giftBean = ShowDataUtils.convertMsgGiftBean(msgGiftBean);
					if(giftBean != null){
						mListPushShow.add(giftBean);
						int giftValue = msgGiftBean.giftValue;
						setGiftValueTotal(giftValue);
						checkPushShowBean();
					}

				}

			}
		}


		// The counter text must be a plain integer; an empty text counts as 0, e.g. "120" plus 30
		// becomes "150".
		private void setGiftValueTotal(int giftValue){
			if(mVTxtTicketCount !=null){
				String curCount = mVTxtTicketCount.getText().toString();
				if(TextUtils.isEmpty(curCount)){
					curCount = "0";
				}
				long count = Long.parseLong(curCount);
				long result = count + giftValue;
				mVTxtTicketCount.setText(result+"");
			}
		}

		// On failure, the dialog appears only after more than 10 broken seconds and 60 s since the
		// last prompt: 15 s broken with the last prompt 70 s ago shows it, 8 s broken does not.
		@Override
		public void connect(boolean success, int brokenSecond) {
			if (success) {
				onlineCountChange(mRoomMsgHandler.getRoomBean().onlineCount);
				checkAchor();
			} else {
				if (brokenSecond > NET_BROKEN_PROMPT_MIN && System.currentTimeMillis() - mUtcMsNetBrokenPrompt > NET_BROKEN_PROMPT_UTC) {
					mUtcMsNetBrokenPrompt = System.currentTimeMillis();
					if (mDialogNetBroken == null) {
						mDialogNetBroken = DialogPromptWhite.create(ActivityRecordRoom.this, "",
								getString(R.string.weilive_net_broken),
								new DialogPromptWhite.DialogClickListener() {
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
					// The dialog is built once and not shown twice while open.
					if (!mDialogNetBroken.isShowing()) {
						mDialogNetBroken.show();
					}
				}
			}
		}

		// On a successful entry the online list is built once and the counts and follow button
		// refreshed.
		@Override
		public void enterRoom(boolean success) {
			if (success) {
				if (mOnLineListCtrl == null) {
					mOnLineListCtrl = new OnLineListCtrl(ActivityRecordRoom.this, mVRoot, (GridView) findViewById(R.id.online_grid), mRoomMsgHandler, mMsgInputListener, false);
				}
				onlineCountChange(mRoomMsgHandler.getRoomBean().onlineCount);
				checkFocus();
			} else {
				SWToast.getToast().toast("进入直播间失败，请检查您的网络", true);
			}
		}

		@Override
		public void msgPushGift(GiftBean giftBean) {

			if(giftBean !=null){
				mListPushShow.add(giftBean);
				checkPushShowBean();
			}

		}

		@Override
		public void msgPushInvest(InvestBean investBean) {

			if(investBean !=null){
				mListPushShow.add(investBean);
				checkPushShowBean();
			}


		}

		// Film pushes are queued like gifts and add a fixed 30 to the ticket counter.
		@Override
		public void msgPushFilm(FilmBean filmBean) {
			if(filmBean !=null){
				mListPushShow.add(filmBean);
				checkPushShowBean();
				setGiftValueTotal(30);
			}
		}

		@Override
		public void msgDanmu(List<MsgBeanChat> msgs,int onlineCount) {
		}

		// Insufficient balance opens the recharge prompt; any other failure shows a toast.
		@Override
		public void msgDanmuFail(boolean balanceNotEnough) {
			if(balanceNotEnough){
				showBalancePopWindow();
			}else{
				SWToast.getToast().toast("发送弹幕失败！", true);
			}



		}

		@Override
		public void msgSendSuccess(MsgBeanChat msg) {

		}

		@Override
		public void msgShutUp(MsgBeanShutUp msg) {
		}
	};

	/**
	 * When either gift slot finishes, the next queued item is started.
	 */
	private GiftAnim.AnimFinishListener 	mAnimFinishListener 	= new GiftAnim.AnimFinishListener() {
		@Override
		public void animFinish(GiftAnim giftAnim) {
			checkPushShowBean();
		}
	};

	/**
	 * Gesture mapping: a single tap sends a zan, other touches restore the chat list, and a
	 * horizontal swipe finished within 2 s shows the controls when deltaX > 40 and hides them when
	 * deltaX < -40.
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
		public void fingerUp() {
			refreshAlpha();
		}

		@Override
		public void move(float rawX, float dx, float rawY, float dy) {
			refreshAlpha();
		}

		@Override
		public void zoom(float scale) {
		}

		@Override
		public void horizontal(float delta) {
		}

		@Override
		public void verticalLeft(float delta) {
		}

		@Override
		public void verticalRight(float delta) {
		}

		@Override
		public void fingerUpVerticalLeft(long utcMsDown, float deltaY) {
		}

		@Override
		public void fingerUpVerticalRight(long utcMsDown, float deltaY) {
		}

		@Override
		public void fingerUpHorizontal(long utcMsDown, float deltaX) {
			Log.i("aniani", "fingerUpHorizontal, " + (System.currentTimeMillis() - utcMsDown) + ", " + deltaX);
			if ((System.currentTimeMillis() - utcMsDown) < 2000) {
				if (deltaX > 40) {
					showCtrl();
				} else if (deltaX < -40) {
					goneCtrl();
				}
			}
		}
	};

	/**
	 * showCtrl sets the panel to INVISIBLE before starting this animation; the start callback
	 * makes it visible and the end callback keeps it visible and restores the chat list.
	 */
	private Animation.AnimationListener			mAnimationListenerCtrlShow	= new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation arg0) {
			mVRootCtrl.setVisibility(View.VISIBLE);
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
		@Override
		public void onAnimationEnd(Animation arg0) {
			mVRootCtrl.clearAnimation();
			mVRootCtrl.setVisibility(View.VISIBLE);
			refreshAlpha();
		}
	};
	private Animation.AnimationListener			mAnimationListenerCtrlGone	= new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation arg0) {
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
		@Override
		public void onAnimationEnd(Animation arg0) {
			mVRootCtrl.clearAnimation();
			mVRootCtrl.setVisibility(View.GONE);
		}
	};

	/**
	 * Taps more than 220 ms apart launch one random icon; faster taps launch heads[0] icons in one
	 * call. The tap time is recorded, the animation started, and the zan is reported to
	 * RoomMsgHandler before the counts are redrawn.
	 */
	private void zan() {
		checkZanInit();
		if (System.currentTimeMillis() - mUtcMsZan > 220) {
			mDivergeView.setDiverges(mRandomZan.nextInt(mListZanZmp.size()));
		} else {
			int[] heads = {1,2,1,1,1};
			// 连续点击时只取 heads[0] 个图标
			Object[] objs = new Object[heads[0]];
			for (int i = 0; i < heads[0]; i++) {
				objs[i] = mRandomZan.nextInt(mListZanZmp.size());
			}
			mDivergeView.setDiverges(objs);
		}
		mUtcMsZan = System.currentTimeMillis();
		mDivergeView.start();
		mRoomMsgHandler.zan();
		showOnLineCount();
	}

	/**
	 * Only acts when the panel is GONE, so repeated swipes do not restart the animation.
	 */
	private void showCtrl() {
		Log.i("aniani", "showCtrl, " + (mVRootCtrl.getVisibility() == View.GONE));
		if (mVRootCtrl.getVisibility() == View.GONE) {
			mVRootCtrl.setVisibility(View.INVISIBLE);
			mVRootCtrl.startAnimation(mAnimationCtrlShow);
		}
	}

	/**
	 * Only acts when the panel is VISIBLE; the end listener then sets it to GONE.
	 */
	private void goneCtrl() {
		Log.i("aniani", "goneCtrl, " + (mVRootCtrl.getVisibility() == View.VISIBLE));
		if (mVRootCtrl.getVisibility() == View.VISIBLE) {
			mVRootCtrl.startAnimation(mAnimationCtrlGone);
		}
	}

    /**
     * Scheduled by msgZan on mTimerZan and run on that timer's thread; each run launches one
     * random icon while the activity is running.
     */
    private class ZanTimerTask extends TimerTask {

        private int number = 1;

        public ZanTimerTask(int number) {
            super();
            if (number > 1) {
                this.number = number;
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

	/**
	 * The diverge object is an Integer index into mListZanZmp; when the list has not been loaded,
	 * the first zan icon is returned instead.
	 */
	private class Provider implements DivergeView.DivergeViewProvider {

		@Override
		public Bitmap getBitmap(Object object) {
			if (mListZanZmp != null){
				return mListZanZmp.get((Integer) object);
			}else return ((BitmapDrawable)ResourcesCompat.getDrawable(getResources(),R.drawable.ic_hengping_dianzan1,null)).getBitmap();
		}

	}
	/**
	 * Builds a new RefreshDataView for this room and utc with this activity as listener;
	 * setTotalSells receives its result.
	 */
	private void refreshTotalSells(){
		refreshDataView = new RefreshDataView(mContext,mRoomBean.id,mRoomBean.utc,this);
	}
	private RefreshDataView refreshDataView;

	/**
	 * EventBus delivers this on the main thread; the movie tag refreshes the total-sells view and
	 * the balance tag refreshes the gift popup's balance.
	 */
	public void onEventMainThread(EventAction actiontag) {

        if("e_message_refresh_movie".equalsIgnoreCase(actiontag.getMessageTag())){
			if(refreshDataView!=null){
				refreshDataView.refresh();
			}
        }

		if("e_message_refresh_balance_star".equalsIgnoreCase(actiontag.getMessageTag())){
			if(giftPopWindow != null) {
				giftPopWindow.refreshUserBalance("");
			}
		}
	}

	/**
	 * Empty totals are ignored so the counter keeps its previous value.
	 */
	@Override
	public void setTotalSells(String totalSells) {
		if(TextUtils.isEmpty(totalSells)){
			return;
		}

		if(mVTxtTicketCount !=null){
			mVTxtTicketCount.setText(totalSells);
		}

	}

	/**
	 * Stores the flag as well as the visibility, because the restore methods read isShowInvest
	 * later.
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


	/**
	 * Sends the room id and utc to the record-count request; both success and error are ignored.
	 */
	private void recordCount(){
		ShowDataUtilsVolley.recordCount(mRoomBean.id,mRoomBean.utc, mContext, new VolleyRequest.IVolleyResListener<BaseResultSZ>() {
			@Override
			public void onSuccess(BaseResultSZ data) {
			}

			@Override
			public void onError() {
			}
		});
	}
}
