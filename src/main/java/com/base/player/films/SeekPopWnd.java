/*
 * Non-focusable popup centered on a parent view that shows a seek-direction arrow and a
 * "seek/total" time text, with the seek part in its own color. show() refreshes the content and
 * opens the popup. hide() dismisses it after a delay. Both use one runnable on the SWToast
 * handler, so a newer show or hide cancels any dismiss still pending.
 */
package com.base.player.films;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.player.base.TimeUtil;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.telnozo.starfactory.R;

public class SeekPopWnd extends PopupWindow {
	@ViewInject(R.id.image) private ImageView mIgV = null;
	@ViewInject(R.id.text) private TextView mTxtV = null;
	
	private View mVShowParent = null;
	/**
	 * By default the popup stays until hide() is called.
	 */
	private static final boolean AUTO_HIDE = false;
	
	private int mColorSeek = 0xffdd0000;
	private int mColorTotal = 0xffffffff;
	private boolean mAutoHide = false;
	
	@SuppressLint("InflateParams")
	public SeekPopWnd(View parent,boolean autoHide) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.baseplayer_gesture_popup, null),
				parent.getContext().getResources().getDimensionPixelSize(R.dimen.baseplayer_gesture_popup_height), 
				parent.getContext().getResources().getDimensionPixelSize(R.dimen.baseplayer_gesture_popup_height));

		ViewUtils.inject(this, getContentView());
		// The whole text takes the total color; show() recolors only the seek part.
		mTxtV.setTextColor(mColorTotal);
		
		mVShowParent = parent;
		mAutoHide = autoHide;
		setFocusable(false);//必须的，否则系统会优先处理点击事件，导致其它控件的点击监听无法回调
	}
	public SeekPopWnd(View parent) {
		this(parent,AUTO_HIDE);
	}
	public void show(boolean isLeft,int secondSeek,int secondTotal) {
		// Cancelling first means a show during a pending 200 ms hide keeps the popup open.
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);
		if (isLeft) {
			mIgV.setImageResource(R.drawable.baseplayer_gesture_seek_left);
		}else{
			mIgV.setImageResource(R.drawable.baseplayer_gesture_seek_right);
		}
		String seek = TimeUtil.parsePlayerTime(secondSeek, false);
		String total = TimeUtil.parsePlayerTime(secondTotal, false);
		SpannableStringBuilder span = new SpannableStringBuilder(seek+"/"+total);
		// The span covers only the first seek.length() characters, so the "/" and the total keep
		// mColorTotal.
		span.setSpan(new ForegroundColorSpan(mColorSeek), 0, seek.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTxtV.setText(span);
		// Later calls while visible only update the arrow and text.
		if (!isShowing()) {
			showAtLocation(mVShowParent, Gravity.CENTER, 0, 0);
		}
		if (mAutoHide) {
			// With auto-hide, the popup closes 500 ms after the most recent show.
			SWToast.getToast().getHandler().postDelayed(mRunnable, 500);//500ms
		}
	}
	public void hide(long delayMillis) {
		// Replaces any pending dismiss so only the latest delay applies.
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);
		SWToast.getToast().getHandler().postDelayed(mRunnable, delayMillis);
	}
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};
}
