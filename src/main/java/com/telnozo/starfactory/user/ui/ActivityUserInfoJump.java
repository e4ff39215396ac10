/*
 * Hosts one of several user-info screens in a single activity, chosen by the int extra
 * PARAM_TYPE_CONTENT. onCreate reads the title and type from the intent, sets up the title bar,
 * then checkContent swaps the matching fragment into fl_content. For the apply-author type it
 * first fetches the application info over Volley and shows either a view of the existing
 * application or a blank form. For the video and invitation types, a right-hand title control
 * forwards its clicks to the fragment through rigthButtonClickListener. The activity stays
 * registered on EventBus from onCreate to onDestroy, so a re-apply event can swap in the form.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.adapter.MyVideoAdapter;
import com.telnozo.starfactory.square.ActivityMoreList;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ApplyAuthorModel;
import com.telnozo.starfactory.view.ProgressHUD;

import de.greenrobot.event.EventBus;

/**
 * 个人信息跳转
 * 
 */
public class ActivityUserInfoJump extends SwipeBackActivityBase implements MyVideoAdapter.RigthButtonListenr {
	public static final String TAG = ActivityMoreList.class.getSimpleName();
	/**
	 * Intent extra keys: the title string shown in tv_title and the int screen type that selects
	 * the branch in checkContent.
	 */
	public static final String PARAM_TYPE_TITLE = "PARAM_TYPE_TITLE";
	public static final String PARAM_TYPE_CONTENT = "PARAM_TYPE_CONTENT";
	public static final int PARAM_VALUE_APPLY_AUTHOR = 1; // 申请主播
	public static final int PARAM_VALUE_STAR_ACCOUNT_DETAIL = 2; // 明星米账户
	public static final int PARAM_VALUE_MY_VIDEO = 3; // 我的视频
	public static final int PARAM_VALUE_APPLY_CAPITAL = 4; // 提现记录
	public static final int PARAM_VALUE_USER_INVITATION = 5; // 邀请好友
	/**
	 * Progress dialog shown by loadDataTask and dismissed in both its success and error callbacks.
	 */
	private ProgressHUD _pdPUD;
	/** 标题 **/
	private String title;
	/**
	 * Set only for the my-video and invitation screens; for every other type it stays null, and
	 * the title-bar click handlers then do nothing.
	 */
	private RigthButtonClickListener rigthButtonClickListener;
	/**
	 * Assigned only by initMyVideoTitle, so setRigthButtonValue changes text only on the my-video
	 * screen and is a no-op elsewhere.
	 */
	private TextView tv_right_item1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_jump);
		EventBus.getDefault().register(this);
		title = getIntent().getStringExtra(PARAM_TYPE_TITLE);
		// A missing extra gives 0, which matches no case in checkContent, so fl_content stays
		// empty.
		int contentType = getIntent().getIntExtra(PARAM_TYPE_CONTENT, 0);
		// Runs after title is read, because initTitle copies that field into tv_title.
		initTitle();
		initViews();
		checkContent(contentType);
	}

	/**
	 * 根据内容类型显示对应页面
	 * @param contentType
	 */
	private void checkContent(int contentType){
		// Values outside 1 to 5 fall through with no fragment placed.
		switch(contentType){
		case PARAM_VALUE_APPLY_AUTHOR:
			loadDataTask();
			break;
		case PARAM_VALUE_STAR_ACCOUNT_DETAIL:
			FragmentStarAccountDetail f = new FragmentStarAccountDetail();
			navigateTo(f);
			break;
		case PARAM_VALUE_MY_VIDEO:
			//标题设置
			initMyVideoTitle();
			// The activity is passed as the MyVideoAdapter.RigthButtonListenr it implements, and
			// the fragment's own listener is kept before the fragment is shown, so the right
			// button works as soon as the screen appears.
			FragmentMyVideo ff = FragmentMyVideo.newInstance(this);
			rigthButtonClickListener = ff.getRigthButtonClickListener();
			navigateTo(ff);
			break;
		case PARAM_VALUE_APPLY_CAPITAL:
			// Only the withdrawal-record screen recolours ll_user_bg.
			setTilteBg();
			FragmentApplyCapitalStatus f3 = FragmentApplyCapitalStatus.newInstance();
			// The whole intent's extras are forwarded, so anything the caller put in the intent
			// reaches the fragment.
			f3.setArguments(getIntent().getExtras());
			navigateTo(f3);
			break;
		case PARAM_VALUE_USER_INVITATION:
			initInvitationShareTitle();
			FragmentUserInvitation f4 = FragmentUserInvitation.newInstance();
			f4.setArguments(getIntent().getExtras());
			// The invitation fragment itself is the click target for the share button.
			rigthButtonClickListener = f4;
			navigateTo(f4);
			break;
		}
	}
	
	private void setTilteBg(){
		LinearLayout ll_user_bg = (LinearLayout)findViewById(R.id.ll_user_bg);
		ll_user_bg.setBackgroundColor(getResources().getColor(R.color.bg_base1));
		
	}
	private void initTitle() {
		// back
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUserInfoJump.this.finish();
			}
		});

		// title
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		
		RelativeLayout rt_title = (RelativeLayout)findViewById(R.id.rt_title); 
		rt_title.setBackgroundColor(getResources().getColor(R.color.c_title_bg)); 
	}

	private void initMyVideoTitle() {
		tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setText(getString(R.string.st_hmm_text4267));
		tv_right_item1.setTextColor(getResources().getColor(R.color.modify_nickname_color));
		tv_right_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rigthButtonClickListener !=null){
					rigthButtonClickListener.rightClick();
				}
			}
		});
	}
	
	private void initInvitationShareTitle() {
		// This local ImageButton is a separate view from the tv_right_item1 field, which stays
		// null on the invitation screen.
		ImageButton tv_right_item1 = (ImageButton) findViewById(R.id.ib_refresh);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setImageResource(R.drawable.iconfont_fenxiang);
		tv_right_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rigthButtonClickListener !=null){
					rigthButtonClickListener.rightClick();
				}
			}
		});
	}
	
	
	private  void initViews(){
	}

	/**
	 * Replaces whatever fl_content holds; commitAllowingStateLoss lets the commit go through even
	 * after the activity has saved its state, for example when a network reply arrives late, at
	 * the cost that this change may not survive a restore.
	 */
	private void navigateTo(Fragment newFragment) {
		// 创建Fragment管理器
		FragmentManager manager = getSupportFragmentManager();
		// 使用事务处理替换fragment
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.fl_content, newFragment);
		// 提交事务
		ft.commitAllowingStateLoss();
	}

	
	/**
	 * 申请主播详情
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, ApplyAuthorModel> {
		private ProgressHUD _pdPUD;
		@Override
		protected ApplyAuthorModel doInBackground(Void... params) {
			return UserUtil.getApplyInfo();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(ApplyAuthorModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// Only retcode 0 with a non-null info counts as an existing application; a null
			// response or any other code leads to the empty form.
			if (result != null && result.retcode == 0 && result.info != null) {
				ApplyAuthorModel.Result bean = result.info;
				Bundle bundle = new Bundle();
				bundle.putSerializable("ApplyAuthorModel", bean);
				FragmentApplyAuthorLook f = FragmentApplyAuthorLook.newInstance();
				f.setArguments(bundle);
				navigateTo(f);
			} else {
				FragmentApplyAuthorForm f = FragmentApplyAuthorForm.newInstance();
				navigateTo(f);
			}
		}
		
	}
	
	private void loadDataTask(){
		// The dialog is shown before the request, so the user waits until onSuccess or onError
		// dismisses it.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		UserUtilVolley.getApplyInfo(mContext, new VolleyRequest.IVolleyResListener<ApplyAuthorModel>() {

			@Override
			public void onSuccess(ApplyAuthorModel result) {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				// Same rule as in LoadDataTask: retcode 0 and non-null info show the existing
				// application under the "ApplyAuthorModel" key, anything else shows the form.
				if (result != null && result.retcode == 0 && result.info != null) {
					ApplyAuthorModel.Result bean = result.info;
					Bundle bundle = new Bundle();
					bundle.putSerializable("ApplyAuthorModel", bean);
					FragmentApplyAuthorLook f = FragmentApplyAuthorLook.newInstance();
					f.setArguments(bundle);
					navigateTo(f);
				} else {
					FragmentApplyAuthorForm f = FragmentApplyAuthorForm.newInstance();
					navigateTo(f);
				}				
			}

			@Override
			public void onError() {
				// On error only the dialog is closed, and fl_content is left empty.
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
			}
		});
	}
		@Override
		public void onDestroy() {
			super.onDestroy();
			EventBus.getDefault().unregister(this);
		}
		
		/**
		 * The tag is compared case-insensitively, and the serializable extra is passed on under
		 * the same "ApplyAuthorModel" key the look fragment receives.
		 */
		public void onEventMainThread(EventAction actiontag) {
			if ("e_message_user_again_apply".equalsIgnoreCase(actiontag
					.getMessageTag())) {
				FragmentApplyAuthorForm f = FragmentApplyAuthorForm.newInstance();
				Bundle bundle = new Bundle();
				bundle.putSerializable("ApplyAuthorModel", actiontag.getIntent().getSerializableExtra("ApplyAuthorModel"));
				f.setArguments(bundle);
				navigateTo(f);
			}
		}

		
		
		@Override
		public void setRigthButtonValue(String val) {
			if(tv_right_item1!=null){
				tv_right_item1.setText(val);
			}
		}

}
