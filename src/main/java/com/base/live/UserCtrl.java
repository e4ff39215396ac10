/*
 * Shows a centered popup card for one room user: avatar, name, signature, fan and live counts,
 * plus actions to follow or unfollow, open a message input aimed at that user, report, or open the
 * user's homepage. show(item) draws the passed RoomBean at once, then a background thread fetches
 * fresh data with LiveRoomUtil.getAudience and posts it back through the SWToast handler, where it
 * is merged and redrawn. mRoomBean is the state every click handler reads and that both the
 * refresh and the follow toggle replace or mutate. When the shown user has the same id as the
 * RoomMsgHandler's room bean, changes are also pushed into that handler and the hosting activity's
 * checkAchor is called.
 */
package com.base.live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.base.live.data.LiveRoomUtil;
import com.base.live.data.ResRoomBean;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.live.vertical.ActivityLiveRecord;
import com.base.live.vertical.ActivityLiveRoom;
import com.base.live.vertical.MsgInput;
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
	// head
	private CircleImageView mVHead = null;
	// close
	private View mVClose = null;
	// name
	private TextView mVTxtName = null;
	// sign
	private TextView mVTxtSign = null;
	// fanscount
	private TextView mVTxtFans = null;
	// livecount
	private TextView mVTxtLives = null;
	// focus
	private TextView mVTxtFocus = null;
	// report
	private TextView mVTxtReport = null;
	// focus
	private View mVFocus = null;
	// focusparent
	private View mVFocusParent = null;
	// speakparent
	private View mVSpeak = null;

	// homepage
	private View mVHomePage = null;

	/**
	 * Built once in init from getListOption and reused by checkText for every avatar load.
	 */
	private DisplayImageOptions mDisplayImageOptions = null;

	private RoomMsgHandler mRoomMsgHandler = null;
	/**
	 * The user currently on the card; show() sets it, the refresh may replace it with a fetched
	 * bean, and the follow toggle edits its fields in place.
	 */
	private RoomBean mRoomBean = null;

	/**
	 * Created on the first speak click and reused afterwards; its dismissal also closes this card.
	 */
	private MsgInput mMsgInput = null;
	/**
	 * Created on the first report click and reused; dismiss() closes it together with the card.
	 */
	private DialogPromptWhite mDialogReport = null;
	private MsgInputListener mMsgInputListener = null;

	/**
	 * Only passed on to MsgInput.create when the message input is built.
	 */
	private boolean mIsAnchor = false;

	private Activity mActivity = null;

	public UserCtrl(Activity activity, View vShowParent,
			RoomMsgHandler roomMsgHandler, MsgInputListener msgInputListener,
			boolean bIsAnchor) {
		// The last two arguments both read liveroom_user_main_width, so the card's two size values
		// are the same.
		super(vShowParent, R.layout.liveroom_user_main,
				0,
				Gravity.CENTER,
				vShowParent.getResources().getDimensionPixelSize(
						R.dimen.liveroom_user_main_width),
				vShowParent.getResources().getDimensionPixelSize(
						R.dimen.liveroom_user_main_width));
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setTouchable(true);
		// Kept so startPersonalHomepage can take a Context from it to start the homepage activity.
		showParent = vShowParent;
		init(getContentView(), activity, roomMsgHandler, msgInputListener,
				bIsAnchor);
	}

	/**
	 * Binds the views of the content view and registers the click listeners.
	 */
	private void init(View v, Activity activity, RoomMsgHandler roomMsgHandler,
			MsgInputListener msgInputListener, boolean isAnchor) {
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
		// listener
		mVClose.setOnClickListener(mOnClickListener);
		mVSpeak.setOnClickListener(mOnClickListener);
		mVFocusParent.setOnClickListener(mOnClickListener);
		mVHomePage.setOnClickListener(mOnClickListener);
		// report
		mVTxtReport.setOnClickListener(mOnClickListener);

		mDisplayImageOptions = getListOption();
		setFocusable(true);
	}

	/**
	 * Uses one placeholder icon for loading, empty URI and failure, so a missing or broken head
	 * URL still shows the default avatar; images are cached in memory and on disk and decoded as
	 * RGB_565.
	 */
	public static DisplayImageOptions getListOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_my_touxiang)
				// 加载Loading
				.showImageForEmptyUri(R.drawable.ic_my_touxiang)
				// Empty URI
				.showImageOnFail(R.drawable.ic_my_touxiang)
				// 加载失败
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).resetViewBeforeLoading(false).build();
		return options;
	}

	/**
	 * Shows the window for the given user and refreshes the user data in the background.
	 */
	public void show(final RoomBean item) {
		// A null item is ignored: the card is not shown and mRoomBean keeps its previous value.
		if (item == null)
			return;
		mRoomBean = item;
		// Snapshot of the follow state; the refresh compares against it to tell whether the user
		// toggled follow while the request was running.
		final boolean focusedAtStart = item.focused;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; a null result or a bean with a different id leaves
				// the card showing the data passed to show().
				ResRoomBean res = LiveRoomUtil.getAudience(item.id,
						mRoomMsgHandler.getUserId());
				// Drops the result if nothing came back for this user.
				if (res == null || res.roomBean == null
						|| item.id != res.roomBean.id)
					return;
				final RoomBean bean = res.roomBean;
				// UI work is posted to the SWToast handler so the views are changed from that
				// handler's thread rather than the worker.
				SWToast.getToast().getHandler().post(new Runnable() {

					@Override
					public void run() {
						// Drops the result if show() was called again before this request finished.
						if (mRoomBean != item)
							return;
						// For the room's own user, zanCount and playCount are carried over from
						// the local bean, so the fetched values do not overwrite them.
						if (bean.id == mRoomMsgHandler.getRoomBean().id) {
							bean.zanCount = mRoomBean.zanCount;
							bean.playCount = mRoomBean.playCount;
						}
						// A follow toggled while the request ran keeps its local state.
						if (mRoomBean.focused != focusedAtStart) {
							bean.focused = mRoomBean.focused;
							bean.fansCount = mRoomBean.fansCount;
						}
						mRoomBean = bean;
						// Only the room's own user is written back to RoomMsgHandler, then
						// whichever of the four activity classes hosts the card re-runs
						// checkAchor.
						if (mRoomBean.id == mRoomMsgHandler.getRoomBean().id) {
							mRoomMsgHandler.setRoomBean(mRoomBean);
							if (mActivity instanceof ActivityLiveRoom) {
								((ActivityLiveRoom) mActivity).checkAchor();
							} else if (mActivity instanceof ActivityLiveRecord) {
								((ActivityLiveRecord) mActivity).checkAchor();

							} else if (mActivity instanceof com.base.live.horizontal.ActivityLiveRoom) {
								((com.base.live.horizontal.ActivityLiveRoom) mActivity)
										.checkAchor();
							} else if (mActivity instanceof com.base.live.horizontal.ActivityLiveRecord) {
								((com.base.live.horizontal.ActivityLiveRecord) mActivity)
										.checkAchor();
							}
						}
						checkText();
					}
				});
			}
		}).start();
		// report
		if (mRoomBean.id == mRoomMsgHandler.getRoomBean().id
				&& mRoomMsgHandler.getUserId() != mRoomMsgHandler
						.getRoomBean().id) {
			// Report is shown only when the card shows the room's own user and the viewer is
			// someone else; viewing yourself or any other audience member hides it.
			mVTxtReport.setVisibility(View.VISIBLE);
		} else {
			mVTxtReport.setVisibility(View.GONE);
		}
		// Draws the data already in hand so the card is not empty while the refresh is pending.
		checkText();
		show();
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_user_homepage: {
				startPersonalHomepage();
				break;
			}

			case R.id.close:
				dismiss();
				break;
			case R.id.focus_parent: {
				// A user id of 0 counts as not logged in, and the action stops with a login
				// prompt.
				if (0 == mRoomMsgHandler.getUserId()) {
					SWToast.getToast().toast(
							R.string.weilive_userinfo_login_request, true);
					return;
				}
				if (mRoomBean.id == mRoomMsgHandler.getUserId()) {
					SWToast.getToast()
							.toast(R.string.liveroom_focus_self, true);
					return;
				}
				// Captured before the toggle so the worker calls the API matching the old state:
				// focused true leads to focusToCancel, false to focusTo.
				final boolean focused = mRoomBean.focused;
				// 修改数量
				if (focused)
					mRoomBean.fansCount--;
				else
					mRoomBean.fansCount++;
				// 修改自身
				mRoomBean.focused = !mRoomBean.focused;
				// The count and label change before the network call; for example fansCount 10
				// with focused true becomes 9 and unfollowed, and is redrawn immediately.
				checkText1();
				// 修改全局
				if (mRoomBean.id == mRoomMsgHandler.getRoomBean().id) {
					// Keeps the handler's follow state and fan count in step when the card shows
					// the room's own user.
					mRoomMsgHandler.setFocused(mRoomBean.focused);
					mRoomMsgHandler.setFansCount(mRoomBean.fansCount);
				}
				if (mActivity instanceof ActivityLiveRoom) {
					((ActivityLiveRoom) mActivity).checkAchor();
				} else if (mActivity instanceof ActivityLiveRecord) {
					((ActivityLiveRecord) mActivity).checkAchor();

				} else if (mActivity instanceof com.base.live.horizontal.ActivityLiveRoom) {
					((com.base.live.horizontal.ActivityLiveRoom) mActivity)
							.checkAchor();
				} else if (mActivity instanceof com.base.live.horizontal.ActivityLiveRecord) {
					((com.base.live.horizontal.ActivityLiveRecord) mActivity)
							.checkAchor();
				}

				// Disabled until the worker posts back, so another tap cannot start an overlapping
				// request.
				mVFocusParent.setEnabled(false);
				// The request targets this bean even if show() replaces mRoomBean before the
				// worker runs.
				final RoomBean bean = mRoomBean;
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (focused) {
							LiveRoomUtil
									.focusToCancel(mRoomMsgHandler.getUserId(),
											bean.id);

							Intent intent = new Intent();
							intent.putExtra("userid", String.valueOf(bean.id));
							EventBus.getDefault().post(
									new EventAction(intent,
											"e_message_im_cancel_attension_success"));
						} else {

							Intent intent = new Intent();
							intent.putExtra("userid", String.valueOf(bean.id));
							EventBus.getDefault().post(
									new EventAction(intent,
											"e_message_im_attension_success"));
							LiveRoomUtil.focusTo(mRoomMsgHandler.getUserId(),
									bean.id);
						}
						// Re-enables the follow button on the handler thread once the API call has
						// returned.
						SWToast.getToast().getHandler().post(new Runnable() {

							@Override
							public void run() {
								mVFocusParent.setEnabled(true);
							}
						});
					}
				}).start();
				break;
			}
			case R.id.speak_parent: {
				if (0 == mRoomMsgHandler.getUserId()) {
					SWToast.getToast().toast(
							R.string.weilive_userinfo_login_request, true);
					return;
				}
				if (mRoomBean.id == mRoomMsgHandler.getUserId()) {
					SWToast.getToast().toast(R.string.liveroom_speak_2_self,
							true);
					return;
				}
				if (mMsgInput == null) {
					// Built lazily with the shared handler and listener; the true argument and
					// mIsAnchor are passed straight through.
					mMsgInput = MsgInput.create(mVShowParent, mRoomMsgHandler,
							mMsgInputListener, true, mIsAnchor);
					mMsgInput
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// Closing the message input closes the user card as well.
									UserCtrl.this.dismiss();
								}
							});
				}
				// The single input is re-aimed at whichever user is on the card each time it
				// opens.
				mMsgInput.setUser(mRoomBean.id, mRoomBean.anchorName);
				mMsgInput.show();
				break;
			}
			case R.id.report: {
				if (mDialogReport == null) {
					mDialogReport = DialogPromptWhite.create(
							v.getContext(),
							"",
							v.getContext().getResources()
									.getString(R.string.liveroom_report_prompt),
							new DialogPromptWhite.DialogClickListener() {

								@Override
								public void click(boolean isPositive) {
									// Only the positive button sends the report, on a new thread;
									// the thank-you toast appears only when report returns true.
									if (isPositive) {
										(new Thread(new Runnable() {

											@Override
											public void run() {
												if (LiveRoomUtil
														.report(mRoomMsgHandler
																.getUserId(),
																mRoomBean.id))
													SWToast.getToast()
															.toast(R.string.liveroom_report_thankyou,
																	true);
											}
										})).start();
									}
								}
							}, false);
					// Touching outside does not close the confirmation; one of the two buttons
					// must be chosen.
					mDialogReport.setCanceledOnTouchOutside(false);
					mDialogReport
							.setYesBtnText(v.getContext().getResources()
									.getString(R.string.liveroom_report_yes));
					mDialogReport.setNoBtnText(v.getContext().getResources()
							.getString(R.string.liveroom_report_no));
					mDialogReport.setYesBtnTextColor(0xFFFF4777);
				}
				mDialogReport.show();
				break;
			}
			}
		}
	};

	/**
	 * Starts the avatar load, then fills the text fields through checkText1.
	 */
	private void checkText() {
		ImageLoader.getInstance().displayImage(mRoomBean.head, mVHead,
				mDisplayImageOptions);
		checkText1();
	}

	/**
	 * Updates the focus state, the counters, the name and the signature.
	 */
	public void checkText1() {
		// The viewer cannot follow themselves, so focused is forced to false when the card shows
		// the viewer.
		if (mRoomMsgHandler.getUserId() == mRoomBean.id)
			mRoomBean.focused = false;
		// The focus view is selected when the user is not followed, the reverse of focused.
		mVFocus.setSelected(!mRoomBean.focused);
		String count = new StringBuilder(String.valueOf(mRoomBean.fansCount))
				.toString();
		String text = mVTxtFans.getResources().getString(
				R.string.liveroom_user_fanscount, count);
		SpannableStringBuilder BuilderFans = new SpannableStringBuilder(text);
		// Colours the last count.length() characters; for fansCount 25 the final two characters,
		// which matches the number only when the string resource ends with it.
		BuilderFans.setSpan(new ForegroundColorSpan(0xFFFF4477),
				text.length() - count.length(), text.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mVTxtFans.setText(BuilderFans);
		count = new StringBuilder(String.valueOf(mRoomBean.liveCount))
				.toString();
		text = mVTxtLives.getResources().getString(
				R.string.liveroom_user_livecount, count);
		SpannableStringBuilder BuilderLives = new SpannableStringBuilder(text);
		BuilderLives.setSpan(new ForegroundColorSpan(0xFFFF4477),
				text.length() - count.length(), text.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mVTxtLives.setText(BuilderLives);
		mVTxtName.setText(mRoomBean.anchorName);
		mVTxtSign.setText(mRoomBean.signature);
		// The follow label follows the same focused flag as the selected state above.
		mVTxtFocus.setText(mRoomBean.focused ? R.string.liveroom_focus_ed
				: R.string.liveroom_focus_un);
	}

	@Override
	public synchronized void dismiss() {
		// Closes the report dialog too, so it does not stay on screen after the card is gone.
		if (mDialogReport != null)
			mDialogReport.dismiss();
		super.dismiss();
	}

	/**
	 * 个人主页
	 */
	private void startPersonalHomepage() {
		// With no parent view or no context the homepage is simply not opened.
		View vShowParent = this.showParent;
		if (vShowParent == null) {
			return;
		}

		Context counterpartnerContext = vShowParent.getContext();
		if (counterpartnerContext == null) {
			return;
		}

		Intent intent = new Intent(counterpartnerContext,
				ActivityPersonalHomepage.class);
		Bundle bundle = new Bundle();
		bundle.putString("Userid", String.valueOf(mRoomBean.id));
		// The follow state is passed as 1 or 0 under IsFocused, next to the user id as a string
		// under Userid.
		int isFocused = 0;
		if(mRoomBean.focused){
			isFocused = 1;
		}
		bundle.putInt("IsFocused", isFocused);
		intent.putExtras(bundle);
		counterpartnerContext.startActivity(intent);
	}

	/**
	 * Set in the constructor and read only by startPersonalHomepage.
	 */
	private View showParent;
}
