/*
 * Top control bar, built as a PlayerCtrlPopWnd from the top layout and slide style. It turns taps
 * into VideoClickCallBack calls. Back and title both call clickBack, share calls shareMovie, and
 * any other id goes to clickUndefine. Taps are ignored while the callback is null.
 */
package com.base.player.films;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.base.player.base.PlayerCtrlPopWnd;
import com.base.player.base.VideoClickCallBack;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.telnozo.starfactory.R;

/**
 * 顶部控制栏view
 * 
 */
public class TopCtrl extends PlayerCtrlPopWnd {
	@ViewInject(R.id.player_ctrl_top_back) private View mVBack = null;
	@ViewInject(R.id.player_ctrl_top_share) private View mVShare = null;
	@ViewInject(R.id.player_ctrl_top_title) private TextView mVTxtTitle = null;

	private VideoClickCallBack mVideoClickCallBack = null;
	private int mAnimStyleId = 0;

	public TopCtrl(View parent, VideoClickCallBack videoClickCallBack) {
		super(parent, R.layout.liveplayer_ctrl_top, R.style.baseplayer_anim_top,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				-1,
				parent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_top_height));
		
		ViewUtils.inject(this, getContentView());
		// The style id is kept so setIsFullScreen can restore it after turning animation off.
		mAnimStyleId = R.style.baseplayer_anim_top;
		mVideoClickCallBack = videoClickCallBack;
		mVBack.setOnClickListener(mOnClickListener);
		mVShare.setOnClickListener(mOnClickListener);
		mVTxtTitle.setOnClickListener(mOnClickListener);
		setFocusable(false);// 必须的，否则系统会优先处理点击事件，导致其它控件的点击监听无法回调
	}

	public void setIsFullScreen(boolean isFullScreen) {
		// Full screen uses the top slide animation; style 0 gives the PopupWindow no animation in
		// the normal layout.
		if (isFullScreen) {
			setAnimationStyle(mAnimStyleId);
		} else {
			setAnimationStyle(0);
		}
	}

	public void setTitle(String title) {
		mVTxtTitle.setText(title);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {// 顶部bar事件监听
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.player_ctrl_top_back://返回&标题
				if(mVideoClickCallBack != null){
					mVideoClickCallBack.clickBack();
				}
				break;
			case R.id.player_ctrl_top_title://返回&标题
				if(mVideoClickCallBack != null){
					mVideoClickCallBack.clickBack();
				}
				break;
			case R.id.player_ctrl_top_share://分享
				if(mVideoClickCallBack!=null){
					mVideoClickCallBack.shareMovie();
				}
				break;
			default:
				// Falls back to clickUndefine so the host can handle views added to the layout
				// later.
				if(mVideoClickCallBack!=null){
					mVideoClickCallBack.clickUndefine(v);
				}
				break;
			}
		}
	};
}
