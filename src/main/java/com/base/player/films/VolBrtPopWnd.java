/*
 * Popup centred over a parent view that shows a volume or brightness icon with a text value;
 * hiding posts a dismiss runnable on the SWToast handler, either 500 ms after each show when
 * auto-hide is on or after the delay given to hide.
 */
package com.base.player.films;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.telnozo.starfactory.R;

public class VolBrtPopWnd extends PopupWindow {
	private static final boolean AUTO_HIDE = false;
	private boolean mAutoHide = false;
	@ViewInject(R.id.image)
	private ImageView mIgV = null;
	@ViewInject(R.id.text)
	private TextView mTxtV = null;
	private View mVShowParent = null;

	@SuppressLint("InflateParams")
	public VolBrtPopWnd(View showParent, boolean isAutoHide) {
		// Square popup: both width and height use the gesture popup height dimension.
		super(
				LayoutInflater.from(showParent.getContext()).inflate(
						R.layout.baseplayer_gesture_popup, null),
				showParent
						.getContext()
						.getResources()
						.getDimensionPixelSize(
								R.dimen.baseplayer_gesture_popup_height),
				showParent
						.getContext()
						.getResources()
						.getDimensionPixelSize(
								R.dimen.baseplayer_gesture_popup_height));
		// Annotated fields are filled from the content view, which exists only after the super
		// constructor.
		ViewUtils.inject(this, getContentView());
		mVShowParent = showParent;
		mAutoHide = isAutoHide;
		this.setFocusable(false);
	}

	public VolBrtPopWnd(View showParent) {
		this(showParent, AUTO_HIDE);
	}

	public void show(boolean isVol, String progress) {
		// Cancelling the pending dismiss keeps the popup visible while values are updated quickly.
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);
		if (isVol) {
			mIgV.setImageResource(R.drawable.baseplayer_gesture_volume);
		} else {
			mIgV.setImageResource(R.drawable.baseplayer_gesture_bright);
		}
		mTxtV.setText(progress);
		if (!isShowing()) {
			showAtLocation(mVShowParent, Gravity.CENTER, 0, 0);
		}
		if (mAutoHide) {
			SWToast.getToast().getHandler().postDelayed(mRunnable, 500);
		}
	}

	public void hide(long delayMillis) {
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);
		SWToast.getToast().getHandler()
				.postDelayed(mRunnable, delayMillis);
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			dismiss();
		}
	};

}
