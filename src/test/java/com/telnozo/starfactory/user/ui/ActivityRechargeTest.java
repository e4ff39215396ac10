/*
 * Tests the money account and its recharge. PayEvents is registered on the default EventBus to
 * observe pay_ outcomes and is unregistered in finally, so later tests do not post into it. The
 * first test places an Alipay order that ends in a pay_alipay_error event with no toast and no
 * credit, then pays and sees ten added on both screens. The second feeds the custom amount four
 * inputs, checking each toast and that no order was made, then turns PayReq's paid flag on around
 * a WeChat order and expects twenty credited.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import de.greenrobot.event.EventBus;

/** The money account's balance and history, and its recharge through the billing stand-ins. */
public class ActivityRechargeTest extends MeTabTestCase {
	private static final String UID = "1000000004";

	/** Collects the payment outcomes PayLogic and WXEntryActivity post. */
	public static class PayEvents {
		/**
		 * Tags are kept in arrival order; onEventMainThread delivers them on the main thread,
		 * where the test polls.
		 */
		final List<String> tags = new ArrayList<String>();

		public void onEventMainThread(EventAction action) {
			// Only tags starting with pay_ are kept, so unrelated events cannot satisfy a wait.
			if (action.getMessageTag().startsWith("pay_")) tags.add(action.getMessageTag());
		}
	}

	/** Waits for the four goods and the custom amount, two a row. */
	static void waitGoods(final Activity recharge) throws Exception {
		waitFor("the goods", new Callable<Boolean>() {
			public Boolean call() {
				// Five cells in rows of two make three row views: two full rows and a third
				// holding only the custom amount.
				return ((ViewGroup) recharge.findViewById(R.id.ll_goods)).getChildCount() == 3;
			}
		});
	}

	/** The goods cell at the position (two a row). */
	static View good(Activity recharge, int position) {
		// position / 2 picks the row and position % 2 the cell; position 4 gives row 2, cell 0,
		// the custom amount.
		return ((ViewGroup) ((ViewGroup) recharge.findViewById(R.id.ll_goods)).getChildAt(position / 2)).getChildAt(position % 2);
	}

	@Test
	public void accountRechargeStaysUnpaidUntilPaidThenCredits() throws Exception {
		final PayEvents events = new PayEvents();
		EventBus.getDefault().register(events);
		try {
			ActivityController<ActivityAccountDetail> screen = openScreen(meTab(VIEWER_PHONE), R.id.ll_my_account, ActivityAccountDetail.class);
			Activity account = screen.get();
			assertEquals("500.00", text(account, R.id.tv_balance));
			Activity recharge = open(account, R.id.bt_recharge, ActivityRecharge.class);
			waitText(recharge, R.id.tv_balance, "500.00元");
			waitGoods(recharge);
			assertEquals("10 yuan", ((CheckBox) good(recharge, 0).findViewById(R.id.cb_xing_coin)).getText().toString());
			assertEquals(View.VISIBLE, good(recharge, 4).findViewById(R.id.et_custom).getVisibility());

			good(recharge, 0).findViewById(R.id.cb_xing_coin).performClick();
			recharge.findViewById(R.id.cb_alipay).performClick();
			order(recharge, UID);
			waitFor("the payment's outcome", new Callable<Boolean>() {
				public Boolean call() {
					return events.tags.contains("pay_alipay_error");
				}
			});
			// The failed order must show no toast, which also means no earlier test left a latest
			// toast behind.
			assertNull(ShadowToast.getTextOfLatestToast());
			assertEquals("500.00元", text(recharge, R.id.tv_balance));

			payByAlipay(recharge, UID);
			waitText(recharge, R.id.tv_balance, "510.00元");

			recharge.findViewById(R.id.tv_back).performClick();
			screen.pause().resume();
			waitText(account, R.id.tv_balance, "510.00");
			View list = account.findViewById(R.id.listview);
			waitRows(list, 1);
			assertEquals("+10.00", rowText(list, 0, R.id.tv_change_coin));
		} finally {
			EventBus.getDefault().unregister(events);
		}
	}

	@Test
	public void theAmountAndMethodAreCheckedAndAPaidWeChatOrderCredits() throws Exception {
		Activity recharge = open(open(meTab("13800000005"), R.id.ll_my_account, ActivityAccountDetail.class), R.id.bt_recharge, ActivityRecharge.class);
		waitText(recharge, R.id.tv_balance, "800.00元");
		waitGoods(recharge);
		EditText custom = (EditText) good(recharge, 4).findViewById(R.id.et_custom);
		// Each amount is paired with the toast at the same index; 5000001 is one more than five
		// million.
		String[] amounts = { "", "0", "5000001", "20" };
		int[] messages = { R.string.st_hmm_text59_6, R.string.st_hmm_text59_6_1, R.string.st_hmm_text4281, R.string.st_hmm_text59_5 };
		for (int i = 0; i < amounts.length; i++) {
			custom.setText(amounts[i]);
			recharge.findViewById(R.id.bt_confirm_recharge).performClick();
			assertEquals(recharge.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		// None of the four inputs may create an order for this user.
		assertNull(Backend.lastOrder("1000000005"));

		recharge.findViewById(R.id.cb_weixin_pay).performClick();
		// Makes the WeChat payment finish as paid; it is reset in finally so other tests keep the
		// unpaid default.
		PayReq.setPaid(true);
		try {
			order(recharge, "1000000005");
			waitOpened(recharge, WXEntryActivity.class);
		} finally {
			PayReq.setPaid(false);
		}
		waitToast("微信支付成功");
		// 800 plus the 20 paid gives the new balance.
		waitText(recharge, R.id.tv_balance, "820.00元");
	}
}
