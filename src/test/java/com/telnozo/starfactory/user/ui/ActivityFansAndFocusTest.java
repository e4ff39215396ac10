/*
 * Tests the fans and focus lists of user 1000000003 against the test backend through real
 * gestures. fans() registers new users through HTTP posts to the backend and has each one follow
 * the user. pull() drives a pull with a series of touch events, and row() scrolls a position into
 * view and returns its child view. With 51 added fans plus the viewer, the list pages as 50, then
 * 52, then an end-of-list toast, and a pull down resets it to 50. The second test closes the list
 * while a follow is still unanswered and waits for its toast.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

/** The fans and focus lists (ActivityFansAndFocus + FragmentMyFans), their paging, row buttons and row taps. */
public class ActivityFansAndFocusTest extends MeTabTestCase {

	/** A POST to the backend's service bcs, as the app makes it; returns the answer. */
	static String post(String path, String form) throws Exception {
		// setDoOutput makes the request a POST carrying the form as its body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://bcs.api.media.example:5000/bcs/" + path).openConnection();
		c.setDoOutput(true);
		// The body is written and the stream closed before the answer is read.
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// With "\\A" as the delimiter the whole answer is a single token; an empty answer has
			// no token, so next() throws.
			return s.useDelimiter("\\A").next();
		}
	}

	/** Registers users who follow the given user. */
	static void fans(String userid, int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// Phones are 139 followed by the index padded to eight digits, e.g. i = 7 gives
			// 13900000007, so each fan is a distinct user.
			String phone = "139" + String.format("%08d", i);
			// A code is requested first; Backend.pin then returns it for the register call.
			post("PIN/get", "phone=" + phone + "&type=1");
			// The new user's id is taken from the register answer, since the focus call needs the
			// id rather than the phone.
			Matcher id = Pattern.compile("\"id\":\"(\\d+)\"").matcher(
					post("user/register", "id=" + phone + "&PIN=" + Backend.pin(phone) + "&password=" + PASSWORD + "&nickname=fan" + i));
			assertTrue(id.find());
			post("user/focus", "id=" + id.group(1) + "&focusId=" + userid);
		}
	}

	/** A pull on the list as a finger makes it: down from its top, or up from its end. */
	static void pull(PullToRefreshListView l, boolean down) {
		ListView v = l.getRefreshableView();
		// The list is first scrolled to an edge: the first row for a pull down, or the last data
		// row, skipping footers, for a pull up.
		v.setSelection(down ? 0 : v.getCount() - 1 - v.getFooterViewsCount());
		advance(50);
		// The finger travels the list's full height from its middle, downward for a refresh and
		// upward for the next page.
		float x = l.getWidth() / 2f, y = l.getHeight() / 2f, d = down ? l.getHeight() : -l.getHeight();
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + d * i / 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + d, 0));
		// A second of clock time lets the pull's release and the request it starts run.
		advance(1000);
	}

	/** The row view of a list position, as shown. */
	static View row(PullToRefreshListView l, int position) {
		ListView v = l.getRefreshableView();
		v.setSelection(position);
		advance(50);
		// getChildAt counts only the visible children, headers included, so the position is
		// shifted by the headers and the first visible position: position 0 with one header and
		// the top shown gives child 1.
		return v.getChildAt(position + v.getHeaderViewsCount() - v.getFirstVisiblePosition());
	}

	/**
	 * The row button's label shows its follow state.
	 */
	static String button(PullToRefreshListView l, int position) {
		return ((TextView) row(l, position).findViewById(R.id.tv_fans_attention)).getText().toString();
	}

	@Test
	public void fansListPagesAndItsRowsFollowAndOpenTheHomepage() throws Exception {
		fans("1000000003", 51);
		ActivityMain main = openMeTab("13800000003").get();
		Intent i = tap(main, R.id.btn_fans_number);
		final Activity a = start(ActivityFansAndFocus.class, i).get();
		final PullToRefreshListView l = (PullToRefreshListView) a.findViewById(R.id.lv_my_fans);
		// 51 fans plus the viewer make 52 rows: a first page of 50, then 2 more after a pull up,
		// and the third pull gets only the end-of-list toast.
		waitRows(l, 50);
		pull(l, false);
		waitRows(l, 52);
		pull(l, false);
		waitFor("the end of the list", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// A pull down reloads from the first page, so the list shrinks back to 50.
		pull(l, true);
		waitRows(l, 50);

		assertEquals("Viewer", ((TextView) row(l, 0).findViewById(R.id.tv_fans_name)).getText().toString());
		assertEquals("+关注", button(l, 0));
		row(l, 0).findViewById(R.id.tv_fans_attention).performClick();
		waitFor("the follow", () -> "已关注".equals(button(l, 0)));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		row(l, 0).findViewById(R.id.rl_fans_item_click).performClick();
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityPersonalHomepage.class.getName(), home.getComponent().getClassName());
		// Tapping the viewer's row opens the homepage with the viewer's id under "Userid".
		assertEquals("1000000004", home.getExtras().getString("Userid"));

		// The focus list opens from the other Me tab button in the same activity class and shows
		// one row.
		final Activity f = start(ActivityFansAndFocus.class, tap(main, R.id.btn_attention_number)).get();
		final PullToRefreshListView fl = (PullToRefreshListView) f.findViewById(R.id.lv_my_fans);
		waitRows(fl, 1);
		assertEquals("取消关注", button(fl, 0));
		row(fl, 0).findViewById(R.id.tv_fans_attention).performClick();
		// Unfollowing removes the row at once, leaving the list empty.
		waitRows(fl, 0);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFollowAnsweredAfterTheListIsClosedIsStillReported() throws Exception {
		ActivityController<ActivityFansAndFocus> fans = start(ActivityFansAndFocus.class, tap(meTab("13800000003"), R.id.btn_fans_number));
		PullToRefreshListView l = (PullToRefreshListView) fans.get().findViewById(R.id.lv_my_fans);
		waitFor("the fans", () -> rows(l) != null && rows(l).getCount() > 0);
		// Clearing toasts makes the wait below pass only on the toast that answers this follow.
		ShadowToast.reset();
		row(l, 0).findViewById(R.id.tv_fans_attention).performClick();
		// The activity is destroyed before the answer arrives; the follow's toast must still be
		// shown afterwards.
		fans.pause().stop().destroy();
		waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
	}
}
