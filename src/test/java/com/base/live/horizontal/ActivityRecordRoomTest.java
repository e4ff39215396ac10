package com.base.live.horizontal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.live.RoomTestCase;
import com.telnozo.starfactory.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
public class ActivityRecordRoomTest extends RoomTestCase {
	static void dump(View v, String ind) {
		System.out.println(ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility()
				+ (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}
	static void idle() throws Exception { for (int i = 0; i < 20; i++) { advance(100); Thread.sleep(50); } }

	@Test
	public void explore() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Viewer fan = new Viewer(FAN, ANCHOR3);
		Intent room = openReplay(VIEWER_PHONE, "Classic films");
		System.out.println("ROOM " + room);
		ActivityController<ActivityRecordRoom> rc = start(ActivityRecordRoom.class, room);
		View root = rc.get().getWindow().getDecorView();
		surfaceReady(root);
		idle();
		fan.send("/bcs/chat/room/talk", "userId=1000000005&roomId=1000000003&content=nice", 0);
		waitText(root, "nice");
		root.findViewById(R.id.player_ctrl_bottom_playpause).performClick();
		idle();
		dump(root, "");
		System.out.println("VOD " + http("http://v.api.service.example/api-v1-2/get-vod"));
	}
}
