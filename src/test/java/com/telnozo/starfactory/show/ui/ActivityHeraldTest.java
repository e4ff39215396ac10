/*
 * Tests the paged herald list and the trailer a herald opens. trailer starts ActivityShowTrailer
 * with the given intent and waits until the invest container has a child and the hot-lives list
 * has rows, so callers can inspect the invest view that the plan's status selects. The second test
 * reuses one intent, changing the bean's acId and the signed-in user between trailers.
 */
package com.telnozo.starfactory.show.ui;

import static com.telnozo.starfactory.show.ui.FragmentShowTest.cell;
import static com.telnozo.starfactory.show.ui.FragmentShowTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;

import org.junit.Test;


import backend.Backend;

/** The herald list, paged, and the trailer a herald opens with the invest view of its plan's status. */
public class ActivityHeraldTest extends AppTestCase {

	/** Opens the trailer of a herald and waits for its invest view; returns that view's container. */
	static View trailer(Intent intent) throws Exception {
		// Each call starts a new trailer activity; earlier ones stay running.
		final ActivityShowTrailer trailer = start(ActivityShowTrailer.class, intent).get();
		final ListView hot = (ListView) trailer.findViewById(R.id.lv_lives);
		// The invest view and the list load separately, so both are waited for.
		waitFor("the invest view", () -> ((ViewGroup) trailer.findViewById(R.id.ll_container)).getChildCount() > 0 && rows(hot) > 0);
		assertEquals(3, rows(hot));
		return trailer.findViewById(R.id.ll_container);
	}

	@Test
	public void heraldsPageOnceAndOpenTheirTrailer() throws Exception {
		signIn(VIEWER_PHONE);
		// 50 copies join the two stored heralds: the first page shows 50, which leaves 2 for a
		// second page, 52 in all.
		Backend.addCopies("heralds", 50);
		final ActivityHerald herald = start(ActivityHerald.class, new Intent()).get();
		final PullToRefreshListView ptr = (PullToRefreshListView) herald.findViewById(R.id.lv_herald_list);
		final ListView lv = ptr.getRefreshableView();
		waitFor("the first page", () -> rows(lv) == 50);
		// the user flings to the end twice while the next page loads
		for (int i = 0; i < 2; i++) {
			// Scrolling so the last row is visible, then going idle, requests the next page; doing
			// it twice checks that a second request while loading does not add the page again.
			ptr.onScroll(lv, 0, lv.getAdapter().getCount(), lv.getAdapter().getCount());
			ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		waitFor("the second page", () -> rows(lv) >= 52);
		// A real sleep plus a clock advance give any duplicate load time to land before the count
		// is checked to stay at 52.
		Thread.sleep(500);
		advance(100);
		assertEquals(52, rows(lv));

		// the first herald, the sooner one, is the raising concert plan
		assertEquals("Concert live", ((TextView) cell(lv, 0, R.id.tv_title)).getText().toString());
		cell(lv, 0, R.id.rl_item).performClick();
		Intent next = shadowOf(herald).getNextStartedActivity();
		assertEquals(ActivityShowTrailer.class.getName(), next.getComponent().getClassName());
		View invest = trailer(next);
		assertNotNull(invest.findViewById(R.id.ll_invest_more));
		assertEquals("Concert Tour", ((TextView) invest.findViewById(R.id.tv_invest_title)).getText().toString());
	}

	@Test
	public void theInvestViewFollowsThePlanStatus() throws Exception {
		signIn(VIEWER_PHONE);
		ShowhHeraldModel.ShowhHeraldBean bean = new ShowhHeraldModel().new ShowhHeraldBean();
		bean.anchorId = 1000000003;
		bean.acId = 1;
		Intent intent = new Intent().putExtra("entry", bean).putExtra("IsHerald", true);
		assertNotNull("preheat", trailer(intent).findViewById(R.id.tv_invest_start_time));
		// Another acId selects another plan, whose view shows the viewer's existing count of 5
		// followed by a unit string.
		bean.acId = 3;
		View end = trailer(intent.putExtra("entry", bean));
		assertEquals("5" + end.getContext().getString(R.string.st_hmm_text4122),
				((TextView) end.findViewById(R.id.tv_invest_existing_num)).getText().toString());
		// The same plan seen by a user who holds none shows the sold count instead.
		signIn("13800000005");
		assertNotNull("ended, none held", trailer(intent).findViewById(R.id.tv_invest_sold_num));
	}
}
