package com.telnozo.starfactory.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.AppActivityManager;

/**
 * Base of the app's screens: mContext, the slide transition, and tracking in AppActivityManager.
 */
public class ActivityBase extends FragmentActivity {

	protected Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityManager.getInstance().addActivity(this);
	}

	/**
	 * Called by full-screen subclasses from their own onCreate(Bundle); the two flags are not used.
	 */
	protected void onCreate(Bundle savedInstanceState, boolean flag1, boolean flag2) {
		super.onCreate(savedInstanceState);
		AppActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void enterActivityWithoutFinish(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}
}
