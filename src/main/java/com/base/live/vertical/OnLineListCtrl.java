/*
 * Shows the avatars of online users in a one-row GridView and opens a user panel when one is
 * tapped. setOnlineCountChange calls checkOnlineCount, which starts a background thread only when
 * the room count is under 20 and no fetch is flagged as running. The thread loads up to 400 users
 * through LiveRoomUtil and posts the result to the main handler. There setOnLineList replaces the
 * data, syncs the room's count, resizes the grid and refreshes the adapter, and then the host
 * activity is told to redraw its count.
 */
package com.base.live.vertical;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.base.live.MsgInputListener;
import com.base.live.data.LiveRoomUtil;
import com.base.live.data.ResUserList;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.util.SWToast;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class OnLineListCtrl {

	private GridView mVGdOnLine = null;
	/**
	 * setOnLineList either clears this list or assigns the fetched list itself in its place.
	 */
	private List<RoomBean> mData = new ArrayList<RoomBean>();
	private DisplayImageOptions mDisplayImageOptions = null;
	private RoomMsgHandler mRoomMsgHandler = null;
	private UserCtrl mUserCtrl = null;
	private int mItemImgWidth = 0;
	private MsgInputListener mMsgInputListener = null;
	/**
	 * Set before a fetch thread starts and cleared when its run ends, so a second check during a
	 * fetch starts no new thread.
	 */
	private boolean mGettingOnlineList = false;
	private Activity mActivity = null;
	private boolean mIsAnchor = false;
	private View mVShowParent = null;

	public OnLineListCtrl(Activity activity, View vShowParent, GridView vGdOnLine, RoomMsgHandler roomMsgHandler,
			MsgInputListener msgInputListener, boolean isAnchor) {
		this.mActivity = activity;
		this.mIsAnchor = isAnchor;
		this.mVShowParent = vShowParent;
		this.mVGdOnLine = vGdOnLine;
		this.mRoomMsgHandler = roomMsgHandler;
		this.mMsgInputListener = msgInputListener;
		this.mDisplayImageOptions = getListOption();
		// 28dp avatar width in pixels; density 2 gives 56.5, truncated to 56.
		this.mItemImgWidth = (int) (28 * mVGdOnLine.getResources().getDisplayMetrics().density + 0.5f);
		this.mVGdOnLine.setAdapter(mAdapter);
		this.mVGdOnLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the data size are ignored.
				if (position < mData.size()) {
					showUser(mData.get(position));
				}
			}
		});
	}

	/**
	 * The UserCtrl is built on the first tap and reused for later taps.
	 */
	private void showUser(RoomBean rb) {
		if (mUserCtrl == null) {
			mUserCtrl = new UserCtrl(mActivity, mVShowParent, mRoomMsgHandler, mMsgInputListener, mIsAnchor);
		}
		mUserCtrl.show(rb);
	}

	/**
	 * All three placeholders use the same avatar drawable; images are cached in memory and on
	 * disk, stretched exactly and decoded as RGB_565.
	 */
	public static DisplayImageOptions getListOption() {
		DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
		// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.ic_my_touxiang)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.ic_my_touxiang)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.ic_my_touxiang)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				// 设置是否允许在加载图片前重置ImageView (如果用在ListView/GridView就应该为false)
				.resetViewBeforeLoading(false)
				.build();
		return mDisplayImageOptions;
	}

	private void checkOnlineCount() {
		int onLineCount = mRoomMsgHandler.getRoomBean().onlineCount;
		// Counts of 20 or more never trigger a fetch.
		if (onLineCount < 20) {
			if (!mGettingOnlineList) {
				mGettingOnlineList = true;
				new Thread(mRunnable).start();
			}
		}
	}

	public void setOnlineCountChange(int n) {
		checkOnlineCount();
	}

	/**
	 * A null list clears the data; any other list becomes the data.
	 */
	private void setOnLineList(List<RoomBean> data) {
		if (data == null) {
			mData.clear();
		} else {
			mData = data;
		}
		// The room's count follows the fetched size, so a stored 15 with 12 users becomes 12.
		if (mRoomMsgHandler.getRoomBean().onlineCount != mData.size()) {
			mRoomMsgHandler.setOnLineCount(mData.size());
		}
		final int num = mData.size();
		if (num != 0) {
			// One column per user keeps every avatar in one row; at density 2 with 3 users the
			// spacing is 14, so the width is 56*3 + 2*14 = 196.
			mVGdOnLine.setNumColumns(num);
			final int hSpaceing = (int) (7 * mVGdOnLine.getResources().getDisplayMetrics().density + 0.5f);
			mVGdOnLine.setHorizontalSpacing(hSpaceing);
			final LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) mVGdOnLine.getLayoutParams();
			param1.width = mItemImgWidth * num + (num - 1) * hSpaceing;
			mVGdOnLine.setLayoutParams(param1);
		} else {
			final LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) mVGdOnLine.getLayoutParams();
			// With no users the grid is shrunk to 10 pixels wide.
			param1.width = 10;
			mVGdOnLine.setLayoutParams(param1);
		}
		refresh();
	}

	private void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			mGettingOnlineList = true;
			// Fetches page 0 with at most 400 users for the current room id.
			final ResUserList res = LiveRoomUtil.getOnLineUserList(mRoomMsgHandler.getRoomBean().id, 0, 400);
			// A null result or list leaves the shown data unchanged, though the flag is still
			// cleared below.
			if (res != null && res.list != null) {
				SWToast.getToast().getHandler().post(new Runnable() {

					@Override
					public void run() {
						setOnLineList(res.list);
						// Only these four activity classes are told to redraw the count; any other
						// host is skipped.
						if (mActivity instanceof com.base.live.vertical.ActivityLiveRoom) {
							((com.base.live.vertical.ActivityLiveRoom) mActivity).showOnLineCount();
						} else if (mActivity instanceof com.base.live.vertical.ActivityLiveRecord) {
							((com.base.live.vertical.ActivityLiveRecord) mActivity).showOnLineCount();
						} else if (mActivity instanceof com.base.live.horizontal.ActivityLiveRoom) {
							((com.base.live.horizontal.ActivityLiveRoom) mActivity).showOnLineCount();
						} else if (mActivity instanceof com.base.live.horizontal.ActivityLiveRecord) {
							((com.base.live.horizontal.ActivityLiveRecord) mActivity).showOnLineCount();
						}
					}
				});
			}
			mGettingOnlineList = false;
		}
	};

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder ih;
			// Holder pattern: a new row is inflated once, and recycled rows reuse the stored
			// avatar view.
			if (convertView == null) {
				convertView = (LayoutInflater.from(mVGdOnLine.getContext()))
						.inflate(R.layout.liveroom_online_list_item, null);
				ih = new ItemHolder();
				ih.head = (CircleImageView) convertView.findViewById(R.id.head);
				convertView.setTag(ih);
			} else {
				ih = (ItemHolder) convertView.getTag();
			}
			if (position < mData.size()) {
				ImageLoader.getInstance().displayImage(mData.get(position).head, ih.head, mDisplayImageOptions);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Every item id is 0, and getItem returns the position rather than a RoomBean.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return mData.size();
		}
	};

	private class ItemHolder {
		CircleImageView head;
	}
}
