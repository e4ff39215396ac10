/*
 * Main tab screen that hosts five tabs and starts launch-time work: a silent update check, ad
 * loading, push setup and a new-message check. Tab index 2 has no fragment and opens the
 * start-live screen when tapped. checkAuthor shows it on each resume only for users with identity
 * 99 or above. Intent extras, from launch or from onNewIntent, route to a room, web or movie
 * detail screen. EventBus events switch to the first tab, open the session-timeout screen, or
 * toggle the message dot on tab 3.
 */
package com.telnozo.starfactory.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.util.SWToast;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.banner.ADManager;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.logic.AppActivityManager;
import com.telnozo.starfactory.logic.Jarvis;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.logic.UpdateManger;
import com.telnozo.starfactory.notice.FragmentNotice;
import com.telnozo.starfactory.show.ui.FragmentShow;
import com.telnozo.starfactory.square.FragmentSquare;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.ui.FragmentUserInfo;
import com.telnozo.starfactory.user.ui.SessionTimeOutActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;

public class ActivityMain extends ActivityBase implements TabHost.OnTabChangeListener {
	private FragmentTabHost mTabHost;
	/**
	 * Time of the last back press; starting at 0 means the first press always shows the exit
	 * prompt.
	 */
	private long mExitUtcMs = 0;
	private static final String TAG = ActivityMain.class.getSimpleName();

	public ActivityMain() {
		super();
		// Sets the mContext field from ActivityBase to this activity, and the jump and notice
		// calls below use it.
		mContext = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 当APP非正常退出，清理fragment管理栈
		if (savedInstanceState != null) {
			// After a restore, every back-stack entry is popped; onSaveInstanceState skips saving
			// fragment state, so the two work together.
			getSupportFragmentManager().popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		// Registered here and unregistered in onDestroy, so events are received only while this
		// activity exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.layout_main);
		UpdateManger mUpdateVersionManager = new UpdateManger(this);
		// false keeps the launch check silent unless an upgrade is available.
		mUpdateVersionManager.startCheckUpdate(false);

		initViews();
		ADManager.getInstance().loadAD();
		initYoumengPush();
		processExtraData();
		Jarvis.getInstance().createNoticeEngine().checkNewMessage(mContext);
	}

	private void initViews() {
		mTabHost = (FragmentTabHost) findViewById(R.id.tabHost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setOnTabChangedListener(this);

		mTabHost.addTab(
				mTabHost.newTabSpec("xiuchang").setIndicator(
						genTabNavView(getString(R.string.st_hmm_text37),
								R.drawable.btn_tab_6)), FragmentShow.class,
				null);
		mTabHost.addTab(
				mTabHost.newTabSpec("guangchang").setIndicator(
						genTabNavView(getString(R.string.st_hmm_text38_2_2),
								R.drawable.btn_tab_5)),
				FragmentSquare.class, null);
		// Tab with no fragment class; the click listener set below replaces normal tab switching
		// with opening the start-live screen.
		mTabHost.addTab(
				mTabHost.newTabSpec("zhubo").setIndicator(
						genTabNavImageView(R.drawable.ic_tab_live)), null,
				null);
		// Index 2 is the "zhubo" tab because it was added third.
		mTabHost.getTabWidget().getChildTabViewAt(2)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						JumpMethod.jumpToStartLive(mContext);

					}
				});
		mTabHost.addTab(
				mTabHost.newTabSpec("xiaoxi").setIndicator(
						genTabNavView(getString(R.string.st_hmm_text38_3_2),
								R.drawable.btn_tab_8)), FragmentNotice.class,
				null);
		mTabHost.addTab(
				mTabHost.newTabSpec("gerenzhongxin").setIndicator(
						genTabNavView(getString(R.string.st_hmm_text38_3_1),
								R.drawable.btn_tab_7)),
				FragmentUserInfo.class, null);

	}

	protected View genTabNavView(String title, int iconRes) {
		View _vTab = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
		TextView text = (TextView) _vTab.findViewById(R.id.text);
		ImageView iv_icon = (ImageView) _vTab.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(iconRes);
		text.setText(title);

		return _vTab;
	}

	protected View genTabNavImageView(int iconRes) {
		View _vTab = LayoutInflater.from(this).inflate(
				R.layout.item_tab_image, null);
		ImageView iv_icon = (ImageView) _vTab.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(iconRes);

		return _vTab;
	}
	
	private void checkAuthor(){
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		if(null != userInfo){
			// Identity 99 or above shows the live tab; a lower identity or no user hides it.
			if(userInfo.identity >= 99){
				mTabHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.VISIBLE);
			}else {
				mTabHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.GONE);
			}
		}else {
			mTabHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存fragment管理状态
	}

	@Override
	public void onBackPressed() {
		// Two presses within 2 s close the app: a press at 10,000 ms shows the toast; a second at
		// 11,500 ms (gap 1,500 ≤ 2,000) closes all activities; one at 12,500 ms would toast again.
		if (System.currentTimeMillis() - mExitUtcMs > 2 * 1000) {
			mExitUtcMs = System.currentTimeMillis();
			Toast.makeText(this, getString(R.string.st_back_notice),
					Toast.LENGTH_SHORT).show();
		} else {
			AppActivityManager.getInstance().popAllActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked on every resume, so a change in the user's identity shows the next time the
		// screen returns.
		checkAuthor();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放房间信息管理器
		RoomMsgHandler.getInstance().destroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onTabChanged(String tabId) {

	}

	/**
	 * EventBus calls this on the main thread; tags are compared case-insensitively, and unmatched
	 * tags are ignored.
	 */
	public void onEventMainThread(EventAction actiontag) {
		
		 if("e_message_show_switch_attention".equalsIgnoreCase(actiontag.getMessageTag())){
			// 延时切换到第一个标签并通知
             new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mTabHost.setCurrentTab(0);
							EventBus.getDefault().post(new EventAction(null, "e_message_show_switch_attention_1"));
						}
					});
				}
			}, 500);
		}else if("e_message_login_auth_faild".equalsIgnoreCase(actiontag.getMessageTag())){
			Intent intent = new Intent(mContext, SessionTimeOutActivity.class);
			startActivity(intent);
		}else if("e_message_new_message".equalsIgnoreCase(actiontag.getMessageTag())){
			showMessageDot(true);
		}else if("e_message_no_new_message".equalsIgnoreCase(actiontag.getMessageTag())){
			showMessageDot(false);
		}
		
	}

	
	private void initYoumengPush() {
		PushAgent.getInstance(this).onAppStart();
		PushAgent.getInstance(this).enable();

		// Ten seconds after start, logs the push registration id read in two ways.
		SWToast.getToast().getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG, "device_token = "+PushAgent.getInstance(getApplicationContext()).getRegistrationId());
				String device_token = UmengRegistrar.getRegistrationId(mContext);
				Log.d(TAG, "device_token:"+device_token);
			}
		}, 10*1000);
	
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that processExtraData reads the new extras instead of the
		// launch ones.
		setIntent(intent);
		processExtraData();
	}

	private void processExtraData() {
		Intent intent = getIntent();
		if (intent != null) {
			// -1 is the default when no extra is present; 0 opens a room, 2 a web URL, 3 a movie
			// id, and any other value does nothing.
			int type = intent.getIntExtra("extraType", -1);
			switch (type) {
			case 0:
				RoomBean mRoomBean = (RoomBean) intent.getSerializableExtra("roombean");
				JumpMethod.jumpToUserLiveDetail(mContext,mRoomBean);
				break;
			case 2:
				String url = intent.getStringExtra("UrlValue");
				JumpMethod.jumpToChipWebDetail1(mContext,url,"");
				break;
			case 3:
				String id = intent.getStringExtra("Mid");
				JumpMethod.jumpToMovieDetailDetail(mContext, id);
				break;
			default:
				break;

			}
		}
	}
	
	private void showMessageDot(boolean isShow){
		// Child 3 is the "xiaoxi" tab, whose item_tab layout holds the message dot.
		ImageView iv_msg_point = (ImageView) mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.iv_msg_point);
		if(isShow){
			iv_msg_point.setVisibility(View.VISIBLE);
		}else {
			iv_msg_point.setVisibility(View.GONE);
		}
	}

}
