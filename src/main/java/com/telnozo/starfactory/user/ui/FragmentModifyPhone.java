/*
 * Lets the user replace the account's phone number; the host gets this fragment through
 * getModifyInfoListener and calls savaUserInfo to submit. Tapping the verify button checks the
 * phone, starts a background SMS request and starts a 60-second countdown that disables the button
 * and shows the seconds left on it. downTimerFinish restores the button either when the countdown
 * ends or when the SMS reply is missing or has a nonzero retcode. Saving checks the phone and code
 * fields. A second task then sends the user id and phone, stores the returned user in UserManager
 * and notifies the ModifyFinishListener.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.TextUtils;
import com.telnozo.starfactory.view.MyEditText;
import com.telnozo.starfactory.view.ProgressHUD;

/**
 * 修改手机号
 */
public class FragmentModifyPhone extends FragmentBase implements ModifyInfoListener {

    /**
     * User whose id is sent with the update; only newInstance sets it, so it is null otherwise and
     * an empty id is sent instead.
     */
    private UserInfo user;

    /**
     * Root view kept across onCreateView calls, so the inflated layout and what the user typed
     * survive the fragment's view being rebuilt.
     */
    private View v;

    private MyEditText ed_modify_phone;

    private MyEditText ed_modify_vercode;

    private Button btn_modify_verify;

    /**
     * Optional callback, notified only after a successful update; when null nobody is told.
     */
    private ModifyFinishListener modifyFinishListener;

    /**
     * Created in initViews, so it stays null until the first view is built, which is why onDestroy
     * checks it.
     */
    private PhoneNumberDownTimer phoneNumberDownTimer;

    public static FragmentModifyPhone newInstance(UserInfo user) {
        FragmentModifyPhone fm = new FragmentModifyPhone();
        fm.user = user;
        return fm;
    }

    /**
     * Returns this fragment as the submit hook the host calls savaUserInfo on.
     */
    public ModifyInfoListener getModifyInfoListener() {
        return this;
    }

    public void setModifyFinishListener(ModifyFinishListener finishListener) {
        this.modifyFinishListener = finishListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks that would otherwise write to the button after the
        // fragment is gone.
        if (phoneNumberDownTimer != null) {
            phoneNumberDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate and wire the views only once; later calls hand back the same view.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_user_modify_phone, container, false);
            initViews(v);
        }
        // A view can have only one parent, so the cached view is detached from the container it
        // was last added to before it is returned again.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private void initViews(View view) {
        ed_modify_phone = (MyEditText) view.findViewById(R.id.ed_modify_phone);
        ed_modify_vercode = (MyEditText) view.findViewById(R.id.ed_modify_vercode);
        btn_modify_verify = (Button) view.findViewById(R.id.btn_modify_verify);
        // 60000 ms in total with a tick every 1000 ms gives a one-minute lockout counted in
        // seconds.
        phoneNumberDownTimer = new PhoneNumberDownTimer(60000, 1000);

        btn_modify_verify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled while the countdown runs, so this check makes clicks in
                // that time do nothing.
                if (btn_modify_verify.isEnabled()) {
                    String phone = ed_modify_phone.getText().toString();
                    if (verify(phone)) {
                        getVerification(phone);
                    }
                }

            }
        });
    }

    /**
     * The request runs asynchronously, so the countdown and the disabled state apply at once,
     * before any reply; a failed reply undoes them in RequestVerifyTask.onPostExecute.
     */
    private void getVerification(String phone) {
        /**
         * 获取验证码
         */
        new RequestVerifyTask() {
        }.execute(phone);

        /**
         * 启动倒计时器
         */
        phoneNumberDownTimer.start();
        btn_modify_verify.setEnabled(false);
        btn_modify_verify.setBackgroundResource(R.drawable.btn_verifi_selector2);

        com.telnozo.starfactory.utils.T.showShort(mContext, getString(R.string.st_hmm_text4080));
    }

    private class PhoneNumberDownTimer extends CountDownTimer {

        public PhoneNumberDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            downTimerFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 45300 ms left shows as 45.
            btn_modify_verify.setText(getString(R.string.st_hmm_text29,
                    (millisUntilFinished / 1000)));
        }

    }

    private class RequestVerifyTask extends AsyncTask<String, Void, BaseResultSZ> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(BaseResultSZ t) {
            super.onPostExecute(t);
            // A missing reply or any nonzero retcode counts as failure; on success the countdown
            // keeps running, so the user must wait before asking again.
            if (t == null || t.retcode != 0) {
                Toast.makeText(mContext, getString(R.string.st_hmm_text4025), Toast.LENGTH_SHORT)
                        .show();
                /**
                 * 取消计数器
                 */
                downTimerFinish();
            }
        }

        @Override
        protected BaseResultSZ doInBackground(String... params) {
            // Runs off the main thread; params[0] is the phone passed by getVerification.
            return UserUtil.getSMSVerify("1", params[0]);
        }

    }

    /**
     * Returns true only when the text is not blank and TextUtils.verfyPhone accepts it; each
     * failure shows its own message.
     */
    private boolean verify(String phone) {
        boolean isFlag = false;
        // The trimmed test catches whitespace-only input such as "  ", which is not equal to ""
        // until trimmed.
        if ("".equals(phone) || "".equals(phone.trim())) {
            com.telnozo.starfactory.utils.T.showShort(mContext, getString(R.string.st_hmm_text25));
        } else {
            if (!TextUtils.verfyPhone(phone)) {
                Toast.makeText(mContext, getString(R.string.st_hmm_text26), Toast.LENGTH_SHORT)
                        .show();
            } else {
                isFlag = true;
            }
        }
        return isFlag;
    }

    @Override
    public void savaUserInfo() {
        String phone = ed_modify_phone.getText().toString();

        // The phone is checked again here because the field may have changed since the code was
        // requested.
        if (verify(phone)) {
            String vercode = ed_modify_vercode.getText().toString();

            if ("".equals(vercode) || "".equals(vercode.trim())) {
                com.telnozo.starfactory.utils.T.showShort(mContext, getString(R.string.st_hmm_text30_1));
            } else {
                new ModifyPhoneTask().execute(phone, vercode);
            }
        }
    }

    // 短信按钮状态重置
    private void downTimerFinish() {
        // Both the timer's onFinish and a failed SMS reply call this; the cancel matters for the
        // second path, where the timer may still be running.
        phoneNumberDownTimer.cancel();
        btn_modify_verify.setEnabled(true);
        btn_modify_verify.setBackgroundResource(R.drawable.btn_verifi_selector);
        btn_modify_verify.setText(getString(R.string.st_hmm_text28));
    }

    private class ModifyPhoneTask extends AsyncTask<String, Void, UserModel> {
        private ProgressHUD _pdPUD;

        @Override
        protected UserModel doInBackground(String... params) {
            // Sends the user id, or an empty string when there is no user, with params[0], the
            // phone.
            return UserUtil.editUserDescription(user != null ? user.id : "", params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
        }

        @Override
        protected void onPostExecute(UserModel result) {
            super.onPostExecute(result);
            // The dialog is closed before either outcome, so it never stays up after the reply.
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            // A null reply or a reply without a user is reported as failure. Otherwise the
            // returned user replaces the one held by UserManager.
            if (result != null && result.result != null) {
                UserInfo user = result.result;
                UserManager.getInstance().updateUserInfo(user);
                com.telnozo.starfactory.utils.T.showLong(mContext, getString(R.string.st_hmm_text4002));

                if (modifyFinishListener != null) {
                    modifyFinishListener.modifyFinish();
                }
            } else {
                com.telnozo.starfactory.utils.T.showShort(mContext, getString(R.string.st_hmm_text4003));
            }

        }

    }

}
