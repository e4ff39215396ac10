/*
 * Runs logins off the main thread as AsyncTasks and hands the resulting UserModel to a listener.
 * Each send method starts a task with its string arguments in a fixed order, and the task reads
 * them back by index. Before logging in, the task records the login fields in UserManager, then
 * calls RoomMsgHandler.login and passes its return value, even if null, to onLoginResult on the
 * main thread.
 */
package com.telnozo.starfactory.logic.login;

import android.os.AsyncTask;

import com.base.live.data.RoomMsgHandler;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.user.model.UserRequestModel;

import java.util.concurrent.Executors;

public class LoginEngine implements ILoginEngine {

    @Override
    public void sendLoginRequestByTelephone(String username, String password, String loginType, ILoginRspListener loginRspListener) {
        // The loginType argument is ignored and TYPE_PHONE is always sent. The order username,
        // password, type matches the indices 0, 1 and 2 that LoginTask reads, and each call gets a
        // new cached thread pool.
        new LoginTask(loginRspListener).executeOnExecutor(Executors.newCachedThreadPool(), username, password,
                ILoginEngine.TYPE_PHONE);
    }

    @Override
    public void sendLoginRequestByThird(String id, String sex, String photo, String nickName, String loginType,
            ILoginRspListener loginRspListener) {
        // The order type, id, sex, photo, nickname must match the indices 0 to 4 that
        // LoginFromQQWeixinTask reads.
        new LoginFromQQWeixinTask(loginRspListener).executeOnExecutor(Executors.newCachedThreadPool(), loginType, id, sex,
                photo, nickName);
    }

    private class LoginTask extends AsyncTask<String, Void, UserModel> {
        private ILoginRspListener loginRspListener;

        public LoginTask(ILoginRspListener loginRspListener) {
            this.loginRspListener = loginRspListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(UserModel userInfo) {
            super.onPostExecute(userInfo);
            // A null listener drops the result; otherwise the result is passed on even when login
            // returned null.
            if (loginRspListener != null) {
                loginRspListener.onLoginResult(userInfo);
            }
        }

        @Override
        protected UserModel doInBackground(String... params) {
            UserRequestModel requestModel = new UserRequestModel();
            requestModel.loginType = params[2];
            requestModel.id = params[0];
            requestModel.password = params[1];
            // The login fields are recorded in UserManager before the login call is made.
            UserManager.getInstance().updateLoginParams(requestModel); 
            return RoomMsgHandler.getInstance().login(params[2], params[0], params[1]);
        }
    }

    private class LoginFromQQWeixinTask extends AsyncTask<String, Void, UserModel> {
        private ILoginRspListener loginRspListener;

        public LoginFromQQWeixinTask(ILoginRspListener loginRspListener) {
            this.loginRspListener = loginRspListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(UserModel userInfo) {
            super.onPostExecute(userInfo);
            if (loginRspListener != null) {
                loginRspListener.onLoginResult(userInfo);
            }
        }

        @Override
        protected UserModel doInBackground(String... params) {
            String type = params[0];
            String id = params[1];
            String sex = params[2];
            String photo = params[3];
            String nickname = params[4];
            UserRequestModel requestModel = new UserRequestModel();
            requestModel.loginType = type;
            requestModel.id = id;
            requestModel.sex = sex;
            requestModel.photo = photo;
            requestModel.nickname = nickname;
            UserManager.getInstance().updateLoginParams(requestModel); 
            // Third-party logins send an empty password together with the profile fields.
            return RoomMsgHandler.getInstance().login(type, id, "", sex, photo, nickname);
        }
    }
}
