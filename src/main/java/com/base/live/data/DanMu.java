/*
 * Shows chat messages as bullet comments in four reusable animation rows stacked vertically.
 * showDanmu queues messages in mData and calls checkShowNext, which gives the oldest message to
 * each idle row. Each finished animation triggers checkShowNext again, so the queue drains as rows
 * free up. clear and checkShowNext lock on mData.
 */
package com.base.live.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.live.DanMuAnim;
import com.telnozo.starfactory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕类
 */
public class DanMu {

	private static final int MAX = 4;// 一次显示的个数

	private List<DanMuAnim> mVList = new ArrayList<DanMuAnim>();

	/**
	 * 数据列表
	 */
	private List<MsgBeanChat> mData = new ArrayList<MsgBeanChat>();

	/**
	 * 动画监听
	 */
	private DanMuAnim.AnimFinishListener mAnimFinishListener = new DanMuAnim.AnimFinishListener() {

		@Override
		public void animFinish(DanMuAnim dmAnim) {

			checkShowNext();

		}
	};

	/**
	 * 弹幕 构造器
	 * @param vRoot
	 * @param vertical
	 */
	public DanMu(LinearLayout vRoot, boolean vertical) {

		vRoot.setOrientation(LinearLayout.VERTICAL);

		ViewGroup.LayoutParams params = vRoot.getLayoutParams();

		if (params != null) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}

		for (int i = 0; i < MAX; i++) {

			// Inflated with no parent, so the layout root's own size attributes are dropped and
			// lprs below sets them.
			View juv = LayoutInflater.from(vRoot.getContext()).inflate(
					R.layout.danmu_anim, null);

			DanMuAnim dma = new DanMuAnim(juv, mAnimFinishListener, vertical);

			LinearLayout.LayoutParams lprs = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, vRoot.getResources()
							.getDimensionPixelSize(
									R.dimen.liveroom_danmu_anim_height));

			if (i > 0) {
				// Rows after the first get a 2dp gap converted to pixels with rounding; at density
				// 3.0, 2*3+0.5 truncates to 6 px.
				lprs.topMargin = (int) (2 * vRoot.getResources()
						.getDisplayMetrics().density + 0.5f);
			}

			vRoot.addView(dma.mVRoot, lprs);

			// Inserting at the front reverses the order, so checkShowNext fills the bottom row
			// first.
			mVList.add(0, dma);

		}

	}

	/**
	 * 显示弹幕
	 * @param _data
	 */
	public void showDanmu(List<MsgBeanChat> _data) {

		if (_data != null) {
			mData.addAll(_data);
		}

		checkShowNext();

	}

	public void clear() {
		synchronized (mData) {
			mData.clear();
		}
	}

	private void checkShowNext() {

		synchronized (mData) {

			if (mData.size() > 0) {
				for (DanMuAnim dma : mVList) {
					if (!dma.isShowing() && mData.size() > 0) {
						MsgBeanChat bean = mData.get(0);
						dma.show(bean);
						mData.remove(0);
					}
				}
			}
		}

	}
}
