/*
 * Runs the landscape viewer room for a recorded show: a full-screen anchor player, up to two
 * smaller mic-guest players, a chat list that fades when idle, queued gift banners, floating like
 * particles and a seek bar. onCreate reads the RoomBean extra, builds the views, adds the anchor's
 * player to mPlayers under its id string, and joins the room through the RoomMsgHandler singleton
 * with mMsgCallback. Room events then arrive through mMsgCallback, which adds, removes and re-lays
 * out players inside synchronized (mPlayers) blocks that the click handlers also take. Worker
 * threads make the network calls and return to the UI through runOnUiThread or the SWToast
 * handler. mRunning gates that work, and exit() turns it off and releases players, timers, the
 * recorder and audio state on its first call only.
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
import net.dortatra.sz.encoder.WlRecord;

/**
 * Also serves as the OnRefreshDataListener for the RefreshDataView built in refreshTotalSells,
 * which reports sales totals back through setTotalSells.
 */
public class ActivityRecordRoom extends ActivityBase implements RefreshDataView.OnRefreshDataListener {
	private static final String TAG = "ActivityRecordRoom";

	/**
	 * Intent extra key for the RoomBean; onCreate shows a toast and finishes when this extra is
	 * missing.
	 */
	public static final String ROOMBEAN = "roombean";
	/**
	 * Optional intent extra holding the text shown when the live show ends; onCreate falls back to
	 * a string resource when it is empty.
	 */
	public static final String LIVE_OVER_INFO = "liveoverinfo";
	
	/**
	 * Capture size and bitrate passed to WlRecord when this viewer accepts a mic invite: 640x480
	 * at 500000 bits per second.
	 */
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 480;
	private static final int VIDEO_BITRATE = 500000;
	
	/**
	 * Upper bound on mListPublic; msgRefresh drops the oldest entries until no more than 400
	 * remain.
	 */
	private static final int MSG_MAX_COUNT = 400;
	
	/**
	 * A disconnect prompt needs the link to have been down for more than 10 seconds, and at least
	 * 60 seconds since the previous prompt (see MsgCallback.connect).
	 */
	private static final int NET_BROKEN_PROMPT_MIN = 10;///<秒
	private static final long NET_BROKEN_PROMPT_UTC = 60 * 1000;///<毫秒
	
	/**
	 * Video players keyed by user id as a decimal string; the anchor's key is its room id.
	 * canAddPlayer caps the map at three entries.
	 */
	private Map<String, VideoPlayerRecordRoom> mPlayers = new HashMap<String, VideoPlayerRecordRoom>();
	/**
	 * True until exit() runs; worker threads and timer tasks check it before touching views or
	 * posting more work.
	 */
	private boolean mRunning = true;
	
	/**根视图*/
	private View mVRoot = null;
	/**头像*/
	private ImageView mVImgHead = null;
	/**昵称*/
	private TextView mVTxtNickName = null;
	/**关注*/
	private View mVFocus = null;
	/**总数*/
	private TextView mVTxtCounts = null;
	/**星币*/
	private TextView mVTxtTicketCount = null;
	private View mVTicketCountParent = null;
	/**聊天列表*/
	private MsgListView mVLstChat = null;
	/**视频列表*/
	private RelativeLayout mVRelToAdd = null;
	/**关闭按钮背景*/
	private View mVCloseParent = null;
	/**控件显示与隐藏*/
	private View mVRootCtrl = null;
	/**关闭*/
	private View mVClose = null;
	/**关闭*/
	private View mVCloseMicing = null;
	private View mVParentShare = null;
	private View mVParent1 = null;
	private View mVParent2 = null;
	private View mVMirro = null;
	private View mVMore = null;
	private View mVCamera = null;
	private View mVMsg = null;
	private View mVShare = null;
	private View mVMicJoin1 = null;
	private View mVGift2 = null;
	private View mVInvest = null;
	private View mVZan = null;
	private View mVGift = null;
	
	/**顶部信息部分*/
	private View mVTopInfo = null;
	
	/**连麦邀请*/
	private View mVInviteParent = null;
	private View mVInviteAgree = null;
	private View mVInviteRefuse = null;
	private TextView mVInvitePrompt = null;
	
	/**房间信息bean*/
	private RoomBean mRoomBean = null;
	/**房间消息处理器*/
	private RoomMsgHandler mRoomMsgHandler = null;
	/**公屏上所有人消息列表*/
	private List<SendObj> mListPublic = new ArrayList<SendObj>();
	
	/**
	 * Built lazily on the first mic_join click; refreshMics and msgMicStatus do nothing while it
	 * is null.
	 */
	private MicListCtrl mMicListCtrl = null;
	
	private OnLineListCtrl mOnLineListCtrl = null;
	
	private LiveOverCtrl mLiveOverCtrl = null;
	
	private UserCtrl mUserCtrl = null;
	
	private ContributionListCtrl mContributionListCtrl = null;
	
	/**直播结束信息*/
	private String mInfoOver = null;
	
	/**
	 * Non-null only while this viewer is publishing its own camera as a mic guest; the
	 * button-visibility branches pick the normal close or the mic close button from it.
	 */
	private WlRecord mWlRecord = null;
	
	/**
	 * Time of the last disconnect dialog, compared against NET_BROKEN_PROMPT_UTC to throttle
	 * repeats.
	 */
	private long mUtcMsNetBrokenPrompt = 0;
	private DialogPromptWhite mDialogNetBroken = null;
	private DialogPromptWhite mDialogClose = null;
	private DialogPromptWhite mDialogBalance = null;
	
	private Animation mAnimationCtrlShow = null;
	private Animation mAnimationCtrlGone = null;
	
	/**
	 * Fires every second to fade the chat list; mUtcMsLastAlphaUp is the last interaction,
	 * mAlphaNeedDown allows the fade and mAlphaDowning records that it already started.
	 */
	private Timer mTimerAlpha = null;
	private AlphaAnimation mAnimationDown = null;
	private long mUtcMsLastAlphaUp = System.currentTimeMillis();
	private boolean mAlphaNeedDown = true;
	private boolean mAlphaDowning = true;
	
	/**
	 * Two banner slots for gift, invest and film pushes; items wait in mListPushShow until a slot
	 * frees up.
	 */
	private GiftAnim mGiftAnim1 = null;
	private GiftAnim mGiftAnim2 = null;
	private List<PushShowBean> mListPushShow = new ArrayList<PushShowBean>();
	
	private DialogProgress mLoadingClosing = null;
	
	/**
	 * Set once a mic-change list has named this viewer; the viewer's own player is removed by a
	 * later list only after this flag was set, and removing it clears the flag.
	 */
	private boolean mSelfAdd = false;
	
	/**
	 * Pixel sizes for the small players and their margins, computed once in onCreate from the
	 * display density.
	 */
	private int mPlayerSmallHeight = 0;
	private int mPlayerSmallWidth = 0;
	private int mPlayerVerticalMargin = 0;
	private int mPlayerHorizontalMargin = 0;
	private int mPlayerSpacing = 0;
	
	/**
	 * Key of the player currently shown full screen; the seek bar, play/pause and the layout swap
	 * all act on it.
	 */
	private String mTagCur = "";
	
	private MsgInput mMsgInput = null;
	private CameraCtrl mCameraCtrl = null;
	/**屏幕动画*/
	private DivergeView mDivergeView = null;
	
	/**点赞动画绘制用的图片*/
	private List<Bitmap> mListZanZmp = null;
	/**点赞上一次时间*/
	private long mUtcMsZan = 0;
	/**点赞粒子随机器*/
	private Random mRandomZan = null;
	/**
	 * Created on the first incoming remote like burst and cancelled in exit().
	 */
	private Timer mTimerZan = null;

	/**播放器监听器*/
	private SunniplayerListener mPlayerListener = new SunniplayerListener(){
		
		@Override
		public void onVideoSizeChanged(int w, int h) {
		}
		@Override
		public void onPlayerStoped() {
		}
		@Override
		public void onPlayerPositionChanged() {
		}
		@Override
		public void onPlayerPlaying() {
			// Only the anchor's player is looked up, so the cover image is hidden once the anchor
			// stream plays.
			VideoPlayerRecordRoom player = (VideoPlayerRecordRoom) mPlayers.get(mRoomBean.id + "");
			if (player != null) {
				player.mVImg.setVisibility(View.GONE);
			}
		}
		@Override
		public void onPlayerPaused() {
		}
		@Override
		public void onPlayerEndReached() {
		}
		@Override
		public void onPlayerEncounteredError() {
			// Any playback error only shows a toast; the player is left in place.
			SWToast.getToast().toast("播放视频失败，请检查您的网络", true);
		}
		@Override
		public void onPlayerBuffering(float buffering) {
		}
	};
	
	/**播放器点击，显示用户信息*/
	private View.OnClickListener mOnClickListenerPlayer2 = new View.OnClickListener() {
		// Tapping a small player shows that user's info card; a tap on the full-screen player is
		// ignored through the mTagCur check.
		@Override
		public void onClick(View v) {
			synchronized (mPlayers) {
				if (!mTagCur.equals(v.getTag())) {
					try {
						// The view tag is the user id string; a tag that does not parse throws and
						// the tap is dropped by the catch below.
						long id = Long.parseLong((String)v.getTag());
						RoomBean roomBean = new RoomBean();
						roomBean.id = id;
						roomBean.head = Urls.getBCSHeaderUrl(id + "");
						// The anchor's name comes from the handler's room bean, any other user's
						// name from the label drawn on that player.
						if (id == mRoomMsgHandler.getRoomBean().id) {
							roomBean.anchorName = mRoomMsgHandler.getRoomBean().anchorName;
						} else {
							VideoPlayerRecordRoom player = (VideoPlayerRecordRoom) mPlayers.get(v.getTag());
							if (player != null) {
								roomBean.anchorName = player.mVtxt.getText().toString();
							}
						}
						mUserCtrl.show(roomBean);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**播放器点击监听*/
	private View.OnClickListener mOnClickListenerPlayer = new View.OnClickListener() {
		// Swaps the tapped small player with the full-screen one, under the player lock, so the
		// tapped video becomes the main view.
		@Override
		public void onClick(View v) {
			synchronized (mPlayers) {
				if (!mTagCur.equals(v.getTag())) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
					// Only logs which slot was tapped: the top slot's bottom margin is the
					// vertical margin plus one small height plus spacing, the bottom slot's is
					// just the vertical margin.
					if (params.bottomMargin > mPlayerVerticalMargin * 3 / 2) {
						Log.i(TAG, "player switch, click top");
					} else {
						Log.i(TAG, "player switch, click bottom");
					}
					
					VideoPlayerRecordRoom playerClick = mPlayers.get(v.getTag());
					VideoPlayerRecordRoom playerCur = mPlayers.get(mTagCur);
					VideoPlayerRecordRoom playerOther = null;
					
					RelativeLayout.LayoutParams paramsBig = (RelativeLayout.LayoutParams) playerCur.mVRoot.getLayoutParams();
					RelativeLayout.LayoutParams paramsSmall = (RelativeLayout.LayoutParams) playerClick.mVRoot.getLayoutParams();
					
					// Finds the third player, if any, so it can be raised above the new
					// full-screen view later.
					Set<String> sets = mPlayers.keySet();
					if (sets != null && sets.size() > 0) {
						Iterator<String> iterators = sets.iterator();
						while (iterators.hasNext()) {
							String tag = iterators.next();
							if (!mTagCur.equals(tag) && !v.getTag().equals(tag)) {
								playerOther = mPlayers.get(tag);
								break;
							}
						}
					}
					
					// The tapped player takes the full-screen size, centred, and inherits the old
					// full-screen view's margins.
					RelativeLayout.LayoutParams paramsClick = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					paramsClick.bottomMargin = paramsBig.bottomMargin;
					paramsClick.rightMargin = paramsBig.rightMargin;
					paramsClick.addRule(RelativeLayout.CENTER_IN_PARENT);
					// The old full-screen player takes the tapped player's size and slot. With a
					// 1080 px short side at density 3, small height is 384 and spacing 12, so a
					// top-slot margin of 546 exceeds 396 and keeps the top offset, while a bottom
					// margin of 150 does not.
					RelativeLayout.LayoutParams paramsCur = new RelativeLayout.LayoutParams(paramsSmall.width, paramsSmall.height);
					paramsCur.bottomMargin = mPlayerVerticalMargin;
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
					
					// The small players are raised after the swap so the new full-screen view
					// cannot draw over them.
					playerCur.mVRoot.bringToFront();
					if (playerOther != null) {
						playerOther.mVRoot.bringToFront();
					}
					
					// The full-screen player is not clickable; only small players respond to taps.
					playerClick.mVRoot.setClickable(false);
					playerCur.mVRoot.setClickable(true);
					
					playerClick.mVtxt.setVisibility(View.GONE);
					playerCur.mVtxt.setVisibility(View.VISIBLE);
					
					playerClick.mVFullScreen.setVisibility(View.GONE);
					playerCur.mVFullScreen.setVisibility(View.VISIBLE);
					
					// From here on the seek bar and the tap checks use the new full-screen player.
					mTagCur = (String) playerClick.getTag();
					
					mDivergeView.bringToFront();//防止点赞动画被播放窗口遮挡
				}
			}
		}
	};
	
	
	// RecordLayout 播放控制
	private ImageView mVImgPlayPause;
	private RelativeLayout rl_record;

	private RefreshDataView refreshDataView;
	/**
	 * Polls the full-screen player every 200 ms for duration and position in seconds and updates
	 * the seek bar and time labels; it reposts itself until exit() removes it.
	 */
	private Runnable mRunnableTimeSeekBar = new Runnable() {
		@Override
		public void run() {
			VideoPlayerRecordRoom playerCur = mPlayers.get(mTagCur);
			if(playerCur != null) {
				mSkbV.setMax(playerCur.getDurSecond());
				mSkbV.setProgress(playerCur.getCurSecond());
				mVTxtDur.setText(TimeUtil.parsePlayerTime(playerCur.getDurSecond(), false));
				// Once position reaches or passes the duration, the current-time label shows the
				// duration instead, so it never reads past the end.
				if(playerCur.getDurSecond() <= playerCur.getCurSecond()) {
					mVTxtCur.setText(TimeUtil.parsePlayerTime(playerCur.getDurSecond(), false));
				} else {
					mVTxtCur.setText(TimeUtil.parsePlayerTime(playerCur.getCurSecond(), false));
				}
			}
			SWToast.getToast().getHandler().postDelayed(this, 200);
		}
	};

	/**视频回调*/
	private VideoListener mVideoListener = new VideoListener() {
		@Override
		public void videoSize(int width, int height) {
			// The recorder reports capture size for the viewer's own player, which is keyed by the
			// viewer's user id.
			VideoPlayerRecordRoom player = mPlayers.get(mRoomMsgHandler.getUserId() + "");
			if (player != null) {
				player.onVideoSizeChanged(width, height);
			}
		}
		@Override
		public void uploadStart() {
			// When publishing starts, a worker waits one second and then calls micAgree every 400
			// ms until the server reports success, the recorder is gone or the activity stops
			// running.
			if (mWlRecord != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch(Exception e) {
						}
						while (mWlRecord != null && mRunning) {
							ResMic resMic = LiveRoomUtil.micAgree(mRoomBean.id, mRoomMsgHandler.getUserId());
							if (resMic != null && resMic.success) {
								break;
							}
							try {
								Thread.sleep(400);
							} catch(Exception e) {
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
	 * Makes the back key act once per press: onKeyDown acts only while this is true and clears it,
	 * and onKeyUp sets it again.
	 */
	private boolean mKeyUp = true;
	
	/**聊天列表触摸监听，刷新透明度*/
	private MsgTouchListener mMsgTouchListener = new MsgTouchListener() {
		@Override
		public void touch() {
			refreshAlpha();
		}
	};
	/**聊天屏@的回调接口*/
	private MsgInputListener mMsgInputListener = new MsgInputListener() {
		// An @-mention from the chat input is wrapped in a list and passed through msgPrivate, so
		// it gets the private-message label and colours.
		@Override
		public void privateMsg(MsgBeanChat bean) {
			if (bean != null) {
				List<MsgBeanChat> msgs = new ArrayList<MsgBeanChat>();
				msgs.add(bean);
				mMsgCallback.msgPrivate(msgs);
			}
		}
	};
	private GiftPopWindowForVolley giftPopWindow;
	private InvestPopwindow investPopwindow;
	private SeekBar mSkbV = null;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Taps are ignored after exit(), since the views remain on screen while finishing.
			if (mRunning) {
				switch (v.getId()) {
				case R.id.close:
					close();
					break;
				// Switches to the normal close button at once, asks the server to end the mic link
				// on a worker, and puts the mic close button back with a toast only if the server
				// answers with failure.
				case R.id.close_micing:
					{
						mVClose.setVisibility(View.VISIBLE);
						mVCloseMicing.setVisibility(View.GONE);
						if (mWlRecord != null) {
							mVClose.setVisibility(View.VISIBLE);
							mVCloseMicing.setVisibility(View.GONE);
							new Thread(new Runnable() {
								@Override
								public void run() {
									ResBean res = LiveRoomUtil.micBreak(mRoomMsgHandler.getRoomBean().id, mRoomMsgHandler.getUserId());
									// A null response, a success, a stopped activity or a recorder
									// already gone all keep the normal close button.
									if (res == null || res.success || !mRunning || mWlRecord == null) {
										return;
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mVClose.setVisibility(View.GONE);
											mVCloseMicing.setVisibility(View.VISIBLE);
											SWToast.getToast().toast(R.string.weilive_mic_break_fail, true);
										}
									});
								}
							}).start();
						}
					}
					break;
				case R.id.mic_invite_accept:
					{
						mVInviteParent.setVisibility(View.GONE);
						micAgree(true);
						break;
					}
				case R.id.mic_invite_refuse:
					{
						mVInviteParent.setVisibility(View.GONE);
						micAgree(false);
						break;
					}
				// Close button on the live-over panel leaves the room and finishes.
				case R.id.close_over:
					{
						exit();
						finish();
						break;
					}
				// Follow toggle: a user id of 0 means not logged in, and the anchor cannot follow
				// itself.
				case R.id.focus_icon://关注
					{
			    		if (0 == mRoomMsgHandler.getUserId()) {
			    			SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
				    		break;
			    		}
			    		if ((mRoomBean.id) == (mRoomMsgHandler.getUserId())) {
							SWToast.getToast().toast(R.string.liveroom_focus_self, true);
				    		break;
			    		}
						// The old state is captured before toggling so the worker knows whether to
						// send a follow or an unfollow; the fan count and handler state change
						// locally before the request.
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
					}
				case R.id.head://头像
					{
						mUserCtrl.show(mRoomMsgHandler.getRoomBean());
						break;
					}
				// Both gift buttons share one popup, built once; its dismiss listener restores the
				// controls hidden by micListShowOtherGone(true).
				case R.id.gift://礼物
				case R.id.gift2://礼物
					{
						if (giftPopWindow == null) {
							giftPopWindow = new GiftPopWindowForVolley(mVRoot, ActivityRecordRoom.this, mRoomBean);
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
					}
				// The invest popup is built once and reloaded with the room's activity id each
				// time it opens.
				case R.id.invest://投资
					{
						if (investPopwindow == null) {
							investPopwindow = new InvestPopwindow(mVRoot, ActivityRecordRoom.this);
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
				case R.id.ticket_count_parent://印票排行
				{
					mContributionListCtrl.show();
					micListShowOtherGone(true);
					break;
				}
				// Camera switching only applies while this viewer is publishing; the camera panel
				// is refreshed and a toast names the side now in use.
				case R.id.camera://前后摄像头
					{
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
					}
				case R.id.share:
					share();
					break;
				case R.id.mic_join:
					{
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
					}
				// Comment input needs a logged-in user; it is built once and addressed to the
				// anchor by default.
				case R.id.msg://评论
					{
			    		if (0 == mRoomMsgHandler.getUserId()) {
			    			SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
				    		break;
			    		}
			    		
						if (mMsgInput == null) {
							mMsgInput = MsgInput.create(mVRoot, mRoomMsgHandler, mMsgInputListener, false, false);
							mMsgInput.setUser(mRoomMsgHandler.getRoomBean().id, mRoomMsgHandler.getRoomBean().anchorName);
						}
						mMsgInput.show();
						break;
					}
				// The camera panel captures mWlRecord at creation, which may be null; micAgree
				// later hands it the new recorder through setWlRecord.
				case R.id.more:
					{
						if (mCameraCtrl == null) {
							mCameraCtrl = new CameraCtrl(mVRoot, mWlRecord);
						}
						mCameraCtrl.show();
						break;
					}
				case R.id.zan:
					{
			    		if (0 == mRoomMsgHandler.getUserId()) {
			    			SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
				    		break;
			    		}
						zan();
						break;
					}
				// Play/pause acts on the anchor's player (keyed by mRoomBean.id), not on whichever
				// player is full screen; the icon swaps to match the new state.
				case R.id.player_ctrl_bottom_playpause: {
					VideoPlayerRecordRoom player = mPlayers.get(mRoomBean.id + "");
					if(player != null) {
						if(player.isPause()) {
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
			}
		}

		// Builds the share link from the vodshare init parameter plus anchorid and utc query
		// values; nothing is shared when the anchor name is empty. The share text is the room
		// name, or the anchor name plus a resource string when the room name is empty.
		private void share() {
			if (mRoomBean != null) {
				String shieldUrl = InitParam.getInstance().loadInitParamsValue("vodshare");//分享URL地址
				shieldUrl = shieldUrl + "?anchorid=" + mRoomBean.id + "&utc="
						+ mRoomBean.utc;
				String shareimg = mRoomBean.image;
				String sharetitle = mRoomBean.anchorName;
				if (!TextUtils.isEmpty(sharetitle)) {
					String sharecontent = "";
					if (TextUtils.isEmpty(mRoomBean.roomName)) {
						String hint = mContext.getString(R.string.st_hmm_text4156);
						sharecontent = sharetitle + hint;
					} else {
						sharecontent = mRoomBean.roomName;
					}
					ShareLogic shareLogic = new ShareLogic(mContext, sharetitle,
							sharecontent, shareimg, shieldUrl);
					shareLogic.startShare();
				}
			}
		}
	};
	/**聊天广场列表适配器*/
	private BaseAdapter mAdapterChat = new BaseAdapter() {
		// Reuses row views through ItemHolder; the position check returns the row unchanged if the
		// list shrank after getCount was read.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.liveroom_msg_listitem, null);
				itemHolder = new ItemHolder();
				itemHolder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			if (position < mListPublic.size()) {
				SendObj sobj = mListPublic.get(position);
				if (sobj instanceof MsgBeanChat) {
					MsgBeanChat bean = (MsgBeanChat) sobj;
					itemHolder.content.setBackgroundResource(bean.bgResId);
					String text1 = parseNull(bean.nickname + ": ");
					String text2 = parseNull(bean.content);
					SpannableStringBuilder builder = new SpannableStringBuilder(text1 + text2);
					// Two colour spans split the row at the end of the nickname prefix: for
					// nickname "Ann" and content "hi", text1 is "Ann: " so the first span covers 0
					// to 5 and the second 5 to 7.
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(bean.textcolorResId1)), 0, text1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(bean.textcolorResId2)), text1.length(), text1.length() + text2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					itemHolder.content.setText(builder);
				} else if (sobj instanceof MsgBeanGuestCome) {
					MsgBeanGuestCome bean = (MsgBeanGuestCome) sobj;
					itemHolder.content.setBackgroundResource(bean.bgResId);
					// A guest-arrival row is the nickname, two spaces and the arrival string, all
					// in the first text colour.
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate, start");
		super.onCreate(savedInstanceState, false, false);
		
		EventBus.getDefault().register(this);
		
		// The RoomBean extra is required; everything below reads its id, url and image.
		mRoomBean = (RoomBean) getIntent().getSerializableExtra(ROOMBEAN);
		mInfoOver = getIntent().getStringExtra(LIVE_OVER_INFO);
		if (mRoomBean == null) {
			SWToast.getToast().toast(R.string.liveroom_need_roombean, true);
			finish();
			return;
		}
		
		if (TextUtils.isEmpty(mInfoOver)) {
			mInfoOver = getString(R.string.liveroom_live_over);
		}
		
		// Converts dp to px with rounding; at density 3 the vertical margin is 150 px, the
		// horizontal margin 3 px and the spacing 12 px.
		mPlayerVerticalMargin = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
		mPlayerHorizontalMargin = (int) (1 * getResources().getDisplayMetrics().density + 0.5f);
		mPlayerSpacing = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
		// Two small players stack on the right within the screen's shorter side: with 1080 px,
		// (1080 - 2*150 - 12) / 2 = 384 px tall and 384*16/9 = 682 px wide.
		mPlayerSmallHeight = (Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels) - mPlayerVerticalMargin * 2 - mPlayerSpacing) / 2;
		mPlayerSmallWidth = mPlayerSmallHeight * 16 / 9;
		
		setContentView(R.layout.liveroom_vod_activity);
		
		mVRoot = findViewById(R.id.liveroom_root);
		
		// Keeps the screen awake while the room is open.
		mVRoot.setKeepScreenOn(true);
		
		/**礼物动画*/
		mGiftAnim1 = new GiftAnim(mVRoot.findViewById(R.id.gift_anim_1), mAnimFinishListener);
		// Both banner slots start invisible; GiftAnim shows them when checkPushShowBean hands them
		// an item.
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
		mVInvest = findViewById(R.id.invest);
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
		// The invite panel stays hidden until msgMicInvite shows it.
		mVInviteParent.setVisibility(View.GONE);
		mVInviteAgree.setSelected(true);
		mVInviteRefuse.setSelected(false);
		
		mVRelToAdd = (RelativeLayout) findViewById(R.id.view_to_add);
		
		// Any tap on the background restores the chat list's full opacity.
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
		
		// Fades the chat list to 20 percent over 1.5 seconds; the end listener pins alpha at 0.2
		// and clears the animation, so the list stays dim without a running animation.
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
		
		// The anchor's player starts full screen under the anchor's id, not clickable, with its
		// full-screen button hidden and the cover image shown until onPlayerPlaying.
		VideoPlayerRecordRoom player = new VideoPlayerRecordRoom(this, mPlayerListener, true, mPlayerSmallWidth, mPlayerSmallHeight);
		mTagCur = mRoomBean.id + "";
		player.setTag(mRoomBean.id + "");
		player.setTagObj(mRoomBean);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addViewPlayer(player.mVRoot, params);
		player.mVRoot.setClickable(false);
		player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
		player.mVFullScreen.setVisibility(View.GONE);
		mPlayers.put(mRoomBean.id + "", player);
		player.mVImg.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(mRoomBean.image, player.mVImg);
		player.mVtxt.setText("主播");
		player.mVtxt.setVisibility(View.GONE);
		
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.id = "0";
			userInfo.nickname = getString(R.string.liveroom_need_login);
		}
		long userId = 0;
		try {
			// An id that does not parse as a long also leaves userId at 0.
			userId = Long.valueOf(userInfo.id);
		} catch(Exception e) {
			e.printStackTrace();
		}

		mRoomMsgHandler = RoomMsgHandler.getInstance();
		// Joins the room; from here on all room events reach this screen through mMsgCallback.
		mRoomMsgHandler.enterRoom(userId, userInfo.nickname, mRoomBean, mMsgCallback);
		
		// The contribution list is created up front because the ticket-count tap shows it without
		// a null check.
		mContributionListCtrl = new ContributionListCtrl(mVRoot, mRoomMsgHandler);
		mContributionListCtrl.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				micListShowOtherGone(false);
			}
		});
		
		checkFocus();
		
		mVTxtNickName.setText(mRoomBean.anchorName);
		if (TextUtils.isEmpty(mRoomBean.head)) {
			mRoomBean.head = Urls.getBCSHeaderUrl(mRoomBean.id + "");
		}
		ImageLoader.getInstance().displayImage(mRoomBean.head, mVImgHead, MicListCtrl.getListOption());
		
		// Without a stream url the detail request runs first and starts playback when it returns;
		// otherwise playback and the sales refresh start now.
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
		
		if (mUserCtrl == null) {
			mUserCtrl = new UserCtrl(this, mVRoot, mRoomMsgHandler, mMsgInputListener, false);
			mUserCtrl.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					checkFocus();
				}
			});
		}
		
		// The fade timer starts one second after creation and then checks every second; the list
		// dims after 5 seconds without interaction.
		mUtcMsLastAlphaUp = System.currentTimeMillis();
		mTimerAlpha = new Timer();
		mTimerAlpha.schedule(mTimerTaskAlphaDown, 1000, 1000);
		
		Log.i(TAG, "onCreate, end");
		
		// Runs last because it hooks the seek bar and play/pause views and starts the 200 ms poll.
		initSeek();
	}


	private void initSeek() {
		// A room id of 0 hides the gift button; any other id records a view count.
		if(mRoomBean.id == 0) {
			mVGift.setVisibility(View.GONE);
		} else {
			recordCount();
		}

		rl_record = (RelativeLayout) findViewById(R.id.rl_record);
		mSkbV = (SeekBar) findViewById(R.id.player_ctrl_bottom_seek);
		mSkbV.setMax(0);
		mSkbV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			// Only user drags seek; progress is in seconds because the poll sets the max from
			// getDurSecond.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					VideoPlayerRecordRoom playerCur = mPlayers.get(mTagCur);
					if(playerCur != null) {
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

		SWToast.getToast().getHandler().postDelayed(mRunnableTimeSeekBar, 200);
	}


	/**
	 * Closes every popup that has been created; popups never built are skipped.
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
	 * Leaves the room, hides the bottom controls and popups, and shows the live-over panel with
	 * the end text, the room and the current ticket count.
	 */
	private void liveOver() {
		if (mRoomMsgHandler != null) {
			// Leaves the room as soon as the show ends.
			mRoomMsgHandler.exitRoom();//直播结束时退出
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
	 * Fetches the mic list on a worker and, if it is non-empty and the activity still runs,
	 * converts each RoomBean to a UserInfo on the UI thread before handing the list to the
	 * handler.
	 */
	private void initMicList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ResUserList res = LiveRoomUtil.getMicList(mRoomMsgHandler.getRoomBean().id);
				if (res != null && res.list != null && res.list.size() > 0 && mRunning) {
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
			}
		}).start();
	}
	
	/**播放直播*/
	private void tryPlay() {
		// Starts the anchor stream; any exception, such as a missing player or url, is swallowed
		// and nothing plays.
		try {
			mPlayers.get(mRoomBean.id + "").startPlay(mRoomBean.url);
		} catch(Exception e) {
		}
	}
	
	/**http获取房间详细信息*/
	private void getDetail() {
		// Loads anchor details on a worker; needplay is taken before the bean is replaced, so it
		// reflects whether the original bean lacked a url.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ShowDetailModelBCS res = ShowDataUtils.getAnchorDetail(mRoomBean.id + "");
				if (mRunning) {
					final boolean needplay = TextUtils.isEmpty(mRoomBean.url);
					if (res != null && res.result != null) {
						if (TextUtils.isEmpty(mRoomBean.url)) {
							VideoPlayerRecordRoom player = mPlayers.get(mRoomBean.id + "");
							if (player != null) {
								ImageLoader.getInstance().displayImage(mRoomBean.image, player.mVImg);
							}
						}
						final RoomBean roomBean = ModelUtils.convertToRoomBean(res.result);
						// A room that is not live returns here, so the UI block below does not run
						// and nothing starts playing.
						if (!roomBean.isLive) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
								}
							});
							return;
						}
						// Carries the local follow state and online count into the fresh bean
						// before it replaces mRoomBean and the handler's copy.
						roomBean.focused = mRoomBean.focused;
						roomBean.onlineCount = mRoomBean.onlineCount;
						mRoomBean = roomBean;
						mRoomMsgHandler.setRoomBean(mRoomBean);
						// An activity id that is present and not "0" shows the invest button.
						if(mRoomBean.acId != null && !"0".equals(mRoomBean.acId)){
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
					// Runs even when the request failed: it refreshes the follow button and
					// counts, and starts playback only when the original bean had no url.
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
	 * Lazily loads the five like bitmaps and sets the particle end point to the top centre of
	 * DivergeView, so the view must already be measured; it is called from both tap and timer
	 * paths.
	 */
	private void checkZanInit() {
		if (mListZanZmp == null) {
			mRandomZan = new Random();
			mListZanZmp = new ArrayList<Bitmap>();
			mListZanZmp.add(((BitmapDrawable)(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan1, null))).getBitmap());
			mListZanZmp.add(((BitmapDrawable)(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan2, null))).getBitmap());
			mListZanZmp.add(((BitmapDrawable)(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan3, null))).getBitmap());
			mListZanZmp.add(((BitmapDrawable)(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan4, null))).getBitmap());
			mListZanZmp.add(((BitmapDrawable)(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan5, null))).getBitmap());
			mDivergeView.setEndPoint(new PointF(mDivergeView.getMeasuredWidth() / 2, 0));
			mDivergeView.setDivergeViewProvider(new Provider());
		}
	}
	
	/**点赞动画图片provider*/
	private class Provider implements DivergeView.DivergeViewProvider {
		/**
		 * The diverge object is an Integer index into the bitmap list; if the list is null the
		 * first like image is decoded instead.
		 */
		@Override
		public Bitmap getBitmap(Object obj) {
			return (mListZanZmp != null) ? mListZanZmp.get((Integer) obj) : ((BitmapDrawable)(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hengping_dianzan1, null))).getBitmap();
		}
	}
	
	/**点赞任务*/
	private class ZanTimerTask extends TimerTask {
		/**
		 * Each run emits one particle with a random bitmap, and only while the activity is
		 * running.
		 */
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
				Object[] objs = new Object[]{mRandomZan.nextInt(mListZanZmp.size())};
				mDivergeView.setDiverges(objs);
				mDivergeView.start();
			}
		}
	}
	
	/**
	 * Tears down first, then posts a list-refresh event before the activity closes; exit() has no
	 * effect when it already ran.
	 */
	@Override
	public void finish() {
		exit();
		EventBus.getDefault().post(
				new EventAction(null, "e_message_refresh_show_list"));
		super.finish();
	}

	/** 刷新麦列表 */
	private void refreshMics() {
		if (mMicListCtrl != null) {
			mMicListCtrl.checkMic();
		}
	}
	
	/**检查能否添加播放器窗口*/
	private boolean canAddPlayer() {
		// At most three players: the anchor plus two mic guests.
		if (mPlayers.size() >= 3) {
			Log.i(TAG, "canAddPlayer, player.size == " + mPlayers.size());
			return false;
		}
		return true;
	}
	
	/**接受驳回主播的麦邀请*/
	private void micAgree(boolean agree) {
		SWToast.getToast().getHandler().removeCallbacks(mRunnableRefuse);
		mVInviteParent.setVisibility(View.GONE);
		mVCloseMicing.setVisibility(View.GONE);
		mVParent1.setVisibility(View.VISIBLE);
		mVParent2.setVisibility(View.GONE);
		mVClose.setVisibility(View.VISIBLE);
		mVTopInfo.setVisibility(View.VISIBLE);
		// When the room already holds three players an accept becomes a refusal sent to the
		// server.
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
			// The viewer's own player and recorder are built only on the first accept; a repeat
			// accept while publishing skips this block.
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
				// With three players present, two are small, so the new one takes the top slot:
				// the bottom margin grows by one small height plus spacing.
				if (mPlayers.size() == 3) {
					params.bottomMargin += mPlayerSmallHeight + mPlayerSpacing;
				}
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
				player.mVRoot.bringToFront();
				mRoomMsgHandler.setMicConnected(true);
				mWlRecord.setUploadUrl("rtmp://" + mRoomMsgHandler.getMicInviteBean().url + "/" + mRoomMsgHandler.getUserId());
				mRoomMsgHandler.setIsMicing(true);
				
				mDivergeView.bringToFront();//防止点赞动画被播放窗口遮挡
			}
			if (mCameraCtrl != null) {
				mCameraCtrl.setWlRecord(mWlRecord);
			}
			// The server call runs for every accept, including when the recorder already existed.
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
	 * Posted 30 seconds after an invite is shown; if the viewer has not answered, the invite is
	 * refused.
	 */
	private Runnable mRunnableRefuse = new Runnable() {
		@Override
		public void run() {
			micAgree(false);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK://confirm close
			{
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
					} else if (investPopwindow != null && investPopwindow.isShowing()) {
						investPopwindow.dismiss();
						return true;
					} else if (giftPopWindow != null && giftPopWindow.isShowing()) {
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
				// Reached on a repeated key-down before the key is released; the event goes to the
				// base class.
				mKeyUp = false;
			}
			break;
		}
		 return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			{
				mKeyUp = true;
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
    }
	
	/**麦列表界面显示的性隐藏*/
	private void micListShowOtherGone(boolean gone) {
		// true hides the close bar, both control groups and the seek bar while a popup is open;
		// false restores them, picking the publishing or normal group from mWlRecord and the
		// invest button from isShowInvest.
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
			} else {
				mVInvest.setVisibility(View.GONE);
			}
		}
	}
	/**观众列表界面显示的性隐藏*/
	private void onLineListShowOtherGone(boolean gone) {
		// Same pattern for the online list, except the close bar stays visible in both cases and
		// the seek bar is not touched.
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
			} else {
				mVInvest.setVisibility(View.GONE);
			}
		}
	}
	
	/**断开连麦所有连接，退出房间*/
	private void close() {
		// While publishing, leaving shows a modal progress dialog, ends the mic link on a worker,
		// and 1.5 seconds later on the main handler destroys the recorder and finishes; otherwise
		// it finishes at once.
		if (mWlRecord != null) {
			if(mLoadingClosing == null) {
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
	
	/**显示关闭dialog*/
	private void showCloseDialog() {
		// Built once and reused; only the confirm button leads to close().
		if (mDialogClose == null) {
			mDialogClose = DialogPromptWhite.create(this, getString(R.string.weilive_clsoe_title), getString(R.string.weilive_clsoe_msg), new DialogPromptWhite.DialogClickListener() {
				@Override
				public void click(boolean yes) {
					if (yes) {
						close();
					}
				}
			}, false);
			mDialogClose.setYesBtnTextColor(0xff097bed);
			mDialogClose.setNoBtnTextColor(0xff097bed);
			mDialogClose.setTitleTextStyle(Typeface.DEFAULT_BOLD);
			mDialogClose.setMsgTextStyle(Typeface.DEFAULT);
			mDialogClose.setCancelable(false);
			mDialogClose.setCanceledOnTouchOutside(false);
			mDialogClose.setYesBtnText(getString(R.string.weilive_confirm));
			mDialogClose.setNoBtnText(getString(R.string.weilive_cancel));
		}
		mDialogClose.show();
	}
	
	/**星币余额不足弹窗*/
	private void showBalancePopWindow() {
		// Built once; confirm opens the recharge screen, the other button only dismisses.
		if (mDialogBalance == null) {
			mDialogBalance = DialogPromptWhite.create(this, "", getString(R.string.liveroom_danmu_fail_balance_not_enough), new DialogPromptWhite.DialogClickListener() {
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
			mDialogBalance.setYesBtnTextColor(0xff097bed);
			mDialogBalance.setNoBtnTextColor(0xff097bed);
		}
		mDialogBalance.show();
	}
	
	/**添加播放器布局*/
	private void addViewPlayer(View view, RelativeLayout.LayoutParams params) {
		if (view != null && params != null) {
			mVRelToAdd.addView(view, params);
		}
	}
	
	/**移除播放器布局*/
	private void removeView(View view) {
		if (view != null) {
			mVRelToAdd.removeView(view);
		}
	}
	
	/**
	 * Maps null and the literal text "null" to an empty string; any other value is returned
	 * unchanged.
	 */
	public static String parseNull(String str) {
		return (str == null || str.equals("null")) ? "" : str;
	}
	
	/**退出，销毁播放器*/
	private void exit() {
		// Runs once per activity: mRunning is cleared first, so a later call from finish or
		// onDestroy does nothing. Callbacks, popups, room link, timers, particles, recorder, audio
		// mode and players are released in that order.
		if (mRunning) {
			mRunning = false;
			SWToast.getToast().getHandler().removeCallbacks(mRunnableTimeSeekBar);
			SWToast.getToast().getHandler().removeCallbacks(mRunnableRefuse);
			dismisAllPop();
			if (mRoomMsgHandler != null) {
				mRoomMsgHandler.exitRoom();//退房间时调用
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
			
			AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// Clears the microphone mute and sets the audio mode to MODE_NORMAL while leaving the
			// room.
			audioManager.setMicrophoneMute(false);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			// Players are destroyed but stay in the map; mRunning stops later use.
			synchronized (mPlayers) {
				Set<String> sets = mPlayers.keySet();
				if (sets != null && sets.size() > 0) {
					Iterator<String> iterators = sets.iterator();
					while (iterators.hasNext()) {
						mPlayers.get(iterators.next()).onDestroy();
					}
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		// Pauses every player and the sales refresher along with the activity.
		synchronized (mPlayers) {
			Set<String> sets = mPlayers.keySet();
			if (sets != null && sets.size() > 0) {
				Iterator<String> iterators = sets.iterator();
				while (iterators.hasNext()) {
					mPlayers.get(iterators.next()).onPause();
				}
			}
		}
		super.onPause();

		if (refreshDataView != null) {
			refreshDataView.pause();
		}
	}
	
	@Override
	protected void onResume() {
		// Resumes every player and then the sales refresher.
		synchronized (mPlayers) {
			Set<String> sets = mPlayers.keySet();
			if (sets != null && sets.size() > 0) {
				Iterator<String> iterators = sets.iterator();
				while (iterators.hasNext()) {
					mPlayers.get(iterators.next()).onResume();
				}
			}
		}
		super.onResume();
		if (refreshDataView != null) {
			refreshDataView.resume();
		}
	}
	
	/**房间退出*/
	@Override
	protected void onDestroy() {
		// exit() runs before unregistering from EventBus; it is a no-op when finish() already ran
		// it.
		exit();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** 直播人数改变 */
	private void onlineCountChange(int onLineCount) {
		// Passes the count to the online list, if built, then redraws the header line.
		if (mOnLineListCtrl != null) {
			mOnLineListCtrl.setOnlineCountChange(onLineCount);
		}
		showOnLineCount();
	}
	
	/** 直播在线人数 */
	public void showOnLineCount() {
		// Header line built from the handler's room bean: online count and like count, each
		// formatted by LiveUtils.
		mVTxtCounts.setText(getString(R.string.weilive_counts_online_zan, LiveUtils.getShowContent(mRoomMsgHandler.getRoomBean().onlineCount), LiveUtils.getShowContent(mRoomMsgHandler.getRoomBean().zanCount)));
	}
	
	public void checkAchor() {
		checkFocus();
	}
	
	private void msgRefresh() {
		// Trims from the head so only the newest 400 messages remain, then scrolls to the last row
		// and brightens the list.
		while (mListPublic.size() > MSG_MAX_COUNT) {
			mListPublic.remove(0);
		}
		mAdapterChat.notifyDataSetChanged();
		mVLstChat.setSelection(mListPublic.size() - 1);
		refreshAlpha();
	}
	
	private void refreshAlpha() {
		// Ignores calls within 100 ms of the previous one; otherwise records the time and, if the
		// list was dimmed, restores full alpha now and again 200 ms later.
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
	
	private void alphaDown() {
		// Called from the timer thread, so only the flags change here and the animation starts on
		// the UI thread.
		mAlphaNeedDown = false;
		mAlphaDowning = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mVLstChat.startAnimation(mAnimationDown);
			}
		});
	}
	
	private class ItemHolder {
		private TextView content;
	}
	
	/**
	 * Adds random jitter to the timing of incoming like bursts.
	 */
	private Random mRandom = new Random();
	private MsgCallback mMsgCallback = new MsgCallback() {
		@Override
		public void connect(boolean success, int brokenSecond) {
			// On success the counts and follow button refresh. On failure a dialog appears only
			// when the link has been down over 10 s and 60 s have passed since the last one: down
			// 12 s and last prompt 70 s ago shows it, down 8 s does not.
			if (success) {
				onlineCountChange(mRoomMsgHandler.getRoomBean().onlineCount);
				checkAchor();
			} else {
				if (brokenSecond > NET_BROKEN_PROMPT_MIN && System.currentTimeMillis() - mUtcMsNetBrokenPrompt > NET_BROKEN_PROMPT_UTC) {
					mUtcMsNetBrokenPrompt = System.currentTimeMillis();
					if (mDialogNetBroken == null) {
						mDialogNetBroken = DialogPromptWhite.create(ActivityRecordRoom.this, "", getString(R.string.weilive_net_broken), new DialogPromptWhite.DialogClickListener() {
							@Override
							public void click(boolean yes) {
							}
						}, true);
						mDialogNetBroken.setYesBtnTextColor(0xff097bed);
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
		public void enterRoom(boolean success) {
			// The online-list controller is bound to the grid once, on the first successful entry.
			if (success) {
				if (mOnLineListCtrl == null) {
					mOnLineListCtrl = new OnLineListCtrl(ActivityRecordRoom.this, mVRoot, (GridView)findViewById(R.id.online_grid), mRoomMsgHandler, mMsgInputListener, false);
				}
				onlineCountChange(mRoomMsgHandler.getRoomBean().onlineCount);
				checkFocus();
			} else {
				SWToast.getToast().toast("进入直播间失败，请检查您的网络", true);
			}
		}
		@Override
		public void msgMicList(List<UserInfo> mics) {
			if (mics != null) {
				refreshMics();
			}
		}
		@Override
		public void msgMicStatus(boolean open) {
			if (mMicListCtrl != null) {
				mMicListCtrl.checkMic();
			}
		}
		@Override
		public void msgMicInvite(MsgBeanMic msg) {
			// Handles an invite only when it names this viewer, comes from this room's anchor, and
			// the viewer has no player yet.
			if (msg != null
					&& msg.beinvitorId == mRoomMsgHandler.getUserId()
					&& msg.invitorId == mRoomMsgHandler.getRoomBean().id
					&& !mPlayers.containsKey(mRoomMsgHandler.getUserId() + "")//未连麦
					) {
				dismisAllPop();
				
				String text1 = getString(R.string.liveroom_mic_invite_msg1);
				String name = parseNull(msg.invitorNickname);
				String text2 = getString(R.string.liveroom_mic_invite_msg2);
				SpannableStringBuilder builder = new SpannableStringBuilder(text1 + name + text2);
				// The inviter's name is coloured: the span runs from the end of the first string
				// to the end of the name.
				builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mic_invite_focus)), text1.length(), (text1 + name).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				mVInvitePrompt.setText(builder);
				
				mVTopInfo.setVisibility(View.GONE);
				mVClose.setVisibility(View.GONE);
				mVCloseMicing.setVisibility(View.GONE);
				mVInviteParent.setVisibility(View.VISIBLE);
				// Answers the invite as refused after 30 seconds if the viewer does nothing.
				SWToast.getToast().getHandler().postDelayed(mRunnableRefuse, 30000);
			}
		}
		@Override
		public void msgMicChange(List<MsgBeanMic> msgs) {
			if (msgs != null && msgs.size() > 0) {
				// Updates are ignored once the live-over panel is showing.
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
					/**取消player*/
					Set<String> sets = mPlayers.keySet();
					if (sets != null && sets.size() > 0) {
						List<String> tagRemove = new ArrayList<String>();
						Iterator<String> iterators = sets.iterator();
						while (iterators.hasNext()) {
							String key = iterators.next();
							VideoPlayerRecordRoom player = mPlayers.get(key);
							boolean has = false;
							for (MsgBeanMic bean : msgs) {
								if ((bean.beinvitorId + "").equals(player.getTag())) {
									has = true;
									break;
								}
							}
							// The anchor's player is never removed here; the viewer's own player
							// is removed only if an earlier list had named the viewer (mSelfAdd).
							if (!has && !(mRoomMsgHandler.getRoomBean().id + "").equals(key)) {
								if (((mRoomMsgHandler.getUserId()) + "").equals(key)) {//只对自己做特殊处理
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
						// If the full-screen player was removed but the anchor's remains, the
						// anchor's player goes back to full screen.
						if (!sets.contains(mTagCur) && sets.contains(mRoomMsgHandler.getRoomBean().id + "")) {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							mPlayers.get(mRoomMsgHandler.getRoomBean().id + "").mVRoot.setLayoutParams(params);
							mTagCur = mRoomMsgHandler.getRoomBean().id + "";
							mPlayers.get(mTagCur).enterFullScreen();
						}
						// With two players left, the single small one drops to the bottom slot.
						if (sets.size() == 2) {
							Iterator<String> iterators = sets.iterator();
							while (iterators.hasNext()) {
								String key = iterators.next();
								if (!mTagCur.equals(mPlayers.get(key).getTag())) {
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayers.get(key).mVRoot.getLayoutParams();
									params.bottomMargin = mPlayerVerticalMargin;
									mPlayers.get(key).mVRoot.setLayoutParams(params);
									break;
								}
							}
						}
					}
					// When every player was removed, the anchor's player is rebuilt from the
					// anchor's entry in the list, if present.
					if (mPlayers.size() == 0) {
						for (MsgBeanMic bean : msgs) {
							if (bean.beinvitorId == mRoomMsgHandler.getRoomBean().id) {//第一次进入，主播的player
								VideoPlayerRecordRoom player = new VideoPlayerRecordRoom(ActivityRecordRoom.this, mPlayerListener, true, mPlayerSmallWidth, mPlayerSmallHeight);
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
					// Adds a player for each listed user that lacks one; the viewer's own entry is
					// skipped because micAgree builds that player, and the loop stops once the cap
					// is reached.
					for (MsgBeanMic bean : msgs) {
						boolean has = false;
						Set<String> sets1 = mPlayers.keySet();
						if (sets1 != null && sets1.size() > 0) {
							Iterator<String> iterators = sets1.iterator();
							while (iterators.hasNext()) {
								String key = iterators.next();
								if ((bean.beinvitorId + "").equals(mPlayers.get(key).getTag())) {
									has = true;
									break;
								}
							}
						}
						if (!has) {
							if (canAddPlayer()) {
								if (bean.beinvitorId != (mRoomMsgHandler.getUserId())) {
									dismisAllPop();
									VideoPlayerRecordRoom player = new VideoPlayerRecordRoom(ActivityRecordRoom.this, mPlayerListener, false, mPlayerSmallWidth, mPlayerSmallHeight);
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
									// The third player takes the top slot, stacked above the first
									// small one.
									if (mPlayers.size() == 3) {
										params.bottomMargin += mPlayerSmallHeight + mPlayerSpacing;
									}
									addViewPlayer(player.mVRoot, params);
									player.mVRoot.setClickable(true);
									player.mVRoot.setOnClickListener(mOnClickListenerPlayer2);
									player.mVFullScreen.setOnClickListener(mOnClickListenerPlayer);
									player.mVFullScreen.setVisibility(View.VISIBLE);
									player.startPlay(bean.url);
									player.mVRoot.bringToFront();
								}
							} else {
								break;
							}
						}
					}
					// Every small player becomes clickable and is raised above the full-screen
					// view.
					Set<String> sets2 = mPlayers.keySet();
					if (sets2 != null && sets2.size() > 0) {
						Iterator<String> iterators = sets2.iterator();
						while (iterators.hasNext()) {
							String tag = iterators.next();
							if (!tag.equals(mTagCur)) {
								mPlayers.get(tag).mVRoot.setClickable(true);
								mPlayers.get(tag).mVRoot.bringToFront();
							}
						}
					}
				}
				// The full-screen player hides its label and full-screen button and takes no taps.
				mPlayers.get(mTagCur).mVRoot.setClickable(false);
				mPlayers.get(mTagCur).mVtxt.setVisibility(View.GONE);
				mPlayers.get(mTagCur).mVFullScreen.setVisibility(View.GONE);
				mDivergeView.bringToFront();//防止点赞动画被播放窗口遮挡
			} else {
				List<String> tagRemove = new ArrayList<String>();
				synchronized (mPlayers) {
					Set<String> sets = mPlayers.keySet();
					if (sets != null && sets.size() > 0) {
						Iterator<String> iterators = sets.iterator();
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
		public void msgMicRefuse(MsgBeanMic msg) {
		}
		@Override
		public void msgMicFail(MsgBeanMic msg) {
		}
		@Override
		public void msgMicAccept(MsgBeanMic msg) {
		}
		@Override
		public void msgGuestCome(List<MsgBeanGuestCome> msgs) {
			// Arrivals of the viewer and of the anchor are not shown.
			if (msgs != null) {
				List<MsgBeanGuestCome> ll = new ArrayList<MsgBeanGuestCome>();
				for (MsgBeanGuestCome bean : msgs) {
					if (bean.userId != (mRoomMsgHandler.getUserId())
							&& bean.userId != (mRoomMsgHandler.getRoomBean().id)
							) {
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
		public void msgUpgrade(List<MsgBeanUpgrade> msgs) {
			
		}
		@Override
		public void msgShutUp(MsgBeanShutUp msg) {
			
		}
		@Override
		public void msgSendSuccess(MsgBeanChat msg) {
		}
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
					int times = more > 30 ? 30 : more;
					int size = 10 + (times - 10) / 5;
					for (int i = 0; i < size; i++) {
						mTimerZan.schedule(new ZanTimerTask(1), i * 200 + mRandom.nextInt(160));
					}
				}
			}
		}
		@Override
		public void msgPublic(List<MsgBeanChat> msgs, int onlineCount) {
			if (msgs != null) {
				setColorsChatPublic(msgs);
				mListPublic.addAll(msgs);
				msgRefresh();
			}
			onlineCountChange(onlineCount);
		}
		@Override
		public void msgPrivate(List<MsgBeanChat> msgs) {
			if (msgs != null) {
				for (MsgBeanChat bean : msgs) {
					if (bean.receiverId == (mRoomMsgHandler.getUserId())
							&& bean.userId == (mRoomBean.id)
							) {
						bean.nickname = getResources().getString(R.string.liveroom_anchor_speak_2_me);
					}
				}
				setColorsChatPrivate(msgs);
				mListPublic.addAll(msgs);
				msgRefresh();
			}
		}
		@Override
		public void msgGift(List<MsgBeanGift> msgs, int onlineCount) {
			onlineCountChange(onlineCount);
			if (msgs != null && msgs.size() > 0) {
				for (MsgBeanGift msgGiftBean : msgs) {
					PushShowBean giftBean = ShowDataUtils.convertMsgGiftBean(msgGiftBean);
					if(giftBean != null) {
						mListPushShow.add(giftBean);
						int giftValue = msgGiftBean.giftValue;
						setGiftValueTotal(giftValue);
						checkPushShowBean();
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

		@Override
		public void msgPushInvest(InvestBean investBean) {
			if (investBean != null) {
				mListPushShow.add(investBean);
				checkPushShowBean();
			}
		}

		@Override
		public void msgPushFilm(FilmBean filmBean) {
			if (filmBean != null) {
				mListPushShow.add(filmBean);
				checkPushShowBean();
				setGiftValueTotal(30);
			}
		}

		/**
		 * 弹幕接口
		 * @param msgs 消息
		 * @param onlineCount 在线人数
		 */
		@Override
		public void msgDanmu(List<MsgBeanChat> msgs, int onlineCount) {

		}

		@Override
		public void msgDanmuFail(boolean balanceNotEnough) {
			// A balance failure opens the recharge prompt; any other failure shows a toast.
			if (balanceNotEnough) {
				showBalancePopWindow();
			} else {
				//其他失败
				SWToast.getToast().toast("发送弹幕失败！",true);
			}
		}

		// Adds the value to the ticket-count text, which is expected to be an integer or empty
		// (empty counts as 0): "120" plus 30 shows "150".
		private void setGiftValueTotal(int giftValue) {
			if(mVTxtTicketCount != null){
				String curCount = mVTxtTicketCount.getText().toString();
				if (TextUtils.isEmpty(curCount)) {
					curCount = "0";
				}
				long count = Long.parseLong(curCount);
				long result = count + giftValue;
				mVTxtTicketCount.setText(String.valueOf(result));
			}
		}

	};
	/**手势监听*/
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
		public void move(float rawX, float downX, float rawY, float downY) {
			refreshAlpha();
		}
		@Override
		public void fingerUp() {
			refreshAlpha();
		}
		@Override
		public void fingerUpHorizontal(long utcMsDown, float pixel) {
			Log.i("aniani", "fingerUpHorizontal, " + (System.currentTimeMillis() - utcMsDown) + ", " + pixel);
			if (System.currentTimeMillis() - utcMsDown < 2000) {
				if (pixel > 40) {
					showCtrl();
				} else if (pixel < -40) {
					goneCtrl();
				}
			}
		}
		@Override
		public void fingerUpVerticalLeft(long utcMsDown, float pixel) {
		}
		@Override
		public void fingerUpVerticalRight(long utcMsDown, float pixel) {
		}
	};
	
	/**
	 * A tap within 220 ms of the previous one takes the burst branch, whose size is the first
	 * table entry, 1; either way one particle with a random bitmap starts, then the like is sent
	 * and the header count redrawn.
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
	
	/**设置偏色*/
	private void setColorsChatPrivate(List<MsgBeanChat> msgs) {
		// Private messages get a transparent background and the two message text colours.
		if (msgs == null || msgs.size() <= 0) {
			return;
		}
		for (MsgBeanChat msg : msgs) {
			msg.bgResId = R.drawable.transparent;
			msg.textcolorResId1 = R.color.msg_text_color_1000;
			msg.textcolorResId2 = R.color.msg_text_color_1001;
		}
	}
	/**设置偏色*/
	private void setColorsChatPublic(List<MsgBeanChat> msgs) {
		if (msgs == null || msgs.size() <= 0) {
			return;
		}
		for (MsgBeanChat msg : msgs) {
			setResPublic(msg);
		}
	}
	/**设置偏色*/
	private void setColorsGuestCome(List<MsgBeanGuestCome> msgs) {
		if (msgs == null || msgs.size() <= 0) {
			return;
		}
		for (MsgBeanGuestCome msg : msgs) {
			setResCome(msg);
		}
	}
	/**设置偏色*/
	private void setRes(SendObj obj, int[] resId) {
		obj.bgResId = resId[0];
		obj.textcolorResId1 = resId[1];
		obj.textcolorResId2 = resId[2];
	}
	/**设置偏色*/
	private void setResPublic(MsgBeanChat msg) {
		if (msg != null) {
			int[] resId = {R.drawable.transparent, R.color.msg_text_color_1000, R.color.msg_text_color_1001};
			setRes(msg, resId);
		}
	}
	/**设置偏色*/
	private void setResCome(MsgBeanGuestCome msg) {
		if (msg != null) {
			int[] resId = {R.drawable.transparent, R.color.msg_text_color_1000, R.color.msg_text_color_1001};
			setRes(msg, resId);
		}
	}
	/**销毁并移除播放器*/
	private void destroyPlayers(List<String> tagRemove) {
		// For the viewer's own tag this also stops publishing, restores the normal buttons, marks
		// the mic as disconnected and shows a toast; every tag must be in the map, and each player
		// is destroyed, removed from the layout and dropped from the map.
		if (tagRemove != null && tagRemove.size() > 0) {
			synchronized (mPlayers) {
				for (String tag : tagRemove) {
					if (((mRoomMsgHandler.getUserId()) + "").equals(tag)) {//只对自己做特殊处理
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
	
	/**关注控件的显与隐*/
	private void checkFocus() {
		// Visible only when the viewer is not the anchor and the handler's room bean is not
		// followed.
		mVFocus.setVisibility((mRoomBean.id != mRoomMsgHandler.getUserId() && !mRoomMsgHandler.getRoomBean().focused) ? View.VISIBLE : View.GONE);
	}

	/** 检查推送的礼物信息 */
	private void checkPushShowBean() {
		// Moves queued items first-in first-out into whichever slot is idle, slot one before slot
		// two; mAnimFinishListener calls this again when a banner ends, so the queue drains.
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
	
	/**礼物动画监听*/
	private GiftAnim.AnimFinishListener mAnimFinishListener = new GiftAnim.AnimFinishListener() {
		@Override
		public void animFinish(GiftAnim giftAnim) {
			checkPushShowBean();
		}
	};
	
	private Animation.AnimationListener mAnimationListenerCtrlShow = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// The panel is made visible when the slide-in starts and stays visible after it ends,
			// which also restores the chat list.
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
			// The panel is removed only after the slide-out ends, so it stays visible during the
			// animation.
			mVRootCtrl.clearAnimation();
			mVRootCtrl.setVisibility(View.GONE);
		}
	};
	
	private TimerTask mTimerTaskAlphaDown = new TimerTask() {
		@Override
		public void run() {
			// Dims the list once more than 5 seconds pass after the last interaction, and only
			// when a fade is allowed.
			if (mAlphaNeedDown && System.currentTimeMillis() - mUtcMsLastAlphaUp > 5000) {
				alphaDown();
			}
		}
	};

	/** 显示控件 */
	private void showCtrl() {
		Log.i("aniani", "showCtrl, " + (mVRootCtrl.getVisibility() == View.GONE));
		// Acts only from GONE; setting INVISIBLE before the animation stops a second swipe from
		// restarting it.
		if (mVRootCtrl.getVisibility() == View.GONE) {
			mVRootCtrl.setVisibility(View.INVISIBLE);
			mVRootCtrl.startAnimation(mAnimationCtrlShow);
		}
	}

	/** 隐藏控件 */
	private void goneCtrl() {
		Log.i("aniani", "goneCtrl, " + (mVRootCtrl.getVisibility() == View.VISIBLE));
		// Acts only while visible; the end listener sets GONE.
		if (mVRootCtrl.getVisibility() == View.VISIBLE) {
			mVRootCtrl.startAnimation(mAnimationCtrlGone);
		}
	}

	private TextView mVTxtDur = null;
	private TextView mVTxtCur = null;

	/** 更新总销量显示 */
	@Override
	public void setTotalSells(String totalSells) {
		// Empty values are ignored, so the count keeps its last text.
		if (!TextUtils.isEmpty(totalSells) && mVTxtTicketCount != null) {
			mVTxtTicketCount.setText(totalSells);
		}
	}
	
	/**显示投资入口**/
	private boolean isShowInvest = false;
	public void showInvest(boolean isShow){
		if(isShow){
			isShowInvest = true;
			mVInvest.setVisibility(View.VISIBLE);
		} else {
			isShowInvest = false;
			mVInvest.setVisibility(View.GONE);
		}
	}

	// EventBus
	public void onEventMainThread(EventAction actiontag) {
		// A refresh-movie event reloads the sales total; a balance event refreshes the gift
		// popup's balance, if the popup was built.
		if ("e_message_refresh_movie".equalsIgnoreCase(actiontag.getMessageTag())) {
			if (refreshDataView != null) {
				refreshDataView.refresh();
			}
		}
		if ("e_message_refresh_balance_star".equalsIgnoreCase(actiontag.getMessageTag())) {
			if(giftPopWindow != null) {
				giftPopWindow.refreshUserBalance("");
			}
		}
	}
	
	private void refreshTotalSells() {
		// Creates a new RefreshDataView for this room id and utc each call; onPause and onResume
		// forward to the latest one.
		refreshDataView = new RefreshDataView(mContext, mRoomBean.id, mRoomBean.utc, this);
	}

	/** 记录点击数 */
	private void recordCount(){
		// Records a view of this show; both result callbacks ignore the outcome.
		ShowDataUtilsVolley.recordCount(mRoomBean.id, mRoomBean.utc, mContext, new VolleyRequest.IVolleyResListener<BaseResultSZ>() {
			@Override
			public void onSuccess(BaseResultSZ bcResult) {

			}

			@Override
			public void onError() {

			}
		});
	}
}
