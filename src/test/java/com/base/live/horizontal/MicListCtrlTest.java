/*
 * Follows the landscape co-host queue from the viewer's seat. The viewer signs in and opens anchor
 * 1000000001's room from its detail, and the anchor's side is then played through LiveRoomUtil
 * calls while the queue panel's button and status text are polled. Each backend change reaches the
 * panel by push. So each check after a LiveRoomUtil call waits rather than asserting at once.
 */
package com.base.live.horizontal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.base.live.data.LiveRoomUtil;
import com.base.live.data.RoomMsgHandler;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.ModelUtils;
import com.telnozo.starfactory.show.logic.ShowDataUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The viewer's queue in a landscape room: closed, opened by the anchor, joined, then cleared by the anchor. */
public class MicListCtrlTest extends AppTestCase {

	@Test
	public void viewerQueuesOnlyWhileTheAnchorKeepsTheQueueOpen() throws Exception {
		signIn(VIEWER_PHONE);
		final ActivityLiveRoom a = start(ActivityLiveRoom.class,
				new Intent().putExtra("roombean", ModelUtils.convertToRoomBean(ShowDataUtils.getAnchorDetail("1000000001").result))).get();
		// The shared RoomMsgHandler reports when entering the room succeeded, and the queue panel
		// is opened only after that.
		waitFor("the room", new Callable<Boolean>() {
			public Boolean call() {
				return RoomMsgHandler.getInstance().isEnterSuccess();
			}
		});
		a.findViewById(R.id.mic_join).performClick();
		// The queue panel is the latest popup the application has shown.
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final TextView join = (TextView) panel.findViewById(R.id.mic_change);
		TextView status = (TextView) panel.findViewById(R.id.mic_status);
		// While the queue is closed, the join button is disabled and the status starts with the
		// disabled text.
		assertFalse(join.isEnabled());
		assertTrue(status.getText().toString().startsWith(a.getString(R.string.liveroom_join_disable)));

		assertTrue(LiveRoomUtil.micListOpen(1000000001L).success);
		waitFor("the queue to open", new Callable<Boolean>() {
			public Boolean call() {
				return join.isEnabled();
			}
		});
		join.performClick();
		waitFor("the viewer in the queue", new Callable<Boolean>() {
			public Boolean call() {
				return a.getString(R.string.liveroom_join_ed).equals(join.getText().toString());
			}
		});
		// The status is the open text followed by the count string for one person in the queue.
		assertEquals(a.getString(R.string.liveroom_join_enable) + a.getString(R.string.liveroom_mic_num, 1), status.getText().toString());

		// Clearing the queue from the anchor's side turns the button back to its not-joined text.
		assertTrue(LiveRoomUtil.micListClear(1000000001L).success);
		waitFor("the queue cleared", new Callable<Boolean>() {
			public Boolean call() {
				return a.getString(R.string.liveroom_join_un).equals(join.getText().toString());
			}
		});
	}
}
