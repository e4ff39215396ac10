/*
 * Opens the portrait replay "New releases" from the Show tab and checks four things. It must run,
 * be counted on the backend with playCount 5, and hold its time while paused. It must also trade
 * chat with the fan's socket in ANCHOR3's room.
 */
package com.base.live.vertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.base.live.RoomTestCase;
import com.telnozo.starfactory.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Portrait: the replay plays, pauses, counts the view and keeps the room's chat. */
public class ActivityRecordRoomTest extends RoomTestCase {

	@Test
	public void playsPausesCountsAndChats() throws Exception {
		Viewer fan = new Viewer(FAN, ANCHOR3);
		ActivityController<ActivityRecordRoom> room = enter(ActivityRecordRoom.class, openFromShowTab(VIEWER_PHONE, "New releases"), fan);
		View root = room.get().getWindow().getDecorView();
		waitText(root, "01:00");
		TextView at = (TextView) root.findViewById(R.id.player_ctrl_bottom_cur);
		// The clock moves 50 ms per poll until the time leaves 00:00.
		waitFor("the replay to run", () -> {
			advance(50);
			return !"00:00".equals(at.getText().toString());
		});
		waitFor("the view counted", () -> http(V + "get-vod").matches("(?s).*\"New releases\"[^}]*\"playCount\":5,.*"));
		// Three seconds of paused time must leave the label unchanged.
		root.findViewById(R.id.player_ctrl_bottom_playpause).performClick();
		advance(300);
		String paused = at.getText().toString();
		advance(3000);
		assertEquals(paused, at.getText().toString());

		fan.send("/bcs/chat/room/talk", "userId=" + FAN + "&roomId=" + ANCHOR3 + "&content=new+ones", 0);
		waitText(root, "Second Fan: new ones");
		root.findViewById(R.id.msg).performClick();
		say("agreed", false);
		fan.await("\"content\":\"agreed\"");
		back(room.get());
		// Back only asks; the room is destroyed by hand after the socket closes.
		assertFalse("asks first", room.get().isFinishing());
		fan.close();
		room.pause().stop().destroy();
	}
}
