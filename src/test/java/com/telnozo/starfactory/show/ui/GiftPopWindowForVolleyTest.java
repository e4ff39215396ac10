/*
 * Drives the gift panel of landscape and portrait live rooms. A Viewer signed in as a fan receives
 * the room's pushes, so await confirms that each gift reached the room. The panel's balance, the
 * room's ticket count and HTTP queries to the backend then confirm the coins spent, the tickets
 * held and the anchor's total.
 */
package com.telnozo.starfactory.show.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.base.live.RoomTestCase;
import com.base.live.horizontal.ActivityLiveRoom;
import com.base.widget.DialogPromptWhite;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.user.ui.ActivityRechargeStar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The gift panel of a live room: list, star-coin balance, gifts and film tickets sent to the room, too few coins. */
@Config(qualifiers = "w400dp-h2400dp")
public class GiftPopWindowForVolleyTest extends RoomTestCase {

	/** Taps the gift of that name, then the send button, as a user does. */
	static void give(View panel, String gift) {
		((View) find(panel, gift).getParent()).performClick();
		// The send button sends whichever gift the tap before it selected.
		panel.findViewById(R.id.btn_gift).performClick();
	}

	static void waitBalance(View panel, String coins) throws Exception {
		// The balance changes only after the server answers, so it is polled.
		waitFor("a balance of " + coins, () -> coins.equals(text(panel, R.id.tv_gift_balance)));
	}

	@Test
	public void sendsGiftsAndFilmTicketsUntilCoinsRunOut() throws Exception {
		Viewer fan = new Viewer(FAN, ANCHOR);
		ActivityController<ActivityLiveRoom> room = start(ActivityLiveRoom.class, openFromShowTab(VIEWER_PHONE, "Evening Songs"));
		View root = room.get().getWindow().getDecorView();
		// The anchor's ticket count starts at 80.
		waitText(root.findViewById(R.id.ticket_count), "80");
		root.findViewById(R.id.gift).performClick();
		View panel = popup().getContentView();
		waitText(panel, "Heart");
		waitBalance(panel, "1000");

		// A Heart costs 10 coins, 1000 to 990, and adds 10 to the count, 80 to 90.
		give(panel, "Heart");
		fan.await("\"giftName\":\"Heart\"");
		waitBalance(panel, "990");
		waitText(root, "赠送Heart");
		assertEquals("90", text(root, R.id.ticket_count));

		// A Rocket costs 30 coins, 990 to 960, and adds 30, 90 to 120; it also arrives as type 220
		// and leaves the viewer holding 3 tickets.
		give(panel, "Rocket");
		fan.await("\"type\":220");
		waitBalance(panel, "960");
		waitText(root.findViewById(R.id.ticket_count), "120");
		assertTrue(http(V + "get-ticket?uid=1000000004&status=0&pageindex=0&rowcount=10").contains("\"count\":3,"));
		assertTrue(http(V + "get-coin-total?anchorid=1000000001").contains("\"data\":\"120\""));
		// A gift sent by another user over HTTP also updates the room's count, 120 to 150.
		http(BCS + "user/gift/send", "sender=1000000005&receiver=1000000001&giftId=2&giftCnt=3");
		waitText(root.findViewById(R.id.ticket_count), "150");

		// A Car costs 500, 960 to 460; a second one needs more than remains, so the prompt offers
		// recharge and the server still reports 460.
		give(panel, "Car");
		waitBalance(panel, "460");
		give(panel, "Car");
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPromptWhite && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals(ActivityRechargeStar.class.getName(), started(room.get()));
		assertTrue(http(V + "get-reguser-info?uid=1000000004").contains("\"reg_coin\":\"460\""));
		room.pause().stop().destroy();
		fan.close();
	}

	@Test
	public void portraitPanelListsTheGiftsOfTheFirstPage() throws Exception {
		Viewer fan = new Viewer(FAN, ANCHOR2);
		ActivityController<com.base.live.vertical.ActivityLiveRoom> room =
				start(com.base.live.vertical.ActivityLiveRoom.class, openFromShowTab(VIEWER_PHONE, "Dance Floor"));
		// The stored gift params are emptied before the panel opens, yet the panel still lists
		// Rose and sends it.
		InitParam.getInstance().saveGiftParams("");
		room.get().findViewById(R.id.gift).performClick();
		View panel = popup().getContentView();
		waitText(panel, "Rose");
		give(panel, "Rose");
		fan.await("\"giftName\":\"Rose\"");
		room.pause().stop().destroy();
		fan.close();
	}
}
