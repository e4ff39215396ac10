/*
 * Read-only display of an already submitted author application, built on the base form. The base
 * calls initView first: it binds the status views, attaches the commit listener, hides the
 * required-field markers, address picker, photo upload area and commit button, and makes the text
 * fields non-focusable. initData then reads the Result stored under the "ApplyAuthorModel"
 * argument, sets up the photo grid and fills the form through setData. When the status is 3,
 * setStatus shows a reason text and the commit button. A tap on that button posts the same Result
 * on EventBus under "e_message_user_again_apply".
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.user.adapter.ApplyAuthorPhotoAdapter;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.ApplyAuthorModel;
import com.telnozo.starfactory.user.model.ApplyAuthorModel.Result;
import com.telnozo.starfactory.user.model.ApplyAuthorPhotoModel;
import com.telnozo.starfactory.view.ProgressHUD;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentApplyAuthorLook extends FragmentApplyAuthor{
	
	private LinearLayout ll_apply_status;
	private TextView tv_apply_status;
	private TextView tv_apply_why;
	/**
	 * Result taken from the fragment arguments; it is kept so the commit click can send it on
	 * unchanged.
	 */
	private ApplyAuthorModel.Result applyAuthorModel;
	
	private ApplyAuthorPhotoAdapter applyAuthorPhotoAdapter;
	/**
	 * Photo entries parsed from the Result's photos string and passed to the grid adapter.
	 */
	private List<ApplyAuthorPhotoModel> applyAuthorPhotoModels;
	
	/**
	 * Arguments are not set here; the caller must supply a Serializable Result under
	 * "ApplyAuthorModel" before the view is created, because initData reads it.
	 */
	public static FragmentApplyAuthorLook newInstance() {
		FragmentApplyAuthorLook fragment = new FragmentApplyAuthorLook();
		return fragment;
	}

	@Override
	protected void initData() {
		// Precondition: getArguments() must be non-null and hold a Result under this key, or the
		// cast or the later field reads fail.
		applyAuthorModel = (Result) getArguments().getSerializable("ApplyAuthorModel");
		applyAuthorPhotoModels = new ArrayList<ApplyAuthorPhotoModel>();
		applyAuthorPhotoAdapter = new ApplyAuthorPhotoAdapter(mContext,0);
		// The adapter has to be attached before setData runs, because setPhoto adds items to it.
		gv_apply_photo.setAdapter(applyAuthorPhotoAdapter);
		// Runs after initView, so setStatus can re-show the commit button that hideView just hid.
		setData(applyAuthorModel);
	}

	@Override
	protected void initView() {
		// These ids are not bound by the base class, so they are looked up here through the cached
		// root v.
		ll_apply_status = (LinearLayout) v.findViewById(R.id.ll_apply_status);
		tv_apply_status = (TextView) v.findViewById(R.id.tv_apply_status);
		tv_apply_why = (TextView) v.findViewById(R.id.tv_apply_why);
		// clickListener is a field initializer, so it already exists when the base class calls
		// initView.
		bt_apply_commit.setOnClickListener(clickListener);
		
		hideView();
		focusView();
	}
	
	/**
	 * Markers become INVISIBLE and keep their space, while the address picker, the upload area and
	 * the commit button become GONE and free theirs.
	 */
	private void hideView() {
		TextView tv_apply_height_not_null = (TextView) v.findViewById(R.id.tv_apply_height_not_null);
		setHideTextView(tv_apply_height_not_null);
		TextView tv_apply_addr_not_null = (TextView) v.findViewById(R.id.tv_apply_addr_not_null);
		setHideTextView(tv_apply_addr_not_null);
		iv_apply_addr_selcted.setVisibility(View.GONE);
		TextView tv_apply_phone_not_null = (TextView) v.findViewById(R.id.tv_apply_phone_not_null);
		setHideTextView(tv_apply_phone_not_null);
		TextView tv_apply_ispersonal_not_null = (TextView) v.findViewById(R.id.tv_apply_ispersonal_not_null);
		setHideTextView(tv_apply_ispersonal_not_null);
		TextView tv_apply_specialty_not_null = (TextView) v.findViewById(R.id.tv_apply_specialty_not_null);
		setHideTextView(tv_apply_specialty_not_null);
		TextView tv_apply_homepage_not_null = (TextView) v.findViewById(R.id.tv_apply_homepage_not_null);
		setHideTextView(tv_apply_homepage_not_null);
		
		TextView tv_apply_group_name_not_null = (TextView) v.findViewById(R.id.tv_apply_group_name_not_null);
		setHideTextView(tv_apply_group_name_not_null);
		TextView tv_apply_group_type_not_null = (TextView) v.findViewById(R.id.tv_apply_group_type_not_null);
		setHideTextView(tv_apply_group_type_not_null);
		TextView tv_apply_group_homepage_not_null = (TextView) v.findViewById(R.id.tv_apply_group_homepage_not_null);
		setHideTextView(tv_apply_group_homepage_not_null);
		
		TextView tv_apply_idcard_not_null = (TextView) v.findViewById(R.id.tv_apply_idcard_not_null);
		setHideTextView(tv_apply_idcard_not_null);
		
		TextView tv_apply_idstar_not_null = (TextView) v.findViewById(R.id.tv_apply_idstar_not_null);
		setHideTextView(tv_apply_idstar_not_null);
		TextView tv_apply_live_platform_not_null = (TextView) v.findViewById(R.id.tv_apply_live_platform_not_null);
		setHideTextView(tv_apply_live_platform_not_null);
		
		TextView tv_apply_works_not_null = (TextView) v.findViewById(R.id.tv_apply_works_not_null);
		setHideTextView(tv_apply_works_not_null);
		TextView tv_apply_workhref_not_null = (TextView) v.findViewById(R.id.tv_apply_workhref_not_null);
		setHideTextView(tv_apply_workhref_not_null);
		TextView tv_apply_photo_not_null = (TextView) v.findViewById(R.id.tv_apply_photo_not_null);
		setHideTextView(tv_apply_photo_not_null);
		
		// The button stays hidden unless setStatus sees status 3.
		ll_apply_photo.setVisibility(View.GONE);
		bt_apply_commit.setVisibility(View.GONE);
	}
	
	private void focusView() {
		setEditTextFoucus(et_apply_height);
		setEditTextFoucus(et_apply_phone);
		setEditTextFoucus(et_apply_specialty);
		setEditTextFoucus(et_apply_homepage);
		setEditTextFoucus(et_apply_group_name);
		setEditTextFoucus(et_apply_group_type);
		setEditTextFoucus(et_apply_group_homepage);
		setEditTextFoucus(et_apply_idcard);
		setEditTextFoucus(et_apply_live_platform);
		setEditTextFoucus(et_apply_works);
		setEditTextFoucus(et_apply_workhref);
	}
	
	/**
	 * findViewById returns null when the id is absent from the layout, so the null check skips
	 * missing markers.
	 */
	private void setHideTextView(TextView tv) {
		if (tv != null) {
			tv.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * A non-focusable EditText still shows its text but cannot take keyboard focus, which makes
	 * the field read-only.
	 */
	private void setEditTextFoucus(EditText et) {
		if (et != null) {
			et.setFocusable(false);
		}
	}

	/**
	 * Fills the form from bean: status first, then each field through the helpers that skip empty
	 * values, so a missing value leaves its field blank.
	 */
	protected void setData(Result bean) {
		setStatus(bean);
		setEditTextValue(et_apply_height, bean.height);
		setTextValue(tv_apply_addr, bean.addr);
		
		setEditTextValue(et_apply_phone, bean.phone);
		
		setPersonalOrGroup(bean);
		
		setEditTextValue(et_apply_idcard, bean.idCard);
		setImageView(iv_apply_iccard1, bean.idImage1);
		setImageView(iv_apply_iccard2, bean.idImage2);
		setImageView(iv_apply_iccard3, bean.idImage3);
		
		// anchorBefore == 1 shows the platform row and keeps only the "yes" checkbox; any other
		// value hides the row and keeps only "no". The remaining box is drawn with a transparent
		// drawable so that only its label shows.
		if (1 == bean.anchorBefore) {
			ll_apply_isstar.setVisibility(View.VISIBLE);
			setEditTextValue(et_apply_live_platform, bean.platform);
			cb_apply_idstar_no.setVisibility(View.GONE);
			cb_apply_idstar_yes.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		}else {
			ll_apply_isstar.setVisibility(View.GONE);
			cb_apply_idstar_yes.setVisibility(View.GONE);
			cb_apply_idstar_no.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		
		setEditTextValue(et_apply_works, bean.production);
		setEditTextValue(et_apply_workhref, bean.productionLink);
		
		setPhoto(bean);
	}
	
	private void setPersonalOrGroup(Result bean) {
		// type 0 shows the personal section and any other value shows the group section; homepage
		// goes into the homepage field of whichever section is shown.
		if (bean.type == 0) {
			ll_apply_ispersonal.setVisibility(View.VISIBLE);
			ll_apply_group.setVisibility(View.GONE);
			setEditTextValue(et_apply_specialty, bean.speciality);
			setEditTextValue(et_apply_homepage, bean.homepage);
			cb_apply_group.setVisibility(View.GONE);
			cb_apply_ispersonal.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		}else {
			ll_apply_ispersonal.setVisibility(View.GONE);
			ll_apply_group.setVisibility(View.VISIBLE);
			setEditTextValue(et_apply_group_name, bean.corporationName);
			setEditTextValue(et_apply_group_type, bean.corporationType);
			setEditTextValue(et_apply_group_homepage, bean.homepage);
			cb_apply_ispersonal.setVisibility(View.GONE);
			cb_apply_group.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
	
	/**
	 * The photo grid always becomes visible and the upload area hidden, even when photos is empty.
	 */
	private void setPhoto(Result bean) {
		ll_apply_photo.setVisibility(View.GONE);
		gv_apply_photo.setVisibility(View.VISIBLE);
		
		String photos = bean.photos;
		if (TextUtils.isEmpty(photos)) {
			return;
		}
		
		// split takes a regex and | alone means alternation, so it is escaped; for example
		// "a.jpg||b.jpg" gives ["a.jpg","","b.jpg"], and the empty middle entry is skipped below,
		// leaving two photos.
		String[] ps = photos.split("\\|");
		if (ps != null) {
			for (int i = 0; i < ps.length; i++) {
				if (!TextUtils.isEmpty(ps[i])) {
					ApplyAuthorPhotoModel object = new ApplyAuthorPhotoModel();
					object.path = ps[i];
					applyAuthorPhotoModels.add(object);
				}
			}
			
			// The adapter is only called when at least one non-empty path was found.
			if (applyAuthorPhotoModels.size() > 0) {
				applyAuthorPhotoAdapter.addBottom(applyAuthorPhotoModels, true);
			}
		}
	}
	
	/**
	 * Statuses 0, 1 and 2 only set the status text. Status 3 also shows the reason, prefixed by a
	 * string resource, and the commit button with a new label. Any other value shows the status
	 * container with its text left unchanged.
	 */
	protected void setStatus(Result bean) {
		ll_apply_status.setVisibility(View.VISIBLE);
		
		switch (bean.status) {
		case 0:
			tv_apply_status.setText(getString(R.string.st_hmm_text4244));
			break;
		case 1:
			tv_apply_status.setText(getString(R.string.st_hmm_text4243));
			break;
		case 2:
			tv_apply_status.setText(getString(R.string.st_hmm_text4245));
			break;
		case 3:
			tv_apply_why.setVisibility(View.VISIBLE);
			setTextValue(tv_apply_why, getString(R.string.st_hmm_text4242) + bean.reason);
			bt_apply_commit.setVisibility(View.VISIBLE);
			bt_apply_commit.setText(getString(R.string.st_hmm_text4246));
			tv_apply_status.setText(getString(R.string.st_hmm_text4241));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Dispatches by view id; only the commit button is handled.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_apply_commit:
				// The Intent only carries the Result as an extra inside the EventAction; whichever
				// subscriber handles the "e_message_user_again_apply" tag receives it.
				Intent intent = new Intent();
				intent.putExtra("ApplyAuthorModel", applyAuthorModel);
				EventBus.getDefault().post(
						new EventAction(intent, "e_message_user_again_apply"));
				break;
				
			default:
				break;
			}
			
		}
	};
	
	/**
	 * 异步任务加载申请信息
	 * 
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, ApplyAuthorModel> {

		private ProgressHUD _pdPUD;

		@Override
		protected ApplyAuthorModel doInBackground(Void... params) {
			return UserUtil.getApplyInfo();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(ApplyAuthorModel result) {
			super.onPostExecute(result);
			
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result != null
					&& result.retcode == 0
					&& result.info != null) {
				Result bean = result.info;
				setData(bean);
			}
		}
	}
}
