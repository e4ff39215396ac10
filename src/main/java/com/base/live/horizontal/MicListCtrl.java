/*
 * Shows a right-side popup with the users currently linked on mic, plus a status line and a
 * join/leave button. checkMic reloads mData from RoomMsgHandler, redraws the list and sets the
 * status text and button state. The constructor calls it once, and it is public so callers can
 * refresh. A button press edits mData at once, calls checkMic, then runs micUp or micDown on a
 * worker thread. On failure the worker posts a rollback to the SWToast handler, and it always
 * posts hideLoading. A visible loading view and mIsMicJoining both block further presses until the
 * request ends.
 */
package com.base.live.horizontal;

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

/**
 * 连麦列表弹窗控制
 */
public class MicListCtrl extends PlayerCtrlPopWnd {
    private Button mVBtnJoin = null;
    private TextView mVTxtStatus = null;
    private ListView mVLstMic = null;
    /**
     * checkMic reassigns this to the handler's list, and the button handler adds or removes
     * entries in whichever list it currently holds.
     */
    private List<UserInfo> mData = new ArrayList<UserInfo>();
    private DisplayImageOptions mDisplayImageOptions = null;
    /**
     * True from a button press until the worker finishes; written on both the UI thread and the
     * worker thread.
     */
    private boolean mIsMicJoining = false;
    private RoomMsgHandler mRoomMsgHandler = null;
    /**
     * Shown while a join or leave request runs; its visibility is the first gate in the click
     * listener.
     */
    private View mVLoading = null;
    private Animation mAnimationLoading = null;

    public MicListCtrl(View showParent, RoomMsgHandler roomMsgHandler) {
        // Same placement and size as the contribution popup: right edge, fixed width, height equal
        // to the smaller screen side.
        super(showParent, R.layout.liveroom_mic_list, R.style.baseplayer_anim_right, Gravity.RIGHT
                | Gravity.CENTER, showParent.getResources().getDimensionPixelSize(
                        R.dimen.liveroom_mic_list_width), Math.min(showParent.getResources()
                        .getDisplayMetrics().heightPixels, showParent.getResources()
                        .getDisplayMetrics().widthPixels));
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setTouchable(true);
        View v = getContentView();

        mRoomMsgHandler = roomMsgHandler;
        mVBtnJoin = (Button)v.findViewById(R.id.mic_change);
        mVTxtStatus = (TextView)v.findViewById(R.id.mic_status);
        mVLstMic = (ListView)v.findViewById(R.id.mic_list);
        mVLoading = v.findViewById(R.id.loading);
        mVBtnJoin.setOnClickListener(mOnClickListener);
        // The status text shares the listener, but the switch handles only the button id, so a
        // status tap does nothing.
        mVTxtStatus.setOnClickListener(mOnClickListener);
        
        mDisplayImageOptions = getListOption();
        mVLstMic.setAdapter(mAdapter);
        mAnimationLoading = AnimationUtils.loadAnimation(v.getContext(), R.anim.loading);
        // Must come after the views and adapter are bound, because checkMic writes to all of them.
        checkMic();

        // 设置获取焦点 返回可监听返回事件
        setFocusable(true);
    }
    
    private void showLoading() {
        mVLoading.setVisibility(View.VISIBLE);
        // The animation restarts on each show; hideLoading clears it so a hidden view stops
        // animating.
        mVLoading.startAnimation(mAnimationLoading);
    }
    
    private void hideLoading() {
        mVLoading.setVisibility(View.GONE);
        mVLoading.clearAnimation();
    }
    

    /**
     * 列表头像的图片加载配置
     * 
     * @return DisplayImageOptions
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
     * 检测连麦
     */
    public void checkMic() {
        // mData becomes the handler's list on every call, and the adapter count follows it.
        mData = mRoomMsgHandler.getMicList();
        mAdapter.notifyDataSetChanged();
        String num = mVTxtStatus.getResources().getString(R.string.liveroom_mic_num, mData.size());
        String status;
        if(mRoomMsgHandler.isMicOpen()) {
            status = mVTxtStatus.getResources().getString(R.string.liveroom_join_enable);
        }else {
            status = mVTxtStatus.getResources().getString(R.string.liveroom_join_disable);
        }
        // Status and count are joined and sized separately in dp: status at 16, count at 13. For a
        // 5-character status and a 3-character count, the spans cover [0,5) and [5,8).
        SpannableStringBuilder sp = new SpannableStringBuilder(status + num);
        AbsoluteSizeSpan sp1 =new AbsoluteSizeSpan(16,true);
        AbsoluteSizeSpan sp2 =new AbsoluteSizeSpan(13,true);
        sp.setSpan(sp1, 0, status.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(sp2, status.length(), status.length() + num.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mVTxtStatus.setText(sp);
        // If the mic is closed, the button is disabled with the join text. If it is open, the
        // button is enabled, selected with the joined text when the user is in the list, and
        // unselected with the join text otherwise.
        if(mRoomMsgHandler.isMicOpen()) {
            mVBtnJoin.setEnabled(true);
            if(mRoomMsgHandler.isInMics()) {
                mVBtnJoin.setSelected(true);
                mVBtnJoin.setText(R.string.liveroom_join_ed);
            }else {
                mVBtnJoin.setSelected(false);
                mVBtnJoin.setText(R.string.liveroom_join_un);
            }
        }else {
            mVBtnJoin.setEnabled(false);
            mVBtnJoin.setText(R.string.liveroom_join_un);
        }
    }
    
    private BaseAdapter mAdapter = new BaseAdapter(){
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(mVLstMic.getContext()).inflate(
                        R.layout.liveroom_mic_list_item, null);
                holder = new ItemHolder();
                
                holder.index = (TextView)convertView.findViewById(R.id.index);
                holder.head = (CircleImageView)convertView.findViewById(R.id.head);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                // The listener is added only when a row is inflated. It reads the row position
                // from the avatar's tag, which getView refreshes on every bind, so recycled rows
                // open the right user.
                holder.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // An unset tag is null, and unboxing it throws NullPointerException,
                            // which the catch below absorbs.
                            int index = (Integer)v.getTag();
                            // The index is checked against the current size because mData may have
                            // shrunk since the row was bound.
                            if (mVLstMic.getContext() != null && index < mData.size()) {
                                JumpMethod.jumpToPersonalHomepage(
                                        mVLstMic.getContext(), mData.get(index).id);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder)convertView.getTag();
            }
            if (position < mData.size()) {
                final UserInfo bean = mData.get(position);
                // The top three rows get their own badge backgrounds; every row, including those
                // three, shows its 1-based rank as text.
                switch (position) {
                    case 0:
                        holder.index
                                .setBackgroundResource(R.drawable.liveroom_mic_list_item_index1_bg);
                        break;
                    case 1:
                        holder.index
                                .setBackgroundResource(R.drawable.liveroom_mic_list_item_index2_bg);
                        break;
                    case 2:
                        holder.index
                                .setBackgroundResource(R.drawable.liveroom_mic_list_item_index3_bg);
                        break;
                    default:
                        holder.index
                                .setBackgroundResource(R.drawable.liveroom_mic_list_item_index_bg);
                        break;
                }
                holder.index.setText("" + (position + 1));
                holder.name.setText(bean.nickname);
                ImageLoader.getInstance().displayImage(bean.photo, holder.head,
                        mDisplayImageOptions);
                // Stores the current position for the avatar's click listener.
                holder.head.setTag(position);
            }
            return convertView;
        }

    };
    
    private class ItemHolder {
        TextView index;
        CircleImageView head;
        TextView name;
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Presses are ignored while a request's loading view is visible.
            if(mVLoading.getVisibility() == View.VISIBLE) {
                return;
            }
            switch (v.getId()) {
                case R.id.mic_change:
                    // A user id of 0 counts as not logged in, so a login prompt is shown and
                    // nothing is sent.
                    if(0 == mRoomMsgHandler.getUserId()) {
                        SWToast.getToast().toast(R.string.weilive_userinfo_login_request, true);
                        return;
                    }
                    // Second gate: a toast reports that a change is already running.
                    if(mIsMicJoining) {
                        SWToast.getToast().toast(R.string.weilive_mic_up_down_ing, true);
                        return;
                    }
                    showLoading();
                    mIsMicJoining = true;
                    // Captured before mData is edited and declared final, so the worker uses the
                    // state that chose the direction.
                    final boolean isInMics = mRoomMsgHandler.isInMics();
                    if(isInMics) {
                        UserInfo inBean = null;
                        for (UserInfo bean : mData) {
                            // Ids are compared as strings, with the numeric user id turned into
                            // text by concatenation.
                            if (("" + mRoomMsgHandler.getUserId()).equals(bean.id)) {
                                inBean = bean;
                                break;
                            }
                        }
                        // The list is changed only when the current user is found in it.
                        if (inBean != null) {
                            mData.remove(inBean);
                            checkMic();
                        }
                    }else{
                        // For a join, the logged-in user from UserManager is appended; nothing is
                        // added if none is available.
                        UserInfo inBean = UserManager.getInstance().getUserInfo();
                        if (inBean != null) {
                            mData.add(inBean);
                            checkMic();
                        }
                    }
                    // The network call runs off the click thread; UI changes come back through the
                    // SWToast handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(isInMics) {
                                final ResMic resMic = LiveRoomUtil.micDown(
                                                mRoomMsgHandler.getRoomBean().id,
                                                mRoomMsgHandler.getUserId());
                                // A null response and success == false both count as failure, and
                                // the rollback re-adds the current user.
                                if( resMic == null || resMic.success == false ){
                                    SWToast.getToast().toast(R.string.weilive_mic_down_fail , true );
                                    SWToast.getToast().getHandler().post(new Runnable(){
                                        @Override
                                        public void run(){
                                            UserInfo inBean = UserManager.getInstance().getUserInfo();
                                            if (inBean != null) {
                                                mData.add(inBean);
                                                checkMic();
                                            }
                                        }
                                    });
                                }
                                // hideLoading is posted whether the request succeeded or failed.
                                SWToast.getToast().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                    }
                                });
                            }else{
                                final ResMic resMic = LiveRoomUtil.micUp(
                                                mRoomMsgHandler.getRoomBean().id,
                                                mRoomMsgHandler.getUserId());
                                // On a failed join, the rollback looks up the current user by id
                                // and removes the entry.
                                if( resMic == null || resMic.success == false ){
                                    SWToast.getToast().toast(R.string.weilive_mic_up_fail , true );
                                    SWToast.getToast().getHandler().post(new Runnable(){
                                        @Override
                                        public void run(){
                                            UserInfo inBean = null;
                                            for (UserInfo bean : mData) {
                                                if (("" + mRoomMsgHandler.getUserId()).equals(bean.id)) {
                                                    inBean = bean;
                                                    break;
                                                }
                                            }
                                            if (inBean != null) {
                                                mData.remove(inBean);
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
                            // Cleared on the worker after the posts are queued; the loading view
                            // keeps blocking presses until hideLoading actually runs.
                            mIsMicJoining = false;
                        }
                    }).start();
                    break;
            }
        }
    };
}
