/*
 * Keeps a strip of online users' avatars in a GridView and reloads it from the server when the
 * room's online count is low. setOnlineCountChange calls checkOnlineCount, which starts a
 * background thread that fetches the list through LiveRoomUtil and posts the result to the main
 * thread via the SWToast handler. There setOnLineList replaces the data, writes the list size back
 * as the room's count, resizes the grid to one column per user and notifies the adapter. The
 * hosting live room or record activity is then asked to show the count. Tapping an avatar opens a
 * UserCtrl for that user, created on first use.
 */
package com.base.live.horizontal;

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
	private List<RoomBean> mData = new ArrayList<RoomBean>();// 在线用户列表
	private DisplayImageOptions mDisplayImageOptions = null;
	private RoomMsgHandler mRoomMsgHandler = null;
	private UserCtrl mUserCtrl = null;// 用来显示个人信息
	private int mItemImgWidth = 0;
	private MsgInputListener mMsgInputListener = null;
	private boolean mGettingOnlineList = false;// 当前是否在获取在线人数
	private Activity mActivity = null;
	private boolean mIsAnchor = false;
	private View mVShowParent = null;

	public OnLineListCtrl(Activity activity, View showParent,
			GridView gridView, RoomMsgHandler roomMsgHandler,
			MsgInputListener msgInputListener, boolean isAnchor) {
		mActivity = activity;
		mIsAnchor = isAnchor;
		mVShowParent = showParent;
		mVGdOnLine = gridView;
		mRoomMsgHandler = roomMsgHandler;
		mMsgInputListener = msgInputListener;
		mDisplayImageOptions = getListOption();
		// Avatar width of 28dp in pixels, rounded; at density 2 it is 56. setOnLineList uses it
		// together with the spacing to size the grid.
		mItemImgWidth = (int) (28 * mVGdOnLine.getResources()
				.getDisplayMetrics().density + 0.5f);
		mVGdOnLine.setAdapter(mAdapter);
		mVGdOnLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < mData.size()) {
					showUser(mData.get(position));
				}
			}
		});
	}

	private void showUser(RoomBean bean) {
		// UserCtrl is built on the first tap and reused afterwards, so later taps show the new
		// bean in the same panel.
		if (mUserCtrl == null) {
			mUserCtrl = new UserCtrl(mActivity, mVShowParent, mRoomMsgHandler,
					mMsgInputListener, mIsAnchor);
		}

		mUserCtrl.show(bean);
	}

	public static DisplayImageOptions getListOption() {
		// Loading, empty and failed states all show the default avatar drawable; images are cached
		// in memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_my_touxiang) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_my_touxiang) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_my_touxiang) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).resetViewBeforeLoading(false).build();
		return options;
	}

	/**
	 * 检测在线人数
	 */
	private void checkOnlineCount() {
		// 特殊处理，如果服务器给出的在线人数较少，则重新获取一次
		if (mRoomMsgHandler.getRoomBean().onlineCount < 20
				&& !mGettingOnlineList) {
			// The flag is set before the thread starts, so another count change in the meantime
			// does not start a second fetch.
			mGettingOnlineList = true;
			new Thread(mRunnable).start();
		}
	}

	/**
	 * 人数变化了，需要取一次在线人数
	 */
	public void setOnlineCountChange(int onLineCount) {
		checkOnlineCount();
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			mGettingOnlineList = true;
			// Runs off the main thread and requests the room's list with arguments 0 and 400; if
			// the result or its list is null, nothing is posted.
			final ResUserList res = LiveRoomUtil.getOnLineUserList(
					mRoomMsgHandler.getRoomBean().id, 0, 400);
			if (null != res && null != res.list) {
				// View changes must run on the main thread, so the update is posted to the SWToast
				// handler.
				SWToast.getToast().getHandler().post(new Runnable() {

					@Override
					public void run() {
						setOnLineList(res.list);
						// The activity types are checked in turn, first the vertical room and
						// record screens and then this package's ones; the first match refreshes
						// its count display, and any other activity gets no refresh.
						if (mActivity instanceof com.base.live.vertical.ActivityLiveRoom) {
							((com.base.live.vertical.ActivityLiveRoom) mActivity)
									.showOnLineCount();
						} else if (mActivity instanceof com.base.live.vertical.ActivityLiveRecord) {
							((com.base.live.vertical.ActivityLiveRecord) mActivity)
									.showOnLineCount();
						}else if (mActivity instanceof ActivityLiveRoom) {
							((ActivityLiveRoom) mActivity)
									.showOnLineCount();
						} else if (mActivity instanceof ActivityLiveRecord) {
							((ActivityLiveRecord) mActivity)
									.showOnLineCount();
						}
					}
				});
			}
			// The flag clears as soon as the fetch returns, possibly before the posted update has
			// run.
			mGettingOnlineList = false;
		}
	};

	private void setOnLineList(List<RoomBean> users) {
		// 添加进收到的直播间中的在线人数列表
		if (null == users) {// 设置空的在线人数列表
			mData.clear();
		} else {
			// The list is taken by reference, not copied, so the adapter reads the caller's list
			// object.
			mData = users;
		}
		// The room's count is overwritten with the list size, so the value that checkOnlineCount
		// compares with 20 now follows the fetched list.
		if (mRoomMsgHandler.getRoomBean().onlineCount != mData.size()) {
			mRoomMsgHandler.setOnLineCount(mData.size());
		}

		int COL = mData.size();

		// All users sit in one row; for example, 5 users at density 2 give a spacing of 14 and a
		// width of 56*5 + 4*14 = 336 pixels.
		if (COL != 0) {
			// 设置在线人数
			mVGdOnLine.setNumColumns(COL);
			// 设置间隔
			int space = (int) (7 * mVGdOnLine.getResources()
					.getDisplayMetrics().density + 0.5f);
			mVGdOnLine.setHorizontalSpacing(space);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVGdOnLine
					.getLayoutParams();
			// 设置GridView的宽度
			params.width = mItemImgWidth * COL + (COL - 1) * space;
			// 把LayoutParams包装进你的VIew中
			mVGdOnLine.setLayoutParams(params);
		} else {
			// With no users the grid shrinks to a width of 10 pixels.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVGdOnLine
					.getLayoutParams();
			// 设置GridView的宽度
			params.width = 10;
			// 把LayoutParams包装进你的VIew中
			mVGdOnLine.setLayoutParams(params);
		}

		refresh();
	}

	private void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ItemHolder holder = null;
			// New rows inflate the item layout and store an ItemHolder in the tag; recycled rows
			// read the holder back instead of searching the layout again.
			if (convertView == null) {
				// 获取listview_item的视图
				convertView = LayoutInflater.from(mVGdOnLine.getContext())
						.inflate(R.layout.liveroom_online_list_item, null);
				// 初始化布局元素
				holder = new ItemHolder();
				holder.head = (CircleImageView) convertView
						.findViewById(R.id.head);

				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			if (position < mData.size()) {
				ImageLoader.getInstance().displayImage(
						mData.get(position).head, holder.head,
						mDisplayImageOptions);
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position and getItemId is always 0; the click listener reads
			// mData directly instead.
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
