package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.logic.AppActivityManager;
import com.telnozo.starfactory.user.logic.UserManager;

/**
 * Shown when the chat server ended this login (the account signed in elsewhere): the stored user
 * and its automatic login are dropped, and the button (or Back) closes every screen and opens the
 * sign-in.
 */
public class SessionTimeOutActivity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_session_timeout);
		UserManager.getInstance().deleteUserInfo();
		UserManager.getInstance().updateLoginParams(null);
		findViewById(R.id.bt_session_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toLogin();
			}
		});
	}

	@Override
	public void onBackPressed() {
		toLogin();
	}

	private void toLogin() {
		AppActivityManager.getInstance().popAllActivity();
		startActivity(new Intent(mContext, ActivityLogin.class));
		overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}
}
