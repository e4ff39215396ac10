/*
 * The private constructor forces use of create, which builds a ProgressHUD with the theme and
 * message, applies the cancel settings and the listener, and returns it without showing it.
 */
package com.base.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.telnozo.starfactory.view.ProgressHUD;

/**************************************
 * <p>
 * java类描述:带文字的等待对话框
 ***************************************/
public class DialogProgress extends ProgressHUD {

    private DialogProgress(Context context, int theme, String message) {
        super(context, theme, message);
    }

    /**
     * @param theme 为0时使用默认样式
     */
    public static DialogProgress create(Context context, String message, boolean cancelable,
            boolean canceledOnTouchOutside, int theme, DialogInterface.OnCancelListener cancelListener) {
        DialogProgress dialog = new DialogProgress(context, theme, message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // A null listener leaves cancellation without any callback.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
