/*
 * Builds and shows a modal spinner dialog. show creates the dialog with the default style, sets
 * its indeterminate mode, whether it can be cancelled and its cancel listener, then shows it and
 * returns it so the caller can dismiss it later.
 */
package com.telnozo.starfactory.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnozo.starfactory.R;

/**
 * Waiting dialog: a spinner with an optional message.
 */
public class ProgressHUD extends Dialog {

	/**
	 * theme 0 takes the default style.
	 */
	protected ProgressHUD(Context context, int theme, CharSequence message) {
		super(context, theme == 0 ? R.style.infra_dialog_progress : theme);
		setContentView(R.layout.infra_dialog_progress);
		TextView msgView = (TextView) findViewById(R.id.message);
		// A null or empty message collapses the text view, so only the spinner takes up space.
		if (message == null || message.length() == 0) {
			msgView.setVisibility(View.GONE);
		} else {
			msgView.setText(message);
		}
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context, 0, message);
		((ProgressBar) dialog.findViewById(R.id.progress)).setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
