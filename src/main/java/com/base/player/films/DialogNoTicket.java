/*
 * Non-cancelable prompt shown when the user may not watch the movie. create() inflates the layout,
 * fills the views, sizes the dialog to 80% of the screen width and dims the background to 0.5. The
 * single button dismisses the dialog and then calls the listener with true. The setters do nothing
 * until create has filled the views.
 */
package com.base.player.films;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;

/**************************************
 * <p>
 * java类描述:没有观看权限时的提示对话框
 ***************************************/
public class DialogNoTicket extends Dialog {

    // 标题
    private TextView mTitleView = null;
    // 消息
    private TextView mMsgView = null;
    // 按钮
    private TextView mYesView = null;

    // 点击事件的回调 不主动销毁
    public DialogClickListener mDialogClickListener = null;

    /**
     * Constructors are private, so instances only come from create.
     */
    private DialogNoTicket(Context context, int theme) {
        super(context, theme);
    }

    private DialogNoTicket(Context context) {
        this(context, R.style.basebase_dialog_prompt);
    }

    /**
     * 设置标题
     * 
     */
    @Override
    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            // A null or empty title hides the title view instead of showing a blank line.
            if (title == null || title.length() == 0) {
                mTitleView.setVisibility(View.GONE);
            } else {
                mTitleView.setText(title);
                mTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (mTitleView != null) {
            // Unlike the text version, this does not change visibility.
            mTitleView.setText(titleId);
        }
    }

    /**
     * 设置消息内容
     * 
     * @param message
     */
    public void setMessage(String message) {
        if (mMsgView != null) {
            if (message == null || message.length() == 0) {
                mMsgView.setVisibility(View.GONE);
            } else {
                mMsgView.setText(message);
                mMsgView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置按钮的文本
     * 
     * @param yes
     */
    public void setYesBtnText(String yes) {
        if (mYesView != null) {
            if (yes == null || yes.length() == 0) {
                // Null and empty both give an empty button label.
                mYesView.setText("");
            } else {
                mYesView.setText(yes);
            }
        }
    }

    /**
     * 设置背景透明度
     *
     * @param f
     */
    public void setBackGroundAlpha(float f) {
        setBGAlpha(this, f);
    }

    // 设置dialog的背景
    private static void setBGAlpha(Dialog dialog, float alpha) {
        if (dialog != null) {
            // Clamps alpha to 0–1, so 1.5 becomes 1 and -0.2 becomes 0.
            if (alpha > 1) {
                alpha = 1;
            } else if (alpha < 0) {
                alpha = 0;
            }
            // Centers the dialog window along with setting the dim amount.
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = alpha;
            dialog.getWindow().setAttributes(lp);
        }
    }

    public static DialogNoTicket create(Context context, DialogClickListener dialogClickListener) {
        final DialogNoTicket dialog = new DialogNoTicket(context, R.style.basebase_dialog_prompt);
        View view = LayoutInflater.from(context).inflate(R.layout.player_film_no_ticket, null);
        LinearLayout v_main = (LinearLayout) view.findViewById(R.id.dialog_main);
        dialog.mTitleView = (TextView) view.findViewById(R.id.title);
        dialog.mMsgView = (TextView) view.findViewById(R.id.msg);
        dialog.mYesView = (TextView) view.findViewById(R.id.btn_yes);
        dialog.mDialogClickListener = dialogClickListener;
        // Neither back nor a touch outside closes it; only the button does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // 设置大小 宽度为屏幕的4/5
        v_main.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels * 8 / 10;
        dialog.mYesView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that finishes
                // the activity does so with the dialog already closed.
                dialog.dismiss();
                if (dialog.mDialogClickListener != null) {
                    dialog.mDialogClickListener.click(true);
                }
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.basebase_dialog_windowanim);
        setBGAlpha(dialog, 0.5f);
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
