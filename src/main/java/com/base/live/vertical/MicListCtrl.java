/*
 * Shows the room's mic queue as a bottom panel with a status line and a join/leave button.
 * checkMic pulls the queue and the open state from mRoomMsgHandler and redraws the list, the
 * status and the button; it runs in the constructor and after every local change. Pressing the
 * button changes mData at once, then micUp or micDown runs on a new thread, and on failure a
 * posted task undoes the change. A loading overlay covers the request and blocks further clicks
 * until the posted hideLoading runs. mIsMicJoining is set in the click handler and cleared by that
 * worker thread.
 */
package com.base.live.vertical;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.base.live.data.LiveRoomUtil;
import com.base.live.data.ResMic;
import com.base.live.data.RoomMsgHandler;
import com.base.player.base.PlayerCtrlPopWnd;
import com.base.util.SWToast;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MicListCtrl extends PlayerCtrlPopWnd {

    private Button mVBtnJoin = null;
    private TextView mVTxtStatus = null;
    private ListView mVLstMic = null;
    private List<UserInfo> mData = new ArrayList<UserInfo>();
    private DisplayImageOptions mDisplayImageOptions = null;
    /**
     * True from the click until the worker thread finishes, whether or not the request succeeded.
     */
    private boolean mIsMicJoining = false;
    private RoomMsgHandler mRoomMsgHandler = null;

    private View mVLoading = null;
    private View mVLoadingParent = null;
    /**
     * Loaded once and reused: showLoading starts it on mVLoading and hideLoading clears it.
     */
    private Animation mAnimationLoading = null;

    public MicListCtrl(View showParent, RoomMsgHandler roomMsgHandler) {
        super(showParent, R.layout.liveroom_mic_list_vertical, R.style.baseplayer_anim_bottom, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, Math.min(showParent.getContext().getResources().getDisplayMetrics().heightPixels, showParent.getContext()
                .getResources().getDisplayMetrics().widthPixels), showParent.getResources().getDimensionPixelSize(R.dimen.liveroom_mic_list_height_vertical));
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setTouchable(true);

        View v = getContentView();
        mRoomMsgHandler = roomMsgHandler;
        mVBtnJoin = (Button) v.findViewById(R.id.mic_change);
        mVTxtStatus = (TextView) v.findViewById(R.id.mic_status);
        mVLstMic = (ListView) v.findViewById(R.id.mic_list);

        mVLoadingParent = v.findViewById(R.id.loading_parent);
        mVLoading = v.findViewById(R.id.loading);

        // Both views share one listener, but only the join button's id has a case in it.
        mVBtnJoin.setOnClickListener(mOnClickListener);
        mVTxtStatus.setOnClickListener(mOnClickListener);
        mDisplayImageOptions = getListOption();
        mVLstMic.setAdapter(mAdapter);
        mAnimationLoading = AnimationUtils.loadAnimation(v.getContext(), R.anim.loading);
        // Fills the list and the status before the first show, so mRoomMsgHandler must already be
        // usable here.
        checkMic();
        setFocusable(true);
    }

    private void showLoading() {
        mVLoadingParent.setVisibility(View.VISIBLE);

        mVLoading.startAnimation(mAnimationLoading);
    }

    private void hideLoading() {
        mVLoadingParent.setVisibility(View.GONE);
        mVLoading.clearAnimation();
    }

    public static DisplayImageOptions getListOption() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_my_touxiang).showImageForEmptyUri(R.drawable.ic_my_touxiang).showImageOnFail(R.drawable.ic_my_touxiang).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(false).build();
        return options;
    }

    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mVLstMic.getContext()).inflate(R.layout.liveroom_mic_list_item_vertical, null);
                holder = new ItemHolder();
                holder.index = (TextView) convertView.findViewById(R.id.index);
                holder.head = (CircleImageView) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                // The listener is attached once per inflated row and finds its row through the
                // Integer tag that getView puts on the head view.
                holder.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any failure, such as a missing tag on a row that was never bound, is
                        // printed and ignored.
                        try {
                            int position = (Integer) v.getTag();
                            if (mVLstMic.getContext() != null && position < mData.size()) {
                                JumpMethod.jumpToPersonalHomepage(mVLstMic.getContext(), mData.get(position).id);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // Rows past the end of mData are returned unbound and keep their last content and tag.
            if (position < mData.size()) {
                UserInfo bean = mData.get(position);
                holder.index.setText("" + (position + 1));
                holder.name.setText(bean.nickname);
                ImageLoader.getInstance().displayImage(bean.photo, holder.head, mDisplayImageOptions);
                // The tag is rewritten on every bind, so a recycled row points at its new
                // position.
                holder.head.setTag(Integer.valueOf(position));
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
            return mData.size();
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while the loading overlay is visible, and the overlay stays up
            // for the whole request.
            if (mVLoadingParent.getVisibility() != View.VISIBLE) {
                switch (v.getId()) {
                case R.id.mic_change:
                    // A user id of 0 is treated as not logged in.
                    if (0 == mRoomMsgHandler.getUserId()) {
                        SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
                    } else {
                        if (mIsMicJoining) {
                            SWToast.getToast().toast(R.string.weilive_mic_up_down_ing, true);
                        } else {
                            showLoading();
                            mIsMicJoining = true;
                            // Read before the thread starts, so the thread undoes exactly the
                            // action taken here even if the handler's state changes in the
                            // meantime.
                            final boolean isInMics = mRoomMsgHandler.isInMics();
                            // Update the list optimistically, then revert if the request fails
                            if (isInMics) {
                                UserInfo self = null;
                                for (UserInfo bean : mData) {
                                    // Matches by turning the numeric user id into a string and
                                    // comparing it with the entry's id, e.g. user 42 matches id
                                    // "42".
                                    if ((mRoomMsgHandler.getUserId() + "").equals(bean.id)) {
                                        self = bean;
                                        break;
                                    }
                                }
                                if (self != null) {
                                    mData.remove(self);
                                    // checkMic reloads mData from mRoomMsgHandler.getMicList(), so
                                    // this removal stays visible only when that call returns the
                                    // same list instance.
                                    checkMic();
                                }
                            } else {
                                // Joining adds the current user's own profile, but only when one
                                // is available.
                                UserInfo self = UserManager.getInstance().getUserInfo();
                                if (self != null) {
                                    mData.add(self);
                                    checkMic();
                                }
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isInMics) {
                                        // Blocking call on this worker thread, using the room id
                                        // and the user id.
                                        ResMic resMic = LiveRoomUtil.micDown(mRoomMsgHandler.getRoomBean().id, mRoomMsgHandler.getUserId());
                                        if (resMic == null || !resMic.success) {
                                            // On a null or unsuccessful reply, a posted task
                                            // re-adds the user on the handler's thread to undo the
                                            // optimistic removal.
                                            SWToast.getToast().toast(R.string.weilive_mic_down_fail, true);
                                            SWToast.getToast().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    UserInfo self = UserManager.getInstance().getUserInfo();
                                                    if (self != null) {
                                                        mData.add(self);
                                                        checkMic();
                                                    }
                                                }
                                            });
                                        }
                                        // Hiding is posted whether or not the call succeeded, so
                                        // the overlay always clears.
                                        SWToast.getToast().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                            }
                                        });
                                    } else {
                                        ResMic resMic = LiveRoomUtil.micUp(mRoomMsgHandler.getRoomBean().id, mRoomMsgHandler.getUserId());
                                        if (resMic == null || !resMic.success) {
                                            SWToast.getToast().toast(R.string.weilive_mic_up_fail, true);
                                            SWToast.getToast().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Undoes the optimistic add by removing the first
                                                    // entry whose id matches the user.
                                                    UserInfo bb = null;
                                                    for (UserInfo bean : mData) {
                                                        if ((mRoomMsgHandler.getUserId() + "").equals(bean.id)) {
                                                            bb = bean;
                                                            break;
                                                        }
                                                    }
                                                    if (bb != null) {
                                                        mData.remove(bb);
                                                        checkMic();
                                                    }
                                                }
                                            });
                                        }
                                        SWToast.getToast().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                            }
                                        });
                                    }
                                    // Cleared on the worker thread after its tasks are posted;
                                    // hideLoading may still be pending, but the overlay check
                                    // keeps blocking clicks until it runs.
                                    mIsMicJoining = false;
                                }
                            }).start();
                        }
                    }

                    break;
                }
            }
        }
    };

    public void checkMic() {
        // mData is replaced by the handler's list rather than copied, and the adapter then redraws
        // from it.
        mData = mRoomMsgHandler.getMicList();
        mAdapter.notifyDataSetChanged();
        // The count comes from the queue size, e.g. 3 entries fill the resource's placeholder with
        // 3.
        String num = mVTxtStatus.getResources().getString(R.string.liveroom_mic_num, mData.size());
        String status = "";
        if (mRoomMsgHandler.isMicOpen()) {
            status = mVTxtStatus.getResources().getString(R.string.liveroom_join_enable);
        } else {
            status = mVTxtStatus.getResources().getString(R.string.liveroom_join_disable);
        }
        // The status is followed directly by the count: with a 4-character status and a
        // 6-character count, the first span covers 0 to 4 at 16dp and the second covers 4 to 10 at
        // 13dp.
        SpannableStringBuilder style = new SpannableStringBuilder(status + num);

        style.setSpan(new AbsoluteSizeSpan(16, true), 0, status.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(13, true), status.length(), status.length() + num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mVTxtStatus.setText(style);
        // When the mic is open the button is enabled, and isInMics picks the selected joined look
        // or the unselected not-joined look; when it is closed the button is disabled and shows
        // the not-joined text.
        if (mRoomMsgHandler.isMicOpen()) {
            mVBtnJoin.setEnabled(true);
            if (mRoomMsgHandler.isInMics()) {
                mVBtnJoin.setSelected(true);
                mVBtnJoin.setText(R.string.liveroom_join_ed);
            } else {
                mVBtnJoin.setSelected(false);
                mVBtnJoin.setText(R.string.liveroom_join_un);
            }
        } else {
            mVBtnJoin.setEnabled(false);
            mVBtnJoin.setText(R.string.liveroom_join_un);
        }
    }

    private class ItemHolder {
        TextView index;
        CircleImageView head;
        TextView name;
    }
}
