/*
 * A bottom-anchored popup that shows the gift catalogue as swipeable pages of eight-item grids,
 * shows the user's balance, and sends gifts or movie tickets through Volley requests. refreshData
 * clears the pending count, builds the pages once from a cached gift string or a network fetch,
 * and re-reads the balance into xingBanlance. Paging swaps the active GiftAdapter, and give()
 * reads the selected gift from it. A tap sends at once; a long press counts up to the gift's limit
 * and sends on release unless the finger slid up more than 50 pixels. The button stays disabled
 * from the moment a request goes out until its callback returns.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.live.data.RoomBean;
import com.base.player.base.PlayerCtrlPopWnd;
import com.base.widget.DialogPromptWhite;
import com.base.widget.DialogPromptWhite.DialogClickListener;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.http.volley.VolleyRequest.IVolleyResListener;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.adapter.GiftAdapter;
import com.telnozo.starfactory.show.adapter.MyViewPagerAdapter;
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
import com.telnozo.starfactory.view.LongClickButton.LongClickRepeatListener;
import com.telnozo.starfactory.view.StrokeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 左右滑动礼物界面
 */
public class GiftPopWindowForVolleyVertical extends PlayerCtrlPopWnd implements GiftAdapter.OnGiftListener, OnPageChangeListener{
	
	private final static String TAG = GiftPopWindowForVolleyVertical.class.getSimpleName();
	/** 礼物数据的key */
	public final static String GIFT_DATA_KEY = "GiftData";
	/** 影票价格 */
	public static final int MOVIE_PRICE = 30;
	/** 长按连送 */
	private static final String EVEN_SEND = "长按连送";
	/** 赠送 */
	private static final String SEND = "赠送";

	private GridView gv_gift_list;
	private TextView tv_gift_balance;			//用户余额
	private LongClickButton btn_gift;
	
	private LinearLayout ll_progress;
	private ImageView imageView;
	private ImageView iv_gift_icon;			//礼物的图标
	private StrokeTextView tv_gift_count;		//空心字体
	
	private DialogPromptWhite mDialogReport = null;	//礼物余额不足弹框
	/**
	 * Last balance parsed by checkUserBalance. It stays 0 until a fetch succeeds, so give()
	 * compares against 0.0 until then and shows the recharge dialog for any gift with a positive
	 * price.
	 */
	private int xingBanlance = 0;
	/**
	 * Adapter of the page currently shown in the ViewPager; give() and the long-press callbacks
	 * take the selected gift only from this adapter.
	 */
	private GiftAdapter giftAdapter;				//礼物适配器
	private Context mContext;
	private View showParent;				//主控件 
	private RoomBean roomBean;				//直播间对象
	private String uid;						//用户id
	/**
	 * Number of gifts in the pending send. Long-press repeats raise it, and clearCount resets it
	 * before a new gesture and after every request callback.
	 */
	private int count;						//总赠送礼物数量
	private LinearLayout ll_gift_send;		//赠送
	/**
	 * Copied from the selected gift when a long press starts: maxGift caps count, and speedGift
	 * becomes the repeat interval.
	 */
	private int maxGift;
	private int speedGift;
	private TextView tv_gift_hint;
	private ViewPager vp_gift;		//礼物滑动
	/**
	 * Full catalogue, which getCurGiftList slices into pages.
	 */
	private List<GiftModel.Data> giftList = new ArrayList<GiftModel.Data>();	//礼物列表
	/**
	 * One adapter per page, in page order, so a ViewPager index maps straight to its adapter;
	 * refreshData reloads the catalogue only while this is empty.
	 */
	private List<GiftAdapter> giftAdapterList = new ArrayList<GiftAdapter>();
	private int pageSize = 8;		//每页展示8个
	private LinearLayout ll_gift_points;	//小红点
	private ImageView[] points;		// 记录当前的指示点位置 
	
	/**
	 * Full width, with a fixed height from a dimension resource, anchored bottom-right and using
	 * the bottom animation style.
	 */
	public GiftPopWindowForVolleyVertical(View showParent, Context mContext, RoomBean roomBean) {
		super(showParent, R.layout.layout_pop_gift_list_vertical, R.style.baseplayer_anim_bottom, Gravity.BOTTOM | Gravity.RIGHT, ViewGroup.LayoutParams.MATCH_PARENT, 
				showParent.getResources().getDimensionPixelSize(R.dimen.d_show_pop_height));
		this.mContext = mContext;
		this.showParent = showParent;
		this.roomBean = roomBean;
		
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		View v = getContentView();
		initView(v);
		// The user id is read once here and reused by every later balance and gift request.
		uid = UserManager.getInstance().getUserInfo().id;
	}

	private void initView(View v) {
		tv_gift_balance = (TextView) v.findViewById(R.id.tv_gift_balance);
		LinearLayout ll_gift_recharge = (LinearLayout) v.findViewById(R.id.ll_gift_recharge);
		ll_gift_recharge.setOnClickListener(clickListener);
		btn_gift = (LongClickButton) v.findViewById(R.id.btn_gift);
		btn_gift.setOnClickListener(clickListener);
		// The progress layout's message text is hidden, so only the spinner shows.
		TextView textView = (TextView) v.findViewById(R.id.message);
		textView.setVisibility(View.GONE);
		ll_progress = (LinearLayout) v.findViewById(R.id.ll_progress);
		imageView = (ImageView) v.findViewById(R.id.spinnerImageView);
		iv_gift_icon = (ImageView) v.findViewById(R.id.iv_gift_icon);
		tv_gift_count = (StrokeTextView) v.findViewById(R.id.tv_gift_count);
		tv_gift_count.setStrokeColor(Color.WHITE);
		ll_gift_send = (LinearLayout) v.findViewById(R.id.ll_gift_send);
		ll_gift_send.setAlpha(0.8f);
		tv_gift_hint = (TextView) v.findViewById(R.id.tv_gift_hint);
		// Starts with a 100 ms repeat; longInit replaces it with the selected gift's speed.
		btn_gift.setLongClickRepeatListener(long_listenr, 100);
		btn_gift.setOnTouchListener(touch_listener);
		vp_gift = (ViewPager) v.findViewById(R.id.vp_gift);
		ll_gift_points = (LinearLayout) v.findViewById(R.id.ll_gift_points);
	}
	
	/* 长按事件监听 
	 * 
	 */
	private LongClickRepeatListener long_listenr = new LongClickRepeatListener() {
		
		@Override
		public void repeatAction() {
			Log.i("手指长按", "长按中一直回调我---count="+count);
			if(EVEN_SEND.equals(btn_gift.getText().toString())){
				// count stops at the gift's limit; with limit 10, repeats show x1 through x10 and
				// then the number stops changing.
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
				if(giftAdapter!=null && giftAdapter.getCount()>0 ){
					// Reset to 0 so the first repeat shows x1.
					count = 0;
					GiftModel.Data data = giftAdapter.getSelectedGift();
					if(data!=null){
						maxGift = data.limit;
						speedGift = data.speed;
						btn_gift.setIntervalTime(speedGift);
						// Puts the hint back in its plain style, undoing the swiped-up style left
						// by the previous gesture.
						tv_gift_hint.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
						tv_gift_hint.setText(mContext.getString(R.string.st_hmm_text4286));
						tv_gift_hint.setTextColor(mContext.getResources().getColor(R.color.tv_color));
						ImageLoader.getInstance().displayImage(data.icon, iv_gift_icon, Options.getGiftListOption());
						ll_gift_send.setVisibility(View.VISIBLE);
					}
					
					Log.i("手指长按", "初始化参数速度speedGift="+speedGift);
				}
			}
		}
	};
	
	/**
	 * Touch positions of the press and of the latest move, compared to detect an upward slide.
	 */
	private float y1 = 0;
	private float y2 = 0;
	/* 滑动事件监听
	 * 
	 */
	private View.OnTouchListener touch_listener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            y1 = event.getY();
	        }
			
			if(event.getAction() == MotionEvent.ACTION_MOVE){
				y2 = event.getY();
					// Screen y grows downward, so y1 - y2 > 50 means the finger has moved more
					// than 50 pixels up; the hint switches to its highlighted style.
					if(y1 - y2 > 50) {
						//显示赠送
						tv_gift_hint.setBackgroundResource(R.drawable.btn_shape_gift_hint);
						tv_gift_hint.setText(mContext.getString(R.string.st_hmm_text4287));
						tv_gift_hint.setTextColor(mContext.getResources().getColor(R.color.white));
			        }
					
			}
	        if(event.getAction() == MotionEvent.ACTION_UP){
	            y2 = event.getY();
	            // Releasing after the upward slide drops the count and sends nothing. Otherwise a
	            // send happens only if the long press counted at least one gift.
	            if(y1 - y2 > 50) {
	            	refreshGiftCount();
	            }else{
	            	//赠送
	            	if(count>=1){
	            		give(String.valueOf(xingBanlance));
	            	}
	            }
	            // The floating count panel hides on every release, whether or not anything was
	            // sent.
	            ll_gift_send.setVisibility(View.GONE);
	        }
			// Returning false lets the button still handle the events itself for its click and
			// long-press repeat.
			return false;
		}
	};
	
	/** 点击事件监听*/
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_gift_item_click:		//清除数量并隐藏赠送提示
					refreshGiftCount();
					break;
				case R.id.btn_gift:
					// A tap may arrive with count 0; give() then checks the balance against a
					// single unit price.
					give(String.valueOf(xingBanlance));
					break;
				case R.id.ll_gift_recharge:		//去充值
					JumpMethod.jumpToRechargeStar(mContext);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 数据刷新
	 */
	private void refreshGiftCount() {
		clearCount();
		ll_gift_send.setVisibility(View.GONE);
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(){
		refreshGiftCount();
		if (giftAdapterList==null || giftAdapterList.size() <= 0) {		//没有列表了就再次获取
			loadGiftList();
		}
		refreshUserBalance("");		//刷新我的余额
	}
	
	/**
	 * 刷新我的余额
	 */
	public void refreshUserBalance(String flag){
		// Errors are ignored, so the balance label keeps its previous value.
		UserUtilVolley.getUserBalance(mContext, uid, new VolleyRequest.IVolleyResListener<UserBalanceEntry>() {
			
			@Override
			public void onSuccess(UserBalanceEntry result) {
				if(result!=null){
					checkUserBalance(result);
				}
			}
			
			@Override
			public void onError() {
			}
		});
	}
	
	
	/**
	 * 赠送
	 * @param reg_coin 
	 */
	private void give(String reg_coin){
		// Uses the active page's adapter; with no pages built yet, nothing happens.
		if(giftAdapter!=null){
			GiftModel.Data data = giftAdapter.getSelectedGift();
			if (data == null) {		//没有选择礼物
				T.show(mContext, mContext.getString(R.string.st_hmm_text4256));
				return;
			}
			if(!TextUtils.isEmpty(reg_coin)){
				try {		//余额不能少于礼物总价
					double balanceD = Double.parseDouble(reg_coin);
					//计算当前礼物可赠送的价格
					double monery = 0;
					// An empty price counts as 0, so such a gift always passes the balance check.
					if(!TextUtils.isEmpty(data.value)){		//需要计算得到最终价格
						monery = Double.parseDouble(data.value);
					}
					// Total price is the unit price times the count. For example, with balance 100
					// and value "12", count 5 costs 60 and is sent, while count 9 costs 108 and
					// opens the dialog.
					if(count>0){
						monery = monery*count;
					}
					
					if(balanceD < monery) {		//用户余额不足弹出框
						showBalancePopWindow();
						return;
					}else{
						// The button is disabled before the request goes out so repeated taps
						// cannot send twice; both callbacks of the request re-enable it.
						sendGiftStatus(true);
						// Movie-ticket entries go to the ticket purchase instead of the gift
						// endpoint.
						if(data.isMovie==1){		//影票列表
							buyTicket();
						}else{					//发送礼物给服务器端
							sendGift(data.id);
						}
					}
				} catch (NumberFormatException e) {
					
				}
			}
			else {		//用户余额不足弹出框
				showBalancePopWindow();
				return;
			}
		}
		
	}
	
	/** 赠送时状态是否可以点击 */
	private void sendGiftStatus(boolean isSend) {
		// Toggles both the view's enabled state and the button's own flag, and greys the
		// background while a request is pending.
		if(isSend){
			btn_gift.setEnabled(false);
			btn_gift.setEnable(false);
			btn_gift.setBackgroundColor(mContext.getResources().getColor(R.color.c_text_input1));
		}else{
			btn_gift.setEnabled(true);
			btn_gift.setEnable(true);
			btn_gift.setBackgroundColor(mContext.getResources().getColor(R.color.gift_color));
		}
	}
	
	/**
	 * 显示赠送礼物 显示余额不足弹出框
	 */
	private void showBalancePopWindow() {
		// The dialog is created on first use and then reused. Either button clears the count, and
		// only yes opens the recharge screen.
		if (mDialogReport == null) {
			mDialogReport = DialogPromptWhite.create(showParent.getContext(), "", 
					showParent.getContext().getResources().getString(R.string.st_hmm_text4257),
					new DialogClickListener() {
						
						@Override
						public void click(boolean yes) {
							clearCount();			//余额不足情况下 清除数据余额
							if(yes){
								//去充值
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

	/** 清除请求数量 */
	private void clearCount(){
		count = 0;
	}
	
	private void showProgress(){
		if(imageView!=null && ll_progress !=null){
			ll_progress.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			// The cast expects the spinner view's background to be an AnimationDrawable.
			AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
			spinner.start();
		}
	}
	
	private void closeProgress(){
		if(imageView!=null && ll_progress !=null){
			ll_progress.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		}
	}
	
	
	/** 选中礼物变化时更新按钮文字 */
	@Override
	public void giftChange(GiftModel.Data data) {
		// Called by GiftAdapter when the selection changes. A limit above 1 switches the button
		// into the long-press mode text that long_listenr checks.
		if(data!=null){
			if(data.limit>1){		//可长按连送
				btn_gift.setText(EVEN_SEND);
			}else{
				btn_gift.setText(SEND);
			}
		}
	}
	
	// ----------------网络请求---------------- //
	/**
	 * 赠送礼物
	 */
	private void sendGift(long id) {
		// The room id is the receiver, and the current count is sent as is. Both callbacks clear
		// the count and re-enable the button.
		long receiver = roomBean.id;
		ShowDataUtilsVolley.sendGoft(uid, receiver, id, count, mContext, new IVolleyResListener<BaseResultSZ>(){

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
	 * 加载礼物列表
	 */
	private void loadGiftList() {
		String giftString = InitParam.getInstance().loadGiftListString();
		// The cached catalogue string is preferred; only when it is null or empty is the list
		// requested with arguments 0 and 50. Errors are ignored, and because no adapters are
		// created, the next refreshData tries again.
		if(giftString!=null && !"".equals(giftString)){		//从内存中获取礼物数据
			GiftModel giftModel = AppUtil.parse(giftString, GiftModel.class);
			checkGiftListResult(giftModel);
		}else{
			ShowDataUtilsVolley.getGoftList(mContext, 0, 50, new IVolleyResListener<GiftModel>(){

				@Override
				public void onSuccess(GiftModel result) {
					if(result!=null){
						checkGiftListResult(result);
					}
					
				}

				@Override
				public void onError() {
					
				}

			});
		}
	}
	
	/**
	 * 检查余额返回的结果
	 * @param result
	 */
	private void checkUserBalance(UserBalanceEntry result) {
		if(result!=null && result.data!=null){
			UserBalanceEntry.Entry balanceEntry = result.data;
			if(tv_gift_balance!=null){
				// The label shows the raw string.
				tv_gift_balance.setText(balanceEntry.reg_coin==null?"":balanceEntry.reg_coin);
				try {
					if(balanceEntry.reg_coin!=null && !"".equals(balanceEntry.reg_coin)){
						// xingBanlance changes only when the string parses as an int; "12.5"
						// fails, is logged, and the old value stays.
						xingBanlance = Integer.parseInt(balanceEntry.reg_coin);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * 赠送礼物返回的结果
	 * @param result
	 */
	private void checkSendGiftResult(BaseResultSZ result) {
		if(result!=null){
			// 0 refreshes the balance and -4 opens the recharge dialog; -1, -2 and -3 show their
			// own toasts, and any other code is ignored.
			switch (result.retcode) {
				case 0:		//请求成功
					refreshUserBalance("");
					break;
				case -1:
					T.show(mContext, mContext.getString( R.string.st_hmm_text4253));
					break;
				case -2:
					T.show(mContext, mContext.getString( R.string.st_hmm_text4252));
					break;
				case -3:
					T.show(mContext, mContext.getString(R.string.st_hmm_text4255));
					break;
				case -4:	//余额不足 
					showBalancePopWindow();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 购买影票
	 */
	private void buyTicket(){
		// Re-reads the user id into a local variable rather than using the field.
		final String uid = UserManager.getInstance().getUserInfo().id;
		String uname = UserManager.getInstance().getUserInfo().nickname;
		String anchorid = String.valueOf(roomBean.id);
		// A ticket purchase always buys at least one, so a plain tap buys one ticket.
		if(count<=0){
			count=1;
		}
		UserUtilVolley.requestBuyTicket(String.valueOf(count), uid, uname, anchorid, 
				String.valueOf(roomBean.utc), mContext, new IVolleyResListener<BaseResultEntry>() {

					@Override
					public void onError() {
						clearCount();
						sendGiftStatus(false);
					}

					@Override
					public void onSuccess(BaseResultEntry resultEntry) {
						clearCount();
						sendGiftStatus(false);
						if (resultEntry != null) {
							checkBuyTicketResult(resultEntry);
						}
					}
		});
	}
	
	private void checkBuyTicketResult(com.telnozo.starfactory.user.model.BaseResultEntry result) {
		if(result !=null){
			// 200 refreshes the balance and 704 opens the recharge dialog; every other code shows
			// the server's message as a toast.
			switch (result.code) {
			case 200:		//购买影票成功
				//刷余额
				refreshUserBalance("");
				break;
			case 704:		//星票余额不足，请充值
				//弹出去充值的框的页面
				showBalancePopWindow();
				break;
			default:		//其他情况
				Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
	
	/**
	 * 处理加载礼物列表返回的结果
	 * @param result
	 */
	private void checkGiftListResult(GiftModel result) {
		// A missing or empty list returns early and leaves any existing pages untouched.
		if (result == null || result.result == null) {
			return;
		}

		List<GiftModel.Data> giftList = result.result.list;
		if (giftList == null || giftList.size() <= 0) {
			return;
		}
		this.giftList = giftList;
		//数据添加
		int totalCount = giftList.size();
		// Rounds up: 17 gifts give (17 + 8 - 1) / 8 = 3 pages.
		int totalPageNum = (totalCount + pageSize - 1)/pageSize;
		//添加适配器
		addFragment(totalPageNum, result);
		//添加小红点
		addPoints(totalPageNum);
	}
	
	/**
	 * 添加ViewPage
	 * @param totalPageNum	页数
	 */
	private void addFragment(int totalPageNum, GiftModel result) {
		//礼物页面
		giftAdapterList.clear();
		List<View> fragmentList = new ArrayList<View>();
		View view;
		for (int i = 0; i < totalPageNum; i++) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.layout_pop_gift_vertical, null);
			GiftAdapter giftAdapter = new GiftAdapter(mContext,this);
			GridView gv_gift_list = (GridView)view.findViewById(R.id.gv_gift_list);
			gv_gift_list.setAdapter(giftAdapter);
			
			giftAdapter.addBottom(getCurGiftList(i+1), true);
			// Page 0 is shown first, so its adapter starts as the active one.
			if (i == 0) {		//初始化第一个适配器
				this.giftAdapter= giftAdapter;
			}
			giftAdapterList.add(giftAdapter);
			fragmentList.add(view);
		}
		MyViewPagerAdapter fragmentAdapter = new MyViewPagerAdapter(fragmentList);
		vp_gift.setAdapter(fragmentAdapter);
		vp_gift.addOnPageChangeListener(this);
	}
	
	/**
	 * 加载对应的礼物列表数据
	 * @param pageNo 页码，从1开始
	 */
	private List<GiftModel.Data> getCurGiftList(int pageNo){
		List<GiftModel.Data> giftList = new ArrayList<GiftModel.Data>();
		if (this.giftList != null && this.giftList.size() > 0) {
			int size = this.giftList.size();
			// Page 3 of 17 gifts starts at index 16 and tries 16 through 23; only index 16 exists,
			// so the page holds one gift.
			int pageIndex = (pageNo - 1) * pageSize;	//计算每一页的开始位置
			for (int i = pageIndex; i< (pageIndex+pageSize) ; i++) {
				if(i < size){
					giftList.add(this.giftList.get(i));
				}
			}
		}
		return giftList;
	}
	
	/**设置对应的礼物数据*/
	private void setGiftAdapter(int index) {
		if(giftAdapterList != null){
			try {
				// Makes the adapter at the selected page index the one that give() and the long
				// press read from.
				giftAdapter = giftAdapterList.get(index);
			} catch (ArrayIndexOutOfBoundsException exception) {
				
			}
		}
	}
	
	/**添加页面指示点*/
	private void addPoints(int size){
		// Old dots are removed first so a rebuild never doubles them; each dot gets 5 px side
		// margins.
		ll_gift_points.removeAllViews();
		points = new ImageView[size];
		for (int i = 0; i < size; i++) {
			points[i] = new ImageView(mContext);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
		   			ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin=5;
			layoutParams.rightMargin=5;
			// The first dot starts focused, matching page 0.
			if (i == 0) {
				points[i].setBackgroundResource(R.drawable.page_dot_focused_gift);
			} else {
				points[i].setBackgroundResource(R.drawable.page_dot_un_focused_gift);
			}
			ll_gift_points.addView(points[i], layoutParams);
		}
	}
	
	private GiftModel.Data getMovieData() {
		String maxGiftS;
		String speedGiftStr;
		GiftModel g = new GiftModel();
		// Builds a movie-ticket entry with isMovie set to 1, so give() routes it to buyTicket, and
		// prices it at MOVIE_PRICE.
		GiftModel.Data data = g.new Data();
		data.icon = "drawable://2130838093";
		data.name = "影票";
		data.isMovie = 1;
		data.isSelect = true;
		
		// The limit and speed come from init parameters; parseInt throws if a stored value is not
		// an integer.
		maxGiftS = InitParam.getInstance().loadInitParamsValue("max_gift");
		if(!TextUtils.isEmpty(maxGiftS)){
			data.limit = Integer.parseInt(maxGiftS);
		}
		speedGiftStr = InitParam.getInstance().loadInitParamsValue("speed_gift");
		if(!TextUtils.isEmpty(speedGiftStr)){
			data.speed = Integer.parseInt(speedGiftStr);
		}
		data.value = MOVIE_PRICE+"";
		return data;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		// Switches the active adapter first, then moves the focused dot to the same index.
		setGiftAdapter(index);
		if(points != null ){
			setImageBackground(index);
		}
	}
	
	private void setImageBackground(int selectItems){  
        if(points != null){  
           for(int i=0; i<points.length; i++){  
               // Exactly one dot, the one at the selected index, gets the focused drawable; all
               // others get the unfocused one.
               if(i == selectItems){  
            	   points[i].setBackgroundResource(R.drawable.page_dot_focused_gift);  
               }else{  
            	   points[i].setBackgroundResource(R.drawable.page_dot_un_focused_gift);  
               }  
           }  
        }  
    } 

}
