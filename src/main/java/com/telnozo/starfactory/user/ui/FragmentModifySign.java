/*
 * Lets the user edit a signature and save it. The root view is inflated once and cached. The field
 * is prefilled from the given UserInfo's sign after decoding, line-feed conversion and subString
 * with MAX_LENGTH, and a watcher keeps a "length/26" counter current. A host calls savaUserInfo
 * through the ModifyInfoListener from getModifyInfoListener; it checks the length and sends the
 * edit through UserUtilVolley while a ProgressHUD is shown. When the response carries a user,
 * UserManager is updated and the ModifyFinishListener, if set, is told. ModifySignTask does the
 * same steps with the blocking UserUtil call on an AsyncTask.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.MyEditText;
import com.telnozo.starfactory.view.ProgressHUD;

public class FragmentModifySign extends FragmentBase implements
        ModifyInfoListener {
    /**
     * Limit on signature characters, shared by the prefill cut, the counter text and the check in
     * savaUserInfo.
     */
    private static final int MAX_LENGTH = 26;
    /**
     * Cached root view, so a later onCreateView reuses the same hierarchy and the text already
     * typed instead of inflating again.
     */
    private View v;
    /**
     * Assigned only in newInstance; when null, prefill is skipped and an empty id is sent with the
     * edit.
     */
    private UserInfo user;
    private MyEditText ed_modify_sign;
    private TextView tv_modify_count;
    private ModifyFinishListener modifyFinishListener;
    private ProgressHUD _pdPUD;

    public static FragmentModifySign newInstance(UserInfo u) {
        FragmentModifySign f = new FragmentModifySign();
        // Stored on the field, not in the arguments Bundle.
        f.user = u;
        return f;
    }

    /**
     * Returns the fragment itself, so the host can trigger savaUserInfo without knowing the
     * concrete class.
     */
    public ModifyInfoListener getModifyInfoListener() {

        return this;
    }

    public void setModifyFinishListener(ModifyFinishListener m) {
        modifyFinishListener = m;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (v == null) {
            v = inflater.inflate(R.layout.layout_user_modify_sign, container,
                    false);
            initViews(v);
        }
        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有parent需要从parent中删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private void initViews(View v) {
        ed_modify_sign = (MyEditText) v.findViewById(R.id.ed_modify_sign);
        // The watcher is attached before the prefill setText below, so that setText also fills the
        // counter; with no prefill the counter keeps the layout's text.
        ed_modify_sign.addTextChangedListener(text_watcher);
        tv_modify_count = (TextView) v.findViewById(R.id.tv_modify_count);
        if (null != user && !TextUtils.isEmpty(user.sign)) {
            String decoderString = AppUtil.getDecoderString(user.sign);
            decoderString = com.telnozo.starfactory.utils.TextUtils.converlineFeedSymbol(decoderString);
            decoderString = com.telnozo.starfactory.utils.TextUtils.subString(decoderString, MAX_LENGTH);
            ed_modify_sign.setText(decoderString);
            // Puts the cursor after the last prefilled character.
            ed_modify_sign.setSelection(decoderString.length());
        }
    }

    private TextWatcher text_watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Reads the whole editor text, not s; input is not blocked at the limit, so 30 typed
            // characters show "30/26" and save then rejects them.
            String name = ed_modify_sign.getText().toString();
            tv_modify_count.setText(name.length() + "/" + MAX_LENGTH);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /** 保存修改后的资料 */
    @Override
    public void savaUserInfo() {
        String sign = ed_modify_sign.getText().toString();
        // An emptied field is sent as one space, so clearing the signature still sends a non-empty
        // value.
        if ("".equals(sign)) {
            sign = " ";
        }
        int length = sign.length();
        // Example: 27 characters go to T.showShort and nothing is sent; 26 or fewer go to
        // modifySignTask.
        if (length > MAX_LENGTH) {
            T.showShort(mContext,
                    getString(R.string.st_hmm_text4016));
        } else {
            modifySignTask(sign);
        }
    }

    private void modifySignTask(String... params) {
        // The HUD is kept in a field so both callbacks can dismiss it; only params[0] is sent.
        _pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);

        UserUtilVolley.editUserSign((user != null ? user.id : ""), params[0],
                mContext, new VolleyRequest.IVolleyResListener<UserModel>() {

                    @Override
                    public void onSuccess(UserModel result) {
                        if (null != _pdPUD) {
                            _pdPUD.dismiss();
                        }

                        // The listener is notified only when the response carries a user; otherwise
                        // the failure message is shown and the screen stays open.
                        if (result != null && result.result != null) {
                            UserInfo mLogin = result.result;
                            // Updated before modifyFinish, so the listener runs after UserManager
                            // already holds the returned user.
                            UserManager.getInstance().updateUserInfo(mLogin);
                            T.showLong(mContext,
                                    getString(R.string.st_hmm_text4002));
                            if (null != modifyFinishListener) {
                                modifyFinishListener.modifyFinish();
                            }
                        } else {
                            T.showShort(mContext,
                                    getString(R.string.st_hmm_text4003));
                        }
                    }

                    @Override
                    public void onError() {
                        // A network error ends with the same message as a response without a user.
                        if (null != _pdPUD) {
                            _pdPUD.dismiss();
                        }
                        T.showShort(mContext,
                                getString(R.string.st_hmm_text4003));
                    }
                });
    }

    /** 修改签名 */
    private class ModifySignTask extends AsyncTask<String, Void, UserModel> {
        /**
         * Its own HUD, separate from the outer _pdPUD field.
         */
        private ProgressHUD _pdPUD;

        @Override
        protected UserModel doInBackground(String... params) {
            UserModel result = UserUtil.editUserSign((user != null ? user.id
                    : ""), params[0]);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
        }

        @Override
        protected void onPostExecute(UserModel result) {
            super.onPostExecute(result);
            if (null != _pdPUD) {
                _pdPUD.dismiss();
            }

            if (result != null) {
                UserInfo mLogin = result.result;
                UserManager.getInstance().updateUserInfo(mLogin);
                T.showLong(mContext,
                        getString(R.string.st_hmm_text4002));

                if (null != modifyFinishListener) {
                    modifyFinishListener.modifyFinish();
                }
            } else {
                T.showShort(mContext,
                        getString(R.string.st_hmm_text4003));
            }
        }

    }

}
