/*
 * Dialogs are built only by create. It inflates the layout and fills the title and message, hiding
 * either one when empty. It labels the buttons with the confirm and cancel strings, drops the no
 * button and its divider when asked, and sizes the panel to 80% of the screen width. Both buttons
 * share one click handler, and the window gets its animation, centre gravity and dim. The setters
 * then restyle or relabel the views, so they work only on a dialog returned by create.
 */
package com.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;

/**************************************
 * <p>
 * java类描述:白色的提示对话框，一个或两个按钮
 ***************************************/
public class DialogPromptWhite extends Dialog {

    private TextView mTitleView = null;
    private TextView mMsgView = null;
    private TextView mYesView = null;
    private TextView mNoView = null;

    /**
     * Public so it can be replaced after create; the click handler reads it at click time.
     */
    public DialogClickListener mDialogClickListener = null;

    private DialogPromptWhite(Context context, int theme) {
        super(context, theme);
    }

    public void setTitleTextStyle(Typeface typeface) {
        mTitleView.setTypeface(typeface);
    }

    public void setMsgTextStyle(Typeface typeface) {
        mMsgView.setTypeface(typeface);
    }

    public void setYesBtnText(String yes) {
        mYesView.setText(yes == null ? "" : yes);
    }

    public void setNoBtnText(String no) {
        mNoView.setText(no == null ? "" : no);
    }

    public void setYesBtnTextColor(int color) {
        mYesView.setTextColor(color);
    }

    public void setNoBtnTextColor(int color) {
        mNoView.setTextColor(color);
    }

    // 为空的文本隐藏其控件
    private static void setTextOrHide(TextView view, String text) {
        // Null and empty text both hide the view, and no setter here makes it visible again.
        if (text == null || text.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    /**
     * @param onlyYes 为true时只有"是"按钮
     */
    public static DialogPromptWhite create(Context context, String title, String message,
            DialogClickListener dialogClickListener, boolean onlyYes) {
        final DialogPromptWhite dialog = new DialogPromptWhite(context, R.style.basebase_dialog_prompt);
        View view = LayoutInflater.from(context).inflate(R.layout.infra_dialog_prompt_white, null);
        LinearLayout v_main = (LinearLayout) view.findViewById(R.id.dialog_main);
        dialog.mTitleView = (TextView) view.findViewById(R.id.title);
        dialog.mMsgView = (TextView) view.findViewById(R.id.msg);
        dialog.mYesView = (TextView) view.findViewById(R.id.btn_yes);
        dialog.mNoView = (TextView) view.findViewById(R.id.btn_no);
        dialog.mDialogClickListener = dialogClickListener;
        setTextOrHide(dialog.mTitleView, title);
        setTextOrHide(dialog.mMsgView, message);
        // These are default labels; setYesBtnText and setNoBtnText can override them later.
        dialog.mYesView.setText(R.string.st_confirm);
        dialog.mNoView.setText(R.string.st_cancel);
        if (onlyYes) {
            dialog.mNoView.setVisibility(View.GONE);
            view.findViewById(R.id.btn_divider).setVisibility(View.GONE);
        }
        // 设置大小 宽度为屏幕的4/5
        v_main.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels * 8 / 10;
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, so the dialog closes even if the listener
                // throws.
                dialog.dismiss();
                if (dialog.mDialogClickListener != null) {
                    // Any view other than the yes button counts as no, which lets both buttons
                    // share this handler.
                    dialog.mDialogClickListener.click(v == dialog.mYesView);
                }
            }
        };
        dialog.mYesView.setOnClickListener(clickListener);
        dialog.mNoView.setOnClickListener(clickListener);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.basebase_dialog_windowanim);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Centred, with the content behind dimmed by half.
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    public static interface DialogClickListener {
        /**
         * @param isYes
         *            为是否点击了是的
         */
        public void click(boolean isYes);
    }
}
