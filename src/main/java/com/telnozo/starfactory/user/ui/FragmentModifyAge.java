/*
 * Lets the user pick a birthday on three wheels (year, month, day), shows the resulting age, and
 * sends the chosen date to the server when the host calls savaUserInfo. newInstance stores the
 * user. onCreateView inflates the layout once, and initViews seeds mYear, mMonth and mDay from the
 * user's birthday before getDataPick builds the wheels from them. Each finished scroll rebuilds
 * the day range, writes mBirthday and refreshes the age text, and savaUserInfo only submits once
 * mBirthday is set. On a successful reply the cached user is updated and modifyFinishListener is
 * told.
 */
package com.telnozo.starfactory.user.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.DateUtil;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;
import com.telnozo.starfactory.view.wheelview.OnWheelScrollListener;
import com.telnozo.starfactory.view.wheelview.WheelView;
import com.telnozo.starfactory.view.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

public class FragmentModifyAge extends FragmentBase implements ModifyInfoListener {

	private View v;
	private ModifyFinishListener modifyFinishListener;
	private UserInfo user;
	private TextView tv_modify_age;
	private Checkable cb_modify_open_age;
	private LinearLayout ll_modify_date;

	
    private WheelView year; 
    private WheelView month; 
    private WheelView day;
    
    private String mBirthday;
	/**
	 * Fallback date used when the user has no birthday; mMonth is 0-based like Calendar.MONTH, so
	 * 0 means January.
	 */
	private int mYear = 1996;
	private int mMonth = 0;
	private int mDay = 1;
	
    /**
     * Lowest year on the year wheel; wheel index i means year defualtYear + i, so index 86 is
     * 1996.
     */
    private int defualtYear = 1910; 
    
	public static FragmentModifyAge newInstance(UserInfo user) {
		FragmentModifyAge fragment = new FragmentModifyAge();
		fragment.user = user;
		return fragment;
	}

	public ModifyInfoListener getModifyInfoListener() {
		return this;
	}

	public void setModifyFinishListener(ModifyFinishListener modifyFinishListener) {
		this.modifyFinishListener = modifyFinishListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The inflated view is kept in v and reused on later calls, so initViews and the wheels
		// are built only once per fragment instance.
		if (v == null) {
			v = inflater.inflate(R.layout.layout_user_modify_age, container, false);
			initViews(v);
		}
		
		// A reused view may still be attached to the previous container, and Android rejects
		// adding a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		
		return v;
	}
	
	/**
	 * 初始化页面
	 * @param rootView
	 */
	private void initViews(View rootView) {
		
		Calendar calendar = Calendar.getInstance();
		
		tv_modify_age = (TextView) rootView.findViewById(R.id.tv_modify_age);
		tv_modify_age.setOnClickListener(click_listener);
		
		if (user != null ) {
			
			// With a birthday, the age text is filled and the parsed date replaces the 1996-01-01
			// fallback; this has to happen before getDataPick reads mYear, mMonth and mDay below.
			if (!TextUtils.isEmpty(user.birthday)) {
				String age = DateUtil.calculateDatePoor(user.birthday);
				tv_modify_age.setText(age + mContext.getString(R.string.st_hmm_text4139));
				
				calendar.setTimeInMillis(DateUtil.convertStringDateToLong(user.birthday));
				mYear = calendar.get(Calendar.YEAR);
				mMonth = calendar.get(Calendar.MONTH);
				mDay = calendar.get(Calendar.DAY_OF_MONTH);
			}
		}
		
		cb_modify_open_age = (Checkable) rootView.findViewById(R.id.cb_modify_open_age);
		ll_modify_date = (LinearLayout) rootView.findViewById(R.id.ll_modify_date);
		ll_modify_date.addView(getDataPick());
	}
	
	private View.OnClickListener click_listener = new View.OnClickListener() {


		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}
		}
	};

	private View view;  
	
	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			
			// Wheel positions are 0-based: the year is index plus defualtYear and the month is
			// index plus 1. The day wheel is rebuilt for that year and month whenever any wheel
			// finishes scrolling.
			int n_year = year.getCurrentItem() + defualtYear;
			int n_month = month.getCurrentItem() + 1;
			
			initDay(n_year, n_month);
			
			// Builds year:MM:DD with month and day zero-padded; year index 86, month index 0 and
			// day index 4 give "1996:01:05". mBirthday is only set here, so it stays null until
			// the user scrolls.
			String birthday = (year.getCurrentItem() + defualtYear) + ":" + ( (month.getCurrentItem() + 1 < 10) ? ("0" + (month.getCurrentItem() + 1)) : (month.getCurrentItem() + 1) ) + ":" + ( (day.getCurrentItem() + 1 < 10) ? ("0" + (day.getCurrentItem() + 1)) : (day.getCurrentItem() + 1) );
			mBirthday = birthday;
			
			tv_modify_age.setText(DateUtil.calculateDatePoor(birthday) + "岁");
		}
	}; 
	
	@SuppressLint("ResourceAsColor")
	private View getDataPick() {
		Calendar c = Calendar.getInstance(); 
		int norYear = c.get(Calendar.YEAR);  
				// mMonth is 0-based, so curMonth is 1 to 12 as the month wheel and initDay expect.
				int curYear = mYear;  
				int curMonth = mMonth + 1;
				int curDate = mDay; 
		view = LayoutInflater.from(mContext).inflate(R.layout.wheel_date_picker, null);
		year = (WheelView) view.findViewById(R.id.year);
		// Years run from defualtYear to the current year, so a future year cannot be picked.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(mContext, defualtYear, norYear);
		numericWheelAdapter1.setLabel("年");  
		numericWheelAdapter1.setTextColor(getResources().getColor(R.color.white));
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(false);//是否可循环滑动
		year.addScrollingListener(scrollListener);
		
		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(mContext, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		numericWheelAdapter2.setTextColor(getResources().getColor(R.color.white));
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(false);
		month.addScrollingListener(scrollListener);
		
		day = (WheelView) view.findViewById(R.id.day);
		day.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// The day adapter is built for the initial year and month before the day position is set
		// below.
		initDay(curYear,curMonth);
		day.setCyclic(false);
		day.addScrollingListener(scrollListener);
		
		year.setVisibleItems(7);// 设置显示行数
		month.setVisibleItems(7);
		day.setVisibleItems(7);
		
		// Values are turned back into 0-based indexes; 1996-03-15 gives year index 86, month index
		// 2 and day index 14.
		year.setCurrentItem(curYear - defualtYear);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		return  view;
	}

	private void initDay(int yearValue, int monthValue) {
		// The day wheel shows 1 up to DateUtil.getDay(yearValue, monthValue). A fresh adapter
		// replaces the old one on each call, and the current day index is left as it was.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(mContext, 1, DateUtil.getDay(yearValue, monthValue), "%02d");
		numericWheelAdapter.setLabel("日");
        numericWheelAdapter.setTextColor(getResources().getColor(R.color.white));
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * 保存信息
	 */
	@Override
	public void savaUserInfo() {
		
		String age = tv_modify_age.getText().toString();
		
		// Saving needs a non-blank age text and a birthday chosen on the wheels; otherwise the
		// generic message is shown. An age of exactly "0岁" gets its own message, and nothing is
		// sent.
		if (! "".equals(age) && ! "".equals(age.trim()) && !TextUtils.isEmpty(mBirthday)) {
			if ("0岁".equals(age)) {
				T.showShort(mContext, getString(R.string.st_hmm_text4161));
			} else {
				modifyAgeTask(mBirthday);
			}
		} else {
			T.showShort(mContext, getString(R.string.st_hmm_text4011));
		}
	}
	
	private ProgressHUD _pdPUD;
	private void modifyAgeTask(final String... params) {
		
		_pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
		// Only params[0], the birthday string, is sent; without a user an empty id is passed.
		UserUtilVolley.editUserBirthday(user != null ? user.id : "", params[0], mContext, new VolleyRequest.IVolleyResListener<UserModel>() {
			@Override
			public void onSuccess(UserModel result) {
				// The progress dialog is dismissed on success as well as on error. A null result, or
				// one without a user, counts as failure and shows a message.
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}

				if (result != null && result.result != null) {
					UserInfo userInfo = result.result;

					UserManager.getInstance().updateUserInfo(userInfo);

					T.showLong(mContext, getString(R.string.st_hmm_text4002));

					if (modifyFinishListener != null) {
						modifyFinishListener.modifyFinish();
					}
				} else {
					T.showShort(mContext, getString(R.string.st_hmm_text4003));
				}
			}

			// Errors close the progress dialog and show the failure message.
			@Override
			public void onError() {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				T.showShort(mContext, getString(R.string.st_hmm_text4003));
			}
		});
	}
	
	
	/**
	 * 
	 * 修改年龄
	 * 
	 */
	private class ModifyAgeTask extends AsyncTask<String, Void, UserModel> {

		private ProgressHUD _pdPUD;
		
		@Override
		protected UserModel doInBackground(String... params) {
			
			return UserUtil.editUserBirthday(user != null ?  user.id : "", params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			_pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
		}

		@Override
		protected void onPostExecute(UserModel result) {
			super.onPostExecute(result);
			
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			
			if (result != null) {
				UserInfo userInfo = result.result;
				
				UserManager.getInstance().updateUserInfo(userInfo);
				
				T.showLong(mContext, getString(R.string.st_hmm_text4002));
				
				if (modifyFinishListener != null) {
					modifyFinishListener.modifyFinish();
				}
				
			} else {
				T.showShort(mContext, getString(R.string.st_hmm_text4003));
			}
			
		}
	}
	
}
