package com.telnozo.starfactory.view.swipe;

import com.telnozo.starfactory.view.swipe.util.SwipeBackLayout;

/**
 * 此类是右滑返回的基类
 * 
 * 
 */
public interface SwipeBackActivityBase
{
	/**
	 * 获取SwipeBackLayout
	 * 
	 * @return
	 */
	public SwipeBackLayout getSwipeBackLayout();

	/**
	 * 设置是否可以右滑返回
	 * 
	 * @param enable
	 */
	public void setSwipeBackEnable(boolean enable);

	/**
	 * 滑动返回
	 */
	public void scrollToFinishActivity();

}
