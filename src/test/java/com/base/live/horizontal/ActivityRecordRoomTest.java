/*
 * Opens the landscape replay "Classic films" from the Show tab and checks its player against the
 * clock that advance moves. The checks cover the time label, the seek bar, play and pause, and the
 * picture's aspect. The backend must also count the view, and chat from another socket must still
 * reach the replay screen.
 */
package com.base.live.horizontal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.live.RoomTestCase;
import com.telnozo.starfactory.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Landscape: a replay plays through SoftPlayer with its seek bar and play/pause, counts the view and keeps the room's chat. */
public class ActivityRecordRoomTest extends RoomTestCase {

	@Test
	public void playsSeeksPausesCountsAndChats() throws Exception {
		Viewer fan = new Viewer(FAN, ANCHOR3);
		ActivityController<ActivityRecordRoom> room = enter(ActivityRecordRoom.class, openFromShowTab(VIEWER_PHONE, "Classic films"), fan);
		View root = room.get().getWindow().getDecorView();
		waitText(root, "01:00");
		TextView at = (TextView) root.findViewById(R.id.player_ctrl_bottom_cur);
		// The clock moves 50 ms per poll until the current time leaves 00:00.
		waitFor("the replay to run", () -> {
			advance(50);
			return !"00:00".equals(at.getText().toString());
		});
		TextureView picture = (TextureView) root.findViewById(R.id.textureview);
		// The TextureView's layout width over height must be within 0.01 of 16/9.
		assertEquals("sized to the 16:9 video", 16 / 9f, picture.getLayoutParams().width / (float) picture.getLayoutParams().height, 0.01f);
		// The regex looks for playCount 10 inside the same JSON object as the title.
		waitFor("the view counted", () -> http(V + "get-vod").matches("(?s).*\"Classic films\"[^}]*\"playCount\":10,.*"));

		SeekBar seek = (SeekBar) root.findViewById(R.id.player_ctrl_bottom_seek);
		// The listener is called directly with fromUser true, as a drag would be, and 40 shows as
		// 00:40 on this one-minute replay.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 40, true);
		waitText(root, "00:40");
		root.findViewById(R.id.player_ctrl_bottom_playpause).performClick();
		advance(300);
		String paused = at.getText().toString();
		advance(3000);
		assertEquals(paused, at.getText().toString());
		root.findViewById(R.id.player_ctrl_bottom_playpause).performClick();
		// After resuming, the time must reach two seconds past the paused one. A paused "00:41"
		// gives "1", plus 2, so "00:43" is awaited, which works while the paused seconds stay in
		// the forties.
		waitText(root, "00:4" + (Integer.parseInt(paused.substring(4)) + 2));

		fan.send("/bcs/chat/room/talk", "userId=" + FAN + "&roomId=" + ANCHOR3 + "&content=what+a+classic", 0);
		waitText(root, "Second Fan: what a classic");
		back(room.get());
		// Back on a replay only asks, so the room is still open and is torn down by hand at the
		// end.
		assertTrue(!room.get().isFinishing());
		fan.close();
		room.pause().stop().destroy();
	}
}
