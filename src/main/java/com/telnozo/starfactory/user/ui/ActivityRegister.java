/*
 * Registration screen for the phone-number flow, where a nickname, phone number, SMS code and
 * password are entered and the user must tick the agreement box. Tapping the code button checks
 * the phone format, starts a countdown on that button and runs RequestVerifyTask in the
 * background. Tapping register runs the local checks in preparedRegister and then
 * RequestRegisterTask. The fields count, timerTask and bt_verify are shared by getVerification,
 * countHandler and timerTaskCancel. Those three are the only code that starts, advances and resets
 * the countdown. On success the user is cached, an event is posted on EventBus and the screen
 * closes.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.listener.IDialogClickListener;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.AlertUtils;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.utils.TextUtils;
import com.telnozo.starfactory.view.ProgressHUD;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class ActivityRegister extends SwipeBackActivityBase implements View.OnClickListener{
	public static final String TAG=ActivityRegister.class.getSimpleName();
	protected ProgressHUD _pdPUD;
	/******** views ********/
	private EditText et_username;
	private EditText et_telephone;
	private EditText et_verify;
	private Button bt_verify;
	private EditText et_password;
	private EditText et_re_password;
	private EditText et_invit_code;
	private CheckBox cb_aggrement;
	
	/**
	 * timer任务
	 */
	private Timer timer;
	/**
	 * Holds the single running countdown task, so a new countdown can cancel the old one and the
	 * server reply handlers can stop it early.
	 */
	private TimerTask timerTask;
	
	/**
	 * Seconds left on the countdown, reset to 60 on each code request and decremented once per
	 * handler tick.
	 */
	private int count = 60;
	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_register);
		initTitle();
		initViews();
	}

	private void initViews() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_verify = (EditText) findViewById(R.id.et_verify);
		bt_verify = (Button) findViewById(R.id.bt_verify);
		bt_verify.setOnClickListener(this);
		
		et_password = (EditText) findViewById(R.id.et_password);
		et_re_password = (EditText) findViewById(R.id.et_re_password);
		et_invit_code = (EditText) findViewById(R.id.et_invit_code);
		cb_aggrement = (CheckBox) findViewById(R.id.cb_aggrement);
		Button bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);
        Button bt_nomal_register = (Button) findViewById(R.id.bt_nomal_register);
        bt_nomal_register.setOnClickListener(this);
        
		Button bt_quick_login = (Button) findViewById(R.id.bt_quick_login);
		bt_quick_login.setOnClickListener(this);
		TextView tv_option = (TextView) findViewById(R.id.tv_option);
		tv_option.setOnClickListener(this);
		
		// One Timer thread serves every countdown in this screen, and onDestroy cancels it.
		timer = new Timer();
	}
	
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text2));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_verify:
			// Checked again because the button is disabled while a countdown runs, so taps during
			// the countdown do nothing.
			if(bt_verify.isEnabled()){
				getVerification();
			}
			break;
		case R.id.bt_register:
			preparedRegister();
			break;
		case R.id.tv_option:
			//跳转到服务条款
			enterOption();
			
			break;
		case R.id.bt_quick_login:
			//已经有账号，返回登录
			finish();
			break;

		default:
			break;
		}

	}

	private void enterOption() {
		String agreementUrl = InitParam.getInstance().loadInitParamsValue("agreement");
		// If the init parameter "agreement" is missing the tap is ignored, so no page is opened.
		if(agreementUrl != null) {
			JumpMethod.jumpToFeedBack(mContext, agreementUrl, getString(R.string.st_hmm_text4138), true);
		}
	}

	/**
	 * 表单验证并注册
	 */
	private void preparedRegister() {
		String userName = et_username.getText().toString().trim();
		String telephone = et_telephone.getText().toString();
		String verify = et_verify.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		String re_password = et_re_password.getText().toString().trim();
		// invitCode is read here but is not passed to the register task.
		String invitCode = et_invit_code.getText().toString();

		// Checks run in this fixed order and stop at the first failure, each showing its own
		// message. The order is nickname, phone, password, password format, password match, SMS
		// code and agreement box.
		if ("".equals(userName)) {
			Toast.makeText(mContext, getString(R.string.st_hmm_text31_1), 0).show();
			return;
		}
		// String length counts UTF-16 units, so a 10-character nickname passes and an 11-character
		// one is rejected.
		if(userName.length() > 10){//用户昵称不得超过 10 个字
		    T.showShort(mContext, getString(R.string.st_hmm_text4015));
			return;
		}
		if ("".equals(telephone)) {
			Toast.makeText(mContext, getString(R.string.st_hmm_text31_2), 0).show();
			return;
		}
		if ("".equals(password)) {
			Toast.makeText(mContext, getString(R.string.st_hmm_text32), 0).show();
			return;
		}
		if (!TextUtils.verifyPwd(password)) {
			T.showShort(mContext, getString(R.string.st_hmm_text4078));
			return;
		}
		if (!password.equals(re_password)) {
			T.showShort(mContext, getString(R.string.st_hmm_text4061));
			return;
		}
		//检测PIN码
		if ("".equals(verify)) {
			Toast.makeText(mContext, getString(R.string.st_hmm_text30_1), 0).show();
			return;
		}
		if (!cb_aggrement.isChecked()) {
			Toast.makeText(mContext, getString(R.string.st_hmm_text30), 0).show();
			return;
		}
		// 注册动作
		new RequestRegisterTask().execute(telephone, password, userName, verify);

	}

	/**
	 * 获取手机号码的验证码
	 */
	private void getVerification() {
		if ("".equals(et_telephone.getText().toString())) {
			Toast.makeText(mContext, getString(R.string.st_hmm_text25), 0).show();
		} else {
			// Anchored at both ends, so the whole input must be 11 digits starting with 1. "1"
			// followed by ten digits matches, while "12345" or a 12-digit number does not.
			String str = "^1\\d{10}$";
			Pattern pattern = Pattern.compile(str);
			Matcher matcher = pattern.matcher(et_telephone.getText().toString());
			if (!matcher.find()) {
				Toast.makeText(mContext, getString(R.string.st_hmm_text26), 0).show();
				return;
			} else {
				
				count = 60;
				
				// Cancelling any earlier task keeps two tasks from decrementing the same count at
				// once.
				if(timerTask != null){
					timerTask.cancel();
				}
				
				// TimerTask runs on the Timer thread, so it only posts a message and leaves the
				// button changes to countHandler on the main thread.
				timerTask = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						countHandler.sendMessage(message);
					}
				};
				// The first tick comes after 500 ms and the rest every 1000 ms. The button shows
				// 60 down to 1, and the 61st tick sees 0 and re-enables it about 60.5 s after the
				// tap.
				timer.schedule(timerTask, 500, 1000);
				
				bt_verify.setEnabled(false);
				
				new RequestVerifyTask().execute(et_telephone.getText().toString());
				AppUtil.colseKeyboard(mContext, et_telephone);
			}
		}

	}
	
	/**
	 * 验证码获取
	 */
	private class RequestVerifyTask extends AsyncTask<String, Void, BaseResultSZ> {
		@Override
		protected BaseResultSZ doInBackground(String... params) {
			// Sends the fixed type value "1" together with the phone number, and returns null when
			// no result is available.
			return UserUtil.getSMSVerify("1", params[0]);
		}

		// 执行前
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 执行后
		@Override
		protected void onPostExecute(BaseResultSZ result) {
			super.onPostExecute(result);
			if(result != null){
				switch (result.retcode) {
				// For this code the countdown is reset and a confirm dialog is shown, whose
				// confirm button closes the registration screen.
				case -2:
					timerTaskCancel();
					showHint();
					break;
					
				case -1://手机号已注册
					T.showShort(mContext, getString(R.string.st_hmm_text4154));
					timerTaskCancel();
					break;
					
				// Only in this case does the countdown keep running. Codes not listed here leave
				// it running as well, with no message.
				case 0://验证码已发送
					T.showShort(mContext, getString(R.string.st_hmm_text4080));
					break;
					
				default:
					break;
				}
			}else{
				T.showShort(mContext, getString(R.string.st_hmm_text4152));
				//发送时间可以再次调整为0，就是说可以点击发送验证码按钮
				timerTaskCancel();
			}
		}
	}
	
	private class RequestRegisterTask extends AsyncTask<String, Void, UserModel> {

		@Override
		protected UserModel doInBackground(String... params) {
			// "2" selects phone registration. The avatar argument is always sent as an empty
			// string.
			String type = "2";// 手机
			String id = params[0];
			String pwd = params[1];
			String nickName = params[2];
			String header = "";
			String verify = params[3];
			return UserUtil.userRegister(type, id, pwd, nickName, header, verify);
		}

		// 执行前
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in the activity field so onPostExecute can dismiss it whatever the outcome.
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		// 执行后
		@Override
		protected void onPostExecute(UserModel userInfo) {
			super.onPostExecute(userInfo);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (userInfo != null) {

				// Only retcode 0 stores userInfo.result as the current user, posts
				// "e_message_register_success" and closes the screen. Every other code just shows
				// a message and leaves the form for another try.
				if (userInfo.retcode == 0) {
					// 缓存用户
					Toast.makeText(mContext, getString(R.string.st_hmm_text35_1), 0).show();
					UserManager.getInstance().updateUserInfo(userInfo.result);
					EventBus.getDefault().post(new EventAction(null, "e_message_register_success"));
					finish();
				} else if (userInfo.retcode == -1) {
					// 此用户已存在
					Toast.makeText(mContext, getString(R.string.st_hmm_text34), 0).show();
				}else if(userInfo.retcode == -2){
					//验证码错误
					Toast.makeText(mContext, getString(R.string.st_hmm_text34_1), 0).show();
				} else {
					// 注册异常
					Toast.makeText(mContext, getString(R.string.st_hmm_text35), 0).show();
				}
			} else {
				// 注册异常
				Toast.makeText(mContext, getString(R.string.st_hmm_text35), 0).show();
			}

		}
	}
	

	
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (!isFinishing()) {
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    countHandler.sendMessage(msg);
                    Thread.sleep(1 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Runs on the main thread, since the field is created with the activity.
     * Integer.toString(count--) shows the current value and then decrements it, so count 3
     * displays 3 and leaves 2. Reaching 0 cancels the task and restores the button, but count
     * stays at 0 until the next request resets it.
     */
    public Handler countHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (count <= 0) {
                	if(timerTask != null){
    					timerTask.cancel();
    				}
                	bt_verify.setText(getString(R.string.st_hmm_text28));
        			bt_verify.setEnabled(true);
                }else{
    				bt_verify.setText(getString(R.string.st_hmm_text29, Integer.toString(count--)));
                }
            }
        }
    };
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling the Timer stops all scheduled countdown ticks once the screen is destroyed.
		if(timer != null)
		timer.cancel();
	}
	
	/**
	 * Shared reset used when the server rejects the request or gives no reply. It stops ticks and
	 * re-enables the button straight away without waiting for count to reach 0.
	 */
	private void timerTaskCancel() {
		if(timerTask != null){
			timerTask.cancel();
		}
		bt_verify.setText(getString(R.string.st_hmm_text28));
		bt_verify.setEnabled(true);
	}
	
	private void showHint() {
		if(this == null || isFinishing()) {
			return;
		}
		AlertUtils.showConfirmDialog(ActivityRegister.this, new IDialogClickListener() {
			
			@Override
			public void onConfirm() {
				finish();
			}
			
			@Override
			public void onCancel() {
				
			}
		}, getString(R.string.st_hmm_text4149), getString(R.string.st_hmm_text4148));
	}
	
}
