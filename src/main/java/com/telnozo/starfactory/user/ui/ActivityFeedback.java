/*
 * Collects feedback text and rejects empty or whitespace-only input with a toast. Otherwise it
 * sends the text with the current user's id through a Volley request. A ProgressHUD stays up until
 * a callback fires, and only a reply with code 200 counts as success. One shared click listener
 * handles both the back button and the submit button.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.BaseResultEntry;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.MyEditText;
import com.telnozo.starfactory.view.ProgressHUD;

public class ActivityFeedback extends SwipeBackActivityBase {
	private MyEditText ed_feedback;
	
	/**
	 * Activity-level HUD that feedbackTask shows and both of its callbacks dismiss. It is separate
	 * from the HUD field inside FeedbackTask.
	 */
	private ProgressHUD _pdPUD;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_feedback);
		initTitle();
		initView();
	}
	
	private void initTitle(){
		TextView tv_back  = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(click_listener);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text4027));
	}
	
	private void initView(){
		ed_feedback = (MyEditText) findViewById(R.id.ed_feedback);
		Button bt_feedback_commit = (Button) findViewById(R.id.bt_feedback_commit);
		bt_feedback_commit.setOnClickListener(click_listener);
	}
	
	private void commit(){
		String feedback = ed_feedback.getText().toString();
		// The trim check also rejects text made only of spaces, such as "   ".
		if("".equals(feedback) || "".equals(feedback.trim())){
			T.showShort(mContext, getString(R.string.st_hmm_text4030));
		}else{
			feedbackTask(feedback);
		}		
	}
	
	/**
	 * Background-thread form of the submit, which applies the same 200-code success rule in
	 * onPostExecute.
	 */
	private class FeedbackTask extends AsyncTask<String, Void, BaseResultEntry>{

		private ProgressHUD _pdPUD;

		@Override
		protected BaseResultEntry doInBackground(String... params) {
			// The user id comes from the user held by UserManager at the moment the task runs.
			return UserUtil.commitFeedback(UserManager.getInstance().getUserInfo().id,params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(ActivityFeedback.this, "", true, true, null);
		}

		@Override
		protected void onPostExecute(BaseResultEntry result) {
			super.onPostExecute(result);
			if(_pdPUD!=null){
				_pdPUD.dismiss();
			}
			// A null reply or any code other than 200 shows the failure toast.
			if(result!=null && result.code == 200){
				T.showLong(mContext, getString(R.string.st_hmm_text4031));
			}else{
				T.showShort(mContext, getString(R.string.st_hmm_text4032));
			}
			
		}
		
		
		
	}
	
	private void feedbackTask(String... params){
		// Shown before the request starts, so it covers the whole round trip.
		_pdPUD = ProgressHUD.show(this, "", true, true, null);
		
		UserUtilVolley.commitFeedback(UserManager.getInstance().getUserInfo().id, params[0], mContext, new VolleyRequest.IVolleyResListener<BaseResultEntry>() {

			@Override
			public void onError() {
				// An error only dismisses the HUD and shows no message.
				if(_pdPUD!=null){
					_pdPUD.dismiss();
				}
			}

			@Override
			public void onSuccess(BaseResultEntry result) {
				if(_pdPUD!=null){
					_pdPUD.dismiss();
				}
				if(result!=null && result.code == 200){
					T.showLong(mContext, getString(R.string.st_hmm_text4031));
				}else{
					T.showShort(mContext, getString(R.string.st_hmm_text4032));
				}
			}
			
		});
	}
	
	/**
	 * As a field initializer this listener is already set when onCreate runs, so it is ready by
	 * the time initTitle and initView attach it.
	 */
	private View.OnClickListener click_listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.bt_feedback_commit:
				commit();
				break;
			default:
				break;
			}
		}
	};
}
