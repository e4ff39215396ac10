/*
 * Shows another user's profile (nickname, phone, signature, sex, age, location and avatar) in a
 * read-only layout. Each time the fragment resumes, it starts a background task that loads the
 * user by the id given to the constructor. The task shows a progress overlay on the stored context
 * and hides it when the load finishes. It then calls fillData, which writes straight into the
 * views bound in onCreateView, so those views must exist before a load completes.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.UserResult;
import com.telnozo.starfactory.view.CircleImageView;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

// 个人主页-他的主页-数据
public class FragmentPersonDataHe extends FragmentBase {

	public FragmentPersonDataHe() {
	}

	/**
	 * Only this constructor sets userID and context; the no-argument one leaves both null, and the
	 * task reads both of them.
	 */
	public FragmentPersonDataHe(String userID, Context context) {
		this.userID = userID;
		this.context = context;
	}

	private String userID;
	private Context context;
	private TextView tv_usernamehe;
	private TextView tv_userphonehe;
	private TextView tv_usersignhe;
	private TextView tv_usersexhe;
	private TextView tv_useragehe;
	private TextView tv_useraddhe;
	private CircleImageView iv_userprofile;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_persondata_fragment_he,
				container, false);
		tv_usernamehe = (TextView) view.findViewById(R.id.tv_usernamehe);
		tv_userphonehe = (TextView) view.findViewById(R.id.tv_userphonehe);
		tv_usersignhe = (TextView) view.findViewById(R.id.tv_usersignhe);
		tv_usersexhe = (TextView) view.findViewById(R.id.tv_usersexhe);
		tv_useragehe = (TextView) view.findViewById(R.id.tv_useragehe);
		tv_useraddhe = (TextView) view.findViewById(R.id.tv_useraddhe);
		iv_userprofile = (CircleImageView) view
				.findViewById(R.id.iv_userprofile);
		return view;
	}

	// 该用户所有信息
	public void fillData(UserResult userResult) {
		// Every field comes from userResult.data, so callers must pass a result whose data is
		// non-null, as onPostExecute checks.
		tv_usernamehe.setText(userResult.data.reg_nickname);
		tv_userphonehe.setText(userResult.data.reg_phone);
		tv_usersignhe.setText(userResult.data.reg_signature);
		// String.valueOf turns sex and age into text exactly as stored; no label is chosen for the
		// sex value here.
		tv_usersexhe.setText(String.valueOf(userResult.data.reg_sex));
		tv_useragehe.setText(String.valueOf(userResult.data.reg_age));
		tv_useraddhe.setText(userResult.data.reg_live);
		ImageLoader.getInstance().displayImage(userResult.data.reg_head,
				iv_userprofile);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new task runs on every resume, so coming back to this fragment reloads the profile and
		// shows the overlay again.
		new LoadUserResultTask().execute(userID);

	}

	// 解析該用戶所有信息
	private class LoadUserResultTask extends AsyncTask<String, Void, UserResult> {

		private ProgressHUD _pdPUD;

		@Override
		protected UserResult doInBackground(String... params) {
			// params[0] is the userID handed to execute in onResume.
			return UserUtil.loadUserResult(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(context, "", true, true, null);

		}

		@Override
		protected void onPostExecute(UserResult result) {
			super.onPostExecute(result);

			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// A null result or null data leaves the views showing whatever they held before, with
			// no message.
			if (result != null && result.data != null) {
				fillData(result);
			}
		}
	}

}
