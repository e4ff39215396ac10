/*
 * Drives the registration screen under Robolectric against the test backend, reusing
 * ActivityLoginTest's helpers for typing, waiting on toasts and signing in. One test follows the
 * path from the sign-in screen. It requests an SMS code, checks the countdown, registers with the
 * code the backend issued, then signs out and back in with the new password. The other test feeds
 * the form bad input one case at a time and checks which refusal each case gets: first the checks
 * answered at once on the device, then those that need a backend reply.
 */
package com.telnozo.starfactory.user.ui;

import static com.telnozo.starfactory.user.ui.ActivityLoginTest.loginOpensMain;
import static com.telnozo.starfactory.user.ui.ActivityLoginTest.text;
import static com.telnozo.starfactory.user.ui.ActivityLoginTest.type;
import static com.telnozo.starfactory.user.ui.ActivityLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.user.logic.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Register with an SMS code. */
public class ActivityRegisterTest extends AppTestCase {

	/**
	 * Not registered when the test starts, so the code request and the registration with this
	 * number succeed.
	 */
	private static final String NEW_PHONE = "13900000001";

	/**
	 * Types the same password into both password fields, so the match check passes unless a test
	 * edits the second field afterwards.
	 */
	private static void fill(ActivityRegister screen, String nickname, String phone, String pin, String password) {
		type(screen, R.id.et_username, nickname);
		type(screen, R.id.et_telephone, phone);
		type(screen, R.id.et_verify, pin);
		type(screen, R.id.et_password, password);
		type(screen, R.id.et_re_password, password);
	}

	@Test
	public void registerWithTheSmsCodeThenSignInWithThatPassword() throws Exception {
		ActivityLogin login = start(ActivityLogin.class, null).get();
		login.findViewById(R.id.bt_register).performClick();
		// Tapping register only queues an intent; the screen opens when the test starts
		// ActivityRegister from that intent.
		final ActivityRegister screen = start(ActivityRegister.class, shadowOf(login).getNextStartedActivity()).get();
		final TextView verify = (TextView) screen.findViewById(R.id.bt_verify);
		type(screen, R.id.et_telephone, NEW_PHONE);
		verify.performClick();
		waitForToast(R.string.st_hmm_text4080);
		// The countdown label is formatted from a string resource with the seconds left, so "59"
		// is its first tick; the button stays disabled while it runs.
		waitFor("the countdown", () -> screen.getString(R.string.st_hmm_text29, "59").equals(verify.getText().toString()));
		assertFalse(verify.isEnabled());

		// Backend.pin returns the code the backend issued for this phone, so the form carries a
		// valid code.
		fill(screen, "Newcomer", NEW_PHONE, Backend.pin(NEW_PHONE), "abc123");
		screen.findViewById(R.id.bt_register).performClick();
		waitFor("registered", () -> screen.isFinishing());
		assertEquals(text(R.string.st_hmm_text35_1), ShadowToast.getTextOfLatestToast());
		assertEquals("Newcomer", UserManager.getInstance().getUserInfo().nickname);

		// Clearing the stored user signs out locally, so the next login is a fresh sign-in with
		// the new password.
		UserManager.getInstance().deleteUserInfo();
		loginOpensMain(NEW_PHONE, "abc123");
	}

	@Test
	public void formChecksAndTheServersRefusals() throws Exception {
		ActivityRegister screen = start(ActivityRegister.class, null).get();
		// Ten digits are refused on the device, so the toast is read at once without waiting.
		type(screen, R.id.et_telephone, "2380000000");
		screen.findViewById(R.id.bt_verify).performClick();
		assertEquals(text(R.string.st_hmm_text26), ShadowToast.getTextOfLatestToast());
		// An already registered number gets a dialog from the backend's answer instead of a toast,
		// and the button stays enabled because no countdown started.
		type(screen, R.id.et_telephone, VIEWER_PHONE);
		screen.findViewById(R.id.bt_verify).performClick();
		waitFor("the already-registered dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(text(R.string.st_hmm_text4149), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
		assertTrue(screen.findViewById(R.id.bt_verify).isEnabled());
		ShadowDialog.getLatestDialog().dismiss();

		// The first two cases are refused before any request: a nickname of eleven characters,
		// then a password of digits only. In the third case the agreement box is unchecked,
		// because i < 2 is false when i is 2.
		int[][] refusals = { { R.string.st_hmm_text4015 }, { R.string.st_hmm_text4078 }, { R.string.st_hmm_text30 } };
		String[][] forms = { { "Elevenchars", NEW_PHONE, "123456", "abc123" }, { "Newcomer", NEW_PHONE, "123456", "123456" },
				{ "Newcomer", NEW_PHONE, "123456", "abc123" } };
		for (int i = 0; i < forms.length; i++) {
			fill(screen, forms[i][0], forms[i][1], forms[i][2], forms[i][3]);
			((CheckBox) screen.findViewById(R.id.cb_aggrement)).setChecked(i < 2);
			screen.findViewById(R.id.bt_register).performClick();
			assertEquals(text(refusals[i][0]), ShadowToast.getTextOfLatestToast());
		}
		// The form still holds the third case; a differing second password is refused on the
		// device.
		type(screen, R.id.et_re_password, "abc124");
		screen.findViewById(R.id.bt_register).performClick();
		assertEquals(text(R.string.st_hmm_text4061), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_re_password, "abc123");
		((CheckBox) screen.findViewById(R.id.cb_aggrement)).setChecked(true);
		// The form is now valid but carries "123456" instead of the issued code, so the refusal
		// comes from the backend and is awaited.
		screen.findViewById(R.id.bt_register).performClick();
		waitForToast(R.string.st_hmm_text34_1);
		// The same wrong code with the already registered number gets a different refusal, and the
		// screen stays open.
		fill(screen, "Newcomer", VIEWER_PHONE, "123456", "abc123");
		screen.findViewById(R.id.bt_register).performClick();
		waitForToast(R.string.st_hmm_text34);
		assertFalse(screen.isFinishing());
	}
}
