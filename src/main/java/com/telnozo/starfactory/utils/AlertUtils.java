/*
 * Builds DialogPromptWhite prompts and adapts their yes/no click into onConfirm or onCancel on the
 * caller's listener. Every dialog is shown at once; the upgrade dialog also sets its button texts
 * and refuses Back.
 */
package com.telnozo.starfactory.utils;

import android.app.Activity;

import com.base.widget.DialogPromptWhite;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.listener.IDialogClickListener;

/**
 * Yes/no dialogs whose buttons report to an IDialogClickListener.
 */
public class AlertUtils {

	/**
	 * Takes message before title, while create receives them as title, message.
	 */
	public static void showConfirmDialog(Activity activity, IDialogClickListener listener, String message, String title) {
		DialogPromptWhite.create(activity, title, message, toClickListener(listener), false).show();
	}

	public static void showConfirmApplyCapitalDialog(Activity activity, IDialogClickListener listener) {
		// Passes a null title, so only the capital-application confirmation text is given.
		DialogPromptWhite.create(activity, null, activity.getString(R.string.infra_apply_capital_confirm),
				toClickListener(listener), false).show();
	}

	/**
	 * Not closed by the back key: the user has to answer.
	 */
	public static void showUpgradeDialog(Activity activity, IDialogClickListener listener, String message,
			String confirmText, String cancelText) {
		DialogPromptWhite dialog = DialogPromptWhite.create(activity, null, message, toClickListener(listener), false);
		dialog.setYesBtnText(confirmText);
		dialog.setNoBtnText(cancelText);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Yes calls onConfirm and any other click onCancel. The listener is dereferenced on the click,
	 * so it must not be null.
	 */
	private static DialogPromptWhite.DialogClickListener toClickListener(final IDialogClickListener listener) {
		return new DialogPromptWhite.DialogClickListener() {

			@Override
			public void click(boolean isYes) {
				if (isYes) {
					listener.onConfirm();
				} else {
					listener.onCancel();
				}
			}
		};
	}
}
