/*
 * Watches anchor ANCHOR2's portrait live room as the signed-in viewer, with the fan's socket in
 * the same room, until the show ends. A second test opens a room whose anchor has no live show.
 * Chat, likes and follows travel through the socket and backend HTTP, and the screen is read for
 * their results.
 */
package com.base.live.vertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.base.live.RoomTestCase;
import com.base.live.data.RoomBean;
import com.telnozo.starfactory.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Watching a portrait live room, from its cell on the Show tab (a tall screen shows that cell). */
@Config(qualifiers = "w400dp-h2400dp")
public class ActivityLiveRoomTest extends RoomTestCase {

	@Test
	public void watchesChatsLikesFollowsUntilTheLiveEnds() throws Exception {
		Viewer fan = new Viewer(FAN, ANCHOR2);
		ActivityController<ActivityLiveRoom> room = enter(ActivityLiveRoom.class, openFromShowTab(VIEWER_PHONE, "Dance Floor"), fan);
		View root = room.get().getWindow().getDecorView();
		waitFor("the stream to play", () -> root.findViewById(R.id.loading_parent).getVisibility() == View.GONE);
		// The invest entry is hidden in this room.
		assertEquals(View.GONE, root.findViewById(R.id.invest).getVisibility());

		fan.send("/bcs/chat/room/talk", "userId=" + FAN + "&roomId=" + ANCHOR2 + "&content=hello", 0);
		waitText(root, "Second Fan: hello");
		root.findViewById(R.id.msg).performClick();
		say("hi dancer", false);
		// Sent chat reaches the fan form-encoded, with a plus for the space.
		fan.await("hi+dancer");
		fan.send("/bcs/anchor/room/praise", "userId=" + FAN + "&anchorId=" + ANCHOR2 + "&praiseCount=2", 0);
		waitFor("hearts", () -> !((List<?>) field(root.findViewById(R.id.zan_effects), "mDiverges")).isEmpty());
		root.findViewById(R.id.zan).performClick();
		// 93 is the total after the two pushed likes plus this one tap.
		fan.await("\"goodCount\":93");

		root.findViewById(R.id.focus_icon).performClick();
		// The follow icon hides as soon as it is tapped, and the backend follow is polled next.
		assertEquals(View.GONE, root.findViewById(R.id.focus_icon).getVisibility());
		waitFor("the follow", () -> http(BCS + "user/isfocus?id=1000000004&focusId=1000000002").contains("\"retcode\":1"));
		root.findViewById(R.id.ticket_count_parent).performClick();
		// The contribution popup must show 30星币.
		waitText(popup().getContentView(), "30星币");
		popup().dismiss();

		back(room.get());
		assertFalse("asks first", room.get().isFinishing());
		// No on the leave dialog keeps the room open, so the end of the show can be seen inside
		// it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		http(BCS + "anchor/live/end", "id=" + ANCHOR2);
		waitFor("the live-over view", () -> popup() instanceof LiveOverCtrl && popup().isShowing());
		View over = popup().getContentView();
		// The live-over view's info text is the live-over string, and closing the view finishes
		// the room.
		assertEquals(room.get().getString(R.string.liveroom_live_over), text(over, R.id.info));
		over.findViewById(R.id.close_over).performClick();
		assertTrue(room.get().isFinishing());
		fan.close();
	}

	@Test
	public void roomWhoseAnchorIsNotLiveShowsLiveOver() throws Exception {
		signIn(VIEWER_PHONE);
		// A bare RoomBean for ANCHOR3 is passed, and the room answers with the live-over view
		// because that anchor is not live.
		RoomBean bean = new RoomBean();
		bean.id = ANCHOR3;
		bean.url = "";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLiveRoom.class).putExtra("roombean", bean);
		ActivityController<ActivityLiveRoom> room = start(ActivityLiveRoom.class, intent);
		waitFor("the live-over view", () -> popup() instanceof LiveOverCtrl && popup().isShowing());
		PopupWindow over = popup();
		assertEquals(room.get().getString(R.string.liveroom_live_over), text(over.getContentView(), R.id.info));
		// Nothing in this test finishes the room, so it is torn down by hand.
		room.pause().stop().destroy();
	}
}
