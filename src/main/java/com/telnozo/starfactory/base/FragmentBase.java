/*
 * Keeps the host context from onAttach in mContext, so it is null before attachment. The method
 * here starts an activity with the slide transition and needs an attached host.
 */
package com.telnozo.starfactory.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telnozo.starfactory.R;

/**
 * Base of the app's fragments: mContext is the host activity.
 */
public class FragmentBase extends Fragment {

	protected Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	public void enterActivityWithoutFinish(Intent intent) {
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}
}
