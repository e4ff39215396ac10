/*
 * Shows two child screens, FragmentChips and FragmentInject, in one container and switches between
 * them with a radio group. Both are added once, with tags, into rt_container and then toggled with
 * show and hide rather than replaced, so each keeps its state while hidden. The root view is
 * inflated once and reused across onCreateView calls.
 */
package com.telnozo.starfactory.chip.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;

public class FragmentAllChips extends FragmentBase {
	
	private static final String TAG = FragmentAllChips.class.getSimpleName();
	
	public static FragmentAllChips newInstance(String content) {
		FragmentAllChips fragment = new FragmentAllChips();
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private View v;
	private FragmentInject fragmentInject;
	private FragmentChips fragmentChips;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		
		// Inflation and child setup happen only on the first call for this fragment instance.
		if (v == null) {
			v = inflater.inflate(R.layout.layout_all_chips, container, false);
			initTitle(v);
			initViews(v);
		}
		
		// 复用已创建的视图前先从旧父容器移除
		ViewGroup parent = (ViewGroup) v.getParent();
		// A view that has a parent cannot be added again; the container would throw
		// IllegalStateException.
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}
	
	private void initTitle(View v){
		ImageButton ib_user = (ImageButton) v.findViewById(R.id.ib_user);
		ib_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	private void initViews(View v) {
		RadioGroup rg_groups = (RadioGroup) v.findViewById(R.id.rg_groups);
		rg_groups.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				replaceContainer(checkedId);
			}
		});
		FragmentManager manager = getActivity().getSupportFragmentManager();
		// The tag lookup finds fragments the activity's FragmentManager already holds, for example
		// after recreation, so they are not added twice.
		fragmentChips = (FragmentChips) manager.findFragmentByTag(TAG + ":chips");
		fragmentInject = (FragmentInject) manager.findFragmentByTag(TAG + ":inject");
		FragmentTransaction ft = manager.beginTransaction();
		if (fragmentInject == null) {
			fragmentInject = FragmentInject.newInstance("");
			ft.add(R.id.rt_container, fragmentInject, TAG + ":inject");
		}
		if (fragmentChips == null) {
			fragmentChips = FragmentChips.newInstance("");
			ft.add(R.id.rt_container, fragmentChips, TAG + ":chips");
		}
		// Lets the commit go through even after state is saved, though the transaction may then be
		// lost on restore.
		ft.commitAllowingStateLoss();
		
		// Runs after the listener is set, so when this changes the selection, replaceContainer
		// shows the chips screen and hides the other.
		rg_groups.check(R.id.rt_zhongchou);
	}
	
	private void replaceContainer(int checkedId) {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		switch (checkedId) {
		case R.id.rt_zhongchou:
			ft.show(fragmentChips);
			ft.hide(fragmentInject);
			break;
		case R.id.rt_zhuzi:
			ft.show(fragmentInject);
			ft.hide(fragmentChips);
			break;
		// Other ids commit an empty transaction and change nothing.
		default:
			break;
		}
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// fragmentChips is null until the first onCreateView.
		if (fragmentChips != null) {
			fragmentChips.onresume();
		}
	}
	
}
