package com.telnozo.starfactory.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.ui.ActivityLogin;

/**
 * Welcome screen of a first run or a new version. Entering marks the first run done (is_first) and
 * goes on to main with a stored user, else to the sign-in.
 */
public class ActivityWelcome extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
		findViewById(R.id.bt_welcome_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enter();
			}
		});
	}

	private void enter() {
		getSharedPreferences("chuangxingongchang", Context.MODE_PRIVATE).edit().putBoolean("is_first", false).commit();
		Class<?> next = UserManager.getInstance().getUserInfo() != null ? ActivityMain.class : ActivityLogin.class;
		startActivity(new Intent(this, next));
		finish();
		overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}
}
