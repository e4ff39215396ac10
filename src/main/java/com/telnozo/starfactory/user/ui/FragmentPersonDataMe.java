/*
 * Shows the signed-in user's own profile as tappable rows, and opens an edit screen for the rows
 * it handles. On each resume it requests the user's info through UserUtilVolley and accepts the
 * reply only when retcode is 0. An accepted reply is stored in userResult, written to the views
 * and passed to UserManager, so the shared current-user copy matches the server. A rejected reply
 * shows a network-error toast and closes the host activity. userResult links loading to clicking:
 * enterModify sends it to ActivityUserModify, and clicks before the first successful load do
 * nothing.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.DateUtil;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;
import com.telnozo.starfactory.view.CircleImageView;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

// 个人主页-我的主页-数据
public class FragmentPersonDataMe extends FragmentBase implements
		View.OnClickListener {

	public FragmentPersonDataMe() {
	}

	/**
	 * Sets the id that loadUserModel and LoadUserInfoTask request; the no-argument constructor
	 * leaves it null.
	 */
	public FragmentPersonDataMe(String userID, Context context) {
		this.userID = userID;
		this.context = context;
	}

	private String userID;
	private String reg_id;
	private Context context;
	private RelativeLayout rv_userprofile;
	private RelativeLayout rv_usernickname;
	private RelativeLayout rv_usersignatu;
	private RelativeLayout rv_sex;
	private RelativeLayout rv_userage;
	private RelativeLayout rv_useraddress;
	private RelativeLayout rv_userphonenumber;
	private CircleImageView iv_userprofile;
	private RelativeLayout rv_selfintroduction;
	private RelativeLayout rv_my_level;
	private RelativeLayout rv_start_level;
	private RelativeLayout rv_my_medal;
	private RelativeLayout rv_my_score;
	private TextView tv_userid_data;
	private TextView tv_usernickname_data;
	private TextView tv_signatu_data1;
	private TextView tv_sex_data;
	private TextView tv_userage_data;
	private TextView tv_useraddress_data;
	private TextView tv_userphonenumber_data;
	private TextView tv_userintroduction;
	private TextView tv_userlevel_data;
	private TextView tv_userhonorable_data;
	private TextView tv_tv_userintegral_data;
	private TextView tv_userlevelstar;
	private ImageView iv_usermedal_data1;
	private ImageView iv_usermedal_data2;
	private ImageView iv_usermedal_data3;
	private ImageView iv_usermedal_data4;
	private int TYPE;
	/**
	 * Last profile accepted from the server; enterModify needs it non-null before it can open the
	 * edit screen.
	 */
	private UserInfo userResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_persondata_fragment_me,
				container, false);
		initView(view);
		return view;
	}

	// 从服务器获取的userinfomodel中解析用户信息，更新到控件上
	private void initData(UserInfo result) {
		userResult = result;

		// The photo value goes through AppUtil.getDecoderString before it is used as the image
		// address, with the header display options.
		ImageLoader.getInstance().displayImage(
				AppUtil.getDecoderString(result.photo), iv_userprofile,
				Options.getChartHeaderOptions());
		tv_userid_data.setText(result.id);
		tv_usernickname_data.setText(result.nickname);
		// The signature and the description both go through converlineFeedSymbol before display.
		String sign = TextUtils.converlineFeedSymbol(result.sign);
		tv_signatu_data1.setText(sign);
		// A sex value of 1 shows "男" (male); any other value, 0 included, shows "女" (female).
		tv_sex_data.setText(result.sex == 1 ? "男" : "女");

		// The age text comes from the birthday. For example, "25" shows as "25" followed by the
		// st_hmm_text4139 string, and "0" clears the field. An empty string is not checked here,
		// so it shows the suffix alone.
		String age = DateUtil.calculateDatePoor(result.birthday);
		if (!"0".equals(age))
			tv_userage_data.setText(age
					+ mContext.getString(R.string.st_hmm_text4139));
		else
			tv_userage_data.setText("");

		tv_useraddress_data.setText(result.addr);
		tv_userphonenumber_data.setText(result.phone);
		String ntroduction = TextUtils.converlineFeedSymbol(result.description);
		tv_userintroduction.setText(ntroduction);
	}

	/**
	 * Binds every row and value view and makes this fragment the click listener of twelve rows,
	 * although onClick acts on only seven of them.
	 */
	private void initView(View view) {
		rv_userprofile = (RelativeLayout) view.findViewById(R.id.rv_userprofile);
		rv_usernickname = (RelativeLayout) view
				.findViewById(R.id.rv_usernickname);
		rv_usersignatu = (RelativeLayout) view.findViewById(R.id.rv_usersignatu);
		rv_sex = (RelativeLayout) view.findViewById(R.id.rv_sex);
		rv_userage = (RelativeLayout) view.findViewById(R.id.rv_userage);
		rv_useraddress = (RelativeLayout) view.findViewById(R.id.rv_useraddress);
		rv_userphonenumber = (RelativeLayout) view
				.findViewById(R.id.rv_userphonenumber);
		iv_userprofile = (CircleImageView) view
				.findViewById(R.id.iv_userprofile);
		rv_selfintroduction = (RelativeLayout) view
				.findViewById(R.id.rv_selfintroduction);
		rv_my_level = (RelativeLayout) view.findViewById(R.id.rv_my_level);
		rv_start_level = (RelativeLayout) view.findViewById(R.id.rv_start_level);
		rv_my_medal = (RelativeLayout) view.findViewById(R.id.rv_my_medal);
		rv_my_score = (RelativeLayout) view.findViewById(R.id.rv_my_score);
		tv_userid_data = (TextView) view.findViewById(R.id.tv_userid_data);
		tv_usernickname_data = (TextView) view
				.findViewById(R.id.tv_usernickname_data);
		tv_signatu_data1 = (TextView) view.findViewById(R.id.tv_signatu_data1);
		tv_sex_data = (TextView) view.findViewById(R.id.tv_sex_data);
		tv_userage_data = (TextView) view.findViewById(R.id.tv_userage_data);
		tv_useraddress_data = (TextView) view
				.findViewById(R.id.tv_useraddress_data);
		tv_userphonenumber_data = (TextView) view
				.findViewById(R.id.tv_userphonenumber_data);
		tv_userintroduction = (TextView) view
				.findViewById(R.id.tv_userintroduction);
		tv_userlevel_data = (TextView) view.findViewById(R.id.tv_userlevel_data);
		tv_userhonorable_data = (TextView) view
				.findViewById(R.id.tv_userhonorable_data);
		tv_tv_userintegral_data = (TextView) view
				.findViewById(R.id.tv_tv_userintegral_data);
		tv_userlevelstar = (TextView) view.findViewById(R.id.tv_userlevelstar);
		iv_usermedal_data1 = (ImageView) view
				.findViewById(R.id.iv_usermedal_data1);
		iv_usermedal_data2 = (ImageView) view
				.findViewById(R.id.iv_usermedal_data2);
		iv_usermedal_data3 = (ImageView) view
				.findViewById(R.id.iv_usermedal_data3);
		iv_usermedal_data4 = (ImageView) view
				.findViewById(R.id.iv_usermedal_data4);

		rv_userprofile.setOnClickListener(this);
		rv_usernickname.setOnClickListener(this);
		rv_usersignatu.setOnClickListener(this);
		rv_sex.setOnClickListener(this);
		rv_userage.setOnClickListener(this);
		rv_useraddress.setOnClickListener(this);
		rv_userphonenumber.setOnClickListener(this);
		rv_selfintroduction.setOnClickListener(this);
		rv_my_level.setOnClickListener(this);
		rv_start_level.setOnClickListener(this);
		rv_my_medal.setOnClickListener(this);
		rv_my_score.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume, so after returning from ActivityUserModify the views show the
		// server's current data.
		loadUserModel();
	}

	private void loadUserModel() {
		UserUtilVolley.loadUserInfo(userID, mContext,
				new VolleyRequest.IVolleyResListener<UserModel>() {

					@Override
					public void onSuccess(UserModel result) {
						// A reply is accepted only if it is non-null, carries a non-null result
						// and has retcode 0; anything else counts as a failure.
						if (result != null && result.result != null
								&& result.retcode == 0) {
							userResult = result.result;
							initData(result.result);
							// 更新下当前用户数据
							UserManager.getInstance().updateUserInfo(
									result.result);
						} else if (getActivity() != null) {
							Toast.makeText(getActivity(),
									getString(R.string.st_network_error),
									Toast.LENGTH_SHORT).show();
							getActivity().finish();
						}

					}

					// A transport error is ignored, so the views keep their previous contents and
					// the activity stays open.
					@Override
					public void onError() {
					}
				});
	}

	// 获取个人用户信息
	private class LoadUserInfoTask extends AsyncTask<String, Void, UserModel> {
		private ProgressHUD _pdPUD;

		@Override
		protected UserModel doInBackground(String... params) {
			// Uses the userID field, not the execute parameters.
			return UserUtil.loadUserInfo(userID);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (getActivity() != null && !getActivity().isFinishing()) {
				_pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
			}

		}

		@Override
		protected void onPostExecute(UserModel result) {
			super.onPostExecute(result);
			// When the activity is gone or finishing, this returns before touching the overlay,
			// the views or UserManager.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}

			if (result != null && result.result != null && result.retcode == 0) {
				userResult = result.result;
				initData(result.result);
				// 更新下当前用户数据
				UserManager.getInstance().updateUserInfo(result.result);
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.st_network_error),
						Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}

		}
	}

	@Override
	public void onClick(View v) {

		// Maps rows to edit type codes: 0 avatar row, 1 nickname, 2 signature, 3 sex, 4 age, 5
		// address, 7 self-introduction. Taps on the phone, level, star level, medal and score rows
		// match no case and do nothing.
		switch (v.getId()) {
		case R.id.rv_usernickname:
			enterModify(1);
			break;

		case R.id.rv_userprofile:
			enterModify(0);
			break;

		case R.id.rv_usersignatu:
			// 签名
			enterModify(2);
			break;

		case R.id.rv_sex:
			enterModify(3);
			break;

		case R.id.rv_userage:
			enterModify(4);
			break;

		case R.id.rv_useraddress:
			enterModify(5);
			break;

		case R.id.rv_selfintroduction:
			enterModify(7);
			break;

		}

	}

	/**
	 * Sends the type code as "param_type" and the last loaded UserInfo as "param_user"; while
	 * nothing has loaded yet, a tap is silently ignored.
	 */
	private void enterModify(int parapHeader) {
		if (userResult != null) {
			Intent intent = new Intent(getActivity(),
					ActivityUserModify.class);
			intent.putExtra("param_type", parapHeader);
			intent.putExtra("param_user", userResult);
			enterActivityWithoutFinish(intent);
		}
	}

}
