/*
 * Bottom-anchored version of the invest popup: it uses the same request, EventBus and buy-popup
 * flow as InvestPopwindow, but with a vertical layout and the vertical preheat, raise and end
 * views. refreshData stores the id and requests the detail, and a non-null result goes to
 * initInvestList, which rebuilds the container by status. The EventBus registration lasts from
 * construction or refreshData until dismiss, and refresh events reload the stored id while the
 * window is showing.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.model.BuyTicketModel;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

import de.greenrobot.event.EventBus;

public class InvestPopwindowVertical extends PlayerCtrlPopWnd {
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
	 * The size arguments come in the other order here: the smaller screen side first, then the
	 * list height dimension. On a 1080x1920 screen the first argument is 1080.
	 */
	public InvestPopwindowVertical(View parent, Context context) {
		super(parent, R.layout.layout_pop_invest_vertical, R.style.baseplayer_anim_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				(int)Math.min(parent.getContext().getResources().getDisplayMetrics().heightPixels,
						 parent.getContext().getResources().getDisplayMetrics().widthPixels),(int) (parent.getResources().getDimensionPixelSize(R.dimen.liveroom_mic_list_height_vertical) ));
		mContext = context;
		showParent = parent;
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setTouchable(true);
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
		// A current user must exist to supply the id; on error nothing changes.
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

	private void initInvestList(InvestModel result) {
		if (result != null && result.data != null) {
			investModel = result;
			// This is cleared so the next click builds the buy popup from the new model.
			buyMovieOrInvest = null;
			InvestModel.Entry data = result.data;
			if (ll_container != null) {
				ll_container.removeAllViews();
			}
			// Status 0 gives the preheat view, 1 gives the raise view with the click callback, and
			// any other status gives the end view.
			switch (data.ac_status) {
			case STATUS_PREHEAT:
				new ViewPreheatVertical(mContext, data, ll_container);
				break;
			case STATUS_RAISE:
				new ViewRaiseVertical(mContext, data, ll_container, investCallbackListener);
				break;
			default:
				new ViewEndVertical(mContext, data, ll_container);
				break;
			}
		}
	}
	
	
	/**
	 * The buy popup is created on the first click with the investModel current at that time, then
	 * reused until new invest data is loaded.
	 */
	public InvestPopwindow.IInvestCallbackListener investCallbackListener = new InvestPopwindow.IInvestCallbackListener() {

		@Override
		public void clickInvestEntry(BuyTicketModel.Bean bean) {
			if(buyMovieOrInvest == null){
				// The popup is built on the first click with the model current at that time, then
				// reused until initInvestList clears it.
				buyMovieOrInvest =  new BuyMovieOrInvestPopWindow(mContext, showParent, investModel);
			}
			buyMovieOrInvest.showAtLocation(showParent,bean,1);
		}
	};

	@Override
	public void dismiss() {
		super.dismiss();
		// The check keeps a repeated dismiss from unregistering an object that is no longer
		// registered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void onEventMainThread(EventAction actiontag) {
		// Reloads only while showing and after a model has loaded, so acId is known.
		if (isShowing() && "e_message_refresh_zhuzi".equalsIgnoreCase(actiontag.getMessageTag())) {
			if(investModel != null && investModel.data != null){
				refreshData(acId);
			}
		}
	}

}
