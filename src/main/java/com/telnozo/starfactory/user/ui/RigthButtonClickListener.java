/*
 * A single no-argument callback, rightClick, returning nothing.
 */
package com.telnozo.starfactory.user.ui;

/**
 * 标题栏右侧按钮的点击回调
 */
public interface RigthButtonClickListener {
	void rightClick();
}
