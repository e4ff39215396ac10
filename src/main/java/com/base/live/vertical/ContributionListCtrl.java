/*
 * Shows a bottom-anchored ranked list of contributors for the current room, and a tapped row opens
 * that user's personal homepage. show() redraws the adapter and, when the last load started more
 * than three minutes ago and none is running, starts a thread that runs mRunnable. mRunnable
 * fetches the room's list through LiveRoomUtil and posts setList back through SWToast's handler,
 * which swaps mData and redraws the rows. show() and the thread share mUtcRefresh and
 * mIsMicJoining; the check in show() and the result handling in the thread both run under the
 * instance lock. A failed load resets mUtcRefresh so the next show() tries again.
 */
package com.base.live.vertical;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.live.data.LiveRoomUtil;
import com.base.live.data.ResUserList;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.player.base.PlayerCtrlPopWnd;
import com.base.util.SWToast;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ContributionListCtrl extends PlayerCtrlPopWnd {

    private ListView mVLstMic = null;
    private View mVClose = null;
    private List<RoomBean> mData = new ArrayList<RoomBean>();
    private DisplayImageOptions mDisplayImageOptions = null;
    /**
     * True while a fetch thread runs; show() then starts no second thread, but it still moves the
     * three-minute stamp forward.
     */
    private boolean mIsMicJoining = false;
    private RoomMsgHandler mRoomMsgHandler = null;
    /**
     * Wall-clock millis when the last load was started; 0 means nothing has loaded yet or the last
     * load failed, so the next show() loads at once.
     */
    private long mUtcRefresh = 0;
    private View mVShowParent;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row's position indexes straight into mData, and the numeric id is turned
            // into a string for the jump.
            if (mData != null && mData.size() > 0) {
                JumpMethod.jumpToPersonalHomepage(mVShowParent.getContext(), "" + mData.get(position).id);
            }
        }
    };

    public ContributionListCtrl(View showParent, RoomMsgHandler roomMsgHandler) {
        // Width is the shorter display side and height the longer, so a 1080x1920 screen gives
        // 1080 wide by 1920 high in either orientation.
        super(showParent, R.layout.liveroom_contribution_list_vertical, R.style.baseplayer_anim_bottom, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, Math.min(showParent.getContext().getResources().getDisplayMetrics().heightPixels, showParent.getContext()
                .getResources().getDisplayMetrics().widthPixels), Math.max(showParent.getContext().getResources().getDisplayMetrics().heightPixels, showParent.getContext().getResources().getDisplayMetrics().widthPixels));
        this.mVShowParent = showParent;
        // A ColorDrawable with value 0 is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setTouchable(true);
        View v = getContentView();
        mVLstMic = (ListView) v.findViewById(R.id.mic_list);
        mVClose = v.findViewById(R.id.cacel);
        mVClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mVLstMic.setOnItemClickListener(mOnItemClickListener);
        mDisplayImageOptions = getListOption();
        mRoomMsgHandler = roomMsgHandler;
        mVLstMic.setAdapter(mAdapter);
        setFocusable(true);
    }

    public static DisplayImageOptions getListOption() {
        // All three placeholder cases use the same avatar drawable; images are cached in memory
        // and on disk and decoded as RGB_565, which drops alpha to save memory.
        // resetViewBeforeLoading(false) leaves a recycled row's old image in place until the new
        // one arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_my_touxiang)
                .showImageForEmptyUri(R.drawable.ic_my_touxiang).showImageOnFail(R.drawable.ic_my_touxiang).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(false).build();
        return options;
    }

    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mVLstMic.getContext()).inflate(R.layout.liverecord_contribution_list_item_vertical, null);
                holder = new ItemHolder();
                holder.index = (TextView) convertView.findViewById(R.id.index);
                holder.head = (CircleImageView) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.contribution = (TextView) convertView.findViewById(R.id.contribution);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // Rows at or beyond mData.size() are returned without being rebound.
            if (position < mData.size()) {
                RoomBean bean = mData.get(position);
                // The top three ranks show a medal image instead of a number
                switch (position) {
                case 0:
                    holder.index.setText("");
                    holder.index.setBackgroundResource(R.drawable.ic_hengping_nubone);
                    break;
                case 1:
                    holder.index.setText("");
                    holder.index.setBackgroundResource(R.drawable.ic_hengping_nubtwo);
                    break;
                case 2:
                    holder.index.setText("");
                    holder.index.setBackgroundResource(R.drawable.ic_hengping_nubthree);
                    break;
                default:
                    // Ranks from the fourth onward show the 1-based number, e.g. position 3 shows
                    // 4 on the plain index background.
                    holder.index.setText("" + (position + 1));
                    holder.index.setBackgroundResource(R.drawable.liveroom_mic_list_item_index_bg);
                    break;
                }
                holder.name.setText(bean.anchorName);
                String text = (bean.contribution + "");
                text = "贡献" + text + "星币";
                SpannableStringBuilder style = new SpannableStringBuilder(text);

                // Colours only the number: for contribution 150 the text is 贡献150星币, indexOf finds
                // 150 at index 2, so the span covers characters 2 to 5.
                style.setSpan(new ForegroundColorSpan(0xFFFF4777), text.indexOf(bean.contribution + ""), text.indexOf(bean.contribution + "") + (bean.contribution + "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.contribution.setText(style);
                ImageLoader.getInstance().displayImage(bean.head, holder.head, mDisplayImageOptions);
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

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mIsMicJoining = true;
            // Runs on the thread started by show(), so the blocking fetch stays off the caller's
            // thread; the room id comes from the handler's current RoomBean.
            final ResUserList res = LiveRoomUtil.getContributionList(mRoomMsgHandler.getRoomBean().id);
            synchronized (ContributionListCtrl.this) {
                if (res != null && res.list != null) {
                    // The list is applied through SWToast's handler rather than here, so mData and
                    // the adapter change on that handler's thread.
                    SWToast.getToast().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            setList(res.list);
                        }
                    });

                } else {
                    // Clearing the stamp lets the next show() retry at once instead of waiting
                    // three minutes.
                    mUtcRefresh = 0;
                }
                mIsMicJoining = false;
            }
        }
    };

    private void setList(List<RoomBean> users) {
        if (users == null) {
            mData.clear();
        } else {
            // The response list itself becomes the backing list; it is not copied.
            mData = users;
        }
        mAdapter.notifyDataSetChanged();

    }

    private class ItemHolder {
        TextView index;
        CircleImageView head;
        TextView name;
        TextView contribution;
    }

    @Override
    public synchronized void show() {
        // Redraws whatever is already loaded before the window appears.
        mAdapter.notifyDataSetChanged();
        // Reload the list at most every three minutes
        if (System.currentTimeMillis() - mUtcRefresh > 3 * 60 * 1000) {
            // The stamp moves when the request is made, so another show() within three minutes
            // starts nothing, even while the first load is still running.
            mUtcRefresh = System.currentTimeMillis();
            if (!mIsMicJoining) {
                mIsMicJoining = true;
                new Thread(mRunnable).start();
            }
        }
        super.show();
    }
}
