/*
 * Edits one field of the user's profile, chosen by the PARAP_TYPE extra, by placing the matching
 * fragment in fl_container and giving it the UserInfo from PARAP_USER. The no-argument initTitle
 * must run first, because it binds tv_title, which the per-type initTitle(String) and the header
 * and address cases then fill in. On screens with a save button, the right title item calls the
 * fragment's ModifyInfoListener.savaUserInfo. The fragment reports a finished edit through
 * modifyFinish, which closes the activity.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.user.model.UserInfo;

/**
 * 用户相关模块
 * 
 */
public class ActivityUserModify extends SwipeBackActivityBase implements ModifyFinishListener {
	public static final String TAG = ActivityUserModify.class.getSimpleName();
	public static final String PARAP_TYPE = "param_type";
	public static final String PARAP_USER = "param_user";
	/** 设置头像 **/
	public static final int PARAP_HEADER = 0;
	/** 设置昵称 **/
	public static final int PARAP_NICKNAME = 1;
	/** 设置签名 **/
	public static final int PARAP_SIGN = 2;
	/** 设置性别 **/
	public static final int PARAP_SEX = 3;
	/** 设置年龄 **/
	public static final int PARAP_AGE = 4;
	/** 设置地址 **/
	public static final int PARAP_ADDR = 5;
	/** 设置手机**/
	public static final int PARAP_PHONE = 6;
	/** 设置简介**/
	public static final int PARAP_DESCRIPTION = 7;
	/** 修改密码**/
	public static final int PARAP_PWD = 8;
	/**
	 * A missing type extra gives 0, which is PARAP_HEADER, so the avatar editor opens by default.
	 */
	public int modifyType = 0;

	/**
	 * Stays null for the header and address screens, which show no save button; the null check in
	 * click_listener covers that.
	 */
	private ModifyInfoListener modifyInfoListener;

	/** 标题 **/
	private TextView tv_title;

	private UserInfo userInfo;

	/**
	 * One listener is shared by the back button and the save button, told apart by view id.
	 */
	private View.OnClickListener click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				ActivityUserModify.this.finish();
				break;
			case R.id.tv_right_item1:
				if(modifyInfoListener != null){
					modifyInfoListener.savaUserInfo();
				}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_modify);
		initTitle();
		// The UserInfo is handed to each fragment's newInstance as received; a missing extra gives
		// null.
		userInfo = (UserInfo) getIntent().getSerializableExtra(PARAP_USER);
		modifyType = getIntent().getIntExtra(PARAP_TYPE, 0);
		FragmentBase headerFrag;
		switch (modifyType) {
		case PARAP_HEADER:
			tv_title.setText(getString(R.string.st_hmm_text3014));
			// The header fragment gets no finish listener, so this activity does not close itself
			// when the avatar changes.
			headerFrag = FragmentModifyHeader.newInstance(userInfo);
			// A restored header fragment is kept, so a pending camera or crop result reaches it.
			if (savedInstanceState == null) {
				navigateTo(headerFrag);
			}
			break;
		case PARAP_NICKNAME:
			// initTitle(String) both sets the title and shows the save button wired to
			// click_listener.
			initTitle(getString(R.string.st_hmm_text4000));
			FragmentModifyNickName nickNameFrag = FragmentModifyNickName.newInstance(userInfo);
			nickNameFrag.setModifyFinishListener(this);
			modifyInfoListener = nickNameFrag.getModifyInfoListener();
			navigateTo(nickNameFrag);
			break;
		case PARAP_SIGN:
			initTitle(getString(R.string.st_hmm_text3003));
			FragmentModifySign headerFrag3 = FragmentModifySign.newInstance(userInfo);
			headerFrag3.setModifyFinishListener(this);
			modifyInfoListener = headerFrag3.getModifyInfoListener();
			navigateTo(headerFrag3);
			break;
		case PARAP_SEX:
			initTitle(getString(R.string.st_hmm_text3004));
			FragmentModifySex headerFrag4 = FragmentModifySex.newInstance(userInfo);
			headerFrag4.setModifyFinishListener(this);
			modifyInfoListener = headerFrag4.getModifyInfoListener();
			navigateTo(headerFrag4);
			break;
		case PARAP_AGE:
			initTitle(getString(R.string.st_hmm_text4009));
			FragmentModifyAge headerFrag5 = FragmentModifyAge.newInstance(userInfo);
			headerFrag5.setModifyFinishListener(this);
			modifyInfoListener = headerFrag5.getModifyInfoListener();
			navigateTo(headerFrag5);
			break;
		case PARAP_ADDR:
			// The address screen sets only the title and shows no save button, but the fragment
			// can still close the activity through modifyFinish.
			tv_title.setText(getString(R.string.st_hmm_text4014));
			FragmentModifyAddress headerFrag6 = FragmentModifyAddress.newInstance(userInfo);
			headerFrag6.setModifyFinishListener(this);
			navigateTo(headerFrag6);
			break;
		case PARAP_PHONE:
			initTitle(getString(R.string.st_hmm_text4023));
			FragmentModifyPhone headerFrag7 = FragmentModifyPhone.newInstance(userInfo);
			headerFrag7.setModifyFinishListener(this);
			modifyInfoListener = headerFrag7.getModifyInfoListener();
			navigateTo(headerFrag7);
			break;
		case PARAP_DESCRIPTION:
			initTitle(getString(R.string.st_hmm_text4012));
			FragmentModifyDescription headerFrag8 = FragmentModifyDescription.newInstance(userInfo);
			headerFrag8.setModifyFinishListener(this);
			modifyInfoListener = headerFrag8.getModifyInfoListener();
			navigateTo(headerFrag8);
			break;
		case PARAP_PWD:
			initTitle(getString(R.string.st_hmm_text4054));
			FragmentModifyPwd headerFrag9 = FragmentModifyPwd.newInstance(userInfo);
			headerFrag9.setModifyFinishListener(this);
			modifyInfoListener = headerFrag9.getModifyInfoListener();
			navigateTo(headerFrag9);
			break;
			
		}
	}

	private void initTitle() {
		// back
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(click_listener);

		// title
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		RelativeLayout title_bar = (RelativeLayout)findViewById(R.id.title_bar); 
		title_bar.setBackgroundColor(getResources().getColor(R.color.c_title_bg)); 
	}

	/**
	 * Needs tv_title, so it must come after the no-argument initTitle. The title bar colour is set
	 * again here, the same as in the first call.
	 */
	private void initTitle(String title) {
		tv_title.setText(title);
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setText(getString(R.string.st_hmm_text4001));
		tv_right_item1.setTextColor(getResources().getColor(R.color.modify_nickname_color));
		tv_right_item1.setOnClickListener(click_listener);
		
		RelativeLayout title_bar = (RelativeLayout)findViewById(R.id.title_bar); 
		title_bar.setBackgroundColor(getResources().getColor(R.color.c_title_bg)); 
		
	}


	/**
	 * Replaces the fragment in fl_container; commitAllowingStateLoss does not throw if state was
	 * already saved, though the change may then be lost on restore.
	 */
	public void navigateTo(Fragment newFragment) {
		// 创建Fragment管理器
		FragmentManager manager = getSupportFragmentManager();
		// 使用事务处理替换fragment
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.fl_container, newFragment);
		// 提交事务
		ft.commitAllowingStateLoss();
	}

	/**
	 * 修改完成接口
	 */
	@Override
	public void modifyFinish() {
		// Every editing fragment except the header one receives this activity as its listener, so
		// a finished edit closes the screen.
		finish();
	}

}
