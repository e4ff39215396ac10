/*
 * Callback receiving the position of a clicked item.
 */
package com.telnozo.starfactory.listener;

public interface IChoosePopClickSectionListener {
	public void onClickListener(int position);
}
