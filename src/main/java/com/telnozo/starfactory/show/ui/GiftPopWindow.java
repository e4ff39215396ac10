/*
 * A right-side popup panel for a live room that lists gifts, with a movie-ticket entry always
 * placed first, shows the user's coin balance, and sends the selected gift or buys tickets.
 * refreshData loads the gift list and the balance through AsyncTasks, and the parsed balance is
 * kept in xingBanlance. Holding the send button raises a shared count up to the gift's limit, and
 * releasing it either cancels with an upward swipe or calls give. give compares the balance with
 * value times count, then starts the gift or ticket task, and both tasks reset count when they
 * finish.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.live.data.RoomBean;
import com.base.player.base.PlayerCtrlPopWnd;
import com.base.widget.DialogPromptWhite;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.adapter.GiftAdapter;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.GiftModel;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.BaseResultEntry;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.LongClickButton;
import com.telnozo.starfactory.view.StrokeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class GiftPopWindow extends PlayerCtrlPopWnd implements GiftAdapter.OnGiftListener {

	private static final String TAG = GiftPopWindow.class.getSimpleName();
	public static final String GIFT_DATA_KEY = "GiftData";
	private GiftAdapter giftAdapter;
	private TextView tv_gift_balance;
	private GridView gv_gift_list;
	private View showParent;
	private LongClickButton btn_gift;
	private DialogPromptWhite mDialogReport = null;
	private LinearLayout ll_progress;
	private ImageView imageView;
	private ImageView iv_gift_icon;
	private LinearLayout ll_gift_send;
	private StrokeTextView tv_gift_count;
	/**
	 * Doubles as a mode flag: repeatAction only counts while the button shows this label, and
	 * giftChange sets it when the selected gift's limit is above 1.
	 */
	private static final String EVEN_SEND = "长按连送";
	private static final String SEND = "赠送";
	private Context mContext;
	/**
	 * Copied from the selected gift on the first repeat of each hold; count is the pending
	 * quantity, and clearCount resets it to 0.
	 */
	private int maxGift;
	private int speedGift;
	private int count;
	private RoomBean roomBean;
	/**
	 * Last balance parsed by LoadUserBalanceTask; it stays 0 until one succeeds and is passed to
	 * give as a string.
	 */
	private int xingBanlance = 0;

	public GiftPopWindow(View showParent, Context context, RoomBean room) {
		// Super arguments: the content layout, a slide-from-right animation, right and centre
		// gravity, a width from dimens, and full height.
		super(showParent, R.layout.layout_pop_gift_list, R.style.baseplayer_anim_right, Gravity.RIGHT | Gravity.CENTER, showParent.getResources().getDimensionPixelSize(R.dimen.d_show_pop_width), LayoutParams.MATCH_PARENT);
		mContext = context;
		this.showParent = showParent;
		this.roomBean = room;
		// PopupWindow needs a background drawable (here fully transparent) to react to touches
		// outside it, which the next line turns on.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		View v = getContentView();
		initView(v);
	}

	private void initView(View v) {
		// The adapter gets this window as its listener, so changing the selection calls
		// giftChange.
		giftAdapter = new GiftAdapter(mContext, this);
		gv_gift_list = (GridView) v.findViewById(R.id.gv_gift_list);
		gv_gift_list.setAdapter(giftAdapter);

		tv_gift_balance = (TextView) v.findViewById(R.id.tv_gift_balance);
		LinearLayout ll_gift_recharge = (LinearLayout) v.findViewById(R.id.ll_gift_recharge);
		ll_gift_recharge.setOnClickListener(clickListener);

		btn_gift = (LongClickButton) v.findViewById(R.id.btn_gift);
		btn_gift.setOnClickListener(clickListener);

		TextView message = (TextView) v.findViewById(R.id.message);
		message.setVisibility(View.GONE);
		ll_progress = (LinearLayout) v.findViewById(R.id.ll_progress);
		imageView = (ImageView) v.findViewById(R.id.spinnerImageView);

		iv_gift_icon = (ImageView) v.findViewById(R.id.iv_gift_icon);
		tv_gift_count = (StrokeTextView) v.findViewById(R.id.tv_gift_count);
		tv_gift_count.setStrokeColor(Color.WHITE);

		ll_gift_send = (LinearLayout) v.findViewById(R.id.ll_gift_send);
		ll_gift_send.setAlpha(0.8f);

		// 100 ms is only the starting repeat interval; the first repeat of a hold replaces it with
		// the gift's speed.
		btn_gift.setLongClickRepeatListener(long_listenr, 100);

		// The touch listener returns false, so the button still receives the same events for its
		// own click and repeat handling.
		btn_gift.setOnTouchListener(touch_listener);
	}

	private LongClickButton.LongClickRepeatListener long_listenr = new LongClickButton.LongClickRepeatListener() {
		@Override
		public void repeatAction() {
			if (EVEN_SEND.equals(btn_gift.getText().toString())) {
				if (giftAdapter != null) {
					if (giftAdapter.getCount() > 0) {
						// First repeat of a hold: show the overlay and snapshot limit, speed and
						// icon from the selected gift. If nothing is selected, maxGift keeps its
						// earlier value, which starts at 0, so nothing is counted.
						if (count == 0) {
							ll_gift_send.setVisibility(View.VISIBLE);
							GiftModel.Data data = giftAdapter.getSelectedGift();
							if (data != null) {
								maxGift = data.limit;
								speedGift = data.speed;
								btn_gift.setIntervalTime(speedGift);
								ImageLoader.getInstance().displayImage(data.icon, iv_gift_icon);
							}
						}
						// Count stops at the limit: with limit 5, repeats show x1 to x5, and any
						// later repeat leaves x5.
						if (count < maxGift) {
							count++;
							tv_gift_count.setText("x" + count);
						}
					}
				}
			}

		}

		@Override
		public void longInit() {

		}
	};

	/**
	 * Vertical touch positions at press and release, used to tell a swipe-up cancel from a release
	 * that sends.
	 */
	private float y1 = 0;
	private float y2 = 0;
	private View.OnTouchListener touch_listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				y1 = event.getY();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				y2 = event.getY();
				// Screen y shrinks upward, so a finger that rose more than 50 px cancels;
				// otherwise a hold that counted at least one sends. The overlay is hidden either
				// way.
				if (y1 - y2 > 50) {
					refreshGiftCount();
				} else {
					if (count >= 1)
						give(String.valueOf(xingBanlance));
				}
				ll_gift_send.setVisibility(View.GONE);
			}
			return false;
		}
	};

	/**
	 * Drops the pending count and hides the overlay; it is used for cancel, refresh and item
	 * clicks.
	 */
	private void refreshGiftCount() {
		clearCount();
		ll_gift_send.setVisibility(View.GONE);
	}

	public void refreshData() {
		refreshGiftCount();
		// A list of at most one item means only the ticket entry is present, so the server list is
		// fetched again.
		if (giftAdapter == null || giftAdapter.getCount() <= 1) {
			new LoadGiftListTask().execute();
		}
		refreshUserBalance("");
	}

	public void refreshUserBalance(String give) {
		// Each call builds a new cached thread pool to run one balance request.
		new LoadUserBalanceTask().executeOnExecutor(Executors.newCachedThreadPool(), give);
	}

	private void give(String reg_coin) {
		if (giftAdapter != null) {
			GiftModel.Data data = giftAdapter.getSelectedGift();
			if (data == null) {
				T.show(mContext, mContext.getString(R.string.st_hmm_text4256));
				return;
			}
			// Cost is value times count, or one unit's value when count is 0. For example, ticket
			// value 30, count 3 and balance 100 give 90, so it sends; with balance 80 it clears
			// the count and shows the recharge prompt. If value is not numeric, nothing is sent
			// and the count is kept.
			if(!TextUtils.isEmpty(reg_coin)){
				try{
				    double balanceD = Double.parseDouble(reg_coin);
				    double monery = 0;
				    if(!TextUtils.isEmpty(data.value))
				        monery = Double.parseDouble(data.value);
				    if(count >0)
				        monery *= count;
				    if(balanceD < monery){
				        clearCount();
				        showBalancePopWindow();
				    }else{
				        // isMovie marks the synthetic ticket entry, which goes through the ticket
				        // purchase instead of the gift call.
				        if (data.isMovie == 1) {
				            new RequestBuyTicketTask().executeOnExecutor(Executors.newCachedThreadPool());
				        } else {
				            new sendGiftTask().executeOnExecutor(Executors.newCachedThreadPool(), data.id);
				        }
				    }
				}catch(NumberFormatException e){
    			}
			}else{
				// An empty balance string is treated like too little balance.
				clearCount();
				showBalancePopWindow();
			}
		}
	}

	private class LoadGiftListTask extends AsyncTask<Void, Void, GiftModel> {
		@Override
		protected GiftModel doInBackground(Void... params) {

			return ShowDataUtils.getGoftList();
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
		protected void onPostExecute(GiftModel result) {
			super.onPostExecute(result);
			if (imageView != null && ll_progress != null) {
				ll_progress.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
			}
			List<GiftModel.Data> listAll = new ArrayList<>();
			// The ticket entry is added whether or not the fetch succeeded, so the grid is never
			// empty after loading.
			listAll.add(getMovieData()); // 电影票
			if (result != null && result.result != null) {
				List<GiftModel.Data> giftList = result.result.list;
				if (giftList != null && giftList.size() > 0) {
					listAll.addAll(giftList);

				}
			}

			// The merged list goes to the adapter with the flag set to true.
			giftAdapter.addBottom(listAll, true);
		}

		/**
		 * Builds the ticket entry locally and marks it selected. max_gift and speed_gift from the
		 * init params set its limit and repeat speed when present; otherwise those fields keep
		 * their defaults.
		 */
		private GiftModel.Data getMovieData() {
			GiftModel g = new GiftModel();
			GiftModel.Data data = g.new Data();
			data.icon = "drawable://2130838093";
			data.name = "影票";
			data.isMovie = 1;
			data.isSelect = true;
			String maxGiftS = InitParam.getInstance().loadInitParamsValue("max_gift");
			if (!TextUtils.isEmpty(maxGiftS)) {
				data.limit = Integer.parseInt(maxGiftS);
			}
			String speedGiftStr = InitParam.getInstance().loadInitParamsValue("speed_gift");
			if (!TextUtils.isEmpty(speedGiftStr)) {
				data.speed = Integer.parseInt(speedGiftStr);
			}
			// Fixed per-ticket price used by give's balance check.
			data.value = "30";
			return data;
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Selecting another item drops any pending count.
			case R.id.ll_gift_item_click:
				refreshGiftCount();
				break;
			case R.id.btn_gift:
				give(String.valueOf(xingBanlance));
				break;
			case R.id.ll_gift_recharge:
				JumpMethod.jumpToRechargeStar(mContext);
				break;
			default:
				break;
			}

		}
	};

	private class LoadUserBalanceTask extends AsyncTask<String, Void, UserBalanceEntry> {
		private String give;

		@Override
		protected UserBalanceEntry doInBackground(String... params) {
			give = params[0];
			// Stays empty when no user is logged in, and the request is still made.
			String uid = "";
			if (UserManager.getInstance().getUserInfo() != null) {
				uid = UserManager.getInstance().getUserInfo().id;
			}
			return UserUtil.getUserBalance(uid);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(UserBalanceEntry result) {
			super.onPostExecute(result);
			if (result != null && result.data != null) {
				UserBalanceEntry.Entry balanceEntry = result.data;
				if (tv_gift_balance != null) {
					// Shows the raw string but only parses it when it is non-empty. A value
					// parseInt rejects, such as "12.5", leaves the previous balance in place.
					tv_gift_balance.setText(balanceEntry.reg_coin == null ? "" : balanceEntry.reg_coin);
					try {
						if(balanceEntry.reg_coin != null && !"".equals(balanceEntry.reg_coin))
							xingBanlance = Integer.parseInt(balanceEntry.reg_coin);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	// ~~~~~~~~~~~~~~~~~~~~~~ 发送礼物 ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	private class sendGiftTask extends AsyncTask<Long, Void, BaseResultSZ> {
		@Override
		protected BaseResultSZ doInBackground(Long... params) {
			// Reads count on the background thread, before onPostExecute clears it. It returns
			// null when there is no user or room, and then only the reset and spinner hiding
			// happen.
			Log.d(TAG, "doInBackground time:" + System.currentTimeMillis());
			BaseResultSZ sz = null;
			if (UserManager.getInstance().getUserInfo() != null && roomBean != null) {
				String sender = UserManager.getInstance().getUserInfo().id;
				long receiver = roomBean.id;
				sz = ShowDataUtils.sendGoft(sender, receiver, params[0], count);
			}
			return sz;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d(TAG, "onPreExecute time:" + System.currentTimeMillis());
			if (imageView != null && ll_progress != null) {
				ll_progress.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
				spinner.start();
			}
		}

		@Override
		protected void onPostExecute(BaseResultSZ result) {
			super.onPostExecute(result);
			clearCount();
			if (imageView != null && ll_progress != null) {
				ll_progress.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
			}
			Log.d(TAG, "onPostExecute time:" + System.currentTimeMillis());
			if (result != null) {
				// 0 is success and refreshes the balance; -4 opens the recharge prompt; -1 to -3
				// show fixed messages, and other codes are ignored.
				switch (result.retcode) {
				case 0:
					refreshUserBalance("");
					break;
				case -1:
					T.show(mContext, mContext.getString(R.string.st_hmm_text4253));
					break;
				case -2:
					T.show(mContext, mContext.getString(R.string.st_hmm_text4252));
					break;
				case -3:
					T.show(mContext, mContext.getString(R.string.st_hmm_text4255));
					break;
				case -4:
					showBalancePopWindow();
					break;
				default:
					break;

				}
			}
		}
	}

	// ~~~~~~~~~~~~~~~~~~~~~~ 购买影票
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	private class RequestBuyTicketTask extends AsyncTask<String, Void, BaseResultEntry> {
		/**
		 * Snapshots count when the task is created on the UI thread, so clearing count later does
		 * not change the quantity bought.
		 */
		private int ticketCount = count;

		@Override
		protected BaseResultEntry doInBackground(String... params) {
			String uid = UserManager.getInstance().getUserInfo().id;
			String uname = UserManager.getInstance().getUserInfo().nickname;
			String anchorid = String.valueOf(roomBean.id);
			// A quantity of 0 from a plain tap is bought as one ticket.
			if (ticketCount <= 0) {
				ticketCount = 1;
			}
			// Sends quantity, user id, nickname, room id and the room's utc field, all as strings.
			return UserUtil.requestBuyTicket(String.valueOf(ticketCount), uid, uname, anchorid, String.valueOf(roomBean.utc));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (imageView != null && ll_progress != null) {
				ll_progress.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
				spinner.start();
			}
		}

		@Override
		protected void onPostExecute(BaseResultEntry result) {
			super.onPostExecute(result);
			clearCount();
			if (imageView != null && ll_progress != null) {
				ll_progress.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
			}
			if (result != null) {
				// 200 refreshes the balance, 704 opens the recharge prompt, and any other code
				// shows the server's message.
				switch (result.code) {
				case 200:
					refreshUserBalance("");
					break;
				case 704:
					showBalancePopWindow();
					break;
				default:
					Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

	}

	private void showBalancePopWindow() {
		// The dialog is built once and reused; its yes button opens recharge, and an outside tap
		// does not close it.
		if (mDialogReport == null) {
			mDialogReport = DialogPromptWhite.create(showParent.getContext(), "", showParent.getContext().getResources().getString(R.string.st_hmm_text4257), new DialogPromptWhite.DialogClickListener() {
				@Override
				public void click(boolean yes) {
					if (yes) {
						JumpMethod.jumpToRechargeStar(mContext);
					}
				}
			}, false);
			mDialogReport.setCanceledOnTouchOutside(false);
			mDialogReport.setYesBtnText(showParent.getContext().getResources().getString(R.string.st_hmm_text4258));
			mDialogReport.setNoBtnText(showParent.getContext().getResources().getString(R.string.st_hmm_text4259));
			mDialogReport.setYesBtnTextColor(0xff097bed);
			mDialogReport.setNoBtnTextColor(0xff097bed);
		}
		mDialogReport.show();
	}

	private void clearCount() {
		count = 0;
	}

	/**
	 * Same spinner show and hide steps that the tasks perform inline.
	 */
	private void showProgress(){
		if (imageView != null && ll_progress != null) {
			ll_progress.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
			spinner.start();
		}
	}

	private void closeProgress(){
		if (imageView != null && ll_progress != null) {
			ll_progress.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void giftChange(GiftModel.Data data) {
		if (data != null) {
			// A limit above 1 switches the button to the long-press label, which enables repeat
			// counting; a null selection leaves the label unchanged.
			if (data.limit > 1) {
				btn_gift.setText(EVEN_SEND);
			} else {
				btn_gift.setText(SEND);
			}
		}
	}
}
