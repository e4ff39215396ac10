/*
 * Follows the star-coin account from the Me tab into recharge. It picks the second of five goods
 * and orders it once by WeChat Pay, which is left unpaid, then pays it by Alipay. The balance must
 * move only for the paid order, by 180 coins, both on the recharge screen and on the account after
 * a resume, where the newest history row describes the recharge.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The star-coin account, its history and its recharge. */
public class ActivityRechargeStarTest extends MeTabTestCase {

	@Test
	public void starCoinsRechargeCreditsOnlyAPaidOrder() throws Exception {
		ActivityController<ActivityUserInfoJump> screen = openScreen(meTab(VIEWER_PHONE), R.id.ll_my_xingbi, ActivityUserInfoJump.class);
		Activity account = screen.get();
		waitText(account, R.id.tv_balance, "1000");
		Activity recharge = open(account, R.id.bt_recharge, ActivityRechargeStar.class);
		waitText(recharge, R.id.tv_balance, "1000星币");
		ViewGroup goods = (ViewGroup) recharge.findViewById(R.id.ll_goods);
		assertEquals(5, goods.getChildCount());
		// The second goods cell is the amount the Alipay payment below credits as 180 coins.
		goods.getChildAt(1).findViewById(R.id.tv_recharge_monery).performClick();

		// WeChat Pay, left unpaid by the stand-in: nothing is credited
		recharge.findViewById(R.id.cb_weixin_pay).performClick();
		order(recharge, "1000000004");
		// The WeChat entry screen opens, yet the balance must stay unchanged because that order is
		// never paid.
		waitOpened(recharge, WXEntryActivity.class);
		assertEquals("1000星币", text(recharge, R.id.tv_balance));

		// Alipay, paid: the provider's notify credits 18 yuan as 180 coins
		recharge.findViewById(R.id.cb_alipay).performClick();
		payByAlipay(recharge, "1000000004");
		waitText(recharge, R.id.tv_balance, "1180星币");

		recharge.findViewById(R.id.tv_back).performClick();
		// Pausing and resuming makes the account screen load its balance and history again.
		screen.pause().resume();
		waitText(account, R.id.tv_balance, "1180");
		View list = account.findViewById(R.id.listview);
		waitRows(list, 1);
		assertEquals("充值", rowText(list, 0, R.id.tv_change_desc));
		assertEquals("+180星币", rowText(list, 0, R.id.tv_change_coin));
	}
}
