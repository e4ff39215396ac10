/*
 * Opens the search screen only after the splash has stored the init config, because the tag list
 * comes from that config. The tests then search by tag, by typed text through the button or the
 * keyboard's send action, and with an empty box. searched waits until the tag section hides, which
 * marks results being shown; item advances the clock so the RecyclerView binds a row before it is
 * read.
 */
package com.telnozo.starfactory.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.ui.ActivityWebDetail;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.main.ui.ActivitySplash;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Search by a tag of the init config or by typed text over the capital plans; a row opens its page. */
public class ActivitySearchTest extends AppTestCase {

	private ActivitySearch search;
	private RecyclerView results;

	/** The app starts (its splash stores the init config), then the search screen opens. */
	@Before
	public void openSearch() throws Exception {
		// Waiting for "tags" to be non-empty ensures the config the search screen reads is stored
		// before it opens.
		final ActivityController<ActivitySplash> splash = start(ActivitySplash.class, null);
		waitFor("the init config", () -> !"".equals(InitParam.getInstance().loadInitParamsValue("tags")));
		// The splash is destroyed once the config is stored, leaving only the search screen under
		// test.
		splash.pause().stop().destroy();
		search = start(ActivitySearch.class, new Intent()).get();
		results = (RecyclerView) search.findViewById(R.id.recycle_search_content);
	}

	private static View item(RecyclerView list, int position) {
		// The short advance lets pending layout bind the holder; findViewHolderForAdapterPosition
		// returns null for a position that is not bound.
		advance(10);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Waits for the search's answer: the tags give way to the results. */
	private void searched() throws Exception {
		waitFor("the results", () -> search.findViewById(R.id.ll_cagegory).getVisibility() == View.GONE);
	}

	@Test
	public void aTagFindsItsPlansAndARowOpensItsPage() throws Exception {
		RecyclerView tags = (RecyclerView) search.findViewById(R.id.recycle_categories);
		// The four tags come from the stored init config.
		assertEquals(4, tags.getAdapter().getItemCount());
		View music = item(tags, 0);
		assertEquals("Music", ((TextView) music.findViewById(R.id.tv_category)).getText().toString());
		music.findViewById(R.id.ll_cagetory).performClick();
		// A tag click fills the box with the tag's text and runs that search.
		searched();
		assertEquals("Music", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
		assertEquals(1, results.getAdapter().getItemCount());
		View row = item(results, 0);
		assertEquals("Concert Tour", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row.findViewById(R.id.ll_item).performClick();
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(ActivityWebDetail.class.getName(), page.getComponent().getClassName());
		// A result row opens its plan's web page, passed as the url extra.
		assertEquals("http://127.0.0.1/web/plan2.html", page.getStringExtra("url"));
	}

	@Test
	public void typedTextSearchesAndNoMatchLeavesTheListEmpty() throws Exception {
		EditText box = (EditText) search.findViewById(R.id.et_search);
		box.setText("dance");
		search.findViewById(R.id.ib_search).performClick();
		searched();
		assertEquals("Dance Studio", ((TextView) item(results, 0).findViewById(R.id.tv_title)).getText().toString());

		// Close clears the box and shows the tags again.
		search.findViewById(R.id.ib_close).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_cagegory).getVisibility());
		assertEquals("", box.getText().toString());
		box.setText("no such plan");
		// The keyboard's send action runs the same search as the button.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		searched();
		// With no match the tags still hide, and the adapter holds zero rows.
		assertEquals(0, results.getAdapter().getItemCount());

		box.setText("");
		search.findViewById(R.id.ib_search).performClick();
		// An empty box runs no search and only shows a toast.
		assertEquals(search.getString(R.string.st_hmm_text61_1), ShadowToast.getTextOfLatestToast());
	}
}
