/*
 * Runs the anchor's side of a landscape live broadcast. WlRecord captures the camera into a
 * full-screen preview, up to two connected-mic video players appear as small tiles, and chat,
 * gift, guest and like events arrive from RoomMsgHandler through mMsgCallback. Startup runs
 * onCreate, then RoomMsgHandler.enterRoom, then the enterRoom callback, which opens the mic list
 * and asks liveStartPre for a push URL; after WlRecord reports uploadStart, liveStart is called
 * and the elapsed-time counter begins. mPlayers and mTagCur are the shared layout state that the
 * player click listeners and msgMicChange rearrange under a lock on mPlayers. Network calls run on
 * short-lived threads and post UI work back through runOnUiThread or the toast handler, and exit()
 * tears everything down once, guarded by mRunning.
 */
package com.base.live.horizontal;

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
import android.view.View.OnClickListener;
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
import android.widget.RelativeLayout.LayoutParams;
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

public class ActivityLiveRecord extends ActivityBase implements
		RefreshDataView.OnRefreshDataListener {
	private static final String TAG = "ActivityLiveRecord";
	/**
	 * Capture size and bitrate handed to WlRecord in onCreate; 700 * 1000 is 700,000 bits per
	 * second.
	 */
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 480;
	private static final int VIDEO_BITRATE = 700 * 1000;
	/** 消息列表最大个数 */
	private static final int MSG_MAX_COUNT = 400;
	/**
	 * The network-broken dialog is shown only after more than this many consecutive connect
	 * failures reported by the handler.
	 */
	private static final int NET_BROKEN_PROMPT_MIN = 10;
	/**
	 * Minimum gap between two network-broken prompts: 60,000 ms, so a long outage prompts at most
	 * once a minute.
	 */
	private static final long NET_BROKEN_PROMPT_UTC = 1000 * 60;
	/**
	 * Countdown length for the elapsed-time display: 30 days in ms. The 30L keeps the product in
	 * long arithmetic, where the int version would overflow.
	 */
	private static final long TIME_RECORD_MAX = 30L * 24 * 3600 * 1000;
	public static final String ROOMBEAN = "roombean";
	/**
	 * Video players keyed by user id as a string. The local camera preview is stored under the
	 * current user's id, and mic guests under their beinvitorId. It is read and rearranged inside
	 * synchronized (mPlayers) by the layout code.
	 */
	private Map<String, VideoPlayerLiveRoom> mPlayers = new HashMap<String, VideoPlayerLiveRoom>();
	/**
	 * Cleared once by exit(); background threads and timer tasks check it so they stop touching
	 * views after teardown.
	 */
	private boolean mRunning = true;
	private View mVRoot = null;

	private ImageView mVImgHead = null;
	private TextView mVTxtNickName = null;
	private TextView mVTxtCounts = null;
	private TextView mVTxtTicketCount = null;
	private View mVTicketCountParent = null;
	private MsgListView mVLstChat = null;
	private RelativeLayout mVRelToAdd = null;

	private View mVRootCtrl = null;
	private View mVClose = null;
	private View mVParentShare = null;
	private View mVParent1 = null;
	private View mVMirro = null;
	private View mVMore = null;
	private View mVCamera = null;
	private View mVMsg = null;
	private View mVShare = null;
	private View mVShowCtrl = null;

	private View mVMicJoin = null;
	private RefreshDataView refreshDataView;
	private View mVTopInfo = null;
	private View mVInviteParent = null;
	private View mVInviteAgree = null;
	private View mVInviteRefuse = null;
	private TextView mVInvitePrompt = null;
	private View mVTimeParent = null;
	private View mVTimeDot = null;

	private TextView mVTxtTimeCount = null;
	private TextView mVTxtTimeSystem = null;
	private UserCtrl mUserCtrl = null;
	private ContributionListCtrl mContributionListCtrl = null;
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
			"HH:mm:ss");
	private MyCountDownTimer mCountDownTimer = null;
	private Animation mAnimationTimeDot = null;
	private DanMu mDanMu = null;
	private RoomBean mRoomBean = null;
	private RoomMsgHandler mRoomMsgHandler = null;
	private List<SendObj> mListPublic = new ArrayList<SendObj>();
	private MicSearchCtrl mMicSearchCtrl = null;
	private OnLineListCtrl mOnLineListCtrl = null;
	private WlRecord mWlRecord = null;
	// 上次网络断了的提示时间
	private long mUtcMsNetBrokenPrompt = 0;
	private DialogPromptWhite mDialogNetBroken = null;
	private DialogPromptWhite mDialogClose = null;
	private DialogPromptWhite mDialogBalance = null;
	private DialogPromptWhite mDialogStartError = null;
	private Animation mAnimationCtrlShow = null;
	private Animation mAnimationCtrlGone = null;
	private Timer mTimerAlpha = null;
	private AlphaAnimation mAnimationDown = null;
	// 消息列表上次恢复不透明的时间
	private long mUtcMsLastAlphaUp = System.currentTimeMillis();
	// 消息列表是否需要开始透明
	private boolean mAlphaNeedDown = true;
	// 消息列表是否正在透明
	private boolean mAlphaDowning = true;

	private GiftAnim mGiftAnim1 = null;
	private GiftAnim mGiftAnim2 = null;
	private List<PushShowBean> mListPushShow = new ArrayList<PushShowBean>();
	/**
	 * When true, an empty mic-change list tears down every player and leaves the room; onCreate
	 * sets it to true.
	 */
	private boolean mSelfAdd = true;
	/**
	 * Tile geometry in pixels, computed in onCreate from screen size and density and used to place
	 * the small players in stacked slots at the bottom right.
	 */
	private int mPlayerSmallHeight = 0;
	private int mPlayerSmallWidth = 0;
	private int mPlayerVerticalMargin = 0;
	private int mPlayerHorizontalMargin = 0;
	private int mPlayerSpacing = 0;
	/**
	 * Key in mPlayers of the player currently shown full screen; the player click listeners
	 * compare view tags against it.
	 */
	private String mTagCur = "";
	private MsgInput mMsgInput = null;
	private CameraCtrl mCameraCtrl = null;
	private DivergeView mDivergeView = null;
	private Random mRandomZan = null;
	private Timer mTimerZan = null;
	private List<Bitmap> mListZanZmp;
	private DialogProgress mLoadingClosing = null;
	public static final int PLAY_DELAY = 1000;

	/**
	 * Only start failures are handled: the toast says whether the room's main anchor or a named
	 * guest failed to play.
	 */
	private SWMediaPlayerListener mPlayerListener = new SWMediaPlayerListener() {

		@Override
		public void onVideoSizeChanged(int width, int height, Object arg) {

		}
		
		@Override
		public void onStopped(Object arg) {

		}

		@Override
		public void onStartFailed(int errorCode, Object arg) {
			// arg is the VideoPlayerLiveRoom itself, and its tag object is either the RoomBean
			// (local or anchor player) or the MsgBeanMic that created a guest tile.
			if (arg != null) {
				VideoPlayerLiveRoom p = (VideoPlayerLiveRoom) arg;
				Object o = p.getTagObj();
				if (o != null) {
					String nickname = "";
					boolean primaryAnchor = false;
					if (o instanceof RoomBean) {
						RoomBean roomBean = (RoomBean) o;
						if (roomBean.id == mRoomBean.id) {
							primaryAnchor = true;
						} else {
							primaryAnchor = false;
						}
						nickname = roomBean.anchorName;
					} else if (o instanceof MsgBeanMic) {
						MsgBeanMic msgBeanMic = (MsgBeanMic) o;
						if (msgBeanMic.beinvitorId == mRoomBean.id) {
							primaryAnchor = true;
						} else {
							primaryAnchor = false;
						}
						nickname = msgBeanMic.beinvitorNickname;
					}
					if (primaryAnchor) {
						SWToast.getToast().toast("播放主播视频失败，请检查您的网络",
								true);
					} else {
						SWToast.getToast().toast(
								"播放“" + nickname + "”的视频失败，请检查您的网络", true);
					}
				}
			}
		}

		@Override
		public void onStarted(Object arg) {

		}
	};

	/**
	 * Click on a tile's full-screen control: swaps the clicked small player with the current
	 * full-screen one by exchanging their layout params.
	 */
	private OnClickListener mOnClickListenerPlayer = new OnClickListener() {
		@Override
		public void onClick(View view) {
			synchronized (mPlayers) {
				Object tag = view.getTag();
				// Clicking the player that is already full screen only wakes the chat list from
				// its faded state.
				if (mTagCur.equals(tag)) {
					refreshAlpha();
				} else {
					RelativeLayout.LayoutParams param = (LayoutParams) view
							.getLayoutParams();
					// A bottom margin above 1.5 times the base margin means the tile sits in the
					// upper slot; this only selects the log message.
					if (param.bottomMargin > mPlayerVerticalMargin * 3 / 2) {
						Log.i(TAG, "player switch, click top");
					} else {
						Log.i(TAG, "player switch, click bottom");
					}
					VideoPlayerLiveRoom player1 = mPlayers.get(view.getTag());
					VideoPlayerLiveRoom player2 = mPlayers.get(mTagCur);
					// player3 is any third player that is neither the clicked one nor the current
					// full one; it is brought to front last so it is not covered by the demoted
					// player.
					VideoPlayerLiveRoom player3 = null;
					RelativeLayout.LayoutParams param1 = (LayoutParams) player2.mVRoot
							.getLayoutParams();
					RelativeLayout.LayoutParams param2 = (LayoutParams) player1.mVRoot
							.getLayoutParams();
					Set<String> keys = mPlayers.keySet();
					if (keys != null && keys.size() > 0) {
						Iterator<String> iterator = keys.iterator();
						while (iterator.hasNext()) {
							String t = iterator.next();
							if (!mTagCur.equals(t) && !view.getTag().equals(t)) {
								player3 = mPlayers.get(t);
								break;
							}
						}
					}
					// The clicked player inherits the full player's size and margins. The full
					// player was added with MATCH_PARENT, so width and height -1 carry over as
					// match-parent.
					RelativeLayout.LayoutParams paramNew1 = new LayoutParams(
							param1.width, param1.height);
					paramNew1.bottomMargin = param1.bottomMargin;
					paramNew1.rightMargin = param1.rightMargin;
					paramNew1.addRule(RelativeLayout.CENTER_IN_PARENT);

					// The demoted player takes the clicked tile's size and goes to the lowest
					// slot, or one slot higher (height + spacing) if the clicked tile was in the
					// upper slot. Example: height 436 and spacing 8 put the upper slot at base
					// margin + 444.
					RelativeLayout.LayoutParams paramNew2 = new LayoutParams(
							param2.width, param2.height);
					paramNew2.bottomMargin = mPlayerVerticalMargin;
					if (param2.bottomMargin > (mPlayerSmallHeight + mPlayerSpacing)) {
						paramNew2.bottomMargin += mPlayerSmallHeight
								+ mPlayerSpacing;
					}
					paramNew2.rightMargin = param2.rightMargin;
					paramNew2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					paramNew2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

					player1.mVRoot.setLayoutParams(paramNew1);
					player2.mVRoot.setLayoutParams(paramNew2);

					player1.enterFullScreen();
					player2.exitFullScreen();

					// Ordering matters: the demoted tile is raised above the new full-screen
					// player, then player3, then the like effect view stays on top.
					player2.mVRoot.bringToFront();
					player1.mVtxt.setVisibility(View.GONE);
					player2.mVtxt.setVisibility(View.VISIBLE);

					player1.mVClose.setVisibility(View.GONE);

					// The main room's tile never shows a close button, because only guest tiles
					// can be disconnected.
					if ((mRoomBean.id + "").equals(((VideoPlayerLiveRoom) player2)
							.getTag())) {
						player2.mVClose.setVisibility(View.GONE);
					} else {
						player2.mVClose.setVisibility(View.VISIBLE);
					}

					if (player3 != null) {
						player3.mVRoot.bringToFront();
					}

					mTagCur = ((VideoPlayerLiveRoom) player1).getTag();

					mDivergeView.bringToFront();
				}
			}

		}
	};

	/**
	 * Click on a tile body: opens the user card for that player's user unless it is the
	 * full-screen one.
	 */
	private OnClickListener mOnClickListenerPlayer2 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			synchronized (mPlayers) {
				Object tag = v.getTag();
				if (mTagCur.equals(tag)) {
					// do nothing
				} else {
					try {
						// The tag is the user id string. A non-numeric tag throws, and the catch
						// below turns that into a no-op.
						long uid = Long.parseLong((String) tag);
						RoomBean roomBean = new RoomBean();
						roomBean.id = uid;
						roomBean.head = Urls.getBCSHeaderUrl("" + uid);
						// For the room's own id the name comes from the handler's RoomBean; for
						// guests it is read back from the tile's name label.
						if (uid == mRoomMsgHandler.getRoomBean().id) {
							roomBean.anchorName = mRoomMsgHandler.getRoomBean().anchorName;
						} else {
							VideoPlayerLiveRoom player1 = mPlayers.get(tag);
							if (player1 != null) {
								roomBean.anchorName = ((VideoPlayerLiveRoom) player1).mVtxt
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
			mUserCtrl = new UserCtrl(ActivityLiveRecord.this,
					mVRoot, mRoomMsgHandler, mMsgInputListener,
					true);
			mUserCtrl
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							checkFocus();
						}
					});
		}
		mUserCtrl.show(roomBean);
	}

	/**
	 * Callbacks from the WlRecord encoder. videoSize is forwarded to the local preview player,
	 * which is stored under the current user's id.
	 */
	private VideoListener mVideoListener = new VideoListener() {
		@Override
		public void videoSize(int width, int height) {
			VideoPlayerLiveRoom player = mPlayers.get(mRoomMsgHandler
					.getUserId() + "");
			if (player != null) {
				player.onVideoSizeChanged(width, height, null);
			}
		}

		@Override
		public void bufferChange(int size) {
		}

		@Override
		public void uploadStart() {
			// Runs only while the activity is alive and a recorder exists. The server is told the
			// stream has started after a PLAY_DELAY (1000 ms) wait, off the UI thread.
			if (mWlRecord != null && mRunning) {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(PLAY_DELAY);
						} catch (Exception e) {

						}
						final ResLiveStart resLiveStart = LiveRoomUtil
								.liveStart(mRoomBean.id, false);
						// On success the blinking dot and elapsed counter start on the UI thread,
						// ticking every 100 ms over TIME_RECORD_MAX; on failure the error dialog
						// is posted to the toast handler's thread.
						if (resLiveStart != null && resLiveStart.success) {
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
							SWToast.getToast().toast("开始直播失败，请检查您的网络", true);
							SWToast.getToast().getHandler()
									.post(new Runnable() {
										@Override
										public void run() {
											liveStartError();
										}
									});
						}
					}
				});
				thread.start();
			}
		}
	};

	/**
	 * Set false on the first back-key down and true again on key up, so a held back key triggers
	 * its action only once.
	 */
	private boolean mKeyUp = true;
	private MsgTouchListener mMsgTouchListener = new MsgTouchListener() {

		@Override
		public void touch() {
			refreshAlpha();
		}
	};
	/**
	 * A private message typed in the input popup is wrapped in a one-element list and routed
	 * through msgPrivate, so it gets the same colouring, trimming and scroll as incoming ones.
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
	 * Handles every control button. Nothing reacts after exit() has cleared mRunning.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mRunning) {
				switch (v.getId()) {
				case R.id.msg:
					// A user id of 0 is treated as not logged in: sending messages and following
					// both need a login.
					if (0 == mRoomMsgHandler.getUserId()) {
						SWToast.getToast().toast(
								R.string.weilive_userinfo_login_request, true);
						return;
					}
					if (mMsgInput == null) {
						mMsgInput = MsgInput.create(mVRoot, mRoomMsgHandler,
								mMsgInputListener, false, true);
						mMsgInput.setUser(mRoomMsgHandler.getRoomBean().id,
								mRoomMsgHandler.getRoomBean().anchorName);
					}
					mMsgInput.show();
					break;
				case R.id.close:
					showCloseDialog();
					break;
				case R.id.close_over:
					exit();
					finish();
					showCloseDialog();
					break;
				case R.id.focus_icon:
					if (0 == mRoomMsgHandler.getUserId()) {
						SWToast.getToast().toast(
								R.string.weilive_userinfo_login_request, true);
						return;
					}
					if (mRoomBean.id == mRoomMsgHandler.getUserId()) {
						SWToast.getToast().toast(R.string.liveroom_focus_self,
								true);
						return;
					}
					// Follow state is toggled locally first, with the fan count moved by one, and
					// the server call runs afterwards on a thread. The captured old value picks
					// follow or unfollow.
					final boolean focused = mRoomBean.focused;
					if (focused) {
						mRoomBean.fansCount--;
					} else {
						mRoomBean.fansCount++;
					}
					mRoomBean.focused = !mRoomBean.focused;
					mRoomMsgHandler.setFocused(mRoomBean.focused);
					mRoomMsgHandler.setFansCount(mRoomBean.fansCount);
					Thread thread = new Thread(new Runnable() {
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
					});
					thread.start();
					break;
				case R.id.head:
					showUserCtrl(mRoomMsgHandler.getRoomBean());
					break;
				case R.id.camera:
					// After switching camera the camera popup re-reads its status, and the toast
					// reports which camera is now active.
					if (mWlRecord != null) {
						mWlRecord.switchCamera();
						if (mCameraCtrl != null) {
							mCameraCtrl.checkStatus();
						}
						if (mWlRecord.isCameraFront()) {
							SWToast.getToast().toast(
									R.string.weilive_camera_front_success, true);
						} else {
							SWToast.getToast().toast(
									R.string.weilive_camera_back_success, true);
						}
					}
					break;

				case R.id.more:
					if (mCameraCtrl == null) {
						mCameraCtrl = new CameraCtrl(mVRoot, mWlRecord);
					}
					mCameraCtrl.show();
					break;
				case R.id.mirror:
					if (mWlRecord != null) {
						mWlRecord.switchMirror();
						if (mWlRecord.isMirror()) {
							SWToast.getToast().toast(
									R.string.weilive_mirror_open_success, true);
						} else {
							SWToast.getToast().toast(
									R.string.weilive_mirror_close_success, true);
						}
					}

					break;
				case R.id.mic_invite_accept:
					mVInviteParent.setVisibility(View.GONE);
					break;
				case R.id.mic_invite_refuse:
					mVInviteParent.setVisibility(View.GONE);
					break;
				case R.id.ticket_count_parent:
					// The contribution popup hides the close and camera controls while open; its
					// dismiss listener in onCreate shows them again.
					mContributionListCtrl.show();
					micListShowOtherGone(true);
					break;
				case R.id.share:
					share();
					break;
				case R.id.mic_join:
					// The mic search popup is created on first use, with a dismiss listener that
					// restores the hidden controls.
					if (mMicSearchCtrl == null) {
						mMicSearchCtrl = new MicSearchCtrl(mVRoot,
								mRoomMsgHandler);
						mMicSearchCtrl
								.setOnDismissListener(new PopupWindow.OnDismissListener() {
									@Override
									public void onDismiss() {
										micListShowOtherGone(false);
									}
								});
					}
					mMicSearchCtrl.show();
					micListShowOtherGone(true);
					break;

				case R.id.show_ctrl:
					showCtrl();
					break;

				}
			}
		}

		// Builds the share link from the "liveshare" init parameter plus "?" and the room id.
		// Nothing is shared when the anchor name is empty; the text falls back to the anchor name
		// plus a fixed string when the room has no name.
		private void share() {
			if (mRoomBean != null) {
				String shareurl = InitParam.getInstance().loadInitParamsValue(
						"liveshare");
				shareurl += "?" + mRoomBean.id;
				String shareimg = mRoomBean.image;
				String sharetitle = mRoomBean.anchorName;
				if (!TextUtils.isEmpty(sharetitle)) {
					String sharecontent = "";
					if (TextUtils.isEmpty(mRoomBean.roomName)) {
						sharecontent = sharetitle
								+ mContext
										.getString(R.string.st_hmm_text4156);
					} else {
						sharecontent = mRoomBean.roomName;
					}
					ShareLogic shareLogic = new ShareLogic(mContext,
							sharetitle, sharecontent, shareimg, shareurl);
					shareLogic.startShare();
				}
			}
		}
	};

	/**
	 * View holder for plain chat rows; gift rows use MsgGiftItemHolder instead.
	 */
	private class ItemHolder {
		private TextView content;
	}

	/**
	 * Adapter over mListPublic with two row layouts: items with msgType 1 use the gift layout, all
	 * others the plain text layout.
	 */
	private BaseAdapter mAdapterChat = new BaseAdapter() {
		private static final int TYPE_MAG = 0;
		private static final int TYPE_MSG_GIFT = 1;
		private final int typeSize = 2;

		@Override
		public int getItemViewType(int position) {
			// A position past the end falls back to the text type instead of throwing.
			if (position < mListPublic.size()) {
				SendObj sobj = mListPublic.get(position);
				if (sobj.msgType == 1) {
					return TYPE_MSG_GIFT;
				} else {
					return TYPE_MAG;
				}
			}
			return TYPE_MAG;
		}

		@Override
		public int getViewTypeCount() {
			return typeSize;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ItemHolder itemHolder = null;
			MsgGiftItemHolder itemHolderGift = null;
			int viewType = getItemViewType(position);
			// convertView reuse is safe per type because getViewTypeCount reports both types, so
			// each recycled view carries the matching holder.
			if (viewType == TYPE_MAG) {
				if (convertView == null) {
					convertView = LayoutInflater.from(arg2.getContext())
							.inflate(R.layout.liveroom_msg_listitem, null);
					itemHolder = new ItemHolder();
					itemHolder.content = (TextView) convertView
							.findViewById(R.id.content);
					convertView.setTag(itemHolder);
				} else {
					itemHolder = (ItemHolder) convertView.getTag();
				}
			} else if (viewType == TYPE_MSG_GIFT) {
				if (convertView == null) {
					convertView = LayoutInflater.from(arg2.getContext())
							.inflate(R.layout.liveroom_msg_listitem_gift, null);
					itemHolderGift = new MsgGiftItemHolder(convertView);
					convertView.setTag(itemHolderGift);
				} else {
					itemHolderGift = (MsgGiftItemHolder) convertView.getTag();
				}
			}
			if (position < mListPublic.size()) {
				SendObj sobj = mListPublic.get(position);
				if (viewType == TYPE_MAG) {
					if (sobj instanceof MsgBeanChat) {
						MsgBeanChat msg = (MsgBeanChat) sobj;
						itemHolder.content.setBackgroundResource(msg.bgResId);
						// Name and body get separate colour spans: textcolorResId1 covers the
						// "nickname: " prefix and textcolorResId2 the rest of the text.
						String nickname = parseNull(msg.nickname + ": ");
						String content = parseNull(msg.content);
						SpannableStringBuilder span = new SpannableStringBuilder(
								nickname + content);
						span.setSpan(new ForegroundColorSpan(
								ActivityLiveRecord.this.getResources()
										.getColor(msg.textcolorResId1)), 0,
								nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						span.setSpan(new ForegroundColorSpan(
								ActivityLiveRecord.this.getResources()
										.getColor(msg.textcolorResId2)),
								nickname.length(),
								nickname.length() + content.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						itemHolder.content.setText(span);
					} else if (sobj instanceof MsgBeanGuestCome) {
						MsgBeanGuestCome msg = (MsgBeanGuestCome) sobj;
						itemHolder.content.setBackgroundResource(msg.bgResId);
						// Arrival rows use a single colour span over the whole text, which is the
						// nickname followed by a fixed string resource.
						String text = parseNull(msg.nickname + "  ")
								+ getString(R.string.liveroom_coming);
						SpannableStringBuilder span = new SpannableStringBuilder(
								text);
						span.setSpan(new ForegroundColorSpan(
								ActivityLiveRecord.this.getResources()
										.getColor(msg.textcolorResId1)), 0, text
								.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						itemHolder.content.setText(span);
					}
				} else if (viewType == TYPE_MSG_GIFT) {
					if (sobj instanceof PushShowBean) {
						PushShowBean bean = (PushShowBean) sobj;
						if (bean != null) {
							itemHolderGift.tv_msg_username
									.setText(bean.userName == null ? ""
											: bean.userName + ":");
							itemHolderGift.tv_msg_content
									.setText(bean.msg == null ? "" : bean.msg);
							itemHolderGift.tv_msg_count
									.setText(bean.prefix + bean.count);
							// Types 210 and 220 use bundled icons; every other type loads
							// bean.icon through ImageLoader.
							switch (bean.type) {
							case 210:
								itemHolderGift.iv_msg_gift_icon
										.setImageResource(R.drawable.ic_hengping_ziben);
								break;
							case 220:
								itemHolderGift.iv_msg_gift_icon
										.setImageResource(R.drawable.ic_hengping_yingpiao);
								break;
							default:
								ImageLoader.getInstance().displayImage(
										bean.icon, itemHolderGift.iv_msg_gift_icon,
										Options.getGiftOptions());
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

	/**
	 * Runs every second on mTimerAlpha's thread and fades the chat list once it has been untouched
	 * for more than 5000 ms and a fade is allowed.
	 */
	private TimerTask mTimerTaskAlphaDown = new TimerTask() {
		@Override
		public void run() {
			if (mAlphaNeedDown) {
				if (System.currentTimeMillis() - mUtcMsLastAlphaUp > 5000) {
					alphaDown();
				}
			}
		}
	};
	private Random mRandom = new Random();
	/**
	 * Entry point for every room event from RoomMsgHandler. Chat-like events append to mListPublic
	 * and call msgRefresh; most also update the online count.
	 */
	private MsgCallback mMsgCallback = new MsgCallback() {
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
				for (MsgBeanChat msgBeanChat : list) {
					// A message to the current user from the room's anchor gets a fixed label in
					// place of the sender's nickname.
					if (msgBeanChat.receiverId == mRoomMsgHandler.getUserId()
							&& msgBeanChat.userId == mRoomBean.id) {
						msgBeanChat.nickname = getResources().getString(
								R.string.liveroom_anchor_speak_2_me);
					}
				}
				setColorsChatPrivate(list);
				mListPublic.addAll(list);
				msgRefresh();
			}
		}

		@Override
		public void msgGuestCome(List<MsgBeanGuestCome> list) {
			if (list != null) {
				List<MsgBeanGuestCome> ll = new ArrayList<MsgBeanGuestCome>();
				for (MsgBeanGuestCome msgBeanGuestCome : list) {
					// The user's own arrival and the anchor's arrival are dropped, and the list is
					// refreshed only if any arrivals remain.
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
		public void msgMicList(final List<UserInfo> list) {
			if (list != null) {
				refreshMics();
			}
		}

		@Override
		public void msgMicInvite(final MsgBeanMic bean) {
		}

		@Override
		public void msgMicAccept(final MsgBeanMic bean) {
			if (bean != null) {
				// Mic accept, fail and refuse are only reported when this room sent the invite.
				// Fail and refuse also reset the search popup's pending invite.
				if (bean.invitorId == mRoomBean.id) {
					SWToast.getToast().toast(
							bean.beinvitorNickname + "接受了您的连麦邀请，正在连麦",
							true);
				}
			}
		}

		@Override
		public void msgMicFail(MsgBeanMic bean) {
			if (bean != null) {
				if (bean.invitorId == mRoomBean.id) {
					SWToast.getToast().toast(
							"您跟 " + bean.beinvitorNickname + " 连麦失败，请稍后重试", true);
					if (mMicSearchCtrl != null) {
						mMicSearchCtrl.micInviteDone(false);
					}
				}
			}
		}

		@Override
		public void msgMicRefuse(MsgBeanMic bean) {
			if (bean != null) {
				if (bean.invitorId == mRoomBean.id) {
					SWToast.getToast().toast(
							bean.beinvitorNickname + "拒绝了您的连麦邀请", true);
					if (mMicSearchCtrl != null) {
						mMicSearchCtrl.micInviteDone(false);
					}
				}
			}
		}

		@Override
		public void msgMicStatus(boolean micOpen) {
			if (mMicSearchCtrl != null) {
				mMicSearchCtrl.checkMicList();
			}
		}

		// Syncs the video tiles with the server's current mic list. The three steps are: remove
		// players no longer listed, fix which player is full screen and where the remaining tile
		// sits, then add tiles for new guests.
		@Override
		public void msgMicChange(List<MsgBeanMic> list) {
			if (list != null && list.size() > 0) {
				synchronized (mPlayers) {
					final Set<String> keys = mPlayers.keySet();
					if (keys != null && keys.size() > 0) {
						// Tags to remove are collected first and destroyed afterwards, because
						// removing map entries while iterating the key set would throw
						// ConcurrentModificationException.
						List<String> tag = new ArrayList<String>();
						Iterator<String> iterator = keys.iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							VideoPlayerLiveRoom player = mPlayers.get(key);
							boolean in = false;
							for (MsgBeanMic msgBeanMic : list) {
								if ((msgBeanMic.beinvitorId + "")
										.equals(player.getTag())) {
									in = true;
									break;
								}
							}
							// The room's own id is always kept, even when it is missing from the
							// list.
							if (!in
									&& !(mRoomMsgHandler.getRoomBean().id + "")
											.equals(key)) {
								tag.add(((VideoPlayerLiveRoom) player).getTag());
							}
						}
						destroyPlayers(tag);
					}
					final Set<String> keys1 = mPlayers.keySet();
					if (keys1 != null) {
						// If the full-screen player was removed and the room's player still
						// exists, the room's player is made match-parent and full screen.
						if (!keys1.contains(mTagCur)
								&& keys1.contains(mRoomMsgHandler.getRoomBean().id
										+ "")) {
							RelativeLayout.LayoutParams param = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							mPlayers.get(mRoomMsgHandler.getRoomBean().id + "").mVRoot
									.setLayoutParams(param);
							mTagCur = mRoomMsgHandler.getRoomBean().id + "";
							mPlayers.get(mTagCur).enterFullScreen();
						}
						// With one tile left it moves to the lowest slot, so no gap remains where
						// a removed tile was.
						if (keys1.size() == 2) {
							Iterator<String> iterator = keys1.iterator();
							while (iterator.hasNext()) {
								String key = iterator.next();
								if (!mTagCur
										.equals(mPlayers.get(key).getTag())) {
									LayoutParams param = (LayoutParams) mPlayers
											.get(key).mVRoot.getLayoutParams();
									param.bottomMargin = mPlayerVerticalMargin;
									mPlayers.get(key).mVRoot
											.setLayoutParams(param);
									break;
								}
							}
						}
					}
					// New guests are added until canAddPlayer refuses at three players; the loop
					// then stops, so guests later in the list are not shown.
					for (MsgBeanMic msgBeanMic : list) {
						boolean exist = false;
						Set<String> keys2 = mPlayers.keySet();
						if (keys2 != null && keys2.size() > 0) {
							Iterator<String> iterator = keys2.iterator();
							while (iterator.hasNext()) {
								String key = iterator.next();
								if ((msgBeanMic.beinvitorId + "").equals(mPlayers.get(key)
												.getTag())) {
									exist = true;
									break;
								}
							}
						}
						if (exist) {
							continue;
						}
						if (canAddPlayer()) {
							// The current user's own id never gets a guest tile, because the local
							// preview already shows that stream.
							if (msgBeanMic.beinvitorId != mRoomMsgHandler
									.getUserId()) {
								dismisAllPop();
								VideoPlayerLiveRoom player = new VideoPlayerLiveRoom(
										ActivityLiveRecord.this,
										mPlayerListener, false,
										mPlayerSmallWidth, mPlayerSmallHeight,
										false);
								player.mVtxt.setText(msgBeanMic.beinvitorNickname);
								player.mVtxt.setVisibility(View.VISIBLE);
								mVLstChat.bringToFront();
								player.mVClose.setVisibility(View.VISIBLE);
								player.setTag(msgBeanMic.beinvitorId + "");
								player.setTagObj(msgBeanMic);
								mPlayers.put(msgBeanMic.beinvitorId + "",
										player);
								RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
										mPlayerSmallWidth, mPlayerSmallHeight);
								param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								param.bottomMargin = mPlayerVerticalMargin;
								param.rightMargin = mPlayerHorizontalMargin;
								// The second guest (third player) stacks one slot above the first:
								// bottom margin + tile height + spacing.
								if (mPlayers.size() == 3) {
									param.bottomMargin += mPlayerSmallHeight
											+ mPlayerSpacing;
								}
								player.setCoverImg(msgBeanMic.headImg);
								player.startPlay(msgBeanMic.url);
								player.mVStroke.setSelected(true);
								addViewPlayer(player.mVRoot, param);
								player.mVRoot
										.setOnClickListener(mOnClickListenerPlayer2);
								player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
								player.mVClose.setTag(player.getTag());
								// The close button on a guest tile asks the server to break that
								// guest's mic link. The view is removed later, when the resulting
								// mic-change event drops the guest.
								player.mVClose
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													final long beinvitorId = Long
															.valueOf((String) v
																	.getTag());
													Thread thread = new Thread(
															new Runnable() {
																@Override
																public void run() {
																	ResBean res = LiveRoomUtil
																			.micBreak(
																					mRoomMsgHandler
																							.getUserId(),
																					beinvitorId);
																	if (res == null
																			|| !res.success) {
																		SWToast.getToast()
																				.toast("关闭对方连麦失败，请稍后再试",
																						true);
																	}
																}
															});
													thread.start();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
								player.mVRoot.bringToFront();
							}
						} else {
							break;
						}
					}
				}
				// Restacks after the changes: chat list first, then each small tile above it, and
				// the like effect view last. The full-screen player hides its name label and close
				// button.
				final Set<String> keys = mPlayers.keySet();
				if (keys != null && keys.size() > 0) {
					mVLstChat.bringToFront();
					Iterator<String> iterator = keys.iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						if (!key.equals(mTagCur)) {
							mPlayers.get(key).mVRoot.bringToFront();
						}
					}
				}
				mPlayers.get(mTagCur).mVtxt.setVisibility(View.GONE);
				mPlayers.get(mTagCur).mVClose.setVisibility(View.GONE);

				mDivergeView.bringToFront();
			} else {
				// An empty mic list removes every player, including the local preview, and leaves
				// the room.
				if (mSelfAdd) {
					Set<String> keys = mPlayers.keySet();
					if (keys != null && keys.size() > 0) {
						List<String> tag = new ArrayList<String>();
						Iterator<String> iterator = keys.iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							tag.add(((VideoPlayerLiveRoom) mPlayers
									.get(key)).getTag());
						}
						destroyPlayers(tag);
					}
					liveOver();
				}
			}
		}

		@Override
		public void msgZan(int zanCount) {
			showOnLineCount();
			// Like animations are skipped while the handler reports isZaning. Otherwise the count
			// is spread over mTimerZan with shorter spacing for larger bursts.
			if (!mRoomMsgHandler.isZaning() && zanCount > 0) {
				if (mTimerZan == null) {
					mTimerZan = new Timer();
				}
				// Under 5: one animation every 400 ms plus up to 299 ms of jitter. From 5 to 9:
				// every 300 ms plus up to 199 ms.
				if (zanCount < 5) {
					for (int i = 0; i < zanCount; i++) {
						mTimerZan.schedule(new ZanTimerTask(1), i
								* 400
								+ mRandom.nextInt(400 - 100));
					}
				} else if (zanCount < 10) {
					for (int i = 0; i < zanCount; i++) {
						mTimerZan.schedule(new ZanTimerTask(1), i
								* 300
								+ mRandom.nextInt(300 - 100));
					}
				} else {
					// Ten or more are capped at 30 and thinned: (count - 10) / 5 + 10 animations
					// every 200 ms plus up to 159 ms of jitter. Example: 25 gives 13, and 100 is
					// capped to 30 and gives 14.
					int count = zanCount > 30 ? 30 : zanCount;
					int left = count - 10;
					int part1count = left / 5 + 10;
					for (int i = 0; i < part1count; i++) {
						mTimerZan.schedule(new ZanTimerTask(1), i
								* 200
								+ mRandom.nextInt(200 - 40));
					}
				}
			}
		}

		@Override
		public void msgSendSuccess(MsgBeanChat msg) {

		}

		// After a successful room entry, the online list is built once, then the mic list is
		// opened, the push URL requested, the mic users loaded and the online count shown. Failure
		// shows the start-error dialog, which closes the activity.
		@Override
		public void enterRoom(boolean success) {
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
		public void connect(boolean success, int exceptionCount) {
			if (!success) {
				// The prompt appears only after more than NET_BROKEN_PROMPT_MIN failures and at
				// least NET_BROKEN_PROMPT_UTC since the last prompt. The dialog is created once
				// and reused.
				if (exceptionCount > NET_BROKEN_PROMPT_MIN) {
					long utc = System.currentTimeMillis();
					if (utc - mUtcMsNetBrokenPrompt > NET_BROKEN_PROMPT_UTC) {
						mUtcMsNetBrokenPrompt = utc;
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
							mDialogNetBroken
									.setCanceledOnTouchOutside(false);
							mDialogNetBroken
									.setYesBtnText(getString(R.string.weilive_confirm));
						}
						if (!mDialogNetBroken.isShowing()) {
							mDialogNetBroken.show();
						}
					}
				}
			} else {
				onlineCountChange(mRoomMsgHandler.getRoomBean().onlineCount);
			}
		}

		@Override
		public void msgGift(final List<MsgBeanGift> gifts, final int onlineCount) {
			onlineCountChange(onlineCount);
			if (gifts != null && gifts.size() > 0) {
				for (MsgBeanGift msgGiftBean : gifts) {
					PushShowBean bean = ShowDataUtils
							.convertMsgGiftBean(msgGiftBean);
					if (bean != null) {
						// msgType 1 marks the bean as a gift row for the adapter. Each gift is
						// also queued for the banner animation, and its value is added to the
						// shown total.
						bean.msgType = 1;
						mListPublic.add(bean);
						mListPushShow.add(bean);
						setGiftValueTotal(msgGiftBean.giftValue);
						checkPushShowBean();
					}
				}
				msgRefresh();
			}
		}

		// Keeps the running total in the TextView's own text: empty counts as 0. Example: "120"
		// plus a gift value of 30 shows "150".
		private void setGiftValueTotal(int giftValue) {
			if (mVTxtTicketCount != null) {
				String ticketCountText = mVTxtTicketCount.getText().toString();
				if (TextUtils.isEmpty(ticketCountText)) {
					ticketCountText = "0";
				}
				long ticketCount = Long.parseLong(ticketCountText);
				ticketCount += giftValue;
				mVTxtTicketCount.setText(String.valueOf(ticketCount));
			}
		}

		@Override
		public void msgShutUp(MsgBeanShutUp msg) {

		}

		@Override
		public void msgUpgrade(List<MsgBeanUpgrade> list) {

		}

		@Override
		public void msgPushGift(GiftBean giftBean) {
			if (giftBean != null) {
				mListPushShow.add(giftBean);
				checkPushShowBean();
			}
		}

		@Override
		public void msgPushInvest(InvestBean investBean) {
			if (investBean != null) {
				mListPushShow.add(investBean);
				checkPushShowBean();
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
				// Each film push adds a fixed 30 to the displayed total.
				setGiftValueTotal(30);
			}
		}
	};

	/**
	 * Drives the elapsed-time display and the wall clock. It counts down from TIME_RECORD_MAX, and
	 * the elapsed time is that maximum minus what remains.
	 */
	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (mRunning) {
				if (millisUntilFinished / 1000 > 0) {
					// Example: 3725 s elapsed gives 1 hour, 2 minutes, 5 seconds and is shown as
					// "01.02.05".
					long count = (TIME_RECORD_MAX - millisUntilFinished) / 1000;
					int hour = (int) (count / 3600);
					int minute = (int) (count % 3600 / 60);
					int second = (int) (count % 60);
					mVTxtTimeCount.setText((hour < 10 ? "0" : "") + hour + "."
							+ (minute < 10 ? "0" : "") + minute + "."
							+ (second < 10 ? "0" : "") + second);
				} else {
					mVTimeParent.setVisibility(View.GONE);
					mVTxtTimeCount.setText("");
				}
				mVTxtTimeSystem
						.setText(mSimpleDateFormat.format(System
								.currentTimeMillis()));
			} else {
				// After exit() the next tick cancels the timer, so it stops updating views that
				// are being torn down.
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
	 * Maps null and the literal text "null" to an empty string for display.
	 */
	public static String parseNull(String str) {
		return str == null || str.equals("null") ? "" : str;
	}

	/**
	 * Supplies like bitmaps to the DivergeView by index from mListZanZmp, falling back to the
	 * first like drawable before the list is loaded.
	 */
	private class Provider implements DivergeView.DivergeViewProvider {
		@Override
		public Bitmap getBitmap(Object obj) {
			return mListZanZmp != null ? mListZanZmp.get((Integer) obj)
					: ((BitmapDrawable) ResourcesCompat.getDrawable(
							getResources(), R.drawable.ic_hengping_dianzan1,
							null)).getBitmap();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate, start");
		super.onCreate(savedInstanceState, false, false);
		EventBus.getDefault().register(this);
		mRoomBean = (RoomBean) getIntent().getSerializableExtra(ROOMBEAN);
		if (mRoomBean == null) {
			SWToast.getToast().toast(R.string.liveroom_need_roombean, true);
			finish();
			return;
		}
		// dp values are converted to pixels with rounding. Example: density 2 on a 1920x1080
		// screen gives margin 100, spacing 8, tile height (1080 - 200 - 8) / 2 = 436 and width 436
		// * 16 / 9 = 775.
		mPlayerVerticalMargin = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
		mPlayerHorizontalMargin = (int) (1 * getResources().getDisplayMetrics().density + 0.5f);
		mPlayerSpacing = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
		mPlayerSmallHeight = (Math.min(getResources().getDisplayMetrics().heightPixels,
				getResources().getDisplayMetrics().widthPixels)
				- 2 * mPlayerVerticalMargin - mPlayerSpacing) / 2;
		mPlayerSmallWidth = mPlayerSmallHeight * 16 / 9;

		setContentView(R.layout.liveroom_record);
		mVRoot = findViewById(R.id.liveroom_root);
		mVRoot.setKeepScreenOn(true);
		mGiftAnim1 = new GiftAnim(mVRoot.findViewById(R.id.gift_anim_1), mAnimFinishListener);
		mGiftAnim2 = new GiftAnim(mVRoot.findViewById(R.id.gift_anim_2), mAnimFinishListener);
		mGiftAnim1.mVRoot.setVisibility(View.INVISIBLE);
		mGiftAnim2.mVRoot.setVisibility(View.INVISIBLE);
		mVRootCtrl = findViewById(R.id.ctrl_all);
		mVTopInfo = findViewById(R.id.top_info);
		mVClose = findViewById(R.id.close);
		mVParentShare = findViewById(R.id.share_parent);
		mVParent1 = findViewById(R.id.camera_parent);
		mVMirro = (ImageView) findViewById(R.id.mirror);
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
		mVTxtTimeCount.setText("00.00.00");
		mVTxtTimeSystem.setText(mSimpleDateFormat.format(System.currentTimeMillis()));
		// The recording dot fades between 0 and 1 every 500 ms, reversing forever until the view
		// is cleared.
		mAnimationTimeDot = new AlphaAnimation(0.0f, 1.0f);
		mAnimationTimeDot.setDuration(500);
		mAnimationTimeDot.setInterpolator(this, android.R.interpolator.accelerate_decelerate);
		mAnimationTimeDot.setRepeatCount(Animation.INFINITE);
		mAnimationTimeDot.setRepeatMode(Animation.REVERSE);
		mVInviteParent.setVisibility(View.GONE);
		mVInviteAgree.setSelected(true);
		mVInviteRefuse.setSelected(false);
		mVRelToAdd = (RelativeLayout) findViewById(R.id.view_to_add);
		mDanMu = new DanMu(((LinearLayout) findViewById(R.id.danmu)), false);
		mVRoot.setOnClickListener(new OnClickListener() {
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
		mVMicJoin.setOnClickListener(mOnClickListener);
		mVInviteAgree.setOnClickListener(mOnClickListener);
		mVInviteRefuse.setOnClickListener(mOnClickListener);
		mVShare.setOnClickListener(mOnClickListener);
		mVClose.setOnClickListener(mOnClickListener);
		mVShowCtrl.setOnClickListener(mOnClickListener);
		mVTicketCountParent.setOnClickListener(mOnClickListener);
		mVLstChat.setAdapter(mAdapterChat);
		// Fades the chat list to 0.2 over 1.5 s. The end listener pins alpha at 0.2 and clears the
		// animation so the view holds the faded state by itself.
		mAnimationDown = new AlphaAnimation(1.0f, 0.2f);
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
		// A missing head image URL is built from the room id.
		if (TextUtils.isEmpty(mRoomBean.head)) {
			mRoomBean.head = Urls.getBCSHeaderUrl("" + mRoomBean.id);
		}
		ImageLoader.getInstance().displayImage(
				mRoomBean.head,
				mVImgHead,
				MicListCtrl.getListOption());
		mRoomMsgHandler = RoomMsgHandler.getInstance();
		mContributionListCtrl = new ContributionListCtrl(mVRoot, mRoomMsgHandler);
		mContributionListCtrl.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				micListShowOtherGone(false);
			}
		});

		// Room events start arriving on mMsgCallback after this call, and the rest of startup
		// continues in the enterRoom callback.
		mRoomMsgHandler.enterRoom(mRoomBean.id, mRoomBean.anchorName, mRoomBean, mMsgCallback);
		checkFocus();
		mVTxtNickName.setText(mRoomBean.anchorName);
		mAnimationCtrlShow = AnimationUtils.loadAnimation(this, R.anim.liveroom_left_in);
		mAnimationCtrlGone = AnimationUtils.loadAnimation(this, R.anim.liveroom_left_out);
		mAnimationCtrlShow.setAnimationListener(mAnimationListenerCtrlShow);
		mAnimationCtrlGone.setAnimationListener(mAnimationListenerCtrlGone);
		GestureProcess gestureProcess = new GestureProcess(mVRoot,
				mGestureListener, false);
		mUtcMsLastAlphaUp = System.currentTimeMillis();
		// The fade check starts one second after creation and repeats every second; exit() cancels
		// it.
		mTimerAlpha = new Timer();
		mTimerAlpha.schedule(mTimerTaskAlphaDown, 1000, 1000);
		getDetail();
		// 发起者
		VideoPlayerLiveRoom player = new VideoPlayerLiveRoom(this,
				mPlayerListener, true, mPlayerSmallWidth, mPlayerSmallHeight,
				true);
		player.mVtxt.setText(mRoomBean.anchorName);
		player.mVtxt.setVisibility(View.GONE);
		mVLstChat.bringToFront();
		player.mVClose.setVisibility(View.GONE);
		// The local preview is keyed and tagged by the current user's id and becomes the
		// full-screen player. Its tag object is the RoomBean, so a start failure is reported as
		// the main anchor's.
		player.setTag(mRoomMsgHandler.getUserId() + "");
		player.setTagObj(mRoomBean);
		String uid = mRoomMsgHandler.getUserId() + "";
		mTagCur = uid;
		mPlayers.put(uid, player);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The encoder renders into the preview player's surface at 640x480 and 700,000 bps and
		// reports through mVideoListener.
		mWlRecord = new WlRecord(
				mVideoListener,
				player.mSfV, true, false, VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_BITRATE);
		mVClose.setVisibility(View.VISIBLE);
		player.mVStroke.setSelected(false);
		addViewPlayer(player.mVRoot, param);
		player.mVRoot.setOnClickListener(mOnClickListenerPlayer2);
		player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
		mRoomMsgHandler.setMicConnected(true);
		mVParent1.setVisibility(View.VISIBLE);
		// Re-adding the full-screen player moves it to the end of mVRelToAdd's children, keeping
		// its layout params.
		checkPlayerFront();
		mRoomMsgHandler.setIsMicing(true);
		mSelfAdd = true;
		showOnLineCount();
		refreshTotalSells();
		mCameraCtrl = new CameraCtrl(mVRoot, mWlRecord);
		Log.i(TAG, "onCreate, end");
	}

	/**
	 * Builds the start-error dialog once and leaves the room before showing it. Either button
	 * exits and finishes the activity, and the dialog cannot be cancelled.
	 */
	private void liveStartError() {
		if (mDialogStartError == null) {
			mDialogStartError = DialogPromptWhite
					.create(this,
							"提示",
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
			mDialogStartError
					.setYesBtnText(getString(R.string.weilive_confirm));
			mDialogStartError
					.setNoBtnText(getString(R.string.weilive_confirm));
		}
		mRoomMsgHandler.exitRoom();
		mDialogStartError.show();
	}

	/**
	 * Dismisses every popup that exists; called before a guest tile is added and during exit.
	 */
	private void dismisAllPop() {
		if (mMicSearchCtrl != null) {
			mMicSearchCtrl.dismiss();
		}
		if (mContributionListCtrl != null) {
			mContributionListCtrl.dismiss();
		}
		if (mMsgInput != null) {
			mMsgInput.dismiss();
		}
		if (mCameraCtrl != null) {
			mCameraCtrl.dismiss();
		}
	}

	private void liveOver() {
		if (mRoomMsgHandler != null) {
			mRoomMsgHandler.exitRoom();
		}
	}

	/**
	 * Loads the room's mic users on a thread, converts each RoomBean to a UserInfo with id as a
	 * string, and hands the list to the handler on the UI thread. An empty or failed result
	 * changes nothing.
	 */
	private void initMicList() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final ResUserList res = LiveRoomUtil
						.getMicList(mRoomMsgHandler.getRoomBean().id);
				if (res != null && res.list != null && res.list.size() > 0) {
					if (mRunning) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								List<UserInfo> list = new ArrayList<UserInfo>();
								for (RoomBean roomBean : res.list) {
									UserInfo userInfo = new UserInfo();
									userInfo.nickname = roomBean.anchorName;
									userInfo.photo = roomBean.head;
									userInfo.id = roomBean.id + "";
									list.add(userInfo);
								}
								mRoomMsgHandler.setMicList(list);
								if (mMicSearchCtrl != null) {
									mMicSearchCtrl.checkMicList();
								}
							}
						});
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Replaces mRoomBean with the server's anchor detail but keeps the local focused flag and
	 * online count, which the detail response does not supply.
	 */
	private void getDetail() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				ShowDetailModelBCS res = ShowDataUtils
						.getAnchorDetail(mRoomBean.id + "");
				if (mRunning) {
					if (res != null && res.result != null) {
						RoomBean bean = ModelUtils.convertToRoomBean(res.result);
						bean.focused = mRoomBean.focused;
						bean.onlineCount = mRoomBean.onlineCount;
						mRoomBean = bean;
						mRoomMsgHandler.setRoomBean(mRoomBean);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Loads the five like bitmaps and aims the effect at the top centre of the DivergeView on
	 * first use. Later calls do nothing while the list is non-null.
	 */
	private void checkZanInit() {
		if (mListZanZmp == null) {
			mRandomZan = new Random();
			mListZanZmp = new ArrayList<Bitmap>();
			mListZanZmp.add(((BitmapDrawable) ResourcesCompat.getDrawable(
					getResources(), R.drawable.ic_hengping_dianzan1, null))
					.getBitmap());
			mListZanZmp.add(((BitmapDrawable) ResourcesCompat.getDrawable(
					getResources(), R.drawable.ic_hengping_dianzan2, null))
					.getBitmap());
			mListZanZmp.add(((BitmapDrawable) ResourcesCompat.getDrawable(
					getResources(), R.drawable.ic_hengping_dianzan3, null))
					.getBitmap());
			mListZanZmp.add(((BitmapDrawable) ResourcesCompat.getDrawable(
					getResources(), R.drawable.ic_hengping_dianzan4, null))
					.getBitmap());
			mListZanZmp.add(((BitmapDrawable) ResourcesCompat.getDrawable(
					getResources(), R.drawable.ic_hengping_dianzan5, null))
					.getBitmap());
			mDivergeView.setEndPoint(new PointF(
					mDivergeView.getMeasuredWidth() / 2, 0));
			mDivergeView.setDivergeViewProvider(new Provider());
		}
	}

	@Override
	public void finish() {
		exit();
		EventBus.getDefault().post(new EventAction(null, "e_message_refresh_show_list"));
		super.finish();
	}

	private void checkPlayerFront() {
		mVRelToAdd.removeView(mPlayers.get(mTagCur).mVRoot);
		mVRelToAdd.addView(mPlayers.get(mTagCur).mVRoot);
	}

	private void refreshMics() {
		if (mMicSearchCtrl != null) {
			mMicSearchCtrl.checkMicList();
		}
	}

	/**
	 * Caps the screen at three players: the full-screen one and two tiles.
	 */
	private boolean canAddPlayer() {
		if (mPlayers.size() >= 3) {
			Log.i(TAG, "canAddPlayer, player.size == " + mPlayers.size());
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the mic search popup, then the contribution popup, and otherwise asks to
		// close the live. The key is always consumed, so back never finishes the activity
		// directly.
		case KeyEvent.KEYCODE_BACK:
			if (mKeyUp) {
				mKeyUp = false;
				if (mMicSearchCtrl != null && mMicSearchCtrl.isShowing()) {
					mMicSearchCtrl.dismiss();
					return true;
				} else if (mContributionListCtrl != null
						&& mContributionListCtrl.isShowing()) {
					mContributionListCtrl.dismiss();
					return true;
				} else {
					showCloseDialog();
				}
			}
			mKeyUp = false;
			return true;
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
	 * While a list popup is open the close button and camera controls are hidden; false restores
	 * them.
	 */
	private void micListShowOtherGone(boolean show) {
		if (show) {
			mVClose.setVisibility(View.GONE);
			mVParent1.setVisibility(View.GONE);
		} else {
			mVClose.setVisibility(View.VISIBLE);
			mVParent1.setVisibility(View.VISIBLE);
		}
	}

	private void onLineListShowOtherGone(boolean show) {
		if (show) {
			mVParent1.setVisibility(View.GONE);
		} else {
			mVParent1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On confirm a non-cancellable progress dialog is shown and liveStop runs on a thread. The
	 * dismiss, exit and finish happen 1500 ms later on the toast handler.
	 */
	private void showCloseDialog() {
		if (mDialogClose == null) {
			mDialogClose = DialogPromptWhite
					.create(this,
							getString(R.string.weilive_clsoe_title),
							getString(R.string.weilive_clsoe_live_record_msg),
							new DialogPromptWhite.DialogClickListener() {
								@Override
								public void click(boolean yes) {
									if (yes) {
										if (mLoadingClosing == null) {
											mLoadingClosing = DialogProgress
													.create(ActivityLiveRecord.this,
															"正在关闭直播",
															false,
															false,
															0,
															null);
											mLoadingClosing.setCancelable(false);
											mLoadingClosing
													.setCanceledOnTouchOutside(false);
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
																if (mLoadingClosing != null) {
																	mLoadingClosing.dismiss();
																}
																exit();
																finish();
															}
														}, 1500);
											}
										}).start();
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
	 * Shown when a paid message fails for lack of balance; the positive button opens the recharge
	 * screen.
	 */
	private void showBalancePopWindow() {
		if (mDialogBalance == null) {
			mDialogBalance = DialogPromptWhite.create(
					ActivityLiveRecord.this, "",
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

	private void addViewPlayer(View player, RelativeLayout.LayoutParams param) {
		mVRelToAdd.addView(player, param);
	}

	private void removeView(View view) {
		if (view != null) {
			mVRelToAdd.removeView(view);
		}
	}

	/**
	 * Idempotent teardown: only the first call does work because it clears mRunning. Popups, room
	 * connection, timers, bitmaps, encoder, countdown and effects are released, and the audio mode
	 * is reset to normal with the mic unmuted.
	 */
	private void exit() {
		if (mRunning) {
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
			if (mWlRecord != null) {
				mWlRecord.destroy();
				mWlRecord = null;
			}
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
				mCountDownTimer = null;
			}
			if (mDivergeView != null) {
				mDivergeView.release();
			}
			AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
			am.setMicrophoneMute(false);
			am.setMode(AudioManager.MODE_NORMAL);
			Set<String> keys = mPlayers.keySet();
			if (keys != null && keys.size() > 0) {
				Iterator<String> iterator = keys.iterator();
				while (iterator.hasNext()) {
					mPlayers.get(iterator.next()).onDestroy();
				}
			}
		}
	}

	/**
	 * Pauses each player before the activity pauses, and resumes them before it resumes; the sales
	 * refresher follows the same lifecycle.
	 */
	@Override
	protected void onPause() {
		Set<String> keys = mPlayers.keySet();
		if (keys != null && keys.size() > 0) {
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				mPlayers.get(iterator.next()).onPause();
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
		if (keys != null && keys.size() > 0) {
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				VideoPlayerLiveRoom p = mPlayers.get(key);
				p.onResume();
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

	private void onlineCountChange(int onLineCount) {
		if (mOnLineListCtrl != null) {
			mOnLineListCtrl.setOnlineCountChange(onLineCount);
		}
		showOnLineCount();
	}

	/**
	 * Shows the online and like counts from the handler's RoomBean, formatted by LiveUtils into a
	 * string resource.
	 */
	public void showOnLineCount() {
		mVTxtCounts.setText(getString(R.string.weilive_counts_online_zan,
				LiveUtils.getShowContent(mRoomMsgHandler.getRoomBean().onlineCount),
				LiveUtils.getShowContent(mRoomMsgHandler.getRoomBean().zanCount)));
	}

	public void checkAchor() {
		checkFocus();
	}

	private void checkFocus() {

	}

	/**
	 * Keeps at most MSG_MAX_COUNT rows by dropping the oldest, then scrolls to the newest and
	 * un-fades the list. Example: 403 messages lose the first 3.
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
	 * Un-fades the chat list, throttled to once per 100 ms. mAlphaNeedDown is off during the reset
	 * and back on afterwards, and mUtcMsLastAlphaUp restarts the 5000 ms idle count.
	 */
	private void refreshAlpha() {
		if ((System.currentTimeMillis() - mUtcMsLastAlphaUp) > 100) {
			mAlphaNeedDown = false;
			mUtcMsLastAlphaUp = System.currentTimeMillis();
			if (mAlphaDowning) {
				mAlphaDowning = false;
				mVLstChat.clearAnimation();
				mVLstChat.setAlpha(1f);
				// The reset is repeated 200 ms later, so a late end of the down animation, whose
				// listener sets alpha 0.2, cannot leave the list faded.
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
	 * Called from the timer thread; the flags block further fades until refreshAlpha runs, and the
	 * animation itself is started on the UI thread.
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

	private void setColorsChatPrivate(List<MsgBeanChat> list) {
		if (list != null && list.size() > 0) {
			for (MsgBeanChat bean : list) {
				bean.bgResId = R.drawable.transparent;
				bean.textcolorResId1 = R.color.msg_text_color_1000;
				bean.textcolorResId2 = R.color.msg_text_color_1001;
			}
		}
	}

	private void setColorsChatPublic(List<MsgBeanChat> list) {
		if (list != null && list.size() > 0) {
			for (MsgBeanChat bean : list) {
				setResPublic(bean);
			}
		}
	}

	private void setColorsGuestCome(List<MsgBeanGuestCome> list) {
		if (list != null && list.size() > 0) {
			for (MsgBeanGuestCome msgBeanGuestCome : list) {
				setResCome(msgBeanGuestCome);
			}
		}
	}

	/**
	 * Copies a three-entry array into a message: background, name colour, body colour.
	 */
	private void setRes(SendObj sendObj, int[] id) {
		sendObj.bgResId = id[0];
		sendObj.textcolorResId1 = id[1];
		sendObj.textcolorResId2 = id[2];
	}

	private void setResPublic(MsgBeanChat bean) {
		if (bean != null) {
			int[] id = { R.drawable.transparent, R.color.msg_text_color_1000,
					R.color.msg_text_color_1001, };
			setRes(bean, id);
		}
	}

	private void setResCome(MsgBeanGuestCome bean) {
		if (bean != null) {
			int[] id = { R.drawable.transparent, R.color.msg_text_color_1000,
					R.color.msg_text_color_1001, };
			setRes(bean, id);
		}
	}

	/**
	 * Releases players by tag. Removing the current user's tag also destroys the encoder, marks
	 * the user as off mic, and shows the close and camera controls again.
	 */
	private void destroyPlayers(List<String> tagRemove) {
		if (tagRemove != null && tagRemove.size() > 0) {
			for (String tag : tagRemove) {
				if ((mRoomMsgHandler.getUserId() + "").equals(tag)) {
					if (mWlRecord != null) {
						mWlRecord.destroy();
						mWlRecord = null;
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

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Opens the room's mic list on the server unless the handler already reports it open.
	 */
	private void tryOpenMic() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (!mRoomMsgHandler.isMicOpen()) {
					ResBean res = LiveRoomUtil.micListOpen(mRoomMsgHandler
							.getUserId());
					if (res != null && res.success) {
						mRoomMsgHandler.setMicOpen(true);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Asks the server to prepare the live; on success the returned push URL is given to the
	 * encoder on the toast handler's thread. Failure shows the start-error dialog, and nothing
	 * happens if the activity has already exited.
	 */
	private void tryStart() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final ResLiveStart resLiveStart = LiveRoomUtil
						.liveStartPre(mRoomBean.id, false);
				if (mRunning) {
					if (resLiveStart != null && resLiveStart.success) {
						SWToast.getToast().getHandler().post(new Runnable() {
							@Override
							public void run() {
								if (mWlRecord != null) {
									mWlRecord.setUploadUrl(resLiveStart.pushUrl);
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
						SWToast.getToast().toast("准备发起直播失败，请检查您的网络", true);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Each finished gift banner pulls the next queued item, so the queue drains through the two
	 * animation slots.
	 */
	private GiftAnim.AnimFinishListener mAnimFinishListener = new GiftAnim.AnimFinishListener() {
		@Override
		public void animFinish(GiftAnim giftAnim) {
			checkPushShowBean();
		}
	};

	/**
	 * Fills the two banner slots from the front of mListPushShow, first slot first. Example: three
	 * queued items with both slots idle show two and leave one for the next finish.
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

	private GestureProcess.GestureListener mGestureListener = new GestureProcess.GestureListener() {
		@Override
		public void zoom(float percent) {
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
		public void click() {
			refreshAlpha();
		}

		@Override
		public void clickDouble() {
			refreshAlpha();
		}

		@Override
		public void move(float rawX, float downX, float rawY, float downY) {
			refreshAlpha();
		}

		@Override
		public void fingerUp() {
			refreshAlpha();
		}

		// A horizontal swipe shorter than 2 s and longer than 40 px slides the controls in when
		// positive and out when negative.
		@Override
		public void fingerUpHorizontal(long utcMsDown, float distance) {
			Log.i("aniani", "fingerUpHorizontal, "
					+ (System.currentTimeMillis() - utcMsDown) + ", "
					+ distance);
			if (System.currentTimeMillis() - utcMsDown < 2000) {
				if (distance > 40) {
					showCtrl();
				} else if (distance < -40) {
					goneCtrl();
				}
			}
		}

		@Override
		public void fingerUpVerticalLeft(long utcMsDown, float distance) {

		}

		@Override
		public void fingerUpVerticalRight(long utcMsDown, float distance) {

		}
	};

	/**
	 * A GONE view is not drawn, so the panel is made INVISIBLE before animating; the start
	 * listener makes it visible.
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
	 * Only a visible panel is animated out; its end listener hides it and shows the button that
	 * brings it back.
	 */
	private void goneCtrl() {
		Log.i("aniani", "goneCtrl, " + (mVRootCtrl.getVisibility() == View.VISIBLE));
		if (mVRootCtrl.getVisibility() == View.VISIBLE) {
			mVRootCtrl.startAnimation(mAnimationCtrlGone);
		}
	}

	/**
	 * The sales refresher reports back through setTotalSells, which overwrites the ticket count
	 * text when non-empty.
	 */
	private void refreshTotalSells() {
		refreshDataView = new RefreshDataView(mContext, mRoomBean.id, mRoomBean.utc, this);
	}

	/**
	 * EventBus delivers this on the main thread; the refresh runs only when the message tag
	 * matches and the refresher exists.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("e_message_refresh_movie".equalsIgnoreCase(actiontag.getMessageTag()) && refreshDataView != null) {
			refreshDataView.refresh();
		}
	}

	@Override
	public void setTotalSells(String movie) {
		if (!TextUtils.isEmpty(movie) && mVTxtTicketCount != null) {
			mVTxtTicketCount.setText(movie);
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

	/**
	 * Plays one like animation with a random bitmap index; it runs on mTimerZan's thread and skips
	 * work after exit().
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
				mDivergeView.setDiverges(mRandomZan.nextInt(mListZanZmp.size()));
				mDivergeView.start();
			}
		}
	}
}
