/*
 * Exercises the Messages tab of the main screen against a chat server and an HTTP backend. Phone
 * is a second client that writes HTTP-formatted requests over a raw socket: it signs in, posts
 * private messages and reads what the server pushes, so a test can both cause what the app
 * receives and check what the app sends. messagesTab signs a user in and selects the fourth tab,
 * and dot, notices and the imported texts helper read the on-screen state. open pauses the main
 * screen before starting the activity it launched, so resuming it later runs its resume path
 * again.
 */
package com.telnozo.starfactory.notice;

import static com.telnozo.starfactory.leaderboard.FragmentRankTest.get;
import static com.telnozo.starfactory.leaderboard.FragmentRankTest.row;
import static com.telnozo.starfactory.leaderboard.FragmentRankTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Messages tab (private chats, strangers, system notices) and the unread dot of the main tabs. */
public class FragmentNoticeTest extends AppTestCase {

	/** Another user's phone on the chat socket: signs in, sends private messages, reads what is pushed to it. */
	public static class Phone implements AutoCloseable {
		/**
		 * One socket per Phone stays open until close, so the server can keep pushing messages to
		 * this signed-in user.
		 */
		final Socket socket;
		final InputStream in;

		public Phone(String phone) throws Exception {
			socket = new Socket("msg-server.example", 6000);
			// A 20 second read timeout makes a read throw instead of blocking forever when nothing
			// arrives.
			socket.setSoTimeout(20000);
			in = socket.getInputStream();
			// Login passes session 10000; later sends pass 0, which leaves the SessionId header
			// out. The reply must contain retcode 0 or the constructor's assertion fails.
			send("/bcs/user/login", "type=2&id=" + phone + "&password=" + PASSWORD, 10000);
			assertTrue(read().contains("\"retcode\":0"));
		}

		/**
		 * Content-Length counts UTF-8 bytes, not characters: a body "a=é" has 3 characters but is
		 * sent as 4 bytes. The SessionId header is added only for a positive session.
		 */
		void send(String path, String body, int session) throws Exception {
			socket.getOutputStream().write(("POST " + path + " HTTP/1.1\r\nContent-Length: " + body.getBytes(StandardCharsets.UTF_8).length
					+ (session > 0 ? "\r\nSessionId: " + session : "") + "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
		}

		void talk(String from, String to, String text) throws Exception {
			// Only the text is URL-encoded, e.g. "Who are you?" becomes Who+are+you%3F; the user
			// ids go as given.
			send("/bcs/chat/private/talk", "userId=" + from + "&receiverId=" + to + "&content=" + URLEncoder.encode(text, "UTF-8"), 0);
		}

		/** The body of the next message the server sends. */
		String read() throws Exception {
			// The header is read one byte at a time until the blank line that ends it, so no byte
			// of the body is consumed early.
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString("UTF-8").endsWith("\r\n\r\n")) head.write(in.read());
			String h = head.toString("UTF-8");
			// 16 is the length of "Content-Length: ", so i lands on the first digit; the header
			// must be present with exactly that spelling and case.
			int i = h.indexOf("Content-Length: ") + 16;
			byte[] body = new byte[Integer.parseInt(h.substring(i, h.indexOf("\r\n", i)))];
			// read may return fewer bytes than asked for, so the loop keeps reading until the body
			// array is full.
			for (int n = 0; n < body.length; ) n += in.read(body, n, body.length - n);
			return new String(body, StandardCharsets.UTF_8);
		}

		public void close() throws Exception {
			socket.close();
		}
	}

	/** A system notice list's titles, those marked unread starred. */
	static List<String> notices(ListView list) {
		List<String> out = new ArrayList<>();
		// Only rows currently laid out as children are read.
		for (int i = 0; i < list.getChildCount(); i++) {
			View title = list.getChildAt(i).findViewById(R.id.tv_notice_title), mark = list.getChildAt(i).findViewById(R.id.v_notice_unread);
			// Children without a title view are skipped; an unread row gets a leading star, e.g.
			// "*Live now".
			if (title != null) out.add((mark.getVisibility() == View.VISIBLE ? "*" : "") + ((TextView) title).getText());
		}
		return out;
	}

	/** The Messages tab of a user signed in on the main screen. */
	private static ActivityController<ActivityMain> messagesTab(String phone) throws Exception {
		// The intent returned by signIn is the one the main screen starts with.
		ActivityController<ActivityMain> main = start(ActivityMain.class, signIn(phone));
		// Index 3 is the Messages tab; the 100 ms advance lets it load before the test reads it.
		tab(main, 3).performClick();
		advance(100);
		return main;
	}

	private static View tab(ActivityController<ActivityMain> main, int index) {
		return ((ViewGroup) main.get().findViewById(android.R.id.tabs)).getChildAt(index);
	}

	private static View dot(ActivityController<ActivityMain> main) {
		// The unread dot sits inside the Messages tab's indicator view.
		return tab(main, 3).findViewById(R.id.iv_msg_point);
	}

	/** Opens the next screen the given one started, the one under it paused as the system does. */
	private static ActivityController<ActivityNoticeMore> open(ActivityController<?> from, int content) {
		// Checks that the launch asked for the expected content type (chat, strangers or notices)
		// before starting the screen.
		Intent next = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(content, next.getIntExtra(ActivityNoticeMore.PARAM_TYPE_CONTENT, 0));
		// Pausing the caller lets a later main.resume() run its resume path, where the tab's
		// unread state is read again.
		from.pause();
		return start(ActivityNoticeMore.class, next);
	}

	@Test
	public void aPrivateMessageLightsTheDotShowsInTheTabAndIsAnswered() throws Exception {
		ActivityController<ActivityMain> main = messagesTab("13800000005");
		// try-with-resources closes the anchor's socket even when an assertion fails.
		try (Phone anchor = new Phone(ANCHOR_PHONE)) {
			// The receiver id is the signed-in user's, as the userId 1000000005 in the reply
			// checked below shows.
			anchor.talk("1000000001", "1000000005", "Hello there");
			waitFor("the unread dot", () -> dot(main).getVisibility() == View.VISIBLE);
			ListView recent = (ListView) main.get().findViewById(R.id.lv_notice_recent);
			// Entries 1 to 3 of the first recent row: the sender's name, the unread count and the
			// last message.
			assertEquals(Arrays.asList("Star Anchor", "1", "Hello there"), texts(recent.getChildAt(0)).subList(1, 4));

			recent.performItemClick(recent.getChildAt(0), 0, 0);
			ActivityController<ActivityNoticeMore> chat = open(main, ActivityNoticeMore.PARAM_VALUE_CHART);
			// The chat screen's first three texts are the back label, the partner's name and the
			// received message.
			assertEquals(Arrays.asList("返回", "Star Anchor", "Hello there"), texts(chat.get().getWindow().getDecorView()).subList(0, 3));
			((EditText) chat.get().findViewById(R.id.et_chart_input)).setText("Hi, Star");
			chat.get().findViewById(R.id.bt_chart_send).performClick();
			advance(100);
			assertTrue(texts(chat.get().findViewById(R.id.listview)).contains("Hi, Star"));
			// The app's reply reaches the anchor as code 101 with the signed-in user as sender,
			// and the text URL-encoded: the comma as %2C and the space as +.
			assertTrue(anchor.read().matches("\\{\"code\":101,\"content\":\\[\\{\"userId\":1000000005,\"receiverId\":1000000001,"
					+ ".*\"content\":\"Hi%2C\\+Star\".*"));

			// Destroying the chat and resuming the main screen makes the tab reread its state: the
			// dot clears, and the row's last message becomes the reply.
			chat.pause().stop().destroy();
			main.resume();
			waitFor("the dot off", () -> dot(main).getVisibility() == View.GONE);
			assertEquals(Arrays.asList("Star Anchor", "Hi, Star"), texts(recent.getChildAt(0)).subList(1, 3));
		}
		main.pause().stop().destroy();
	}

	@Test
	public void aMessageFromSomeoneNotFollowedGoesToTheStrangersRow() throws Exception {
		// The message lands in the strangers row rather than the recent list, which stays empty.
		ActivityController<ActivityMain> main = messagesTab("13800000002");
		try (Phone viewer = new Phone(VIEWER_PHONE)) {
			viewer.talk("1000000004", "1000000002", "Who are you?");
			View stranger = main.get().findViewById(R.id.tv_notice_stranger_count);
			waitFor("the strangers' count", () -> stranger.getVisibility() == View.VISIBLE);
			assertEquals("1", ((TextView) stranger).getText().toString());
			// The strangers row previews its last message as "name: text".
			assertEquals("Viewer: Who are you?", ((TextView) main.get().findViewById(R.id.tv_notice_stranger_last)).getText().toString());
			assertEquals(0, ((ListView) main.get().findViewById(R.id.lv_notice_recent)).getChildCount());

			main.get().findViewById(R.id.rl_notice_stranger).performClick();
			ActivityController<ActivityNoticeMore> strangers = open(main, ActivityNoticeMore.PARAM_VALUE_STRANGER);
			ListView list = (ListView) strangers.get().findViewById(R.id.listview);
			assertEquals(Arrays.asList("Viewer", "1", "Who are you?"), texts(list.getChildAt(0)).subList(1, 4));
			list.performItemClick(list.getChildAt(0), 0, 0);
			// Tapping a stranger opens a private chat, the same content type the recent list
			// opens.
			assertEquals(ActivityNoticeMore.PARAM_VALUE_CHART, shadowOf(strangers.get()).getNextStartedActivity()
					.getIntExtra(ActivityNoticeMore.PARAM_TYPE_CONTENT, 0));
		}
		main.pause().stop().destroy();
	}

	@Test
	public void systemNoticesOpenByTypeAndAreMarkedRead() throws Exception {
		ActivityController<ActivityMain> main = messagesTab(VIEWER_PHONE);
		TextView count = (TextView) main.get().findViewById(R.id.tv_notice_system_count);
		// The viewer starts with two unread system notices; the count and the tab dot must both
		// show.
		waitFor("the unread notices", () -> "2".equals(count.getText().toString()) && count.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, dot(main).getVisibility());

		main.get().findViewById(R.id.rl_notice_system).performClick();
		ActivityController<ActivityNoticeMore> more = open(main, ActivityNoticeMore.PARAM_VALUE_NOTICE);
		ListView list = ((PullToRefreshListView) more.get().findViewById(R.id.listview)).getRefreshableView();
		// Notices load asynchronously; waiting for three rows avoids reading a half-filled list.
		waitFor("the notices", () -> notices(list).size() == 3);
		// The on-screen order, with the two unread notices starred.
		assertEquals(Arrays.asList("*Live now", "Welcome", "*New film"), notices(list));

		row(list, "New film").performClick();
		Intent film = shadowOf(more.get()).getNextStartedActivity();
		assertEquals(ActivityLivePlayer.class.getName(), film.getComponent().getClassName());
		// A film notice opens the player with that film's entry; the tap also marks the notice
		// read, which the next wait checks.
		assertEquals(2, ((MovieListModel.Model.Entry) film.getSerializableExtra(ActivityLivePlayer.ENTRY)).mvideoId);
		waitFor("the film notice read", () -> Arrays.asList("*Live now", "Welcome", "New film").equals(notices(list)));
		// The already-read Welcome notice opens a web page.
		row(list, "Welcome").performClick();
		Intent web = shadowOf(more.get()).getNextStartedActivity();
		assertEquals(ActivityWebDetail.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/web/news.html", web.getStringExtra(ActivityWebDetail.URL));

		// The right header item marks every notice read at once.
		more.get().findViewById(R.id.fl_content).findViewById(R.id.tv_right_item1).performClick();
		waitFor("all notices read", () -> Arrays.asList("Live now", "Welcome", "New film").equals(notices(list)));
		row(list, "Live now").performClick();
		Intent room = shadowOf(more.get()).getNextStartedActivity();
		assertEquals(com.base.live.horizontal.ActivityLiveRoom.class.getName(), room.getComponent().getClassName());
		assertEquals(1000000001, ((RoomBean) room.getSerializableExtra("roombean")).id);
		// The backend now counts 0 unread out of 3, so the read state reached the server and not
		// just the list.
		assertEquals("{\"code\":200,\"message\":\"ok\",\"data\":{\"unread\":0,\"total\":3}}",
				get("http://v.api.media.example/api-v1-2/get-my-message-count?uid=1000000004"));

		more.pause().stop().destroy();
		main.resume();
		// After returning to the main screen, both the system count and the tab dot clear.
		waitFor("no unread notice", () -> count.getVisibility() == View.GONE && dot(main).getVisibility() == View.GONE);
		main.pause().stop().destroy();
	}
}
