/*
 * Exercises the Settings screen and the screens it opens, against the test backend. The version
 * test raises the backend's published version and lets ActivityMain's start-up check offer it. It
 * declines, then accepts from Settings and drives the shadow DownloadManager through progress to
 * the installer intent; a finally block puts the version back. The password test changes a seed
 * user's password, shows that the old one is refused and the new one works, then switches the
 * stored login type to hide the option. The feedback and logout tests check what the backend keeps
 * and which screens finish.
 */
package com.telnozo.starfactory.user.ui;

import static com.telnozo.starfactory.user.ui.ActivityLoginTest.login;
import static com.telnozo.starfactory.user.ui.ActivityLoginTest.loginOpensMain;
import static com.telnozo.starfactory.user.ui.ActivityLoginTest.text;
import static com.telnozo.starfactory.user.ui.ActivityLoginTest.type;
import static com.telnozo.starfactory.user.ui.ActivityLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;
import com.telnozo.starfactory.upgrade.AppUpdate;
import com.telnozo.starfactory.user.logic.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The version check and upgrade, from Settings and on start; change password, feedback, logout. */
public class ActivitySettingTest extends AppTestCase {

	/** A seed user that no other test of this class signs in with: its password changes. */
	private static final String PLAIN_PHONE = "13800000005";

	/**
	 * Dialogs can appear only after a backend reply, so this polls until the latest one is showing
	 * and then returns it.
	 */
	private static Dialog shownDialog() throws Exception {
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static ActivitySetting settings() {
		return start(ActivitySetting.class, null).get();
	}

	@Test
	public void versionCheckSaysUpToDateThenOffersAndDownloadsANewerVersion() throws Exception {
		// signIn returns the intent that opens the main screen; it is kept so ActivityMain can be
		// started again after the version changes.
		Intent main = signIn(VIEWER_PHONE);
		final ActivitySetting setting = settings();
		setting.findViewById(R.id.ll_check_update).performClick();
		// With the backend at its default version, the manual check answers with a toast and shows
		// no offer.
		waitForToast(R.string.st_hmm_text36_5);

		Backend.setVersion("1.0.1", 0, "Faster rooms");
		try {
			// Starting ActivityMain runs the version check on start, which shows the offer with
			// the release notes as its message.
			start(ActivityMain.class, main);
			Dialog offer = shownDialog();
			assertEquals("Faster rooms", ((TextView) offer.findViewById(R.id.msg)).getText().toString());
			offer.findViewById(R.id.btn_no).performClick();
			assertFalse(offer.isShowing());

			setting.findViewById(R.id.ll_check_update).performClick();
			// The declined offer stays the latest dialog until the new one appears, so the wait
			// compares by identity.
			waitFor("the offer", () -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
			final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			ShadowDownloadManager downloads = shadowOf((DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE));
			// The download is looked up by the id AppUpdate stored when it enqueued the request.
			DownloadManager.Request request = downloads.getRequest(AppUpdate.downId);
			assertEquals("http://oss.upload.example/release/starfactory.apk", shadowOf(request).getUri().toString());
			// 50 of 200 bytes is a quarter of the file, which the progress dialog must show as 25.
			shadowOf(request).setTotalSize(200);
			shadowOf(request).setBytesSoFar(50);
			shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
			waitFor("the progress", () -> progress.getProgress() == 25);
			// On success the screen starts the package installer for the file in the Download
			// directory and finishes.
			shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
			waitFor("the installer", () -> setting.isFinishing());
			Intent install = shadowOf(setting).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(install.getData().getPath().contains("/Download/chuangxinggongchang_v"));
		} finally {
			// Restores the default version even when an assertion fails, since later tests share
			// the backend.
			Backend.setVersion("1.0.0", 0, "Current version");
		}
	}

	@Test
	public void changePasswordIsOfferedToPhoneSignInsOnly() throws Exception {
		signIn(PLAIN_PHONE);
		ActivitySetting setting = settings();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_modify_pwd).getVisibility());
		setting.findViewById(R.id.ll_modify_passwd).performClick();
		final ActivityUserModify modify = start(ActivityUserModify.class, shadowOf(setting).getNextStartedActivity()).get();
		// The backend refuses the wrong old password; the correct one, PASSWORD, succeeds and
		// closes the screen.
		String[] old = { "wrong1", PASSWORD };
		int[] answers = { R.string.st_hmm_text4063, R.string.st_hmm_text3015 };
		for (int i = 0; i < old.length; i++) {
			type(modify, R.id.ed_modify_old_pwd, old[i]);
			type(modify, R.id.ed_modify_new_pwd, "abc123");
			type(modify, R.id.ed_modify_new_pwd2, "abc123");
			modify.findViewById(R.id.tv_right_item1).performClick();
			waitForToast(answers[i]);
		}
		assertTrue(modify.isFinishing());
		UserManager.getInstance().deleteUserInfo();
		// After the change, signing in with the old password is refused and the new password opens
		// the main screen.
		login(PLAIN_PHONE, PASSWORD);
		waitForToast(R.string.st_hmm_text34_2);
		loginOpensMain(PLAIN_PHONE, "abc123");

		// Writing "5" as the stored login type into the app's preferences makes a newly opened
		// Settings hide the change-password row.
		RuntimeEnvironment.getApplication().getSharedPreferences("chuangxingongchang", Context.MODE_PRIVATE).edit()
				.putString("login_type", "5").commit();
		assertEquals(View.GONE, settings().findViewById(R.id.ll_modify_pwd).getVisibility());
	}

	@Test
	public void feedbackIsSentAndKept() throws Exception {
		signIn(ANCHOR_PHONE);
		ActivitySetting setting = settings();
		setting.findViewById(R.id.ll_forward).performClick();
		ActivityFeedback feedback = start(ActivityFeedback.class, shadowOf(setting).getNextStartedActivity()).get();
		// Blank text is refused on the device, so the toast is read without waiting.
		type(feedback, R.id.ed_feedback, "  ");
		feedback.findViewById(R.id.bt_feedback_commit).performClick();
		assertEquals(text(R.string.st_hmm_text4030), ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.ed_feedback, "More landscape rooms, please");
		feedback.findViewById(R.id.bt_feedback_commit).performClick();
		waitForToast(R.string.st_hmm_text4031);
		// The backend keeps the text under uid 1000000001, and reading it back proves the request
		// carried it.
		assertEquals("More landscape rooms, please", Backend.lastFeedback("1000000001"));
	}

	@Test
	public void logoutFromTheMeTabClosesEveryScreenAndOpensSignIn() throws Exception {
		final ActivityMain main = start(ActivityMain.class, signIn(ANCHOR_PHONE)).get();
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(4).performClick();
		// Tapping tab index 4 builds the Me page; its settings button exists only after that,
		// hence the wait.
		waitFor("the Me tab", () -> main.findViewById(R.id.ib_set) != null);
		main.findViewById(R.id.ib_set).performClick();
		final ActivitySetting setting = start(ActivitySetting.class, shadowOf(main).getNextStartedActivity()).get();
		setting.findViewById(R.id.btn_logout).performClick();
		// Logout must finish both Settings and the main screen beneath it, clear the stored user
		// and start ActivityLogin.
		waitFor("the logout", () -> setting.isFinishing() && main.isFinishing());
		assertNull(UserManager.getInstance().getUserInfo());
		assertEquals(ActivityLogin.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}
}
