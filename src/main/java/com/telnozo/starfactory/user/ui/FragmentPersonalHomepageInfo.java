/*
 * Shows a user's age, address and self-description, with fallback strings when the age or the
 * address is missing. The view is inflated once, cached and detached from any old parent before it
 * is returned. setValue writes straight into the bound views, so the owner may call it only after
 * onCreateView has run.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.DateUtil;

/**发布资料**/
public class FragmentPersonalHomepageInfo extends FragmentBase {
	private TextView tv_personal_age;
	private TextView tv_personal_addres;
	private TextView tv_personal_desc;
	private View v;
	
	public static FragmentPersonalHomepageInfo newInstance(){
		FragmentPersonalHomepageInfo fragment = new FragmentPersonalHomepageInfo() ;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view may still sit in another parent; it is removed below so it can be
		// attached again.
		if (v == null) {// 多个fragment如果都有 当前View,会造成 parent不为空 无法加载到当前的Fragment中。
			v = inflater.inflate(R.layout.layout_personal_homepage_info, container, false);
			initViews(v);
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	private void initViews(View view) {
		tv_personal_age = (TextView) view.findViewById(R.id.tv_personal_age);
		tv_personal_addres = (TextView) view.findViewById(R.id.tv_personal_addres);
		tv_personal_desc  = (TextView) view.findViewById(R.id.tv_personal_desc);
	}

	/**
	 * Age: an empty result or "0" shows the st_hmm_text4178 fallback. Any other value, such as
	 * "30", shows the number followed by the st_hmm_text4139 string.
	 */
	public void setValue(UserInfo data) {
		//设置年龄
		String age = DateUtil.calculateDatePoor(data.birthday);
		if(!"".equals(age) && !"0".equals(age)){
			tv_personal_age.setText(age + mContext.getString(R.string.st_hmm_text4139));
		}else{
			tv_personal_age.setText(getString(R.string.st_hmm_text4178));		
		}
		// An empty address, or the literal unselected-picker text for province, city and district,
		// counts as missing and shows the st_hmm_text4179 fallback.
		if(!TextUtils.isEmpty(data.addr) && !"请选择省-请选择市-请选择区/县".equals(data.addr)){
			tv_personal_addres.setText(data.addr);
		}else{
			tv_personal_addres.setText(getString(R.string.st_hmm_text4179));		
		}
		
		setText(tv_personal_desc,data.description);

	}
	
	/**
	 * Writes only non-empty values; null or empty input leaves the view's current text unchanged.
	 */
	private void setText(TextView tv , String vlaue){
		if(!TextUtils.isEmpty(vlaue)){
			tv.setText(vlaue);
		}
	}
}
