/*
 * Hosts either the fans list or the followed-users list, chosen by the "Type" int extra. It sets
 * the matching title and places a FragmentMyFans in fl_container, passing the same Type in its
 * arguments. Both branches use the same fragment class and differ only in the title and in that
 * argument.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;

public class ActivityFansAndFocus extends SwipeBackActivityBase {			
	/**
	 * These values match the "Type" extra, which is also passed on to the fragment.
	 */
	public static final int PARAP_FANS          = 0;//粉丝
	public static final int PARAP_FOCUS         = 1;//关注
	private TextView  tv_title;
	private int type ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_modify);
		// A missing extra defaults to 0, which shows the fans list.
		type = getIntent().getIntExtra("Type",0); 
		
		// initTitle must run before the switch, because the switch writes to tv_title.
		initTitle();
		
		Fragment newFragment ;
		Bundle bundle = new Bundle();
		bundle.putInt("Type", type);
		
		// Any value other than the two constants adds no fragment and leaves the title unset.
		switch (type) {
		case PARAP_FANS:
			tv_title.setText(getString(R.string.st_hmm_text4068));
			newFragment = FragmentMyFans.newInstance();
			newFragment.setArguments(bundle);
			navigateTo(newFragment);
			break;
		case PARAP_FOCUS:
			tv_title.setText(getString(R.string.st_hmm_text4072));
			newFragment = FragmentMyFans.newInstance();
			newFragment.setArguments(bundle);
			navigateTo(newFragment);
			break; 
		}
		
	}
	
	private void initTitle(){
		TextView tv_back  = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_title    = (TextView) findViewById(R.id.tv_title);
		RelativeLayout title_bar =(RelativeLayout)findViewById(R.id.title_bar);
		title_bar.setBackgroundColor(getResources().getColor(R.color.c_title_bg));
	}
	
	

	/**
	 * Swaps the fragment in fl_container. commitAllowingStateLoss commits even after the activity
	 * state has been saved, but the change may then be lost when that state is restored.
	 */
	private void navigateTo(final Fragment newFragment) {
		final FragmentManager manager = this.getSupportFragmentManager();
		final FragmentTransaction ft = manager.beginTransaction();

		ft.replace(R.id.fl_container, newFragment);

		ft.commitAllowingStateLoss();
	}
 
}
