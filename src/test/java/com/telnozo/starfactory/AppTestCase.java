package com.telnozo.starfactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.base.live.data.RoomMsgHandler;
import com.telnozo.starfactory.http.volley.RequestNetQueue;
import com.telnozo.starfactory.logic.Jarvis;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.ui.ActivityLogin;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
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
	 * singletons of the class loader stay, with earlier tests' screens subscribed to EventBus and deliveries of theirs
	 * that Robolectric dropped from the main looper, which a process never loses: Volley's queue would hold back every
	 * later request for such a URL, EventBus's main-thread poster would wait for good. So the user the app keeps in
	 * memory goes, and EventBus, the notice engine subscribed to it and the Volley queue start anew.
	 */
	@Before
	public void freshStart() throws Exception {
		UserManager.getInstance().deleteUserInfo();
		RequestQueue queue = (RequestQueue) field(RequestNetQueue.class, "volleyqueen").get(RequestNetQueue.getQueenInstance());
		if (queue != null) {
			queue.stop();
			field(RequestNetQueue.class, "volleyqueen").set(RequestNetQueue.getQueenInstance(), null);
		}
		field(EventBus.class, "defaultInstance").set(null, null);
		field(Jarvis.class, "instance").set(null, null);
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Runs the main looper (where Volley, AsyncTask and the socket handler deliver) until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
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
		final ActivityController<ActivityLogin> login = Robolectric.buildActivity(ActivityLogin.class).setup();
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

	/** Starts the activity an intent names, as the system would, and returns its controller. */
	public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}
}
