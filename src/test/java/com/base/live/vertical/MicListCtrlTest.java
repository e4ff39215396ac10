/*
 * Plays the viewer's side of portrait co-hosting in anchor 1000000002's room, while that anchor's
 * socket, opened as a Viewer, reads what the viewer's actions send. The anchor's moves are
 * LiveRoomUtil calls: opening the queue, inviting twice, and breaking the link. The viewer's moves
 * are taps on the queue panel and on the invitation bar. The steps run in order because each
 * invitation, acceptance and kick relies on the room state the step before left. Each step is
 * confirmed by polling the screen or the anchor's socket.
 */
package com.base.live.vertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.live.RoomTestCase.Viewer;
import com.base.live.data.LiveRoomUtil;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.ModelUtils;
import com.telnozo.starfactory.show.logic.ShowDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The viewer's side in a portrait room: the co-host queue, an invitation refused and one accepted, then a kick. */
public class MicListCtrlTest extends AppTestCase {

	@Before
	public void addCameras() {
		// Going on the air opens a camera, so the landscape host test's cameras are added first.
		com.base.live.horizontal.ActivityLiveRecordTest.cameras();
	}

	@Test
	public void viewerJoinsTheQueueAndGoesOnAirWhenInvited() throws Exception {
		// The anchor's socket joins the room before the viewer enters, so it sees the viewer
		// arrive.
		final Viewer anchor = new Viewer("13800000002", 1000000002L, 1000000002L);
		signIn(VIEWER_PHONE);
		final ActivityLiveRoom a = start(ActivityLiveRoom.class,
				new Intent().putExtra("roombean", ModelUtils.convertToRoomBean(ShowDataUtils.getAnchorDetail("1000000002").result))).get();
		waitFor("the viewer in the room", new Callable<Boolean>() {
			public Boolean call() {
				// The viewer is in the room once the anchor's socket has received the viewer's
				// user id and nickname.
				return anchor.got("\"userId\":1000000004,\"nickname\":\"Viewer\"");
			}
		});
		// The queue is opened before the panel is shown, so the button may already be enabled or
		// may become so by push.
		assertTrue(LiveRoomUtil.micListOpen(1000000002L).success);
		a.findViewById(R.id.mic_join).performClick();
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final TextView join = (TextView) panel.findViewById(R.id.mic_change);
		waitFor("the queue to open", new Callable<Boolean>() {
			public Boolean call() {
				return join.isEnabled();
			}
		});
		join.performClick();
		// the queue's push may come before the answer that takes the loading overlay, which holds taps, away
		final View loading = panel.findViewById(R.id.loading_parent);
		waitFor("the viewer in the queue", new Callable<Boolean>() {
			public Boolean call() {
				return a.getString(R.string.liveroom_join_ed).equals(join.getText().toString()) && loading.getVisibility() != View.VISIBLE;
			}
		});
		// A second tap on the joined button leaves the queue.
		join.performClick();
		waitFor("the viewer out of the queue", new Callable<Boolean>() {
			public Boolean call() {
				return a.getString(R.string.liveroom_join_un).equals(join.getText().toString());
			}
		});

		final View invited = a.findViewById(R.id.mic_invite_parent);
		// An invitation shows mic_invite_parent, and its prompt must contain 星星.
		assertTrue(LiveRoomUtil.micInvite(1000000002L, 1000000004L, true).success);
		waitFor("the invitation", new Callable<Boolean>() {
			public Boolean call() {
				return invited.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(((TextView) a.findViewById(R.id.mic_invite_prompt)).getText().toString().contains("星星"));
		a.findViewById(R.id.mic_invite_refuse).performClick();
		waitFor("the anchor to hear of the refusal", new Callable<Boolean>() {
			public Boolean call() {
				// Refusing must send code 402 to the anchor's socket.
				return anchor.got("\"code\":402");
			}
		});

		// The refusal used up the first invitation, so a fresh one is sent.
		assertTrue(LiveRoomUtil.micInvite(1000000002L, 1000000004L, true).success);
		waitFor("the second invitation", new Callable<Boolean>() {
			public Boolean call() {
				return invited.getVisibility() == View.VISIBLE;
			}
		});
		a.findViewById(R.id.mic_invite_accept).performClick();
		// Accepting shows up as code 401 on the anchor's socket, polled while advancing 100 ms
		// each time.
		waitFor("the viewer on the air", new Callable<Boolean>() {
			public Boolean call() {
				advance(100);
				return anchor.got("\"code\":401");
			}
		});
		final ViewGroup players = (ViewGroup) a.findViewById(R.id.view_to_add);
		// On the air, the room holds two players and shows the hang-up button.
		assertEquals(2, players.getChildCount());
		final View hangUp = a.findViewById(R.id.close_micing);
		assertEquals(View.VISIBLE, hangUp.getVisibility());

		// micBreak takes the viewer off the air, after which one player is left and the hang-up
		// button hides.
		assertTrue(LiveRoomUtil.micBreak(1000000002L, 1000000004L).success);
		waitFor("the viewer taken off the air", new Callable<Boolean>() {
			public Boolean call() {
				return players.getChildCount() == 1 && hangUp.getVisibility() != View.VISIBLE;
			}
		});
		anchor.close();
	}
}
