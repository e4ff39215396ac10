/*
 * Hosts one of three notice screens in fl_content, chosen by the integer extra PARAM_TYPE_CONTENT:
 * a chat fragment, a stranger-notice fragment or the notice list. For the first two, the
 * serializable PARAM_BEAN extra is forwarded as the fragment argument "entry". For the notice list
 * it keeps that fragment's OnNoticeReadStatusListener so a title-bar action can ask it to mark
 * everything read.
 */
package com.telnozo.starfactory.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.base.live.data.MsgBeanChat;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.utils.AppUtil;

public class ActivityNoticeMore extends SwipeBackActivityBase {
	
	/**
	 * Intent extra keys callers must set; PARAM_TYPE_CONTENT expects one of the PARAM_VALUE
	 * constants.
	 */
	public static final String PARAM_TYPE_TITLE = "PARAM_TYPE_TITLE";
	public static final String PARAM_TYPE_CONTENT = "PARAM_TYPE_CONTENT";
	public static final String PARAM_BEAN = "PARAM_BEAN";
	
	/**
	 * Any other value shows no fragment and leaves the content area empty.
	 */
	public static final int PARAM_VALUE_CHART = 1;
	public static final int PARAM_VALUE_STRANGER = 2;
	public static final int PARAM_VALUE_NOTICE = 3;
	
	public static final String TAG = ActivityNoticeMore.class.getSimpleName();
	
	private String title;
	
	/**
	 * Set only in the notice-list case and null for the other types.
	 */
	private OnNoticeReadStatusListener onNoticeReadStatusListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice_more);
		title = getIntent().getStringExtra(PARAM_TYPE_TITLE);
		// A missing extra yields 0, which matches no case.
		int contentType = getIntent().getIntExtra(PARAM_TYPE_CONTENT, 0);
		initViews();
		checkContent(contentType);
	}
	
	private void checkContent(int contentType) {
		switch (contentType) {
		case PARAM_VALUE_CHART:
			// An absent bean gives null, which is still placed in the arguments unchanged.
			MsgBeanChat entry = (MsgBeanChat) getIntent().getSerializableExtra(PARAM_BEAN);
			Bundle bundle = new Bundle();
			bundle.putSerializable("entry",entry);
			FragmentChart f = FragmentChart.newInstance();
			f.setArguments(bundle);
			navgationTo(f);
			break;
		case PARAM_VALUE_STRANGER:
			MsgBeanChat entry2 = (MsgBeanChat) getIntent().getSerializableExtra(PARAM_BEAN);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("entry",entry2);
			FragmentStrangerNotice f2 = FragmentStrangerNotice.newInstance();
			f2.setArguments(bundle2);
			navgationTo(f2);
			break;
		case PARAM_VALUE_NOTICE:
			FragmentNoticeList fragmentNoticeList  = FragmentNoticeList.newInstance();
			// The listener is taken from the fragment instance before it is committed, so it
			// refers to the same fragment that is shown.
			onNoticeReadStatusListener = fragmentNoticeList.getNoticeReadStatusListener();
			navgationTo(fragmentNoticeList);
			break;
		default:
			break;
		}
	}
	
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// The raw title extra is passed through AppUtil.getDecoderString before display.
		tv_title.setText(AppUtil.getDecoderString(title));
	}

	private void initNoticeListTitle() {
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setText(getString(R.string.st_hmm_text4261));
		tv_right_item1.setTextColor(getResources().getColor(R.color.c_text_input1));
		tv_right_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check is needed because the listener exists only for the notice-list type.
				if(onNoticeReadStatusListener!=null){
					onNoticeReadStatusListener.readAll();
				}
			}
		});
	}

	private void initViews() {
	}

	private void navgationTo(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Nothing is added to the back stack, so Back finishes the activity instead of popping the
		// fragment.
		fragmentTransaction.replace(R.id.fl_content, fragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * Obtained from FragmentNoticeList; readAll is called when the title-bar action is clicked.
	 */
	public interface OnNoticeReadStatusListener{
		void readAll();
	}
	
}
