/*
 * A Dialog that calls a ShowDismissListener before and after every show and dismiss, and sets how
 * much the window behind it is dimmed. create builds one around a given content view with a dim of
 * 0.5. show and dismiss call the listener with no null check, so a listener must be set before
 * either runs.
 */
package com.base.live;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.telnozo.starfactory.R;

public class DialogTrans extends Dialog {

	private ShowDismissListener mShowDismissListener = null;
	
	protected DialogTrans(Context context, int theme) {
		super(context, theme);
	}
	
	protected DialogTrans(Context context){
		this(context, R.style.basebase_dialog_prompt);
	}
	
	public void setBackGroundAlpha(float alpha) {
	    setBGAlpha(this, alpha);
	}
	
	private static void setBGAlpha(Dialog dialog,float alpha) {
        if (dialog != null) {
        	// Clamps the dim to the 0 to 1 range the window accepts, where 0 leaves the background
        	// as is and 1 darkens it fully; for example, 1.5 becomes 1 and -0.2 becomes 0.
        	if (alpha > 1) {
        		alpha = 1;
        	}else if (alpha < 0) {
        		alpha = 0;
        	}
        	// Centers the dialog in the same attributes object that gets the dim amount, and both
        	// are applied together by setAttributes.
        	dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        	WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = alpha;
            dialog.getWindow().setAttributes(lp);
        }
    }

	public static DialogTrans create(View view,ShowDismissListener showDismissListener){
		DialogTrans dialog = new DialogTrans(view.getContext(), R.style.basebase_dialog_prompt);
		dialog.setShowDismissListener(showDismissListener);
		// Sets the content view before the dim because the window attributes are changed after the
		// content is in place.
		dialog.setContentView(view);
		setBGAlpha(dialog, 0.5f);
		return dialog;
	}

	public void setShowDismissListener(ShowDismissListener showDismissListener) {
		mShowDismissListener = showDismissListener;
	}
	
	@Override
	public void dismiss() {
		// The start callback runs while the dialog is still shown, and the end callback runs after
		// super.dismiss has returned.
		mShowDismissListener.dismissStart(this);
		super.dismiss();
		mShowDismissListener.dismissEnd(this);
	}
	
	@Override
	public void show() {
		mShowDismissListener.showStart(this);
		super.show();
		mShowDismissListener.showEnd(this);
	}
}
