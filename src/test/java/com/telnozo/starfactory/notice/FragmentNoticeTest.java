package com.telnozo.starfactory.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.telnozo.starfactory.leaderboard.FragmentRankTest.drag;
import static com.telnozo.starfactory.leaderboard.FragmentRankTest.get;
import static com.telnozo.starfactory.leaderboard.FragmentRankTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.live.data.RoomBean;
import com.base.player.films.ActivityLivePlayer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.ui.ActivityWebDetail;
import com.telnozo.starfactory.main.ui.ActivityMain;
import com.telnozo.starfactory.pesonalmovie.MovieListModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** J32: the Messages tab (private chats, strangers, system notices) and the unread dot of the main tabs. */
public class FragmentNoticeTest extends AppTestCase {

	/** Another user's phone on the chat socket: signs in, sends private messages, reads what is pushed to it. */
	static class Phone implements AutoCloseable {
		final Socket socket;
		final InputStream in;

		Phone(String phone) throws Exception {
			socket = new Socket("msg-server.example", 6000);
			socket.setSoTimeout(20000);
			in = socket.getInputStream();
			send("/bcs/user/login", "type=2&id=" + phone + "&password=" + PASSWORD, 10000);
			assertTrue(read().contains("\"retcode\":0"));
		}

		void send(String path, String body, int session) throws Exception {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			OutputStream out = socket.getOutputStream();
			out.write(("POST " + path + " HTTP/1.1\r\nContent-Length: " + b.length + (session > 0 ? "\r\nSessionId: " + session : "")
					+ "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(b);
			out.flush();
		}

		void talk(String from, String to, String text) throws Exception {
			send("/bcs/chat/private/talk", "userId=" + from + "&receiverId=" + to + "&content=" + URLEncoder.encode(text, "UTF-8"), 0);
		}

		/** The body of the next message the server sends. */
		String read() throws Exception {
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString("UTF-8").endsWith("\r\n\r\n")) head.write(in.read());
			String h = head.toString("UTF-8");
			int i = h.indexOf("Content-Length: ") + 16;
			byte[] body = new byte[Integer.parseInt(h.substring(i, h.indexOf("\r\n", i)))];
			for (int n = 0; n < body.length; ) n += in.read(body, n, body.length - n);
			return new String(body, StandardCharsets.UTF_8);
		}

		public void close() throws Exception {
			socket.close();
		}
	}

	/** A system notice list's rows: their titles, and whether each is marked unread. */
	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View title = list.getChildAt(i).findViewById(R.id.tv_notice_title);
			if (title != null) out.add(((TextView) title).getText().toString());
		}
		return out;
	}

	static List<Boolean> unread(ListView list) {
		List<Boolean> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View mark = list.getChildAt(i).findViewById(R.id.v_notice_unread);
			if (mark != null) out.add(mark.getVisibility() == View.VISIBLE);
		}
		return out;
	}

	static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
		return null;
	}

	/** The Messages tab of a user signed in on the main screen. */
	private static ActivityController<ActivityMain> messagesTab(String phone) throws Exception {
		ActivityController<ActivityMain> main = start(ActivityMain.class, signIn(phone));
		tab(main, 3).performClick();
		advance(100);
		return main;
	}

	private static View tab(ActivityController<ActivityMain> main, int index) {
		return ((ViewGroup) main.get().findViewById(android.R.id.tabs)).getChildAt(index);
	}

	private static View dot(ActivityController<ActivityMain> main) {
		return tab(main, 3).findViewById(R.id.iv_msg_point);
	}

	/** Opens the next screen the given one started, the one under it paused as the system does. */
	private static ActivityController<ActivityNoticeMore> open(ActivityController<?> from, int content) {
		Intent next = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(content, next.getIntExtra(ActivityNoticeMore.PARAM_TYPE_CONTENT, 0));
		from.pause();
		return start(ActivityNoticeMore.class, next);
	}

	@Test
	public void aPrivateMessageLightsTheDotShowsInTheTabAndIsAnswered() throws Exception {
		final ActivityController<ActivityMain> main = messagesTab("13800000005");
		try (Phone anchor = new Phone(ANCHOR_PHONE)) {
			anchor.talk("1000000001", "1000000005", "Hello there");
			waitFor("the unread dot", new Callable<Boolean>() {
				public Boolean call() {
					return dot(main).getVisibility() == View.VISIBLE;
				}
			});
			ListView recent = (ListView) main.get().findViewById(R.id.lv_notice_recent);
			assertEquals(Arrays.asList("Star Anchor", "1", "Hello there"), texts(recent.getChildAt(0)).subList(1, 4));

			recent.performItemClick(recent.getChildAt(0), 0, 0);
			ActivityController<ActivityNoticeMore> chat = open(main, ActivityNoticeMore.PARAM_VALUE_CHART);
			assertEquals(Arrays.asList("返回", "Star Anchor", "Hello there"), texts(chat.get().getWindow().getDecorView()).subList(0, 3));
			((EditText) chat.get().findViewById(R.id.et_chart_input)).setText("Hi, Star");
			chat.get().findViewById(R.id.bt_chart_send).performClick();
			advance(100);
			assertTrue(texts(chat.get().findViewById(R.id.listview)).contains("Hi, Star"));
			assertTrue(anchor.read().matches("\\{\"code\":101,\"content\":\\[\\{\"userId\":1000000005,\"receiverId\":1000000001,.*\"content\":\"Hi%2C\\+Star\".*"));

			chat.pause().stop().destroy();
			main.resume();
			advance(100);
			assertEquals(Arrays.asList("Star Anchor", "Hi, Star"), texts(recent.getChildAt(0)).subList(1, 3));
			assertEquals(View.GONE, dot(main).getVisibility());
		}
		main.pause().stop().destroy();
	}

	@Test
	public void aMessageFromSomeoneNotFollowedGoesToTheStrangersRow() throws Exception {
		ActivityController<ActivityMain> main = messagesTab("13800000002");
		try (Phone viewer = new Phone(VIEWER_PHONE)) {
			viewer.talk("1000000004", "1000000002", "Who are you?");
			final View stranger = main.get().findViewById(R.id.tv_notice_stranger_count);
			waitFor("the strangers' count", new Callable<Boolean>() {
				public Boolean call() {
					return stranger.getVisibility() == View.VISIBLE;
				}
			});
			assertEquals("1", ((TextView) stranger).getText().toString());
			assertEquals("Viewer: Who are you?", ((TextView) main.get().findViewById(R.id.tv_notice_stranger_last)).getText().toString());
			assertEquals(0, ((ListView) main.get().findViewById(R.id.lv_notice_recent)).getChildCount());

			main.get().findViewById(R.id.rl_notice_stranger).performClick();
			ActivityController<ActivityNoticeMore> strangers = open(main, ActivityNoticeMore.PARAM_VALUE_STRANGER);
			ListView list = (ListView) strangers.get().findViewById(R.id.listview);
			assertEquals(Arrays.asList("Viewer", "1", "Who are you?"), texts(list.getChildAt(0)).subList(1, 4));
			list.performItemClick(list.getChildAt(0), 0, 0);
			ActivityController<ActivityNoticeMore> chat = open(strangers, ActivityNoticeMore.PARAM_VALUE_CHART);
			assertTrue(texts(chat.get().findViewById(R.id.listview)).contains("Who are you?"));
			chat.pause().stop().destroy();
			strangers.pause().stop().destroy();
			main.resume();
			advance(100);
			assertEquals(View.GONE, stranger.getVisibility());
			assertEquals(View.GONE, dot(main).getVisibility());
		}
		main.pause().stop().destroy();
	}

	@Test
	public void systemNoticesOpenByTypeAndAreMarkedRead() throws Exception {
		final ActivityController<ActivityMain> main = messagesTab(VIEWER_PHONE);
		final TextView count = (TextView) main.get().findViewById(R.id.tv_notice_system_count);
		waitFor("the unread notices", new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(count.getText().toString()) && count.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, dot(main).getVisibility());

		main.get().findViewById(R.id.rl_notice_system).performClick();
		ActivityController<ActivityNoticeMore> more = open(main, ActivityNoticeMore.PARAM_VALUE_NOTICE);
		final ListView list = ((PullToRefreshListView) more.get().findViewById(R.id.listview)).getRefreshableView();
		waitFor("the notices", new Callable<Boolean>() {
			public Boolean call() {
				return unread(list).size() == 3;
			}
		});
		assertEquals(Arrays.asList("Live now", "Welcome", "New film"), titles(list));
		assertEquals(Arrays.asList(true, false, true), unread(list));

		row(list, "New film").performClick();
		Intent film = shadowOf(more.get()).getNextStartedActivity();
		assertEquals(ActivityLivePlayer.class.getName(), film.getComponent().getClassName());
		assertEquals(2, ((MovieListModel.Model.Entry) film.getSerializableExtra(ActivityLivePlayer.ENTRY)).mvideoId);
		waitFor("the film notice read", new Callable<Boolean>() {
			public Boolean call() {
				return Arrays.asList(true, false, false).equals(unread(list));
			}
		});
		row(list, "Welcome").performClick();
		Intent web = shadowOf(more.get()).getNextStartedActivity();
		assertEquals(ActivityWebDetail.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/web/news.html", web.getStringExtra(ActivityWebDetail.URL));

		more.get().findViewById(R.id.fl_content).findViewById(R.id.tv_right_item1).performClick();
		waitFor("all notices read", new Callable<Boolean>() {
			public Boolean call() {
				return Arrays.asList(false, false, false).equals(unread(list));
			}
		});
		row(list, "Live now").performClick();
		Intent room = shadowOf(more.get()).getNextStartedActivity();
		assertEquals(com.base.live.horizontal.ActivityLiveRoom.class.getName(), room.getComponent().getClassName());
		assertEquals(1000000001, ((RoomBean) room.getSerializableExtra("roombean")).id);
		assertEquals("{\"code\":200,\"message\":\"ok\",\"data\":{\"unread\":0,\"total\":3}}",
				get("http://v.api.media.example/api-v1-2/get-my-message-count?uid=1000000004"));

		ReflectionHelpers.setField(more.get().getSupportFragmentManager().findFragmentById(R.id.fl_content), "pageSize", 2);
		PullToRefreshListView pull = (PullToRefreshListView) more.get().findViewById(R.id.listview);
		drag(pull, pull.getHeight() / 4, 600);
		waitFor("a first page of two", new Callable<Boolean>() {
			public Boolean call() {
				return titles(list).size() == 2;
			}
		});
		drag(list, row(list, "Welcome").getTop() + 10, -300);
		waitFor("the next page at the end", new Callable<Boolean>() {
			public Boolean call() {
				return titles(list).size() == 3;
			}
		});
		assertEquals(Arrays.asList("Live now", "Welcome", "New film"), titles(list));

		more.pause().stop().destroy();
		main.resume();
		waitFor("no unread notice", new Callable<Boolean>() {
			public Boolean call() {
				return count.getVisibility() == View.GONE && dot(main).getVisibility() == View.GONE;
			}
		});
		main.pause().stop().destroy();
	}
}
