/*
 * Lets the user pick man or woman and saves the choice. Two tappable rows drive two radio buttons:
 * each row checks its own button and clears the other, starting from the given user's sex. When
 * the host calls savaUserInfo, the checked button becomes SEX_MAN or SEX_WOMAN, and modifySexTask
 * sends it with the user id through UserUtilVolley while a progress dialog shows. A reply that
 * carries a user replaces the stored one in UserManager and notifies the ModifyFinishListener; any
 * other outcome shows a failure message.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.view.ProgressHUD;

/**
 * 修改性别
 */
public class FragmentModifySex extends FragmentBase implements ModifyInfoListener {

    /**
     * Values sent to the server and compared with UserInfo.sex: 1 for man, 2 for woman.
     */
    public static final int SEX_MAN = 1;
    public static final int SEX_WOMAN = 2;

    private RadioButton rb_modify_man;

    private RadioButton rb_modify_woman;

    /**
     * Shared by both rows; each row checks its own radio button and clears the other, so the pair
     * acts as a single choice.
     */
    private View.OnClickListener click_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_modify_man:
                    rb_modify_man.setChecked(true);
                    rb_modify_woman.setChecked(false);

                    break;
                case R.id.rl_modify_woman:

                    rb_modify_man.setChecked(false);
                    rb_modify_woman.setChecked(true);
                    break;

                // Clicks from any other view change nothing.
                default:
                    break;
            }
        }
    };

    private ModifyFinishListener modifyFinishListener;

    /**
     * The user is set only here, so a fragment built any other way has a null user.
     */
    public static FragmentModifySex newInstance(UserInfo user) {
        FragmentModifySex fm = new FragmentModifySex();
        fm.user = user;
        return fm;
    }

    public ModifyInfoListener getModifyInfoListener() {
        return this;
    }

    public void setModifyFinishListener(ModifyFinishListener finishListener) {
        this.modifyFinishListener = finishListener;
    }

    /**
     * User whose sex picks the first checked button and whose id is sent; null is allowed and then
     * an empty id is sent.
     */
    private UserInfo user;

    private View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate once and reuse the view; it is detached from its old parent because a view can
        // belong to only one parent.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_user_modify_sex, container, false);
            initViews(v);
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private void initViews(View view) {

        RelativeLayout rl_modify_man = (RelativeLayout) view.findViewById(R.id.rl_modify_man);
        rl_modify_man.setOnClickListener(click_listener);

        RelativeLayout rl_modify_woman = (RelativeLayout) view.findViewById(R.id.rl_modify_woman);
        rl_modify_woman.setOnClickListener(click_listener);

        rb_modify_man = (RadioButton) view.findViewById(R.id.rb_modify_man);
        rb_modify_woman = (RadioButton) view.findViewById(R.id.rb_modify_woman);

        // Anything other than SEX_MAN, including a null user or a sex of 0, starts with woman
        // checked.
        if (user != null && user.sex == SEX_MAN) {
            rb_modify_man.setChecked(true);
            rb_modify_woman.setChecked(false);
        } else {
            rb_modify_man.setChecked(false);
            rb_modify_woman.setChecked(true);
        }

    }

    @Override
    public void savaUserInfo() {

        // Woman is sent whenever man is not checked, so one of the two values is sent on every
        // call.
        if (rb_modify_man.isChecked()) {
            modifySexTask(SEX_MAN);
        } else {
            modifySexTask(SEX_WOMAN);
        }

    }

    /**
     * Dialog shared between modifySexTask and its listener.
     */
    private ProgressHUD _pdPUD;

    /**
     * params[0] holds the sex value chosen in savaUserInfo.
     */
    private void modifySexTask(Integer... params) {
        _pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
        UserUtilVolley.editUserSex(user != null ? user.id : "", params[0], mContext, new VolleyRequest.IVolleyResListener<UserModel>() {
            @Override
            public void onSuccess(UserModel result) {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
                // A null result or one without a user counts as failure. Otherwise the returned
                // user replaces the one held by UserManager and the host is told to finish.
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

            @Override
            public void onError() {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
                com.telnozo.starfactory.utils.T.showShort(mContext, getString(R.string.st_hmm_text4003));
            }
        });
    }

    /**
     * AsyncTask form of the same request, calling UserUtil.editUserSex on a background thread.
     */
    private class ModifySexTask extends AsyncTask<Integer, Void, UserModel> {
        private ProgressHUD _pdPUD;

        @Override
        protected UserModel doInBackground(Integer... params) {
            return UserUtil.editUserSex(user != null ? user.id : "", params[0]);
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
            // Unlike the listener in modifySexTask, success here depends only on the reply being
            // non-null.
            if (result != null) {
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
