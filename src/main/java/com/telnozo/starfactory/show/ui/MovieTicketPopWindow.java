/*
 * Shows a right-side popup with one movie's title, description and price, plus a grid of ticket
 * options that opens a buy popup on click. refreshData starts an AsyncTask that fetches the ticket
 * data off the main thread. A spinner shows until onPostExecute fills the text fields and appends
 * the list to the grid adapter. The window itself is the adapter's click listener, so
 * buyTicketClick receives each chosen option.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.live.data.RoomBean;
import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.show.adapter.BuyTicketAdapter;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.BuyTicketModel;

import java.util.List;

public class MovieTicketPopWindow extends PlayerCtrlPopWnd implements BuyTicketAdapter.OnBuyTicketClickListener {
	private TextView tv_movie_intro;
	private GridView gv_movie_price;
	private Context mContext;
	private TextView tv_movie_title;
	private TextView tv_movie_price;
	private BuyTicketAdapter buyTicketAdapter;
	private LinearLayout ll_progress;
	private ImageView imageView;
	private RoomBean roomBean;
	private View showParent;
	private BuyMovieOrInvestPopWindow buyMovieOrInvest;

	/**
	 * The last size argument is the smaller screen side, for example 1080 on a 1080x1920 screen,
	 * so it does not change with orientation.
	 */
	public MovieTicketPopWindow(View parent, Context context, RoomBean roomBean) {
		super(parent, R.layout.layout_pop_movie_tickets, R.style.baseplayer_anim_right,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL,
				(int) (parent.getResources().getDimensionPixelSize(R.dimen.d_show_pop_width)),
				Math.min(parent.getResources().getDisplayMetrics().heightPixels,
						parent.getResources().getDisplayMetrics().widthPixels));
		mContext = context;
		showParent = parent;
		this.roomBean = roomBean;
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setTouchable(true);
		View v = getContentView();
		initView(v);
	}

	private void initView(View v) {
		tv_movie_intro = (TextView) v.findViewById(R.id.tv_movie_intro);
		tv_movie_title = (TextView) v.findViewById(R.id.tv_movie_title);
		tv_movie_price = (TextView) v.findViewById(R.id.tv_movie_price);
		gv_movie_price = (GridView) v.findViewById(R.id.gv_movie_price);
		// The popup passes itself as the listener, so grid clicks arrive in buyTicketClick.
		buyTicketAdapter = new BuyTicketAdapter(mContext, 0, this, 0);
		gv_movie_price.setAdapter(buyTicketAdapter);
		ll_progress = (LinearLayout) v.findViewById(R.id.ll_progress);
		((TextView) v.findViewById(R.id.message)).setVisibility(View.GONE);
		imageView = (ImageView) v.findViewById(R.id.spinnerImageView);
	}

	/**
	 * Each call starts a new task, and its results are added to the grid adapter.
	 */
	public void refreshData() {
		LoadBuyTicketTask loadBuyTicketTask = new LoadBuyTicketTask();
		loadBuyTicketTask.execute();
	}

	/**
	 * Null or empty text is shown as a dash, so a field never stays blank or keeps its old text.
	 */
	private void setText(TextView textView, String str) {
		if (!TextUtils.isEmpty(str)) {
			textView.setText(str);
		} else {
			textView.setText("-");
		}
	}

	@Override
	public void buyTicketClick(BuyTicketModel.Bean bean) {
		// Built once with the room bean given to the constructor and reused for every later click;
		// this window passes mode 0, while the invest popups pass 1.
		if(buyMovieOrInvest == null){
			buyMovieOrInvest = new BuyMovieOrInvestPopWindow(mContext, showParent, roomBean);
		}
		buyMovieOrInvest.showAtLocation(showParent,bean,0);
	}

	private class LoadBuyTicketTask extends AsyncTask<Void, Void, BuyTicketModel> {

		@Override
		protected BuyTicketModel doInBackground(Void... params) {
			BuyTicketModel buyTicketModel = ShowDataUtils.getBuyTicket();
			return buyTicketModel;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (imageView != null && ll_progress != null) {
				ll_progress.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				// The spinner image must have an AnimationDrawable background, or the cast fails.
				AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();

				spinner.start();
			}
		}

		@Override
		protected void onPostExecute(BuyTicketModel result) {
			super.onPostExecute(result);
			if (imageView != null && ll_progress != null) {
				ll_progress.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);

			}
			if (result != null && result.data != null) {
				BuyTicketModel.Message data = result.data;
				setText(tv_movie_intro, data.desc);
				setText(tv_movie_title, data.name);
				// The price is joined with a string resource, so a price of 30 becomes "30"
				// followed by that text; the result is never empty, so the dash fallback does not
				// apply here.
				setText(tv_movie_price, data.price + mContext.getString(R.string.st_hmm_text4104));
				// A missing or empty list leaves the grid as it was.
				if (result.list != null && result.list.size() > 0) {
					List<BuyTicketModel.Bean> entries = result.list;
					buyTicketAdapter.addBottom(entries, true);
				}
			}
		}

	}

}
