/*
 * Drives the anchor's recording list from start to finish. It opens the list from the Me tab and
 * waits for two recordings, then switches on edit mode and ticks the first one. It confirms the
 * delete in the dialog and checks that the grid drops to one row and edit mode ends.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telnozo.starfactory.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** An anchor's recordings from the Me tab; edit mode, pick one, delete it. */
public class FragmentMyVideoTest extends MeTabTestCase {

	@Test
	public void anchorDeletesARecording() throws Exception {
		ActivityController<ActivityUserInfoJump> jump = openScreen(meTab("13800000003"), R.id.ll_my_vedio, ActivityUserInfoJump.class);
		// The pull-to-refresh wrapper holds the real GridView, so row counts and children are read
		// from that inner view.
		final GridView grid = ((PullToRefreshGridView) jump.get().findViewById(R.id.gv_video)).getRefreshableView();
		waitFor("the recordings", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 2;
			}
		});
		TextView edit = (TextView) jump.get().findViewById(R.id.tv_right_item1);
		edit.performClick();
		// After the tap, the edit button reads st_hmm_text4282 and the edit bar shows; the last
		// assertions check that both revert once the delete finishes.
		assertEquals(jump.get().getString(R.string.st_hmm_text4282), edit.getText().toString());
		assertEquals(View.VISIBLE, jump.get().findViewById(R.id.ll_video_edit).getVisibility());

		grid.getChildAt(0).findViewById(R.id.cb_video_delete).performClick();
		TextView delete = (TextView) jump.get().findViewById(R.id.tv_video_delete);
		// The delete button's label is a format string filled with the number of ticked
		// recordings, here "1" after one checkbox.
		assertEquals(String.format(jump.get().getString(R.string.st_hmm_text4269), "1"), delete.getText().toString());
		delete.performClick();
		// The delete only goes ahead through the dialog's btn_yes, after which the grid is awaited
		// at one row.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor("the list without the deleted recording", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 1;
			}
		});
		assertEquals(jump.get().getString(R.string.st_hmm_text4267), edit.getText().toString());
		assertEquals(View.GONE, jump.get().findViewById(R.id.ll_video_edit).getVisibility());
		// Checks which recording now sits at position 0.
		assertEquals("Classic films", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_author)).getText().toString());
	}
}
