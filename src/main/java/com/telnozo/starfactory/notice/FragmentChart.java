/*
 * Chat screen that shows a window of the stored conversation, sized by showCount, and rebuilds it
 * whenever the window changes. Pulling down widens the window by PAGE_SIZE. Sending a message, or
 * an incoming message from this partner delivered by EventBus, widens it by one per message and
 * scrolls to the bottom. Each load also marks the session as read.
 */
package com.telnozo.starfactory.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.live.data.MsgBeanChat;
import com.base.live.data.RoomMsgHandler;
import com.base.live.net.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.logic.Jarvis;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.utils.AppUtil;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * One-to-one chat with the user of the "entry" argument (userId, nickname): the stored
 * conversation, newest at the bottom (pull down for older), and sending over the chat socket.
 */
public class FragmentChart extends FragmentBase {

	private static final int PAGE_SIZE = 20;

	private MsgBeanChat entry;
	private String sessionId;
	/**
	 * This is the number of stored messages asked for; it starts at 20 and only grows.
	 */
	private int showCount = PAGE_SIZE;
	private PullToRefreshListView listview;
	private NoticeChartListAdapter adapter;
	private EditText et_chart_input;

	public static FragmentChart newInstance() {
		return new FragmentChart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must put the "entry" argument in; newInstance sets no arguments, and without
		// them this line throws.
		entry = (MsgBeanChat) getArguments().getSerializable("entry");
		// The session is keyed by the partner's user id as text; user 1024 gives "1024".
		sessionId = String.valueOf(entry.userId);
		// Registration here is paired with the unregister in onDestroy. It starts before any view
		// exists, which is why the event handler checks that the adapter is not null.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_notice_chart, container, false);
		v.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		((TextView) v.findViewById(R.id.tv_title)).setText(AppUtil.getDecoderString(entry.nickname));
		et_chart_input = (EditText) v.findViewById(R.id.et_chart_input);
		v.findViewById(R.id.bt_chart_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		listview = (PullToRefreshListView) v.findViewById(R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				showCount += PAGE_SIZE;
				load(false);
				// Ending the refresh is posted, so it runs after this callback returns and the
				// list has been reloaded.
				listview.post(new Runnable() {
					@Override
					public void run() {
						listview.onRefreshComplete();
					}
				});
			}
		});
		listview.setAdapter(adapter = new NoticeChartListAdapter(mContext));
		load(true);
		return v;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void load(boolean toBottom) {
		INoticeEngine engine = Jarvis.getInstance().createNoticeEngine();
		adapter.setData(engine.getMessageListBySessionId(sessionId, 0, showCount));
		engine.updateMessgeToHasReadBySesstionId(sessionId);
		if (toBottom) {
			// Selecting position getCount() scrolls to the last message.
			listview.getRefreshableView().setSelection(adapter.getCount());
		}
	}

	private void send() {
		String text = et_chart_input.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		MsgBeanChat bean = new MsgBeanChat();
		// The sender id is parsed from the stored user's id, so this needs a signed-in user whose
		// id is numeric.
		bean.userId = Long.parseLong(UserManager.getInstance().getUserInfo().id);
		bean.receiverId = entry.userId;
		bean.utcMs = System.currentTimeMillis();
		// The text is URL-encoded as UTF-8 before it is stored and sent.
		bean.content = NetUtil.UrlEncodeUTF8(text);
		bean.nickname = entry.nickname;
		bean.head = entry.head;
		RoomMsgHandler.getInstance().sendMsgPrivateFromIM(bean);
		et_chart_input.setText("");
		// One more slot keeps the oldest shown message in view when the new one is added.
		showCount++;
		load(true);
	}

	@SuppressWarnings("unchecked")
	public void onEventMainThread(EventAction action) {
		if (!"e_message_im_receiver_message_success".equals(action.getMessageTag()) || adapter == null) {
			return;
		}
		int count = showCount;
		List<MsgBeanChat> list = (List<MsgBeanChat>) action.getIntent().getSerializableExtra("messageList");
		for (MsgBeanChat msg : list) {
			// Only messages sent by this chat's partner widen the window. For example, with
			// showCount 20 and 3 received messages of which 2 are from the partner, showCount
			// becomes 22 and the list reloads; with none from the partner, nothing reloads.
			if (msg.userId == entry.userId) {
				showCount++;
			}
		}
		if (showCount > count) {
			load(true);
		}
	}
}
