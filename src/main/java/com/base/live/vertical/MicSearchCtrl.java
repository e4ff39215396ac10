/*
 * Shows a bottom popup where the room's host manages the mic list: opening or closing it, clearing
 * it, and inviting, cancelling or breaking mic links for users in the list or found by a keyword
 * search. Two panels share one content view, and the invite and back buttons swap which one is
 * visible. Each network request runs on a new thread and then posts view updates through the
 * handler that SWToast exposes. A loading overlay stays up while a request runs, and every click
 * handler here returns early while it is visible. Mic and invite state lives in the
 * RoomMsgHandler, and the adapters read it again on each redraw.
 */
package com.base.live.vertical;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.live.data.LiveRoomUtil;
import com.base.live.data.ResUserList;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.live.net.ResBean;
import com.base.player.base.PlayerCtrlPopWnd;
import com.base.util.SWToast;
import com.base.util.Tools;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MicSearchCtrl extends PlayerCtrlPopWnd {
	private Button mVBtnMicOpenClose=null;
	private Button mVBtnInvite=null;
	private View mVSearchTo=null;
	private TextView mVTxtClear=null;
	private TextView mVTxtSearchResult=null;
	private EditText mVEdit=null;
	private View mVSearchBack=null;
	private View mVLoading=null;
	private View mVLoadingParent=null;
	private View mVParentMic=null;
	private View mVParentSearch=null;
	private ListView mVLstMic=null;
	private ListView mVLstSearch=null;
	
	/**
	 * Reassigned by checkMicList to the list returned by getMicList. The clear handler checks its
	 * size so it skips the request when the list is empty.
	 */
	private List<UserInfo> mDataMic=new ArrayList<UserInfo>();
	/**
	 * Cleared before each search and replaced by the response list when that list has entries.
	 */
	private List<RoomBean> mDataSearch=new ArrayList<RoomBean>();
	private DisplayImageOptions mDisplayImageOptions=null;
	private RoomMsgHandler mRoomMsgHandler=null;
	/**
	 * Loaded once in the constructor, then started by showLoading and cleared by hideLoading.
	 */
	private Animation mAnimationLoading=null;
	
	public MicSearchCtrl(View showParent,RoomMsgHandler roomMsgHandler) {
		// Width is the shorter screen side, so the popup fits in either orientation; on a
		// 1080x1920 screen it is 1080 wide. Height comes from a dimension resource.
		super(showParent, R.layout.liverecord_mic_search_list_vertical,R.style.baseplayer_anim_bottom,
				Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,Math.min(showParent.getContext().getResources().getDisplayMetrics().heightPixels,
						showParent.getContext().getResources().getDisplayMetrics().widthPixels),
						showParent.getResources().getDimensionPixelSize(R.dimen.liveroom_mic_list_height_vertical));
		setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		// 设置允许在外点击消失
		setOutsideTouchable(true);
		setTouchable(true);
		View v = getContentView();
		mRoomMsgHandler=roomMsgHandler;
		mVParentMic=v.findViewById(R.id.mic_list_parent);
		mVParentSearch=v.findViewById(R.id.search_list_parent);
		mVBtnMicOpenClose=(Button) v.findViewById(R.id.mic_open);
		mVBtnInvite=(Button) v.findViewById(R.id.mic_invest);
		mVTxtClear=(TextView) v.findViewById(R.id.mic_list_clear);
		mVTxtSearchResult=(TextView) v.findViewById(R.id.search_result);
		mVLstMic=(ListView) v.findViewById(R.id.mic_list);
		mVEdit=(EditText) v.findViewById(R.id.edit);
		mVSearchTo=v.findViewById(R.id.search_to);
		mVSearchBack=v.findViewById(R.id.search_back);
		mVLoading=v.findViewById(R.id.loading);
		mVLoadingParent=v.findViewById(R.id.loading_parent);
		mVLstSearch=(ListView) v.findViewById(R.id.search_list);
		
		// All buttons share one listener, which dispatches on the clicked view's id.
		mVBtnMicOpenClose.setOnClickListener(mOnClickListener);
		mVSearchTo.setOnClickListener(mOnClickListener);
		mVSearchBack.setOnClickListener(mOnClickListener);
		mVBtnInvite.setOnClickListener(mOnClickListener);
		mVSearchTo.setOnClickListener(mOnClickListener);
		mVTxtClear.setOnClickListener(mOnClickListener);
		
		mDisplayImageOptions = getListOption();
		
		// The adapters are field initializers, which run before this constructor body, so they are
		// already set here.
		mVLstMic.setAdapter(mAdapterMic);
		mVLstSearch.setAdapter(mAdapterSearch);
		
		mAnimationLoading = AnimationUtils.loadAnimation(
				v.getContext(), R.anim.loading);
		
		// Fills the button label and the mic list from the handler's current state before the
		// first show.
		checkMicOpen();
		checkMicList();
		
		// Focusable so the search EditText can receive keyboard input.
		this.setFocusable(true);
		
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Tools.hideInputMethod(mVEdit);
			}
		});
	}

	/**
	 * Uses the same placeholder drawable for loading, empty URI and failure. Images are cached in
	 * memory and on disk, and decoded as RGB_565, which uses half the bytes per pixel of
	 * ARGB_8888.
	 */
	public static DisplayImageOptions getListOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_my_touxiang)
				.showImageForEmptyUri(R.drawable.ic_my_touxiang)
				.showImageOnFail(R.drawable.ic_my_touxiang)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(false).build();
		return options;
	}
	
	private void showLoading(){
		// The overlay's visibility doubles as the busy flag that the click handlers check.
		mVLoadingParent.setVisibility(View.VISIBLE);
		mVLoading.startAnimation(mAnimationLoading);
	}
	
	private void hideLoading(){
		mVLoadingParent.setVisibility(View.GONE);
		mVLoading.clearAnimation();
	}
	
	/**
	 * Re-enables the button and labels it with the opposite action: an open list shows the close
	 * text, a closed one shows the open text.
	 */
	public void checkMicOpen(){
		mVBtnMicOpenClose.setEnabled(true);
		if(mRoomMsgHandler.isMicOpen()){
			mVBtnMicOpenClose.setText(R.string.weilive_record_miclist_close);
		}else {
			mVBtnMicOpenClose.setText(R.string.weilive_record_miclist_open);
		}
	}
	
	public void checkMicList(){
		mDataMic=mRoomMsgHandler.getMicList();
		mAdapterMic.notifyDataSetChanged();
	}
	
	/**
	 * Hides the loading overlay, reloads the mic list and redraws the search rows so their labels
	 * follow the handler's new state.
	 */
	public void micInviteDone(boolean success){
		hideLoading();
		checkMicList();
		mAdapterSearch.notifyDataSetChanged();
	}
	
	@Override
	public synchronized void show() {
		// Redraws rows before showing, so state changed while the popup was hidden is reflected.
		mAdapterMic.notifyDataSetChanged();
		super.show();
	}

	private View.OnClickListener mOnClickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mVLoadingParent.getVisibility()==View.VISIBLE) 
				return;
			switch(v.getId()){
				case R.id.mic_open:
					// Flips the state first; the worker then reads the new value to pick open or
					// close. If the list was closed, it is set open and micListOpen is sent; on
					// failure it is flipped back to closed.
					mRoomMsgHandler.setMicOpen(!mRoomMsgHandler.isMicOpen());
					showLoading();
					new Thread(new Runnable() {
						@Override
						public void run() {
							ResBean bean=null;
							if(mRoomMsgHandler.isMicOpen()){
								bean=LiveRoomUtil.micListOpen(mRoomMsgHandler.getUserId());
								if(bean!=null&&bean.success){
									SWToast.getToast().toast(R.string.weilive_record_miclist_open_success,true);
								}else{
									mRoomMsgHandler.setMicOpen(!mRoomMsgHandler.isMicOpen());
									SWToast.getToast().toast(R.string.weilive_record_miclist_open_fail,true);
								}
							}else {
								bean=LiveRoomUtil.micListClose(mRoomMsgHandler.getUserId());
								if(bean!=null&&bean.success){
									SWToast.getToast().toast(R.string.weilive_record_miclist_close_success,true);
								}else{
									mRoomMsgHandler.setMicOpen(!mRoomMsgHandler.isMicOpen());
									SWToast.getToast().toast(R.string.weilive_record_miclist_close_fail,true);
								}
							}
							// Button label and overlay updates run through this handler after
							// whichever branch ran.
							SWToast.getToast().getHandler().post(new Runnable() {
								@Override
								public void run() {
									checkMicOpen();
									hideLoading();
								}
							});
						}
					}).start();
					break;
				case R.id.search_to:
					final String key=mVEdit.getText().toString();
					// An empty keyword is ignored and shows no message.
					if(!TextUtils.isEmpty(key)){
						Tools.hideInputMethod(mVEdit);
						showLoading();
						// Clears the old result text and rows before the request, so stale results
						// are not shown while loading.
						mVTxtSearchResult.setVisibility(View.GONE);
						mVTxtSearchResult.setText("");
						mDataSearch.clear();
						mAdapterSearch.notifyDataSetChanged();
						new Thread(new Runnable() {
							@Override
							public void run() {
								final ResUserList bean=LiveRoomUtil.searchUser(key);
								SWToast.getToast().getHandler().post(new Runnable() {
									@Override
									public void run() {
										// There are three outcomes: a failure message, a no-data
										// message, or the list filled with results.
										if(bean==null||
												!bean.success){
											mVTxtSearchResult.setText(R.string.weilive_record_search_fail);
											mVTxtSearchResult.setVisibility(View.VISIBLE);
											mVLstSearch.setVisibility(View.GONE);
										}else {
											if(bean.list==null||bean.list.size()==0){
												mVTxtSearchResult.setText(R.string.weilive_record_search_nodata);
												mVTxtSearchResult.setVisibility(View.VISIBLE);
												mVLstSearch.setVisibility(View.GONE);
											}else {
												mVTxtSearchResult.setVisibility(View.GONE);
												mVLstSearch.setVisibility(View.VISIBLE);
												mDataSearch=bean.list;
												mAdapterSearch.notifyDataSetChanged();
											}
										}
										hideLoading();
									}
								});
							}
						}).start();
					}
					break;
				case R.id.search_back:
					Tools.hideInputMethod(mVEdit);
					mVParentSearch.setVisibility(View.GONE);
					mVParentMic.setVisibility(View.VISIBLE);
					// Reloads the mic list, since invites made from the search panel may have
					// changed it.
					checkMicList();
					break;
				case R.id.mic_invest:
					mVParentMic.setVisibility(View.GONE);
					mVParentSearch.setVisibility(View.VISIBLE);
					// Redraws the search rows so their labels match the current mic state.
					mAdapterSearch.notifyDataSetChanged();
					break;
					
				case R.id.mic_list_clear:
					// On success the handler gets a new empty list and the view is reloaded. On
					// failure the list stays unchanged.
					if(mDataMic.size()>0){
						showLoading();
						new Thread(new Runnable() {
							@Override
							public void run() {
								final ResBean bean=LiveRoomUtil.micListClear(mRoomMsgHandler.getUserId());
								if(bean!=null&&bean.success){
									SWToast.getToast().toast(R.string.weilive_record_miclist_clear_success,true);
								}else {
									SWToast.getToast().toast(R.string.weilive_record_miclist_clear_fail,true);
								}
								SWToast.getToast().getHandler().post(new Runnable() {
									@Override
									public void run() {
										if(bean!=null&&bean.success){
											mRoomMsgHandler.setMicList(new ArrayList<UserInfo>());
											checkMicList();
										}
										hideLoading();
									}
								});
							}
						}).start();
					}
					break;
			}
		}
	};
	
	/**
	 * Shared by both adapters. Mic rows fill index, and search rows fill overlay instead; a field
	 * a layout does not use stays null.
	 */
	private class ItemHolder{
		TextView index;
		CircleImageView head;
		TextView name;
		TextView action;
		
		View overlay;
	}
	
	private BaseAdapter mAdapterMic=new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder holder=null;
			if(convertView==null){
				convertView=LayoutInflater.from(
						mVLstMic.getContext()).inflate(
								R.layout.liverecord_mic_list_item_vertical, null);
				holder=new ItemHolder();
				holder.index=(TextView) convertView.findViewById(R.id.index);
				holder.head=(CircleImageView) convertView.findViewById(R.id.head);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.action=(TextView) convertView.findViewById(R.id.action);
				
				// Created once per inflated row. Rows are recycled, so the position is read from
				// the tag that getView sets, not captured here.
				holder.action.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mVLoadingParent.getVisibility()==View.VISIBLE) 
							return;
						// Stays -1 when no tag was set, and the tap is then ignored.
						int pos=-1;
						if(v.getTag()!=null){
							pos=(Integer) v.getTag();
						}
						if(-1==pos) return;
						// The chosen user is kept in a local that the worker thread reads, so later
						// taps or redraws cannot change the target of this request.
						final UserInfo userInfo=mDataMic.get(pos);
						showLoading();
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Checks mic link first, then invite, in the same order getView
								// uses to pick the label, so the request matches the text the user
								// tapped. A break also cancels the invite, but only if the break
								// succeeded.
								if(mRoomMsgHandler.isMicing(userInfo)){//断开
									ResBean bean=LiveRoomUtil.micBreak(
											mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id));
									if(bean!=null&&bean.success){
										mRoomMsgHandler.removeMicing(userInfo);
										bean=LiveRoomUtil.micInviteCancel(
												mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id));
										if(bean!=null&&bean.success){//断开连麦就取消放麦
											mRoomMsgHandler.removeInviting(userInfo);
										}
									}
								}else if(mRoomMsgHandler.isInviting(userInfo)){//取消放麦
									ResBean bean=LiveRoomUtil.micInviteCancel(
											mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id));
									if(bean!=null&&bean.success){
										mRoomMsgHandler.removeInviting(userInfo);
									}
								}else {//放麦
									ResBean bean=LiveRoomUtil.micInvite(
											mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id),true);
									if(bean!=null&&bean.success){
										mRoomMsgHandler.addInviting(userInfo);
									}
								}
								// Reloads the mic list and hides the overlay after any branch,
								// whether or not the request succeeded.
								SWToast.getToast().getHandler().post(new Runnable() {
									@Override
									public void run() {
										checkMicList();
										hideLoading();
									}
								});
							}
						}).start();
					}
				});
				
				convertView.setTag(holder);
			}else {
				holder=(ItemHolder) convertView.getTag();
			}
			// Draws a row only for positions inside the current data.
			if(position<mDataMic.size()){
				UserInfo bean=mDataMic.get(position);
				// Index is shown 1-based: position 0 shows "1".
				holder.index.setText(""+(position+1));
				// Stores the position for the shared action listener to read on tap.
				holder.action.setTag(position);
				
				if(mRoomMsgHandler.isMicing(bean)){
					holder.action.setText(R.string.weilive_record_miclist_break);
				}else if(mRoomMsgHandler.isInviting(bean)){
					holder.action.setText(R.string.weilive_record_miclist_cancel);
				}else {
					holder.action.setText(R.string.weilive_record_miclist_accept);
				}
				
				holder.name.setText(bean.nickname);
				ImageLoader.getInstance().displayImage(bean.photo, holder.head,
						mDisplayImageOptions);
			}
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			// Items are not looked up through these two methods; getView reads mDataMic directly.
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			// The list length follows whatever list mDataMic points to at draw time.
			return mDataMic.size();
		}
	};
	
	private BaseAdapter mAdapterSearch=new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder holder=null;
			if(convertView==null){
				convertView=LayoutInflater.from(
						mVLstMic.getContext()).inflate(
								R.layout.liverecord_search_list_item_vertical, null);
				holder=new ItemHolder();
				holder.head=(CircleImageView) convertView.findViewById(R.id.head);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.overlay=convertView.findViewById(R.id.overlay);
				holder.action=(TextView) convertView.findViewById(R.id.action);
				
				holder.action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mVLoadingParent.getVisibility()==View.VISIBLE) 
							return;
						int pos=-1;
						if(v.getTag()!=null){
							pos=(Integer) v.getTag();
						}
						if(-1==pos) return;

						// Kept in a final local so the worker reads the row chosen at tap time.
						final RoomBean roomBean=mDataSearch.get(pos);
						
						// Tapping your own entry shows a toast and sends no request.
						if(roomBean.id==mRoomMsgHandler.getUserId()) {
							SWToast.getToast().toast("不能对自己进行操作！",true);
						}else {
							// Builds a UserInfo from the search result so the handler's isMicing
							// and isInviting checks work as they do for mic-list rows. A numeric
							// id of 42 becomes the string "42".
							final UserInfo userInfo=new UserInfo();
							userInfo.nickname=roomBean.anchorName;
							userInfo.id=""+roomBean.id;
							userInfo.photo=roomBean.head;
							showLoading();
							new Thread(new Runnable() {
								@Override
								public void run() {
									if(mRoomMsgHandler.isMicing(userInfo)){//断开
										ResBean bean=LiveRoomUtil.micBreak(
												mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id));
										if(bean!=null&&bean.success){
											mRoomMsgHandler.removeMicing(userInfo);
											bean=LiveRoomUtil.micInviteCancel(
													mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id));
											if(bean!=null&&bean.success){//断开连麦就取消放麦
												mRoomMsgHandler.removeInviting(userInfo);
											}
										}
									}else if(mRoomMsgHandler.isInviting(userInfo)){//取消放麦
										ResBean bean=LiveRoomUtil.micInviteCancel(
												mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id));
										if(bean!=null&&bean.success){
											mRoomMsgHandler.removeInviting(userInfo);
										}
									}else {//放麦
										ResBean bean=LiveRoomUtil.micInvite(
												mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id),true);
										if(bean!=null&&bean.success){
											mRoomMsgHandler.addInviting(userInfo);
										}
									}
									// Only the search rows are redrawn here. The mic list is
									// reloaded when the back button returns to it.
									SWToast.getToast().getHandler().post(new Runnable() {
										@Override
										public void run() {
											mAdapterSearch.notifyDataSetChanged();
											hideLoading();
										}
									});
								}
							}).start();
						}
					}
				});
				
				convertView.setTag(holder);
			}else {
				holder=(ItemHolder) convertView.getTag();
			}
			if(position<mDataSearch.size()){
				RoomBean roomBean=mDataSearch.get(position);
				// Same conversion as in the click handler, so labels are decided by the same
				// handler state.
				UserInfo userInfo=new UserInfo();
				userInfo.nickname=roomBean.anchorName;
				userInfo.id=""+roomBean.id;
				userInfo.photo=roomBean.head;
				
				holder.action.setTag(position);
				
				// Online rows hide the overlay and use their normal colors. Offline rows show the
				// overlay, use one muted color for name and action, and set the action
				// unclickable, so it ignores taps. This runs after setOnClickListener, which would
				// otherwise make the action clickable again.
				if(roomBean.online){
					holder.name.setTextColor(0xff333333);
					holder.overlay.setVisibility(View.GONE);
					holder.action.setTextColor(0xffff4777);
					holder.action.setClickable(true);
				}else {
					holder.name.setTextColor(0xff999999);
					holder.overlay.setVisibility(View.VISIBLE);
					holder.action.setTextColor(0xff999999);
					holder.action.setClickable(false);
				}
				
				// Same label order as the mic list, but a user with no link or invite gets the
				// invite text rather than the accept text.
				if(mRoomMsgHandler.isMicing(userInfo)){
					holder.action.setText(R.string.weilive_record_miclist_break);
				}else if(mRoomMsgHandler.isInviting(userInfo)){
					holder.action.setText(R.string.weilive_record_miclist_cancel);
				}else {
					holder.action.setText(R.string.weilive_record_miclist_invite);
				}
				
				holder.name.setText(userInfo.nickname);
				ImageLoader.getInstance().displayImage(userInfo.photo, holder.head,
						mDisplayImageOptions);
			}
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			// Not used for lookup; getView reads mDataSearch directly.
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			// Follows the current search list, which is empty after a reset or a failed search.
			return mDataSearch.size();
		}
	};
}
