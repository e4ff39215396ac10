/*
 * Shows a right-side popup with the room's contribution ranking, where each row has a rank badge,
 * an avatar, a name and an amount. show() redraws the current rows. At most once per three minutes
 * it also starts a worker thread that fetches the list for the room id held by mRoomMsgHandler.
 * The result is posted to the SWToast handler, and setList swaps it into mData and redraws the
 * adapter. mUtcRefresh and mIsMicJoining are shared between show() and the worker, and a failed
 * fetch resets mUtcRefresh so the next show() tries again. Tapping a row opens that user's
 * personal homepage.
 */
package com.base.live.horizontal;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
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

/**
 * 贡献榜弹窗控制
 */
public class ContributionListCtrl extends PlayerCtrlPopWnd {
    private ListView mVLstMic = null;
    /**
     * Backing list read by the adapter; starts empty and is replaced as a whole by setList, not
     * appended to.
     */
    private List<RoomBean> mData = new ArrayList<RoomBean>();
    private DisplayImageOptions mDisplayImageOptions = null;
    /**
     * Here it marks a contribution fetch in flight. show() sets it before starting the worker, and
     * the worker clears it, so a second show() during a fetch starts no extra thread.
     */
    private boolean mIsMicJoining = false;
    private RoomMsgHandler mRoomMsgHandler = null;
    private View showParent;
    /**
     * Start time in milliseconds of the last fetch; 0 forces a fetch on the next show(), since now
     * minus 0 always exceeds the three-minute window.
     */
    private long mUtcRefresh = 0;//最后刷新的时间戳
    
    private AdapterView.OnItemClickListener click_listener = new AdapterView.OnItemClickListener() {  
        /**
         * @param parent
         *            触发事件的listView
         * @param view
         *            被点击的item(组件)，即listView中你需要进行操作的Layout
         * @param position
         *            被点击的item(组件)的位置，从0开始
         * @param id
         *            被点击的item(组件)的行id
         */  
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,  
                long id) {  
        	// Clicks on an empty list are ignored. The row position indexes mData directly because
        	// the adapter's getItem returns null.
        	if (mData!=null && mData.size()>0){
        		// The id is turned into a string by concatenation, and showParent supplies the
        		// context, since the listener has none of its own.
        		JumpMethod.jumpToPersonalHomepage(showParent.getContext(), ""+mData.get(position).id);
        	}
        }  
    };
    
    private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mIsMicJoining = true;
			// Blocking call made on the worker thread; the room id is read from the handler at
			// fetch time, not when the popup was built.
			final ResUserList res = LiveRoomUtil.getContributionList(mRoomMsgHandler.getRoomBean().id);
			// Locks the same monitor as the synchronized show(), so show() cannot read or set
			// mUtcRefresh and mIsMicJoining halfway through this block.
			synchronized (ContributionListCtrl.this) {
			if (res != null && res.list!= null){
				// The list is not applied here; it is posted to the SWToast handler so that
				// setList and the adapter redraw run on that handler's thread rather than on the
				// worker.
				SWToast.getToast().getHandler().post(new Runnable() {
		        	@Override
					public void run() {
		        		setList(res.list);
		        	}
				});
			}else{
                // A null result or null list resets the timestamp, so the next show() passes the
                // three-minute check and fetches again.
                mUtcRefresh = 0;//下次继续获取
            }
			// Cleared in both branches, even though a posted setList may still be pending.
			mIsMicJoining = false;
			}
		}
	};

    public ContributionListCtrl(View showParent, RoomMsgHandler roomMsgHandler) {
        // Height is the smaller screen side, so the popup fits in either orientation; for example,
        // 1080x1920 gives 1080.
        super(showParent, R.layout.liveroom_contribution_list, R.style.baseplayer_anim_right, Gravity.RIGHT
                | Gravity.CENTER, showParent.getResources().getDimensionPixelSize(
                        R.dimen.liveroom_mic_list_width), Math.min(showParent.getResources()
                        .getDisplayMetrics().heightPixels, showParent.getResources()
                        .getDisplayMetrics().widthPixels));
        this.showParent = showParent;
        // A transparent background together with setOutsideTouchable lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setTouchable(true);
        mVLstMic = (ListView)getContentView().findViewById(R.id.mic_list);  
        mVLstMic.setOnItemClickListener(click_listener);  
        mDisplayImageOptions = getListOption();
        mRoomMsgHandler = roomMsgHandler;
        // mAdapter is a field initializer, which runs before this constructor body, so it is
        // already non-null here.
        mVLstMic.setAdapter(mAdapter);

        // 设置获取焦点 返回可监听返回事件
        setFocusable(true);
    }
    
    /**
     * 列表头像的图片加载配置
     * 
     * @return DisplayImageOptions
     */
    public static DisplayImageOptions getListOption() {
        // The default avatar is shown while loading, for an empty URI and on failure. RGB_565 uses
        // 2 bytes per pixel instead of 4, and images are cached in memory and on disk.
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
    
    private void setList(List<RoomBean> users) {
    	// A null list clears the current rows; otherwise the caller's list object becomes mData.
    	if ( null == users )
    		mData.clear();
    	else
    		mData = users;
		mAdapter.notifyDataSetChanged();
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
                        R.layout.liverecord_contribution_list_item, null);
                holder = new ItemHolder();
                
                holder.index = (TextView)convertView.findViewById(R.id.index);
                holder.head = (CircleImageView)convertView.findViewById(R.id.head);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.contribution = (TextView)convertView.findViewById(R.id.contribution);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder)convertView.getTag();
            }
            // Guards against a view being asked for a position beyond the current data.
            if (position < mData.size()) {
                final RoomBean bean = mData.get(position);
                // The first three ranks show a badge image with no text. Later rows show a 1-based
                // number on a plain background, so position 3 shows "4".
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
                        holder.index.setText("" + (position + 1));
                        holder.index.setBackgroundResource(R.drawable.liveroom_mic_list_item_index_bg);
                        break;
                }
                holder.name.setText(bean.anchorName);
                // The contribution value is followed by a fixed unit suffix.
                holder.contribution.setText( bean.contribution + "星币" );
                ImageLoader.getInstance().displayImage(bean.head, holder.head,
                        mDisplayImageOptions);
            }
            return convertView;
        }

    };
    
    private class ItemHolder {
        TextView index;
        CircleImageView head;
        TextView name;
        TextView contribution;
    }

    @Override
    public synchronized void show() {
        mAdapter.notifyDataSetChanged();
        // The window is 3*60*1000 = 180000 ms. For example, if the last fetch started at t and
        // show() runs at t+100000, no fetch is made and only the cached rows are redrawn.
        if( System.currentTimeMillis() - mUtcRefresh > 3 * 60 * 1000 ) {
            // The timestamp is stamped before the fetch starts, so repeated shows inside the
            // window don't fetch again while one is running.
            mUtcRefresh = System.currentTimeMillis();
            if(!mIsMicJoining) {
                mIsMicJoining = true;
                new Thread(mRunnable).start(); // 获取贡献值列表
            }
        }
        // The popup opens at once with the current rows; fetched data appears when the posted
        // setList runs.
        super.show();
    }
    
}
