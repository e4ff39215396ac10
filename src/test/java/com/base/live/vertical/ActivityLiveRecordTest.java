/*
 * Hosts a portrait show as the anchor of 13800000002 and checks the host screen, reusing the
 * landscape host test's cameras and its queue and guest helpers. goLive signs in, starts
 * ActivityLiveRecord with that anchor's room, and returns once the recording timer shows; both
 * tests begin with it. The first test covers the TuSDK refusal in the logs, the timer, the camera
 * controls and ending the show. The second brings the viewer from the queue onto the air, takes
 * him off, and clears the queue.
 */
package com.base.live.vertical;

import static com.base.live.horizontal.ActivityLiveRecordTest.guestCardAndSwap;
import static com.base.live.horizontal.ActivityLiveRecordTest.newest;
import static com.base.live.horizontal.ActivityLiveRecordTest.queueWithViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** An anchor hosts a portrait show through the TuSDK camera, its beauty filter refused by the licence check; co-hosting in portrait. */
public class ActivityLiveRecordTest extends AppTestCase {

	@Before
	public void addCameras() {
		// Both tests open the camera, so the cameras are added before each one.
		com.base.live.horizontal.ActivityLiveRecordTest.cameras();
	}

	/** Signs the anchor of 13800000002 in and opens the host screen as ActivityStartLive does; returns once the show is live. */
	private static ActivityLiveRecord goLive() throws Exception {
		signIn("13800000002");
		Intent intent = new Intent().putExtra("roombean", ModelUtils.convertToRoomBean(ShowDataUtils.getAnchorDetail("1000000002").result));
		final ActivityLiveRecord a = start(ActivityLiveRecord.class, intent).get();
		// Each poll advances 100 ms, and the show counts as live once time_record is visible.
		waitFor("the show to go live", new Callable<Boolean>() {
			public Boolean call() {
				advance(100);
				return a.findViewById(R.id.time_record).getVisibility() == View.VISIBLE;
			}
		});
		return a;
	}

	@Test
	public void anchorHostsAPortraitShowWithoutTheUnlicensedBeautyFilter() throws Exception {
		final ActivityLiveRecord a = goLive();
		// The newest record for anchor 1000000002 carries screenStatus 1, while the landscape
		// restart in the other test sends 0.
		assertEquals(1, newest("1000000002").screenStatus);
		boolean refused = false;
		// Any TuSdk log line that starts with the expiry message counts as the filter being
		// refused.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("TuSdk")) {
			refused |= l.msg.startsWith("The video streaming feature has been expired");
		}
		assertTrue("the beauty filter is refused", refused);
		advance(2000);
		// After 2000 ms of advanced time, the counter reads two seconds in its dotted format.
		assertEquals("00.00.02", ((TextView) a.findViewById(R.id.time_count)).getText().toString());

		// The camera switch reports by toast, and flash and mirror sit in the popup that more
		// opens.
		a.findViewById(R.id.camera).performClick();
		assertEquals(a.getString(R.string.weilive_camera_back_success), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.more).performClick();
		View controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		controls.findViewById(R.id.flash).performClick();
		assertEquals(a.getString(R.string.weilive_flash_open_success), ShadowToast.getTextOfLatestToast());
		controls.findViewById(R.id.mirror).performClick();
		assertEquals(a.getString(R.string.weilive_mirror_open_success), ShadowToast.getTextOfLatestToast());

		// The close button is looked up inside ctrl_all, and the confirm dialog's yes then ends
		// the show.
		a.findViewById(R.id.ctrl_all).findViewById(R.id.close).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor("the show to end", new Callable<Boolean>() {
			public Boolean call() {
				advance(500);
				return a.isFinishing();
			}
		});
		// Once the show has ended, the anchor has no newest record.
		assertNull(newest("1000000002"));
	}

	@Test
	public void anchorPutsAGuestOnTheAirKicksHimAndClearsTheQueue() throws Exception {
		final ActivityLiveRecord a = goLive();
		// The viewer's socket signs in as VIEWER_PHONE, user 1000000004, in room 1000000002.
		final Viewer viewer = new Viewer(VIEWER_PHONE, 1000000004L, 1000000002L);
		View panel = queueWithViewer(a, 1000000002L);
		final ListView mics = (ListView) panel.findViewById(R.id.mic_list);
		// The first queue row is built straight from the adapter rather than taken from the list
		// on screen, and its action is tapped.
		mics.getAdapter().getView(0, null, mics).findViewById(R.id.action).performClick();
		// micAgree answers for the viewer and is retried until the backend accepts it.
		waitFor("the viewer to accept", new Callable<Boolean>() {
			public Boolean call() {
				return LiveRoomUtil.micAgree(1000000002L, 1000000004L).success;
			}
		});
		final ViewGroup players = (ViewGroup) a.findViewById(R.id.view_to_add);
		waitFor("the guest's player", new Callable<Boolean>() {
			public Boolean call() {
				return players.getChildCount() == 2;
			}
		});
		// The guest's view is whichever of the two players shows its close button.
		View guest = players.getChildAt(0).findViewById(R.id.close).getVisibility() == View.VISIBLE ? players.getChildAt(0) : players.getChildAt(1);
		guestCardAndSwap(players, guest);
		guest.findViewById(R.id.close).performClick();
		waitFor("the guest to be taken off the air", new Callable<Boolean>() {
			public Boolean call() {
				return players.getChildCount() == 1;
			}
		});

		// The viewer is queued again before the clear, and the clear button is tapped on the panel
		// returned by the first call.
		queueWithViewer(a, 1000000002L);
		panel.findViewById(R.id.mic_list_clear).performClick();
		waitFor("the queue cleared", new Callable<Boolean>() {
			public Boolean call() {
				return mics.getAdapter().getCount() == 0;
			}
		});
		// A toast confirms the clear once the list is empty.
		assertEquals(a.getString(R.string.weilive_record_miclist_clear_success), ShadowToast.getTextOfLatestToast());
		viewer.close();
	}
}
