/*
 * Tests the trading hall reached from the Me tab and the purchase screen its rows open, against
 * the test backend. The hall lists capital offered for resale, and typing in the search box
 * filters the list at once. A row's buy button starts the purchase screen for that offer. The
 * purchase screen caps the count at the shares on offer and derives the total and fee from count
 * and unit price. After a purchase, the backend's records show the seller holding one share less.
 */
package com.telnozo.starfactory.user.ui;

import static com.base.live.RoomTestCase.V;
import static com.telnozo.starfactory.leaderboard.FragmentRankTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telnozo.starfactory.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The trading hall, its search, and buying capital offered for resale. */
public class ActivityTradingHallTest extends MeTabTestCase {

	/** Taps the buy button of the offer at the position and opens the purchase screen. */
	static Activity buy(Activity hall, int position) {
		// getView inflates a detached row whose button carries the adapter's click handler, so
		// tapping it starts the purchase screen without the row being on screen.
		rows(hall.findViewById(R.id.lv_tradinghall)).getView(position, null, null).findViewById(R.id.bt_hall_buy).performClick();
		Intent next = shadowOf(hall).getNextStartedActivity();
		return start(AcitivityBuyCapitalinJection.class, next).get();
	}

	@Test
	public void aSearchedOfferOpensAndIsBought() throws Exception {
		ActivityController<ActivityTradingHall> screen = openScreen(meTab("13800000005"), R.id.ll_transaction, ActivityTradingHall.class);
		final Activity hall = screen.get();
		waitRows(hall.findViewById(R.id.lv_tradinghall), 2);
		View list = hall.findViewById(R.id.lv_tradinghall);
		assertEquals("Concert Tour", rowText(list, 0, R.id.tv_hall_name));
		assertEquals("Dance Studio", rowText(list, 1, R.id.tv_hall_name));

		EditText search = (EditText) hall.findViewById(R.id.etSearch);
		search.setText("Dance");
		// Filtering happens synchronously on text change, and clearing the text brings both offers
		// back.
		assertEquals(1, rows(hall.findViewById(R.id.lv_tradinghall)).getCount());
		search.setText("");
		assertEquals(2, rows(hall.findViewById(R.id.lv_tradinghall)).getCount());
		search.setText("Dance");
		// With the filter on, position 0 is Dance Studio, which is the second row of the full
		// list.
		Activity buy = buy(hall, 0);
		assertEquals("Dance Studio", text(buy, R.id.tv_name));
		assertEquals("2", text(buy, R.id.tv_count));
		assertEquals("110.00", text(buy, R.id.tv_buyunitprice));
		((EditText) buy.findViewById(R.id.edit_buycount)).setText("1");
		// One share at 110.00 costs 110.00, and the fee is 0.5%: 110.00 * 0.005 = 0.55.
		assertEquals("110.00", text(buy, R.id.tv_total));
		assertEquals("0.55", text(buy, R.id.tv_poundage));
		buy.findViewById(R.id.btn_buy).performClick();
		waitToast("买入成功!");
		assertTrue(buy.isFinishing());
		// After the sale, seller 1000000004 holds 4 shares of plan 3, as reported by the backend's
		// capital query.
		assertTrue("the seller holds one share less", get(V + "get-artcapital-app?uid=1000000004&ac_id=3").contains("\"ac_my_num\":4,"));

		// Pausing and resuming reloads the hall; the Dance Studio offer now shows 1 of its 2
		// shares left.
		screen.pause().resume();
		waitFor("the offer reloaded", new Callable<Boolean>() {
			public Boolean call() {
				return rows(hall.findViewById(R.id.lv_tradinghall)).getCount() == 2
						&& "1".equals(rowText(hall.findViewById(R.id.lv_tradinghall), 1, R.id.tv_hall_num));
			}
		});
	}

	@Test
	public void theCountIsCappedAndABuyBeyondTheBalanceIsRefused() throws Exception {
		Activity hall = open(meTab("13800000002"), R.id.ll_transaction, ActivityTradingHall.class);
		waitRows(hall.findViewById(R.id.lv_tradinghall), 2);
		Activity buy = buy(hall, 0);
		buy.findViewById(R.id.btn_buy).performClick();
		// An empty count is refused on the device before any request.
		assertEquals("请输入买入份数!", ShadowToast.getTextOfLatestToast());

		EditText count = (EditText) buy.findViewById(R.id.edit_buycount);
		count.setText("5");
		// The field rewrites 5 to 3, the most on offer, so the total is 3 * 105.00 = 315.00.
		assertEquals("3", count.getText().toString());
		assertEquals("315.00", text(buy, R.id.tv_total));
		buy.findViewById(R.id.btn_buy).performClick();
		// This buyer's balance covers less than 315.00, so the backend refuses and the screen
		// stays open.
		waitToast("买入失败，余额不足!");
		assertFalse(buy.isFinishing());

		count.setText("2");
		assertEquals("210.00", text(buy, R.id.tv_total));
		// Two shares cost 2 * 105.00 = 210.00 with a fee of 210.00 * 0.005 = 1.05, and the
		// purchase succeeds.
		assertEquals("1.05", text(buy, R.id.tv_poundage));
		buy.findViewById(R.id.btn_buy).performClick();
		waitToast("买入成功!");
	}
}
