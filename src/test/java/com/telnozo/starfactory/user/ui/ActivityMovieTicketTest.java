package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The movie tickets by status, sharing unused ones and cancelling the share. */
public class ActivityMovieTicketTest extends MeTabTestCase {

	/** The ticket list of a tab: 0 unused, 1 used, 2 shared, 3 expired. */
	static View tab(FragmentActivity tickets, int position) {
		return tickets.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_movie + ":" + position)
				.getView().findViewById(R.id.lv_movie_list);
	}

	static void waitShareBoard() throws Exception {
		waitFor("the share board", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
			}
		});
	}

	/** Waits until the unused tab has reloaded its rows. */
	static void waitReloaded(final FragmentActivity tickets, final Object shown) throws Exception {
		waitFor("the unused tab reloaded", new Callable<Boolean>() {
			public Boolean call() {
				return rows(tab(tickets, 0)).getItem(0) != shown;
			}
		});
	}

	/** Opens the share dialog and asks to share the count; returns the dialog. */
	static Dialog share(FragmentActivity tickets, String count) {
		tickets.findViewById(R.id.tv_right_item1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_movie_share_num)).setText(count);
		dialog.findViewById(R.id.btn_movie_share).performClick();
		return dialog;
	}

	@Test
	public void sharingMovesUnusedTicketsToSharedAndCancellingBringsThemBack() throws Exception {
		FragmentActivity tickets = open(meTab(VIEWER_PHONE), R.id.ll_movie_ticket, ActivityMovieTicket.class);
		waitRows(tab(tickets, 0), 2);
		waitRows(tab(tickets, 1), 1);
		assertEquals("ID:T000001", rowText(tab(tickets, 0), 0, R.id.tv_movie_no));
		assertEquals("ID:T000003", rowText(tab(tickets, 1), 0, R.id.tv_movie_no));

		Dialog dialog = share(tickets, "1");
		assertEquals("2", ((TextView) dialog.findViewById(R.id.tv_movie_may_share_num)).getText().toString());
		waitShareBoard();
		tickets.findViewById(R.id.tv_movie_share).performClick();
		waitRows(tab(tickets, 2), 1);

		// the share stand-in answers as a share the user did not complete: the share is cancelled and the unused
		// tab reloaded, with the ticket back
		Object shown = rows(tab(tickets, 0)).getItem(0);
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView platforms = (GridView) board.getContentView().findViewById(R.id.gv_share_list);
		platforms.performItemClick(platforms.getChildAt(0), 0, 0);
		waitReloaded(tickets, shown);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("分享取消了"));
		assertEquals(2, rows(tab(tickets, 0)).getCount());
	}

	@Test
	public void theShareCountIsCheckedHereAndByTheServer() throws Exception {
		FragmentActivity tickets = open(meTab(VIEWER_PHONE), R.id.ll_movie_ticket, ActivityMovieTicket.class);
		waitRows(tab(tickets, 0), 2);
		String[] counts = { "", "3", "0" };
		int[] messages = { R.string.st_hmm_text4043, R.string.st_hmm_text4044, R.string.st_hmm_text4162 };
		for (int i = 0; i < counts.length; i++) {
			assertTrue(share(tickets, counts[i]).isShowing());
			assertEquals(tickets.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(share(tickets, "1").isShowing());
		waitShareBoard();
		// one ticket is left to share, while the screen still counts two
		share(tickets, "2");
		waitToast(tickets.getString(R.string.st_hmm_text4147));

		// closing the share board cancels the share too
		Object shown = rows(tab(tickets, 0)).getItem(0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_share).performClick();
		waitReloaded(tickets, shown);
		assertEquals(2, rows(tab(tickets, 0)).getCount());
	}

	@Test
	public void aRefreshAfterEveryUnusedTicketIsSharedEmptiesTheUnusedTab() throws Exception {
		FragmentActivity tickets = open(meTab(VIEWER_PHONE), R.id.ll_movie_ticket, ActivityMovieTicket.class);
		waitRows(tab(tickets, 0), 2);
		share(tickets, "2");
		waitShareBoard();
		ActivityFansAndFocusTest.pull((PullToRefreshListView) tab(tickets, 0), true);
		waitRows(tab(tickets, 0), 0);
		// closing the share board cancels the share, for the other tests
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_share).performClick();
		waitRows(tab(tickets, 0), 2);
	}
}
