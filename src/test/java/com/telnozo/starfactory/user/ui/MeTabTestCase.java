package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.Backend;

/** Signs in, opens the Me tab of ActivityMain and follows its rows as a user does; hands pictures to the screens that ask. */
public abstract class MeTabTestCase extends AppTestCase {

	/** Signs the seed user in and opens the launcher's Me tab, once it shows the loaded balance. */
	static ActivityController<ActivityMain> openMeTab(String phone) throws Exception {
		ActivityController<ActivityMain> main = start(ActivityMain.class, signIn(phone));
		final ActivityMain a = main.get();
		((TabHost) a.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(4).performClick();
		waitFor("the balance", () -> shown(a, R.id.tv_account_release_money) && text(a, R.id.tv_account_release_money).endsWith("元"));
		return main;
	}

	static Activity meTab(String phone) throws Exception {
		return openMeTab(phone).get();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps a view and returns the screen it opens. */
	static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps a view and starts the activity it opens, which must be of the given type. */
	static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		return openScreen(from, id, type).get();
	}

	static <T extends Activity> ActivityController<T> openScreen(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Waits for the activity the screen opens, which must be of the given type, and starts it. */
	static <T extends Activity> T waitOpened(final Activity from, Class<T> type) throws Exception {
		waitFor(type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next).get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows' adapter of a (pull-to-refresh) list view, without its header and footer views. */
	static ListAdapter rows(View list) {
		ListAdapter a = (list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The text of a view in the row at the position. */
	static String rowText(View list, int position, int id) {
		return ((TextView) rows(list).getView(position, null, null).findViewById(id)).getText().toString();
	}

	/** Waits until the list shows the number of rows. */
	static void waitRows(final View list, final int count) throws Exception {
		waitFor(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) != null && rows(list).getCount() == count;
			}
		});
	}

	/** Taps confirm and waits for the order it places. */
	static String order(Activity recharge, final String uid) throws Exception {
		final String before = Backend.lastOrder(uid);
		recharge.findViewById(R.id.bt_confirm_recharge).performClick();
		waitFor("the order", new Callable<Boolean>() {
			public Boolean call() {
				return Backend.lastOrder(uid) != null && !Backend.lastOrder(uid).equals(before);
			}
		});
		return Backend.lastOrder(uid);
	}

	/** Places the order with the Alipay stand-in set to pay it (its server notifies the backend, which credits it). */
	static void payByAlipay(Activity recharge, String uid) throws Exception {
		PayTask.setPaid(true);
		try {
			order(recharge, uid);
			waitToast("支付宝支付成功");
		} finally {
			PayTask.setPaid(false);
		}
	}

	/** Waits until the view shows the text. */
	static void waitText(final Activity a, final int id, final String expected) throws Exception {
		waitFor(expected, new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(a, id));
			}
		});
	}

	/** Waits until the latest toast reads the text. */
	static void waitToast(final String expected) throws Exception {
		waitFor("toast " + expected, new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Taps a view and waits for the toast the screen answers with. */
	static String toastAfter(View tap) throws Exception {
		ShadowToast.reset();
		tap.performClick();
		waitFor("a toast", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Drags a pull-to-refresh list down from its top and lets go, as a user asks for a reload. */
	static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 60, 80, 1500 };
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}

	/** A small PNG in the app's files, as a gallery would hand it out. */
	static Uri picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}
}
