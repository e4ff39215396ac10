/*
 * Base fragment for the author-application form: it inflates the form layout once, binds its
 * widgets to protected fields and leaves two empty hooks for subclasses to fill in. On the first
 * onCreateView, initViews binds the widgets and then calls initView(), and initData() runs after
 * that, so both hooks see every field already set. Later calls reuse the cached root and detach it
 * from its previous parent before returning it. The setter helpers ignore null widgets and empty
 * values, so missing data leaves whatever the layout already shows.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.user.logic.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FragmentApplyAuthor extends FragmentBase{
	
	/**
	 * Cached root view; once set it is returned by every later onCreateView call, so inflation,
	 * binding and both hooks run only once per fragment instance.
	 */
	protected View v;
	
	protected EditText et_apply_height;
	protected TextView tv_apply_addr;
	protected ImageView iv_apply_addr_selcted;
	protected EditText et_apply_phone;
	protected CheckBox cb_apply_ispersonal;
	protected CheckBox cb_apply_group;
	protected LinearLayout ll_apply_ispersonal;
	protected EditText et_apply_specialty;
	protected EditText et_apply_homepage;
	protected LinearLayout ll_apply_group;
	protected EditText et_apply_group_name;
	protected EditText et_apply_group_type;
	protected EditText et_apply_group_homepage;
	protected EditText et_apply_idcard;
	protected ImageView iv_apply_iccard1;
	protected ImageView iv_apply_iccard2;
	protected ImageView iv_apply_iccard3;
	protected ImageView iv_apply_delete1;
	protected ImageView iv_apply_delete2;
	protected ImageView iv_apply_delete3;
	protected CheckBox cb_apply_idstar_yes;
	protected CheckBox cb_apply_idstar_no;
	protected LinearLayout ll_apply_isstar;
	protected EditText et_apply_live_platform;
	protected EditText et_apply_works;
	protected EditText et_apply_workhref;
	protected TextView tv_apply_photo;
	protected LinearLayout ll_apply_photo;
	protected GridView gv_apply_photo;
	protected Button bt_apply_commit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation happens only on the first call; a fragment whose view is recreated keeps the
		// same widgets and their current contents.
		if (v == null) {
			v = inflater.inflate(R.layout.layout_user_apply_author,
					container, false);
			// The order matters: initViews binds the fields and runs initView(), and only then
			// does initData() run, which may fill those fields with data.
			initViews(v);
			initData();
		}
		
		// A view can have only one parent, and adding a view that is still attached throws
		// IllegalStateException, so the cached root is detached from its old container first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		
		return v;
	}

	/**
	 * Hook for subclasses, empty here, called once right after initViews on the first
	 * onCreateView.
	 */
	protected void initData() {
		
	}

	/**
	 * Binds every form widget to its field by id, then hands off to initView() as the last step.
	 */
	private void initViews(View rootView) {
		TextView tv_apply_nickname = (TextView) rootView.findViewById(R.id.tv_apply_nickname);
		// The nickname is only written when user info exists, and a null nickname shows as an
		// empty string; this view is kept local and not in a field.
		if (UserManager.getInstance().getUserInfo() != null) {
			tv_apply_nickname.setText(UserManager.getInstance().getUserInfo().nickname == null ? "" : UserManager.getInstance().getUserInfo().nickname);
		}
		et_apply_height = (EditText) rootView.findViewById(R.id.et_apply_height);
		tv_apply_addr = (TextView) rootView.findViewById(R.id.tv_apply_addr);
		iv_apply_addr_selcted = (ImageView) rootView.findViewById(R.id.iv_apply_addr_selcted);
		et_apply_phone = (EditText) rootView.findViewById(R.id.et_apply_phone);
		cb_apply_ispersonal = (CheckBox) rootView.findViewById(R.id.cb_apply_ispersonal);
		cb_apply_group = (CheckBox) rootView.findViewById(R.id.cb_apply_group);
		ll_apply_ispersonal = (LinearLayout) rootView.findViewById(R.id.ll_apply_ispersonal);
		et_apply_specialty = (EditText) rootView.findViewById(R.id.et_apply_specialty);
		et_apply_homepage = (EditText) rootView.findViewById(R.id.et_apply_homepage);
		ll_apply_group = (LinearLayout) rootView.findViewById(R.id.ll_apply_group);
		et_apply_group_name = (EditText) rootView.findViewById(R.id.et_apply_group_name);
		et_apply_group_type = (EditText) rootView.findViewById(R.id.et_apply_group_type);
		et_apply_group_homepage = (EditText) rootView.findViewById(R.id.et_apply_group_homepage);
		et_apply_idcard = (EditText) rootView.findViewById(R.id.et_apply_idcard);
		iv_apply_iccard1 = (ImageView) rootView.findViewById(R.id.iv_apply_iccard1);
		iv_apply_iccard2 = (ImageView) rootView.findViewById(R.id.iv_apply_iccard2);
		iv_apply_iccard3 = (ImageView) rootView.findViewById(R.id.iv_apply_iccard3);
		iv_apply_delete1 = (ImageView) rootView.findViewById(R.id.iv_apply_delete1);
		iv_apply_delete2 = (ImageView) rootView.findViewById(R.id.iv_apply_delete2);
		iv_apply_delete3 = (ImageView) rootView.findViewById(R.id.iv_apply_delete3);
		cb_apply_idstar_yes = (CheckBox) rootView.findViewById(R.id.cb_apply_idstar_yes);
		cb_apply_idstar_no = (CheckBox) rootView.findViewById(R.id.cb_apply_idstar_no);
		ll_apply_isstar = (LinearLayout) rootView.findViewById(R.id.ll_apply_isstar);
		et_apply_live_platform = (EditText) rootView.findViewById(R.id.et_apply_live_platform);
		et_apply_works = (EditText) rootView.findViewById(R.id.et_apply_works);
		et_apply_workhref = (EditText) rootView.findViewById(R.id.et_apply_workhref);
		tv_apply_photo = (TextView) rootView.findViewById(R.id.tv_apply_photo);
		ll_apply_photo = (LinearLayout) rootView.findViewById(R.id.ll_apply_photo);
		gv_apply_photo = (GridView) rootView.findViewById(R.id.gv_apply_photo);
		bt_apply_commit = (Button) rootView.findViewById(R.id.bt_apply_commit);
		
		// Called after all bindings so an override can use any of the fields above.
		initView();
	}

	protected void initView() {
		
	}

	/**
	 * Writes value only when both the view and the value are present; with null or "" the EditText
	 * keeps its current text.
	 */
	protected void setEditTextValue(EditText et, String value) {
		if(et != null && !TextUtils.isEmpty(value)){
			et.setText(value);
		}
	}
	
	/**
	 * Same rule as setEditTextValue, for plain TextViews.
	 */
	protected void setTextValue(TextView tv, String value) {
		if(tv != null && !TextUtils.isEmpty(value)){
			tv.setText(value);
		}
	}
	
	/**
	 * Disables the view so it no longer reacts to input, crops the image to fill it, and hands
	 * path to the shared ImageLoader instance, which loads and shows it.
	 */
	protected void setImageView(ImageView iv, String path) {
		if (iv != null) {
			iv.setEnabled(false);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(path, iv);
		}
	}
}
