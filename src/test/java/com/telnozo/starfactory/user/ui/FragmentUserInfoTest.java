/*
 * Checks the Me tab for a signed-in viewer, a signed-out user and an anchor, and checks the user
 * centre opened from tab 1. The tests start ActivityMain through the MeTabTestCase helpers and tap
 * rows with tap(). They then read the Intent each tap started instead of launching its screen. The
 * last test is the exception: it starts ActivityUserInfo from that Intent and waits for its
 * balance before reading fields.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;

import org.junit.Test;

/** The Me tab (FragmentUserInfo) and its activity form ActivityUserInfo. */
public class FragmentUserInfoTest extends MeTabTestCase {

	@Test
	public void meTabShowsTheUserAndEachRowOpensItsScreen() throws Exception {
		ActivityMain a = openMeTab(VIEWER_PHONE).get();
		assertEquals("Viewer", text(a, R.id.tv_username));
		assertEquals("关注 2", text(a, R.id.btn_attention_number));
		assertEquals("粉丝 1", text(a, R.id.btn_fans_number));
		assertEquals("500.00元", text(a, R.id.tv_account_release_money));
		assertEquals("1000星币", text(a, R.id.tv_xingbi_release_money));
		assertTrue(shown(a, R.id.ll_apply_author));
		// A viewer gets the apply row, while the publish, recordings and signed-out rows stay
		// hidden.
		assertTrue(!shown(a, R.id.ll_publish_capital) && !shown(a, R.id.ll_my_vedio) && !shown(a, R.id.ll_unlogin));

		Intent avatar = tap(a, R.id.iv_header);
		assertEquals(ActivityPersonalData.class.getName(), avatar.getComponent().getClassName());
		assertEquals("1000000004", avatar.getStringExtra("userid"));
		assertTrue(avatar.getBooleanExtra("isMe", false));
		// The same follow-list screen is told which list to show by Type: the follow-count button
		// passes 1 and the fans button passes 0.
		assertEquals(1, tap(a, R.id.btn_attention_number).getIntExtra("Type", -1));
		assertEquals(0, tap(a, R.id.btn_fans_number).getIntExtra("Type", -1));
		assertEquals(1, tap(a, R.id.ll_apply_author).getIntExtra("PARAM_TYPE_CONTENT", -1));
		// Each pair holds a view id and the activity its tap must start. tap() takes the started
		// Intent off Robolectric's queue, so each check sees only its own tap.
		Object[][] rows = { { R.id.ll_my_account, ActivityAccountDetail.class }, { R.id.ll_my_fenhong, ActivityArtcapitalProfit.class },
				{ R.id.ll_transaction, ActivityTradingHall.class }, { R.id.ll_pics, ActivityUserAllPic.class },
				{ R.id.ll_has_capital, ActivityUserHasCapital.class }, { R.id.ll_movie_ticket, ActivityMovieTicket.class },
				{ R.id.ll_my_xingbi, ActivityUserInfoJump.class }, { R.id.ib_set, ActivitySetting.class } };
		for (Object[] row : rows)
			assertEquals(((Class<?>) row[1]).getName(), tap(a, (Integer) row[0]).getComponent().getClassName());
	}

	@Test
	public void signedOutUsersSeeTheOverlayAndAnchorsTheStarRows() throws Exception {
		// Started with an empty Intent, without signIn(...), so tab 4 shows the signed-out
		// overlay.
		ActivityMain out = start(ActivityMain.class, new Intent()).get();
		((TabHost) out.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(4).performClick();
		// Runs the work the tab click posted to the main looper before the overlay is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shown(out, R.id.ll_unlogin));
		assertEquals(ActivityLogin.class.getName(), tap(out, R.id.bt_login).getComponent().getClassName());

		ActivityMain a = openMeTab(ANCHOR_PHONE).get();
		assertEquals("Star Anchor", text(a, R.id.tv_username));
		assertTrue(shown(a, R.id.ll_publish_capital) && shown(a, R.id.ll_my_vedio) && shown(a, R.id.ll_my_liwu2));
		assertTrue(!shown(a, R.id.ll_apply_author));
		assertEquals(ActivityPresentIncome.class.getName(), tap(a, R.id.ll_my_liwu).getComponent().getClassName());
		// The recordings row passes PARAM_TYPE_CONTENT 3, where the apply row passes 1 in the
		// first test; both go to the same kind of screen keyed by this number.
		assertEquals(3, tap(a, R.id.ll_my_vedio).getIntExtra("PARAM_TYPE_CONTENT", -1));
	}

	@Test
	public void userCentreFromTheSquareShowsTheSameUser() throws Exception {
		ActivityMain main = start(ActivityMain.class, signIn(VIEWER_PHONE)).get();
		((TabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent centre = tap(main, R.id.ib_user);
		assertEquals("1000000004", centre.getStringExtra(ActivityUserInfo.PARAM_USERID));
		final ActivityUserInfo a = start(ActivityUserInfo.class, centre).get();
		// ActivityUserInfo fills its fields only after starting, so the test waits for the balance
		// text before reading the others.
		waitFor("the balance", () -> "500.00元".equals(text(a, R.id.tv_account_release_money)));
		assertEquals("Viewer", text(a, R.id.tv_username));
		assertEquals("粉丝 1", text(a, R.id.btn_fans_number));
		assertEquals(0, tap(a, R.id.btn_fans_number).getIntExtra("Type", -1));
		assertTrue(tap(a, R.id.iv_header).getBooleanExtra("isMe", false));
	}
}
