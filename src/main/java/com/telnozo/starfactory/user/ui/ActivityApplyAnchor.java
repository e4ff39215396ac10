/*
 * Collects a name, occupation and reason from the user and submits them as an anchor application
 * through a background task. The screen closes when the server replies with code 200.
 */
package com.telnozo.starfactory.user.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.show.model.BaseResult;
import com.telnozo.starfactory.user.logic.TradingHallUtils;
import com.telnozo.starfactory.user.logic.UserManager;

public class ActivityApplyAnchor extends ActivityBase {

	private EditText et_user_occupation;
	private EditText et_user_name;
	private EditText et_reason;
	private Button btn_apply;

	private String user_occupation;
	private String user_name;
	private String reason;

	private ImageButton ib_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_applyanchor);
		initTitle();
		initView();

	}

	private void initView() {
		et_user_occupation = (EditText) findViewById(R.id.et_user_occupation);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_reason = (EditText) findViewById(R.id.et_reason);

		btn_apply = (Button) findViewById(R.id.btn_apply);

		btn_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				user_occupation = et_user_occupation.getText().toString().trim();
				user_name = et_user_name.getText().toString().trim();
				reason = et_reason.getText().toString().trim();

				if (user_name.isEmpty()) {
					Toast.makeText(mContext, "姓名不得为空！", 1000).show();

				} else if (user_occupation.isEmpty()) {
					Toast.makeText(mContext, "职业不得为空！", 1000).show();
				} else if (reason.isEmpty()) {
					Toast.makeText(mContext, "申请原因不得为空！", 1000).show();
				} else {
					// Fields are checked in the order name, occupation, reason, and only the first
					// empty one is reported; the task receives the user id, name, occupation and
					// reason in that positional order.
					new ApplyAcChor().execute(UserManager.getInstance()
							.getUserInfo().id,user_name,
							user_occupation, reason);
				}
			}
		});

	}

	public void initTitle() {

		ib_menu = (ImageButton) findViewById(R.id.ib_menu);

		ib_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back closes the screen, with the slide transition set right after finish().
				finish();
				((Activity) mContext)
						.overridePendingTransition(
								R.anim.fragment_slide_left_exit,
								R.anim.fragment_slide_right_enter);
			}
		});

	}

	/**
	 * Calls TradingHallUtils.ApplyAnchor off the main thread and handles the reply on it. Only
	 * code 200 counts as success; any other code shows the failure text followed by the server's
	 * message, and the form stays open.
	 */
	class ApplyAcChor extends AsyncTask<String, Void, BaseResult> {

		@Override
		protected BaseResult doInBackground(String... params) {

			return TradingHallUtils.ApplyAnchor(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(BaseResult result) {

			super.onPostExecute(result);

			if (result.code == 200) {
				Toast.makeText(mContext, "申请成功", 1000).show();
				finish();
			} else {
				Toast.makeText(mContext, "申请失败" + result.message, 1000).show();

			}
		}
	}

}
