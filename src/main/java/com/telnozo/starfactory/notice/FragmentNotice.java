/*
 * Builds the message tab from the INoticeEngine that Jarvis creates, and from a server count of
 * unread system notices. On each resume, or when a private message arrives, refresh does several
 * things: it reloads the recent sessions into SessionAdapter, shows the stranger unread count and
 * latest stranger line, asks the engine to check for new messages, and then fetches the system
 * count through UserUtilVolley. The fragment is registered on EventBus from onCreate to onDestroy,
 * which spans a time when no view exists. SessionAdapter is also used by FragmentStrangerNotice.
 */
package com.telnozo.starfactory.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.live.data.MsgBeanChat;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.Jarvis;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.DateUtil;

import de.greenrobot.event.EventBus;

/**
 * 消息 tab: a system notices row (unread count from the server), a strangers row, then the recent
 * private chats. Refreshes on resume and when a private message arrives.
 */
public class FragmentNotice extends FragmentBase implements View.OnClickListener {

	/**
	 * Badge views found in onCreateView; showCount hides each one when its count is not positive.
	 */
	private TextView tv_notice_system_count;
	private TextView tv_notice_stranger_count;
	private TextView tv_notice_stranger_last;
	/**
	 * Stays null until onCreateView runs, while events can already arrive after onCreate;
	 * onEventMainThread checks for this.
	 */
	private SessionAdapter sessionAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any view exists, so event handlers must not assume the views are
		// built.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_notice, container, false);
		tv_notice_system_count = (TextView) v.findViewById(R.id.tv_notice_system_count);
		tv_notice_stranger_count = (TextView) v.findViewById(R.id.tv_notice_stranger_count);
		tv_notice_stranger_last = (TextView) v.findViewById(R.id.tv_notice_stranger_last);
		v.findViewById(R.id.rl_notice_system).setOnClickListener(this);
		v.findViewById(R.id.rl_notice_stranger).setOnClickListener(this);
		ListView lv_notice_recent = (ListView) v.findViewById(R.id.lv_notice_recent);
		// The adapter is also the list's item-click listener, so a tapped row opens its chat.
		lv_notice_recent.setAdapter(sessionAdapter = new SessionAdapter(mContext));
		lv_notice_recent.setOnItemClickListener(sessionAdapter);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume makes rows and badges reflect messages read or received while
		// another screen was on top.
		refresh();
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate, so no events reach this fragment after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread for every posted EventAction, so it may touch views
	 * directly.
	 */
	public void onEventMainThread(EventAction action) {
		// Only a received private message triggers a reload, and only once the list adapter
		// exists.
		if ("e_message_im_receiver_message_success".equals(action.getMessageTag()) && sessionAdapter != null) {
			refresh();
		}
	}

	private void refresh() {
		INoticeEngine engine = Jarvis.getInstance().createNoticeEngine();
		sessionAdapter.addBottom(engine.getRecentUserList(), true);
		showCount(tv_notice_stranger_count, engine.getStrangerMessageCount());
		MsgBeanChat last = engine.getLastStrangerUser();
		// With no stranger session, last is null and the line is cleared; otherwise it reads
		// "nickname: decoded content".
		tv_notice_stranger_last.setText(last == null ? "" : last.nickname + ": " + AppUtil.getDecoderString(last.content));
		// The engine answers by posting a new-message or no-new-message event; this fragment does
		// not handle those tags.
		engine.checkNewMessage(mContext);
		// With nobody signed in there is no id to ask with, so the system badge keeps whatever it
		// showed before.
		if (UserManager.getInstance().getUserInfo() == null) {
			return;
		}
		UserUtilVolley.getMyUnReadNotice(UserManager.getInstance().getUserInfo().id, mContext,
				new VolleyRequest.IVolleyResListener<NoticeMyUnReadCount>() {
					@Override
					public void onSuccess(NoticeMyUnReadCount result) {
						// getActivity is null once the fragment is detached, so a late answer is
						// dropped instead of touching its views; a reply without data is also
						// ignored.
						if (getActivity() != null && result != null && result.data != null) {
							showCount(tv_notice_system_count, result.data.unread);
						}
					}

					@Override
					public void onError() {
					}
				});
	}

	/**
	 * For example, a count of 3 shows "3" and the badge appears, while a count of 0 hides it.
	 */
	private void showCount(TextView tv, int count) {
		tv.setText(String.valueOf(count));
		tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_notice_system:
			JumpMethod.jumpToNoticeList(mContext, getString(R.string.ft_notice_system), ActivityNoticeMore.PARAM_VALUE_NOTICE);
			break;
		case R.id.rl_notice_stranger:
			// Passes the newest stranger session, or null when there is none, to the chat screen.
			JumpMethod.jumpToNoticeChart(mContext, getString(R.string.ft_notice_stranger), ActivityNoticeMore.PARAM_VALUE_STRANGER,
					Jarvis.getInstance().createNoticeEngine().getLastStrangerUser());
			break;
		}
	}

	/**
	 * Chat session rows (the other user's avatar and name, last message, time, unread count); a
	 * tap opens the chat.
	 */
	static class SessionAdapter extends MyBaseAdapter<MsgBeanChat> implements AdapterView.OnItemClickListener {
		/**
		 * Kept so that a row tap can start the chat screen.
		 */
		private Context context;

		SessionAdapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the adapter's own list, in the order it was loaded.
			MsgBeanChat bean = list.get(position);
			JumpMethod.jumpToNoticeChart(context, bean.nickname, ActivityNoticeMore.PARAM_VALUE_CHART, bean);
		}

		@Override
		public View getMyView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_notice_session, null);
			}
			MsgBeanChat bean = list.get(position);
			// The avatar address is derived from the other user's id, not from the session's head
			// field.
			setHeaderImageURI((ImageView) convertView.findViewById(R.id.iv_image), Urls.getBCSHeaderUrl(String.valueOf(bean.userId)));
			setText((TextView) convertView.findViewById(R.id.tv_name), bean.nickname);
			setText((TextView) convertView.findViewById(R.id.tv_content), AppUtil.getDecoderString(bean.content));
			// utcMs is already in milliseconds, so it is formatted as is.
			setText((TextView) convertView.findViewById(R.id.tv_time), DateUtil.convertLongDate(bean.utcMs, "MM-dd HH:mm"));
			// The unread count is read from the engine on every bind, so a rebind after the chat
			// is read shows the new count.
			int unread = Jarvis.getInstance().createNoticeEngine().getUnReadMessageCountBySesstionId(String.valueOf(bean.userId));
			TextView tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
			tv_unread.setText(String.valueOf(unread));
			tv_unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
