package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.live.data.RoomMsgHandler;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;

/** Signs in, opens the Me tab of ActivityMain and follows its rows, as a user does. */
public abstract class MeTabCase extends AppTestCase {

	/** Drops the chat socket of an earlier class's backend, as a fresh start of the app would (see the report). */
	@BeforeClass
	@AfterClass
	public static void freshChat() {
		RoomMsgHandler.getInstance().destroy();
	}

	/** Signs the seed user in and opens the Me tab once its balances have loaded. */
	static Activity meTab(String phone) throws Exception {
		final Activity main = start(ActivityMain.class, signIn(phone)).get();
		((TabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(4).performClick();
		waitFor("the Me tab's balances", new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.tv_account_release_money).endsWith("元");
			}
		});
		return main;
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
				return rows(list).getCount() == count;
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
}
