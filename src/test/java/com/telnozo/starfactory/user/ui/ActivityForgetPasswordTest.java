/*
 * Tests password reset by SMS code, then signs in with both passwords, using the sign-in helpers
 * of ActivityLoginTest. The first test requests a code for the viewer and steps the clock through
 * the button's countdown. It then resets the password with the backend's code and checks that the
 * old password is refused and the new one opens main. The second test covers a phone that is not
 * registered and a wrong code.
 */
package com.telnozo.starfactory.user.ui;

import static com.telnozo.starfactory.user.ui.ActivityLoginTest.login;
import static com.telnozo.starfactory.user.ui.ActivityLoginTest.loginOpensMain;
import static com.telnozo.starfactory.user.ui.ActivityLoginTest.text;
import static com.telnozo.starfactory.user.ui.ActivityLoginTest.type;
import static com.telnozo.starfactory.user.ui.ActivityLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Forgot password. */
public class ActivityForgetPasswordTest extends AppTestCase {

	@Test
	public void resetBySmsCodeThenOnlyTheNewPasswordSignsIn() throws Exception {
		ActivityLogin login = start(ActivityLogin.class, null).get();
		login.findViewById(R.id.bt_forget_password).performClick();
		final ActivityForgetPassword screen = start(ActivityForgetPassword.class, shadowOf(login).getNextStartedActivity()).get();
		TextView verify = (TextView) screen.findViewById(R.id.bt_verify);
		type(screen, R.id.et_telephone, VIEWER_PHONE);
		verify.performClick();
		waitForToast(R.string.st_hmm_text4080);
		// One second in, the button shows 59 seconds left and stays disabled.
		advance(1000);
		assertEquals(screen.getString(R.string.st_hmm_text29, 59), verify.getText().toString());
		assertFalse(verify.isEnabled());
		// Sixty more seconds end the countdown; the button gets its first label back and can send
		// a new code.
		advance(60000);
		assertEquals(text(R.string.st_hmm_text28), verify.getText().toString());
		assertTrue(verify.isEnabled());

		// Backend.pin gives the code the backend issued for this phone, so the reset is accepted.
		type(screen, R.id.et_verify, Backend.pin(VIEWER_PHONE));
		type(screen, R.id.et_password, "abc123");
		screen.findViewById(R.id.bt_confirm).performClick();
		// The screen closes itself only when the reset succeeds.
		waitFor("the new password", () -> screen.isFinishing());
		waitForToast(R.string.st_hmm_text3015);

		// The old password now gets the same toast as a wrong password at sign-in.
		login(VIEWER_PHONE, PASSWORD);
		waitForToast(R.string.st_hmm_text34_2);
		loginOpensMain(VIEWER_PHONE, "abc123");
	}

	@Test
	public void unknownPhoneAndWrongCode() throws Exception {
		ActivityForgetPassword screen = start(ActivityForgetPassword.class, null).get();
		// This phone has no account, so asking for a code shows a dialog instead of sending one.
		type(screen, R.id.et_telephone, "13900000002");
		screen.findViewById(R.id.bt_verify).performClick();
		waitFor("the not-registered dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(text(R.string.st_hmm_text4151), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		type(screen, R.id.et_telephone, ANCHOR_PHONE);
		// A well-formed code that the backend did not issue is refused with a toast, and the
		// screen stays open.
		type(screen, R.id.et_verify, "000000");
		type(screen, R.id.et_password, "abc123");
		screen.findViewById(R.id.bt_confirm).performClick();
		waitForToast(R.string.st_hmm_text34_1);
		assertFalse(screen.isFinishing());
	}
}
