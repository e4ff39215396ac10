package com.telnozo.starfactory.show.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.live.data.RoomBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;
import com.telnozo.starfactory.search.ActivitySearch;
import com.telnozo.starfactory.square.ActivityMoreList;
import com.telnozo.starfactory.user.ui.ActivityPersonalHomepage;

import org.junit.Test;

import java.util.List;

/** The Show tab's newest, recommend and attention lists, its banners and herald strip, and where a cell leads. */
public class FragmentShowTest extends AppTestCase {

	private ActivityMain main;

	public static ListView list(Fragment f) {
		return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
	}

	public static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	public static View cell(ListView lv, int row, int id) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv).findViewById(id);
	}

	/** Clicks a view and returns the screen it opens, with its room when it has one. */
	private Intent click(View v) {
		v.performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	static String opened(Intent i) {
		RoomBean room = (RoomBean) i.getSerializableExtra("roombean");
		return i.getComponent().getClassName() + (room == null ? "" : " " + room.id);
	}

	/** Signs in, opens the main screen on its Show tab and waits for the three lists. */
	private List<Fragment> showTab() throws Exception {
		main = start(ActivityMain.class, signIn(VIEWER_PHONE)).get();
		final List<Fragment> tabs = main.getSupportFragmentManager().findFragmentByTag("xiuchang").getChildFragmentManager().getFragments();
		waitFor("the three lists", () -> {
			advance(100);
			for (Fragment f : tabs) {
				if (list(f).getAdapter() == null || rows(list(f)) == 0) {
					return false;
				}
			}
			return tabs.size() == 3;
		});
		return tabs;
	}

	@Test
	public void showTabListsEachRoomOnceAndOpensIt() throws Exception {
		List<Fragment> tabs = showTab();
		// newest: 2 live rooms then 3 replays, two to a row; recommend: the 3 anchors; attention: the 2 followed
		assertEquals(3, rows(list(tabs.get(0))));
		assertEquals("Evening Songs", ((TextView) cell(list(tabs.get(0)), 0, R.id.tv_author)).getText().toString());
		assertEquals("Last week's songs", ((TextView) cell(list(tabs.get(0)), 2, R.id.tv_author)).getText().toString());
		assertEquals(3, rows(list(tabs.get(1))));
		assertEquals(2, rows(list(tabs.get(2))));

		View newest = tabs.get(0).getView();
		assertEquals(main.getString(R.string.st_hmm_text4114, "2"), ((TextView) newest.findViewById(R.id.tv_herald_num)).getText().toString());
		assertEquals(ActivityHerald.class.getName(), opened(click(newest.findViewById(R.id.rl_herald))));
		// the newest banner leads to the landscape room of the live anchor
		assertEquals("com.base.live.horizontal.ActivityLiveRoom 1000000001",
				opened(click(((ViewPager) newest.findViewById(R.id.pager)).getChildAt(0))));
		assertEquals("com.base.live.horizontal.ActivityLiveRoom 1000000001", opened(click(cell(list(tabs.get(0)), 0, R.id.rl_item))));
		assertEquals(ActivitySearch.class.getName(), opened(click(main.findViewById(R.id.ib_menu))));
		assertEquals(ActivityMoreList.PARAM_VALUE_RANK, click(main.findViewById(R.id.ib_user)).getIntExtra(ActivityMoreList.PARAM_TYPE_CONTENT, 0));
	}

	@Test
	public void cellsOpenTheRoomOfTheirStatusAndOrientation() throws Exception {
		List<Fragment> tabs = showTab();
		ListView newest = list(tabs.get(0));
		assertEquals("com.base.live.vertical.ActivityLiveRoom 1000000002", opened(click(cell(newest, 0, R.id.rl_item1))));
		assertEquals("com.base.live.vertical.ActivityRecordRoom 1000000003", opened(click(cell(newest, 1, R.id.rl_item))));
		assertEquals("com.base.live.horizontal.ActivityRecordRoom 1000000003", opened(click(cell(newest, 1, R.id.rl_item1))));
		// an anchor who is not live: his homepage
		Intent home = click(cell(list(tabs.get(1)), 2, R.id.rl_item));
		assertEquals(ActivityPersonalHomepage.class.getName(), opened(home));
		assertEquals("1000000003", home.getStringExtra("Userid"));
		// the attention banner is a web page
		Intent web = click(((ViewPager) tabs.get(2).getView().findViewById(R.id.pager)).getChildAt(0));
		assertEquals("http://127.0.0.1/web/plan2.html", web.getStringExtra("url"));
	}
}
