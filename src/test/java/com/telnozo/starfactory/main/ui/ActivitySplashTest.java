/*
 * Drives the launcher splash under Robolectric and checks which screen it opens, given the stored
 * first-run flag, the stored version name and the sign-in state. launch starts the splash and
 * advances the clock in 500 ms steps until the activity finishes, then reads the intent it
 * started. Tests seed or read the shared preferences through prefs between launches, so each later
 * launch sees what earlier steps committed.
 */
package com.telnozo.starfactory.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.ui.ActivityLogin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The launcher's splash fetches the init config and routes to welcome, main or sign-in. */
public class ActivitySplashTest extends AppTestCase {

	/**
	 * The preferences file holding is_first and local_version_name, so reads here see what the
	 * splash and welcome screens wrote.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("chuangxingongchang", Context.MODE_PRIVATE);
	}

	/** Starts the launcher activity and lets the splash run its course; returns the screen it opens. */
	private static Intent launch() throws Exception {
		// A null intent starts the splash with no extras, as a plain launch would.
		final ActivityController<ActivitySplash> splash = start(ActivitySplash.class, null);
		waitFor("the splash to route", new Callable<Boolean>() {
			public Boolean call() {
				// Each poll moves the clock 500 ms so the splash's delayed routing can run;
				// isFinishing turns true once it has started the next screen and finished.
				advance(500);
				return splash.get().isFinishing();
			}
		});
		// getNextStartedActivity removes the intent it returns, so each launch reports only the
		// screen this splash started.
		return shadowOf(splash.get()).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsWelcomeThenSignIn() throws Exception {
		Intent next = launch();
		assertEquals(ActivityWelcome.class.getName(), next.getComponent().getClassName());
		assertFalse("init config stored", "".equals(InitParam.getInstance().loadInitParamsValue("shareurl")));
		assertEquals("1.0.0", prefs().getString("local_version_name", null));

		ActivityController<ActivityWelcome> welcome = start(ActivityWelcome.class, next);
		welcome.get().findViewById(R.id.bt_welcome_enter).performClick();
		assertFalse(prefs().getBoolean("is_first", true));
		assertEquals(ActivityLogin.class.getName(),
				shadowOf(welcome.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterRunsGoToSignInOrMainOrWelcomeAfterAnUpgrade() throws Exception {
		// With is_first false and a stored version equal to the app's 1.0.0, a user who is not
		// signed in goes straight to sign-in.
		prefs().edit().putBoolean("is_first", false).putString("local_version_name", "1.0.0").commit();
		assertEquals(ActivityLogin.class.getName(), launch().getComponent().getClassName());

		// An older stored version, 0.9.9 against 1.0.0, brings back the welcome screen even though
		// is_first is false.
		prefs().edit().putString("local_version_name", "0.9.9").commit();
		assertEquals(ActivityWelcome.class.getName(), launch().getComponent().getClassName());

		// Once a user is signed in and stored, the splash routes to the main screen instead of
		// sign-in.
		signIn(VIEWER_PHONE);
		assertFalse(UserManager.getInstance().getUserInfo() == null);
		assertEquals(ActivityMain.class.getName(), launch().getComponent().getClassName());
	}
}
