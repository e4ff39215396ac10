package com.telnozo.starfactory.user.ui;

/**
 * 编辑页保存按钮的回调（由各修改 Fragment 实现）
 */
public interface ModifyInfoListener {
	void savaUserInfo();
}
