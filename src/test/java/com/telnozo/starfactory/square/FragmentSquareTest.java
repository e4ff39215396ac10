/*
 * Checks the Square tab's film and capital-plan grids, the banner and the "more" lists against the
 * test backend's seeded content. After signing in, the first test switches to the second tab and
 * waits, advancing the clock, until both grids hold three rows. It then taps rows, the banner and
 * the "more" links, reading each started intent through click(). The second test adds twenty
 * copies of each kind so that a more list needs two pages, and counts the rows to prove the second
 * page repeats none. title() and film() read a row's text and a player intent's film id.
 */
package com.telnozo.starfactory.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.player.films.ActivityLivePlayer;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.ui.ActivityWebDetail;
import com.telnozo.starfactory.leaderboard.FragmentRank;
import com.telnozo.starfactory.main.ui.ActivityMain;
import com.telnozo.starfactory.pesonalmovie.MovieListModel;

import org.junit.Test;

import backend.Backend;

/** The Square tab's films and capital plans, and its "more" lists, which page without repeating a row. */
public class FragmentSquareTest extends AppTestCase {

	/**
	 * Asks the adapter for a fresh row view with no view to recycle, so the row is read even when
	 * the grid has not laid it out.
	 */
	private static String title(GridView grid, int i, int id) {
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(id)).getText().toString();
	}

	/**
	 * Taps the view and takes the intent it started off the activity's queue, so each call sees
	 * only its own tap's intent.
	 */
	private static Intent click(android.app.Activity a, View v) {
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Fails unless the intent opens the player; the film id comes from the serialized "mediabean"
	 * extra.
	 */
	private static long film(Intent player) {
		assertEquals(ActivityLivePlayer.class.getName(), player.getComponent().getClassName());
		return ((MovieListModel.Model.Entry) player.getSerializableExtra("mediabean")).mvideoId;
	}

	@Test
	public void squareShowsFilmsAndCapitalAndOpensThem() throws Exception {
		final ActivityMain main = start(ActivityMain.class, signIn(VIEWER_PHONE)).get();
		((android.widget.TabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1).performClick();
		// The square fragment is added under the tag "guangchang" only once its tab is selected,
		// so the test waits for it.
		waitFor("the square tab", () -> main.getSupportFragmentManager().findFragmentByTag("guangchang") != null);
		final View square = main.getSupportFragmentManager().findFragmentByTag("guangchang").getView();
		final GridView films = (GridView) square.findViewById(R.id.gv_movies), plans = (GridView) square.findViewById(R.id.gv_capitals);
		waitFor("films and plans", () -> {
			// Each poll moves the clock 100 ms so that posted loading and layout tasks run.
			advance(100);
			return films.getAdapter().getCount() == 3 && plans.getAdapter().getCount() == 3;
		});
		assertEquals("Free Film", title(films, 0, R.id.tv_movie_name));
		assertEquals("Concert Tour", title(plans, 0, R.id.tv_title));

		// The second film row opens the player on film 2.
		assertEquals(2, film(click(main, films.getAdapter().getView(1, null, films).findViewById(R.id.rl_item))));
		Intent plan = click(main, plans.getAdapter().getView(0, null, plans).findViewById(R.id.rl_item));
		assertEquals(ActivityWebDetail.class.getName(), plan.getComponent().getClassName());
		// The plan row opens the web detail screen; its url carries the plan's co_mid and the
		// signed-in user's uid.
		assertEquals("http://127.0.0.1/web/plan2.html&co_mid=2&uid=1000000004", plan.getStringExtra("url"));
		// the square banner is a film
		assertEquals(3, film(click(main, ((ViewPager) square.findViewById(R.id.pager)).getChildAt(0))));
		// Each "more" link passes its content type; getIntExtra gives 0 if the extra is missing,
		// which matches neither type.
		assertEquals(ActivityMoreList.PARAM_VALUE_CAPITAL, click(main, square.findViewById(R.id.tv_more_capital)).getIntExtra(ActivityMoreList.PARAM_TYPE_CONTENT, 0));
		assertEquals(ActivityMoreList.PARAM_VALUE_MOVIE, click(main, square.findViewById(R.id.tv_more_movies)).getIntExtra(ActivityMoreList.PARAM_TYPE_CONTENT, 0));
	}

	/** Opens a more list, waits for its first page, then lifts the finger at its bottom twice; returns the grid. */
	private static GridView more(int content, int grid) throws Exception {
		// The title and content extras are the only input the more list reads in this helper.
		final ActivityMoreList more = start(ActivityMoreList.class, new Intent().putExtra(ActivityMoreList.PARAM_TYPE_TITLE, "more")
				.putExtra(ActivityMoreList.PARAM_TYPE_CONTENT, content)).get();
		final GridView list = (GridView) more.findViewById(grid);
		// A first page holds 20 rows, so the list must first reach that count.
		waitFor("the first page", () -> list.getAdapter().getCount() == 20);
		ScrollView sv = ((PullToRefreshScrollView) more.findViewById(R.id.listview)).getRefreshableView();
		// Scrolls to the full height of the content so the list sits at its bottom, where lifting
		// a finger asks for the next page.
		sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight());
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			// Only ACTION_UP events are sent, with no matching ACTION_DOWN, at the same time stamp
			// for start and event.
			sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		}
		// Any count above 20 means the second page has arrived.
		waitFor("the second page", () -> list.getAdapter().getCount() > 20);
		Thread.sleep(500);
		// The pause and the clock step let any later, duplicate page arrive, so the caller's exact
		// count would catch repeated rows.
		advance(100);
		return list;
	}

	@Test
	public void moreListsPageWithoutRepeatingRows() throws Exception {
		signIn(VIEWER_PHONE);
		// Three seeded rows plus 20 copies make 23 of each kind: a first page of 20 and a second
		// of 3, with the last copy at index 22.
		Backend.addCopies("plans", 20);
		Backend.addCopies("films", 20);
		GridView plans = more(ActivityMoreList.PARAM_VALUE_CAPITAL, R.id.gv_capitals);
		assertEquals(23, plans.getAdapter().getCount());
		assertEquals("Dance Studio 23", title(plans, 22, R.id.tv_title));
		GridView films = more(ActivityMoreList.PARAM_VALUE_MOVIE, R.id.gv_movies);
		assertEquals(23, films.getAdapter().getCount());
		assertEquals("Concert Film 23", title(films, 22, R.id.tv_movie_name));

		// The rank type opens no grid; the more list hosts FragmentRank in its content frame
		// instead.
		ActivityMoreList rank = start(ActivityMoreList.class, new Intent().putExtra(ActivityMoreList.PARAM_TYPE_CONTENT, ActivityMoreList.PARAM_VALUE_RANK)).get();
		assertTrue(rank.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof FragmentRank);
	}
}
