/*
 * Tests how ActivityWebDetail handles the links its page follows. web opens the screen on a URL.
 * follow passes a URL to the WebView client's shouldOverrideUrlLoading, as the page would, and
 * returns the intent the screen recorded. opened waits when that screen comes later and reduces
 * the intent to a class name plus an id extra. held reads the signed-in user's ac_my_num for plan
 * "2" through ShowDataUtils, so each purchase is checked by how much that number changes.
 */
package com.telnozo.starfactory.chip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.base.live.data.RoomBean;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.user.logic.UserManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

/** The web detail loads its page; each link its H5 bridge takes opens a screen or pays through PayLogic. */
public class ActivityWebDetailTest extends AppTestCase {

	/**
	 * Its ac_id of 2 is the plan id that held asks about.
	 */
	static final String PLAN = "http://127.0.0.1/web/plan2.html?ac_id=2";

	/** The web detail of a page, as the capital lists open it. */
	public static ActivityController<ActivityWebDetail> web(String url) {
		return start(ActivityWebDetail.class, new Intent().putExtra("title", "").putExtra("url", url));
	}

	/** The page follows a link the bridge takes; returns the screen it opened, or null. */
	public static Intent follow(ActivityWebDetail web, String url) {
		WebView view = (WebView) web.findViewById(R.id.webview);
		// The assert fails unless the client takes the link itself instead of letting the WebView
		// load it.
		assertTrue(url, shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
		// This is null when the screen has not started anything yet.
		return shadowOf(web).getNextStartedActivity();
	}

	/** Follows a link and waits for the screen it opens (some look the user up first). */
	private static String opened(ActivityWebDetail web, String url) throws Exception {
		Intent i = follow(web, url);
		if (i == null) {
			// peekNextStartedActivity polls without removing the intent, so the following get
			// still returns it.
			waitFor("the screen of " + url, () -> shadowOf(web).peekNextStartedActivity() != null);
			i = shadowOf(web).getNextStartedActivity();
		}
		RoomBean room = (RoomBean) i.getSerializableExtra("roombean");
		// A RoomBean id comes first, then Userid, then PARAMS_ENTRY_ID; when none is set the text
		// ends in "null", as with ".user.ui.ActivityRecharge null". The short class name starts
		// with a dot for classes inside the app package.
		return i.getComponent().getShortClassName() + " " + (room != null ? room.id : i.getStringExtra("Userid") != null
				? i.getStringExtra("Userid") : i.getStringExtra("PARAMS_ENTRY_ID"));
	}

	static int held() {
		return ShowDataUtils.getInvestDetail(UserManager.getInstance().getUserInfo().id, "2").data.ac_my_num;
	}

	/** Waits for the purchase's answer on screen. */
	private static void bought() throws Exception {
		// The purchase's answer is a toast reading "ok".
		waitFor("the purchase", () -> ShadowToast.showedToast("ok"));
	}

	@Test
	public void webDetailBuysSharesFromTheBalance() throws Exception {
		signIn(VIEWER_PHONE);
		ActivityController<ActivityWebDetail> web = web(PLAN);
		// The screen loads exactly the URL it was given.
		assertEquals(PLAN, shadowOf((WebView) web.get().findViewById(R.id.webview)).getLastLoadedUrl());
		int before = held();
		follow(web.get(), "http://127.0.0.1/capital_pay?2&2&100&0");
		bought();
		// This capital_pay link, ending in 0, buys from the balance, and the holding grows by 2.
		assertEquals(before + 2, held());
		web.pause().stop().destroy();
	}

	@Test
	public void paymentsGoThroughPayLogicAndBuyOnlyWhenPaid() throws Exception {
		signIn(VIEWER_PHONE);
		String uid = UserManager.getInstance().getUserInfo().id;
		ActivityController<ActivityWebDetail> web = web(PLAN);
		int before = held();
		follow(web.get(), "http://127.0.0.1/capital_pay?2&1&100&1");
		// The link ending in 1 goes through payment, which first places an order at the backend.
		waitFor("an order", () -> Backend.lastOrder(uid) != null);
		// The sleep and the clock step give an unpaid result time to arrive, so the unchanged
		// count below is not just early.
		Thread.sleep(500);
		advance(100);
		assertEquals("unpaid buys nothing", before, held());
		// setPaid is reset in finally, so a failing assert cannot leave later tests paying.
		PayTask.setPaid(true);
		try {
			follow(web.get(), "http://127.0.0.1/capital_pay?2&1&100&1");
			bought();
			// A paid purchase shows the st_hmm_text60_1 message as well as "ok".
			assertTrue(ShadowToast.showedToast(web.get().getString(R.string.st_hmm_text60_1)));
			assertEquals(before + 1, held());
		} finally {
			PayTask.setPaid(false);
		}
		web.pause().stop().destroy();
	}

	@Test
	public void eachBridgeLinkOpensItsScreen() throws Exception {
		signIn(VIEWER_PHONE);
		ActivityController<ActivityWebDetail> c = web(PLAN);
		ActivityWebDetail web = c.get();
		// Links that carry no id end in "null"; links that carry an id show it after the class
		// name.
		assertEquals(".user.ui.ActivityTradingHall null", opened(web, "http://127.0.0.1/web/tradingfloor.html?x=1"));
		assertEquals(".user.ui.ActivityRecharge null", opened(web, "http://127.0.0.1/apprecharge?x=1"));
		assertEquals(".user.ui.ActivityMyTask null", opened(web, "http://127.0.0.1/goToTask?x=1"));
		assertEquals(".user.ui.ActivityPersonalHomepage 1000000003", opened(web, "http://127.0.0.1/gotohomepage?1000000003"));
		assertEquals("com.base.live.vertical.ActivityLiveRoom 1000000002", opened(web, "http://127.0.0.1/capital_live?1000000002"));
		assertEquals(".show.ui.ActivityShowTrailerNomal 1000000001", opened(web, "http://127.0.0.1/web/play_live_video?1000000001&1"));
		follow(web, "http://127.0.0.1/sharetoapp?share_detailurl=http://127.0.0.1/web/plan2.html&productName=Concert&productImg=&productDesc=Tour");
		// The share panel is found as a PopupWindow among the window manager's root names.
		assertTrue("the share panel", Arrays.toString(WindowManagerGlobal.getInstance().getViewRootNames()).contains("PopupWindow"));
		WebView view = (WebView) web.findViewById(R.id.webview);
		// A plain page link returns false, so the WebView loads it.
		assertFalse("a plain link stays in the page", shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/web/plan3.html"));
		follow(web, "http://127.0.0.1/backtoapp?x=1");
		// The backtoapp link finishes the screen.
		assertTrue(web.isFinishing());
		c.pause().stop().destroy();
	}
}
