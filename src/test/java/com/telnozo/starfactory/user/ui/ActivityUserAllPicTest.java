/*
 * Checks the Me tab's photo album against the test backend. It covers photos grouped by day with
 * the newest first, deleting a checked photo in edit mode, and adding one through the app's own
 * image picker fed by a fake media provider. Expected days are computed from the current clock,
 * with the seed photos falling on yesterday and the day before. The picker runs under its own
 * controller, so its result is handed to the album by hand between pause and resume.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.ui.ActivityWebDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** The photo album from the Me tab: photos by date, deleting a checked one, adding one through the picker. */
public class ActivityUserAllPicTest extends MeTabTestCase {

	/** The device's image store as the picker queries it: one picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the provider is built; each query returns this one path.
		 */
		static String path;

		@Override
		public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static String day(int daysAgo) {
		// The long literal keeps the multiplication in long arithmetic; day(1) is yesterday's
		// date, formatted in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
	}

	/** Waits until the album lists these days, newest first. */
	private static void days(final ListView list, final String... days) throws Exception {
		// Polls until the adapter has exactly as many groups as days were given and each group's
		// title matches in order; a null adapter counts as not yet loaded.
		waitFor("the album by days", new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter groups = list.getAdapter();
				if (groups == null || groups.getCount() != days.length) return false;
				for (int i = 0; i < days.length; i++)
					if (!days[i].equals(((TextView) groups.getView(i, null, list).findViewById(R.id.title)).getText().toString())) return false;
				return true;
			}
		});
	}

	@Test
	public void viewerDeletesAPhotoAndAddsOneFromThePicker() throws Exception {
		ActivityController<ActivityUserAllPic> album = openScreen(meTab(VIEWER_PHONE), R.id.ll_pics, ActivityUserAllPic.class);
		ListView list = (ListView) album.get().findViewById(R.id.listview);
		days(list, day(1), day(2));

		TextView edit = (TextView) album.get().findViewById(R.id.tv_right);
		edit.performClick();
		// The first tap on tv_right starts editing. The second tap, with one photo of the newest
		// day checked, deletes that photo, leaving only the older day.
		GridView photos = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gv);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.ck_select).performClick();
		edit.performClick();
		days(list, day(2));

		// The picture file the provider hands to the picker; registering Gallery under the "media"
		// authority routes the picker's MediaStore queries to it.
		Gallery.path = picture("new").getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		album.get().findViewById(R.id.pic).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(album.get()).getNextStartedActivityForResult();
		// The picker is started from the intent the album asked a result for, so its result can be
		// fed back to the album.
		ActivityController<ImgFileListActivity> picker = start(ImgFileListActivity.class, pick.intent);
		((GridView) picker.get().findViewById(R.id.gv_img_files)).performItemClick(null, 0, 0);
		picker.get().findViewById(R.id.tv_right_item1).performClick();
		assertEquals(true, picker.get().isFinishing());
		// Pausing before the result and resuming after it mirrors a return from another screen;
		// the new photo then shows under today.
		album.pause();
		shadowOf(album.get()).receiveResult(pick.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
		album.resume();
		days(list, day(0), day(2));

		// Child rows exist only after layout, so the wait makes sure row 1 is the older day before
		// its photo is tapped.
		waitFor("the album's rows", () -> list.getChildCount() == 2);
		((GridView) list.getChildAt(1).findViewById(R.id.gv)).performItemClick(null, 0, 0);
		// The opened URL names the older day and id 1.
		assertTrue("the older day's photo opens", shadowOf(album.get()).getNextStartedActivity().getStringExtra(ActivityWebDetail.URL)
				.contains("?data=" + day(2) + "&id=1&"));
	}

	@Test
	public void deletingWithNothingCheckedLeavesNoProgressShowing() throws Exception {
		ActivityController<ActivityUserAllPic> album = openScreen(meTab(VIEWER_PHONE), R.id.ll_pics, ActivityUserAllPic.class);
		waitFor("the album", () -> ((ListView) album.get().findViewById(R.id.listview)).getAdapter() != null);
		TextView edit = (TextView) album.get().findViewById(R.id.tv_right);
		edit.performClick();
		edit.performClick();
		// With nothing checked, the second edit tap must not leave a progress dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
