/*
 * Opens ActivityTaskToMain with type 1 for a signed-in viewer and checks the FragmentChips it
 * hosts against the test backend's two chip categories, using FragmentShowTest's list helpers. The
 * test waits for both category pages to load rows, then checks the tab titles and each page's
 * single chip. Finally it taps a chip and checks the intent for the detail page.
 */
package com.telnozo.starfactory.user.ui;

import static com.telnozo.starfactory.show.ui.FragmentShowTest.cell;
import static com.telnozo.starfactory.show.ui.FragmentShowTest.list;
import static com.telnozo.starfactory.show.ui.FragmentShowTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.ui.ActivityWebDetail;
import com.telnozo.starfactory.chip.ui.FragmentChips;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Test;

import java.util.List;

/** ActivityTaskToMain type 1 hosts the chips: a tab a category, each with its chip list, a row opening its page. */
public class ActivityTaskToMainTest extends AppTestCase {

	@Test
	public void chipsShowEachCategoryWithItsChipsAndOpenThem() throws Exception {
		signIn(VIEWER_PHONE);
		final ActivityTaskToMain host = start(ActivityTaskToMain.class, new Intent().putExtra("type", 1)).get();
		// The chip fragment sits in the host's R.id.fragment container; its category pages are its
		// child fragments.
		final FragmentChips chips = (FragmentChips) host.getSupportFragmentManager().findFragmentById(R.id.fragment);
		// Pages and their rows arrive after backend calls, so both pages need views and at least
		// one row before anything is read.
		waitFor("the two categories and their chips", () -> {
			List<Fragment> pages = chips.getChildFragmentManager().getFragments();
			return pages.size() == 2 && pages.get(0).getView() != null && rows(list(pages.get(0))) > 0
					&& pages.get(1).getView() != null && rows(list(pages.get(1))) > 0;
		});
		TabPageIndicator tabs = (TabPageIndicator) chips.getView().findViewById(R.id.indicator);
		// TabPageIndicator keeps its tabs in one inner strip, its first child, which holds one
		// TextView per category.
		android.view.ViewGroup strip = (android.view.ViewGroup) tabs.getChildAt(0);
		assertEquals(2, strip.getChildCount());
		assertEquals("Music", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("Film", ((TextView) strip.getChildAt(1)).getText().toString());

		// The child fragments are in tab order, so page 0 is Music and page 1 is Film.
		List<Fragment> pages = chips.getChildFragmentManager().getFragments();
		ListView music = list(pages.get(0)), film = list(pages.get(1));
		assertEquals(1, rows(music));
		assertEquals(1, rows(film));
		assertEquals("Tour songs", ((TextView) cell(music, 0, R.id.tv_title)).getText().toString());
		cell(film, 0, R.id.rl_item).performClick();
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityWebDetail.class.getName(), page.getComponent().getClassName());
		// The URL names the chip page, chip id 2 and uid 1000000004.
		assertTrue(page.getStringExtra("url").contains("chip2.html&c_id=2&uid=1000000004"));
	}
}
