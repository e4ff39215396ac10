/*
 * Checks the held-capital screen opened from the Me tab for the seed viewer, and the purchase
 * detail a holding row opens, against the test backend. The Me tab's count, the screen's total,
 * the rows' titles and status, and the detail's totals and single trade must all match the seed
 * data.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telnozo.starfactory.R;

import org.junit.Test;


/** The capital the user holds, and a holding's purchases. */
public class ActivityUserHasCapitalTest extends MeTabTestCase {

	@Test
	public void heldCapitalListsThePlansAndARowOpensItsTrades() throws Exception {
		Activity me = meTab(VIEWER_PHONE);
		assertEquals("2", text(me, R.id.tv_has_capital_number));
		Activity held = open(me, R.id.ll_has_capital, ActivityUserHasCapital.class);
		// The total arrives after a backend call, so it is awaited before the list is read.
		waitText(held, R.id.tv_total_num, "7");
		final View list = held.findViewById(R.id.listview);
		assertEquals(2, rows(list).getCount());
		assertEquals("Concert Tour", rowText(list, 0, R.id.tv_title));
		assertEquals("Dance Studio", rowText(list, 1, R.id.tv_title));
		assertEquals(held.getString(R.string.st_hmm_text42), rowText(list, 1, R.id.tv_statu));

		// The row is inflated off screen; its ll_item click starts ActivityCapitalDetail with uid
		// 1000000004 in the intent.
		rows(list).getView(1, null, null).findViewById(R.id.ll_item).performClick();
		Intent next = shadowOf(held).getNextStartedActivity();
		assertEquals("1000000004", next.getStringExtra("uid"));
		Activity detail = start(ActivityCapitalDetail.class, next).get();
		assertEquals("Dance Studio", text(detail, R.id.tv_capital_title));
		// The detail's total of 5 shares for 500.00 matches its one trade row.
		assertEquals("5", text(detail, R.id.tv_total_number));
		assertEquals("500.00", text(detail, R.id.tv_total_price));
		View trades = detail.findViewById(R.id.listview);
		waitRows(trades, 1);
		assertEquals("5", rowText(trades, 0, R.id.tv_detail_num));
		assertEquals("500.00", rowText(trades, 0, R.id.tv_detail_money));
	}
}
