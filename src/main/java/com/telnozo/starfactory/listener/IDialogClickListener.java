/*
 * Callback pair reporting a dialog's cancel or confirm choice.
 */
package com.telnozo.starfactory.listener;

public interface IDialogClickListener {
	public void onCancel();
	public void onConfirm();
}
