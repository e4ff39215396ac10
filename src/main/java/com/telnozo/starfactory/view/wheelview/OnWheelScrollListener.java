package com.telnozo.starfactory.view.wheelview;

/**
 * 滚轮滚动监听器接口
 *
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滚动 调用
	 * @param wheel
	 *            
	 */
	void onScrollingStarted(WheelView wheel);
	/**
	 * 结束滚动 调用
	 * @param wheel
	 *            
	 */
	void onScrollingFinished(WheelView wheel);
}
