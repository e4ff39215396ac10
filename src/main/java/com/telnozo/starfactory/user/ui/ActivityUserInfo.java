/*
 * Profile page for the user id passed in PARAM_USERID, with isMe set when that id matches the
 * logged-in user. Each time the page comes to the front, two AsyncTasks reload the profile and the
 * account balance; their results fill the header and the account rows and set userResult and
 * userBalanceEntry. Most taps only work once those fields are set: checkUserData needs userResult,
 * and the account and profit entries need userBalanceEntry. The page registers with EventBus in
 * onCreate and unregisters in onDestroy, and it closes itself when a logout event arrives.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.ImageUtils;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

public class ActivityUserInfo extends SwipeBackActivityBase implements View.OnClickListener {
	public static final String PARAM_USERID = "param_userid";
	/**
	 * Last profile loaded, or the stored record when viewing oneself; it stays null until then,
	 * and checkUserData blocks most taps while it is null.
	 */
	private UserInfo userResult;
	/**
	 * Set only by LoadUserBalanceTask when the reply has data; enterUserAccount and
	 * enterUserProfit do nothing while it is null.
	 */
	private UserBalanceEntry userBalanceEntry;

	private ImageView iv_message_dot;

	private TextView tv_username;
	private TextView tv_vip_level_number; // vip等级
	private Button btn_attention_number;// 关注用户数
	private TextView btn_fans_number;// 粉丝数

	private ImageView iv_header;
	private ImageView iv_background;
	private ImageView iv_star_flag;

	private LinearLayout ly_touming; // 账户和任务后面的背景, 添加透明度
	// 账户
	private TextView tv_account_release_money;
	private TextView tv_current_income;

	// 账户和任务
	private TextView tv_progress; // 升级进度 百分比
	private ProgressBar pb_progress; // 升级进度 百分比
	private TextView tv_un_done_task_number; // 任务

	// 照片
	private TextView tv_piccount; // 照片条数
	private ImageView iv_pic1; // 照片一
	private ImageView iv_pic2; // 照片二
	private ImageView iv_pic3; // 照片三

	// 直播
	private TextView tv_live_number; // 直播条数

	private TextView tv_capital_number;

	private TextView tv_has_capital_number;
	private TextView tv_publish_capital_number;

	private TextView tv_movie_ticket_number;

	private boolean isMe = false; // 是否浏览自己
	private String userid;

	private LinearLayout ll_publish_capital;
	private View v_publish_divider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, false);
		setContentView(R.layout.layout_user_info);
		userid = getIntent().getStringExtra(PARAM_USERID);

		// Compares the logged-in id with the requested one; a null extra makes isMe false.
		if (UserManager.getInstance().getUserInfo().id.equals(userid)) {
			isMe = true;
		} else {
			isMe = false;
		}
		initTitle();
		initViews();
		// Registration lasts until onDestroy, so a logout event closes this page even while
		// another screen is on top of it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both loads restart on every resume, so counts changed on child screens show up on
		// return; the two tasks are independent and may finish in either order.
		new LoadUserResultTask().execute();
		new LoadUserBalanceTask().execute();
	}

	private void initViews() {

		tv_username = (TextView) findViewById(R.id.tv_username);

		iv_header = (ImageView) findViewById(R.id.iv_header);
		tv_piccount = (TextView) findViewById(R.id.tv_piccount);

		iv_header.setOnClickListener(this);

		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);

		btn_attention_number = (Button) findViewById(R.id.btn_attention_number);

		btn_attention_number.setOnClickListener(this);
		btn_fans_number = (TextView) findViewById(R.id.btn_fans_number);
		btn_fans_number.setOnClickListener(this);

		tv_vip_level_number = (TextView) findViewById(R.id.tv_vip_level_number);
		tv_vip_level_number.setOnClickListener(this);

		ly_touming = (LinearLayout) findViewById(R.id.ly_touming);
		// Drawable alpha runs from 0 to 255, so 220 leaves the panel background slightly
		// see-through.
		ly_touming.getBackground().setAlpha(220);

		// 账户
		LinearLayout ll_my_account = (LinearLayout) findViewById(R.id.ll_my_account);
		ll_my_account.setOnClickListener(this);
		tv_account_release_money = (TextView) findViewById(R.id.tv_account_release_money);
		tv_current_income = (TextView) findViewById(R.id.tv_current_income);

		tv_progress = (TextView) findViewById(R.id.tv_progress);

		// 任务
		LinearLayout ll_user_task = (LinearLayout) findViewById(R.id.ll_user_task);
		ll_user_task.setOnClickListener(this);
		tv_un_done_task_number = (TextView) findViewById(R.id.tv_un_done_task_number);

		// 照片
		LinearLayout ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
		ll_pics.setOnClickListener(this);
		iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
		iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);

		// 直播
		LinearLayout ll_live = (LinearLayout) findViewById(R.id.ll_live);
		ll_live.setOnClickListener(this);
		tv_live_number = (TextView) findViewById(R.id.tv_live_number);

		LinearLayout ll_capital = (LinearLayout) findViewById(R.id.ll_capital);
		ll_capital.setOnClickListener(this);
		tv_capital_number = (TextView) findViewById(R.id.tv_capital_number);

		// 设置
		LinearLayout ll_set = (LinearLayout) findViewById(R.id.ll_set);
		ll_set.setOnClickListener(this);

		// 交易
		LinearLayout ll_transaction = (LinearLayout) findViewById(R.id.ll_transaction);
		ll_transaction.setOnClickListener(this);

		iv_background = (ImageView) findViewById(R.id.iv_background);

		LinearLayout ll_has_capital = (LinearLayout) findViewById(R.id.ll_has_capital);
		ll_has_capital.setOnClickListener(this);
		tv_has_capital_number = (TextView) findViewById(R.id.tv_has_capital_number);

		ll_publish_capital = (LinearLayout) findViewById(R.id.ll_publish_capital);
		ll_publish_capital.setOnClickListener(this);
		tv_publish_capital_number = (TextView) findViewById(R.id.tv_publish_capital_number);

		LinearLayout ll_my_fenhong = (LinearLayout) findViewById(R.id.ll_my_fenhong);
		ll_my_fenhong.setOnClickListener(this);

		tv_movie_ticket_number = (TextView) findViewById(R.id.tv_movie_ticket_number);

		LinearLayout ll_movie_ticket = (LinearLayout) findViewById(R.id.ll_movie_ticket);
		ll_movie_ticket.setOnClickListener(this);

		v_publish_divider = (View) findViewById(R.id.v_publish_divider);

		iv_star_flag = (ImageView) findViewById(R.id.iv_star_flag);

		// When viewing oneself, fills the header at once from the stored record and sets userResult, so
		// guarded taps work before LoadUserResultTask replaces it.
		if (isMe && UserManager.getInstance().validUserInfo(mContext)) {
			userResult = UserManager.getInstance().getUserInfo();
			fillData(UserManager.getInstance().getUserInfo());
		}
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_message_dot = (ImageView) findViewById(R.id.iv_message_dot);
		ImageButton ib_message = (ImageButton) findViewById(R.id.ib_message);
		ib_message.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The has-capital, publish-capital, movie-ticket and settings rows open without
		// checkUserData; the other rows wait until a profile has loaded.
		switch (v.getId()) {
		case R.id.iv_header: // 头像
			if (checkUserData()) {
				JumpMethod.jumpToUserDetail(mContext, userid, isMe, userResult);
			}
			break;
		case R.id.btn_attention_number:
			if (checkUserData()) {
				intent = new Intent(this, ActivityFansAndFocus.class);
				// "Type" 1 is sent from the follow-count button and 0 from the fans button, and
				// both open the same screen.
				intent.putExtra("Type", 1);
				enterActivityWithoutFinish(intent);
			}
			break;
		case R.id.btn_fans_number:
			if (checkUserData()) {
				intent = new Intent(this, ActivityFansAndFocus.class);
				intent.putExtra("Type", 0);
				enterActivityWithoutFinish(intent);
			}
			break;
		case R.id.tv_vip_level_number:
			if (checkUserData()) {
				// The level page URL uses the logged-in user's id, not the viewed userid; for
				// example, a base "L" gives "L?uid=" followed by that id.
				String attUrl = InitParam.getInstance().loadInitParamsValue("start_level") + "?uid="
						+ UserManager.getInstance().getUserInfo().id;
				JumpMethod.jumpToWebDetail(mContext, attUrl, "");
			}
			break;
		case R.id.ll_my_account:
			if (checkUserData()) {
				enterUserAccount();
			}
			break;
		case R.id.ll_my_fenhong:
			if (checkUserData()) {
				enterUserProfit();
			}
			break;
		case R.id.ll_transaction:
			if (checkUserData()) {
				JumpMethod.jumpToTransaction(mContext);
			}
			break;
		case R.id.ll_pics:
			if (checkUserData()) {
				Intent intentpic = new Intent(this, ActivityUserAllPic.class);
				// Passes the viewed user's id so the photo list belongs to the profile on screen.
				intentpic.putExtra("userid", userid);
				startActivity(intentpic);
			}
			break;
		case R.id.ll_has_capital:
			enterUserCapital();
			break;
		case R.id.ll_publish_capital:
			enterUserPublishCapital();
			break;
		case R.id.ll_movie_ticket:
			 intent = new Intent(this, ActivityMovieTicket.class);
			 enterActivityWithoutFinish(intent);
			 break;
		case R.id.ll_capital:
			if (checkUserData()) {
			}
			break;
		case R.id.ll_set:
			 enterSetting();
		default:
			break;
		}

	}

	private void enterUserAccount() {
		if (userBalanceEntry != null && userBalanceEntry.data != null) {
			Intent intent = new Intent(mContext, ActivityAccountDetail.class);
			intent.putExtra("uid", userid);
			// The whole balance entry goes along as an extra, so the account screen gets it
			// without a new request.
			intent.putExtra("userBalanceEntry", userBalanceEntry);
			enterActivityWithoutFinish(intent);
		}
	}

	private void enterUserProfit() {
		if (userBalanceEntry != null && userBalanceEntry.data != null) {
			Intent intent2 = new Intent(this, ActivityArtcapitalProfit.class);
			// Only the profit figure is passed, under the key "TotalProfit".
			intent2.putExtra("TotalProfit", userBalanceEntry.data.reg_profit);
			enterActivityWithoutFinish(intent2);
		}
	}

	private void enterUserPublishCapital() {
		Intent intent = new Intent(mContext, ActivityPublishCapital.class);
		intent.putExtra("uid", userid);
		enterActivityWithoutFinish(intent);
	}

	private void enterUserCapital() {
		Intent intent = new Intent(mContext, ActivityUserHasCapital.class);
		intent.putExtra("uid", userid);
		enterActivityWithoutFinish(intent);
	}

	private void enterSetting() {
		Intent intent = new Intent(mContext, ActivitySetting.class);
		enterActivityWithoutFinish(intent);
	}

	/**
	 * Shows the star badge, the publish-capital row and its divider only for identity 99 or 100;
	 * for example, identity 99 shows all three and identity 1 hides all three. Then it fills the
	 * name, the counts and the avatar.
	 */
	private void fillData(final UserInfo data) {

		boolean isStar;
		// check identity: 99 and 100 are star accounts
		switch (data.identity) {
		case 99:
			isStar = true;
			break;
		case 100:
			isStar = true;
			break;
		default:
			isStar = false;
			break;
		}

		if (isStar) {
			iv_star_flag.setVisibility(View.VISIBLE);
			ll_publish_capital.setVisibility(View.VISIBLE);
			v_publish_divider.setVisibility(View.VISIBLE);
		} else {
			iv_star_flag.setVisibility(View.GONE);
			ll_publish_capital.setVisibility(View.GONE);
			v_publish_divider.setVisibility(View.GONE);
		}

		tv_username.setText(AppUtil.getDecoderString(data.nickname));
		// The follow and fans counts are placed into formatted string resources rather than shown
		// as bare numbers.
		btn_attention_number.setText(getString(R.string.st_hmm_text57, data.focusCount));
		btn_fans_number.setText(getString(R.string.st_hmm_text58, data.fansCount));

		// blur the loaded avatar into the background, fall back to the default avatar
		ImageLoader.getInstance().displayImage(AppUtil.getDecoderString(data.photo), iv_header,
				Options.getChartHeaderOptions(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						// If the avatar fails to load, the default avatar drawable is decoded and
						// blurred with 15 as the second argument, so the background is never left
						// empty.
						iv_background.setImageBitmap(ImageUtils.doBlur(
								BitmapFactory.decodeResource(getResources(), R.drawable.ic_my_touxiang), 15, false));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {

							// A loaded avatar is blurred with 1 as the second argument, not the 15
							// used for the fallback image.
							iv_background.setImageBitmap(ImageUtils.doBlur(loadedImage, 1, false));

						} else {
							// A completed load with no bitmap uses the same fallback as a failed
							// load.
							iv_background.setImageBitmap(ImageUtils.doBlur(
									BitmapFactory.decodeResource(getResources(), R.drawable.ic_my_touxiang), 15, false));
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * Balance and profit get "元" appended, so a reg_balance of 12.5 shows as "12.5元". The capital
	 * and ticket counts are passed to setText unchanged.
	 */
	public void fillAccountData(UserBalanceEntry.Entry data) {
		tv_account_release_money.setVisibility(View.VISIBLE);

		tv_account_release_money.setText(new StringBuilder().append(data.reg_balance).append("元").toString());
		tv_current_income.setVisibility(View.VISIBLE);

		tv_current_income.setText(new StringBuilder().append(data.reg_profit).append("元").toString());

		tv_has_capital_number.setText(data.reg_buycapitalcount);
		tv_publish_capital_number.setText(data.reg_pubcapitalcount);

		tv_movie_ticket_number.setText(data.reg_ticketcount);

	}

	/**
	 * Runs UserUtil.loadUserInfo for the viewed id on a background thread and applies the result
	 * on the main thread.
	 */
	private class LoadUserResultTask extends AsyncTask<String, Void, UserModel> {

		@Override
		protected UserModel doInBackground(String... params) {
			return UserUtil.loadUserInfo(userid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(UserModel result) {
			super.onPostExecute(result);
			// Skips the update once the screen is finishing. Only retcode 0 with a result counts.
			// UserManager's stored info is then replaced with this result only when the logged-in
			// user's own profile was loaded.
			if (!isFinishing() && result != null && result.result != null && result.retcode == 0) {
				userResult = result.result;
				fillData(result.result);
				if (isMe) {
					UserManager.getInstance().updateUserInfo(result.result);
				}
			}

		}
	};

	/**
	 * Loads the viewed user's balance in the background. A reply with data is stored and shown,
	 * and any other reply leaves earlier values in place.
	 */
	private class LoadUserBalanceTask extends AsyncTask<String, Void, UserBalanceEntry> {

		@Override
		protected UserBalanceEntry doInBackground(String... params) {
			return UserUtil.getUserBalance(userid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(UserBalanceEntry result) {
			super.onPostExecute(result);
			// Skips the update once the screen is finishing, so views are not filled after the
			// user leaves.
			if (!isFinishing() && result != null && result.data != null) {
				userBalanceEntry = result;
				fillAccountData(result.data);
			}

		}
	};

	/**
	 * True as soon as any profile is present, whether it came from the stored record or from the
	 * network.
	 */
	private boolean checkUserData() {
		if (userResult != null)
			return true;
		else
			return false;
	}


	/**
	 * EventBus calls this on the main thread because of its method name. The logout tag is
	 * compared ignoring case, and any other tag is ignored.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("e_message_user_logout".equalsIgnoreCase(actiontag.getMessageTag())) {
			 finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate, so EventBus no longer holds this finished
		// activity.
		EventBus.getDefault().unregister(this);
	}

}
