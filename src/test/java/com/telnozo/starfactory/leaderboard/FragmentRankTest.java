/*
 * Tests the leaderboards: openBoard signs the viewer in, opens the overview of four boards from
 * the Show tab's top-right button, clicks one board and starts its detail screen. texts flattens
 * every visible text under a view in order, and row and names build on it to find and read list
 * rows. Tests check a board's rows and follow labels, following a user from a row, the spenders
 * board's own-place bar, and paging set by a forced page size. The tall h1600dp screen gives the
 * lists room for more laid-out rows.
 */
package com.telnozo.starfactory.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;
import com.telnozo.starfactory.square.ActivityMoreList;
import com.telnozo.starfactory.user.ui.ActivityPersonalHomepage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The leaderboards opened from the Show tab, a board's detail, its paging and following from it. */
@Config(qualifiers = "h1600dp")
public class FragmentRankTest extends AppTestCase {

	/** Every text shown under a view, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// A view that is INVISIBLE or GONE adds nothing and hides its whole subtree, and null
		// gives an empty list.
		if (v == null || v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The row of a list that shows the given text. */
	public static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		return null;
	}

	/** The names of a board's rows. */
	static List<String> names(ListView rows) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View name = rows.getChildAt(i).findViewById(R.id.tv_rank_name);
			// Children without a tv_rank_name, such as the list's loading views, are skipped.
			if (name != null) out.add(((TextView) name).getText().toString());
		}
		return out;
	}

	/** A finger put on a view at height y and drawn down (dy > 0) or up (dy < 0). */
	public static void drag(View v, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 10 ms apart, each cover a tenth of dy, and the finger lifts at 110 ms.
		for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
		// A second of clock lets the refresh or load that the pull started run.
		advance(1000);
	}

	/** What the backend answers to a GET. */
	public static String get(String url) throws Exception {
		try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			// The \A delimiter makes the whole body one token; an empty body makes next throw
			// NoSuchElementException.
			return in.useDelimiter("\\A").next();
		}
	}

	/** Opens a board from the leaderboard overview the Show tab's top-right button shows; returns its detail screen. */
	private static ActivityController<ActivityRankDetail> openBoard(String entry, int type, List<String> shown) throws Exception {
		ActivityController<ActivityMain> main = start(ActivityMain.class, signIn(VIEWER_PHONE));
		main.get().findViewById(R.id.ib_user).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ActivityMoreList.class.getName(), next.getComponent().getClassName());
		ActivityController<ActivityMoreList> more = start(ActivityMoreList.class, next);
		ViewGroup boards = (ViewGroup) more.get().findViewById(R.id.lv_rank_list);
		// The boards come from the backend, so the test waits until all four rows are laid out.
		waitFor("the four boards", () -> boards.getChildCount() == 4);
		if (shown != null) assertEquals(shown, texts(boards));
		row(boards, entry).findViewById(R.id.ll_rank).performClick();
		next = shadowOf(more.get()).getNextStartedActivity();
		// A missing RankType would read as 0 and fail the check.
		assertEquals(type, next.getIntExtra("RankType", 0));
		return start(ActivityRankDetail.class, next);
	}

	@Test
	public void aBoardOpensItsDetailAndAFollowFromItHolds() throws Exception {
		ActivityController<ActivityRankDetail> detail = openBoard("1.Evening Songs", 3, Arrays.asList("1.Viewer", "80", "2.Second Fan", "50", "",
				"1.Star Anchor", "300", "2.星星", "90", "3.Film Talk", "20",
				"1.Evening Songs", "120", "2.Dance Floor", "80", "3.Film Nights", "40",
				"1.Star Anchor", "2", "2.Film Talk", "1", "3.星星", "0"));
		ListView rows = ((PullToRefreshListView) detail.get().findViewById(R.id.lv_rank_detail)).getRefreshableView();
		waitFor("the live board", () -> row(rows, "Film Nights") != null);
		// From the first followed label on, the rows show Evening Songs and Film Nights as already
		// followed and Dance Floor with the follow button.
		assertEquals(Arrays.asList("已关注", "Evening Songs", "120", "+关注", "Dance Floor", "80", "已关注", "Film Nights", "40"),
				texts(rows).subList(texts(rows).indexOf("已关注"), texts(rows).size()));

		row(rows, "Dance Floor").findViewById(R.id.tv_rank_attention).performClick();
		// The follow is sent to the backend, so the test waits for Dance Floor's label to change.
		waitFor("the follow", () -> texts(row(rows, "Dance Floor")).contains("已关注"));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

		row(rows, "Dance Floor").performClick();
		Intent home = shadowOf(detail.get()).getNextStartedActivity();
		assertEquals("1000000002", home.getStringExtra("Userid"));
		assertEquals(ActivityPersonalHomepage.class.getName(), home.getComponent().getClassName());
		// The backend's isfocus answer confirms that user 1000000004 now follows 1000000002 on the
		// server, not just on screen.
		assertEquals("{\"retcode\":1,\"retmsg\":\"\"}", get("http://bcs.api.service.example:5000/bcs/user/isfocus?id=1000000004&focusId=1000000002"));
	}

	@Test
	public void theContributionBoardShowsTheSpendersAndTheUsersOwnPlace() throws Exception {
		// RankType 1 is the board listed under "1.Viewer".
		ActivityController<ActivityRankDetail> detail = openBoard("1.Viewer", 1, null);
		ListView rows = ((PullToRefreshListView) detail.get().findViewById(R.id.lv_rank_detail)).getRefreshableView();
		waitFor("the spenders and the own place",
				() -> names(rows).size() == 2 && detail.get().findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("Viewer", "Second Fan"), names(rows));
		// The bottom bar shows the signed-in user's name, amount and place.
		assertEquals(Arrays.asList("Viewer", "80", "1"), texts(detail.get().findViewById(R.id.ll_bottom)));
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilAllAreShown() throws Exception {
		ActivityController<ActivityRankDetail> detail = openBoard("1.Evening Songs", 3, null);
		PullToRefreshListView list = (PullToRefreshListView) detail.get().findViewById(R.id.lv_rank_detail);
		ListView rows = list.getRefreshableView();
		waitFor("the live board", () -> row(rows, "Film Nights") != null);
		// Forcing pageSize to 2 makes the three rows span two pages.
		ReflectionHelpers.setField(detail.get().getSupportFragmentManager().findFragmentById(R.id.fl_container), "pageSize", 2);
		// Pulling down from a quarter of the height refreshes the list to the first page only.
		drag(list, list.getHeight() / 4, 600);
		waitFor("the first page of two", () -> row(rows, "Film Nights") == null && row(rows, "Dance Floor") != null);
		// Pulling up from three quarters loads the next page below the first.
		drag(list, list.getHeight() * 3 / 4, -600);
		waitFor("the second page below the first", () -> row(rows, "Film Nights") != null);
		assertEquals(Arrays.asList("Evening Songs", "Dance Floor", "Film Nights"), names(rows));

		// The reset makes the latest toast come from this pull only.
		ShadowToast.reset();
		drag(list, list.getHeight() * 3 / 4, -600);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// The last pull adds no rows.
		assertEquals(Arrays.asList("Evening Songs", "Dance Floor", "Film Nights"), names(rows));
	}
}
