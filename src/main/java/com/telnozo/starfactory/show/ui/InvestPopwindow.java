/*
 * Shows a right-side popup with invest details for one id, fetched over the network and drawn as
 * one of three views chosen by the item's status. refreshData stores the id and starts the
 * request, and its success callback hands the model to initInvestList, which clears the container
 * and builds the matching view. The popup is registered on the default EventBus from construction
 * until dismiss, and refreshData registers it again, so a refresh event reloads the same id while
 * the window is showing. Clicks in the raise view come back through investCallbackListener, which
 * opens a buy popup built from the last loaded model.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.BuyTicketModel;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

import de.greenrobot.event.EventBus;

public class InvestPopwindow extends PlayerCtrlPopWnd {
	private Context mContext;
	private LinearLayout ll_container;
	private LinearLayout ll_progress;
	private ImageView imageView;
	public static final int STATUS_PREHEAT = 0;
	public static final int STATUS_RAISE = 1;
	private InvestModel investModel;
	private String acId;
	private View showParent;
	private BuyMovieOrInvestPopWindow buyMovieOrInvest;

	/**
	 * The last size argument is the smaller of the screen's two sides, so it stays the same in
	 * portrait and landscape: on a 1080x1920 display it is 1080.
	 */
	public InvestPopwindow(View parent, Context context) {
		super(parent, R.layout.layout_pop_invest, R.style.baseplayer_anim_right, Gravity.RIGHT | Gravity.CENTER_VERTICAL,
				(int) (parent.getResources().getDimensionPixelSize(R.dimen.d_show_pop_width)),
				Math.min(parent.getResources().getDisplayMetrics().heightPixels,
						parent.getResources().getDisplayMetrics().widthPixels));
		mContext = context;
		showParent = parent;
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setTouchable(true);
		// This registration pairs with the unregister in dismiss; refreshData registers again when
		// the window is reused after a dismiss.
		EventBus.getDefault().register(this);
		View v = getContentView();
		initView(v);
	}

	private void initView(View v) {
		ll_container = (LinearLayout) v.findViewById(R.id.ll_container);
		ll_progress = (LinearLayout) v.findViewById(R.id.ll_progress);
		((TextView) v.findViewById(R.id.message)).setVisibility(View.GONE);
		imageView = (ImageView) v.findViewById(R.id.spinnerImageView);
	}

	public void refreshData(String acId) {
		this.acId = acId;
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The user id is read from the current user info, so a user must be set before this call.
		// Errors are ignored and the content already shown stays.
		UserUtilVolley.getInvestDetail(UserManager.getInstance().getUserInfo().id, acId, mContext,
				new VolleyRequest.IVolleyResListener<InvestModel>() {

					@Override
					public void onSuccess(InvestModel resultEntry) {
						if(resultEntry != null){
							initInvestList(resultEntry);
						}
					}

					@Override
					public void onError() {
						
					}
				});
	}

	/**
	 * Expects two string parameters, passed in that order to ShowDataUtils.getInvestDetail, and
	 * shows the spinner while the call runs off the main thread.
	 */
	private class LoadInvestTask extends AsyncTask<String, Void, InvestModel> {

		@Override
		protected InvestModel doInBackground(String... params) {
			InvestModel investModel = ShowDataUtils.getInvestDetail(params[0], params[1]);
			return investModel;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (imageView != null && ll_progress != null) {
				ll_progress.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				// The spinner image's background must be an AnimationDrawable, or this cast
				// throws.
				AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();

				spinner.start();
			}
		}

		@Override
		protected void onPostExecute(InvestModel result) {
			super.onPostExecute(result);
			if (imageView != null && ll_progress != null) {
				ll_progress.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);

			}
			if (result != null && result.data != null) {
				InvestModel.Entry data = result.data;
				investModel = result;
				if (ll_container != null) {
					ll_container.removeAllViews();
				}
				// Uses the same status dispatch as initInvestList, but keeps any buy popup that
				// was already built.
				switch (data.ac_status) {
				case STATUS_PREHEAT:
					new ViewPreheat(mContext, data, ll_container);
					break;
				case STATUS_RAISE:
					new ViewRaise(mContext, data, ll_container, investCallbackListener);

					break;
				default:
					new ViewEnd(mContext, data, ll_container);
					break;
				}
			}

		}

	}

	private void initInvestList(InvestModel result) {
		if (result != null && result.data != null) {
			investModel = result;
			// Dropping the buy popup makes the next click build a new one from this model.
			buyMovieOrInvest = null;
			InvestModel.Entry data = result.data;
			if (ll_container != null) {
				ll_container.removeAllViews();
			}
			// Status 0 shows the preheat view, 1 shows the raise view, and any other value shows
			// the end view; only the raise view receives the click callback.
			switch (data.ac_status) {
			case STATUS_PREHEAT:
				new ViewPreheat(mContext, data, ll_container);
				break;
			case STATUS_RAISE:
				new ViewRaise(mContext, data, ll_container, investCallbackListener);
				break;
			default:
				new ViewEnd(mContext, data, ll_container);
				break;
			}
		}
	}
	
	
	/**
	 * The buy popup is built with the investModel of that moment, and is reused on later clicks
	 * until new invest data is loaded.
	 */
	public IInvestCallbackListener investCallbackListener = new IInvestCallbackListener() {

		@Override
		public void clickInvestEntry(BuyTicketModel.Bean bean) {
			if(buyMovieOrInvest == null){
				buyMovieOrInvest =  new BuyMovieOrInvestPopWindow(mContext, showParent, investModel);
			}
			// The third argument is 1 for invest entries, while MovieTicketPopWindow passes 0 for
			// its ticket entries.
			buyMovieOrInvest.showAtLocation(showParent,bean,1);
		}
	};

	/**
	 * InvestPopwindowVertical uses this same callback type.
	 */
	public interface IInvestCallbackListener {
		void clickInvestEntry(BuyTicketModel.Bean bean);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * EventBus calls this on the main thread. A reload happens only while the window is showing,
	 * only for this tag compared ignoring case, and only after a model has loaded, which also
	 * means acId has been set.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if (isShowing() && "e_message_refresh_zhuzi".equalsIgnoreCase(actiontag.getMessageTag())) {
			if(investModel != null && investModel.data != null){
				refreshData(acId);
			}
		}
	}

}
