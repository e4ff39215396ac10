/*
 * Drives one bullet-comment row. It binds a message's nickname, text and avatar into the injected
 * views, then plays the R.anim.danmu animation on the row. mIsShowing blocks a second message
 * while one is running. It is cleared only in the end callback, which is posted to SWToast's
 * handler, hides the row and then notifies the owner so the next message can be shown.
 */
package com.base.live;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.base.live.data.MsgBeanChat;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DanMuAnim {
	private static final String TAG = "DanMuAnim";
	@ViewInject(R.id.nickname)
	private TextView mVTxtNickName = null;
	@ViewInject(R.id.desc)
	private TextView mVTxtDesc = null;
	@ViewInject(R.id.head)
	private CircleImageView mVImgHead = null;
	
	public View mVRoot = null;
	
	private DisplayImageOptions mHeadOptions = null;
	private Animation mAnim = null;
	public AnimFinishListener mAnimFinishListener = null;
	private boolean mIsShowing = false;
	
	/**
	 * Only the end of the animation matters; the start and repeat callbacks do nothing.
	 */
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation){
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			SWToast.getToast().getHandler().post(new Runnable(){
				public void run(){
					// Hiding the row and clearing its animation return it to its idle state before
					// mIsShowing allows a new message.
					mVRoot.setVisibility(View.INVISIBLE);
					mVRoot.clearAnimation();
					mIsShowing = false;
					if(mAnimFinishListener != null){
						mAnimFinishListener.animFinish(DanMuAnim.this);
					}
				}
			});
		}
	};
	
	public DanMuAnim(View view,AnimFinishListener animFinishListener,boolean isUseSmall) {
		mVRoot = view;
		mAnimFinishListener = animFinishListener;
		// Fills the @ViewInject fields from the given view, so show must not run before this
		// constructor finishes.
		ViewUtils.inject(this, view);
		mHeadOptions = Options.getGiftHeadOptions();
		mAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.danmu);
		if(isUseSmall){
			// The small mode crosses in 4.5 seconds, the normal mode in 8.
			mAnim.setDuration(4500);
		}else{
			mAnim.setDuration(8000);
		}
		mAnim.setAnimationListener(mAnimationListener);
		// No transformation is kept after the animation ends, so the row returns to its layout
		// position while it is hidden.
		mAnim.setFillAfter(false);
		mVRoot.setVisibility(View.INVISIBLE);
	}

	public void show(MsgBeanChat msgBeanChat){
		// A null message or a busy row is ignored without any callback, so the caller must keep
		// the message queued.
		if(msgBeanChat != null && !mIsShowing){
			mIsShowing = true;
			mVRoot.setVisibility(View.INVISIBLE);
			mVTxtNickName.setText(msgBeanChat.nickname);
			mVTxtDesc.setText(msgBeanChat.content);
			// The avatar URL is built from the user id converted to a string.
			ImageLoader.getInstance().displayImage(Urls.getBCSHeaderUrl("" + msgBeanChat.userId), mVImgHead, mHeadOptions);
			// The row stays invisible while the animation starts, and the runnable makes it
			// visible 2 ms later.
			SWToast.getToast().getHandler().postDelayed(mAnimRunnable, 2);
			mVRoot.startAnimation(mAnim);
		}
	}
	
	public boolean isShowing() {
		return mIsShowing;
	}
	
	private Runnable mAnimRunnable = new Runnable() {
		
		@Override
		public void run() {
			mVRoot.setVisibility(View.VISIBLE);
		}
	};
	
	public interface AnimFinishListener{
		void animFinish(DanMuAnim danmuAnim);
	}
	
}
