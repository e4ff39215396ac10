/*
 * Shows a chat input dialog at the bottom of a live room and sends the typed text through
 * RoomMsgHandler as public chat, a private message, an @-prefixed public line or a danmu. create
 * builds the view and wires the listeners. setUser then fixes the target user and the checkbox
 * visibility, and checkHint reads that visibility. Ticking the checkbox reruns checkHint to switch
 * the hint and the length limit. The show/dismiss listener opens the soft keyboard after showing
 * and hides it on dismiss, and a successful send clears the text and closes the dialog.
 */
package com.base.live.horizontal;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.live.DialogTrans;
import com.base.live.MsgInputListener;
import com.base.live.ShowDismissListener;
import com.base.live.data.MsgBeanChat;
import com.base.live.data.RoomMsgHandler;
import com.base.util.SWToast;
import com.base.util.Tools;
import com.telnozo.starfactory.R;

public class MsgInput extends DialogTrans {
	private EditText mVEdt = null;// 输入框
	private TextView mVTxtConfirm = null;// 发送按钮
	private RoomMsgHandler mRoomMsgHandler = null;
	private CheckBox mVCkbQuitely = null;// 勾选悄悄说话
	private View mVQuitelyParent = null;
	private MsgInputListener mMsgInputListener = null;

	private boolean mIsAt = false;// 是否是给某人发消息
	private long mToUserId = 0;// @某个人的id
	private String mToUserName = null;// @某个人的nickname
	private boolean mIsAnchor = false;// 个人是否是主播
	
	/**
	 * Both constructors are private, so instances come only from create.
	 */
	private MsgInput(Context context, int theme) {
		super(context, theme);
	}

	private MsgInput(Context context) {
		this(context, R.style.basebase_dialog_prompt);
	}

	/**
	 * @param isAt
	 *            当前是否是发起给人@消息
	 */
	public static MsgInput create(View view, RoomMsgHandler roomMsgHandler,
			final MsgInputListener msgInputListener, boolean isAt,
			boolean isAnchor) {
		final MsgInput dialog = new MsgInput(view.getContext());
		dialog.setShowDismissListener(dialog.mShowDismissListener2);
		View vv = LayoutInflater.from(view.getContext()).inflate(
				R.layout.liveroom_input, null);
		View vparent = vv.findViewById(R.id.vparent);
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) vparent
				.getLayoutParams();
		// The bar spans the longer screen side so it fills the width in either orientation; on a
		// 1080x1920 screen the width is 1920.
		lp.width = Math.max(view.getResources().getDisplayMetrics().widthPixels,
				view.getResources().getDisplayMetrics().heightPixels);
		// 50dp converted to pixels with rounding; at density 3 this is 150.5, which is truncated
		// to 150.
		lp.height = (int) (50f * view.getResources().getDisplayMetrics().density + 0.5f);
		vparent.setLayoutParams(lp);

		dialog.mIsAt = isAt;
		dialog.mIsAnchor = isAnchor;
		dialog.mRoomMsgHandler = roomMsgHandler;
		dialog.mMsgInputListener = msgInputListener;

		dialog.mVCkbQuitely = (CheckBox) vv.findViewById(R.id.quitely2);
		dialog.mVQuitelyParent = vv.findViewById(R.id.quitely_parent);
		dialog.mVEdt = (EditText) vv.findViewById(R.id.edit);
		dialog.mVEdt.setFocusable(true);
		dialog.mVEdt.setFocusableInTouchMode(true);
		// Gravity is set on the window attributes so the dialog sits at the bottom of the screen.
		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;

		dialog.mVTxtConfirm = (TextView) vv.findViewById(R.id.confirm);
		// One listener serves the send button, the checkbox row and its label; it switches on the
		// view id, and only the confirm id has a case.
		dialog.mVTxtConfirm.setOnClickListener(dialog.mOnClickListener);
		dialog.mVQuitelyParent.setOnClickListener(dialog.mOnClickListener);
		vv.findViewById(R.id.speak_to).setOnClickListener(
				dialog.mOnClickListener);

		if (isAt) {
			// 悄悄对某个人说
			((TextView) vv.findViewById(R.id.speak_to))
					.setText(R.string.liveroom_chat_send_quietly_anchor);
		} else {
			((TextView) vv.findViewById(R.id.speak_to))
					.setText(R.string.liveroom_chat_send_quietly);
		}

		// Toggling the checkbox reruns checkHint, which switches between the danmu hint with a
		// 20-character limit and the normal hint with 90.
		dialog.mVCkbQuitely
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						dialog.checkHint();
					}
				});

		dialog.setContentView(vv);
		return dialog;
	}

	@Override
	public void show() {
		super.show();
	}

	public void setUser(long toUserId, String toUserName) {
		// A new target unchecks the box, so a private mode picked for one user does not carry over
		// to the next; unchecking also fires checkHint through the checkbox listener.
		if (mToUserId != toUserId) {
			mVCkbQuitely.setChecked(false);
		}

		mToUserId = toUserId;
		mToUserName = toUserName;

		// The checkbox is shown in @ mode and to a viewer chatting publicly; checkHint runs after
		// the visibility is set because it reads that visibility.
		if (mIsAnchor) {
			// 我是主播
			mVCkbQuitely.setVisibility(mIsAt ? View.VISIBLE : View.GONE);// 我是主播，仅@时显示
		} else if (mIsAt) {// @了某个人
			mVCkbQuitely.setVisibility(View.VISIBLE);
		} else {
			mVCkbQuitely.setVisibility(View.VISIBLE);// 公屏聊天
		}

		mVQuitelyParent.setVisibility(mIsAt ? View.VISIBLE : View.GONE);// 仅@时显示悄悄说话
		checkHint();
	}

	/**
	 * Drives the keyboard around the dialog's life: after showing, it waits 200 ms on the toast
	 * handler before focusing the field and opening the input method; when dismissing starts, it
	 * hides the input method for the same field.
	 */
	private ShowDismissListener mShowDismissListener2 = new ShowDismissListener() {

		@Override
		public void showStart(Object obj) {

		}

		@Override
		public void showEnd(Object obj) {
			SWToast.getToast().getHandler()
					.postDelayed(new Runnable() {

						@Override
						public void run() {
							mVEdt.requestFocus();
							Tools.showInputMethod(mVEdt);
						}
					}, 200);
		}

		@Override
		public void dismissStart(Object obj) {
			Tools.hideInputMethod(mVEdt);
		}

		@Override
		public void dismissEnd(Object obj) {
			
		}
	};

	/** 按钮点击监听器 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm:
				// 没登陆，先登陆
				if (0 == mRoomMsgHandler.getUserId()) {
					SWToast.getToast().toast(
							R.string.weilive_userinfo_login_request, true);
				}
				// 禁言
				else {
					int shutUpReleaseSecond = mRoomMsgHandler
							.getShutUpReleaseSecond();
					// 检查是否被禁言
					if (shutUpReleaseSecond > 0) {
						SWToast.getToast()
								.toast(v.getResources()
										.getString(
												R.string.liveroom_msg_shutup,
												shutUpReleaseSecond), true);
					}
					// 可以发送消息
					else {
						String msg = mVEdt.getText().toString();
						// Empty input sends nothing and leaves the dialog open.
						if (!TextUtils.isEmpty(msg)) {
							if (mIsAnchor) {// 如果我是主播
								// 如果是给人发消息
								if (mIsAt) {
									// 如果选中了悄悄说话
									if (mVCkbQuitely.isChecked()) {
										// The private message goes to mToUserId only, and the bean
										// below carries sender and receiver ids so the listener
										// can place the sender's own line in the chat list.
										mRoomMsgHandler.sendMsgPrivate(
												mToUserId, msg);
										// 同时，把自己说的话在聊天框中显示
										MsgBeanChat msgBean = new MsgBeanChat();
										msgBean.content = msg;
										msgBean.nickname = v
												.getResources()
												.getString(
														R.string.liveroom_me_speak_2_someone,
														mToUserName);
										msgBean.receiverId = mToUserId;
										msgBean.userId = mRoomMsgHandler
												.getUserId();
										mMsgInputListener.privateMsg(msgBean);
									}
									// 如果没有选中悄悄说话
									else {
										// Without the private box the target is named inline, so
										// "hi" to a user named Bob is sent publicly as "@ Bob hi".
										mRoomMsgHandler
												.sendMsgPublic("@ "
														+ mToUserName + " "
														+ msg);
									}
								}
								// 给公屏发消息
								else {
									mRoomMsgHandler.sendMsgPublic(msg);
								}
							}
							// 如果我是观众
							else {
								// 如果是给人发消息
								if (mIsAt) {
									// 如果选中了悄悄说话
									if (mVCkbQuitely.isChecked()) {
										mRoomMsgHandler.sendMsgPrivate(
												mToUserId, msg);
										// 同时，把自己说的话在聊天框中显示
										MsgBeanChat msgBean = new MsgBeanChat();
										msgBean.content = msg;
										msgBean.nickname = v
												.getResources()
												.getString(
														R.string.liveroom_me_speak_2_someone,
														mToUserName);
										msgBean.receiverId = mToUserId;
										msgBean.userId = mRoomMsgHandler
												.getUserId();
										mMsgInputListener.privateMsg(msgBean);
									}
									// 如果没有选中悄悄说话
									else {
										mRoomMsgHandler
												.sendMsgPublic("@ "
														+ mToUserName + " "
														+ msg);
									}
								}
								// 给公屏发消息
								else {
									// 如果选中了悄悄说话，则表示发送弹幕
									if (mVCkbQuitely.isChecked()) {
										mRoomMsgHandler.sendMsgDanmu(msg);
									} else {
										mRoomMsgHandler.sendMsgPublic(msg);
									}
								}
							}

							// Text is cleared and the dialog closed only after one of the sends
							// above, so the next show starts empty.
							mVEdt.setText("");
							MsgInput.this.dismiss();
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * A visible, checked box outside @ mode selects danmu mode with a 20-character limit; otherwise
	 * the limit is 90.
	 */
	private void checkHint() {
		if (!mIsAt && mVCkbQuitely.getVisibility() == View.VISIBLE
				&& mVCkbQuitely.isChecked()) {
			mVEdt.setHint("开启弹幕功能，1星币/条");
			mVEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					20) });
			String text = mVEdt.getText().toString();
			// The length filter only limits later edits, so text that is already longer is cut
			// here; 35 characters become the first 20.
			if (text.length() > 20) {
				mVEdt.setText(text.substring(0, 20));
			}
		} else {
			if (mIsAnchor) {
				mVEdt.setHint("可以在这里输入您想说的话哦~");
			} else {
				mVEdt.setHint("说点什么吧");
			}
			mVEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					90) });
		}
	}

}
