/*
 * Tests phone sign-in and its refusals, and the QQ, Sina and WeChat buttons, which all end without
 * a signed-in user. Its static helpers are shared with ActivityForgetPasswordTest. text() resolves
 * a string resource, waitForToast() polls until the latest toast matches it, and type() fills a
 * field. login() starts a fresh sign-in screen for each attempt, and loginOpensMain() waits for
 * that screen to finish and checks the intent it started.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign in by phone and password; QQ, Sina and WeChat through their stand-ins. */
public class ActivityLoginTest extends AppTestCase {

	/**
	 * Strings come from the application's resources, so a check does not need an activity.
	 */
	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void waitForToast(final int id) throws Exception {
		// The latest toast's text is compared on each poll, so a still-showing earlier toast with
		// the same text also passes.
		waitFor("toast " + text(id), () -> text(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The text is set directly, without key events.
	 */
	static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Types phone and password on a new sign-in screen and taps the button. */
	static ActivityLogin login(String phone, String password) {
		// Every call starts a new sign-in screen, so several attempts never share one screen.
		ActivityLogin login = start(ActivityLogin.class, null).get();
		type(login, R.id.et_telephone, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.bt_login).performClick();
		return login;
	}

	/** Signs in on the screen and checks it opened ActivityMain. */
	static void loginOpensMain(String phone, String password) throws Exception {
		final ActivityLogin login = login(phone, password);
		waitFor("sign-in", () -> login.isFinishing());
		// The screen must have finished and started ActivityMain as its next activity.
		assertEquals(ActivityMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void phoneSignInStoresTheUserAndOpensMain() throws Exception {
		// signIn returns the intent the sign-in started, which must target ActivityMain.
		assertEquals(ActivityMain.class.getName(), signIn(VIEWER_PHONE).getComponent().getClassName());
		assertEquals("1000000004", UserManager.getInstance().getUserInfo().id);
		// A phone sign-in stores login_type "2" in the "chuangxingongchang" preferences.
		assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("chuangxingongchang", Context.MODE_PRIVATE)
				.getString("login_type", null));
	}

	@Test
	public void wrongPasswordDisabledAccountAndEmptyFieldsAreRefused() throws Exception {
		// Only this first screen is kept; the later calls start screens of their own.
		ActivityLogin screen = login(VIEWER_PHONE, "wrong1");
		waitForToast(R.string.st_hmm_text34_2);
		login("13800000006", PASSWORD);
		waitForToast(R.string.st_hmm_text36);
		login(VIEWER_PHONE, "");
		// An empty password is refused on the screen itself, so its toast is checked at once
		// without waiting.
		assertEquals(text(R.string.st_hmm_text20), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// None of the three attempts left a signed-in user.
		assertNull(UserManager.getInstance().getUserInfo());
	}

	@Test
	public void qqSinaAndWeChatEndNotSignedIn() throws Exception {
		ActivityLogin login = start(ActivityLogin.class, null).get();
		for (int button : new int[] { R.id.iv_qq_login, R.id.iv_sina_login }) {
			// QQ and Sina show the same toast; clearing it makes the second wait need a new toast.
			ShadowToast.reset();
			login.findViewById(button).performClick();
			waitForToast(R.string.st_hmm_text18);
		}
		login.findViewById(R.id.iv_weixin_login).performClick();
		// The WeChat button starts WXEntryActivity; running that intent brings the answer back,
		// which ends in a toast and no sign-in.
		start(WXEntryActivity.class, shadowOf(login).getNextStartedActivity());
		waitForToast(R.string.st_hmm_text24);
		assertFalse(login.isFinishing());
		assertNull(UserManager.getInstance().getUserInfo());
	}
}
