/*
 * A chat input dialog for a live room, anchored at the bottom of the window. create inflates and
 * sizes the input bar, stores the role and at-mode flags, and wires the confirm button and the
 * quiet checkbox. setUser records the target user and sets the checkbox visibility, and checkHint
 * then picks the hint text and length limit. On confirm, the message goes through RoomMsgHandler
 * as a private, @-prefixed public, danmu or plain public message, and the dialog clears itself and
 * dismisses. The show/dismiss listener opens the soft keyboard after a delay and hides it on
 * dismiss.
 */
package com.base.live.vertical;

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

	private EditText mVEdt = null;
	private TextView mVTxtConfirm = null;
	private RoomMsgHandler mRoomMsgHandler = null;
	private CheckBox mVCkbQuitely = null;
	private View mVQuitelyParent = null;
	private MsgInputListener mMsgInputListener = null;
	/**
	 * At-mode: the message is addressed to the user set by setUser, and the quiet checkbox then
	 * means a private send.
	 */
	private boolean mIsAt = false;
	/**
	 * Target of at-mode messages; it stays 0 and null until setUser is called.
	 */
	private long mToUserId = 0L;
	private String mToUserName = null;
	private boolean mIsAnchor = false;

	/**
	 * Registered on the confirm button, the quiet row and the speak_to label, but the switch only
	 * acts on the confirm id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm:
				// A user id of 0 is treated as not logged in, so the text stays in the box and the
				// dialog stays open.
				if (0 == mRoomMsgHandler.getUserId()) {
					SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
					return;
				}
				// Seconds of mute left; with 30 the toast is formatted with 30 and nothing is
				// sent.
				int ileft = mRoomMsgHandler.getShutUpReleaseSecond();
				if (ileft > 0) {
					SWToast.getToast().toast(v.getResources().getString(R.string.liveroom_msg_shutup, ileft), true);
					return;
				}
				String msg = mVEdt.getText().toString();
				// Empty text sends nothing and leaves the dialog open.
				if (!TextUtils.isEmpty(msg)) {
					// Anchor and viewer paths match in at-mode; only a viewer without a target can
					// send danmu, and an anchor without a target always sends publicly.
					if (mIsAnchor) {
						if (mIsAt) {
							// A private send also hands a local MsgBeanChat to the listener, with
							// the nickname formatted from the target's name, so the sender's own
							// line can be shown.
							if (mVCkbQuitely.isChecked()) {
								mRoomMsgHandler.sendMsgPrivate(mToUserId, msg);
								MsgBeanChat bean = new MsgBeanChat();
								bean.content = msg;
								bean.nickname = v.getResources().getString(R.string.liveroom_me_speak_2_someone,
										mToUserName);
								bean.receiverId = mToUserId;
								bean.userId = mRoomMsgHandler.getUserId();
								mMsgInputListener.privateMsg(bean);
							} else {
								// A public at-message is the text prefixed with "@ ", the target
								// name and a space.
								mRoomMsgHandler.sendMsgPublic("@ " + mToUserName + " " + msg);
							}
						} else {
							mRoomMsgHandler.sendMsgPublic(msg);
						}
					} else {
						if (mIsAt) {
							if (mVCkbQuitely.isChecked()) {
								// sendMsgPrivate
								mRoomMsgHandler.sendMsgPrivate(mToUserId, msg);
								MsgBeanChat bean = new MsgBeanChat();
								bean.content = msg;
								bean.nickname = v.getResources().getString(R.string.liveroom_me_speak_2_someone,
										mToUserName);
								bean.receiverId = mToUserId;
								bean.userId = mRoomMsgHandler.getUserId();
								mMsgInputListener.privateMsg(bean);
							} else {
								// send msg
								mRoomMsgHandler.sendMsgPublic("@ " + mToUserName + " " + msg);
							}
						} else {
							if (mVCkbQuitely.isChecked()) {
								// sendMsgDanmu
								mRoomMsgHandler.sendMsgDanmu(msg);
							} else {
								// send msg
								mRoomMsgHandler.sendMsgPublic(msg);
							}
						}
					}
					// Clearing before dismiss means the next show starts empty; dismiss also runs
					// dismissStart, which hides the keyboard.
					mVEdt.setText("");
					MsgInput.this.dismiss();
				}
				break;
			}
		}
	};

	public static MsgInput create(View viewParent, RoomMsgHandler roomMsgHandler,
			MsgInputListener msgInputListener, boolean isAt, boolean isAnchor) {
		final MsgInput dialog = new MsgInput(viewParent.getContext());
		dialog.setShowDismissListener(dialog.mShowDismissListener2);
		View v = LayoutInflater.from(viewParent.getContext()).inflate(R.layout.liveroom_input_vertical, null);
		View vparent = v.findViewById(R.id.vparent);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) vparent.getLayoutParams();
		// The bar width is the shorter screen side, so it is the same in either orientation;
		// 1080x1920 gives 1080.
		param.width = Math.min(viewParent.getResources().getDisplayMetrics().widthPixels,
				viewParent.getResources().getDisplayMetrics().heightPixels);
		// 40dp converted to pixels and rounded; density 3 gives 120.5, truncated to 120.
		param.height = (int) (40 * viewParent.getResources().getDisplayMetrics().density + 0.5f);
		vparent.setLayoutParams(param);
		dialog.mIsAt = isAt;
		dialog.mIsAnchor = isAnchor;
		dialog.mRoomMsgHandler = roomMsgHandler;
		dialog.mMsgInputListener = msgInputListener;
		dialog.mVCkbQuitely = (CheckBox) v.findViewById(R.id.quitely2);
		dialog.mVQuitelyParent = v.findViewById(R.id.quitely_parent);
		dialog.mVEdt = (EditText) v.findViewById(R.id.edit);
		dialog.mVEdt.setFocusable(true);
		dialog.mVEdt.setFocusableInTouchMode(true);
		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		dialog.mVTxtConfirm = (TextView) v.findViewById(R.id.confirm);
		dialog.mVTxtConfirm.setOnClickListener(dialog.mOnClickListener);
		dialog.mVQuitelyParent.setOnClickListener(dialog.mOnClickListener);
		v.findViewById(R.id.speak_to).setOnClickListener(dialog.mOnClickListener);
		// The label text depends only on at-mode.
		if (isAt) {
			((TextView)v.findViewById(R.id.speak_to)).setText(R.string.liveroom_chat_send_quietly_anchor);
		}else{
			((TextView)v.findViewById(R.id.speak_to)).setText(R.string.liveroom_chat_send_quietly);
		}
		// Toggling the box re-runs checkHint, switching between the 20-character danmu limit and
		// the 90-character limit.
		dialog.mVCkbQuitely.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				dialog.checkHint();
			}
		});
		dialog.setContentView(v);
		return dialog;
	}

	private MsgInput(Context context, int theme) {
		super(context, theme);
	}

	private MsgInput(Context context) {
		this(context, R.style.basebase_dialog_prompt);
	}

	private ShowDismissListener mShowDismissListener2 = new ShowDismissListener() {

		@Override
		public void showStart(Object object) {

		}

		@Override
		public void showEnd(Object object) {
			// Focus and the soft keyboard are requested 200 ms after showing, on the handler
			// obtained from SWToast.
			SWToast.getToast().getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mVEdt.requestFocus();
					Tools.showInputMethod(mVEdt);
				}
			}, 200);
		}

		@Override
		public void dismissStart(Object object) {
			Tools.hideInputMethod(mVEdt);
		}

		@Override
		public void dismissEnd(Object object) {

		}
	};

	/**
	 * Picking a different user unchecks the box, so a private or danmu choice does not carry over.
	 * The box is visible in at-mode and for a non-anchor chatting publicly.
	 */
	public void setUser(long toUserId, String toUserName) {
		if (mToUserId != toUserId) {
			mVCkbQuitely.setChecked(false);
		}
		mToUserId = toUserId;
		mToUserName = toUserName;
		// An anchor sees the box only in at-mode; a viewer always sees it.
		if (mIsAnchor) {
			mVCkbQuitely.setVisibility(mIsAt ? View.VISIBLE : View.GONE);
		} else if (mIsAt) {
			mVCkbQuitely.setVisibility(View.VISIBLE);
		}else{
			mVCkbQuitely.setVisibility(View.VISIBLE);
		}
		// The quiet row itself is shown only in at-mode.
		mVQuitelyParent.setVisibility(mIsAt ? View.VISIBLE : View.GONE);
		this.checkHint();
	}

	private void checkHint() {
		// Danmu mode allows 20 characters. Longer text already in the box is cut to 20 because a
		// LengthFilter only limits new input. Other modes (including at-mode) allow 90.
		if (!mIsAt && mVCkbQuitely.getVisibility() == View.VISIBLE && mVCkbQuitely.isChecked()) {
			mVEdt.setHint("开启弹幕功能，1星币/条");
			mVEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			String txt = mVEdt.getText().toString();
			if (txt.length() > 20) {
				mVEdt.setText(txt.substring(0, 20));
			}

		} else {
			// The hint in the non-danmu case depends on whether the user is the anchor.
			if (mIsAnchor) {
				mVEdt.setHint("可以在这里输入您想说的话哦~");
			} else {
				mVEdt.setHint("说点什么吧");
			}
			mVEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(90) });
		}
	}

	@Override
	public void show() {
		super.show();
	}
}
