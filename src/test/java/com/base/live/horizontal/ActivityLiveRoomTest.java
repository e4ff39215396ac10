/*
 * Drives a landscape live room under Robolectric as the signed-in viewer, while a second socket
 * user, the fan, posts chat and likes to the room server, so the screen can be checked against
 * real pushes. Each test opens the room from the Show tab cell and then reads views, popups,
 * dialogs and toasts, and backend HTTP queries confirm what the app sent. Coins, follows, reports
 * and whether the anchor is live are held by the shared backend and carry over between steps. That
 * is why the second test starts the show again after ending it.
 */
package com.base.live.horizontal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.live.RoomTestCase;
import com.base.live.data.RoomMsgHandler;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.user.ui.ActivityPersonalHomepage;
import com.telnozo.starfactory.user.ui.ActivityRechargeStar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Backend;

/** Watching a landscape live room, from its cell on the Show tab. */
public class ActivityLiveRoomTest extends RoomTestCase {

	@Test
	public void entersPlaysChatsLikesAndLeaves() throws Exception {
		Viewer fan = new Viewer(FAN, ANCHOR);
		// The fan's socket is handed to enter and stays open until the end of the test, so each
		// later await reads what it received.
		ActivityController<ActivityLiveRoom> room = enter(ActivityLiveRoom.class, openFromShowTab(VIEWER_PHONE, "Evening Songs"), fan);
		View root = room.get().getWindow().getDecorView();
		waitFor("the stream to play", () -> root.findViewById(R.id.loading_parent).getVisibility() == View.GONE);
		// The player map is keyed by the anchor id as a string, and the URL checked is that
		// anchor's stream on the local RTMP server.
		assertEquals("rtmp://127.0.0.1:1935/live/1000000001", ((Map<String, VideoPlayerLiveRoom>) field(room.get(), "mPlayers")).get("" + ANCHOR).mUrl);

		fan.send("/bcs/chat/room/talk", "userId=" + FAN + "&roomId=" + ANCHOR + "&content=hello+all", 0);
		// The fan's talk shows as the line "Second Fan: hello all", with the plus in the form body
		// turned back into a space.
		waitText(root, "Second Fan: hello all");
		root.findViewById(R.id.msg).performClick();
		say("hi there", false);
		// The viewer's own chat reaches the fan's socket form-encoded, so its space is checked as
		// a plus.
		fan.await("\"content\":\"hi+there\"");
		waitText(root, "Viewer: hi there");

		// "@" from the anchor's card, then a danmu for one star coin
		root.findViewById(R.id.head).performClick();
		// The anchor's card is the latest popup, and its speak entry prefills an @ of the anchor.
		// That is why the fan sees "%40 Star Anchor" in front of the typed words.
		popup().getContentView().findViewById(R.id.speak_parent).performClick();
		say("great song", false);
		fan.await("\"content\":\"%40+Star+Anchor+great+song\"");
		root.findViewById(R.id.msg).performClick();
		say("encore", true);
		// With true, say sends a danmu, and code 102 must reach the fan's socket before the danmu
		// is looked for on screen.
		fan.await("\"code\":102");
		waitFor("the danmu to fly", () -> texts(root.findViewById(R.id.danmu)).contains("Viewer encore"));
		// After the one-coin danmu, the backend balance of user 1000000004 must read 999.
		assertTrue(http(V + "get-reguser-info?uid=1000000004").contains("\"reg_coin\":\"999\""));

		// likes pushed by others come back as hearts; own taps go to the socket in one batch
		fan.send("/bcs/anchor/room/praise", "userId=" + FAN + "&anchorId=" + ANCHOR + "&praiseCount=5", 0);
		// Five pushed likes bring the count to 305, so it stood at 300 before them.
		waitText(root, "赞 305");
		// mDiverges is read by reflection, and a non-empty list means heart animations were
		// started for the pushed likes.
		waitFor("hearts", () -> !((List<?>) field(root.findViewById(R.id.zan_effects), "mDiverges")).isEmpty());
		for (int i = 0; i < 3; i++) root.findViewById(R.id.zan).performClick();
		// 305 plus three taps gives 308. The next line checks that no message carried 306 or 307,
		// so the three taps went out as one batch.
		fan.await("\"goodCount\":308");
		assertFalse("three taps, one praise message", fan.got.toString().matches("(?s).*goodCount\":30[67].*"));

		back(room.get());
		// The first back only asks, and the room finishes once the dialog's yes is tapped.
		assertFalse(room.get().isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertTrue(room.get().isFinishing());
		// Leaving is confirmed on the backend: 1000000004 must drop off anchor 1000000001's
		// audience list.
		waitFor("the room to be left", () -> !http(BCS + "anchor/audience/list?anchorId=1000000001&pageindex=0&pagesize=50").contains("1000000004"));
		fan.close();
	}

	@Test
	public void onlineListCardsContributionListAndLiveOver() throws Exception {
		Viewer fan = new Viewer(FAN, ANCHOR);
		// Here the room is opened with start, without the fan's socket, so the fan is only the
		// second entry in the online grid.
		ActivityController<ActivityLiveRoom> room = start(ActivityLiveRoom.class, openFromShowTab(VIEWER_PHONE, "Evening Songs"));
		View root = room.get().getWindow().getDecorView();
		GridView online = (GridView) root.findViewById(R.id.online_grid);
		waitFor("both viewers online", () -> online.getCount() == 2);
		PopupWindow card = null;
		// Items are tapped in grid order until the popup that opens shows "Second Fan", which
		// passes over the viewer's own card.
		for (int i = 0; card == null; i++) {
			online.performItemClick(online.getChildAt(i), i, 0);
			card = find(popup().getContentView(), "Second Fan") != null ? popup() : null;
		}
		View v = card.getContentView();
		// Another viewer's card hides the report entry, while the anchor's card, used below, shows
		// it.
		assertEquals(View.GONE, v.findViewById(R.id.report).getVisibility());
		Thread.sleep(300);
		v.findViewById(R.id.focus_parent).performClick();
		// The button text switches to the followed string at once, and the backend follow of
		// 1000000005 by 1000000004 is polled afterwards.
		assertEquals(room.get().getString(R.string.liveroom_focus_ed), text(v, R.id.focus_change));
		waitFor("the follow", () -> http(BCS + "user/isfocus?id=1000000004&focusId=1000000005").contains("\"retcode\":1"));
		v.findViewById(R.id.ll_user_homepage).performClick();
		// peekNextStartedActivity leaves the intent queued, so the started check on the next line
		// can still read it.
		assertEquals("" + FAN, shadowOf(room.get()).peekNextStartedActivity().getStringExtra("Userid"));
		assertEquals(ActivityPersonalHomepage.class.getName(), started(room.get()));
		card.dismiss();

		root.findViewById(R.id.head).performClick();
		// Reporting the anchor asks for confirmation before the thanks toast appears.
		popup().getContentView().findViewById(R.id.report).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor("the thanks", () -> room.get().getString(R.string.liveroom_report_thankyou).equals(ShadowToast.getTextOfLatestToast()));
		popup().dismiss();

		root.findViewById(R.id.ticket_count_parent).performClick();
		View list = popup().getContentView();
		waitText(list, "Viewer");
		// Each contribution row is the parent of the name's text view, and the viewer's row reads
		// 50星币.
		assertEquals("50星币", text((View) find(list, "Viewer").getParent(), R.id.contribution));
		popup().dismiss();

		// the anchor ends the show: the live-over view, whose close leaves at once
		http(BCS + "anchor/live/end", "id=" + ANCHOR);
		// Ending the show over HTTP makes the room's latest popup a showing LiveOverCtrl.
		waitFor("the live-over view", () -> popup() instanceof LiveOverCtrl && popup().isShowing());
		popup().getContentView().findViewById(R.id.close_over).performClick();
		// Closing the live-over view finishes the room directly, and no leave dialog is left
		// showing.
		assertTrue(room.get().isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The anchor is started again with screenStatus 0, so the backend has this show live for
		// whatever runs next.
		http(BCS + "anchor/live/start", "id=" + ANCHOR + "&screenStatus=0");
		fan.close();
	}

	@Test
	public void viewerOutOfCoinsOrMutedIsRefused() throws Exception {
		// Twenty of gift 2 are sent from 1000000005 before the room opens, and the refused danmu
		// below relies on this spend.
		http(BCS + "user/gift/send", "sender=1000000005&receiver=1000000002&giftId=2&giftCnt=20");
		Viewer other = new Viewer(1000000004, ANCHOR);
		ActivityController<ActivityLiveRoom> room = start(ActivityLiveRoom.class, openFromShowTab("13800000005", "Evening Songs"));
		View root = room.get().getWindow().getDecorView();
		// The other socket waits for FAN to come in as a guest before the room is used.
		other.awaitGuest(FAN);
		root.findViewById(R.id.msg).performClick();
		say("encore", true);
		// A refused danmu shows a DialogPromptWhite, and its yes leads to ActivityRechargeStar.
		waitFor("the recharge prompt", () -> ShadowDialog.getLatestDialog() instanceof com.base.widget.DialogPromptWhite && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals(ActivityRechargeStar.class.getName(), started(room.get()));

		// A two-second mute is set on the backend, and the handler's release countdown turns
		// positive once the room hears of it.
		Backend.shutUp("" + FAN, "" + ANCHOR, 2);
		RoomMsgHandler handler = (RoomMsgHandler) field(room.get(), "mRoomMsgHandler");
		waitFor("the mute", () -> handler.getShutUpReleaseSecond() > 0);
		root.findViewById(R.id.msg).performClick();
		say("let me talk", false);
		// Digits are stripped from both strings, because the seconds left when the toast shows can
		// differ from the 2 used for the expected text.
		assertEquals(room.get().getString(R.string.liveroom_msg_shutup, 2).replaceAll("\\d", ""), ShadowToast.getTextOfLatestToast().replaceAll("\\d", ""));
		// Each poll advances 100 ms so the countdown can reach 0.
		waitFor("the mute to end", () -> {
			advance(100);
			return handler.getShutUpReleaseSecond() == 0;
		});
		// Two real seconds pass before the next message, matching the mute length given to
		// Backend.shutUp.
		Thread.sleep(2000);
		say("now I can", false);
		other.await("now+I+can");
		// Only the message sent after the mute may reach the other socket, and the muted line must
		// not.
		assertFalse(other.got.toString().contains("let+me+talk"));
		room.pause().stop().destroy();
		other.close();
	}
}
