/*
 * Edits the user's nickname in a single field limited to 10 characters. The field is prefilled
 * with the decoded, truncated nickname, and a counter shows the current length against the limit.
 * A clear icon appears only while the field has focus and is not empty. The host triggers saving
 * through ModifyInfoListener.savaUserInfo, which validates the text and sends it with
 * UserUtilVolley.editUserNickName. On a reply carrying a user, UserManager is updated and the
 * optional ModifyFinishListener is told.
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
import android.widget.EditText;
import android.widget.ImageView;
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
import com.telnozo.starfactory.view.ProgressHUD;

/**
 * 修改昵称
 * 
 * @用途 修改昵称
 */
public class FragmentModifyNickName extends FragmentBase implements ModifyInfoListener{
	private View v;
	private EditText ed_modify_nickname;
	private ImageView iv_modify_delete;
	private TextView tv_modify_count;
	/**
	 * Mirrors the field's focus so the text watcher shows the clear icon only while the user is
	 * editing.
	 */
	private boolean mHasFoucs;
	private UserInfo user;
	private ProgressHUD _pdPUD;
	
	/**
	 * Optional host callback; it is null-checked before each call.
	 */
	private ModifyFinishListener modifyFinishListener;
	/**
	 * Limit shared by the prefill truncation, the counter text and the save-time length check.
	 */
	private static final int MAX_LENGTH = 10;
	
	public static FragmentModifyNickName newInstance(UserInfo userInfo) {
		FragmentModifyNickName fragment = new FragmentModifyNickName();
		fragment.user = userInfo;
		return fragment;
	}
	/**
	 * Returns this fragment so the host can call savaUserInfo on it.
	 */
	public ModifyInfoListener getModifyInfoListener(){
		return this;
	}
	public void setModifyFinishListener(ModifyFinishListener modifyFinishListener) {
		this.modifyFinishListener = modifyFinishListener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same caching as in the header screen: inflate once, then detach from the old parent
		// before returning the view again.
		if(v == null){
			v = inflater.inflate(R.layout.layout_user_modify_nickname, container, false);
			initViews(v);
		}
		
		ViewGroup parent = (ViewGroup) v.getParent();
		if(parent!=null){
			parent.removeView(v);
		}
		return v;
	}
	
	private void initViews(View view){
		ed_modify_nickname = (EditText) view.findViewById(R.id.ed_modify_nickname);
		ed_modify_nickname.addTextChangedListener(text_watcher);
		ed_modify_nickname.setOnFocusChangeListener(focus_change);
		tv_modify_count = (TextView) view.findViewById(R.id.tv_modify_count);
		
		iv_modify_delete = (ImageView) view.findViewById(R.id.iv_modify_delete);
		iv_modify_delete.setOnClickListener(listener);
		// The nickname is decoded and cut to MAX_LENGTH with the project's TextUtils.subString,
		// written with its full name to avoid the android.text.TextUtils import. The cursor is
		// then placed at the end.
		if(user!=null && !TextUtils.isEmpty(user.nickname)){
			String nickName = com.telnozo.starfactory.utils.TextUtils.subString(AppUtil.getDecoderString(user.nickname), MAX_LENGTH);
			ed_modify_nickname.setText(nickName);
			ed_modify_nickname.setSelection(nickName.length());
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_modify_delete:
				// Clearing fires onTextChanged, which hides the icon and resets the counter to
				// "0/10".
				ed_modify_nickname.setText("");
				
				break;

			default:
				break;
			}

		}
	};
	
	private View.OnFocusChangeListener focus_change = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			mHasFoucs = hasFocus;
			// On gaining focus the icon appears only if there is text; on losing focus it is
			// always hidden.
			if(hasFocus){
				setClearIconVisible(ed_modify_nickname.getText().length() > 0);
			}else{
				setClearIconVisible(false);
			}
		}
	};
	
	protected void setClearIconVisible(boolean visible) {
		if(visible){
			iv_modify_delete.setVisibility(View.VISIBLE);
		}else{
			iv_modify_delete.setVisibility(View.GONE);
		}
	}
	private TextWatcher text_watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mHasFoucs) {
				setClearIconVisible(s.length() > 0);
			}
			// The counter reads the whole field, for example "abc" gives "3/10". Typing is not
			// capped here, so "12/10" can appear and is rejected only at save time.
			String content = ed_modify_nickname.getText().toString();
			tv_modify_count.setText(content.length() + "/" +MAX_LENGTH);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void savaUserInfo() {
		String nickNameString = ed_modify_nickname.getText().toString();
		// The trimmed comparison also rejects whitespace-only input, but the text that is sent is
		// the untrimmed original.
		if("".equals(nickNameString) || "".equals(nickNameString.trim())){
			T.showShort(mContext , getString(R.string.st_hmm_text31_1));
			return ;
		}else if(nickNameString.length()>MAX_LENGTH){
			T.showShort(mContext, getString(R.string.st_hmm_text4015));
			return ;
		}
		modifyNickNameTask(nickNameString);
	}

	private void modifyNickNameTask(String... params){
		_pdPUD = ProgressHUD.show(getActivity(), "", true, true,null);
		// Without a user the request is sent with an empty id.
		UserUtilVolley.editUserNickName(user != null ? user.id : "", params[0], mContext, new VolleyRequest.IVolleyResListener<UserModel>() {
			
			@Override
			public void onSuccess(UserModel result) {
				if (_pdPUD!= null) {
					_pdPUD.dismiss();
				}
				// A response carrying a user counts as success here, and retcode is not examined. The
				// finish listener is notified only in this branch.
				if(result != null && result.result != null){
					UserInfo userInfo = result.result;
					UserManager.getInstance().updateUserInfo(userInfo);
					T.showLong(mContext,getString(R.string.st_hmm_text4002));
					if (modifyFinishListener != null) {
						modifyFinishListener.modifyFinish();
					}
				}else {
					T.showShort(mContext,getString(R.string.st_hmm_text4003));
				}
			}
			
			// On error the HUD is dismissed and a failure toast is shown, and modifyFinish is not called.
			@Override
			public void onError() {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				T.showShort(mContext,getString(R.string.st_hmm_text4003));
			}
		});
	}
	
	/**
	 * AsyncTask variant with its own HUD field, which shadows the fragment's. It counts any
	 * non-null model as success and passes result.result to UserManager as it is.
	 */
	private class ModifyNickNameTask extends AsyncTask<String, Void,UserModel>{

		private ProgressHUD _pdPUD;
		
		@Override
		protected UserModel doInBackground(String... params) {
			return UserUtil.editUserNickName(user != null ? user.id : "", params[0]);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(getActivity(), "", true, true,null);
		}
		
		@Override
		protected void onPostExecute(UserModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if(result != null){
				UserInfo userInfo = result.result;
				UserManager.getInstance().updateUserInfo(userInfo);
				T.showLong(mContext,getString(R.string.st_hmm_text4002));
				if (modifyFinishListener != null) {
					modifyFinishListener.modifyFinish();
				}
			}else {
				T.showShort(mContext,getString(R.string.st_hmm_text4003));
			}
		}
		
	}
}
