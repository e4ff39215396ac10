/*
 * Shows a centered popup card for one user in a live room, with avatar, name, signature, fan and
 * live counts and follow state, plus buttons to follow or unfollow, send a message, open the
 * personal homepage or report. show(RoomBean) draws the card from the bean it is given, then
 * fetches a fresh profile on a worker thread and posts the merge back to the toast handler's
 * thread, where checkText redraws. A follow tap changes the bean and fan count at once, copies
 * them into the room handler when the card's user is the room's user, and asks the host activity
 * to refresh. The follow request then runs on a worker thread. mFocusChanged lets a tap made while
 * the profile is loading survive that merge.
 */
package com.base.live.horizontal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.base.live.MsgInputListener;
import com.base.live.data.LiveRoomUtil;
import com.base.live.data.ResRoomBean;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.player.base.PlayerCtrlPopWnd;
import com.base.util.SWToast;
import com.base.widget.DialogPromptWhite;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.user.ui.ActivityPersonalHomepage;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

public class UserCtrl extends PlayerCtrlPopWnd {
	private CircleImageView mVHead = null;
	private View mVClose = null;
	private TextView mVTxtName = null;
	private TextView mVTxtSign = null;
	private TextView mVTxtFans = null;
	private TextView mVTxtLives = null;
	private TextView mVTxtFocus = null;
	private TextView mVTxtReport = null;
	private View mVFocus = null;
	private View mVFocusParent = null;
	private View mVSpeak = null;
	private View mVHomePage = null;

	private DisplayImageOptions mDisplayImageOptions = null;

	private RoomMsgHandler mRoomMsgHandler = null;
	private RoomBean mRoomBean = null;
	private MsgInput mMsgInput = null;
	private DialogPromptWhite mDialogReport = null;
	private MsgInputListener mMsgInputListener = null;

	private boolean mIsAnchor = false;
	private boolean mFocusChanged = false;
	private View showParent;
	private Activity mActivity = null;

	public UserCtrl(Activity activity, View showParent, RoomMsgHandler roomMsgHandler, MsgInputListener msgInputListener, boolean isAnchor) {
		// Both width and height come from liveroom_user_main_width, so the popup is square.
		super(showParent, R.layout.liveroom_user_main, 0, Gravity.CENTER, showParent.getResources().getDimensionPixelSize(R.dimen.liveroom_user_main_width), showParent.getResources()
				.getDimensionPixelSize(R.dimen.liveroom_user_main_width));
		// A transparent background drawable, together with setOutsideTouchable, lets a tap outside
		// the card close the popup.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.showParent = showParent;
		View v = this.getContentView();
		mIsAnchor = isAnchor;
		mActivity = activity;
		mRoomMsgHandler = roomMsgHandler;
		mMsgInputListener = msgInputListener;
		mVHead = (CircleImageView) v.findViewById(R.id.head);
		mVClose = v.findViewById(R.id.close);
		mVFocusParent = v.findViewById(R.id.focus_parent);
		mVFocus = v.findViewById(R.id.focus);
		mVTxtFocus = (TextView) v.findViewById(R.id.focus_change);
		mVSpeak = v.findViewById(R.id.speak_parent);
		mVTxtName = (TextView) v.findViewById(R.id.name);
		mVTxtSign = (TextView) v.findViewById(R.id.signature);
		mVTxtFans = (TextView) v.findViewById(R.id.fans_count);
		mVTxtLives = (TextView) v.findViewById(R.id.live_count);
		mVTxtReport = (TextView) v.findViewById(R.id.report);
		mVHomePage = v.findViewById(R.id.ll_user_homepage);

		// All five clickable views share one listener, which acts on the clicked view's id.
		mVClose.setOnClickListener(mOnClickListener);
		mVSpeak.setOnClickListener(mOnClickListener);
		mVFocusParent.setOnClickListener(mOnClickListener);
		mVHomePage.setOnClickListener(mOnClickListener);
		mVTxtReport.setOnClickListener(mOnClickListener);

		mDisplayImageOptions = UserCtrl.getListOption();
		this.setFocusable(true);
	}

	/**
	 * Static, so the same avatar options can be built from other code: one placeholder for
	 * loading, empty and failed URIs, memory and disk caching, and RGB_565 decoding.
	 */
	public static DisplayImageOptions getListOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_my_touxiang).showImageForEmptyUri(R.drawable.ic_my_touxiang).showImageOnFail(R.drawable.ic_my_touxiang)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片的缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.considerExifParams(true)
				.resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
				.build();// 构建完成
		return options;
	}

	/**
	 * A null bean is ignored entirely: nothing is fetched and the popup stays hidden.
	 */
	public void show(RoomBean roomBean) {
		if (null != roomBean) {
			mRoomBean = roomBean;
			mFocusChanged = false;
			new Thread(new Runnable() {
				public void run() {
					// Network lookup, kept off the calling thread; the result is dropped unless it
					// is for the same user id.
					final ResRoomBean res = LiveRoomUtil.getAudience(mRoomBean.id, mRoomMsgHandler.getUserId());
					if (res != null && res.roomBean != null) {
						if (mRoomBean.id == res.roomBean.id) {
							// Views, the bean and the room handler are only touched on the handler's
							// thread, not on this worker thread.
							SWToast.getToast().getHandler().post(new Runnable() {
								public void run() {
									// Checked again here because show() may have been called with
									// another user while the request ran.
									if (mRoomBean.id != res.roomBean.id) {
										return;
									}
									// For the room's own user, the like and play counts already
									// held are kept instead of the fetched ones.
									if (mRoomBean.id == mRoomMsgHandler.getRoomBean().id) {
										res.roomBean.zanCount = mRoomBean.zanCount;
										res.roomBean.playCount = mRoomBean.playCount;
									}
									// A follow tap made while the profile was loading is kept.
									if (mFocusChanged) {
										res.roomBean.focused = mRoomBean.focused;
										res.roomBean.fansCount = mRoomBean.fansCount;
									}
									// The fetched bean replaces the current one; for the room's
									// user it also becomes the handler's room bean, and whichever
									// of the four live activities hosts the card refreshes its
									// anchor view.
									mRoomBean = res.roomBean;
									if (mRoomBean.id == mRoomMsgHandler.getRoomBean().id) {
										mRoomMsgHandler.setRoomBean(mRoomBean);
										if (mActivity instanceof com.base.live.vertical.ActivityLiveRoom) {
											((com.base.live.vertical.ActivityLiveRoom) mActivity).checkAchor();
										} else if (mActivity instanceof com.base.live.vertical.ActivityLiveRecord) {
											((com.base.live.vertical.ActivityLiveRecord) mActivity).checkAchor();
										} else if (mActivity instanceof ActivityLiveRoom) {
											((ActivityLiveRoom) mActivity).checkAchor();
										} else if (mActivity instanceof ActivityLiveRecord) {
											((ActivityLiveRecord) mActivity).checkAchor();
										}
									}
									checkText();
								}
							});
						}
					}
				}
			}).start();

			// Report is offered only for the room's user, and never to that user. For example,
			// with viewer 5 in room 9, a card for 9 shows Report, while a card for 7, or for 9
			// viewed by 9, hides it.
			if (mRoomBean.id == mRoomMsgHandler.getRoomBean().id && mRoomMsgHandler.getUserId() != mRoomMsgHandler.getRoomBean().id) {
				mVTxtReport.setVisibility(View.VISIBLE);
			} else {
				mVTxtReport.setVisibility(View.GONE);
			}

			// Draws the passed data right away, so the card is filled before the fetch returns.
			checkText();
			show();
		}
	}

	private void checkText() {
		ImageLoader.getInstance().displayImage(mRoomBean.head, mVHead, mDisplayImageOptions);
		checkText1();
	}

	public void checkText1() {
		// A user's own card is never shown as followed.
		if (mRoomMsgHandler.getUserId() == mRoomBean.id) {
			mRoomBean.focused = false;
		}
		// The follow button is selected while the user is not followed.
		mVFocus.setSelected(!mRoomBean.focused);
		String str1 = String.valueOf(mRoomBean.fansCount);
		String str2 = mVTxtFans.getResources().getString(R.string.liveroom_user_fanscount, str1);
		SpannableStringBuilder builder1 = new SpannableStringBuilder(str2);
		// Colors as many final characters as the count has digits; for example, fansCount 120
		// gives "120" and a span over the last 3 characters.
		builder1.setSpan(new ForegroundColorSpan(0xFFFF4477), str2.length() - str1.length(), str2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mVTxtFans.setText(builder1);

		String str3 = String.valueOf(mRoomBean.liveCount);
		String str4 = mVTxtLives.getResources().getString(R.string.liveroom_user_livecount, str3);
		SpannableStringBuilder builder2 = new SpannableStringBuilder(str4);
		builder2.setSpan(new ForegroundColorSpan(0xFFFF4477), str4.length() - str3.length(), str4.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mVTxtLives.setText(builder2);

		mVTxtName.setText(mRoomBean.anchorName);
		mVTxtSign.setText(mRoomBean.signature);
		mVTxtFocus.setText(mRoomBean.focused ? R.string.liveroom_focus_ed : R.string.liveroom_focus_un);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close:
				UserCtrl.this.dismiss();
				break;
			case R.id.focus_parent: {
				// A user id of 0 is treated as not logged in, and the tap only shows a login
				// prompt.
				if (0 == mRoomMsgHandler.getUserId()) {
					SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
					return;
				}
				if (mRoomBean.id == mRoomMsgHandler.getUserId()) {
					SWToast.getToast().toast(R.string.liveroom_focus_self, true);
					return;
				}

				// The state before the tap decides whether the follow or the unfollow request is
				// sent.
				final boolean focused = mRoomBean.focused;

				if (focused) {
					// Changes the count at once. For example, followed with 10 fans becomes
					// unfollowed with 9, and unfollowed with 10 becomes followed with 11.
					mRoomBean.fansCount--;
				} else {
					mRoomBean.fansCount++;
				}
				mRoomBean.focused = mRoomBean.focused ? false : true;
				mFocusChanged = true;
				checkText1();
				// The handler's follow state and fan count change only when the card shows the
				// room's user; the host activity refreshes either way.
				if (mRoomBean.id == mRoomMsgHandler.getRoomBean().id) {
					mRoomMsgHandler.setFocused(mRoomBean.focused);
					mRoomMsgHandler.setFansCount(mRoomBean.fansCount);
				}
				if (mActivity instanceof com.base.live.vertical.ActivityLiveRoom) {
					((com.base.live.vertical.ActivityLiveRoom) mActivity).checkAchor();
				} else if (mActivity instanceof com.base.live.vertical.ActivityLiveRecord) {
					((com.base.live.vertical.ActivityLiveRecord) mActivity).checkAchor();
				} else if (mActivity instanceof ActivityLiveRoom) {
					((ActivityLiveRoom) mActivity).checkAchor();
				} else if (mActivity instanceof ActivityLiveRecord) {
					((ActivityLiveRecord) mActivity).checkAchor();
				}
				// Stays disabled until the worker thread has run the request, so taps cannot
				// overlap.
				mVFocusParent.setEnabled(false);
				// The bean is captured here, so a later show() that swaps mRoomBean does not
				// change which user the request is for.
				final RoomBean bean = mRoomBean;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// On unfollow the event is posted after the request; on follow it is
						// posted before the request.
						if (focused) {
							LiveRoomUtil.focusToCancel(mRoomMsgHandler.getUserId(), bean.id);
							Intent intent = new Intent();
							intent.putExtra("userid", String.valueOf(bean.id));
							EventBus.getDefault().post(new EventAction(intent, "e_message_im_cancel_attension_success"));
						} else {
							Intent intent = new Intent();
							intent.putExtra("userid", String.valueOf(bean.id));
							EventBus.getDefault().post(new EventAction(intent, "e_message_im_attension_success"));
							LiveRoomUtil.focusTo(mRoomMsgHandler.getUserId(), bean.id);
						}
						// Re-enabled through the handler, so the view is touched on that handler's
						// thread.
						SWToast.getToast().getHandler().post(new Runnable() {
							@Override
							public void run() {
								mVFocusParent.setEnabled(true);
							}
						});
					}
				}).start();
			}
				break;
			case R.id.speak_parent:
				if (0 == mRoomMsgHandler.getUserId()) {
					SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
					return;
				}
				if (mRoomBean.id == mRoomMsgHandler.getUserId()) {
					SWToast.getToast().toast(R.string.liveroom_speak_2_self, true);
					return;
				}
				// The message input is created once and reused; dismissing it also dismisses this
				// card.
				if (null == mMsgInput) {
					mMsgInput = MsgInput.create(mVShowParent, mRoomMsgHandler, mMsgInputListener, true, mIsAnchor);
					mMsgInput.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							UserCtrl.this.dismiss();
						}
					});
				}
				// Points the reused input at the user currently shown before it opens.
				mMsgInput.setUser(mRoomBean.id, mRoomBean.anchorName);
				mMsgInput.show();
				break;
			case R.id.ll_user_homepage:
				/** 查看个人主页 */
				startPersonalHomepage();
				break;
			case R.id.report:
				// The report dialog is created once and reused; confirming sends the report on a
				// worker thread, for whichever user mRoomBean holds at that moment, and shows the
				// thank-you toast only when the report succeeds.
				if (null == mDialogReport) {
					mDialogReport = DialogPromptWhite.create(v.getContext(), "", v.getContext().getResources().getString(R.string.liveroom_report_prompt),
							new DialogPromptWhite.DialogClickListener() {
								@Override
								public void click(boolean yes) {
									if (yes) {
										new Thread(new Runnable() {
											public void run() {
												if (LiveRoomUtil.report(mRoomMsgHandler.getUserId(), mRoomBean.id)) {
													SWToast.getToast().toast(R.string.liveroom_report_thankyou, true);
												}
											}
										}).start();
									}
								}
							}, false);
					mDialogReport.setCanceledOnTouchOutside(false);
					mDialogReport.setYesBtnText(v.getContext().getResources().getString(R.string.liveroom_report_yes));
					mDialogReport.setNoBtnText(v.getContext().getResources().getString(R.string.liveroom_report_no));
					mDialogReport.setYesBtnTextColor(0xFFFF4777);
				}
				mDialogReport.show();
				break;
			}
		}
	};

	@Override
	public synchronized void dismiss() {
		if (null != mDialogReport) {
			mDialogReport.dismiss();
		}
		super.dismiss();
	}

	/** 查看个人主页 */
	private void startPersonalHomepage() {
		// Opens the homepage with the user id as a string under "Userid" and the follow state as 1
		// or 0 under "IsFocused"; nothing happens without a parent view or context.
		if (showParent != null) {
			Context context = showParent.getContext();
			if (context != null) {
				Intent intent = new Intent(context, ActivityPersonalHomepage.class);
				Bundle bundle = new Bundle();
				bundle.putString("Userid", mRoomBean.id + "");
				bundle.putInt("IsFocused", mRoomBean.focused ? 1 : 0);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}
}
