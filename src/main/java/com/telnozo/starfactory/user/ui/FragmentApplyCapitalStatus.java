/*
 * Shows the review state of a capital application, chosen by the int "ApplyCapitalStatus"
 * argument, which defaults to 0 when absent. The view is inflated once and reused, with the same
 * cache-and-detach handling as the other fragments here. Statuses 0, 1 and 2 each set an icon and
 * two texts, and 2 also reveals a refusal text built from "ApplyCapitalMark". Any other value
 * leaves the layout as inflated.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;

public class FragmentApplyCapitalStatus extends FragmentBase {
	
	/**
	 * Cached root, so initViews runs only on the first onCreateView.
	 */
	private View v;
	
	public static FragmentApplyCapitalStatus newInstance() {
		FragmentApplyCapitalStatus fragment = new FragmentApplyCapitalStatus();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.layout_user_apply_capital_status,
					container, false);
			initViews(v);
		}
		
		// The cached view may still be attached to the previous container, and it must be detached
		// before it is returned.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		
		return v;
	}

	private void initViews(View rootView) {
		ImageView iv_apply_status = (ImageView) rootView.findViewById(R.id.iv_apply_status);
		TextView tv_apply_status = (TextView) rootView.findViewById(R.id.tv_apply_status);
		TextView tv_apply_info = (TextView) rootView.findViewById(R.id.tv_apply_info);
		
		// newInstance sets no arguments, so the caller must call setArguments before the view is
		// created; getArguments() is dereferenced here.
		Bundle bundle = getArguments();
		int status = bundle.getInt("ApplyCapitalStatus", 0);
		
		switch (status) {
		case 0:
			iv_apply_status.setImageResource(R.drawable.ic_shenhezhong);
			tv_apply_status.setText(getString(R.string.st_hmm_text4275));
			tv_apply_info.setText(getString(R.string.st_hmm_text4274));
			break;
		case 1:
			iv_apply_status.setImageResource(R.drawable.ic_shenhetongguo);
			tv_apply_status.setText(getString(R.string.st_hmm_text4279));
			tv_apply_info.setText(getString(R.string.st_hmm_text4280));
			break;
		case 2:
			iv_apply_status.setImageResource(R.drawable.ic_shenheweitongguo);
			tv_apply_status.setText(getString(R.string.st_hmm_text4276));
			tv_apply_info.setText(getString(R.string.st_hmm_text4277));
			// Only status 2 looks up and shows the refusal view; for other statuses it keeps its
			// layout visibility.
			TextView tv_apply_refuse_why = (TextView) rootView.findViewById(R.id.tv_apply_refuse_why);
			tv_apply_refuse_why.setVisibility(View.VISIBLE);
			String result = bundle.getString("ApplyCapitalMark");
			// A string resource and the mark go on two lines, with the mark taken as-is from the
			// arguments.
			tv_apply_refuse_why.setText(getString(R.string.st_hmm_text4278) + "\n" + result);
			break;
			
		default:
			break;
		}
	}
}
