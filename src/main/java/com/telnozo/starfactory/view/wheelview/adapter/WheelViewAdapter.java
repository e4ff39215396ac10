package com.telnozo.starfactory.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * WheelView adapter.
 */
public interface WheelViewAdapter {

	/***获取 Adapter 的数据数目***/
	public int getItemsCount();
	
	/**
	 * 获取 当前下标为 index 的 item 的 View 
	 * @param index item 下标
	 * @param cacheView 缓存 Item ，可能为 null
	 * @param parent 父 View Container 
	 * @return 对应下标 的 item 的 View 
	 */
	public View getItem(int index, View cacheView, ViewGroup parent);

	/**
	 * 获取 空item
	 * Gets empty item view
	 * @param cacheView 可能 null
	 * @return the empty item view or null
	 */
	public View getEmptyItem(View cacheView, ViewGroup parent);
	
	//***************************以下两个方法 用于观察者模式  用于 获取 数据改变信息**************************************************/
	
	/**
	 * 注册 数据观察者
	 * @param observer the observer to register
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 反注册 数据观察者
	 * @param observer the observer to unregister
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
