/*
 * Side popup where the room owner manages the mic: one panel lists users on the mic list with an
 * action on each row, and the other searches users by keyword and invites them. Each button and
 * row action runs its network request on a new thread, then posts back through the SWToast handler
 * to refresh the views and hide the loading view. The loading view also works as a busy flag:
 * every click handler returns early while it is visible, so only one request runs at a time. Mic
 * state lives in the shared RoomMsgHandler, which these methods read to choose each row's label
 * and action; that state covers the open flag, the mic list, and the users who are micing or
 * invited.
 */
package com.base.live.horizontal;

import android.graphics.Bitmap;
import android.graphics.Paint;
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

	private Button mVBtnMicOpenClose = null;
	private Button mVBtnInvite = null;
	private Button mVBtnSearchTo = null;
	private TextView mVTxtClear = null;
	private TextView mVTxtSearchResult = null;
	private EditText mVEdit = null;
	private View mVSearchBack = null;
	private View mVLoading = null;
	private View mVParentMic = null;
	private View mVParentSearch = null;
	private ListView mVLstMic = null;
	private ListView mVLstSearch = null;

	/**
	 * Backing list for the mic panel. checkMicList replaces this reference with the list held by
	 * RoomMsgHandler instead of copying into it.
	 */
	private List<UserInfo> mDataMic = new ArrayList<UserInfo>();
	/**
	 * Backing list for the search panel. A new search clears it first, and a successful search
	 * swaps in the response's list.
	 */
	private List<RoomBean> mDataSearch = new ArrayList<RoomBean>();

	private DisplayImageOptions mDisplayImageOptions = null;
	private RoomMsgHandler mRoomMsgHandler = null;

	/**
	 * Spinner animation that showLoading and hideLoading start and clear together with the loading
	 * view.
	 */
	private Animation mAnimationLoading = null;

	public MicSearchCtrl(View showParent, RoomMsgHandler roomMsgHandler) {
		// Width comes from a dimension resource and height from the shorter screen side, so a
		// 1920x1080 display gives a height of 1080 whichever way the device is held.
		super(showParent, R.layout.liverecord_mic_search_list,
				R.style.baseplayer_anim_right, Gravity.RIGHT|Gravity.CENTER_VERTICAL,
				showParent.getResources().getDimensionPixelSize(
						R.dimen.liveroom_mic_list_width), Math.min(
								showParent.getResources().getDisplayMetrics().heightPixels, showParent.getResources().getDisplayMetrics().widthPixels));
		// A transparent background drawable is set so that the outside-touchable setting can
		// dismiss the popup when the user taps outside it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setTouchable(true);

		View v = getContentView();
		mRoomMsgHandler = roomMsgHandler;

		mVParentMic = v.findViewById(R.id.mic_list_parent);
		mVParentSearch = v.findViewById(R.id.search_list_parent);

		mVBtnMicOpenClose = (Button) v.findViewById(R.id.mic_open);
		mVBtnInvite = (Button) v.findViewById(R.id.mic_invest);
		mVTxtClear = (TextView) v.findViewById(R.id.mic_list_clear);
		// setFlags replaces every paint flag, so anti-aliasing is switched back on after the
		// underline flag is set.
		mVTxtClear.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mVTxtClear.getPaint().setAntiAlias(true);
		mVTxtSearchResult = (TextView) v.findViewById(R.id.search_result);
		mVLstMic = (ListView) v.findViewById(R.id.mic_list);

		mVEdit = (EditText) v.findViewById(R.id.edit);
		mVBtnSearchTo = (Button) v.findViewById(R.id.search_to);
		mVSearchBack = v.findViewById(R.id.search_back);
		mVLoading = v.findViewById(R.id.loading);
		mVLstSearch = (ListView) v.findViewById(R.id.search_list);

		mVBtnMicOpenClose.setOnClickListener(mOnClickListener);
		mVBtnSearchTo.setOnClickListener(mOnClickListener);
		mVSearchBack.setOnClickListener(mOnClickListener);
		mVBtnInvite.setOnClickListener(mOnClickListener);
		mVBtnSearchTo.setOnClickListener(mOnClickListener);
		mVTxtClear.setOnClickListener(mOnClickListener);

		mDisplayImageOptions = getListOption();
		mVLstMic.setAdapter(mAdapterMic);
		mVLstSearch.setAdapter(mAdapterSearch);
		mAnimationLoading = AnimationUtils.loadAnimation(v.getContext(), R.anim.loading);

		// Label the open/close button and load the mic list from the handler before the first
		// show.
		checkMicOpen();
		checkMicList();

		// Focusable so the search field can take keyboard input.
		setFocusable(true);

		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Close the soft keyboard that the search field may have opened.
				Tools.hideInputMethod(mVEdit);
			}
		});
	}

	/**
	 * Shared avatar options. The placeholder avatar shows while loading, for an empty URI and on
	 * failure. Images are cached in memory and on disk and decoded as RGB_565, which uses two
	 * bytes per pixel instead of four.
	 */
	public static DisplayImageOptions getListOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_my_touxiang)
				.showImageForEmptyUri(R.drawable.ic_my_touxiang)
				.showImageOnFail(R.drawable.ic_my_touxiang).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(false).build();
		return options;
	}

	/**
	 * Adapter for the mic panel. Rows are recycled through ItemHolder, and each row's position is
	 * stored as the action view's tag so that the click listener, created once per row view, knows
	 * which user to act on.
	 */
	private BaseAdapter mAdapterMic = new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(mVLstMic.getContext()).inflate(R.layout.liverecord_mic_list_item, null);
				holder = new ItemHolder();
				holder.index = (TextView) convertView.findViewById(R.id.index);
				holder.head = (CircleImageView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.action = (TextView) convertView.findViewById(R.id.action);
				holder.action.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.action.getPaint().setAntiAlias(true);
				holder.action.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ignore taps while another request is running.
						if(mVLoading.getVisibility() != View.VISIBLE) {
							int index = -1;
							if(v.getTag() != null) {
								index = (Integer) v.getTag();
							}
							// A missing tag leaves the index at -1, and the tap does nothing.
							if(-1 != index) {
								// The user is read here, before the worker starts, so the request
								// targets the tapped row even if checkMicList replaces mDataMic
								// meanwhile.
								final UserInfo userInfo = mDataMic.get(index);
								showLoading();
								new Thread(new Runnable() {

									@Override
									public void run() {
										// Three-way toggle by current state: a user on the mic is
										// broken off and then has the invite cancelled, an invited
										// user has the invite cancelled, and anyone else is
										// invited. Local state changes only after the server
										// reports success.
										if(mRoomMsgHandler.isMicing(userInfo)) {
											ResBean res = LiveRoomUtil.micBreak(mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id));
											if(null != res && res.success) {
												mRoomMsgHandler.removeMicing(userInfo);
												// The invite is cancelled only if the break
												// succeeded. If the break fails, the user stays both
												// micing and inviting.
												res = LiveRoomUtil.micInviteCancel(mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id));
												if(null != res && res.success) {
													mRoomMsgHandler.removeInviting(userInfo);
												}
											}
										} else if(mRoomMsgHandler.isInviting(userInfo)) {
											ResBean res = LiveRoomUtil.micInviteCancel(mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id));
											if(null != res && res.success) {
												mRoomMsgHandler.removeInviting(userInfo);
											}
										} else {
											ResBean res = LiveRoomUtil.micInvite(mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id), true);
											if(null != res && res.success) {
												mRoomMsgHandler.addInviting(userInfo);
											}
										}

										// Reload the handler's mic list so row labels follow the
										// new state, then clear the busy flag.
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
						}
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// Skip binding for a position beyond the current list.
			if(position < mDataMic.size()) {
				UserInfo bean = mDataMic.get(position);
				// The first three rows get their own index backgrounds and the rest share one. The
				// label is one-based, so position 0 shows "1".
				switch(position) {
				case 0:
					holder.index.setBackgroundResource(R.drawable.liveroom_mic_list_item_index1_bg);
					break;
				case 1:
					holder.index.setBackgroundResource(R.drawable.liveroom_mic_list_item_index2_bg);
					break;
				case 2:
					holder.index.setBackgroundResource(R.drawable.liveroom_mic_list_item_index3_bg);
					break;
				default:
					holder.index.setBackgroundResource(R.drawable.liveroom_mic_list_item_index_bg);
					break;
				}
				holder.index.setText(position + 1 + "");

				holder.action.setTag(position);
				// The label mirrors the action the click handler will take, checked in the same
				// order.
				if(mRoomMsgHandler.isMicing(bean)) {
					holder.action.setText(R.string.weilive_record_miclist_break);
				} else if(mRoomMsgHandler.isInviting(bean)) {
					holder.action.setText(R.string.weilive_record_miclist_cancel);
				} else {
					holder.action.setText(R.string.weilive_record_miclist_accept);
				}

				holder.name.setText(bean.nickname);
				ImageLoader.getInstance().displayImage(bean.photo, holder.head, mDisplayImageOptions);
			}

			return convertView;
		}

		// getItemId and getItem return placeholders. Clicks find their row through the action
		// view's tag instead.
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mDataMic.size();
		}
	};

	/**
	 * Adapter for search results. It uses the same holder and tag scheme as the mic adapter, but
	 * its rows have no index view, so holder.index stays null here.
	 */
	private BaseAdapter mAdapterSearch = new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(mVLstMic.getContext()).inflate(R.layout.liverecord_search_list_item, null);
				holder = new ItemHolder();
				holder.head = (CircleImageView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.action = (TextView) convertView.findViewById(R.id.action);
				holder.action.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.action.getPaint().setAntiAlias(true);
				holder.action.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mVLoading.getVisibility() != View.VISIBLE) {
							int index = -1;
							if(v.getTag() != null) {
								index = (Integer) v.getTag();
							}
							if(-1 != index) {
								RoomBean data = mDataSearch.get(index);
								// Refuse to act on the current user's own id and show a toast
								// instead.
								if(data.id == mRoomMsgHandler.getUserId()) {
									SWToast.getToast().toast("不能对自己进行操作！", true);
								} else {
									// Search results are RoomBean objects, so a UserInfo is built
									// from the anchor fields. The id is stored as a string and
									// parsed back with Long.valueOf for the requests.
									final UserInfo userInfo = new UserInfo();
									userInfo.nickname = data.anchorName;
									userInfo.id = data.id + "";
									userInfo.photo = data.head;
									showLoading();
									new Thread(new Runnable() {

										@Override
										public void run() {
											// Same three-way toggle as in the mic list.
											if(mRoomMsgHandler.isMicing(userInfo)) {
												ResBean res = LiveRoomUtil.micBreak(mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id));
												if(null != res && res.success) {
													mRoomMsgHandler.removeMicing(userInfo);
													res = LiveRoomUtil.micInviteCancel(mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id));
													if(null != res && res.success) {
														mRoomMsgHandler.removeInviting(userInfo);
													}
												}
											} else if(mRoomMsgHandler.isInviting(userInfo)) {
												ResBean res = LiveRoomUtil.micInviteCancel(mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id));
												if(null != res && res.success) {
													mRoomMsgHandler.removeInviting(userInfo);
												}
											} else {
												ResBean res = LiveRoomUtil.micInvite(mRoomMsgHandler.getUserId(), Long.valueOf(userInfo.id), true);
												if(null != res && res.success) {
													mRoomMsgHandler.addInviting(userInfo);
												}
											}

											SWToast.getToast().getHandler().post(new Runnable() {
												
												@Override
												public void run() {
													// Only the search rows are redrawn here. The mic
													// list reloads when the user goes back to the mic
													// panel.
													mAdapterSearch.notifyDataSetChanged();
													hideLoading();
												}
											});
										}
									}).start();
								}
							}
						}
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			if(position < mDataSearch.size()) {
				RoomBean data = mDataSearch.get(position);
				// A temporary UserInfo is built on each bind only to ask RoomMsgHandler for this
				// user's state.
				UserInfo userInfo = new UserInfo();
				userInfo.nickname = data.anchorName;
				userInfo.id = data.id + "";
				userInfo.photo = data.head;
				holder.action.setTag(position);
				// Offline users are greyed out and their action is made unclickable, so only
				// online users can be acted on.
				if(data.online) {
					holder.name.setTextColor(0xffb3b2b2);
					holder.action.setTextColor(0xffff4777);
					holder.action.setClickable(true);
				} else {
					holder.name.setTextColor(0xff999999);
					holder.action.setTextColor(0xff999999);
					holder.action.setClickable(false);
				}
				if(mRoomMsgHandler.isMicing(userInfo)) {
					holder.action.setText(R.string.weilive_record_miclist_break);
				} else if(mRoomMsgHandler.isInviting(userInfo)) {
					holder.action.setText(R.string.weilive_record_miclist_cancel);
				} else {
					// Unlike the mic list, an idle row here reads as invite instead of accept.
					holder.action.setText(R.string.weilive_record_miclist_invite);
				}

				holder.name.setText(userInfo.nickname);
				ImageLoader.getInstance().displayImage(userInfo.photo, holder.head, mDisplayImageOptions);
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mDataSearch.size();
		}
	};

	/**
	 * One listener for the panel buttons, dispatched by view id. Nothing happens while the loading
	 * view is visible.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mVLoading.getVisibility() != View.VISIBLE) {
				switch (v.getId()) {
				case R.id.mic_open:
					// The open flag is flipped before the request so the worker knows whether to
					// call open or close. On failure the worker flips it back, and checkMicOpen
					// then labels the button from the final state.
					mRoomMsgHandler.setMicOpen(!mRoomMsgHandler.isMicOpen());
					showLoading();
					new Thread(new Runnable() {

						@Override
						public void run() {
							if (mRoomMsgHandler.isMicOpen()) {
								// 开麦
								ResBean res = LiveRoomUtil.micListOpen(mRoomMsgHandler.getUserId());
								if(null != res && res.success) {
									SWToast.getToast().toast(R.string.weilive_record_miclist_open_success, true);
								} else {
									mRoomMsgHandler.setMicOpen(!mRoomMsgHandler.isMicOpen());
									SWToast.getToast().toast(R.string.weilive_record_miclist_open_fail, true);
								}
							} else {
								// 闭麦
								ResBean res = LiveRoomUtil.micListClose(mRoomMsgHandler.getUserId());
								if(null != res && res.success) {
									SWToast.getToast().toast(R.string.weilive_record_miclist_close_success, true);
								} else {
									mRoomMsgHandler.setMicOpen(!mRoomMsgHandler.isMicOpen());
									SWToast.getToast().toast(R.string.weilive_record_miclist_close_fail, true);
								}
							}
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
				// Switch to the search panel and redraw its rows.
				case R.id.mic_invest:
					mVParentMic.setVisibility(View.GONE);
					mVParentSearch.setVisibility(View.VISIBLE);
					mAdapterSearch.notifyDataSetChanged();
					break;
				case R.id.mic_list_clear:
					// Clearing an already empty list sends no request.
					if(mDataMic.size() > 0) {
						showLoading();
						new Thread(new Runnable() {

							@Override
							public void run() {
								final ResBean res = LiveRoomUtil.micListClear(mRoomMsgHandler.getUserId());
								if(null != res && res.success) {
									SWToast.getToast().toast(R.string.weilive_record_miclist_clear_success, true);
								} else {
									SWToast.getToast().toast(R.string.weilive_record_miclist_clear_fail, true);
								}
								SWToast.getToast().getHandler().post(new Runnable() {
									
									@Override
									public void run() {
										// The local list is emptied only after the server
										// confirms, inside the posted runnable so the view update
										// happens there.
										if(null != res && res.success) {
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
				case R.id.search_to:
					final String key = mVEdit.getText().toString();
					// An empty keyword is ignored.
					if(!TextUtils.isEmpty(key)) {
						Tools.hideInputMethod(mVEdit);
						showLoading();
						// Previous results and messages are wiped before the request so stale rows
						// don't show while loading.
						mVTxtSearchResult.setVisibility(View.GONE);
						mVTxtSearchResult.setText("");
						mDataSearch.clear();
						mAdapterSearch.notifyDataSetChanged();
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								final ResUserList resUserList = LiveRoomUtil.searchUser(key);
								SWToast.getToast().getHandler().post(new Runnable() {
									
									@Override
									public void run() {
										if(null != resUserList && resUserList.success) {
											// A successful response with users shows the list. A
											// successful but empty response shows the no-data
											// message, and a null or failed response shows the
											// failure message; both of these hide the list.
											if(null != resUserList.list && resUserList.list.size() != 0) {
												mVTxtSearchResult.setVisibility(View.GONE);
												mVLstSearch.setVisibility(View.VISIBLE);
												// The response's list becomes the backing list
												// itself, so the next search clears that list.
												mDataSearch = resUserList.list;
												mAdapterSearch.notifyDataSetChanged();
											} else {
												mVTxtSearchResult.setText(R.string.weilive_record_search_nodata);
												mVTxtSearchResult.setVisibility(View.VISIBLE);
												mVLstSearch.setVisibility(View.GONE);
											}
										} else {
											mVTxtSearchResult.setText(R.string.weilive_record_search_fail);
											mVTxtSearchResult.setVisibility(View.VISIBLE);
											mVLstSearch.setVisibility(View.GONE);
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
					// 由search返回mic
					mVParentSearch.setVisibility(View.GONE);
					mVParentMic.setVisibility(View.VISIBLE);
					// Reload the mic list, which invites made in the search panel may have
					// changed.
					checkMicList();
				default:
					break;
				}
			}
		}
	};

	private void showLoading() {
		mVLoading.setVisibility(View.VISIBLE);
		mVLoading.startAnimation(mAnimationLoading);
	}

	private void hideLoading() {
		mVLoading.setVisibility(View.GONE);
		mVLoading.clearAnimation();
	}

	/**
	 * Enable the button and label it with the opposite of the current state: close when open, open
	 * when closed.
	 */
	public void checkMicOpen() {
		mVBtnMicOpenClose.setEnabled(true);
		if (mRoomMsgHandler.isMicOpen()) {
			// 开麦
			mVBtnMicOpenClose.setText(R.string.weilive_record_miclist_close);
		} else {
			// 闭麦
			mVBtnMicOpenClose.setText(R.string.weilive_record_miclist_open);
		}
	}

	/**
	 * Take the handler's current list as the backing list and redraw the rows.
	 */
	public void checkMicList() {
		mDataMic = mRoomMsgHandler.getMicList();
		mAdapterMic.notifyDataSetChanged();
	}

	/**
	 * Public hook for outside callers when an invite round finishes: it ends the busy state and
	 * redraws both panels.
	 */
	public void micInviteDone(boolean success) {
		hideLoading();
		checkMicList();
		mAdapterSearch.notifyDataSetChanged();
	}

	@Override
	public synchronized void show() {
		mAdapterMic.notifyDataSetChanged();
		super.show();
	}

	/**
	 * View cache kept as each row's tag. The index view exists only in mic rows.
	 */
	private class ItemHolder {
		TextView action;
		CircleImageView head;
		TextView index;
		TextView name;
	}

}
