/*
 * Covers ActivityPersonalHomepage for another user, a live user and the signed-in user. The
 * homepage helper runs only create, waits until the profile and follow state have arrived, then
 * starts, resumes and shows the activity, so the data lands before the pager lays out its tabs.
 * The first test follows and unfollows, checking the fan count and button text change both ways,
 * then fills the video and capital tabs. The second checks the live bar, the refusal toasts on
 * one's own page and the empty views.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.telnozo.starfactory.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The personal homepage of any user, its follow button and its info, video and capital tabs. */
public class ActivityPersonalHomepageTest extends MeTabTestCase {

	/**
	 * The homepage as JumpMethod.jumpToPersonalHomepage opens it. Its profile and follow state are answered before the
	 * pager lays out its tabs, as on a slow first layout; then it is shown.
	 */
	static ActivityPersonalHomepage homepage(String userid) throws Exception {
		Bundle b = new Bundle();
		// The homepage reads its user from the Userid key of the bundle.
		b.putString("Userid", userid);
		// Only create runs here; start, resume and layout wait until the profile has arrived.
		ActivityController<ActivityPersonalHomepage> c = Robolectric.buildActivity(ActivityPersonalHomepage.class, new Intent().putExtras(b)).create();
		STARTED.add(c);
		final ActivityPersonalHomepage a = c.get();
		// Ready once the fans label carries its prefix and the follow button has left the plain
		// label it is compared with, meaning the follow state was answered.
		waitFor("the profile", () -> text(a, R.id.iv_personal_fans).startsWith("粉丝") && !"关注".equals(text(a, R.id.btn_personal_focus)));
		// postCreate is run by hand because the controller was advanced step by step instead of
		// through setup.
		c.start().postCreate(null).resume().visible();
		return a;
	}

	@Test
	public void followingChangesTheFansTheHomepageShowsAndTheTabsFill() throws Exception {
		signIn("13800000005");
		final ActivityPersonalHomepage a = homepage("1000000003");
		assertEquals("Film Talk", text(a, R.id.tv_personal_nickname));
		assertEquals("Films and stories", text(a, R.id.tv_personal_info));
		assertTrue(shown(a, R.id.iv_personal_isstar) && !shown(a, R.id.ll_personal_live));
		// One fan before the follow and two after it, then one again after the unfollow.
		assertEquals("粉丝 1", text(a, R.id.iv_personal_fans));
		assertEquals("+关注", text(a, R.id.btn_personal_focus));
		assertEquals("Chengdu", text(a, R.id.tv_personal_addres));
		assertEquals("http://oss.upload.example/seed/u3.png", tap(a, R.id.iv_personal_header).getStringExtra("photo"));
		assertEquals("Film critic", text(a, R.id.tv_personal_desc));

		a.findViewById(R.id.btn_personal_focus).performClick();
		waitFor("the follow", () -> "粉丝 2".equals(text(a, R.id.iv_personal_fans)));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消关注", text(a, R.id.btn_personal_focus));
		// A fresh homepage for the same user also shows the followed state, so the follow was
		// stored beyond this activity's own fields.
		assertEquals("取消关注", text(homepage("1000000003"), R.id.btn_personal_focus));
		a.findViewById(R.id.btn_personal_focus).performClick();
		waitFor("the unfollow", () -> "粉丝 1".equals(text(a, R.id.iv_personal_fans)));
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals("+关注", text(a, R.id.btn_personal_focus));

		a.findViewById(R.id.tv_personal_video).performClick();
		// Switching to the video tab loads its list; at least one row must appear and the empty
		// view stay hidden.
		waitRows(a.findViewById(R.id.lv_personal_video), 1);
		assertTrue(!shown(a, R.id.ll_personal_video_null));
		a.findViewById(R.id.tv_personal_ziben).performClick();
		waitRows(a.findViewById(R.id.lv_personal_capital), 1);
		assertTrue(!shown(a, R.id.ll_personal_capital_null));
	}

	@Test
	public void liveStatusOwnPageAndEmptyTabs() throws Exception {
		signIn(VIEWER_PHONE);
		final ActivityPersonalHomepage live = homepage("1000000001");
		waitFor("the live bar", () -> shown(live, R.id.ll_personal_live));
		// The viewer already follows this live user, so the button starts as the unfollow label.
		assertEquals("取消关注", text(live, R.id.btn_personal_focus));

		final ActivityPersonalHomepage own = homepage("1000000004");
		own.findViewById(R.id.btn_personal_focus).performClick();
		assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
		// The message button starts no screen on one's own page, only a refusal toast.
		assertEquals(null, tap(own, R.id.btn_personal_msg));
		assertEquals("不能给自己发私信", ShadowToast.getTextOfLatestToast());
		assertTrue(!shown(own, R.id.iv_personal_isstar));
		own.findViewById(R.id.tv_personal_ziben).performClick();
		// The capital tab is opened explicitly, while the video tab's empty view is only waited
		// on.
		waitFor("the empty capital tab", () -> shown(own, R.id.ll_personal_capital_null));
		waitFor("the empty video tab", () -> shown(own, R.id.ll_personal_video_null));
	}
}
