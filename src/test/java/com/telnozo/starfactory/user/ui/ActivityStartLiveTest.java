/*
 * Drives the start-live setup screen for seed anchors against the test backend. Each test reaches
 * the screen through ActivityMain's tab, waits for the anchor detail to load, makes choices
 * through the screen's popup lists and taps start. It then checks which host screen the started
 * intent names and what the backend saved for the room. The second test also covers the refusal
 * without a cover, the toast repeated on the next resume after the share icon is tapped, and a
 * cover taken through the album and crop intents.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.base.live.data.RoomBean;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.ShowModelBCS;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;

/** An anchor sets up a show on ActivityStartLive (cover, title, capital, orientation) and it opens the host screen. */
public class ActivityStartLiveTest extends AppTestCase {

	/** Signs in, taps the centre tab of ActivityMain and opens the start-live screen it starts. */
	private static ActivityController<ActivityStartLive> openFromMain(String phone) throws Exception {
		ActivityController<ActivityMain> main = start(ActivityMain.class, signIn(phone));
		TabHost tabs = (TabHost) main.get().findViewById(R.id.tabHost);
		// Tapping the tab starts ActivityStartLive rather than switching pages; the assertion
		// below pins that before the screen is opened from the intent.
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ActivityStartLive.class.getName(), next.getComponent().getClassName());
		return start(ActivityStartLive.class, next);
	}

	/** Taps a row of the bottom list the screen just popped up. */
	private static void pick(int position) {
		// Robolectric records the latest popup on the application's shadow, so this takes
		// whichever popup opened last.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.listview);
		// getChildAt needs the list already laid out; a position past the laid-out rows gives
		// null.
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	@Test
	public void anchorSetsUpTheShowAndOpensTheLandscapeHost() throws Exception {
		final ActivityController<ActivityStartLive> c = openFromMain("13800000003");
		final ActivityStartLive a = c.get();
		final TextView capital = (TextView) a.findViewById(R.id.tv_capital);
		// The wait is labelled as covering both loads; the title is read only once the capital
		// plan's name has appeared.
		waitFor("the anchor detail and capitals", new Callable<Boolean>() {
			public Boolean call() {
				return "Film Nights Season".equals(capital.getText().toString());
			}
		});
		EditText title = (EditText) a.findViewById(R.id.et_live_name);
		// The title field starts with the room name the backend holds for this anchor.
		assertEquals("Film Nights", title.getText().toString());
		a.findViewById(R.id.ll_choose_screen_orientation).performClick();
		// Row 1 of the orientation list is the landscape choice; its label shows in tv_orientation
		// and the horizontal host opens below.
		pick(1);
		assertEquals(a.getString(R.string.st_hmm_text45_8_2), ((TextView) a.findViewById(R.id.tv_orientation)).getText().toString());
		a.findViewById(R.id.ll_choose_capital).performClick();
		// Row 0 of the capital list saves acId "0", which is asserted below as no plan.
		pick(0);
		title.setText("Late Show");
		a.findViewById(R.id.bt_start_live).performClick();
		waitFor("the host screen", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		Intent host = shadowOf(a).getNextStartedActivity();
		assertEquals(com.base.live.horizontal.ActivityLiveRecord.class.getName(), host.getComponent().getClassName());
		// The room id passed to the host equals the id used below to fetch the anchor detail.
		assertEquals(1000000003L, ((RoomBean) host.getSerializableExtra("roombean")).id);
		ShowModelBCS.Model.Entry saved = ShowDataUtils.getAnchorDetail("1000000003").result;
		assertEquals("Late Show", saved.roomName);
		assertEquals("no capital plan", "0", saved.acId);
		// No new cover was chosen, so the saved image is still the seed URL.
		assertEquals("http://oss.upload.example/seed/room3.png", saved.image);
	}

	@Test
	public void withoutACoverNothingIsSentAndAnEmptyTitleTakesTheAnchorsName() throws Exception {
		// Gives user 1000000005's anchor application status 2 in the backend before the screen
		// loads its detail.
		Backend.reviewAnchorApply("1000000005", 2, "");
		ActivityController<ActivityStartLive> c = openFromMain("13800000005");
		final ActivityStartLive a = c.get();
		waitFor("the anchor detail", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The loaded detail is held in the private field authorDetailEntry, which is read
				// by reflection as the sign that loading has finished.
				java.lang.reflect.Field f = ActivityStartLive.class.getDeclaredField("authorDetailEntry");
				f.setAccessible(true);
				return f.get(a) != null;
			}
		});
		a.findViewById(R.id.bt_start_live).performClick();
		// Without a cover the tap is refused at once and nothing is sent, so the stored image
		// stays empty.
		assertEquals(a.getString(R.string.st_hmm_text45_8), ShadowToast.getTextOfLatestToast());
		assertEquals("", ShowDataUtils.getAnchorDetail("1000000005").result.image);
		// After the share icon is tapped, the start tap is followed by the cover toast on the
		// first resume. After ShadowToast.reset, a second resume shows none. The icon is tapped a
		// second time before a cover is chosen.
		a.findViewById(R.id.iv_share_we_chart).performClick();
		a.findViewById(R.id.bt_start_live).performClick();
		c.pause().resume();
		assertTrue(ShadowToast.showedToast(a.getString(R.string.st_hmm_text45_8)));
		ShadowToast.reset();
		c.pause().resume();
		assertFalse("a later return starts nothing", ShadowToast.showedToast(a.getString(R.string.st_hmm_text45_8)));
		a.findViewById(R.id.iv_share_we_chart).performClick();

		a.findViewById(R.id.rl_choose_image).performClick();
		// Row 0 of the image popup starts the album pick; returning a content URI from it makes
		// the screen ask for a crop.
		pick(0);
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries the picture as a 200 by 160 bitmap in the "data" extra.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888)));
		a.findViewById(R.id.bt_start_live).performClick();
		waitFor("the host screen", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		// No orientation was picked in this test, so the vertical host opens.
		assertEquals(com.base.live.vertical.ActivityLiveRecord.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ShowModelBCS.Model.Entry saved = ShowDataUtils.getAnchorDetail("1000000005").result;
		// The title was left empty, so the room name is the anchor's name followed by a fixed
		// suffix; the cover is uploaded under the uid's image path.
		assertEquals("Second Fan的直播间", saved.roomName);
		assertTrue(saved.image.startsWith("http://oss.upload.example/1000000005/image/"));
	}
}
