/*
 * Shows a centred popup card for one live-room user, with avatar, name, signature, fan and live
 * counts, plus buttons to follow, send a private message, report, or open the user's homepage.
 * show(RoomBean) stores the bean in mRoomBean and renders it at once. It then fetches fresh data
 * on a background thread and posts the result back through the toast handler's main-thread
 * Handler. Following is updated in the UI first and sent to the server afterwards on its own
 * thread. When the shown user is the room's anchor, changes are also copied into RoomMsgHandler
 * and the hosting activity is told through checkAchor.
 */
package com.base.live.vertical;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.base.live.MsgInputListener;
import com.base.live.data.LiveRoomUtil;
import com.base.live.data.ResRoomBean;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.player.base.PlayerCtrlPopWnd;
import com.base.util.SWToast;
import com.base.widget.DialogPromptWhite;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.user.ui.ActivityPersonalHomepage;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

public class UserCtrl extends PlayerCtrlPopWnd{
	private CircleImageView mVHead=null;
	private View mVClose=null;
	private TextView mVTxtName=null;
	private TextView mVTxtSign=null;
	private TextView mVTxtFans=null;
	private TextView mVTxtLives=null;
	private TextView mVTxtFocus=null;
	private TextView mVTxtReport=null;
	private View mVFocus=null;
	private View mVFocusParent=null;
	private View mVSpeak=null;
	private View mVHomePage=null;
	
	private DisplayImageOptions mDisplayImageOptions=null;
	private RoomMsgHandler mRoomMsgHandler=null;
	/**
	 * The user being shown. show() replaces it and the server response replaces it again, while
	 * follow clicks change it in place. Every click handler reads it, so show() must have run with
	 * a non-null bean first.
	 */
	private RoomBean mRoomBean=null;
	/**
	 * Created on the first private-message click and reused after that. setUser retargets it each
	 * time.
	 */
	private MsgInput mMsgInput=null;
	private MsgInputListener mMsgInputListener=null;
	private boolean mIsAnchor=false;
	private Activity mActivity=null;
	/**
	 * Created on the first report click and reused. dismiss() closes it together with the popup.
	 */
	private DialogPromptWhite mDialogReport=null;
	/**
	 * Kept only so startPersonalHomepage can get a Context to start an activity.
	 */
	private View showParent = null;
	
	public UserCtrl(Activity activity,View parent,RoomMsgHandler roomMsgHandler,MsgInputListener msgInputListener,boolean isAnchor) {
		// The width dimension is passed for both size arguments, so the popup is a square centred
		// on the parent.
		super(parent, R.layout.liveroom_user_main, 
				0, 
				Gravity.CENTER, 
				parent.getResources().getDimensionPixelSize(R.dimen.liveroom_user_main_width), 
				parent.getResources().getDimensionPixelSize(R.dimen.liveroom_user_main_width));
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置透明，否则不能dismiss
		setOutsideTouchable(true);
		setTouchable(true);
		showParent = parent;
		View v=getContentView();
		
		mIsAnchor=isAnchor;
		mActivity=activity;
		mRoomMsgHandler=roomMsgHandler;
		mMsgInputListener=msgInputListener;
		
		mVHead=(CircleImageView) v.findViewById(R.id.head);
		mVClose=v.findViewById(R.id.close);
		mVFocusParent=v.findViewById(R.id.focus_parent);
		mVFocus=v.findViewById(R.id.focus);
		mVTxtFocus= (TextView) v.findViewById(R.id.focus_change);
		mVSpeak=v.findViewById(R.id.speak_parent);
		mVTxtName= (TextView) v.findViewById(R.id.name);
		mVTxtSign=(TextView) v.findViewById(R.id.signature);
		mVTxtFans=(TextView) v.findViewById(R.id.fans_count);
		mVTxtLives=(TextView) v.findViewById(R.id.live_count);
		mVTxtReport=(TextView) v.findViewById(R.id.report);
		mVHomePage=v.findViewById(R.id.ll_user_homepage);
		mVClose.setOnClickListener(mOnClickListener);
		mVSpeak.setOnClickListener(mOnClickListener);
		mVFocusParent.setOnClickListener(mOnClickListener);
		mVHomePage.setOnClickListener(mOnClickListener);
		mVTxtReport.setOnClickListener(mOnClickListener);
		
		mDisplayImageOptions =getListOption();
		
		setFocusable(true);
	}
	
	
	/**
	 * Uses the default avatar while loading, for an empty URI and on failure, and caches in memory
	 * and on disk. RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888. The method
	 * is static, so other code can build the same options.
	 */
	public static DisplayImageOptions getListOption(){
		DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()// 
		.showImageOnLoading(R.drawable.ic_my_touxiang)// 
		.showImageForEmptyUri(R.drawable.ic_my_touxiang)// 
		.showImageOnFail(R.drawable.ic_my_touxiang)//
		.cacheInMemory(true)// 
		.cacheOnDisk(true)// 
		.considerExifParams(true)//
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//
		.bitmapConfig(Bitmap.Config.RGB_565)//
		.considerExifParams(true)//
		.resetViewBeforeLoading(false)
		.build();//
		return mDisplayImageOptions;
	}
	
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close:
				dismiss();
				break;
			case R.id.speak_parent://私信
				// A user id of 0 is treated as not logged in.
				if(0==mRoomMsgHandler.getUserId()){ 
					SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
				}else if(mRoomBean.id==mRoomMsgHandler.getUserId()){
					SWToast.getToast().toast(R.string.liveroom_speak_2_self, true);
				}else{
					// The dismiss listener is attached only once, when the input is created.
					// Closing the message input also closes this card.
					if(null==mMsgInput){
						mMsgInput=MsgInput.create(mVShowParent, 
								mRoomMsgHandler, 
								mMsgInputListener, true,mIsAnchor);
						mMsgInput.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								dismiss();
							}
						});
					}
					mMsgInput.setUser(mRoomBean.id, mRoomBean.anchorName);
					mMsgInput.show();
				}
				break;
			case R.id.focus_parent:
				if(0==mRoomMsgHandler.getUserId()){
					SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
				}else if(mRoomBean.id==mRoomMsgHandler.getUserId()){
					SWToast.getToast().toast(R.string.liveroom_focus_self, true);
				}else{
					// The old state is captured before the toggle, because the background thread
					// uses it to choose between unfollow and follow. For example, with 10 fans and
					// not followed, a tap gives focused true and 11 fans, and the UI is redrawn
					// before any network call.
					final boolean focused=mRoomBean.focused;
					
					if(focused){
						mRoomBean.fansCount--;
					}else{
						mRoomBean.fansCount++;
					}
					mRoomBean.focused=mRoomBean.focused?false:true;
					checkText1();
					// The room handler's copy is synced only when the card shows the room's
					// anchor.
					if(mRoomBean.id==mRoomMsgHandler.getRoomBean().id){
						mRoomMsgHandler.setFocused(mRoomBean.focused);
						mRoomMsgHandler.setFansCount(mRoomBean.fansCount);
					}
					
					// Only these four activity types are notified; any other host skips the
					// refresh.
					if(mActivity instanceof ActivityLiveRoom){
						((ActivityLiveRoom)mActivity).checkAchor();
					}else if(mActivity instanceof ActivityLiveRecord){
						((ActivityLiveRecord)mActivity).checkAchor();
					}else if(mActivity instanceof com.base.live.horizontal.ActivityLiveRoom){//横屏
						((com.base.live.horizontal.ActivityLiveRoom)mActivity).checkAchor();
					}else if(mActivity instanceof com.base.live.horizontal.ActivityLiveRecord){//横屏
						((com.base.live.horizontal.ActivityLiveRecord)mActivity).checkAchor();
					}
					
					// Disabled so a second tap cannot start another request. It is re-enabled on
					// the main thread after the server call returns.
					mVFocusParent.setEnabled(false);
					// Captured so the thread acts on the user clicked, even if show() replaces
					// mRoomBean in the meantime.
					final RoomBean bean=mRoomBean;
					new Thread(new Runnable() {
						@Override
						public void run() {
							if(focused){
								LiveRoomUtil.focusToCancel(
										mRoomMsgHandler.getUserId(),
										bean.id);
								// When unfollowing, the event is posted after the server call.
								// When following, it is posted before the call. Both events carry
								// the target id as a string under "userid".
								Intent intent = new Intent();
								intent.putExtra("userid", String.valueOf(bean.id));
								EventBus.getDefault().post(new EventAction(intent, "e_message_im_cancel_attension_success"));
							}else{
								Intent intent = new Intent();
								intent.putExtra("userid", String.valueOf(bean.id));
								EventBus.getDefault().post(new EventAction(intent, "e_message_im_attension_success"));
								LiveRoomUtil.focusTo(
										mRoomMsgHandler.getUserId(),  
										bean.id);
							}
							SWToast.getToast().getHandler().post(new Runnable() {
								@Override
								public void run() {
									mVFocusParent.setEnabled(true);
								}
							});
						}
					}).start();
				}
				break;
			case R.id.report:
				if(mDialogReport==null){
					// The dialog has an empty title, and its text and buttons come from string
					// resources.
					mDialogReport=DialogPromptWhite.create(v.getContext(),
							"", 
							v.getContext().getResources().getString(R.string.liveroom_report_prompt), 
							new DialogPromptWhite.DialogClickListener() {
								@Override
								public void click(boolean yes) {
									// The report call runs off the main thread and reads mRoomBean
									// when it runs. The thank-you toast appears only when report
									// returns true.
									if(yes)
										new Thread(new Runnable() {
											@Override
											public void run() {
												if(LiveRoomUtil.report(mRoomMsgHandler.getUserId(), mRoomBean.id)){
													SWToast.getToast().toast(R.string.liveroom_report_thankyou, true);
												}
											}
										}).start();
								}
							},false);
					mDialogReport.setCanceledOnTouchOutside(false);
					mDialogReport.setYesBtnText(v.getContext().getResources().getString(R.string.liveroom_report_yes));
					mDialogReport.setNoBtnText(v.getContext().getResources().getString(R.string.liveroom_report_no));
					mDialogReport.setYesBtnTextColor(0xffFF4777);
				}
				mDialogReport.show();
				break;
			case R.id.ll_user_homepage:
				startPersonalHomepage();
				break;
			}
		}
	};
	
	public void show(RoomBean roomBean){
		// A null bean is ignored and the popup stays hidden.
		if(roomBean!=null){
			mRoomBean=roomBean;
			// Snapshots taken so the main-thread callback can tell whether the response is stale
			// or the follow state changed while the request was running.
			final RoomBean requested=roomBean;
			final boolean focusedAtRequest=roomBean.focused;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The request uses mRoomBean as it is when the thread runs. The result is used
					// only if its id matches the current bean's id.
					final ResRoomBean res=LiveRoomUtil.getAudience(mRoomBean.id, mRoomMsgHandler.getUserId());
					if(null!=res
							&&null!=res.roomBean
							&&mRoomBean.id==res.roomBean.id){
						// For the room's anchor, the like and play counts are kept from the local
						// bean, not taken from the server.
						if(mRoomBean.id==mRoomMsgHandler.getRoomBean().id){//是主播
							res.roomBean.zanCount=mRoomBean.zanCount;
							res.roomBean.playCount=mRoomBean.playCount;
						}
						SWToast.getToast().getHandler().post(new Runnable() {
							@Override
							public void run() {
								// If show() was called with another bean before this response
								// arrived, the result is dropped.
								if(mRoomBean!=requested){
									return;
								}
								// A follow tap made during the request wins over the server's
								// values. For example, at request time focused is false, then the
								// user taps so it becomes true with 11 fans; the server's false
								// and 10 are overwritten with true and 11.
								if(mRoomBean.focused!=focusedAtRequest){
									res.roomBean.focused=mRoomBean.focused;
									res.roomBean.fansCount=mRoomBean.fansCount;
								}
								mRoomBean=res.roomBean;
								// For the anchor, the room handler takes the fresh bean and the
								// host activity refreshes.
								if(mRoomBean.id==mRoomMsgHandler.getRoomBean().id){
									mRoomMsgHandler.setRoomBean(mRoomBean);
									
									if(mActivity instanceof ActivityLiveRoom){
										((ActivityLiveRoom)mActivity).checkAchor();
									}else if(mActivity instanceof ActivityLiveRecord){
										((ActivityLiveRecord)mActivity).checkAchor();
									}else if(mActivity instanceof com.base.live.horizontal.ActivityLiveRoom){//横屏
										((com.base.live.horizontal.ActivityLiveRoom)mActivity).checkAchor();
									}else if(mActivity instanceof com.base.live.horizontal.ActivityLiveRecord){//横屏
										((com.base.live.horizontal.ActivityLiveRecord)mActivity).checkAchor();
									}
								}
								checkText();
							}
						});
					}
				}
			}).start();
			
			// The report option appears only when the card shows the room's anchor and the viewer
			// is someone else.
			if(mRoomBean.id==mRoomMsgHandler.getRoomBean().id
					&&mRoomMsgHandler.getUserId()!=mRoomMsgHandler.getRoomBean().id){//是主播， 不是自己
				mVTxtReport.setVisibility(View.VISIBLE);
			}else{
				mVTxtReport.setVisibility(View.GONE);
			}
			// Draws the passed bean immediately; the screen is redrawn when the response arrives.
			checkText();
			show();
		}
	}
	
	private void checkText(){
		// Loads the avatar with the shared options, then fills in the text fields.
		ImageLoader.getInstance().displayImage(mRoomBean.head, mVHead, mDisplayImageOptions);
		checkText1();
	}
	
	public void checkText1(){
		// This also writes false into the bean when viewing yourself, so the local state never
		// shows self-following.
		if(mRoomMsgHandler.getUserId()==mRoomBean.id){//自己不能关注自己
			mRoomBean.focused=false;
		}
		// The button is selected when the user is not yet followed.
		mVFocus.setSelected(!mRoomBean.focused);
		{
			String str1=new StringBuilder().append(mRoomBean.fansCount).toString();
			String str=mVTxtFans.getResources().getString(R.string.liveroom_user_fanscount, str1);
			SpannableStringBuilder sb=new SpannableStringBuilder(str);
			// Colours the last str1.length() characters, assuming the formatted string ends with
			// the count. For 25 fans and a string of length L, characters L-2 to L are coloured.
			sb.setSpan(new ForegroundColorSpan(0xffFF4477), 
					str.length()-str1.length(), 
					str.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mVTxtFans.setText(sb);
		}
		{
			String str1=new StringBuilder().append(mRoomBean.liveCount).toString();
			String str=mVTxtLives.getResources().getString(R.string.liveroom_user_livecount, str1);
			SpannableStringBuilder sb=new SpannableStringBuilder(str);
			// Same trailing-number colouring as the fan count, here for the live count.
			sb.setSpan(new ForegroundColorSpan(0xffFF4477), 
					str.length()-str1.length(), 
					str.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mVTxtLives.setText(sb);
		}
		mVTxtName.setText(mRoomBean.anchorName);
		mVTxtSign.setText(mRoomBean.signature);
		mVTxtFocus.setText(mRoomBean.focused?R.string.liveroom_focus_ed:R.string.liveroom_focus_un);
	}
	
	@Override
	public synchronized void dismiss() {
		if(null!=mDialogReport){
			mDialogReport.dismiss();
		}
		
		super.dismiss();
	}
	
	/**
	 * @Description: 启动个人主页 
	 */
	private void startPersonalHomepage(){
		// If either the parent or its Context is null, nothing is launched. Extras are "Userid" as
		// a string and "IsFocused" as 1 or 0.
		if(showParent != null){
			Context context = showParent.getContext();
			if(context != null){
				Intent intent = new Intent(context, ActivityPersonalHomepage.class);
				Bundle bundle = new Bundle();
				bundle.putString("Userid", mRoomBean.id+"");
				bundle.putInt("IsFocused",mRoomBean.focused?1:0);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}
}
