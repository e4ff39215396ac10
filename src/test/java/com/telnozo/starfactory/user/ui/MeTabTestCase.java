package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;

import com.base.live.data.RoomMsgHandler;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Opens rows of the Me tab the way a user does, and hands pictures to the screens that ask for them. */
public abstract class MeTabTestCase extends AppTestCase {

	/**
	 * Signs in on a fresh chat connection, as after ActivityMain's onDestroy: the backend restarts for each test class
	 * (and in one test), and a sign-in sent on the socket to the stopped one goes unanswered.
	 */
	static Intent signInAfresh(String phone) throws Exception {
		RoomMsgHandler.getInstance().destroy();
		return signIn(phone);
	}

	/** Signs in, opens the Me tab of ActivityMain and waits until it shows the balances. */
	static View meTab(String phone) throws Exception {
		final ActivityController<ActivityMain> main = start(ActivityMain.class, signInAfresh(phone));
		((FragmentTabHost) main.get().findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(4).performClick();
		waitFor("the Me tab", new Callable<Boolean>() {
			public Boolean call() {
				Fragment me = main.get().getSupportFragmentManager().findFragmentByTag("gerenzhongxin");
				return me != null && me.getView().findViewById(R.id.tv_account_release_money).getVisibility() == View.VISIBLE;
			}
		});
		return main.get().getSupportFragmentManager().findFragmentByTag("gerenzhongxin").getView();
	}

	/** Taps a row of the Me tab and starts the screen it opens. */
	static <T extends Activity> ActivityController<T> open(View me, int row, Class<T> type) {
		me.findViewById(row).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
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
