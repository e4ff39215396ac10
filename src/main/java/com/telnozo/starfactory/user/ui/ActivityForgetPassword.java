/*
 * Resets a forgotten password by phone number. The verify button requests an SMS code in the
 * background and starts a 60-second countdown that keeps the button disabled and shows the seconds
 * left. The confirm button checks the phone, code and new password locally, then submits all three
 * in a second background task. Both tasks report back by toast on the UI thread; a successful
 * reset closes the screen, and a failed code request ends the countdown early so the user can
 * retry. The single timer is created in initViews, started in getVerification and cancelled in
 * downTimerFinish and onDestroy.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.listener.IDialogClickListener;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.ModifyPwdModel;
import com.telnozo.starfactory.utils.AlertUtils;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.utils.TextUtils;
import com.telnozo.starfactory.view.ProgressHUD;

public class ActivityForgetPassword extends SwipeBackActivityBase implements View.OnClickListener{

	private EditText et_telephone;
	private EditText et_verify, et_password;
	
	private Button bt_verify;
	/**
	 * One timer instance is reused for every code request, so start and cancel always act on the
	 * same countdown.
	 */
	private PhoneNumberDownTimer phoneNumberDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_forget_pwd);
		initTitle();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling here stops pending ticks from relabelling the button after the activity is
		// gone.
		if(phoneNumberDownTimer != null){
			phoneNumberDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	private void initTitle(){
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityForgetPassword.this.finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text6));
	}
	
	private void initViews(){
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_verify = (EditText) findViewById(R.id.et_verify);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_verify = (Button) findViewById(R.id.bt_verify);
		bt_verify.setOnClickListener(this);
		Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(this);
		// 60 * 1000 = 60000 ms in total with 1000 ms ticks, so onTick runs about once a second and
		// shows roughly 59 down to 0 seconds.
		phoneNumberDownTimer = new PhoneNumberDownTimer(60 * 1000, 1000);
	}
	
	/**
	 * Returns true only for a phone that is non-blank and passes TextUtils.verfyPhone; otherwise
	 * it shows the matching toast and returns false. An input of only spaces fails the trim check.
	 */
	private boolean verify(String phone){
		boolean valid = false;
		if("".equals(phone) || "".equals(phone.trim())){
			T.showShort(mContext, getString(R.string.st_hmm_text25));
		}else{
			
			if(!com.telnozo.starfactory.utils.TextUtils.verfyPhone(phone)){
				Toast.makeText(mContext, getString(R.string.st_hmm_text26), Toast.LENGTH_SHORT).show();
			}else{
				valid = true;
			}
		}
		return valid;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_verify:
			verifyCode();
			break;
		case R.id.bt_confirm:
			confirm();
			break;
		}
	}
	
	/**
	 * Calls UserUtil.forgetPwd off the UI thread with params in the order phone, password, code,
	 * which is the order confirm passes them. A progress HUD is shown from onPreExecute until
	 * onPostExecute.
	 */
	private class ModifyPwdTask extends AsyncTask<String, Void, ModifyPwdModel>{

		private ProgressHUD _pdPUD;
		@Override
		protected ModifyPwdModel doInBackground(String... params) {
			return UserUtil.forgetPwd(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(ActivityForgetPassword.this, "", true,
					true, null);
		}

		@Override
		protected void onPostExecute(ModifyPwdModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}

			// retcode 0 shows success and closes the screen; -1 and -2 each show their own
			// message; any other retcode shows nothing; a null result shows a generic failure.
			if (result != null) {
				if (result.retcode == 0) {
					T.showLong(mContext, getString(R.string.st_hmm_text3015));
					ActivityForgetPassword.this.finish();
				} else if(result.retcode == -1){
					T.showLong(mContext, getString(R.string.st_hmm_text4079));
				} else if(result.retcode == -2){
					T.showLong(mContext, getString(R.string.st_hmm_text34_1));
				}
			} else {
				T.showShort(mContext, getString(R.string.st_hmm_text3016));
			}
		}
	}
	
	/**
	 * Checks run in order: phone, code not blank, password not blank, password format. The first
	 * failure shows its toast and stops, so at most one message appears per tap.
	 */
	private void confirm(){
		String phone = et_telephone.getText().toString();
		if(verify(phone)){
			String verCode = et_verify.getText().toString();
			if("".equals(verCode) || "".equals(verCode.trim())){
				T.showShort(mContext, getString(R.string.st_hmm_text30_1));
			}else{
				String pwd = et_password.getText().toString();
				if("".equals(pwd) || "".equals(pwd.trim())){
					T.showShort(mContext, getString(R.string.st_hmm_text32));
				}else {
					if(!com.telnozo.starfactory.utils.TextUtils.verifyPwd(pwd)){
						T.showShort(mContext, getString(R.string.st_hmm_text4078));
					}else{
						new ModifyPwdTask().execute(phone, pwd, verCode);
					}
				}
			}
		}
	}
	
	private class RequestVerifyTask extends AsyncTask<String, Void, BaseResultSZ>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected BaseResultSZ doInBackground(String... params) {
			return UserUtil.getSMSVerify("2", params[0]);
		}
		
		@Override
		protected void onPostExecute(BaseResultSZ result) {
			super.onPostExecute(result);
			if(result != null){
				// On 0 the countdown keeps running. On -1, -3 or a null result it is stopped at
				// once so the button can be used again, and -3 also offers the register dialog.
				// Any other code leaves the countdown running.
				switch(result.retcode){
				case 0:
					T.showShort(mContext, getString(R.string.st_hmm_text4080));
					break;
				case -1:
					T.showShort(mContext, getString(R.string.st_hmm_text4154));
					downTimerFinish();
					break;
				case -3:
					downTimerFinish();
					showHint();
					break;
				}
			}else{
				T.showShort(mContext, getString(R.string.st_hmm_text4025));
				downTimerFinish();
			}
		}
	}
	
	private void verifyCode(){
		// A disabled button means a countdown is running, so taps during it are ignored.
		if(bt_verify.isEnabled()){
			String phone = et_telephone.getText().toString();
			if(verify(phone)){
				getVerification(phone);
			}
		}
	}
	
	/**
	 * The button is disabled right away, before the request returns, so a second tap cannot send a
	 * second request.
	 */
	private void getVerification(String phone){
		new RequestVerifyTask().execute(phone);
		phoneNumberDownTimer.start();
		bt_verify.setEnabled(false);
	}
	
	private class PhoneNumberDownTimer extends CountDownTimer{

		public PhoneNumberDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division of the remaining milliseconds gives whole seconds, e.g. 59400 /
			// 1000 = 59.
			bt_verify.setText(getString(R.string.st_hmm_text29, millisUntilFinished/1000));
		}

		@Override
		public void onFinish() {
			downTimerFinish();
		}
	}
	
	/**
	 * Used both when the timer finishes and when a request fails. Cancelling an already finished
	 * timer does no harm. The button is then re-enabled and its idle label restored.
	 */
	private void downTimerFinish(){
		phoneNumberDownTimer.cancel();
		bt_verify.setEnabled(true);
		bt_verify.setText(getString(R.string.st_hmm_text28));
	}
	
	/**
	 * Confirming opens the register screen and closes this one; cancelling keeps the user here.
	 * The isFinishing check avoids showing a dialog on an activity that is closing.
	 */
	private void showHint(){
		if(this != null && !isFinishing()){
			AlertUtils.showConfirmDialog(this,new IDialogClickListener() {
				@Override
				public void onConfirm() {
					JumpMethod.jumpToRegister(ActivityForgetPassword.this);
					ActivityForgetPassword.this.finish();
				}
				@Override
				public void onCancel() {
				}
			}, getString(R.string.st_hmm_text4151), getString(R.string.st_hmm_text4150));
		}
	}
}
