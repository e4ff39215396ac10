/*
 * Checks the publish-capital screen for two stars. One has no published capital, applies through
 * the confirm dialog and lands on the status screen. The anchor has a published plan, and its
 * capital application shows as pending and then, after Backend.reviewCapitalApply, as rejected
 * with the reason. Backend review calls set the application state before a screen loads, and each
 * status check reopens the status screen so it reads the new state.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.telnozo.starfactory.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Backend;

/** The capital a star published, and the application to publish capital with its status. */
public class ActivityPublishCapitalTest extends MeTabTestCase {

	@Test
	public void aStarWithoutCapitalAppliesAndSeesItPending() throws Exception {
		// Sets this user's anchor application to review state 2 before the screen opens; the rest
		// of the test relies on that state to show the apply block.
		Backend.reviewAnchorApply("1000000005", 2, "");
		final Activity published = open(meTab("13800000005"), R.id.ll_publish_capital, ActivityPublishCapital.class);
		waitFor("the apply block", new Callable<Boolean>() {
			public Boolean call() {
				return published.findViewById(R.id.ll_apply).getVisibility() == View.VISIBLE;
			}
		});
		published.findViewById(R.id.bt_apply).performClick();
		// Waits for a showing dialog that contains btn_yes, since the latest dialog may still be
		// an earlier one.
		waitFor("the confirm dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.btn_yes) != null;
			}
		});
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_yes).performClick();
		Activity status = waitOpened(published, ActivityUserInfoJump.class);
		// Status texts are compared through their string resources, not literal text.
		assertEquals(status.getString(R.string.st_hmm_text4275), text(status, R.id.tv_apply_status));
	}

	@Test
	public void aStarSeesThePublishedPlansAndTheApplicationApprovedOrRejected() throws Exception {
		Activity me = meTab(ANCHOR_PHONE);
		final Activity published = open(me, R.id.ll_publish_capital, ActivityPublishCapital.class);
		waitText(published, R.id.tv_total_num, "1");
		assertEquals("Concert Tour", rowText(published.findViewById(R.id.listview), 0, R.id.tv_title));
		// The apply block stays hidden once the star has published capital.
		assertEquals(View.GONE, published.findViewById(R.id.ll_apply).getVisibility());

		me.findViewById(R.id.ll_apply_capital).performClick();
		Activity status = waitOpened(me, ActivityUserInfoJump.class);
		assertEquals(status.getString(R.string.st_hmm_text4279), text(status, R.id.tv_apply_status));
		// No refusal reason is shown while the application is pending.
		assertEquals(View.GONE, status.findViewById(R.id.tv_apply_refuse_why).getVisibility());

		Backend.reviewCapitalApply("1000000001", 2, "Needs a budget");
		me.findViewById(R.id.ll_apply_capital).performClick();
		status = waitOpened(me, ActivityUserInfoJump.class);
		assertEquals(status.getString(R.string.st_hmm_text4276), text(status, R.id.tv_apply_status));
		// The rejection reason is appended on a new line after the reason label.
		assertEquals(status.getString(R.string.st_hmm_text4278) + "\nNeeds a budget", text(status, R.id.tv_apply_refuse_why));
	}
}
