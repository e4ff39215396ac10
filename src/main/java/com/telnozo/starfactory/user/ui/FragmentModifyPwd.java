/*
 * Lets the user change the account password. The host calls savaUserInfo, which checks the old
 * password, the new one, its strength through TextUtils.verifyPwd and the confirmation, and stops
 * at the first failure with its own message. When every check passes, modifyPwdTask shows a
 * progress dialog and sends the user id and the three values through UserUtilVolley. Its listener
 * closes the dialog and maps the reply's retcode to a message, and only retcode 0 notifies the
 * ModifyFinishListener. ModifyPwdTask holds the same reply handling in an AsyncTask that calls
 * UserUtil directly.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ModifyPwdModel;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.TextUtils;
import com.telnozo.starfactory.view.MyEditText;
import com.telnozo.starfactory.view.ProgressHUD;

/**
 * 修改密码
 */
public class FragmentModifyPwd extends FragmentBase implements ModifyInfoListener {

    /**
     * User whose id is sent; it is null unless newInstance set it, and then an empty id is sent.
     */
    private UserInfo user;

    /**
     * Root view cached across onCreateView calls.
     */
    private View v;

    private MyEditText ed_modify_old_pwd;

    private MyEditText ed_modify_new_pwd;

    private MyEditText ed_modify_new_pwd2;

    private ModifyFinishListener modifyFinishListener;

    public static FragmentModifyPwd newInstance(UserInfo user) {
        FragmentModifyPwd fm = new FragmentModifyPwd();
        fm.user = user;
        return fm;
    }

    /**
     * Returns this fragment so the host can call savaUserInfo on it.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate once; later calls reuse the cached view.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_user_modify_pwd, container, false);
            initViews(v);
        }
        // The cached view may still be attached to its previous container, and a view can have
        // only one parent, so it is removed before being returned.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private void initViews(View view) {
        ed_modify_old_pwd = (MyEditText) view.findViewById(R.id.ed_modify_old_pwd);
        ed_modify_new_pwd = (MyEditText) view.findViewById(R.id.ed_modify_new_pwd);
        ed_modify_new_pwd2 = (MyEditText) view.findViewById(R.id.ed_modify_new_pwd2);

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * The checks run in field order and the first failure ends the method, e.g. a valid old
     * password with new "abc123" and confirmation "abc124" shows the mismatch message and sends
     * nothing.
     */
    @Override
    public void savaUserInfo() {
        String oldPwd = ed_modify_old_pwd.getText().toString();
        if ("".equals(oldPwd) || "".equals(oldPwd.trim())) {
            com.telnozo.starfactory.utils.T.showShort(mContext, getString(R.string.st_hmm_text4058));
        } else {
            String newPwd = ed_modify_new_pwd.getText().toString();
            if ("".equals(newPwd) || "".equals(newPwd.trim())) {
                com.telnozo.starfactory.utils.T.showShort(mContext, getString(R.string.st_hmm_text4059));
            } else {

                // The strength rules live in TextUtils.verifyPwd; this only blocks the save when
                // it rejects the new password.
                if (!TextUtils.verifyPwd(newPwd)) {
                    com.telnozo.starfactory.utils.T.showShort(mContext, getString(R.string.st_hmm_text4078));
                } else {
                    String newPwd2 = ed_modify_new_pwd2.getText().toString();
                    if ("".equals(newPwd2) || "".equals(newPwd2.trim())) {
                        com.telnozo.starfactory.utils.T.showShort(mContext, getString(R.string.st_hmm_text4060));
                    } else {
                        if (!newPwd.equals(newPwd2)) {
                            com.telnozo.starfactory.utils.T.showShort(mContext, getString(R.string.st_hmm_text4061));
                        } else {
                            // newPwd2 equals newPwd by this point, so the request gets the old
                            // password and then the new one twice.
                            modifyPwdTask(oldPwd, newPwd, newPwd2);
                        }
                    }

                }

            }
        }
    }

    /**
     * Progress dialog shared by modifyPwdTask and its listener; each call replaces the reference
     * with a new dialog.
     */
    private ProgressHUD _pdPUD;

    /**
     * params are the old, new and confirmed passwords, read in that order as params[0] to
     * params[2].
     */
    private void modifyPwdTask(String... params) {
        _pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
        UserUtilVolley.editUserPwd(user != null ? user.id : "", params[0], params[1], params[2], mContext, new VolleyRequest.IVolleyResListener<ModifyPwdModel>() {
            @Override
            public void onSuccess(ModifyPwdModel result) {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
                // A null reply shows a general failure message; a reply with a retcode other than
                // 0, -1, -2 or -3 shows nothing.
                if (result != null) {
                    // Only 0 counts as success; -1, -2 and -3 each show their own message, and -3
                    // uses the same text as the local mismatch check.
                    if (result.retcode == 0) {
                        com.telnozo.starfactory.utils.T.showLong(mContext, getString(R.string.st_hmm_text3015));

                        if (modifyFinishListener != null) {
                            modifyFinishListener.modifyFinish();
                        }
                    } else if (result.retcode == -1) {
                        com.telnozo.starfactory.utils.T.showLong(mContext, getString(R.string.st_hmm_text4063));
                    } else if (result.retcode == -2) {
                        com.telnozo.starfactory.utils.T.showLong(mContext, getString(R.string.st_hmm_text4062));
                    } else if (result.retcode == -3) {
                        com.telnozo.starfactory.utils.T.showLong(mContext, getString(R.string.st_hmm_text4061));

                    }
                } else {
                    com.telnozo.starfactory.utils.T.showShort(mContext, getString(R.string.st_hmm_text3016));
                }
            }

            @Override
            public void onError() {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
            }
        });
    }

    /**
     * Same request and reply handling as modifyPwdTask, run as an AsyncTask that calls
     * UserUtil.editUserPwd on a background thread.
     */
    private class ModifyPwdTask extends AsyncTask<String, Void, ModifyPwdModel> {
        /**
         * Dialog owned by this task, separate from the outer _pdPUD field.
         */
        private ProgressHUD _pdPUD;

        @Override
        protected ModifyPwdModel doInBackground(String... params) {
            return UserUtil
                    .editUserPwd(user != null ? user.id : "", params[0], params[1], params[2]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
        }

        @Override
        protected void onPostExecute(ModifyPwdModel result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if (result != null) {
                if (result.retcode == 0) {
                    com.telnozo.starfactory.utils.T.showLong(mContext, getString(R.string.st_hmm_text3015));

                    if (modifyFinishListener != null) {
                        modifyFinishListener.modifyFinish();
                    }
                } else if (result.retcode == -1) {
                    com.telnozo.starfactory.utils.T.showLong(mContext, getString(R.string.st_hmm_text4063));
                } else if (result.retcode == -2) {
                    com.telnozo.starfactory.utils.T.showLong(mContext, getString(R.string.st_hmm_text4062));
                } else if (result.retcode == -3) {
                    com.telnozo.starfactory.utils.T.showLong(mContext, getString(R.string.st_hmm_text4061));

                }

            } else {
                com.telnozo.starfactory.utils.T.showShort(mContext, getString(R.string.st_hmm_text3016));
            }
        }

    }
}
