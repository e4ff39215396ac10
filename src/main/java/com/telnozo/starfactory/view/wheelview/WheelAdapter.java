package com.telnozo.starfactory.view.wheelview;

/**
 * Wheel adapter.
 * 
 */
public interface WheelAdapter {

	/** 滚轮数据选项数目 **/
	public int getItemsCount();

	/**
	 * 滚轮数据选项 item
	 * 
	 * @param index
	 *            下标
	 * @return 该 item 的 对应的 String
	 */
	public String getItem(int index);

	/**
	 * WheelView item 的最大长度
	 * 
	 * @return the maximum length
	 */
	public int getMaximumLength();
}
