/*
 * Inflates the player's loading view: a round progress ring and a speed label. Visibility is
 * switched on its root, which the owner must add to its own layout through getViewRoot().
 */
package com.base.player.films;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.util.Tools;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.RoundProgressBar;
import com.telnozo.starfactory.R;

public class LoadingCtrl2 {
	@ViewInject(R.id.round_progressbar) private RoundProgressBar mRpbV = null;
	@ViewInject(R.id.speed) private TextView mVTxtSpeed = null;
	private View mVRoot = null;

	public LoadingCtrl2(View viewInclude) {
		// Inflated without a parent, so the view stays detached until the caller adds it; it
		// starts hidden.
		mVRoot = LayoutInflater.from(viewInclude.getContext()).inflate(R.layout.baseplayer_loading,null);
		ViewUtils.inject(this, mVRoot);
		mRpbV.setUseMin(true);
		dismiss();
	}
	public View getViewRoot() {
		return mVRoot;
	}
	public void setProgress(float per) {
		// per is a fraction scaled to an int percent, e.g. 0.457 becomes 45.
		mRpbV.setProgress((int) (per*100));
	}
	public void setSpeed(long bytesPerSecond) {
		// A negative rate clears and hides the label. Otherwise the formatted byte count gets "/s"
		// added and the label is made visible.
		if (bytesPerSecond < 0) {
			mVTxtSpeed.setText("");
			dismissSpeed();
		}else{
			mVTxtSpeed.setText(Tools.getShowContentBytes(bytesPerSecond)+"/s");
			mVTxtSpeed.setVisibility(View.VISIBLE);
		}
	}
	public void dismissSpeed(){
		mVTxtSpeed.setVisibility(View.GONE);
	}
	public boolean isShowing() {
		if (mVRoot.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}
	public void show() {
		mVRoot.setVisibility(View.VISIBLE);
	}
	public void dismiss() {
		mVRoot.setVisibility(View.GONE);
	}
}
