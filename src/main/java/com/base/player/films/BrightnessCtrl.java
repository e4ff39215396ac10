/*
 * Changes the window brightness from a drag gesture. change applies a step to the baseline
 * brightness and clamps the result to 0.05–1. stopMove then makes the current window value the new
 * baseline. Sensitivity is clamped to 1–5 in the constructor.
 */
package com.base.player.films;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 调节亮度
 * 
 */
public class BrightnessCtrl {
	// 敏感度
	private static final int SEN_DEFAULT = 3;
	private static final int SEN_MAX = 5;
	private static final int SEN_MIN = 1;
	private int mSensitivity = SEN_DEFAULT;

	// 亮度
	private static final float B_MAX = 1.0f;
	private static final float B_MIN = 0.05f;

	// 当前亮度
	private float mBrightness = 0;
	private float mBrightnessBefore = 0;

	// 主activity
	private Activity mActivity = null;

	public BrightnessCtrl(Activity activity) {
		this(activity,SEN_DEFAULT);
	}

	/**
	 * @param activity
	 *            控制亮度的activity
	 * @param sensitivity
	 *            敏感度1-5 默认是3
	 */
	public BrightnessCtrl(Activity activity, int sensitivity) {
		super();
		mActivity = activity;
		if (sensitivity > SEN_MAX) {
			sensitivity = SEN_MAX;
		} else if (sensitivity < SEN_MIN) {
			sensitivity = SEN_MIN;
		}
		mSensitivity = sensitivity;
		initBrightnessTouch();
	}

	/**
	 * 初始化亮度信息
	 */
	private void initBrightnessTouch() {
		// 获取当前的亮度
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		// The window value can be -1 (follow the system). A later change from -1 with a small step
		// falls below 0.05 and is clamped to 0.05.
		mBrightness  = lp.screenBrightness;
		mBrightnessBefore = mBrightness;
		mActivity.getWindow().setAttributes(lp);
	}

	/**
	 * 移动亮度
	 * @param percentMove 移动的百分比
	 */
	public void change(float percentMove) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		// Step is 2*percentMove*sensitivity/3: at sensitivity 3 and a 0.5 move the step is 1.0, so
		// 0.3 becomes 1.3 and is clamped to 1.0.
		float br = mBrightness + (2 * percentMove * mSensitivity) / 3;
		if(br > B_MAX) {
			br = B_MAX;
		}else if(br < B_MIN) {
			br = B_MIN;
		}
		lp.screenBrightness = br;
		mActivity.getWindow().setAttributes(lp);
	}

	/**
	 * 停止移动 重新设置手机当前的亮度值
	 */
	public void stopMove() {
		// Without this, the next gesture would start again from the old baseline.
		mBrightness = mActivity.getWindow().getAttributes().screenBrightness;
	}
	
	/**
	 * 获取当前的亮度值（百分比）
	 */
	public int getBrightNess() {
		// Example: 0.45 returns 45; an unset value of -1 returns -100.
		return (int)(mActivity.getWindow().getAttributes().screenBrightness * 100);
	}
}
