/*
 * Runs the broadcaster's side of a vertical live room. It takes a RoomBean from the intent, shows
 * the user's own camera full screen through a WlRecordBeauty pusher, and reacts to room events
 * that the shared RoomMsgHandler delivers to mMsgCallback. Start-up is a chain: onCreate enters
 * the room, a successful enterRoom callback fetches a push URL in tryStart, and the pusher's
 * uploadStart callback marks the live as started and starts the elapsed-time counter. mPlayers
 * maps user-id strings to video windows, with mTagCur naming the full-screen one, and msgMicChange
 * adds or removes mic-link windows under the mPlayers lock. Chat, guest, gift and push messages go
 * into mListPublic for mAdapterChat, pushes also queue for two gift animation slots, and mRunning,
 * cleared once by exit, stops late background work.
 */
package com.base.live.vertical;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.base.live.data.ResLiveStart;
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
import com.telnozo.starfactory.show.ui.RefreshDataView;
import com.telnozo.starfactory.umeng.ShareLogic;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import lib.homhomlib.view2.DivergeView;

import net.dortatra.sz.encoder.VideoListener;
import net.dortatra.sz.encoder.WlRecordBeauty;
import net.dortatra.sz.player.SWMediaPlayerListener;

/**
 * 
 * 竖屏-直播录制
 * 
 */
public class ActivityLiveRecord extends ActivityBase implements
		RefreshDataView.OnRefreshDataListener {
	private static final String TAG = "ActivityLiveRecord";

	public static final int PLAY_DELAY = 1000;

	/** 直播间的信息 */
	public static final String ROOMBEAN = "roombean";

	/** 时间最大值 ， 30天 */
	private static final long TIME_RECORD_MAX = 1000L * 60 * 60 * 24 * 30;

	/**
	 * Capture width, height and bitrate, passed only to the WlRecordBeauty constructor in
	 * onCreate.
	 */
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 480;
	private static final int VIDEO_BITRATE = 700000;
	private static final int NET_BROKEN_PROMPT_MIN = 10; // 网络断开多少秒后才显示断网提示
	/**
	 * Minimum gap of 60 000 ms between two net-broken dialogs; connect compares it with the time
	 * stored in mUtcMsNetBrokenPrompt.
	 */
	private static final long NET_BROKEN_PROMPT_UTC = 1000 * 60;

	/** 最多显示直播室消息的条数，超过这个就移除最先的消息 */
	private static final int MSG_MAX_COUNT = 400;

	/** key为主播或者连麦的id, value为对应的播放器VideoPlayer */
	private Map<String, VideoPlayerLiveRoom> mPlayers = new HashMap<String, VideoPlayerLiveRoom>();

	/**
	 * Cleared only inside exit. Worker threads, timer tasks, countdown ticks and delayed runnables
	 * test it before touching views or the network, so results that arrive after closing are
	 * dropped.
	 */
	private boolean mRunning = true;

	private View mVRoot = null;
	private ImageView mVImgHead = null;
	private TextView mVTxtNickName = null;
	private TextView mVTxtCounts = null; // 显示在线人数
	private TextView mVTxtTicketCount;// 显示本场累计点亮数
	private View mVTicketCountParent;
	private MsgListView mVLstChat = null; // 显示聊天文字
	private RelativeLayout mVRelToAdd = null; // 播放器添加到什么地方
	private View mVRootCtrl = null;

	/** 左右两侧按钮 */
	private View mVClose = null;// 关闭
	private View mVParentShare = null;
	private View mVParent1 = null;
	private View mVMore = null;
	private View mVCamera = null;// 摄像头
	private View mVMsg = null;// 消息
	private View mVShare = null;// 分享
	private View mVShowCtrl;// 显示直播间的控制按钮
	private View mVMicJoin;// 连麦控制按钮

	/** 上麦信息 */
	private View mVTopInfo = null;
	private View mVInviteParent = null;
	private View mVInviteAgree = null;// 同意上麦
	private View mVInviteRefuse = null;// 拒绝上麦
	private TextView mVInvitePrompt = null;

	/** 直播时间和系统时间以及时间红点 */
	private View mVTimeParent = null;
	private View mVTimeDot = null;
	private TextView mVTxtTimeCount = null;
	private TextView mVTxtTimeSystem = null;

	/** 点击头像后的用户信息 */
	private UserCtrl mUserCtrl = null;
	
	/***贡献总榜*/
	private ContributionListCtrl mContributionListCtrl=null;

	/**
	 * Formats the wall-clock time shown beside the live timer; it is refreshed on every countdown
	 * tick.
	 */
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
			"HH:mm:ss");
	/**
	 * Stays null until the server confirms the live start in uploadStart; exit cancels it and
	 * nulls it.
	 */
	private MyCountDownTimer mCountDownTimer = null;
	private Animation mAnimationTimeDot = null;// 时间红点闪烁的动画

	/** 弹幕 */
	private DanMu mDanMu = null;

	private RoomBean mRoomBean = null;

	private RoomMsgHandler mRoomMsgHandler = null;

	private List<SendObj> mListPublic = new ArrayList<SendObj>();// 公屏列表消息
	private MicSearchCtrl mMicSearchCtrl = null;
	private OnLineListCtrl mOnLineListCtrl = null;
	/** 推流录制 */
	private WlRecordBeauty mWlRecordBeauty = null;

	/**
	 * Time in ms of the last net-broken dialog; starting at 0 lets the first qualifying disconnect
	 * show the dialog at once.
	 */
	private long mUtcMsNetBrokenPrompt = 0;// 网络断开提示的
	private DialogPromptWhite mDialogNetBroken = null;// 网络断开提示框

	private DialogPromptWhite mDialogClose = null;
	private DialogPromptWhite mDialogBalance = null;// 余额不足提示框
	private DialogPromptWhite mDialogStartError = null;// 开始发送直播的时候，推送地址 请求失败

	/**
	 * Slide-in and slide-out animations for the side control panel, loaded in onCreate; their
	 * listeners set the panel's final visibility.
	 */
	private Animation mAnimationCtrlShow = null;
	private Animation mAnimationCtrlGone = null;

	/*** 渐变定时器*/
	private Timer mTimerAlpha = null;
	private AlphaAnimation mAnimationDown = null;
	/**
	 * Last time the chat list was brought back to full opacity; the alpha timer fades the list
	 * once more than 5 s have passed since then.
	 */
	private long mUtcMsLastAlphaUp = System.currentTimeMillis();
	/**
	 * When true the alpha timer may start a fade; alphaDown clears it so a fade starts only once
	 * per idle period.
	 */
	private boolean mAlphaNeedDown = true;
	/**
	 * True while the chat list is faded or fading, telling refreshAlpha that opacity must be
	 * restored; it starts true so the first touch also resets opacity.
	 */
	private boolean mAlphaDowning = true;

	/**
	 * Two gift animation slots, so two pushes can play at the same time; checkPushShowBean feeds
	 * whichever slot is idle.
	 */
	private GiftAnim mGiftAnim1 = null;
	private GiftAnim mGiftAnim2 = null;
	/**
	 * Pending pushes waiting for a free animation slot, taken from index 0 so they play in arrival
	 * order.
	 */
	private List<PushShowBean> mListPushShow = new ArrayList<PushShowBean>();

	/**
	 * When true, an empty or null mic list in msgMicChange destroys every window and leaves the
	 * room.
	 */
	private boolean mSelfAdd = true;

	/**
	 * Window sizes and margins in pixels, computed once in onCreate from the display density and
	 * the shorter screen side.
	 */
	private int mPlayerSmallHeight = 0;
	private int mPlayerSmallWidth = 0;
	private int mPlayerVerticalMargin = 0;
	private int mPlayerHorizontalMargin = 0;
	private int mPlayerSpacing = 0;// 两个小播放窗口的间距

	/*** 当前全屏播放器的tag，根据tag拿取对象*/
	private String mTagCur = "";

	private MsgInput mMsgInput = null;
	private CameraCtrl mCameraCtrl = null;

	/** 以下为点赞动画用到的 */
	private DivergeView mDivergeView = null;// 点赞动画的控件
	/**
	 * Random source, bitmaps and timer for the floating like effect; the bitmaps are loaded lazily
	 * by checkZanInit.
	 */
	private Random mRandomZan = null;
	private List<Bitmap> mListZanZmp;
	private Timer mTimerZan = null;

	/**
	 * Progress dialog shown while close waits for the live-stop request; built on first use.
	 */
	private DialogProgress mLoadingClosing = null;

	/** 播放器回调 */
	private SWMediaPlayerListener mPlayerListener = new SWMediaPlayerListener() {
		@Override
		public void onVideoSizeChanged(int width, int height, Object obj) {
		}

		@Override
		public void onStarted(Object obj) {
		}

		@Override
		public void onStopped(Object obj) {
		}

		@Override
		public void onStartFailed(int errorCode, Object obj1) {
			// The player passes itself as obj1. Its tag object was set where the window was
			// created: the RoomBean for the user's own window, a MsgBeanMic for each mic-link
			// window.
			VideoPlayerLiveRoom vp = (VideoPlayerLiveRoom) obj1;
			if (vp != null) {
				Object tagObj = vp.getTagObj();// 在保存的地方添加
				if (tagObj != null) {
					boolean isAnchor = false;
					String name = "";
					if (tagObj instanceof RoomBean) {
						RoomBean obj = (RoomBean) tagObj;
						// Comparing with the room id picks between the anchor failure message and
						// one naming the mic-link user.
						isAnchor = obj.id == mRoomBean.id;
						name = obj.anchorName;
					} else if (tagObj instanceof MsgBeanMic) {
						MsgBeanMic obj = (MsgBeanMic) tagObj;
						isAnchor = obj.beinvitorId == mRoomBean.id;
						name = obj.beinvitorNickname;
					}
					if (isAnchor) {
						SWToast.getToast().toast(
								"播放主播视频失败，请检查您的网络", true);
					} else {
						SWToast.getToast().toast(
								"播放“" + name + "”的视频失败，请检查您的网络",
								true);
					}
				}
			}
		}
	};

	/** 点击视频播放（切换全屏和连麦中的播放器位置） */
	private View.OnClickListener mOnClickListenerPlayer = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Swaps the tapped small window with the full-screen one. It locks mPlayers like
			// msgMicChange so the map does not change during the swap; tapping the window that is
			// already full screen only restores chat opacity.
			synchronized (mPlayers) {
				if (mTagCur.equals(v.getTag())) {
					refreshAlpha();
				} else {
					RelativeLayout.LayoutParams pvClick = (RelativeLayout.LayoutParams) v
							.getLayoutParams();
					// A bottom margin above 1.5 times mPlayerVerticalMargin marks the upper of the
					// two stacked small windows; the branch only logs. With density 2 the margin
					// is 100 px, so the threshold is 150.
					if (pvClick.bottomMargin > mPlayerVerticalMargin * 3 / 2) {// 点击top
						Log.i(TAG, "player switch, click top");
					} else {// 点击bottom
						Log.i(TAG, "player switch, click bottom");
					}
					VideoPlayerLiveRoom pClick = mPlayers.get(v.getTag());
					VideoPlayerLiveRoom pCur = mPlayers.get(mTagCur);
					VideoPlayerLiveRoom pOther = null;
					RelativeLayout.LayoutParams pvCur = (RelativeLayout.LayoutParams) pCur.mVRoot
							.getLayoutParams();
					RelativeLayout.LayoutParams pvSmall = (RelativeLayout.LayoutParams) pClick.mVRoot
							.getLayoutParams();
					// Finds the third window, if there is one, so it can be raised above the other
					// views after the swap.
					Set<String> keys = mPlayers.keySet();
					if ((keys != null) && (keys.size() > 0)) {
						for (String key : keys) {
							if (!mTagCur.equals(key)
									&& !v.getTag().equals(key)) {
								pOther = mPlayers.get(key);
								break;
							}
						}
					}

					// 创建要放到全屏播放器的 layout，跟当前全屏播放器的位置一样
					RelativeLayout.LayoutParams pvClickFull = new RelativeLayout.LayoutParams(
							pvCur.width, pvCur.height);
					// The tapped window takes the size and margins of the current full-screen
					// params and is centered.
					pvClickFull.bottomMargin = pvCur.bottomMargin;
					pvClickFull.rightMargin = pvCur.rightMargin;
					pvClickFull.addRule(RelativeLayout.CENTER_IN_PARENT);

					// 创建要放到 小播放器的layout
					RelativeLayout.LayoutParams pvCurFull = new RelativeLayout.LayoutParams(
							pvSmall.width, pvSmall.height);
					// The demoted window moves into the slot the tapped one left. With a 1080 px
					// wide screen at density 2 the small size is 432 by 576, the spacing 8 and the
					// base margin 100, so an upper-slot margin of 684 exceeds 584 and the new
					// margin becomes 100 + 576 + 8 = 684.
					pvCurFull.bottomMargin = mPlayerVerticalMargin;
					if (pvSmall.bottomMargin > mPlayerSmallHeight
							+ mPlayerSpacing) {
						pvCurFull.bottomMargin += mPlayerSmallHeight
								+ mPlayerSpacing;
					}
					pvCurFull.rightMargin = pvSmall.rightMargin;
					pvCurFull.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					pvCurFull.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

					pClick.mVRoot.setLayoutParams(pvClickFull);// 切换到全屏
					pCur.mVRoot.setLayoutParams(pvCurFull);// 切换到小窗口
					pClick.enterFullScreen();
					pCur.exitFullScreen();
					// The raise order is chat list, then the demoted window, then the third
					// window, and finally the like effect view. The small windows end above the
					// chat, which stays above the full-screen video.
					mVLstChat.bringToFront();
					pCur.mVRoot.bringToFront();
					pClick.mVtxt.setVisibility(View.GONE);
					pCur.mVtxt.setVisibility(View.VISIBLE);
					pClick.mVClose.setVisibility(View.GONE);
					// A small window keyed by the room id shows no close button; every other small
					// window shows one.
					if ((mRoomBean.id + "").equals(pCur.getTag())) {
						pCur.mVClose.setVisibility(View.GONE);
					} else {
						pCur.mVClose.setVisibility(View.VISIBLE);
					}
					if (pOther != null) {
						pOther.mVRoot.bringToFront();
					}
					// mTagCur must follow the swap; later swaps, layering and msgMicChange find
					// the full-screen window by this key.
					mTagCur = (String) pClick.getTag();

					mDivergeView.bringToFront();
				}
			}
		}
	};

	private View.OnClickListener mOnClickListenerPlayer2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A tap on a window body opens the user card for that window's user; a tap on the
			// full-screen window does nothing. The tag is parsed as a long user id, and a parse
			// failure is caught and printed.
			synchronized (mPlayers) {
				if (mTagCur.equals(v.getTag())) {
				} else {
					try {
						long uid = Long.parseLong((String) v.getTag());
						RoomBean roomBean = new RoomBean();
						roomBean.id = uid;
						// The card needs only id, header and name, so a minimal RoomBean is built
						// with the header URL derived from the id.
						roomBean.head = Urls.getBCSHeaderUrl(uid + "");
						// 是主播自己就用主播名，否则取播放器上显示的昵称
						if (uid == mRoomMsgHandler.getRoomBean().id) {
							roomBean.anchorName = mRoomMsgHandler.getRoomBean().anchorName;
						} else {
							// For other users the nickname is read back from the label shown on
							// their window.
							VideoPlayerLiveRoom vpLiveRoom = mPlayers.get(v
									.getTag());
							if (vpLiveRoom != null) {
								roomBean.anchorName = vpLiveRoom.mVtxt
										.getText().toString();
							}
						}
						showUserCtrl(roomBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/** Shows the user card, created the first time it is needed. */
	private void showUserCtrl(RoomBean roomBean) {
		if (mUserCtrl == null) {
			mUserCtrl = new UserCtrl(ActivityLiveRecord.this, mVRoot,mRoomMsgHandler,mMsgInputListener,true);
			mUserCtrl.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					checkFocus();
				}
			});
		}
		mUserCtrl.show(roomBean);
	}

	/**
	 * Callbacks from the WlRecordBeauty pusher that drive the live start.
	 */
	private VideoListener mVideoListener = new VideoListener() {
		@Override
		public void videoSize(int width, int height) {
			// Forwards the capture size to the user's own window, which is keyed by the user id
			// string.
			VideoPlayerLiveRoom vp = mPlayers.get(mRoomMsgHandler.getUserId()
					+ "");
			if (vp != null) {
				vp.onVideoSizeChanged(width, height, null);
			}
		}

		@Override
		public void uploadStart() {
			// Runs when the pusher starts uploading. A worker waits one second, then asks the
			// server to mark the live as started. On success the timer row and blinking dot
			// appear, and a 30-day countdown drives the elapsed display; on failure liveStartError
			// is posted to the toast handler's thread.
			if ((mWlRecordBeauty != null) && (mRunning)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// An interrupted sleep is ignored and the start request goes ahead at
							// once.
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						ResLiveStart resLiveStart = LiveRoomUtil.liveStart(
								mRoomBean.id, true);
						if ((resLiveStart != null) && (resLiveStart.success)) {
							SWToast.getToast().toast("开始直播", true);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mVTimeParent.setVisibility(View.VISIBLE);
									mVTimeDot.startAnimation(mAnimationTimeDot);
									mCountDownTimer = new MyCountDownTimer(
											TIME_RECORD_MAX, 100);
									mCountDownTimer.start();
								}
							});
							ShowDataUtils.liveStart(mRoomBean.id + "",
									mRoomBean.anchorName);
						} else {
							SWToast.getToast().toast(
									"开始直播失败，请检查您的网络", true);
							// 显示失败
							SWToast.getToast().getHandler().post(new Runnable() {
								@Override
								public void run() {
									liveStartError();
								}
							});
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
	 * Set false on the first back-key press and true on key up, so holding back does not open the
	 * close dialog again and again.
	 */
	private boolean mKeyUp = true;

	private MsgTouchListener mMsgTouchListener = new MsgTouchListener() {
		@Override
		public void touch() {
			refreshAlpha();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate, start");
		super.onCreate(savedInstanceState, false, false);
		// Registers for EventBus delivery to onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this);

		mRoomBean = (RoomBean) getIntent().getSerializableExtra(ROOMBEAN);
		// Without a RoomBean nothing else is set up; finish runs exit, which checks each field it
		// releases for null.
		if (mRoomBean == null) {
			SWToast.getToast().toast(R.string.liveroom_need_roombean, true);
			finish();
		} else {
			// Converts dp to px with rounding: at density 3, 50 dp gives (int)(150 + 0.5) = 150
			// px.
			mPlayerVerticalMargin = (int) (50 * getResources()
					.getDisplayMetrics().density + 0.5f);
			mPlayerHorizontalMargin = (int) (1 * getResources()
					.getDisplayMetrics().density + 0.5f);
			mPlayerSpacing = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
			// Small windows take two fifths of the shorter screen side with a 3:4 width to height
			// ratio; for 720 px that is 288 by 384.
			mPlayerSmallWidth = Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels) * 2 / 5;
			mPlayerSmallHeight = mPlayerSmallWidth * 4 / 3;
			setContentView(R.layout.liveroom_record_vertical);

			mVRoot = findViewById(R.id.liveroom_root);
			// Keeps the screen on for as long as the live view is shown.
			mVRoot.setKeepScreenOn(true);

			mGiftAnim1 = new GiftAnim(mVRoot.findViewById(R.id.gift_anim_1),
					mAnimFinishListener);
			mGiftAnim2 = new GiftAnim(mVRoot.findViewById(R.id.gift_anim_2),
					mAnimFinishListener);
			// Both gift slots start hidden until a push is shown.
			mGiftAnim1.mVRoot.setVisibility(View.INVISIBLE);
			mGiftAnim2.mVRoot.setVisibility(View.INVISIBLE);

			mVRootCtrl = findViewById(R.id.ctrl_all);
			mVTopInfo = findViewById(R.id.top_info);
			mVClose = findViewById(R.id.close);
			mVParentShare = findViewById(R.id.share_parent);
			mVParent1 = findViewById(R.id.camera_parent);
			mVCamera = findViewById(R.id.camera);
			mVMore = (ImageView) findViewById(R.id.more);
			mVMsg = findViewById(R.id.msg);
			mVShare = findViewById(R.id.share);
			mVShowCtrl = findViewById(R.id.show_ctrl);
			mVMicJoin = findViewById(R.id.mic_join);

			mDivergeView = (DivergeView) findViewById(R.id.zan_effects);
			mVLstChat = (MsgListView) findViewById(R.id.listview_chat);
			mVImgHead = (ImageView) findViewById(R.id.head);
			mVTxtNickName = (TextView) findViewById(R.id.nickname);
			mVTxtCounts = (TextView) findViewById(R.id.counts);
			mVTxtTicketCount = (TextView) findViewById(R.id.ticket_count);
			mVTicketCountParent = findViewById(R.id.ticket_count_parent);

			mVInviteParent = findViewById(R.id.mic_invite_parent);
			mVInviteAgree = findViewById(R.id.mic_invite_accept);
			mVInviteRefuse = findViewById(R.id.mic_invite_refuse);

			mVInvitePrompt = (TextView) findViewById(R.id.mic_invite_prompt);

			mVTxtTimeCount = (TextView) findViewById(R.id.time_count);
			mVTxtTimeSystem = (TextView) findViewById(R.id.time_system);
			mVTimeDot = findViewById(R.id.time_dot);
			mVTimeParent = findViewById(R.id.time_record);

			// Placeholder for the elapsed time until the countdown's first tick.
			mVTxtTimeCount.setText("00.00.00");
			mVTxtTimeSystem.setText(mSimpleDateFormat.format(System
					.currentTimeMillis()));

			// A 500 ms fade-in that reverses forever, so the red dot blinks once per second; it is
			// started only after the live start succeeds.
			mAnimationTimeDot = new AlphaAnimation(0f, 1f);
			mAnimationTimeDot.setDuration(500);
			mAnimationTimeDot.setInterpolator(this,
					android.R.interpolator.accelerate_decelerate);
			mAnimationTimeDot.setRepeatCount(Animation.INFINITE);
			mAnimationTimeDot.setRepeatMode(Animation.REVERSE);

			mVInviteParent.setVisibility(View.GONE);
			mVInviteAgree.setSelected(true);
			mVInviteRefuse.setSelected(false);

			mVRelToAdd = (RelativeLayout) findViewById(R.id.view_to_add);
			mDanMu = new DanMu(
					(LinearLayout) findViewById(R.id.danmu), true);
			mVRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshAlpha();
				}
			});

			mVImgHead.setOnClickListener(mOnClickListener);
			mVCamera.setOnClickListener(mOnClickListener);
			mVMore.setOnClickListener(mOnClickListener);
			mVMsg.setOnClickListener(mOnClickListener);
			mVMicJoin.setOnClickListener(mOnClickListener);
			mVInviteAgree.setOnClickListener(mOnClickListener);
			mVInviteRefuse.setOnClickListener(mOnClickListener);
			mVShare.setOnClickListener(mOnClickListener);
			mVClose.setOnClickListener(mOnClickListener);
			mVShowCtrl.setOnClickListener(mOnClickListener);
			mVTicketCountParent.setOnClickListener(mOnClickListener);

			mVLstChat.setAdapter(mAdapterChat);

			// Fades the chat list to 20% over 1.5 s. The end listener sets the real view alpha and
			// clears the animation, so the faded state persists without the fill and refreshAlpha
			// can reset it with setAlpha.
			mAnimationDown = new AlphaAnimation(1f, .2f);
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
					mVLstChat.setAlpha(.2f);
					mVLstChat.clearAnimation();
				}
			});

			// Falls back to the header URL derived from the room id when the bean has none.
			if (TextUtils.isEmpty(mRoomBean.head)) {
				mRoomBean.head = Urls.getBCSHeaderUrl(mRoomBean.id + "");
			}
			ImageLoader.getInstance().displayImage(mRoomBean.head, mVImgHead,
					MicListCtrl.getListOption());

			// One shared handler instance, also passed to the user card, popups and input box, so
			// they all see the same room state.
			mRoomMsgHandler = RoomMsgHandler.getInstance();


			/***贡献总榜*/
			mContributionListCtrl = new ContributionListCtrl(mVRoot,mRoomMsgHandler);
			// Closing the contribution list brings the side buttons back.
			mContributionListCtrl.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					micListShowOtherGone(false);
				}
			});
			
			// The outcome arrives in mMsgCallback.enterRoom, which starts the mic, push and
			// mic-list requests.
			mRoomMsgHandler.enterRoom(mRoomBean.id, mRoomBean.anchorName,
					mRoomBean, mMsgCallback);

			checkFocus();
			mVTxtNickName.setText(mRoomBean.anchorName);
			mAnimationCtrlShow = AnimationUtils.loadAnimation(this,
					R.anim.liveroom_left_in);
			mAnimationCtrlGone = AnimationUtils.loadAnimation(this,
					R.anim.liveroom_left_out);
			mAnimationCtrlShow.setAnimationListener(mAnimationListenerCtrlShow);
			mAnimationCtrlGone.setAnimationListener(mAnimationListenerCtrlGone);

			new GestureProcess(mVRoot, mGestureListener, false);

			// The alpha timer first runs after 1 s and then every second, on its own thread; it
			// fades the chat after 5 s without interaction.
			mUtcMsLastAlphaUp = System.currentTimeMillis();
			mTimerAlpha = new Timer();
			mTimerAlpha.schedule(mTimerTaskAlphaDown, 1000, 1000);

			// Loads anchor detail in the background; it replaces mRoomBean once loaded.
			getDetail();

			// The user's own window, keyed by the user id string with the RoomBean as tag object.
			// Its label and close button are hidden because it starts full screen.
			VideoPlayerLiveRoom p = new VideoPlayerLiveRoom(this,
					mPlayerListener, true, mPlayerSmallWidth, mPlayerSmallHeight);
			p.mVtxt.setText(mRoomBean.anchorName);
			p.mVtxt.setVisibility(View.GONE);
			p.mVClose.setVisibility(View.GONE);
			p.setTag((mRoomMsgHandler.getUserId() + ""));
			p.setTagObj(mRoomBean);


			mTagCur = (mRoomMsgHandler.getUserId() + "");
			mPlayers.put(mTagCur, p);

			RelativeLayout.LayoutParams pv = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			pv.addRule(RelativeLayout.CENTER_IN_PARENT);
			// The pusher renders into the own window's mRel, so this must follow mPlayers.put,
			// which the lookup by mTagCur depends on.
			mWlRecordBeauty = new WlRecordBeauty(this.getBaseContext(),
					mVideoListener, mPlayers.get(mTagCur).mRel, true, true,
					VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_BITRATE);
			addViewPlayer(p.mVRoot, pv);
			mVClose.setVisibility(View.VISIBLE);
			p.mVStroke.setSelected(false);

			// A body tap opens the user card; the full-screen button swaps windows.
			p.mVRoot.setOnClickListener(mOnClickListenerPlayer2);
			p.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);

			mVLstChat.bringToFront();
			// Marks the user as linked and on mic in the shared handler; destroyPlayers clears
			// both when the own window goes.
			mRoomMsgHandler.setMicConnected(true);
			mVParent1.setVisibility(View.VISIBLE);
			checkPlayerFront();
			mRoomMsgHandler.setIsMicing(true);
			mSelfAdd = true;
			showOnLineCount();
			refreshTotalSells();

			// Created here so exit and dismisAllPop can reach it; the more button creates one only
			// if this is null.
			mCameraCtrl = new CameraCtrl(mVRoot,mWlRecordBeauty);
			Log.i(TAG, "onCreate, end");
		}
	}

	/** 返回开启直播失败.... */
	private void liveStartError() {
		// Built once; both buttons run exit and finish, and back or an outside tap cannot dismiss
		// it. The room is left before the dialog shows.
		if (mDialogStartError == null) {
			mDialogStartError = DialogPromptWhite.create(this, "提示",
					"发起直播失败，请检查您网络或者联系相关人员",
					new DialogPromptWhite.DialogClickListener() {
						@Override
						public void click(boolean yes) {
							exit();
							finish();
						}
					}, true);
			mDialogStartError.setYesBtnTextColor(0xFF097BED);

			mDialogStartError.setNoBtnTextColor(0xFF097BED);

			mDialogStartError.setTitleTextStyle(Typeface.DEFAULT_BOLD);
			mDialogStartError.setMsgTextStyle(Typeface.DEFAULT);
			mDialogStartError.setCancelable(false);
			mDialogStartError.setCanceledOnTouchOutside(false);
			mDialogStartError.setYesBtnText(this.getString(R.string.weilive_confirm));
			mDialogStartError.setNoBtnText(getString(R.string.weilive_confirm));
		}
		mRoomMsgHandler.exitRoom();
		mDialogStartError.show();
	}

	/** 关闭所有 弹出窗口 */
	private void dismisAllPop() {
		if (mMicSearchCtrl != null) {
			mMicSearchCtrl.dismiss();
		}
		if(mContributionListCtrl!=null){
			mContributionListCtrl.dismiss();
		}
		if (mMsgInput != null) {
			mMsgInput.dismiss();
		}
		if (mCameraCtrl != null) {
			mCameraCtrl.dismiss();
		}
	}

	/** 退出房间 */
	private void liveOver() {
		if (mRoomMsgHandler != null) {
			mRoomMsgHandler.exitRoom();
		}
	}

	/** 刷新条麦上的连麦信息 */
	private void initMicList() {
		// Fetches the mic list on a worker, then on the UI thread converts each RoomBean into a
		// UserInfo and stores the list in the handler. An empty or failed result, or a closed
		// activity, leaves the stored list unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ResUserList res = LiveRoomUtil.getMicList(mRoomMsgHandler
						.getRoomBean().id);
				if (res != null && res.list != null && res.list.size() > 0
						&& mRunning) {
					ActivityLiveRecord.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							List<UserInfo> list = new ArrayList<UserInfo>();
							for (RoomBean rb : res.list) {
								UserInfo ui = new UserInfo();
								ui.nickname = rb.anchorName;
								ui.photo = rb.head;
								ui.id = rb.id + "";
								list.add(ui);
							}
							mRoomMsgHandler.setMicList(list);
							if(mMicSearchCtrl!=null){
								mMicSearchCtrl.checkMicList();
							}
						}
					});
				}
			}
		}).start();
	}

	/** 获取 主播具体信息 */
	private void getDetail() {
		// Replaces mRoomBean with the server's detail, carrying over focused and onlineCount from
		// the current bean; the swap happens on the worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ShowDetailModelBCS res = ShowDataUtils
						.getAnchorDetail(mRoomBean.id + "");
				if (mRunning && res != null) {
					if (res.result != null) {
						RoomBean rb = ModelUtils.convertToRoomBean(res.result);
						rb.focused = mRoomBean.focused;
						rb.onlineCount = mRoomBean.onlineCount;
						mRoomBean = rb;
						mRoomMsgHandler.setRoomBean(mRoomBean);
					}
				}
			}
		}).start();
	}

	/** 点赞动画的初始化 */
	private void checkZanInit() {
		// Runs lazily from the first like task, on the timer thread, and loads five bitmaps; a
		// non-null list marks it done. The end point is the top centre of the view, measured at
		// that moment.
		if (mListZanZmp == null) {
			mRandomZan = new Random();
			mListZanZmp = new ArrayList<Bitmap>();
			mListZanZmp
					.add(((BitmapDrawable) ResourcesCompat.getDrawable(
							getResources(), R.drawable.ic_hengping_dianzan1,
							null)).getBitmap());
			mListZanZmp
					.add(((BitmapDrawable) ResourcesCompat.getDrawable(
							getResources(), R.drawable.ic_hengping_dianzan2,
							null)).getBitmap());
			mListZanZmp
					.add(((BitmapDrawable) ResourcesCompat.getDrawable(
							getResources(), R.drawable.ic_hengping_dianzan3,
							null)).getBitmap());
			mListZanZmp
					.add(((BitmapDrawable) ResourcesCompat.getDrawable(
							getResources(), R.drawable.ic_hengping_dianzan4,
							null)).getBitmap());
			mListZanZmp
					.add(((BitmapDrawable) ResourcesCompat.getDrawable(
							getResources(), R.drawable.ic_hengping_dianzan5,
							null)).getBitmap());
			mDivergeView
					.setEndPoint(new PointF(mDivergeView.getMeasuredWidth() / 2,
							0));
			mDivergeView.setDivergeViewProvider(new Provider());
		}
	}
	
	
	@Override
	public void finish(){
		exit();
		EventBus.getDefault().post(
				new EventAction(null, "e_message_refresh_show_list"));
		super.finish();
	}

	/**
	 * Removing and re-adding makes the full-screen window the last child of the container.
	 */
	private void checkPlayerFront() {
		mVRelToAdd.removeView(mPlayers.get(mTagCur).mVRoot);
		mVRelToAdd.addView(mPlayers.get(mTagCur).mVRoot);
	}

	/** 刷新连麦列表 */
	private void refreshMics() {
		if (mMicSearchCtrl != null) {
			mMicSearchCtrl.checkMicList();
		}
	}

	/** 能否再添加连麦的播放器 */
	private boolean canAddPlayer() {
		// The limit counts every window, the user's own included, so at most two mic-link windows
		// are added.
		if (mPlayers.size() >= 3) {// 最多3个
			Log.i(TAG, "canAddPlayer, player.size == " + mPlayers.size());
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first dismisses the mic search or contribution popup if one is showing;
			// otherwise it asks whether to close the live. The key is always consumed.
			if (mKeyUp) {
				mKeyUp = false;
				if ((mMicSearchCtrl != null) && (mMicSearchCtrl.isShowing())) {
					mMicSearchCtrl.dismiss();
					return true;
				}
				if ((mContributionListCtrl != null) && (mContributionListCtrl.isShowing())) {
					mContributionListCtrl.dismiss();
					return true;
				}
				showCloseDialog();
			}
			mKeyUp = false;
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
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

	/** 连麦窗口弹出后，另外的窗口隐藏掉 */
	private void micListShowOtherGone(boolean gone) {
		// Hides the close button and camera row while a list popup covers the screen; the popups'
		// dismiss listeners call this with false.
		if (gone) {
			mVClose.setVisibility(View.GONE);
			mVParent1.setVisibility(View.GONE);
		} else {
			mVClose.setVisibility(View.VISIBLE);
			mVParent1.setVisibility(View.VISIBLE);
		}
	}
	
	/** 在线列表弹出后，另外的窗口隐藏掉 */
	private void onLineListShowOtherGone(boolean gone) {
		if (gone) {
			mVParent1.setVisibility(View.GONE);
		} else {
			mVParent1.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**关闭直播*/
	private void close(){
		// Shows a non-cancelable progress dialog, sends live-stop on a worker, and 1.5 s later, on
		// the toast handler's thread, dismisses it, exits and finishes whatever liveStop returned.
		if(mLoadingClosing==null){
			mLoadingClosing = DialogProgress.create(this,
					"正在关闭直播", false, false, 0, null);
			mLoadingClosing.setCancelable(false);
			mLoadingClosing.setCanceledOnTouchOutside(false);
		}
		mLoadingClosing.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				LiveRoomUtil.liveStop(mRoomBean.id);
				SWToast.getToast().getHandler()
						.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(mLoadingClosing != null){
									mLoadingClosing.dismiss();
								}
								exit();
								finish();
							}
						}, 1500);
			}
		}).start();
	}

	private void showCloseDialog() {
		// Built once and reused; only the yes button goes on to close, while no simply dismisses.
		if (mDialogClose == null) {
			mDialogClose = DialogPromptWhite.create(this,
					getString(R.string.weilive_clsoe_title),
					getString(R.string.weilive_clsoe_live_record_msg),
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

	/** 显示支付 提示窗口 */
	private void showBalancePopWindow() {
		// The yes button opens recharge; the dialog is built once.
		if (mDialogBalance == null) {
			mDialogBalance = DialogPromptWhite.create(this, "",
					getString(R.string.liveroom_danmu_fail_balance_not_enough),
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

	private void addViewPlayer(View view, RelativeLayout.LayoutParams rp) {
		mVRelToAdd.addView(view, rp);
	}

	private void removeView(View view) {
		if (view != null) {
			mVRelToAdd.removeView(view);
		}
	}

	/**
	 * For each tag, the user's own window also destroys the pusher and clears the mic flags; then
	 * the window is destroyed, removed from the container and dropped from the map. Every tag must
	 * be present in mPlayers.
	 */
	private void destroyPlayers(List<String> tagRemove) {
		if (tagRemove != null && tagRemove.size() > 0) {
			for (String tag : tagRemove) {
				if ((mRoomMsgHandler.getUserId() + "").equals(tag)) {
					if (mWlRecordBeauty != null) {
						mWlRecordBeauty.destroy();
						mWlRecordBeauty = null;
						mRoomMsgHandler.setIsMicing(false);
					}
					mVParent1.setVisibility(View.VISIBLE);
					mVClose.setVisibility(View.VISIBLE);
					mRoomMsgHandler.setMicConnected(false);
				}
				mPlayers.get(tag).onDestroy();
				removeView(mPlayers.get(tag).mVRoot);
				mPlayers.remove(tag);
			}
		}
	}

	/** 为空返回"" */
	public static String parseNull(String str) {
		// Treats null and the literal text null as empty; any other string, including one that
		// only contains that text, passes unchanged.
		if ((str == null)||(str.equals("null"))) {
			return "";
		}
		return str;
	}

	private void exit() {
		if (mRunning) {
			// Clearing the flag first makes later calls from finish, onDestroy or dialogs return
			// at once and stops pending background work.
			mRunning = false;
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
			if (mWlRecordBeauty != null) {
				mWlRecordBeauty.destroy();
				mWlRecordBeauty = null;
			}
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
				mCountDownTimer = null;
			}
			if (mDivergeView != null) {
				mDivergeView.release();
			}
			// Restores normal audio mode and unmutes the microphone for the rest of the app.
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			am.setMicrophoneMute(false);
			am.setMode(AudioManager.MODE_NORMAL);

			// Players are destroyed but left in the map.
			Set<String> keys = mPlayers.keySet();
			if ((keys != null) && (keys.size() > 0)) {
				for (String key : keys) {
					mPlayers.get(key).onDestroy();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Every window pauses before the base class, and the sales refresher pauses with it;
		// onResume mirrors this order.
		Set<String> keys = mPlayers.keySet();
		if ((keys != null) && (keys.size() > 0)) {
			for (String key : keys) {
				mPlayers.get(key).onPause();
			}
		}

		super.onPause();
		if (refreshDataView != null) {
			refreshDataView.pause();
		}
	}

	@Override
	protected void onResume() {
		Set<String> keys = mPlayers.keySet();
		if ((keys != null) && (keys.size() > 0)) {
			for (String key : keys) {
				mPlayers.get(key).onResume();
			}
		}

		super.onResume();
		if (refreshDataView != null) {
			refreshDataView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		exit();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	/** 在线人数改变 */
	private void onlineCountChange(int onLineCount) {
		// The count is passed only to the online list; the header reads the count stored in the
		// handler's RoomBean.
		if (mOnLineListCtrl != null) {
			mOnLineListCtrl.setOnlineCountChange(onLineCount);
		}
		showOnLineCount();
	}

	/**
	 * Reads onlineCount from the handler's current RoomBean, not from any argument.
	 */
	public void showOnLineCount() {
		mVTxtCounts.setText(getString(R.string.weilive_counts_online_zan_vertical,
				 LiveUtils.getShowContent(mRoomMsgHandler.getRoomBean().onlineCount)));
	}

	public void checkAchor() {
		checkFocus();
	}

	private void checkFocus() {
	}

	/**
	 * Trims from the front, so with 405 entries the oldest 5 go; then it redraws, scrolls to the
	 * newest row and restores chat opacity.
	 */
	private void msgRefresh() {
		// 如果大于400条，那么就移除最先进去的
		while (mListPublic.size() > MSG_MAX_COUNT) {
			mListPublic.remove(0);
		}
		mAdapterChat.notifyDataSetChanged();
		mVLstChat.setSelection(mListPublic.size() - 1);

		refreshAlpha();
	}

	private void refreshAlpha() {
		// Throttled to once per 100 ms. mAlphaNeedDown is false while the reset runs and true
		// afterwards, so the timer counts the 5 s idle period from this moment.
		if (System.currentTimeMillis() - mUtcMsLastAlphaUp > 100) {
			mAlphaNeedDown = false;
			mUtcMsLastAlphaUp = System.currentTimeMillis();
			if (mAlphaDowning) {
				mAlphaDowning = false;
				mVLstChat.clearAnimation();
				mVLstChat.setAlpha(1f);
				// Applies the reset again 200 ms later, as long as the activity is still running.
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

	/***
	 * 消息渐变 
	 */
	private TimerTask mTimerTaskAlphaDown = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread. Only a gap of more than 5000 ms fades: a last touch at
				// t fades at the tick near t + 6 s, not at t + 5 s exactly.
				if (mAlphaNeedDown) {
					if (System.currentTimeMillis() - mUtcMsLastAlphaUp>5*1000) {
						alphaDown();
					}
				}
			}
		};

	private void alphaDown() {
		// Flags change on the timer thread while the animation starts on the UI thread; clearing
		// mAlphaNeedDown stops a new fade on each following tick.
		mAlphaNeedDown = false;
		mAlphaDowning = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mVLstChat.startAnimation(mAnimationDown);
			}
		});
	}

	/** 私聊的文字几分色，背景颜色 */
	private void setColorsChatPrivate(List<MsgBeanChat> list) {
		// Each message gets a transparent background, a name color and a content color; private
		// and public messages use the same resources here.
		if ((list != null) && (list.size() > 0)) {
			for (MsgBeanChat c : list) {
				int[] resId = new int[] { R.drawable.transparent,
						R.color.msg_text_color_1000, R.color.msg_text_color_1001};
				setRes(c, resId);
			}
		}
	}

	/** 公屏消息颜色 */
	private void setColorsChatPublic(List<MsgBeanChat> list) {
		if ((list != null) && (list.size() > 0)) {
			for (MsgBeanChat c : list) {
				setResPublic(c);
			}
		}
	}

	/** 用户进来 ，公屏消息颜色 */
	private void setColorsGuestCome(List<MsgBeanGuestCome> list) {
		if ((list != null) && (list.size() > 0)) {
			for (MsgBeanGuestCome c : list) {
				setResCome(c);
			}
		}
	}

	private void setRes(SendObj obj, int[] resId) {
		// The array order is background, name color, content color, matching how mAdapterChat
		// reads the fields.
		obj.bgResId = resId[0];
		obj.textcolorResId1 = resId[1];
		obj.textcolorResId2 = resId[2];
	}

	private void setResPublic(MsgBeanChat obj) {
		if (obj != null) {
			int[] resId;
			resId = new int[] { R.drawable.transparent,
					R.color.msg_text_color_1000, R.color.msg_text_color_1001};
			setRes(obj, resId);
		}
	}

	private void setResCome(MsgBeanGuestCome obj) {
		if (obj != null) {
			int[] resId;
			resId = new int[] { R.drawable.transparent,
					R.color.msg_text_color_1000, R.color.msg_text_color_1001};
			setRes(obj, resId);
		}
	}

	/*** 公屏，用户进入，禮物列表適配器*/
	private BaseAdapter mAdapterChat = new BaseAdapter() {
		// Two view types: entries with msgType 1 use the gift row, every other entry the text row.
		// Declaring the count lets recycled views be reused only with a holder of their own type.
		private final int typeSize = 2;
		private static final int TYPE_MAG = 0;
		private static final int TYPE_MSG_GIFT = 1;

		@Override
		public int getItemViewType(int position) {
			int type = TYPE_MAG;
			// A position past the list end falls back to the text type.
			if (position < mListPublic.size()) {
				SendObj sobj = mListPublic.get(position);
				if (sobj.msgType == 1) {
					type = TYPE_MSG_GIFT;
				}
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return typeSize;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder viewHolder = null;
			MsgGiftItemHolder msgGiftItemHolder = null;
			int type = getItemViewType(position);
			// Each type inflates its layout once and keeps its holder in the view tag; recycled
			// views are read back from the tag.
			if (type == TYPE_MAG) {
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.liveroom_msg_listitem, null);
					viewHolder = new ItemHolder();
					viewHolder.content = (TextView) convertView
							.findViewById(R.id.content);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ItemHolder) convertView.getTag();
				}
			} else if (type == TYPE_MSG_GIFT) {
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.liveroom_msg_listitem_gift, null);
					msgGiftItemHolder = new MsgGiftItemHolder(convertView);
					convertView.setTag(msgGiftItemHolder);
				} else {
					msgGiftItemHolder = (MsgGiftItemHolder) convertView.getTag();
				}
			}
			if (position < mListPublic.size()) {
				SendObj sobj = mListPublic.get(position);
				if (type == TYPE_MAG) {
					if (sobj instanceof MsgBeanChat) {
						MsgBeanChat bean = (MsgBeanChat) sobj;
						viewHolder.content.setBackgroundResource(bean.bgResId);
						// The name takes the first color and the content the second. With nickname
						// Ann and content hi, str1 is "Ann: " (5 chars), so the spans cover 0 to 5
						// and 5 to 7.
						String str1 = parseNull(bean.nickname + ": ");
						String str2 = parseNull(bean.content);
						SpannableStringBuilder ssb = new SpannableStringBuilder(
								str1 + str2);
						ssb.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										bean.textcolorResId1)), 0, str1.length(),
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ssb.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										bean.textcolorResId2)), str1.length(), str1
										.length()+str2.length(),
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						viewHolder.content.setText(ssb);
					} else if (sobj instanceof MsgBeanGuestCome) {
						MsgBeanGuestCome bean = (MsgBeanGuestCome) sobj;
						viewHolder.content.setBackgroundResource(bean.bgResId);
						// An arrival line is one span in the name color covering the nickname and
						// the coming text.
						String str1 = parseNull(bean.nickname + "  ")
								+ getString(R.string.liveroom_coming);
						SpannableStringBuilder ssb = new SpannableStringBuilder(
								str1);
						ssb.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										bean.textcolorResId1)), 0, str1.length(),
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						viewHolder.content.setText(ssb);
					}
				} else if (type == TYPE_MSG_GIFT) {
					if (sobj instanceof PushShowBean) {
						PushShowBean data = (PushShowBean) sobj;
						if (data != null) {
							msgGiftItemHolder.tv_msg_username.setText(data.userName == null ? "" : (data.userName + ":"));
							msgGiftItemHolder.tv_msg_content.setText(data.msg == null ? "" : data.msg);
							msgGiftItemHolder.tv_msg_count.setText(data.prefix + data.count);
							// Two push types use bundled icons; any other type loads data.icon
							// through the image loader.
							switch (data.type) {
							case 210: // 资本僚机
								msgGiftItemHolder.iv_msg_gift_icon.setImageResource(R.drawable.ic_hengping_ziben);
								break;
							case 220: // 电影票
								msgGiftItemHolder.iv_msg_gift_icon.setImageResource(R.drawable.ic_hengping_yingpiao);
								break;
							default:
								ImageLoader.getInstance().displayImage(data.icon, msgGiftItemHolder.iv_msg_gift_icon, Options.getGiftOptions());
								break;
							}
						}
					}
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

	@Override
	protected void onStop() {
		super.onStop();

	}

	private void tryOpenMic() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Skips the request when the handler already reports the mic list open, and marks
				// it open only after a successful reply.
				if (!mRoomMsgHandler.isMicOpen()) {
					ResBean res = LiveRoomUtil.micListOpen(mRoomMsgHandler
							.getUserId());
					if ((res != null) && (res.success)) {
						mRoomMsgHandler.setMicOpen(true);
					}
				}
			}
		}).start();
	}

	private void tryStart() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fetches the push URL on a worker. On success it is handed to the pusher on the
				// toast handler's thread; on failure the start error dialog and a toast follow.
				// Nothing happens once mRunning is false.
				final ResLiveStart resLiveStart = LiveRoomUtil.liveStartPre(
						mRoomBean.id, true);
				if (mRunning) {
					if ((resLiveStart != null) && (resLiveStart.success)) {
						SWToast.getToast().getHandler().post(new Runnable() {
							@Override
							public void run() {
								if (mWlRecordBeauty != null) {
									mWlRecordBeauty
											.setUploadUrl(resLiveStart.pushUrl);
								}
							}
						});
					} else {
						SWToast.getToast().getHandler().post(new Runnable() {
							@Override
							public void run() {
								liveStartError();
							}
						});
						SWToast.getToast().toast("准备发起直播失败，请检查您的网络",
								true);
					}
				}
			}
		}).start();
	}

	/*** 禮物监听*/
	private GiftAnim.AnimFinishListener mAnimFinishListener = new GiftAnim.AnimFinishListener() {

		@Override
		public void animFinish(GiftAnim giftAnim) {
			// When a slot finishes, the next queued push is taken.
			checkPushShowBean();
		}
	};

	/***
	 * 消息回调
	 */
	private MsgCallback mMsgCallback = new MsgCallback() {
		@Override
		public void msgDanmuFail(boolean isBalanceNotEnough) {
			if (isBalanceNotEnough) {
				showBalancePopWindow();
			} else {
				SWToast.getToast().toast("发送弹幕失败！", true);
			}
		}

		@Override
		public void enterRoom(boolean success) {
			// A successful entry sends the mic-open, push URL and mic-list requests on separate
			// threads, so their results may arrive in any order; a failed entry shows the start
			// error.
			if (success) {
				if (mOnLineListCtrl == null) {
					mOnLineListCtrl = new OnLineListCtrl(
							ActivityLiveRecord.this, mVRoot,
							(GridView) findViewById(R.id.online_grid),
							mRoomMsgHandler, mMsgInputListener, true);
				}

				tryOpenMic();
				tryStart();
				initMicList();
				onlineCountChange(mRoomMsgHandler.getRoomBean().onlineCount);
			} else {
				SWToast.getToast().toast("进入直播间失败，请检查您的网络", true);
				liveStartError();
			}
		}

		@Override
		public void msgShutUp(MsgBeanShutUp msg) {
		}

		@Override
		public void msgUpgrade(List<MsgBeanUpgrade> list) {
		}

		@Override
		public void msgSendSuccess(MsgBeanChat chat) {
		}

		@Override
		public void msgPublic(List<MsgBeanChat> listChatPublic,
				int onlineCount) {
			// Public chats are colored, appended and shown; the online count updates even when the
			// list is null.
			if (listChatPublic != null) {
				setColorsChatPublic(listChatPublic);
				mListPublic.addAll(listChatPublic);
				msgRefresh();
			}
			onlineCountChange(onlineCount);
		}

		@Override
		public void msgPrivate(List<MsgBeanChat> listChatPrivate) {
			if (listChatPrivate != null) {
				for (MsgBeanChat chat : listChatPrivate) {
					// When the anchor writes to the current user, the sender name is replaced with
					// a fixed label.
					if ((chat.receiverId == mRoomMsgHandler.getUserId())
							&& (chat.userId == mRoomBean.id)) {
						chat.nickname = getResources().getString(
								R.string.liveroom_anchor_speak_2_me);
					}
				}
				setColorsChatPrivate(listChatPrivate);
				mListPublic.addAll(listChatPrivate);
				msgRefresh();
			}
		}

		@Override
		public void msgGuestCome(List<MsgBeanGuestCome> list) {
			if (list != null) {
				List<MsgBeanGuestCome> ll = new ArrayList<MsgBeanGuestCome>();
				for (MsgBeanGuestCome msgBeanGuestCome : list) {
					// Arrivals of the current user and of the anchor are dropped, and the list
					// redraws only if someone else is left.
					if (msgBeanGuestCome.userId != mRoomMsgHandler.getUserId()
							&& msgBeanGuestCome.userId != mRoomMsgHandler
									.getRoomBean().id) {
						ll.add(msgBeanGuestCome);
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
		public void msgDanmu(List<MsgBeanChat> listChatDanmu, int onlineCount) {
			if (listChatDanmu != null) {
				// Danmu go straight to the overlay and never into the chat list.
				mDanMu.showDanmu(listChatDanmu);
			}
			onlineCountChange(onlineCount);
		}

		@Override
		public void msgZan(int number) {
			showOnLineCount();

			// Skipped while the handler reports a like in progress. Each scheduled task floats one
			// heart, with delays spread by count: 3 likes give delays in 0 to 299, 400 to 699 and
			// 800 to 1099 ms.
			if (!mRoomMsgHandler.isZaning() && number > 0) {
				if (mTimerZan == null) {
					mTimerZan = new Timer();
				}
				if (number < 5) {
					for (int i = 0; i < number; i++) {
						mTimerZan.schedule(new ZanTimerTask(1),
								i * 400 + mRandom.nextInt(300));
					}
				} else if (number < 10) {
					for (int i = 0; i < number; i++) {
						mTimerZan.schedule(new ZanTimerTask(1),
								i * 300 + mRandom.nextInt(200));
					}
				} else {
					if (number > 30) {
						number = 30;
					}
					// Large bursts are compressed: 20 likes give 10 + 10 / 5 = 12 hearts, and 30
					// or more give 14, spaced 200 ms apart plus up to 159 ms of jitter.
					number = 10 + (number - 10) / 5;
					for (int i = 0; i < number; i++) {
						mTimerZan.schedule(new ZanTimerTask(1),
								i * 200 + mRandom.nextInt(160));
					}
				}
			}
		}

		@Override
		public void msgMicStatus(boolean open) {
			if (mMicSearchCtrl != null) {
				mMicSearchCtrl.checkMicList();
			}
		}

		@Override
		public void msgMicInvite(MsgBeanMic micInfo) {
		}

		@Override
		public void msgMicAccept(MsgBeanMic micInfo) {
			if ((micInfo != null) && (micInfo.invitorId == mRoomBean.id)) { // 对方同意连麦
				SWToast.getToast().toast(
						micInfo.beinvitorNickname + "接受了您的连麦邀请，正在连麦", true);
			}
		}

		@Override
		public void msgMicRefuse(MsgBeanMic micInfo) {
			if ((micInfo != null) && (micInfo.invitorId == mRoomBean.id)) { // 对方拒绝连麦
				SWToast.getToast().toast(
						micInfo.beinvitorNickname + "拒绝了您的连麦邀请", true);
				if (mMicSearchCtrl != null) {
					mMicSearchCtrl.micInviteDone(false);
				}
			}
		}

		@Override
		public void msgMicFail(MsgBeanMic micInfo) {
			if ((micInfo != null) && (micInfo.invitorId == mRoomBean.id)) {
				// 连麦失败，请稍后重试
				SWToast.getToast().toast(
						"您跟 " + micInfo.beinvitorNickname + " 连麦失败，请稍后重试",
						true);
				if (mMicSearchCtrl != null) {
					mMicSearchCtrl.micInviteDone(false);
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
		public void msgMicChange(List<MsgBeanMic> list) {
			// A non-empty list is treated as the full set of linked users: windows whose tag is
			// absent are removed, except the one keyed by the room id, then missing users are
			// added.
			if ((list != null) && (list.size() > 0)) {// 连麦开始
				Set<String> tagsKey;
				List<String> tagRemove;
				// All map changes happen under the mPlayers lock, the same lock the swap listener
				// takes.
				synchronized (mPlayers) {
					/** 销毁不需要的播放器 */
					tagsKey = mPlayers.keySet();
					if ((tagsKey != null) && (tagsKey.size() > 0)) {
						tagRemove = new ArrayList<String>();
						for (String key : tagsKey) {
							boolean has = false;
							VideoPlayerLiveRoom v = mPlayers.get(key);
							for (MsgBeanMic micInfo : list) {
								if ((micInfo.beinvitorId + "").equals(v
										.getTag())) {
									has = true;
									break;
								}
							}
							if (!has) {
								if (!((mRoomMsgHandler.getRoomBean().id + "")
										.equals(key))) {
									// Tags are collected first and removed afterwards, so the key
									// set is not changed while it is iterated.
									tagRemove.add((String) v.getTag());
								}
							}
						}
						destroyPlayers(tagRemove);
					}

					/** 调整剩下播放器的位置 */
					tagsKey = mPlayers.keySet();
					if (tagsKey != null) {
						// If the full-screen window was removed, the window keyed by the room id
						// fills the parent and becomes mTagCur.
						if (!tagsKey.contains(mTagCur)
								&& tagsKey.contains(mRoomMsgHandler
										.getRoomBean().id + "")) {
							VideoPlayerLiveRoom vp = mPlayers
									.get(mRoomMsgHandler.getRoomBean().id + "");
							RelativeLayout.LayoutParams pv = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
							vp.mVRoot.setLayoutParams(pv);
							mTagCur = mRoomMsgHandler.getRoomBean().id + "";
							mPlayers.get(mTagCur).enterFullScreen();
						}

						// With two windows left, the remaining small one moves down to the lower
						// slot.
						if (tagsKey.size() == 2) {// 需要修改的第二个播放器的位置
							for (String key : tagsKey) {
								if (!mTagCur.equals(mPlayers.get(key).getTag())) {
									RelativeLayout.LayoutParams pv = (RelativeLayout.LayoutParams) mPlayers
											.get(key).mVRoot.getLayoutParams();
									pv.bottomMargin = mPlayerVerticalMargin;
									mPlayers.get(key).mVRoot
											.setLayoutParams(pv);
									break;
								}
							}
						}
					}

					/** 添加需要连麦的播放器 */
					for (MsgBeanMic micInfo : list) {
						boolean has = false;
						tagsKey = mPlayers.keySet();
						if ((tagsKey != null) && (tagsKey.size() > 0)) {
							for (String key : tagsKey) {
								if ((micInfo.beinvitorId + "")
										.equals(mPlayers.get(key).getTag())) {
									has = true;
									break;
								}
							}
						}
						if (has) {
							continue;
						}
						// Once three windows exist, no more are added for the rest of this list.
						if (!canAddPlayer()) {
							break;
						}
						// No window is created for the current user's own id; that window already
						// exists from onCreate.
						if (micInfo.beinvitorId != mRoomMsgHandler
								.getUserId()) {
							// 邀请的连麦人，不是自己，用户同意连麦邀请之后，关闭弹窗
							dismisAllPop();
							VideoPlayerLiveRoom p = new VideoPlayerLiveRoom(
									ActivityLiveRecord.this,
									mPlayerListener, false,
									mPlayerSmallWidth, mPlayerSmallHeight);
							p.mVtxt.setText(micInfo.beinvitorNickname);
							p.mVtxt.setVisibility(View.VISIBLE);
							p.mVClose.setVisibility(View.VISIBLE);
							p.setTag((micInfo.beinvitorId + ""));
							p.setTagObj(micInfo);
							mPlayers.put(micInfo.beinvitorId + "", p);
							RelativeLayout.LayoutParams vpLay = new RelativeLayout.LayoutParams(
									mPlayerSmallWidth, mPlayerSmallHeight);
							vpLay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							vpLay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							vpLay.bottomMargin = mPlayerVerticalMargin;
							vpLay.rightMargin = mPlayerHorizontalMargin;
							// A second mic-link window goes to the upper slot: with a 576 px small
							// height, 8 px spacing and 100 px base margin its bottom margin is
							// 684.
							if (mPlayers.size() == 3) { // 如果连麦主播占上了两个窗口
								vpLay.bottomMargin += mPlayerSmallHeight + mPlayerSpacing;
							}
							p.setCoverImg(micInfo.headImg);
							p.startPlay(micInfo.url);

							p.mVStroke.setSelected(true);

							addViewPlayer(p.mVRoot, vpLay);

							p.mVRoot
									.setOnClickListener(mOnClickListenerPlayer2);
							p.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
							// The close button carries the window's tag so its listener can parse
							// the user id to disconnect.
							p.mVClose.setTag(p.getTag());
							p.mVClose
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												final long id = Long.valueOf((String) v
														.getTag());
												new Thread(
														new Runnable() {
															@Override
															public void run() {
																// Asks the server on a worker to break the link with
																// that user; only a failure shows a toast.
																ResBean res = LiveRoomUtil
																		.micBreak(
																				mRoomMsgHandler
																						.getUserId(),
																				id);
																if ((res == null)
																		|| (!res.success)) {
																	SWToast.getToast()
																			.toast("关闭对方连麦失败，请稍后再试",
																					true);
																}
															}
														})
														.start();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});

							p.mVRoot.bringToFront();
						}
					}
				}

				/** 调整各播放器的层级 */
				tagsKey = mPlayers.keySet();
				if ((tagsKey != null) && (tagsKey.size() > 0)) {
					// Raises the chat list, then every small window, so small windows sit above
					// the chat and the full-screen video stays at the bottom.
					mVLstChat.bringToFront();
					for (String key : tagsKey) {
						if (!key.equals(mTagCur)) {
							mPlayers.get(key).mVRoot.bringToFront();
						}
					}
				}
				// The full-screen window never shows its label or close button.
				mPlayers.get(mTagCur).mVtxt.setVisibility(View.GONE);
				mPlayers.get(mTagCur).mVClose.setVisibility(View.GONE);

				mDivergeView.bringToFront();
			} else { // 所有人都退出了
				// An empty or null list destroys every window, the user's own included, which also
				// destroys the pusher, then leaves the room.
				if (mSelfAdd) {
					Set<String> keys = mPlayers.keySet();
					if ((keys != null) && (keys.size() > 0)) {
						List<String> tags = new ArrayList<String>();
						for (String key : keys) {
							VideoPlayerLiveRoom vp = mPlayers.get(key);
							tags.add((String) vp.getTag());
						}
						destroyPlayers(tags);
					}
					liveOver();
				}
			}
		}

		@Override
		public void msgGift(List<MsgBeanGift> list, int onlineCount) {
			onlineCountChange(onlineCount);

			// Each converted gift goes into the chat list as a gift row and into the animation
			// queue, and adds its value to the total; the list redraws once after the loop.
			if ((list != null) && (list.size() > 0)) {
				PushShowBean temp = null;
				for (MsgBeanGift gift : list) {
					temp = ShowDataUtils.convertMsgGiftBean(gift);
					if (temp != null) {
						temp.msgType = 1;
						mListPublic.add(temp);
						mListPushShow.add(temp);
						int giftValue = gift.giftValue;
						setGiftValueTotal(giftValue);
						checkPushShowBean();
					}
				}
				msgRefresh();
			}
		}

		private void setGiftValueTotal(int giftValue) {
			if (mVTxtTicketCount != null) {
				// Parses the shown total and adds the value: a shown 120 plus 30 gives 150, and
				// empty text counts as 0.
				String curCount = mVTxtTicketCount.getText().toString();
				if (TextUtils.isEmpty(curCount)) {
					curCount = "0";
				}
				long count = Long.parseLong(curCount) + giftValue;
				mVTxtTicketCount.setText(String.valueOf(count));
			}
		}

		@Override
		public void connect(boolean success, int brokenTime) {
			if (success) {
				onlineCountChange(mRoomMsgHandler.getRoomBean().onlineCount);
			} else {
				// A failed connection shows the dialog only after more than 10 seconds broken and
				// more than 60 s after the last one: brokenTime 12 with the last prompt 90 s ago
				// shows it, brokenTime 8 never does.
				if ((brokenTime > NET_BROKEN_PROMPT_MIN)
						&& (System.currentTimeMillis() - mUtcMsNetBrokenPrompt > NET_BROKEN_PROMPT_UTC)) {
					mUtcMsNetBrokenPrompt = System.currentTimeMillis();
					if (mDialogNetBroken == null) {
						mDialogNetBroken = DialogPromptWhite
								.create(ActivityLiveRecord.this,
										"",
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
					// A dialog already on screen is not shown again.
					if (!mDialogNetBroken.isShowing()) {
						mDialogNetBroken.show();
					}
				}
			}
		}

		/**
		 * 推送广播
		 */

		@Override
		public void msgPushGift(final GiftBean giftBean) {
			if (giftBean != null) {
				// Gift pushes only animate and never appear in the chat list.
				mListPushShow.add(giftBean);
				checkPushShowBean();
			}
		}

		@Override
		public void msgPushInvest(InvestBean investBean) {
			if (investBean != null) {
				mListPushShow.add(investBean);
				checkPushShowBean();
				// Invest pushes both animate and appear in the chat list as gift rows.
				investBean.msgType = 1;
				mListPublic.add(investBean);
				msgRefresh();
			}
		}

		@Override
		public void msgPushFilm(FilmBean filmBean) {
			if (filmBean != null) {
				mListPushShow.add(filmBean);
				checkPushShowBean();
				filmBean.msgType = 1;
				mListPublic.add(filmBean);
				msgRefresh();
				// Each film push adds a fixed 30 to the shown total.
				setGiftValueTotal(30);
			}
		}

	};

	/**
	 * 输入框消息回调
	 */
	private MsgInputListener mMsgInputListener = new MsgInputListener() {
		@Override
		public void privateMsg(MsgBeanChat chatMsg) {
			// Routes a private message sent from the input box or user card into msgPrivate, so it
			// is colored and listed like received ones.
			if (chatMsg != null) {
				List<MsgBeanChat> list = new ArrayList<MsgBeanChat>();
				list.add(chatMsg);
				mMsgCallback.msgPrivate(list);
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks are ignored once exit has run.
			if (mRunning) {
				switch (v.getId()) {
				case R.id.head:
					showUserCtrl(mRoomMsgHandler.getRoomBean());
					break;
				case R.id.msg:// 聊天
					// A user id of 0 gets the login prompt instead of the input box.
					if (0 == mRoomMsgHandler.getUserId()) {
						SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
						return;
					}
					if (mMsgInput == null) {
						mMsgInput = MsgInput.create(mVRoot, mRoomMsgHandler,
								mMsgInputListener, false,true);
						mMsgInput.setUser(mRoomMsgHandler.getRoomBean().id,
								mRoomMsgHandler.getRoomBean().anchorName);
					}
					mMsgInput.show();
					break;
				case R.id.camera:// 前后摄像头
					if (mWlRecordBeauty != null) {
						// After switching, the camera popup refreshes its state and the toast
						// reports the camera now in use.
						mWlRecordBeauty.switchCamera();
						
						if(mCameraCtrl != null){
							mCameraCtrl.checkStatus();
						}
						
						if (mWlRecordBeauty.isCameraFront()) {
							SWToast.getToast().toast(
									R.string.weilive_camera_front_success,
									true);
						} else {
							SWToast.getToast().toast(
									R.string.weilive_camera_back_success, true);
						}
					}
					break;
				case R.id.more:// 更多
					if (mCameraCtrl == null) {
						mCameraCtrl = new CameraCtrl(mVRoot,mWlRecordBeauty);
					}
					mCameraCtrl.show();
					break;
				case R.id.ticket_count_parent://总榜
					// Opening the contribution list hides the side buttons; the list's dismiss
					// listener restores them.
					mContributionListCtrl.show();
					micListShowOtherGone(true);

					break;
				case R.id.focus_icon:// 关注主播
					if (0 == mRoomMsgHandler.getUserId()) {
						SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
						return;
					}
					if (mRoomBean.id == mRoomMsgHandler.getUserId()) {
						SWToast.getToast().toast(R.string.liveroom_focus_self,
								true);
					} else {
						// Flag and fan count change at once in the bean and the handler; the
						// captured old value then decides between unfollow and follow on a worker.
						final boolean focused = mRoomBean.focused;
						if (focused) {
							mRoomBean.fansCount--;
						} else {
							mRoomBean.fansCount++;
						}
						mRoomBean.focused = !mRoomBean.focused;
						mRoomMsgHandler.setFocused(mRoomBean.focused);
						mRoomMsgHandler.setFansCount(mRoomBean.fansCount);
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (focused) {
									LiveRoomUtil.focusToCancel(
											mRoomMsgHandler.getUserId(),
											mRoomBean.id);
								} else {
									LiveRoomUtil.focusTo(
											mRoomMsgHandler.getUserId(),
											mRoomBean.id);
								}
							}
						}).start();
					}
					break;
				case R.id.close_over:// 退出直播
					exit();
					finish();
				case R.id.close://退出
					showCloseDialog();
					break;
				case R.id.share://分享
					share();
					break;
				case R.id.mic_join:
					// Created once; its dismiss listener brings back the side buttons that showing
					// it hid.
					if (mMicSearchCtrl == null) {
						mMicSearchCtrl = new MicSearchCtrl(mVRoot,
								mRoomMsgHandler);
						mMicSearchCtrl.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								micListShowOtherGone(false);
							}
						});
					}
					mMicSearchCtrl.show();
					micListShowOtherGone(true);
					break;
				case R.id.mic_invite_accept:
					// Both invite buttons only hide the invite row.
					mVInviteParent.setVisibility(View.GONE);
					break;
				case R.id.mic_invite_refuse:
					mVInviteParent.setVisibility(View.GONE);
					break;
				case R.id.show_ctrl:
					showCtrl();
					break;
				default:
					break;
				}
			}
		}

		private void share() {
			if(mRoomBean != null){
				// The share link is the liveshare init parameter plus a question mark and the room
				// id.
				String url = InitParam.getInstance().loadInitParamsValue("liveshare");
				url += "?" + mRoomBean.id;
				String shareimg = mRoomBean.image;
				String sharetitle = mRoomBean.anchorName;
				// Without an anchor name nothing is shared.
				if (TextUtils.isEmpty(sharetitle)) {
					return;
				}
				String sharecontent;
				// The share text is the room name, or the anchor name plus a fixed hint when the
				// room has none.
				if (TextUtils.isEmpty(mRoomBean.roomName)) {
					String hint = mContext.getString(R.string.st_hmm_text4156);
					sharecontent = sharetitle + hint;
				} else {
					sharecontent = mRoomBean.roomName;
				}
				ShareLogic shareLogic = new ShareLogic(mContext, sharetitle,
						sharecontent, shareimg, url);
				shareLogic.startShare();
			}
		}
	};

	/**
	 * Random jitter for the like delays scheduled in msgZan.
	 */
	private Random mRandom = new Random();

	private class ItemHolder {
		private TextView content;
	}

	private GestureProcess.GestureListener mGestureListener = new GestureProcess.GestureListener() {
		// Taps, double taps, moves and finger lifts all restore chat opacity.
		@Override
		public void click() {
			refreshAlpha();
		}

		@Override
		public void clickDouble() {
			refreshAlpha();
		}

		@Override
		public void move(float offx, float downx, float offy, float downy) {
			refreshAlpha();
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
		public void fingerUpHorizontal(long utcDown, float move) {
			Log.i("aniani", "fingerUpHorizontal, " + (System.currentTimeMillis() - utcDown) + ", " + move);
			// A horizontal release within 2 s of touch-down with a move above 40 shows the
			// controls and one below -40 hides them; slower or shorter moves do nothing.
			if ((System.currentTimeMillis() - utcDown) < 2000) {
				if (move > 40f) {
					showCtrl();
				} else if (move < -40f) {
					goneCtrl();
				}
			}
		}

		@Override
		public void fingerUpVerticalLeft(long utcDown, float move) {
		}

		@Override
		public void fingerUpVerticalRight(long utcDown, float move) {
		}

		@Override
		public void zoom(float xScale) {
		}

		@Override
		public void fingerUp() {
			refreshAlpha();
		}

	};

	private Animation.AnimationListener mAnimationListenerCtrlShow = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// The panel becomes visible when the slide-in starts; at the end the animation is
			// cleared and chat opacity restored.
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
			// After sliding out, the panel is gone and the small show button takes its place.
			mVRootCtrl.clearAnimation();
			mVRootCtrl.setVisibility(View.GONE);
			mVShowCtrl.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 显示直播间的 控制按钮
	 */
	private void showCtrl() {
		// The show button always hides. The panel animates only when gone: it is set INVISIBLE
		// first, and the show animation's start listener makes it VISIBLE.
		mVShowCtrl.setVisibility(View.GONE);

		Log.i("aniani", "showCtrl, "
				+ (mVRootCtrl.getVisibility() == View.GONE));
		if (mVRootCtrl.getVisibility() == View.GONE) {
			mVRootCtrl.setVisibility(View.INVISIBLE);
			mVRootCtrl.startAnimation(mAnimationCtrlShow);
		}
	}

	private void goneCtrl() {
		Log.i("aniani", "goneCtrl, "
				+ (mVRootCtrl.getVisibility() == View.VISIBLE));
		// Only a visible panel slides out; the gone listener then hides it.
		if (mVRootCtrl.getVisibility() == View.VISIBLE) {
			mVRootCtrl.startAnimation(mAnimationCtrlGone);
		}
	}

	/**
	 * 取出待显示的推送，交给空闲的礼物动画显示
	 */
	private void checkPushShowBean() {
		// Called when a push arrives and when a slot finishes. With three queued and both slots
		// idle, the first two play and the third waits for an animFinish.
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
	 * A like task floats one heart each run, on the mTimerZan thread.
	 */
	private class ZanTimerTask extends TimerTask {
		private int number = 1;

		public ZanTimerTask(int number) {
			if (number > 1) {
				this.number = number;
			}
		}

		@Override
		public void run() {
			if (mRunning) {
				checkZanInit();
				Object[] objs = new Object[1];
				// A random index into the loaded bitmaps is passed to the diverge view; Provider
				// maps it back to a bitmap.
				objs[0] = mRandomZan.nextInt(mListZanZmp.size());
				mDivergeView.setDiverges(objs);
				mDivergeView.start();
			}
		}
	}

	/**
	 * Maps an index to a loaded bitmap, falling back to the first like drawable when the list is
	 * null.
	 */
	private class Provider implements DivergeView.DivergeViewProvider {
		@Override
		public Bitmap getBitmap(Object obj) {
			return (mListZanZmp != null) ? mListZanZmp.get((Integer) obj)
					: ((BitmapDrawable) ResourcesCompat.getDrawable(
							getResources(), R.drawable.ic_hengping_dianzan1,
							null)).getBitmap();
		}
	}

	/**
	 * Counts down from 30 days in 100 ms ticks and shows the time elapsed since the live start,
	 * together with the wall clock.
	 */
	private class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// After exit the timer cancels itself on its next tick.
			if (mRunning) {
				if ((millisUntilFinished / 1000) > 0) {
					// Elapsed time is the maximum minus the remaining time: 3 725 000 ms elapsed
					// gives 3725 s, shown as 01.02.05.
					long d = TIME_RECORD_MAX - millisUntilFinished;
					d /= 1000;
					int hour = (int) (d / 3600);
					int minute = (int) ((d % 3600) / 60);
					int second = (int) ((d % 3600) % 60);
					mVTxtTimeCount
							.setText((hour < 10 ? "0" : "")
									+ hour
									+ "."
									+ (minute < 10 ? "0" : "")
									+ minute
									+ "."
									+ (second < 10 ? "0" : "")
									+ second);
				} else {
					// In the last second the timer row is hidden.
					mVTimeParent.setVisibility(View.GONE);
					mVTxtTimeCount.setText("");
				}
				mVTxtTimeSystem.setText(mSimpleDateFormat.format(System
						.currentTimeMillis()));
			} else {
				if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
				}
			}
		}

		@Override
		public void onFinish() {
			mVTimeParent.setVisibility(View.GONE);
			mVTxtTimeCount.setText("00:00:00");
		}
	}

	/**
	 * Polls the sales total for the room and reports it through setTotalSells; created in
	 * onCreate.
	 */
	private RefreshDataView refreshDataView;

	private void refreshTotalSells() {
		// Created from the room id and utc; this activity receives its results as the listener.
		refreshDataView = new RefreshDataView(mContext, mRoomBean.id,
				mRoomBean.utc, this);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(EventAction eventAction) {
		// A movie-refresh event makes the sales refresher reload at once.
		if ("e_message_refresh_movie".equalsIgnoreCase(eventAction.getMessageTag())) {
			if (refreshDataView != null) {
				refreshDataView.refresh();
			}
		}
	}

	@Override
	public void setTotalSells(String total) {
		// A non-empty server total replaces the shown total, including any gift values added
		// locally.
		if (!TextUtils.isEmpty(total)) {
			if (mVTxtTicketCount != null) {
				mVTxtTicketCount.setText(total);
			}
		}
	}

}
