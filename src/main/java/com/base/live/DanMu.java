/*
 * Shows chat messages as bullet comments across four animated rows stacked in a vertical
 * LinearLayout. Incoming messages queue in mData, and checkShowNext hands the oldest queued
 * message to each idle DanMuAnim row. Each row's finish callback calls checkShowNext again, so the
 * queue drains as rows free up.
 */
package com.base.live;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.live.data.MsgBeanChat;
import com.telnozo.starfactory.R;

import java.util.ArrayList;
import java.util.List;

public class DanMu {
	private static final int MAX = 4;
	private List<DanMuAnim> mVList = new ArrayList<DanMuAnim>();
	private List<MsgBeanChat> mData = new ArrayList<MsgBeanChat>();

	private DanMuAnim.AnimFinishListener mAnimFinishListener = new DanMuAnim.AnimFinishListener() {
		
		@Override
		public void animFinish(DanMuAnim danmuAnim) {
			// Runs when any row finishes, pulling the next queued message into the now idle row.
			checkShowNext();
		}
	};
	
	public DanMu(LinearLayout linearLayout,boolean isUSeSmall) {
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams pms = linearLayout.getLayoutParams();
		if(pms != null){
			// The container wraps its rows vertically and spans the parent's width.
			pms.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			pms.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		for(int i=0;i<MAX;i++){
			DanMuAnim  danMuAnim = new DanMuAnim(
					LayoutInflater.from(linearLayout.getContext()).inflate(R.layout.danmu_anim, null),
					mAnimFinishListener,isUSeSmall);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					linearLayout.getResources().getDimensionPixelSize(R.dimen.liveroom_danmu_anim_height));
			if(i > 0){
				// Rows after the first get a 2dp gap above them, rounded to whole pixels.
				params.topMargin = (int)(2 * linearLayout.getResources().getDisplayMetrics().density + 0.5f);
			}
			linearLayout.addView(danMuAnim.mVRoot,params);
			// Inserting at index 0 reverses the order, so the bottom row is the first one offered
			// a message.
			mVList.add(0,danMuAnim);
		}
	}
	
	public void showDanmu(List<MsgBeanChat> danmuList){
		if(danmuList != null)
			mData.addAll(danmuList);
		checkShowNext();
	}
	
	public void clear(){
		synchronized (mData) {
			mData.clear();
		}
	}
	
	private void checkShowNext(){
		synchronized (mData) {
			if(mData.size() > 0){
				for(DanMuAnim danmuAnim : mVList){
					// The size check is repeated inside the loop because the queue can empty
					// before every idle row is filled.
					if(!danmuAnim.isShowing() && mData.size() > 0){
						MsgBeanChat msgBeanChat = mData.get(0);
						danmuAnim.show(msgBeanChat);
						mData.remove(0);
					}
				}
			}
		}
	}
	
}
