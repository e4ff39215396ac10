/*
 * Covers applying to become an anchor from the Me tab, where ActivityUserInfoJump hosts the
 * application in its fl_content fragment. The first test fills the whole form for the viewer,
 * including a chained address picker and four album uploads, then commits. It reopens the
 * application to see the pending status with the commit button hidden. It then sets the
 * application to status 2 in the backend and sees the status text change. The second test opens a
 * seed user's refused application, switches to the prefilled form, and checks phone validation
 * before resubmitting.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.ApplyAuthorModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import backend.Backend;

/** Apply to become an anchor from the Me tab: the form, its uploads, the review status and the resubmit. */
public class FragmentApplyAuthorFormTest extends MeTabTestCase {

	private static View content(ActivityController<ActivityUserInfoJump> jump) {
		// The fragment is looked up fresh on each call because the status view and the form
		// replace each other in the same container.
		return jump.get().getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
	}

	private static ActivityController<ActivityUserInfoJump> openApply(Activity me) throws Exception {
		final ActivityController<ActivityUserInfoJump> jump = openScreen(me, R.id.ll_apply_author, ActivityUserInfoJump.class);
		waitFor("the application screen", new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the fragment is attached, so callers can read its view right away.
				return jump.get().getSupportFragmentManager().findFragmentById(R.id.fl_content) != null;
			}
		});
		return jump;
	}

	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private static String text(View form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	/** Taps an image slot, picks "from the album" in the popup and hands back a picture. */
	private static void pick(ActivityController<ActivityUserInfoJump> jump, int slot, String name) throws Exception {
		content(jump).findViewById(slot).performClick();
		// Row 0 of the popup is the album choice, which must start an ACTION_PICK for a result.
		ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		choices.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult gallery = shadowOf(jump.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The picture named here is returned as the pick's data URI.
		shadowOf(jump.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(name)));
	}

	private static String commit(View form) throws Exception {
		// toastAfter taps the button and returns the toast text that follows, so refusals and
		// success are compared as strings.
		return toastAfter(form.findViewById(R.id.bt_apply_commit));
	}

	@Test
	public void viewerAppliesWithUploadsAndSeesItPending() throws Exception {
		Activity me = meTab(VIEWER_PHONE);
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_apply_author).getVisibility());
		ActivityController<ActivityUserInfoJump> jump = openApply(me);
		View form = content(jump);

		type(form, R.id.et_apply_height, "172");
		form.findViewById(R.id.rl_apply_addr_selcted).performClick();
		// Each address level starts the next one, so the loop keeps opening whatever the
		// application started and picks its first row until nothing more starts.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			((ListView) start(ActivityAddress.class, next).get().findViewById(R.id.lv_modify_province)).performItemClick(null, 0, 0);
		// The chosen address joins its levels with "·".
		assertTrue(text(form, R.id.tv_apply_addr).contains("·"));
		type(form, R.id.et_apply_phone, "13900000004");
		// performClick both toggles the box and runs its click listener, unlike setChecked.
		form.findViewById(R.id.cb_apply_ispersonal).performClick();
		type(form, R.id.et_apply_specialty, "Piano");
		type(form, R.id.et_apply_homepage, "http://127.0.0.1/web/me.html");
		type(form, R.id.et_apply_idcard, "11010119900307001X");
		pick(jump, R.id.iv_apply_iccard1, "front");
		pick(jump, R.id.iv_apply_iccard2, "back");
		pick(jump, R.id.iv_apply_iccard3, "hand");
		form.findViewById(R.id.cb_apply_idstar_no).performClick();
		type(form, R.id.et_apply_works, "Night songs");
		type(form, R.id.et_apply_workhref, "http://127.0.0.1/web/works.html");
		pick(jump, R.id.tv_apply_photo, "photo");

		// On success the jump screen finishes.
		assertEquals(jump.get().getString(R.string.st_hmm_text4232), commit(form));
		assertTrue(jump.get().isFinishing());

		// Reopening shows the stored application: the status text, the entered height and no
		// commit button.
		View look = content(openApply(me));
		assertEquals(jump.get().getString(R.string.st_hmm_text4244), text(look, R.id.tv_apply_status));
		assertEquals("172", text(look, R.id.et_apply_height));
		assertEquals(View.GONE, look.findViewById(R.id.bt_apply_commit).getVisibility());
		// The uploaded images are sent as URLs under the viewer's image path, not as local URIs.
		ApplyAuthorModel.Result sent = UserUtil.getApplyInfo().info;
		assertTrue(sent.idImage3.startsWith("http://oss.upload.example/1000000004/image/"));
		assertTrue(sent.photos.startsWith("http://oss.upload.example/1000000004/image/"));

		// Status 2 set in the backend shows a different status text on the next open.
		Backend.reviewAnchorApply("1000000004", 2, "");
		assertEquals(jump.get().getString(R.string.st_hmm_text4245), text(content(openApply(me)), R.id.tv_apply_status));
	}

	/** A refused application shows its reason; resubmitting reopens the filled form, whose phone must be a mobile number. */
	@Test
	public void refusedApplicationIsResubmittedFromTheFilledForm() throws Exception {
		Activity me = meTab("13800000005");
		ActivityController<ActivityUserInfoJump> jump = openApply(me);
		View look = content(jump);
		// The seed application is refused, and its reason is shown after a fixed prefix.
		assertEquals(jump.get().getString(R.string.st_hmm_text4241), text(look, R.id.tv_apply_status));
		assertEquals(jump.get().getString(R.string.st_hmm_text4242) + "The ID photos are not clear", text(look, R.id.tv_apply_why));
		look.findViewById(R.id.bt_apply_commit).performClick();
		// The tap swaps the status view for the form in a fragment transaction, which runs only
		// once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		View form = content(jump);
		assertTrue(form != look);
		// The form is prefilled from the stored application.
		assertEquals("165", text(form, R.id.et_apply_height));
		assertEquals("Hangzhou", text(form, R.id.tv_apply_addr));
		String badPhone = jump.get().getString(R.string.st_hmm_text4208);
		// A short number and an empty one get the same mobile-number refusal.
		type(form, R.id.et_apply_phone, "12345");
		assertEquals(badPhone, commit(form));
		type(form, R.id.et_apply_phone, "");
		assertEquals(badPhone, commit(form));
		type(form, R.id.et_apply_phone, "13900000005");
		assertEquals(jump.get().getString(R.string.st_hmm_text4232), commit(form));

		// The resubmission resets the status to 0 and keeps the stored ID image, since no new one
		// was picked.
		ApplyAuthorModel.Result sent = UserUtil.getApplyInfo().info;
		assertEquals(0, sent.status);
		assertEquals("13900000005", sent.phone);
		assertEquals("http://oss.upload.example/seed/u5.png", sent.idImage1);
	}
}
