/*
 * Shows the room's online users as a single row of avatars in a GridView and opens a user panel
 * when one is tapped. Each count-change notice calls checkOnlineCount, which fetches the list on a
 * new thread only while the room bean reports fewer than 20 online and no fetch is running. The
 * result is posted to the SWToast handler. There setOnLineList replaces mData, syncs the room's
 * online count to the list size, sizes the grid to one column per user and refreshes the adapter,
 * after which the hosting activity redraws its count. The adapter reads mData on every call, so a
 * replaced list shows up on refresh.
 */
package com.base.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.base.live.data.LiveRoomUtil;
import com.base.live.data.ResUserList;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.live.vertical.ActivityLiveRecord;
import com.base.live.vertical.ActivityLiveRoom;
import com.base.util.SWToast;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员列表控制类
 *
 * @ClassName: OnLineListCtrl
 *
 */
public class OnLineListCtrl {
    private GridView mVGdOnLine = null;
    private List<RoomBean> mData = new ArrayList<RoomBean>();
    private DisplayImageOptions mDisplayImageOptions = null;
    private RoomMsgHandler mRoomMsgHandler = null;
    private UserCtrl mUserCtrl = null;
    private int mItemImgWidth = 0;
    private MsgInputListener mMsgInputListener = null;
    private boolean mGettingOnlineList = false;

    private Activity mActivity = null;
    private boolean mIsAnchor = false;
    private View mVShowParent = null;

    public OnLineListCtrl(Activity activity, View showParent, GridView gridView, RoomMsgHandler roomMsgHandler,
            MsgInputListener msgInputListener, boolean isAnchor) {
        mActivity = activity;
        mIsAnchor = isAnchor;
        mVShowParent = showParent;

        mVGdOnLine = gridView;
        mRoomMsgHandler = roomMsgHandler;
        mMsgInputListener = msgInputListener;
        mDisplayImageOptions = OnLineListCtrl.getListOption();
        // Converts 28 dp to pixels and rounds; e.g. density 3 gives 84.5, stored as 84.
        mItemImgWidth = (int) (28 * gridView.getResources().getDisplayMetrics().density + 0.5f);
        mVGdOnLine.setAdapter(mAdapter);
        mVGdOnLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of mData are ignored.
                if (position < mData.size()) {
                    showUser(mData.get(position));
                }
            }
        });
    }

    /**
     * 显示个人信息
     * @param bean
     */
    private void showUser(RoomBean bean) {
        // One UserCtrl is created on the first tap and reused for later users.
        if (mUserCtrl == null) {
            mUserCtrl = new UserCtrl(mActivity, mVShowParent, mRoomMsgHandler, mMsgInputListener, mIsAnchor);
        }
        mUserCtrl.show(bean);
    }

    /**
     * The default avatar shows while loading, for an empty URI and on failure; images are cached
     * in memory and on disk and decoded as RGB_565.
     */
    public static DisplayImageOptions getListOption() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_my_touxiang).showImageForEmptyUri(R.drawable.ic_my_touxiang)
                .showImageOnFail(R.drawable.ic_my_touxiang).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .resetViewBeforeLoading(false).build();
        return options;
    }

    private class ItemHolder {
        CircleImageView head;
    }

    /**
     * getItem returns the position itself and every id is 0; only getView and getCount read mData.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            // Each row is inflated once, and its head view is kept in the tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mVGdOnLine.getContext()).inflate(R.layout.liveroom_online_list_item, null);
                holder = new ItemHolder();
                holder.head = (CircleImageView) convertView.findViewById(R.id.head);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            if (position < mData.size()) {
                ImageLoader.getInstance().displayImage(mData.get(position).head, holder.head, mDisplayImageOptions);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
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

    /**
     * 检查人数
     */
    private void checkOnlineCount() {
        // Fetching stops once the room reports 20 or more online; the flag keeps a second thread
        // from starting while one runs.
        if (mRoomMsgHandler.getRoomBean().onlineCount < 20 && !mGettingOnlineList) {
            mGettingOnlineList = true;
            new Thread(mRunnable).start();
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mGettingOnlineList = true;
            final ResUserList res = LiveRoomUtil.getOnLineUserList(mRoomMsgHandler.getRoomBean().id, 0, 400);
            // A null result or null list leaves the grid and counts unchanged.
            if (res != null && res.list != null) {
                SWToast.getToast().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setOnLineList(res.list);
                        // Only the four known activity classes get showOnLineCount; any other host
                        // just gets the updated grid.
                        if (mActivity instanceof ActivityLiveRoom) {
                            ((ActivityLiveRoom) mActivity).showOnLineCount();
                        } else if (mActivity instanceof ActivityLiveRecord) {
                            ((ActivityLiveRecord) mActivity).showOnLineCount();
                        } else if (mActivity instanceof com.base.live.horizontal.ActivityLiveRoom) {
                            ((com.base.live.horizontal.ActivityLiveRoom) mActivity).showOnLineCount();
                        } else if (mActivity instanceof com.base.live.horizontal.ActivityLiveRecord) {
                            ((com.base.live.horizontal.ActivityLiveRecord) mActivity).showOnLineCount();
                        }
                    }
                });
            }
            // Cleared as soon as the fetch returns, before the posted update has run.
            mGettingOnlineList = false;
        }
    };

    /**
     * 在线人数发生改变通知
     * @param onLineCount
     */
    public void setOnlineCountChange(int onLineCount) {
        // The passed count is not read; the decision uses the room bean's own count.
        checkOnlineCount();
    }

    private void setOnLineList(List<RoomBean> users) {
        // Null clears the current list; otherwise the passed list itself becomes mData.
        if (users == null) {
            mData.clear();
        } else {
            mData = users;
        }
        // Keeps the room's count equal to the size of the list actually fetched.
        if (mRoomMsgHandler.getRoomBean().onlineCount != mData.size()) {
            mRoomMsgHandler.setOnLineCount(mData.size());
        }
        // One column per user, so all avatars sit in one row.
        int numColumns = mData.size();
        if (numColumns != 0) {
            mVGdOnLine.setNumColumns(numColumns);
            int horizontalSpacing = (int) (7 * mVGdOnLine.getResources().getDisplayMetrics().density + 0.5f);
            mVGdOnLine.setHorizontalSpacing(horizontalSpacing);
            // The cast requires the grid's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVGdOnLine.getLayoutParams();
            // Example at density 2: item 56 px and spacing 14 px, so five users give 5*56 + 4*14 =
            // 336 px.
            params.width = mItemImgWidth * numColumns + (numColumns - 1) * horizontalSpacing;
            mVGdOnLine.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVGdOnLine.getLayoutParams();
            // With no users the grid shrinks to 10 px wide.
            params.width = 10;
            mVGdOnLine.setLayoutParams(params);
        }
        refresh();
    }

    private void refresh() {
        mAdapter.notifyDataSetChanged();
    }
}
