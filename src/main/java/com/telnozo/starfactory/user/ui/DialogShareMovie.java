/*
 * Dialog that asks how many movie tickets to share, up to a maximum given to show(int). Pressing
 * share checks the entry and, when it is valid, passes the count to OnMovieShareListener and
 * closes; the close button only dismisses.
 */
package com.telnozo.starfactory.user.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.utils.T;

/**
 * 电影票分享dialog
 * 
 */
public class DialogShareMovie extends Dialog implements View.OnClickListener {
	private Context context;

	private EditText et_movie_share_num;
	private TextView tv_movie_may_share_num;
	private Button btn_movie_share;
	private Button btn_movie_close;

	/**
	 * Upper bound for share(), reset on every call to show.
	 */
	private int maxShareNum;
	private OnMovieShareListener onMovieShareListener;
	public DialogShareMovie(Context context) {
		super(context, R.style.DialogStyle);
		this.context = context;
		setContentView(R.layout.dialog_movie_share);
		setCanceledOnTouchOutside(true);
		init();
	}
	private void init() {
		et_movie_share_num = (EditText) findViewById(R.id.et_movie_share_num);
		tv_movie_may_share_num = (TextView) findViewById(R.id.tv_movie_may_share_num);
		btn_movie_share = (Button) findViewById(R.id.btn_movie_share);
		btn_movie_share.setOnClickListener(this);
		btn_movie_close = (Button) findViewById(R.id.btn_movie_close);
		btn_movie_close.setOnClickListener(this);
	}
	
	/**
	 * super.show runs first, then the limit is applied. Each show clears the old entry and limits
	 * input to the number of digits in the maximum; for example, a maximum of 25 allows two
	 * characters, so 99 can be typed but is then rejected by share.
	 */
	public void show(int shareNum) {
		super.show();
		maxShareNum = shareNum;
		if (tv_movie_may_share_num != null) {
			String num = String.valueOf(shareNum);
			tv_movie_may_share_num.setText(num);
			if (et_movie_share_num != null) {
				et_movie_share_num.setText("");
				et_movie_share_num.setFilters(new InputFilter[] {new InputFilter.LengthFilter(num.length())});
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_movie_close:
			dismiss();
			break;
		case R.id.btn_movie_share:
			share();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order: empty text, then above the maximum, then zero or less. For example,
	 * with a maximum of 5, typing 3 calls onShareClick(3) and dismisses, while typing 7 shows the
	 * over-limit message and keeps the dialog open.
	 */
	private void share() {
		String num = et_movie_share_num.getText().toString();
		if ("".equals(num)) {
			T.show(context, context.getResources().getString(R.string.st_hmm_text4043));
		} else {
			int count = Integer.parseInt(num);
			if (count > maxShareNum) {
				T.show(context, context.getResources().getString(R.string.st_hmm_text4044));
			} else if (count <= 0) {
				T.show(context, context.getResources().getString(R.string.st_hmm_text4162));
			} else {
				if (onMovieShareListener != null) {
					onMovieShareListener.onShareClick(Integer.parseInt(num));
				}
				// The dialog closes after a valid count even when no listener is set.
				dismiss();
			}
		}
	}
	
	public OnMovieShareListener getOnMovieShareListener() {
		return onMovieShareListener;
	}

	public void setOnMovieShareListener(OnMovieShareListener onMovieShareListener) {
		this.onMovieShareListener = onMovieShareListener;
	}
	/**
	 * Implemented by the caller to receive the validated count, which is always between 1 and the
	 * maximum.
	 */
	public interface OnMovieShareListener {
		public void onShareClick(int shareNum);
	}
}
