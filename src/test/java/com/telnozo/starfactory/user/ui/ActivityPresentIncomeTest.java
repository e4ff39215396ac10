/*
 * Opens the gift income screen from the anchor's Me tab and reads its rows through the list's
 * adapter. It then sends a gift from another user directly through ShowDataUtils, pulls the list
 * to refresh, and checks that an existing row's total grows while the row count stays the same.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.show.logic.ShowDataUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** An anchor's gift income from the Me tab, and a gift sent in the room showing up after a pull. */
public class ActivityPresentIncomeTest extends MeTabTestCase {

	private static String row(ListAdapter rows, int position, int id) {
		// Builds a new row view from the adapter with no parent, so it reads what the adapter
		// binds for that position rather than what is laid out on screen.
		return ((TextView) rows.getView(position, null, null).findViewById(id)).getText().toString();
	}

	@Test
	public void anchorSeesGiftsReceivedAndNewOnesAfterAPull() throws Exception {
		ActivityController<ActivityPresentIncome> income = openScreen(meTab(ANCHOR_PHONE), R.id.ll_my_liwu, ActivityPresentIncome.class);
		assertEquals("1000000001", income.get().getIntent().getStringExtra("uid"));
		PullToRefreshListView list = (PullToRefreshListView) income.get().findViewById(R.id.listview);
		// The pull-to-refresh list wraps its adapter to add a header; unwrapping gives row
		// positions without the header offset.
		final ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		waitFor("the gifts received", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == 2;
			}
		});
		assertEquals("Heart", row(rows, 0, R.id.tv_present_name));
		assertEquals("50", row(rows, 0, R.id.tv_present_value));
		assertEquals("Rose", row(rows, 1, R.id.tv_present_name));
		assertEquals("30", row(rows, 1, R.id.tv_present_value));

		// A retcode of 0 means the send was accepted; afterwards the second row's value goes from
		// 30 to 50 while the count stays at two, so income is grouped per gift rather than listed
		// per sending.
		assertEquals(0, ShowDataUtils.sendGoft("1000000004", 1000000001L, 1, 20).retcode);
		pullDown(list);
		waitFor("the list again", new Callable<Boolean>() {
			public Boolean call() {
				return "50".equals(row(rows, 1, R.id.tv_present_value));
			}
		});
		assertEquals(2, rows.getCount());
	}
}
