package com.telnozo.starfactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.base.live.data.RoomMsgHandler;
import com.telnozo.starfactory.http.volley.RequestNetQueue;
import com.telnozo.starfactory.logic.Jarvis;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.ui.ActivityLogin;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import backend.Backend;

/**
 * Runs the app under Robolectric against the backend replacement of stubs/backend, which each test class starts
 * with fresh seed data. The backend host names reach it through stubs/hosts (surefire's argLine).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** Seed users (stubs/backend/data/seed.json), all with this password. */
	public static final String PASSWORD = "123456";
	public static final String ANCHOR_PHONE = "13800000001";
	public static final String VIEWER_PHONE = "13800000004";

	/** The backend starts afresh for each class, and so does the app's chat connection (a singleton) to it. */
	@BeforeClass
	public static void startBackend() {
		Backend.start();
		RoomMsgHandler.getInstance().destroy();
	}

	@AfterClass
	public static void stopBackend() {
		Backend.stop();
	}

	/**
	 * Each test is a fresh start of the app. Robolectric gives it a new Application and clears the preferences, but the
	 * singletons of the class loader stay, with earlier tests' screens subscribed to EventBus, and with deliveries of
	 * theirs that Robolectric dropped from the main looper, which a process never loses: EventBus's main-thread poster
	 * would wait for its own for good. So the user the app keeps in memory goes, and EventBus and the notice engine
	 * subscribed to it start anew.
	 */
	@Before
	public void freshStart() throws Exception {
		UserManager.getInstance().deleteUserInfo();
		field(EventBus.class, "defaultInstance").set(null, null);
		field(Jarvis.class, "instance").set(null, null);
	}

	/**
	 * The end of a run, as when the user leaves the app: the screens the test started are destroyed (their timers,
	 * players and subscriptions end), the app's network requests are called off and a new Volley queue will start (one
	 * whose delivery was dropped would hold back every later request for its URL), and what else is under way (image
	 * loads, socket pushes) is let in, so that none of it reaches the main looper between this test and the next one's
	 * set-up.
	 */
	@After
	public void settle() throws Exception {
		for (int i = STARTED.size() - 1; i >= 0; i--) {
			if (!STARTED.get(i).get().isDestroyed()) {
				STARTED.get(i).pause().stop().destroy();
			}
		}
		STARTED.clear();
		RequestQueue queue = (RequestQueue) field(RequestNetQueue.class, "volleyqueen").get(RequestNetQueue.getQueenInstance());
		if (queue != null) {
			queue.cancelAll(new RequestQueue.RequestFilter() {
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			queue.stop();
			field(RequestNetQueue.class, "volleyqueen").set(RequestNetQueue.getQueenInstance(), null);
		}
		long deadline = System.currentTimeMillis() + 3000;
		for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < deadline; quiet++) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				quiet = 0;
			}
			Thread.sleep(20);
		}
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Runs the main looper (where Volley, AsyncTask and the socket handler deliver) until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	/** Lets the main looper's clock run on by the given time, as a user who waits would. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** Signs in the way a user does: phone and password on ActivityLogin; returns the screen it opens. */
	public static Intent signIn(String phone) throws Exception {
		final ActivityController<ActivityLogin> login = start(ActivityLogin.class, null);
		((EditText) login.get().findViewById(R.id.et_telephone)).setText(phone);
		((EditText) login.get().findViewById(R.id.et_password)).setText(PASSWORD);
		login.get().findViewById(R.id.bt_login).performClick();
		waitFor("sign-in", new Callable<Boolean>() {
			public Boolean call() {
				return UserManager.getInstance().getUserInfo() != null && login.get().isFinishing();
			}
		});
		Intent next = shadowOf(login.get()).getNextStartedActivity();
		login.pause().stop().destroy();
		return next;
	}

	protected static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

	/** Starts the activity an intent names (null: as the launcher does), as the system would; returns its controller. */
	public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		STARTED.add(screen);
		return screen;
	}
}
