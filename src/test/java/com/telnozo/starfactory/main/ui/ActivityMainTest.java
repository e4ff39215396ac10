/*
 * Tests ActivityMain's tab host and the links it follows. A viewer gets tabs 0, 1, 3 and 4, a dot
 * for unread notices, and a two-step Back. An anchor also gets the middle tab, which starts
 * ActivityStartLive. Push intents delivered through newIntent open a live room, a web page or a
 * film. After a connection for the same phone is closed, the app clears the signed-in user and
 * shows the session-ended screen.
 */
package com.telnozo.starfactory.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabWidget;

import com.base.live.data.RoomBean;
import com.base.player.films.ActivityLivePlayer;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.ui.ActivityWebDetail;
import com.telnozo.starfactory.notice.FragmentNotice;
import com.telnozo.starfactory.notice.FragmentNoticeTest;
import com.telnozo.starfactory.pesonalmovie.MovieListModel;
import com.telnozo.starfactory.show.ui.FragmentShow;
import com.telnozo.starfactory.square.FragmentSquare;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.ui.ActivityLogin;
import com.telnozo.starfactory.user.ui.ActivityStartLive;
import com.telnozo.starfactory.user.ui.FragmentUserInfo;
import com.telnozo.starfactory.user.ui.SessionTimeOutActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main tab host. */
public class ActivityMainTest extends AppTestCase {

	private static Fragment shown(ActivityMain main) {
		// The tab's fragment is looked up in realtabcontent, where the tab host places it.
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private static TabWidget tabs(ActivityMain main) {
		return (TabWidget) main.findViewById(android.R.id.tabs);
	}

	private static String next(ActivityMain main) {
		// This pops the recorded intent, so a second call returns the next one, and it throws
		// NullPointerException when nothing was started.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void viewerGetsFourTabsTheMessageDotAndLeavesWithTwoBacks() throws Exception {
		final ActivityMain main = start(ActivityMain.class, signIn(VIEWER_PHONE)).get();
		final View dot = tabs(main).getChildTabViewAt(3).findViewById(R.id.iv_msg_point);
		// The notices' dot sits on tab 3 and turns visible once unread notices arrive.
		waitFor("the first tab and the unread notices' dot", () -> shown(main) instanceof FragmentShow && dot.getVisibility() == View.VISIBLE);
		// Tab 2 is hidden for a viewer.
		assertEquals(View.GONE, tabs(main).getChildTabViewAt(2).getVisibility());
		// The expected classes are indexed by tab number; the null for tab 2 is never read.
		Class<?>[] expected = { FragmentShow.class, FragmentSquare.class, null, FragmentNotice.class, FragmentUserInfo.class };
		// The order 1, 3, 4, 0 ends back on the first tab.
		for (int i : new int[] { 1, 3, 4, 0 }) {
			tabs(main).getChildTabViewAt(i).performClick();
			waitFor("tab " + i, () -> shown(main).getClass() == expected[i]);
		}
		main.onBackPressed();
		// The first Back only shows the leave notice toast.
		assertEquals(main.getString(R.string.st_back_notice), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		// The second Back finishes the screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void anchorTabPushLinksAndASessionEndedElsewhere() throws Exception {
		ActivityController<ActivityMain> c = start(ActivityMain.class, signIn(ANCHOR_PHONE));
		ActivityMain main = c.get();
		assertEquals(View.VISIBLE, tabs(main).getChildTabViewAt(2).getVisibility());
		tabs(main).getChildTabViewAt(2).performClick();
		assertEquals(ActivityStartLive.class.getName(), next(main));

		RoomBean room = new RoomBean();
		room.id = 1000000001L;
		// extraType 0 opens the horizontal live room for the RoomBean, with the same id.
		c.newIntent(new Intent().putExtra("extraType", 0).putExtra("roombean", room));
		Intent live = shadowOf(main).getNextStartedActivity();
		assertEquals(com.base.live.horizontal.ActivityLiveRoom.class.getName(), live.getComponent().getClassName());
		assertEquals(1000000001L, ((RoomBean) live.getSerializableExtra("roombean")).id);
		// extraType 2 opens the web detail on UrlValue.
		c.newIntent(new Intent().putExtra("extraType", 2).putExtra("UrlValue", "http://127.0.0.1/web/news.html"));
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityWebDetail.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/web/news.html", web.getStringExtra("url"));
		// extraType 3 opens the player, and Mid "2" arrives as an Entry with mvideoId 2.
		c.newIntent(new Intent().putExtra("extraType", 3).putExtra("Mid", "2"));
		Intent film = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityLivePlayer.class.getName(), film.getComponent().getClassName());
		assertEquals(2L, ((MovieListModel.Model.Entry) film.getSerializableExtra("mediabean")).mvideoId);

		// Once FragmentNoticeTest.Phone for the same phone is closed, the main screen starts the
		// session-ended screen, found by polling with peek.
		new FragmentNoticeTest.Phone(ANCHOR_PHONE).close();
		waitFor("the session-ended screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		ActivityController<SessionTimeOutActivity> ended = start(SessionTimeOutActivity.class, shadowOf(main).getNextStartedActivity());
		// By then the user the app keeps in memory is gone.
		assertNull(UserManager.getInstance().getUserInfo());
		ended.get().findViewById(R.id.bt_session_login).performClick();
		// The login button finishes the main screen and opens ActivityLogin.
		assertTrue(main.isFinishing());
		assertEquals(ActivityLogin.class.getName(), shadowOf(ended.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
