/*
 * Shows the list of capital entries for the user whose id arrives as the "uid" intent extra, and
 * lets the user apply for capital. onCreate wires the title and list, then fetches through
 * UserUtilVolley.getUserCapital, and every pull-to-refresh repeats that same fetch. The apply
 * button runs GetApplyStatusTask. That task and RequestApplyTask both pass their result to
 * setApplyCapitalResult. On code 200 it opens the user info screen. On code 404 from the status
 * query it shows a confirm dialog, and confirming that dialog starts RequestApplyTask.
 */
package com.telnozo.starfactory.user.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.listener.IDialogClickListener;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.adapter.UserPublishCapitalAdapter;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ApplyCapitalModel;
import com.telnozo.starfactory.utils.AlertUtils;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ActivityPublishCapital extends SwipeBackActivityBase{

	private String uid;
	private UserPublishCapitalAdapter userCapitalAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private TextView tv_total_num;
	private LinearLayout ll_apply;
	private Button bt_apply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_publish_capital);
		// The id is read once and reused unchanged by the adapter and by each later fetch, so a
		// refresh always reloads the same user.
		uid=getIntent().getStringExtra("uid");
		initTitle();
		initViews();
		// The first load runs after initViews because its callbacks write into the adapter,
		// tv_total_num and ll_apply, which must already be bound.
		loadDataTask();
	}

	private void initViews() {
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.listview);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDataTask();
			}
		
		});
		// The two true flags pause image loading both while scrolling and while flinging, keeping
		// the list smooth.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,  true));
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {		
			}
		});
		// The adapter starts with no data; rows appear only after a successful fetch calls
		// setData.
		userCapitalAdapter=new UserPublishCapitalAdapter(mContext, null,uid);
		mPullRefreshListView.setAdapter(userCapitalAdapter);
		tv_total_num=(TextView) findViewById(R.id.tv_total_num);
		ll_apply=(LinearLayout) findViewById(R.id.ll_apply);
		bt_apply=(Button) findViewById(R.id.bt_apply);
		bt_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button does not apply straight away: the status query runs first, so an
				// existing application leads to the info screen instead of a second request.
				new GetApplyStatusTask().execute();
			}
		});
	}
	private void showApplyDialog() {
		AlertUtils.showConfirmApplyCapitalDialog((Activity)mContext, new IDialogClickListener() {
			
			@Override
			public void onConfirm() {
			 new RequestApplyTask(){}.execute();
			}
			
			@Override
			public void onCancel() {
			
			}
		});
		
	}
	private void initTitle() {
		TextView tv_back=(TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text59_10));
	}
	

	private void loadDataTask() {
		// A result with a non-empty list fills the adapter and the total. A result whose list is
		// empty but not null reveals the apply panel. A null result or a null list shows the
		// network error toast.
		UserUtilVolley.getUserCapital(uid, mContext, new VolleyRequest.IVolleyResListener<CapitalEntry>() {

			@Override
			public void onSuccess(CapitalEntry result) {
				if (result!=null&&result.list!=null&&result.list.size()>0){
					userCapitalAdapter.setData(result.list);
					fillData(result);
				}else if (result!=null&&result.list!=null&&result.list.size()==0){
					ll_apply.setVisibility(View.VISIBLE);
				}else{
					T.showShort(mContext, getString(R.string.st_network_error));
				}
				// onRefreshComplete runs on success and on error alike, so the pull indicator
				// always stops.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onError() {
				T.showShort(mContext, getString(R.string.st_network_error));
				mPullRefreshListView.onRefreshComplete();
				
			}
		});
	}
	/**
	 * Does the same job as the Volley path, with the same three outcomes, but makes a blocking
	 * UserUtil call on a background thread behind a progress overlay.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, CapitalEntry> {
		private ProgressHUD _pdPUD;
		@Override
		protected CapitalEntry doInBackground(Void... params) {
			return UserUtil.getUserCapital(uid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true,null);
		}

		
		@Override
		protected void onPostExecute(CapitalEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result!=null&&result.list!=null&&result.list.size()>0){
				userCapitalAdapter.setData(result.list);
				fillData(result);
			}else if (result!=null&&result.list!=null&&result.list.size()==0){
				ll_apply.setVisibility(View.VISIBLE);
			}else{
				T.showShort(mContext, getString(R.string.st_network_error));
			}
			mPullRefreshListView.onRefreshComplete();
		}		
	}
	public void fillData(CapitalEntry result) {
		// When data is null the total text is left as it was.
		if (result.data!=null){
			tv_total_num.setText(result.data.totalnum);
		}
	}
	private class GetApplyStatusTask extends AsyncTask<Void, Void, ApplyCapitalModel> {
		private ProgressHUD _pdPUD;
		@Override
		protected ApplyCapitalModel doInBackground(Void... params) {
			// Without logged-in user info, no request is made and null is returned;
			// setApplyCapitalResult then shows the network error toast.
			return (UserManager.getInstance().getUserInfo()!=null?UserUtil.getApplyCapitalStatus(UserManager.getInstance().getUserInfo().id):null);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true,null);
		}

		@Override
		protected void onPostExecute(ApplyCapitalModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// The overlay is dismissed before this check, so it closes even when the activity is
			// finishing; only the follow-up screen or dialog is skipped.
			if (isFinishing()) return;
			setApplyCapitalResult(result,true);
		}
	}
	private class RequestApplyTask extends AsyncTask<Void, Void, ApplyCapitalModel> {
		private ProgressHUD _pdPUD;
		@Override
		protected ApplyCapitalModel doInBackground(Void... params) {
			return (UserManager.getInstance().getUserInfo()!=null?UserUtil.requestApplyCapital(UserManager.getInstance().getUserInfo().id):null);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true,null);
		}

		@Override
		protected void onPostExecute(ApplyCapitalModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (isFinishing()) return;
			setApplyCapitalResult(result,false);	
		}		
	}
	/**
	 * status tells whether the result came from the status query (true) or from the apply request
	 * (false). For example, code 200 with data copies data.status and data.mark into the bundle
	 * and opens the info screen. Code 200 with null data, or any code other than 200 and 404,
	 * changes nothing.
	 */
	private void setApplyCapitalResult(ApplyCapitalModel result,boolean status){
		if (result!=null){
			if (result.code==200){
				if (result.data!=null){
					Bundle b=new Bundle();
					b.putInt("ApplyCapitalStatus", result.data.status);
					b.putString("ApplyCapitalMark", result.data.mark);				
					JumpMethod. jumpToActivityUserInfo(mContext,getString(R.string.st_hmm_text4273),4,b);
				}
			}else if (result.code == 404){	
				// only the status query offers to apply; the apply request itself does not
				if (status){
					showApplyDialog();
				}
			}
		}else{
			T.showShort(mContext, getString(R.string.st_network_error));
		}
	}
}
