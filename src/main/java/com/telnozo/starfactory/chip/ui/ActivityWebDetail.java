/*
 * Shows one web page inside a swipe-back activity. onCreate reads the title, URL and title-bar
 * flag from the launching intent. It then sets up the title bar and a WidgetWeb whose view fills
 * the web container and loads the URL. Resume, pause and destroy are passed on to the widget, and
 * the back key goes to the widget first.
 */
package com.telnozo.starfactory.chip.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;

public class ActivityWebDetail extends SwipeBackActivityBase {
	
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String SHOW_BAR = "show_bar";
	
	private RelativeLayout mWeb;
	private WidgetWeb mWidgetWeb;
	
	private String mTitle;
	private String mUrl;
	private boolean showTitleBar = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_web_detail);
		
		// Must run before initTitle and initViews, which read the fields it fills.
		getData();
		initTitle();
		initViews();
	}
	
	private void getData() {
		mTitle = getIntent().getStringExtra(TITLE);
		mUrl = getIntent().getStringExtra(URL);
		// Without this extra the title bar stays hidden.
		showTitleBar = getIntent().getBooleanExtra(SHOW_BAR, false);
	}
	
	private void initTitle() {
		RelativeLayout rt_title = (RelativeLayout) findViewById(R.id.rt_title);
		if (showTitleBar) {
			rt_title.setVisibility(View.VISIBLE);
		} else {
			rt_title.setVisibility(View.GONE);
		}
		
		
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(mTitle);
	}
	
	private void initViews() {
		mWeb = (RelativeLayout) findViewById(R.id.web);
		mWidgetWeb = new WidgetWeb(this, mUrl, false);
		mWidgetWeb.setBackListener(mBackListener);
		// -1 for width and height is MATCH_PARENT.
		mWeb.addView(mWidgetWeb.mMainView, -1, -1);
		mWidgetWeb.loadUrl(mUrl);
	}
	
	@Override
	protected void onResume() {
		if (mWidgetWeb != null) {
			mWidgetWeb.onResume();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (mWidgetWeb != null) {
			mWidgetWeb.onPause();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (mWidgetWeb != null) {
			mWidgetWeb.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if (mWidgetWeb != null) {
			// The activity finishes only when the widget reports that it did not handle back;
			// super.onBackPressed is never called.
			if (!mWidgetWeb.onKeyDown(KeyEvent.KEYCODE_BACK)) {
				finish();
			}
		}
	}
	
	private WidgetWeb.BackListener mBackListener = new WidgetWeb.BackListener() {
		@Override
		public void back() {
			finish();
		}
	};
}
