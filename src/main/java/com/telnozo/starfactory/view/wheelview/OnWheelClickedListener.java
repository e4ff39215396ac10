package com.telnozo.starfactory.view.wheelview;

/**
 * Wheel 点击监听
 * 
 */
public interface OnWheelClickedListener
{
    /**
     * item 点击
     * 
     * @param wheel
     * @param itemIndex item的 下标
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
