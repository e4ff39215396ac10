/*
 * Drives a live room's invest panel against the test backend. It buys shares from the account
 * balance, leaves an Alipay order unpaid, and pays five shares through WeChat, reading the panel's
 * counts and the backend's state after each step. The helper option() taps a share option and
 * waits until the purchase dialog has picked a payment method. The panel view is fetched once and
 * re-read as it reloads, so the order of the purchases matters. The second test opens the portrait
 * room on an ended plan and reads its sold counter.
 */
package com.telnozo.starfactory.show.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.base.live.RoomTestCase;
import com.base.live.horizontal.ActivityLiveRoom;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.Backend;
import de.greenrobot.event.EventBus;

/** The invest panel of a live room: the plan in its state, shares bought from the balance or paid through Alipay / WeChat. */
@Config(qualifiers = "w400dp-h2400dp")
public class InvestPopwindowTest extends RoomTestCase {
	/** Taps the option of that many shares in the raise view; returns the purchase dialog once it shows the balance. */
	static View option(View panel, String shares) throws Exception {
		// Tapping an option swaps in a new popup, so the latest popup is read only after the
		// click.
		find(panel, shares).performClick();
		View buy = popup().getContentView();
		waitText(buy, "元");
		// The dialog ticks the balance when it covers the price and Alipay otherwise; waiting for
		// either box means the balance has loaded and a default method is chosen.
		waitFor("the balance", () -> ((CheckBox) buy.findViewById(R.id.cb_buy_balance)).isChecked() || ((CheckBox) buy.findViewById(R.id.cb_buy_alipay)).isChecked());
		return buy;
	}

	@Test
	public void buysSharesFromTheBalanceOrThroughPayments() throws Exception {
		// The viewer opens the room through the show tab, so the room runs with a signed-in user.
		ActivityController<ActivityLiveRoom> room = start(ActivityLiveRoom.class, openFromShowTab(VIEWER_PHONE, "Evening Songs"));
		View root = room.get().getWindow().getDecorView();
		waitFor("the invest button", () -> root.findViewById(R.id.invest).getVisibility() == View.VISIBLE);
		root.findViewById(R.id.invest).performClick();
		View panel = popup().getContentView();
		waitText(panel, "Concert Tour");
		// The plan starts with 988 shares left, and the viewer holds 2; each purchase below is
		// checked against these two counts.
		assertEquals("988", text(panel, R.id.tv_invest_residue_num));
		assertEquals("2", text(panel, R.id.tv_invest_existing_num));

		View buy = option(panel, "1份");
		// The balance line shows 500.00 before any purchase; one share costs 100, so the balance
		// is enough and its box is ticked.
		assertEquals(room.get().getString(R.string.st_hmm_text4107, "500.00"), text(buy, R.id.tv_buy_balance));
		assertTrue(((CheckBox) buy.findViewById(R.id.cb_buy_balance)).isChecked());
		// The dialog is kept before the buy tap so the EventBus check below can look at it once it
		// has closed.
		PopupWindow bought = popup();
		buy.findViewById(R.id.btn_buy).performClick();
		// A paid share moves both counts: held 2 becomes 3 and left 988 becomes 987.
		waitFor("the panel to reload", () -> "3".equals(text(panel, R.id.tv_invest_existing_num)));
		assertEquals("987", text(panel, R.id.tv_invest_residue_num));
		// A dismissed dialog still on the default EventBus would keep receiving payment events
		// meant for a newer dialog.
		assertFalse("a closed purchase dialog listens no more", EventBus.getDefault().isRegistered(bought));

		// 500 is more than the 400 left: Alipay is offered, and an unpaid order buys nothing
		buy = option(panel, "5份");
		// After the first share the balance reads 400.00, less than the 500 that five shares cost,
		// so its box is disabled.
		waitText(buy, "400.00");
		assertFalse(buy.findViewById(R.id.cb_buy_balance).isEnabled());
		buy.findViewById(R.id.btn_buy).performClick();
		// The order for the viewer's id reaching the backend shows the Alipay request was sent.
		waitFor("the order", () -> Backend.lastOrder("1000000004") != null);
		// The pause gives a wrongly credited order time to land; the viewer must still hold 3
		// shares afterwards.
		Thread.sleep(1000);
		assertTrue(http(V + "get-artcapital-app?uid=1000000004&ac_id=2").contains("\"ac_my_num\":3,"));

		// WeChat paid: the provider credits the order, then WeChat answers the app
		PayReq.setPaid(true);
		try {
			buy.findViewById(R.id.cb_buy_weixin).performClick();
			buy.findViewById(R.id.btn_buy).performClick();
			// Paying through WeChat starts WXEntryActivity; the test starts that intent itself, as
			// the WeChat app would on answering.
			waitFor("WeChat", () -> shadowOf(room.get()).peekNextStartedActivity() != null);
			Intent wechat = shadowOf(room.get()).getNextStartedActivity();
			assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
			start(WXEntryActivity.class, wechat);
		} finally {
			PayReq.setPaid(false);
		}
		// The five WeChat shares raise the holding from 3 to 8, while the balance stays 400.00
		// because nothing was taken from it.
		waitFor("the panel to reload", () -> "8".equals(text(panel, R.id.tv_invest_existing_num)));
		assertTrue(http(V + "get-reguser-info?uid=1000000004").contains("\"reg_balance\":\"400.00\""));
		// One share costs 100, which 400 covers, so the balance box is enabled again.
		assertTrue("the balance is offered again", option(panel, "1份").findViewById(R.id.cb_buy_balance).isEnabled());
		room.pause().stop().destroy();
	}

	@Test
	public void portraitPanelShowsAnEndedPlan() throws Exception {
		// Points the anchor of the second room at plan 3 with a new title, so the room opened
		// below shows the ended plan.
		http(BCS + "anchor/info/modify", "id=1000000002&acId=3&title=Dance+Floor&image=http://oss.upload.example/seed/room2.png");
		ActivityController<com.base.live.vertical.ActivityLiveRoom> room =
				start(com.base.live.vertical.ActivityLiveRoom.class, openFromShowTab(VIEWER_PHONE, "Dance Floor"));
		View root = room.get().getWindow().getDecorView();
		waitFor("the invest button", () -> root.findViewById(R.id.invest).getVisibility() == View.VISIBLE);
		root.findViewById(R.id.invest).performClick();
		View panel = popup().getContentView();
		waitText(panel, "Dance Studio");
		// The sold counter reads sold over total, here 5 of 200.
		assertEquals("5/200", text(panel, R.id.tv_invest_sold_num));
		assertEquals("5", text(panel, R.id.tv_invest_existing_num));
		room.pause().stop().destroy();
	}
}
