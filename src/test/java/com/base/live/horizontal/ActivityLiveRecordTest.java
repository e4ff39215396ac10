/*
 * Robolectric tests that drive the landscape host screen end to end against the backend. goLive
 * signs the anchor in, builds the room from the anchor's detail, gives the preview a surface and
 * waits for the timer to appear. The first test checks the start toast, the listing, the clock,
 * the camera, flash and mute controls, then the back-key confirmation and the room leaving the
 * listing. The second runs the co-host queue with a raw socket viewer from RoomTestCase: invite,
 * accept, kick, re-invite, refuse and close the queue. The helpers are public static so other room
 * tests can reuse them.
 */
package com.base.live.horizontal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.live.RoomTestCase.Viewer;
import com.base.live.data.LiveRoomUtil;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.ModelUtils;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.ShowModelBCS;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * An anchor hosts a landscape show: the room goes live, the timer runs, the camera controls act, ending takes it off;
 * co-hosting from the anchor's side: the co-host queue, invitations, a guest on the air and kicked.
 */
public class ActivityLiveRecordTest extends AppTestCase {

	/** The device's cameras: a back one (id 0) and a front one (id 1). */
	@Before
	public void addCameras() {
		// Runs before each test, so any camera lookup by the screen finds both facings.
		cameras();
	}

	public static void cameras() {
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
	}

	/** Robolectric draws no TextureView, so the test hands the preview its surface as the display would. */
	static void showSurface(TextureView v) {
		// The listener is read straight from the view, so the screen must have set one before this
		// call.
		v.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
	}

	/** The show's entry in the Show tab's newest list (live rooms only), or null. */
	public static ShowModelBCS.Model.Entry newest(String id) {
		// Only this one fetch is searched, so a show outside the list it returns counts as absent.
		for (ShowModelBCS.Model.Entry e : ShowDataUtils.getShowNestList(0, 50).result.list) {
			if (id.equals(e.id)) {
				return e;
			}
		}
		return null;
	}

	/** Signs the anchor of 13800000003 in and opens the host screen as ActivityStartLive does; returns once the show is live. */
	private static ActivityLiveRecord goLive() throws Exception {
		signIn("13800000003");
		// The room bean is built from the anchor's detail as the backend returns it, then passed
		// under the same "roombean" extra the room screens read.
		Intent intent = new Intent().putExtra("roombean", ModelUtils.convertToRoomBean(ShowDataUtils.getAnchorDetail("1000000003").result));
		final ActivityLiveRecord a = start(ActivityLiveRecord.class, intent).get();
		showSurface((TextureView) a.findViewById(R.id.textureview));
		// The recording timer becoming visible is taken as the sign that the show is live.
		waitFor("the show to go live", new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.time_record).getVisibility() == View.VISIBLE;
			}
		});
		return a;
	}

	@Test
	public void anchorHostsALandscapeShow() throws Exception {
		final ActivityLiveRecord a = goLive();
		assertEquals("开始直播", ShadowToast.getTextOfLatestToast());
		// A screenStatus of 0 is what the listing is expected to report for this landscape show.
		assertEquals(0, newest("1000000003").screenStatus);
		TextView time = (TextView) a.findViewById(R.id.time_count);
		// Advancing the clock by 3000 ms should move the timer to three seconds, shown as
		// 00.00.03.
		advance(3000);
		assertEquals("00.00.03", time.getText().toString());

		a.findViewById(R.id.camera).performClick();
		assertEquals(a.getString(R.string.weilive_camera_back_success), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.more).performClick();
		// The more button opens a popup whose content view holds the flash and mute controls.
		View controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		controls.findViewById(R.id.flash).performClick();
		assertEquals(a.getString(R.string.weilive_flash_open_success), ShadowToast.getTextOfLatestToast());
		controls.findViewById(R.id.mute).performClick();
		assertEquals(a.getString(R.string.weilive_mic_close_success), ShadowToast.getTextOfLatestToast());
		// Muting is checked on the system AudioManager as well as by its toast.
		assertTrue(((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());

		// A full down and up pair is sent, since a back press is only complete with both events.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("the back key asks first", a.isFinishing());
		// Confirming the dialog ends the show. Finishing can take several scheduler steps, so the
		// wait advances 500 ms on each check.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor("the show to end", new Callable<Boolean>() {
			public Boolean call() {
				advance(500);
				return a.isFinishing();
			}
		});
		// Once the show has ended it must drop out of the live listing, and the audio mode must be
		// back to normal.
		assertNull(newest("1000000003"));
		assertEquals(AudioManager.MODE_NORMAL, ((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getMode());

		// A viewer who opens the same room afterwards should get the show-over popup, recognised
		// by its close_over view.
		signIn(VIEWER_PHONE);
		start(ActivityLiveRoom.class, new Intent().putExtra("roombean", ModelUtils.convertToRoomBean(ShowDataUtils.getAnchorDetail("1000000003").result)));
		waitFor("a viewer to find the show over", new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow over = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return over.isShowing() && over.getContentView().findViewById(R.id.close_over) != null;
			}
		});
	}

	@Test
	public void anchorRunsTheCoHostQueue() throws Exception {
		final ActivityLiveRecord a = goLive();
		// A raw socket client signs in with the viewer's phone and enters room 1000000003 as user
		// 1000000004, so it can receive the invitation push.
		final Viewer viewer = new Viewer(VIEWER_PHONE, 1000000004L, 1000000003L);
		View queue = queueWithViewer(a, 1000000003L);
		// While the queue is open, its toggle offers to close it.
		assertEquals(a.getString(R.string.weilive_record_miclist_close), ((TextView) queue.findViewById(R.id.mic_open)).getText().toString());
		ListView mics = (ListView) queue.findViewById(R.id.mic_list);
		// Row 0 is the queued viewer. Its view is built fresh from the adapter instead of read
		// from the screen.
		TextView invite = (TextView) mics.getAdapter().getView(0, null, mics).findViewById(R.id.action);
		assertEquals(a.getString(R.string.weilive_record_miclist_accept), invite.getText().toString());
		invite.performClick();
		waitFor("the invitation to reach the viewer", new Callable<Boolean>() {
			public Boolean call() {
				// A push carrying code 400 on the viewer's socket marks the invitation as
				// delivered.
				return viewer.got("\"code\":400");
			}
		});

		// The viewer accepts through the backend call. The anchor's screen should then add a
		// second player view beside its own.
		assertTrue(LiveRoomUtil.micAgree(1000000003L, 1000000004L).success);
		final ViewGroup players = (ViewGroup) a.findViewById(R.id.view_to_add);
		waitFor("the guest's player", new Callable<Boolean>() {
			public Boolean call() {
				return players.getChildCount() == 2;
			}
		});
		assertEquals("Viewer接受了您的连麦邀请，正在连麦", ShadowToast.getTextOfLatestToast());
		assertEquals(a.getString(R.string.weilive_record_miclist_break), searchAction(a, queue).getText().toString());
		// The guest's player is taken to be the one whose close button is shown.
		View guest = players.getChildAt(0).findViewById(R.id.close).getVisibility() == View.VISIBLE ? players.getChildAt(0) : players.getChildAt(1);
		assertEquals("Viewer", ((TextView) guest.findViewById(R.id.nickname)).getText().toString());
		guestCardAndSwap(players, guest);
		// Searching by a name that contains a space is checked against the backend directly.
		assertEquals("a name with a space is found", 1, LiveRoomUtil.searchUser("Film Talk").list.size());
		// Tapping close on the guest's player takes the guest off the air, leaving one player.
		guest.findViewById(R.id.close).performClick();
		waitFor("the guest to be taken off the air", new Callable<Boolean>() {
			public Boolean call() {
				return players.getChildCount() == 1;
			}
		});

		// After the kick, searching for the viewer again offers a new invitation instead of a
		// break.
		TextView again = searchAction(a, queue);
		assertEquals(a.getString(R.string.weilive_record_miclist_invite), again.getText().toString());
		again.performClick();
		// The refusal call is repeated until it succeeds, which covers the second invitation still
		// being on its way.
		waitFor("the viewer to refuse the second invitation", new Callable<Boolean>() {
			public Boolean call() {
				return LiveRoomUtil.micRefuse(1000000003L, 1000000004L).success;
			}
		});
		waitFor("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "Viewer拒绝了您的连麦邀请".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// Leaving search returns to the queue view, where the toggle closes the queue. Joining the
		// queue must then fail.
		queue.findViewById(R.id.search_back).performClick();
		final TextView open = (TextView) queue.findViewById(R.id.mic_open);
		open.performClick();
		waitFor("the queue to close", new Callable<Boolean>() {
			public Boolean call() {
				return a.getString(R.string.weilive_record_miclist_open).equals(open.getText().toString());
			}
		});
		assertFalse(LiveRoomUtil.micUp(1000000003L, 1000000004L).success);
		// Closing the socket makes the viewer's reader thread stop on its read error.
		viewer.close();
	}

	/** The other phone's viewer joins the anchor's queue; the anchor opens his co-host panel, finds him there and gets the panel. */
	public static View queueWithViewer(Activity a, long anchorId) throws Exception {
		// The viewer joins through the backend first, so the panel should list exactly one entry
		// once it has loaded.
		assertTrue(LiveRoomUtil.micUp(anchorId, 1000000004L).success);
		a.findViewById(R.id.mic_join).performClick();
		// The panel is the most recent popup, read right after the tap that opens it.
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final ListView mics = (ListView) panel.findViewById(R.id.mic_list);
		waitFor("the viewer in the queue", new Callable<Boolean>() {
			public Boolean call() {
				return mics.getAdapter().getCount() == 1;
			}
		});
		return panel;
	}

	/** The anchor taps the guest's small player (the guest's card opens), then its full-screen icon, then his own to swap back. */
	public static void guestCardAndSwap(ViewGroup players, View guest) {
		guest.performClick();
		PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the guest's card", card.getContentView().findViewById(R.id.fans_count));
		assertEquals("Viewer", ((TextView) card.getContentView().findViewById(R.id.name)).getText().toString());
		card.dismiss();
		// The anchor's own player is whichever of the two children is not the guest, so exactly
		// two players are assumed.
		View own = players.getChildAt(0) == guest ? players.getChildAt(1) : players.getChildAt(0);
		guest.findViewById(R.id.fullscreen).performClick();
		// Full screen for the guest shows as its nickname hiding. The anchor's own full-screen
		// icon then brings the guest back small, which shows as its close button being visible
		// again.
		assertEquals("the guest in full screen", View.GONE, guest.findViewById(R.id.nickname).getVisibility());
		own.findViewById(R.id.fullscreen).performClick();
		assertEquals("the guest small again", View.VISIBLE, guest.findViewById(R.id.close).getVisibility());
	}

	/** Opens the anchor's co-host panel, searches the viewer's name and returns the action of the row found. */
	private static TextView searchAction(ActivityLiveRecord a, View panel) throws Exception {
		a.findViewById(R.id.mic_join).performClick();
		// mic_invest switches the panel to its search view; the typed name is submitted with
		// search_to.
		panel.findViewById(R.id.mic_invest).performClick();
		((EditText) panel.findViewById(R.id.edit)).setText("Viewer");
		panel.findViewById(R.id.search_to).performClick();
		final ListView found = (ListView) panel.findViewById(R.id.search_list);
		waitFor("the search", new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one match is expected for the name "Viewer".
				return found.getAdapter().getCount() == 1;
			}
		});
		// The action is read from a freshly built row view, so its text reflects the row's state
		// at this moment.
		return (TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.action);
	}
}
