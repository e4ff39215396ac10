package com.base.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/** Helpers of the room tests: the Show tab's cells, the system's surface callback, a second viewer on the chat socket. */
public abstract class RoomTestCase extends AppTestCase {
	public static final long ANCHOR = 1000000001, ANCHOR2 = 1000000002, ANCHOR3 = 1000000003, FAN = 1000000005;
	public static final String V = "http://v.api.service.example/api-v1-2/", BCS = "http://bcs.api.service.example:5000/bcs/";

	/** Signs in, opens the Show tab, scrolls to the cell titled so and taps it; returns the room intent it starts. */
	public static Intent openFromShowTab(String phone, String title) throws Exception {
		ActivityController<ActivityMain> main = start(ActivityMain.class, signIn(phone));
		View root = main.get().getWindow().getDecorView();
		waitFor(title, () -> {
			advance(50);
			scrollTo(root, title);
			return find(root, title) != null;
		});
		((View) find(root, title).getParent()).performClick();
		return shadowOf(main.get()).getNextStartedActivity();
	}

	/** Scrolls the shown lists under v to a row that reads text, as a user would. */
	static void scrollTo(View v, String text) {
		if (v instanceof ListView && v.isShown()) {
			ListView list = (ListView) v;
			for (int p = 0; p < list.getCount(); p++) {
				if (texts(list.getAdapter().getView(p, null, list)).contains(text)) list.setSelection(p);
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) scrollTo(((ViewGroup) v).getChildAt(i), text);
	}

	/** Starts the room, waits until the other viewer hears the viewer come in, gives the picture its surface. */
	public static <T extends Activity> ActivityController<T> enter(Class<T> type, Intent intent, Viewer other) throws Exception {
		ActivityController<T> room = start(type, intent);
		other.awaitGuest(1000000004);
		surfaceReady(room.get().getWindow().getDecorView());
		return room;
	}

	/** The first shown TextView under v whose text contains text, or null. */
	public static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The texts under v, shown or not (a danmu row hides once it has flown across). */
	public static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Waits, the screen's clock running on, until a text shows under root. */
	public static void waitText(View root, String text) throws Exception {
		waitFor(text, () -> {
			advance(50);
			return find(root, text) != null;
		});
	}

	/** What the system does once a TextureView is drawn. */
	public static void surfaceReady(View v) {
		if (v instanceof TextureView && ((TextureView) v).getSurfaceTextureListener() != null && ((TextureView) v).getSurfaceTexture() == null) {
			SurfaceTexture st = new SurfaceTexture(0);
			((TextureView) v).setSurfaceTexture(st);
			((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(st, 640, 480);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) surfaceReady(((ViewGroup) v).getChildAt(i));
	}

	public static String http(String url) throws Exception {
		return http(url, null);
	}

	/** A request on the backend, as text: a POST of the form body when there is one. */
	public static String http(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	/** The popup window shown last (a panel or card of the room). */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A private field, for what the screen draws without text (players, hearts). */
	public static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Types into the chat input shown and sends it, as a danmu (the viewer's checkbox) when asked. */
	public static void say(String text, boolean danmu) {
		Dialog input = ShadowDialog.getLatestDialog();
		((CheckBox) input.findViewById(R.id.quitely2)).setChecked(danmu);
		((TextView) input.findViewById(R.id.edit)).setText(text);
		input.findViewById(R.id.confirm).performClick();
	}

	/** The class of the screen a started last. */
	public static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	public static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Another viewer in the room: a raw client of the chat socket using the app's framing (RoomMsgHandler). */
	public static class Viewer {
		final Socket socket;
		public final List<String> got = new CopyOnWriteArrayList<String>();

		public Viewer(long userId, long roomId) throws Exception {
			this(null, userId, roomId);
		}

		/** Another user's phone: signed in first, as the app does, when a phone is given. */
		public Viewer(String phone, long userId, long roomId) throws Exception {
			socket = new Socket("127.0.0.1", 6000);
			Thread t = new Thread(() -> {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					for (String head = ""; ; head = "") {
						while (!head.endsWith("\r\n\r\n")) head += (char) in.readByte();
						int i = head.indexOf("Content-Length: ") + 16;
						byte[] body = new byte[Integer.parseInt(head.substring(i, head.indexOf("\r\n", i)))];
						in.readFully(body);
						got.add(new String(body, StandardCharsets.UTF_8));
					}
				} catch (Exception e) {
					// closed
				}
			});
			t.setDaemon(true);
			t.start();
			if (phone != null) {
				send("/bcs/user/login", "type=2&id=" + phone + "&password=" + PASSWORD, 1986);
				await("retcode");
				got.clear();
			}
			send("/bcs/anchor/chat/room/enter", "userId=" + userId + "&roomId=" + roomId, 1987);
			await("retcode");
		}

		public void send(String path, String body, int sessionId) throws Exception {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			socket.getOutputStream().write(("POST " + path + " HTTP/1.1\r\nContent-Length: " + b.length
					+ (sessionId > 0 ? "\r\nSessionId: " + sessionId : "") + "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
		}

		/** Waits for a message holding part. */
		public void await(String part) throws Exception {
			waitFor("a message with " + part, () -> got.toString().contains(part));
		}

		/** Whether a message holding part came. */
		public boolean got(String part) {
			return got.toString().contains(part);
		}

		/** Waits for the push telling the room that this user came in. */
		public void awaitGuest(long userId) throws Exception {
			await("\"code\":700,\"content\":[{\"userId\":" + userId);
		}

		public void close() throws Exception {
			socket.close();
		}
	}
}
