/*
 * A gift panel that slides in on the right of a live room. The user picks a gift from a grid and
 * sends it to the room's anchor, after a check against the star-coin balance. refreshData resets
 * the count, loads the gift list and fetches the balance into xingBanlance. giftChange chooses the
 * button label, and that label decides whether a long press counts up: longInit reads the selected
 * gift's limit and speed, repeatAction increments count, and the touch listener either cancels on
 * an upward swipe or calls give on release. give routes to buyTicket for movie entries and to
 * sendGift for all others. Their callbacks reset count, re-enable the button and dispatch on the
 * server's result code.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.live.data.RoomBean;
import com.base.player.base.PlayerCtrlPopWnd;
import com.base.widget.DialogPromptWhite;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.adapter.GiftAdapter;
import com.telnozo.starfactory.show.logic.ShowDataUtilsVolley;
import com.telnozo.starfactory.show.model.GiftModel;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.BaseResultEntry;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.LongClickButton;
import com.telnozo.starfactory.view.StrokeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送弹框
 */
public class GiftPopWindowForVolley extends PlayerCtrlPopWnd implements GiftAdapter.OnGiftListener {

	private static final String TAG = GiftPopWindowForVolley.class.getSimpleName();
	public static final String GIFT_DATA_KEY = "GiftData";
	/**
	 * The long-press handlers compare the button's current text with EVEN_SEND, so this label is
	 * what turns multi-send counting on.
	 */
	private static final String EVEN_SEND="长按连送";
	private static final String SEND="赠送";
	/**
	 * Per-ticket price, written into the movie entry's value so that give can multiply it by
	 * count.
	 */
	public static final int MOVIE_PRICE=30;
	private Context mContext;
	private View showParent;
	private DialogPromptWhite mDialogReport = null;
	private GiftAdapter giftAdapter;
	private TextView tv_gift_balance;
	private LongClickButton btn_gift;
	private StrokeTextView tv_gift_count;
	private LinearLayout ll_progress;
	private ImageView imageView;
	private ImageView iv_gift_icon;
	/**
	 * Number of gifts queued by long-press repeats; 0 means a plain single send. Every send or
	 * purchase callback resets it through clearCount.
	 */
	private int count ;
	private RoomBean roomBean;
	private String uid;
	/**
	 * Upper bound for count, copied from the selected gift's limit in longInit.
	 */
	private int maxGift;
	private int speedGift;
	private GridView gv_gift_list;
	private LinearLayout ll_gift_send;
	private TextView tv_gift_hint;
	//用户余额(星币)
	private int xingBanlance=0;
	/**
	 * Width comes from a dimension resource and height matches the parent, anchored right and
	 * vertically centred. uid is read once here, so it stays fixed for this window's lifetime.
	 */
	public GiftPopWindowForVolley(View parent,Context context,RoomBean room) {
		super(parent, R.layout.layout_pop_gift_list, R.style.baseplayer_anim_right,
				Gravity.RIGHT|Gravity.CENTER_VERTICAL, parent.getResources().getDimensionPixelSize(R.dimen.d_show_pop_width),
				ViewGroup.LayoutParams.MATCH_PARENT);
		mContext = context;
		showParent = parent;
		roomBean=room;
		// Uses a fully transparent ColorDrawable (color 0), so the background is non-null without
		// drawing anything.
		this.setBackgroundDrawable(new ColorDrawable(0));
		//如果外面没有intercept的view,用来接收touch事件,则我们的popwindow可以点击到外面。
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		View v = getContentView();
		initView(v);
		uid=UserManager.getInstance().getUserInfo().id;
	}
	
	/**
	 * Wires the grid, the recharge and send buttons, the progress spinner and the floating count
	 * overlay; the adapter gets this window as its OnGiftListener.
	 */
	private void initView(View v) {
		giftAdapter=new GiftAdapter(mContext, this);
		gv_gift_list=(GridView) v.findViewById(R.id.gv_gift_list);
		gv_gift_list.setAdapter(giftAdapter);
		//用户余额
		tv_gift_balance=(TextView) v.findViewById(R.id.tv_gift_balance);
		//充值按钮
		LinearLayout ll_gift_recharge=(LinearLayout) v.findViewById(R.id.ll_gift_recharge);
		ll_gift_recharge.setOnClickListener(clickListener);
		//赠送按钮
		btn_gift=(LongClickButton) v.findViewById(R.id.btn_gift);
		btn_gift.setOnClickListener(clickListener);
		TextView message=(TextView) v.findViewById(R.id.message);
		message.setVisibility(View.GONE);
		ll_progress = (LinearLayout) v.findViewById(R.id.ll_progress);
		imageView = (ImageView) v.findViewById(R.id.spinnerImageView);
		iv_gift_icon=(ImageView) v.findViewById(R.id.iv_gift_icon);
		tv_gift_count=(StrokeTextView) v.findViewById(R.id.tv_gift_count);
		tv_gift_count.setStrokeColor(Color.WHITE);
		ll_gift_send=(LinearLayout) v.findViewById(R.id.ll_gift_send);
		ll_gift_send.setAlpha(0.8f);
		tv_gift_hint=(TextView) v.findViewById(R.id.tv_gift_hint);
		
		// 设置长按连击效果整体使用
		btn_gift.setLongClickRepeatListener(long_listenr,500);
		// The touch listener runs alongside the repeat listener and watches for the swipe-up
		// cancel gesture.
		btn_gift.setOnTouchListener(touch_listener);
	}
	
	
	private LongClickButton.LongClickRepeatListener long_listenr=new LongClickButton.LongClickRepeatListener() {
		@Override
		public void repeatAction() {
			Log.i("手指长按", "长按中一直回调我---count="+count);
			if(EVEN_SEND.equals(btn_gift.getText().toString())){
				// Caps count at the gift's limit. With limit 5, repeats give x1 to x5 and then
				// stop.
				if(giftAdapter!=null && giftAdapter.getCount()>0 && count<maxGift){
					count++;
					tv_gift_count.setText("x"+count);
				}
			}
		}
		@Override
		public void longInit() {
			Log.i("手指长按", "初始化参数="+count);
			if(EVEN_SEND.equals(btn_gift.getText().toString())){
				if(giftAdapter!=null && giftAdapter.getCount()>0){
					// Each new long press starts from zero before the limit and speed of the
					// currently selected gift are loaded.
					clearCount();
					//选中状态的礼物数据
					GiftModel.Data data = giftAdapter.getSelectedGift();
					if(data!=null){
						maxGift=data.limit;
						speedGift=data.speed;
						// The repeat interval comes from the gift's speed, so each gift can count
						// up at its own rate.
						btn_gift.setIntervalTime(speedGift);
						tv_gift_hint.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
						tv_gift_hint.setText(mContext.getString(R.string.st_hmm_text4286));
						tv_gift_hint.setTextColor(mContext.getResources().getColor(R.color.tv_color));
						//显示礼物图标
						ImageLoader.getInstance().displayImage(data.icon, iv_gift_icon,Options.getGiftListOption());
						ll_gift_send.setVisibility(View.VISIBLE);
					}
					Log.i("手指长按", "初始化参数速度speedGift="+speedGift);
				}
				
			}
		}
	};
	
	//手指滑动距离
	private float y1=0,y2=0;
	/**
	 * Records y at finger down and compares it with later positions. Down at y=300 and up at y=240
	 * gives 60 > 50, so the send is cancelled. Returning false leaves the event unconsumed, so the
	 * button's own click and long-press handling still receive it.
	 */
	private View.OnTouchListener touch_listener=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				y1=event.getY();
			}
			if(event.getAction()==MotionEvent.ACTION_MOVE){
				y2=event.getY();
				if((y1-y2)>50){
					tv_gift_hint.setBackgroundResource(R.drawable.btn_shape_gift_hint);
					tv_gift_hint.setText(mContext.getString(R.string.st_hmm_text4287));
					tv_gift_hint.setTextColor(mContext.getResources().getColor(R.color.white));
				}
			}
			if(event.getAction()==MotionEvent.ACTION_UP){
				y2=event.getY();
				//计算滑动的距离
				if((y1-y2)>50){
					//取消赠送
					refreshGiftCount();
				}else{
					//赠送
					if(count>=1){
						// Only sends when the long press produced at least one count, passing the
						// last known balance as a string.
						give(String.valueOf(xingBanlance));
					}
				}
				// The overlay is hidden on every release, whether sent or cancelled.
				ll_gift_send.setVisibility(View.GONE);
			}
			return false;
		}
	};

	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_gift_item_click://刷新“赠送礼物个数”提示
				refreshGiftCount();
				break;
			case R.id.btn_gift://赠送
				give(String.valueOf(xingBanlance));
				break;
			case R.id.ll_gift_recharge://充值
				JumpMethod.jumpToRechargeStar(mContext);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Drops any queued count and hides the count overlay.
	 */
	private void refreshGiftCount(){
		clearCount();
		ll_gift_send.setVisibility(View.GONE);
	}
	
	/**
	 * The list is reloaded only when the adapter is missing or holds at most one item; the balance
	 * is fetched on every call.
	 */
	public void refreshData() {
		refreshGiftCount();
		if(giftAdapter==null || giftAdapter.getCount()<=1){
			loadGiftList();
		}
		refreshUserBalance("");
	}
	
	/**
	 * Fetches the balance asynchronously; on error nothing changes, so the previous balance stays
	 * in use.
	 */
	public void refreshUserBalance(String flag){
		UserUtilVolley.getUserBalance(mContext, uid,new VolleyRequest.IVolleyResListener<UserBalanceEntry>() {

			@Override
			public void onSuccess(UserBalanceEntry entry) {
				if (entry != null) {
					checkUserBalance(entry);
				}
			}

			@Override
			public void onError() {

			}
		});
	}
	
	
	/**
	 * Checks that a gift is selected, then compares balance against unit price × count (a count of
	 * 0 means one unit). For value "10", count 3 and balance 25, 30 > 25 opens the recharge
	 * prompt. An unparseable number is caught and nothing is sent. An empty balance string goes
	 * straight to the prompt.
	 */
	private void give(String reg_coin){
		if(giftAdapter!=null){
			GiftModel.Data data = giftAdapter.getSelectedGift();
			if(data==null){
				T.show(mContext, mContext.getString(R.string.st_hmm_text4256));
				return;
			}
			if(!TextUtils.isEmpty(reg_coin)){
				try {
					double balanceD=Double.parseDouble(reg_coin);
					double monery=0;
					if(!TextUtils.isEmpty(data.value)){
						monery=Double.parseDouble(data.value);
					}
					//计算所需的礼物价格
					if(count>0){
						monery=monery*count;
					}
					if(balanceD < monery){
						//星币不够了---
						showBalancePopWindow();
					}else {
						// The button is disabled before the request is made, and only the request
						// callbacks re-enable it, so no second send can start while one is
						// pending.
						sendGiftStatus(true);
						//电影票
						if(data.isMovie==1){
							buyTicket();
						}else{
							sendGift(data.id);
						}
					}
				} catch (NumberFormatException e) {
				}
			}else{
				showBalancePopWindow();
			}
		}
	}
	
	
	
	
	
	
	/**
	 * 是否允许赠送礼物
	 * @param sendGift
	 */
	private void sendGiftStatus(boolean sendGift) {
		if (sendGift) {
			// 执行赠送礼物
			btn_gift.setEnabled(false);// 按钮不可以点击
			// Both the standard enabled flag and the button's own setEnable are switched, along
			// with the background colour that signals the state.
			btn_gift.setEnable(false);
			btn_gift.setBackgroundColor(mContext.getResources().getColor(R.color.c_text_input1));
		} else {
			btn_gift.setEnabled(true);
			btn_gift.setEnable(true);
			btn_gift.setBackgroundColor(mContext.getResources().getColor(R.color.gift_color));
		}
	}

	  /**
	   * 星币余额不足提示框
	   */
	  private void showBalancePopWindow(){
		  // The dialog is built lazily on first use and reused for later shortages.
		  if (mDialogReport == null) {
			  mDialogReport = DialogPromptWhite.create(showParent.getContext(), "", showParent.getContext().getResources().getString(
					  R.string.st_hmm_text4257), new DialogPromptWhite.DialogClickListener() {

              @Override
              public void click(boolean yes) {
            	  // Either answer discards the queued count; only "yes" opens recharge.
            	  clearCount();
                  if (yes) {
                      JumpMethod.jumpToRechargeStar(mContext);
                  }
              }
          }, false);
		  mDialogReport.setCanceledOnTouchOutside(false);
		  mDialogReport.setYesBtnText(showParent.getContext().getResources().getString(R.string.st_hmm_text4258));
		  mDialogReport.setNoBtnText(showParent.getContext().getResources().getString(R.string.st_hmm_text4259));
		  mDialogReport.setYesBtnTextColor(0xFF097BED);
		  mDialogReport.setNoBtnTextColor(0xFF097BED);
		  }
		  mDialogReport.show();
	}

	private void clearCount(){
		count = 0;
	}

	/**
	 * Requires the spinner's background to be an AnimationDrawable, or the cast fails.
	 */
	private void showProgress(){
		if(imageView!=null && ll_progress!=null){
			ll_progress.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
			spinner.start();
		}
	}
	private void closeProgress(){
		if(imageView!=null && ll_progress!=null){
			ll_progress.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Gifts with a limit above 1 get the multi-send label, which enables long-press counting.
	 * Gifts with a limit of 1 or less get the plain send label.
	 */
	@Override
	public void giftChange(GiftModel.Data data) {
		if(data!=null){
			if(data.limit>1){
				btn_gift.setText(EVEN_SEND);
			}else{
				btn_gift.setText(SEND);
			}
		}
	}
	/**
	 * 发送礼物给主播---
	 * @param id 礼物ID
	 */
	private void sendGift(long id) {
		//主播ID
		long receiver=roomBean.id;
		// Sends the selected gift id with the current count to the room's id as receiver. Success
		// and error both reset count and re-enable the button, and only success inspects the
		// result code.
		ShowDataUtilsVolley.sendGoft(uid, receiver, id, count, mContext, new VolleyRequest.IVolleyResListener<BaseResultSZ>() {
			@Override
			public void onSuccess(BaseResultSZ result) {
				clearCount();
				sendGiftStatus(false);
				checkSendGiftResult(result);
			}
			
			@Override
			public void onError() {
				clearCount();
				sendGiftStatus(false);
			}
		});
	}
	
	/**
	 * 礼物列表
	 */
	private void loadGiftList(){
		//先查缓存,有拿缓存,无网络请求
		String giftString=InitParam.getInstance().loadGiftListString();
		// A non-empty cached list string is parsed and used; otherwise the list is requested over
		// the network.
		if(giftString!=null && !"".equals(giftString)){
			GiftModel giftModel = (GiftModel) AppUtil.parse(giftString, GiftModel.class);
			checkGiftListResult(giftModel);
		}else{
			ShowDataUtilsVolley.getGoftList(mContext,new VolleyRequest.IVolleyResListener<GiftModel>() {
				
				@Override
				public void onSuccess(GiftModel result) {
					if (result != null) {
						checkGiftListResult(result);
					}
				}
				
				@Override
				public void onError() {
					
				}
			});
		}
		
	}

	/**-----------------------result处理-------------------------------**/
	/**
	 * 用户余额
	 * @param result 处理
	 */
	private void checkUserBalance(UserBalanceEntry result) {
		// The label shows the raw reg_coin text, but xingBanlance changes only when that text
		// parses as an int. "12.5", for example, is displayed while the previous balance is kept
		// for send checks.
		if (result != null && result.data != null) {
			//余额
			UserBalanceEntry.Entry balanceEntry = result.data;
			if (tv_gift_balance != null) {
				tv_gift_balance.setText((balanceEntry.reg_coin==null?"":balanceEntry.reg_coin));
				try {
					if(balanceEntry.reg_coin!=null && !"".equals(balanceEntry.reg_coin)){
						xingBanlance=Integer.parseInt(balanceEntry.reg_coin);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * 赠送礼物结果反馈
	 * @param result
	 */
	private void checkSendGiftResult(BaseResultSZ result) {
		if (result != null) {
			// Only code 0 triggers a balance refresh; -4 reuses the shared recharge prompt, and
			// each of the remaining negative codes shows its own message.
			switch (result.retcode) {
			case -4://星币余额不足
				showBalancePopWindow();
				break;
			case -3://不可以给自己赠送礼物
				T.show(mContext, mContext.getString(R.string.st_hmm_text4255));
				break;
			case -2://礼物不存在
				T.show(mContext, mContext.getString(R.string.st_hmm_text4252));
				break;
			case -1://参数非法
				T.show(mContext, mContext.getString(R.string.st_hmm_text4253));
				break;
			case 0://赠送成功
				refreshUserBalance("");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 购买电影票
	 */
	private void buyTicket(){
		String uid = UserManager.getInstance().getUserInfo().id;//用户ID
		String uname=UserManager.getInstance().getUserInfo().nickname;//用户名称
		String anchorid=String.valueOf(roomBean.id);//主播ID
		//购买数量根据count计算
		if(count<=0){
			count=1;
		}
		UserUtilVolley.requestBuyTicket(String.valueOf(count), uid, uname, anchorid, String.valueOf(roomBean.utc), mContext, new VolleyRequest.IVolleyResListener<BaseResultEntry>() {

			@Override
			public void onSuccess(BaseResultEntry resultEntry) {
				clearCount();
				sendGiftStatus(false);
				if (resultEntry != null) {
					checkBuyTicketResult(resultEntry);
				}
			}

			@Override
			public void onError() {
				clearCount();
				sendGiftStatus(false);
			}

		});
	}
	
	/**
	 * 购买电影票结果反馈
	 * @param result
	 */
	private void checkBuyTicketResult(BaseResultEntry result) {
		if (result != null) {
			// 200 refreshes the balance, 704 opens the recharge prompt, and any other code shows
			// the server's message.
			switch (result.code) {
			case 200://购买成功
				refreshUserBalance("");
				break;
			case 704://星币余额不足
				showBalancePopWindow();
				break;
			default:
				Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
	/**
	 * 礼物列表
	 * @param result
	 */
	private void checkGiftListResult(GiftModel result) {
		// The first gift is marked selected so that give has a default choice. An empty or missing
		// list still reaches the adapter as an empty list.
		List<GiftModel.Data> listAll=new ArrayList<GiftModel.Data>();
		if (result != null && result.result != null) {
			List<GiftModel.Data> giftList = result.result.list;
			if (giftList != null && giftList.size() > 0) {
				// 默认选中第一行
				GiftModel.Data data = giftList.get(0);
				data.isSelect = true;
				listAll.addAll(giftList);
			}
		}
		//礼物列表
		giftAdapter.addBottom(listAll, true);
	}
	
	/**
	 * 电影票数据
	 * @return
	 */
	private GiftModel.Data getMovieData() {
		// Builds a movie-ticket entry locally rather than from the server list. Limit and speed
		// come from init params only when present, and a non-numeric value there throws
		// NumberFormatException from parseInt.
		GiftModel g = new GiftModel();
		GiftModel.Data d = g.new Data();
		d.icon = "drawable://2130838093";
		// 礼物名称
		d.name = "影票";
		d.isMovie=1;
		// 是否选中状态
		d.isSelect = true;
		//最多赠送个数
		String maxGiftS=InitParam.getInstance().loadInitParamsValue("max_gift");
		if(!TextUtils.isEmpty(maxGiftS)){
			d.limit =Integer.parseInt(maxGiftS);
		}
		//速度
		String speedGiftStr=InitParam.getInstance().loadInitParamsValue("speed_gift");
		if(!TextUtils.isEmpty(speedGiftStr)){
			d.speed =Integer.parseInt(speedGiftStr);
		}
		d.value=String.valueOf(MOVIE_PRICE);
		return d;
	}

}
