/*
 * Edits the user's description in a text box with a live character counter and sends it to the
 * server when the host calls savaUserInfo. onCreateView inflates the layout once, and initViews
 * fills the box from the stored description, while the text watcher keeps the counter in step with
 * every edit. Saving checks the length against MAX_LENGTH and, on a successful reply, updates the
 * cached user and tells modifyFinishListener.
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

public class FragmentModifyDescription extends FragmentBase implements ModifyInfoListener {

	/**
	 * This limit is shared by the initial truncation, the counter display and the save check.
	 */
	private static final int MAX_LENGTH = 300;
	
	private View v;
	private ModifyFinishListener modifyFinishListener;
	private UserInfo user;
	private MyEditText ed_modify_description;
	private TextView tv_modify_count;

	public static FragmentModifyDescription newInstance(UserInfo user) {
		FragmentModifyDescription fragment = new FragmentModifyDescription();
		fragment.user = user;
		return fragment;
	}

	public ModifyInfoListener getModifyInfoListener() {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and initialised once and cached in v. On reuse it is detached from
		// its old parent, since Android lets a view have only one parent.
		if (v == null) {
			v = inflater.inflate(R.layout.layout_user_modify_description, container, false);
			initViews(v);
		}
		
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		
		return v;
	}
	
	private void initViews(View rootView) {
		ed_modify_description = (MyEditText) rootView.findViewById(R.id.ed_modify_description);
		ed_modify_description.addTextChangedListener(text_watcher);
		tv_modify_count = (TextView) rootView.findViewById(R.id.tv_modify_count);
		if (user != null && !(TextUtils.isEmpty(user.description))) {
			// The stored description is decoded, line-feed markers are converted, and the text is
			// cut to MAX_LENGTH; the cursor goes to the end. The watcher and tv_modify_count are
			// set up before setText because setText fires the watcher, which writes the counter.
			String d = AppUtil.getDecoderString(user.description);
			String result2 = com.telnozo.starfactory.utils.TextUtils.subString(com.telnozo.starfactory.utils.TextUtils.converlineFeedSymbol(d), MAX_LENGTH);
			ed_modify_description.setText(result2);
			ed_modify_description.setSelection(result2.length());
		}
	}

	private TextWatcher text_watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the whole box rather than the changed range, so 12 characters show as
			// "12/300".
			String content = ed_modify_description.getText().toString();
			tv_modify_count.setText(content.length() + "/" + MAX_LENGTH);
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

	/**
	 * 保存信息
	 */
	@Override
	public void savaUserInfo() {
		String description = ed_modify_description.getText().toString();

		// An empty box is sent as a single space, not as an empty string.
		if ("".equals(description)) {
			description = " ";
		}

		// Text longer than MAX_LENGTH is refused with a message and nothing is sent; exactly 300
		// characters is allowed.
		if (description.length() > MAX_LENGTH) {
			T.showShort(mContext, getString(R.string.st_hmm_text4017));
		} else {
			modifyDescriptionTask(description);
		}
	}
	
	
	private ProgressHUD _pdPUD;
	private void modifyDescriptionTask(final String... params) {
		_pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
		// Only params[0] is sent, and a missing user sends an empty id. The progress dialog is
		// closed on both success and error, and a reply without a user counts as failure.
		UserUtilVolley.editUserDescription(user != null ? user.id : "", params[0], mContext, new VolleyRequest.IVolleyResListener<UserModel>() {
			@Override
			public void onSuccess(UserModel result) {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}

				if (result != null && result.result != null) {
					UserInfo userInfo = result.result;

					UserManager.getInstance().updateUserInfo(userInfo);

					T.showLong(mContext, getString(R.string.st_hmm_text4002));

					if (modifyFinishListener != null) {
						modifyFinishListener.modifyFinish();
					}
				} else {
					T.showShort(mContext, getString(R.string.st_hmm_text4003));
				}
			}

			@Override
			public void onError() {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				T.showShort(mContext, getString(R.string.st_hmm_text4003));
			}
		});
	}
	
	
	
	/**
	 * 
	 * 
	 * 修改个性签名的任务
	 */
	private class ModifyDescriptionTask extends AsyncTask<String, Void, UserModel> {

		private ProgressHUD _pdPUD;
		
		@Override
		protected UserModel doInBackground(String... params) {
			
			return UserUtil.editUserDescription(user != null ?  user.id : "", params[0]);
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
			
			if (result != null) {
				UserInfo userInfo = result.result;
				
				UserManager.getInstance().updateUserInfo(userInfo);
				
				T.showLong(mContext, getString(R.string.st_hmm_text4002));
				
				if (modifyFinishListener != null) {
					modifyFinishListener.modifyFinish();
				}
				
			} else {
				T.showShort(mContext, getString(R.string.st_hmm_text4003));
			}
			
		}
	}
	
}
