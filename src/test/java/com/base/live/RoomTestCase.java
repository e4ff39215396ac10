package com.base.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.main.ui.ActivityMain;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.utils.AppUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Helpers of the room tests: the Show tab's cells, the system's surface callback, a second viewer on the chat socket. */
public abstract class RoomTestCase extends AppTestCase {
	public static final long ANCHOR = 1000000001, ANCHOR2 = 1000000002, ANCHOR3 = 1000000003, FAN = 1000000005;

	/** Signs in, opens the Show tab and taps the cell titled so; returns the room intent it starts. */
	public static Intent openFromShowTab(String phone, final String title) throws Exception {
		final ActivityController<ActivityMain> main = start(ActivityMain.class, signIn(phone));
		waitFor("the cell " + title, new Callable<Boolean>() {
			public Boolean call() {
				advance(100);
				return find(main.get().getWindow().getDecorView(), title) != null;
			}
		});
		((View) find(main.get().getWindow().getDecorView(), title).getParent()).performClick();
		return shadowOf(main.get()).getNextStartedActivity();
	}

	/**
	 * Signs in and taps the replay titled so, as the Show tab's newest list does with the entries of get-vod (that list
	 * does not load by itself yet); returns the room intent it starts.
	 */
	public static Intent openReplay(String phone, String title) throws Exception {
		ActivityController<ActivityMain> main = start(ActivityMain.class, signIn(phone));
		ShowModelBCS vod = AppUtil.parse(http("http://v.api.service.example/api-v1-2/get-vod"), ShowModelBCS.class);
		for (ShowModelBCS.Model.Entry e : vod.result.list) if (title.equals(e.title)) JumpMethod.jumpToRecordDetail(main.get(), e);
		return shadowOf(main.get()).getNextStartedActivity();
	}

	/** The first shown TextView under v whose text contains text, or null. */
	public static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** The texts under v, shown or not (a danmu row hides again once it has flown across). */
	public static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Waits, the screen's clock running on, until a text shows under root. */
	public static void waitText(final View root, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				advance(50);
				return find(root, text) != null;
			}
		});
	}

	/** What the system does once a TextureView is drawn: gives it its surface and tells its listener. */
	public static void surfaceReady(View v) {
		if (v instanceof TextureView && ((TextureView) v).getSurfaceTextureListener() != null && ((TextureView) v).getSurfaceTexture() == null) {
			SurfaceTexture st = new SurfaceTexture(0);
			((TextureView) v).setSurfaceTexture(st);
			((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(st, 640, 480);
		}
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaceReady(((ViewGroup) v).getChildAt(i));
	}

	/** A GET on the backend, as text. */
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
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** The popup window shown last (a panel or card of the room). */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A private field of the screen, for what it draws without text (players, hearts). */
	public static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Presses and releases the back key on the screen. */
	public static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Another viewer in the room: a raw client of the chat socket using the app's framing (RoomMsgHandler). */
	public static class Viewer {
		final Socket socket;
		public final List<String> got = new CopyOnWriteArrayList<String>();

		public Viewer(long userId, long roomId) throws Exception {
			socket = new Socket("127.0.0.1", 6000);
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						InputStream in = socket.getInputStream();
						while (true) {
							ByteArrayOutputStream head = new ByteArrayOutputStream();
							while (!head.toString("UTF-8").endsWith("\r\n\r\n")) {
								int c = in.read();
								if (c < 0) return;
								head.write(c);
							}
							String h = head.toString("UTF-8");
							int i = h.indexOf("Content-Length: ") + 16;
							byte[] body = new byte[Integer.parseInt(h.substring(i, h.indexOf("\r\n", i)))];
							for (int n = 0; n < body.length; ) n += in.read(body, n, body.length - n);
							got.add(new String(body, StandardCharsets.UTF_8));
						}
					} catch (Exception e) {
						// closed
					}
				}
			});
			t.setDaemon(true);
			t.start();
			send("/bcs/anchor/chat/room/enter", "userId=" + userId + "&roomId=" + roomId, 1987);
			await("retcode");
		}

		public void send(String path, String body, int sessionId) throws Exception {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			socket.getOutputStream().write(("POST " + path + " HTTP/1.1\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: "
					+ b.length + (sessionId > 0 ? "\r\nSessionId: " + sessionId : "") + "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
		}

		/** Waits for a message holding part and returns it. */
		public String await(final String part) throws Exception {
			final String[] m = new String[1];
			waitFor("a message with " + part, new Callable<Boolean>() {
				public Boolean call() {
					for (String s : got) if (s.contains(part)) m[0] = s;
					return m[0] != null;
				}
			});
			return m[0];
		}

		public void close() throws Exception {
			socket.close();
		}
	}
}
