/*
 * Checks the viewer's dividends: the Me tab shows the total income, and its dividend entry opens a
 * list holding one row for the ended plan, with its amount, ratio and shares held.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.telnozo.starfactory.R;

import org.junit.Test;


/** The dividends of the capital the user holds. */
public class ActivityArtcapitalProfitTest extends MeTabTestCase {

	@Test
	public void dividendsShowTheirTotalAndTheEndedPlans() throws Exception {
		Activity me = meTab(VIEWER_PHONE);
		assertEquals("60.00元", text(me, R.id.tv_current_income));
		Activity profit = open(me, R.id.ll_my_fenhong, ActivityArtcapitalProfit.class);
		// The profit screen formats the same total with one decimal and no unit, unlike the Me
		// tab's 60.00元.
		waitText(profit, R.id.tv_artcapital_profit_total, "60.0");
		View list = profit.findViewById(R.id.lv_artcapital_profit);
		waitRows(list, 1);
		assertEquals("Dance Studio", rowText(list, 0, R.id.tv_profit_name));
		assertEquals("60.00", rowText(list, 0, R.id.tv_profit_money));
		assertEquals("12%", rowText(list, 0, R.id.tv_profit_ratio));
		assertEquals("5", rowText(list, 0, R.id.tv_profit_part));
	}
}
