/*
 * One no-argument callback, modifyFinish, with no return value.
 */
package com.telnozo.starfactory.user.ui;

/**
 * 资料修改完成后关闭编辑页的回调
 */
public interface ModifyFinishListener {
	void modifyFinish();
}
