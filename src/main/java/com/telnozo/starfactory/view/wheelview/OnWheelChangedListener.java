package com.telnozo.starfactory.view.wheelview;

/**
 * Wheel 改变监听
 * 
 */
public interface OnWheelChangedListener
{

    /**
     * 选中值改变
     * 
     * @param wheel
     * @param oldValue 滚动前的值
     * @param newValue 滚动后的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
