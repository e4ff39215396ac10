package com.telnozo.starfactory.chip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.telnozo.starfactory.show.ui.ActivityShowTrailerNomal;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.ui.ActivityMyTask;
import com.telnozo.starfactory.user.ui.ActivityPersonalHomepage;
import com.telnozo.starfactory.user.ui.ActivityRecharge;
import com.telnozo.starfactory.user.ui.ActivityTradingHall;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;

/** J30: the web detail loads its page; each link its H5 bridge intercepts opens a screen or pays through PayLogic. */
public class ActivityWebDetailTest extends AppTestCase {

	static final String PLAN = "http://127.0.0.1/web/plan2.html?ac_id=2";

	/** The web detail of a page, as the capital lists open it. */
	public static ActivityController<ActivityWebDetail> web(String url) {
		return start(ActivityWebDetail.class, new Intent().putExtra("title", "").putExtra("url", url));
	}

	/** The page follows a link: answers whether the bridge took it, and the screen it opened or null. */
	public static Intent follow(ActivityWebDetail web, String url) {
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals(url.startsWith("http://127.0.0.1/web/") && !url.contains("?"), !shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
		return shadowOf(web).getNextStartedActivity();
	}

	static int held() {
		return ShowDataUtils.getInvestDetail(UserManager.getInstance().getUserInfo().id, "2").data.ac_my_num;
	}

	/** Waits for the purchase's answer on screen. */
	private static void bought() throws Exception {
		waitFor("the purchase", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("ok");
			}
		});
	}

	@Test
	public void webDetailBuysSharesFromTheBalance() throws Exception {
		signIn(VIEWER_PHONE);
		ActivityController<ActivityWebDetail> web = web(PLAN);
		assertEquals(PLAN, shadowOf((WebView) web.get().findViewById(R.id.webview)).getLastLoadedUrl());
		int before = held();
		follow(web.get(), "http://127.0.0.1/capital_pay?2&2&100&0");
		bought();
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
		waitFor("an order", () -> Backend.lastOrder(uid) != null);
		Thread.sleep(500);
		advance(100);
		assertEquals("unpaid buys nothing", before, held());
		PayTask.setPaid(true);
		try {
			follow(web.get(), "http://127.0.0.1/capital_pay?2&1&100&1");
			bought();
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
		assertEquals(ActivityTradingHall.class.getName(), follow(web, "http://127.0.0.1/web/tradingfloor.html?x=1").getComponent().getClassName());
		assertEquals(ActivityRecharge.class.getName(), follow(web, "http://127.0.0.1/apprecharge?x=1").getComponent().getClassName());
		assertEquals(ActivityMyTask.class.getName(), follow(web, "http://127.0.0.1/goToTask?x=1").getComponent().getClassName());
		Intent home = follow(web, "http://127.0.0.1/gotohomepage?1000000003");
		assertEquals(ActivityPersonalHomepage.class.getName(), home.getComponent().getClassName());
		assertEquals("1000000003", home.getStringExtra("Userid"));
		Intent live = follow(web, "http://127.0.0.1/capital_live?1000000002");
		assertEquals(com.base.live.vertical.ActivityLiveRoom.class.getName(), live.getComponent().getClassName());
		assertEquals(1000000002L, ((RoomBean) live.getSerializableExtra("roombean")).id);
		Intent trailer = follow(web, "http://127.0.0.1/web/play_live_video?1000000001&1");
		assertEquals(ActivityShowTrailerNomal.class.getName(), trailer.getComponent().getClassName());
		assertEquals("1000000001", trailer.getStringExtra("PARAMS_ENTRY_ID"));
		assertNull(follow(web, "http://127.0.0.1/sharetoapp?share_detailurl=http://127.0.0.1/web/plan2.html&productName=Concert&productImg=&productDesc=Tour"));
		assertTrue("the share panel", java.util.Arrays.toString(WindowManagerGlobal.getInstance().getViewRootNames()).contains("PopupWindow"));
		assertNull(follow(web, "http://127.0.0.1/web/plan3.html"));
		follow(web, "http://127.0.0.1/backtoapp?x=1");
		assertTrue(web.isFinishing());
		c.pause().stop().destroy();
	}
}
