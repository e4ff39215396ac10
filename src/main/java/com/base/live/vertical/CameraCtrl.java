/*
 * Popup of camera controls for a WlRecordBeauty recorder: flash, mic mute, mirror, zoom and
 * beauty, each slider also having minus and plus buttons. Button clicks change the recorder, read
 * its new state back and update the icon with a toast. Sliders push user drags straight to the
 * recorder. checkStatus redraws every widget from the recorder and runs on construction, on
 * setWlRecord and on each show.
 */
package com.base.live.vertical;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.base.player.base.PlayerCtrlPopWnd;
import com.base.util.SWToast;
import com.telnozo.starfactory.R;

import net.dortatra.sz.encoder.WlRecordBeauty;

public class CameraCtrl extends PlayerCtrlPopWnd {

	private ImageView mVImgFlash = null;
	private ImageView mVImgMute = null;
	private ImageView mVImgMirror = null;
	private SeekBar mVSeekBarBeauty = null;
	private SeekBar mVSeekBarZoom = null;
	private ImageView mVZoomMinus = null;
	private ImageView mVZoomPlus = null;

	private ImageView mVBeautyMinus = null;
	private ImageView mVBeautyPlus = null;
	
	
	/**
	 * Handlers check this for null, but the constructor reads getBeauty from it directly, so the
	 * constructor argument must be non-null.
	 */
	private WlRecordBeauty mWlRecord = null;
	
	/**
	 * Width is the smaller screen side, so it matches portrait width in either orientation.
	 */
	public CameraCtrl(View anchor, WlRecordBeauty wlrecord) {
		super(anchor, 
			  R.layout.liveroom_camera_vertical, 
			  R.style.baseplayer_anim_bottom,
			  Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 
				Math.min(
						anchor.getContext().getResources()
								.getDisplayMetrics().heightPixels,
						anchor.getContext().getResources()
								.getDisplayMetrics().widthPixels),
				anchor.getResources().getDimensionPixelSize(R.dimen.liveroom_camera_height_vertical));
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	    setTouchable(true);
		View v = getContentView();
		
		mWlRecord = wlrecord;
		mVImgFlash = (ImageView)v.findViewById(R.id.flash);
		mVImgMute  = (ImageView)v.findViewById(R.id.mute);
		mVImgMirror = (ImageView)v.findViewById(R.id.mirror);
		mVSeekBarBeauty  = (SeekBar)v.findViewById(R.id.beauty);
		mVSeekBarZoom  = (SeekBar)v.findViewById(R.id.zoom);
		mVZoomMinus = (ImageView)v.findViewById(R.id.zoom_minus);
		mVZoomPlus = (ImageView)v.findViewById(R.id.zoom_plus);
		
		mVBeautyMinus = (ImageView)v.findViewById(R.id.beauty_minus);
		mVBeautyPlus = (ImageView)v.findViewById(R.id.beauty_plus);
		

		mVZoomMinus.setOnClickListener(mOnClickListener);
		mVZoomPlus.setOnClickListener(mOnClickListener);
		
		mVBeautyMinus.setOnClickListener(mOnClickListener);
		mVBeautyPlus.setOnClickListener(mOnClickListener);

		mVImgMirror.setOnClickListener(mOnClickListener);
		mVImgMute.setOnClickListener(mOnClickListener);
		mVImgFlash.setOnClickListener(mOnClickListener);
		
		mVSeekBarBeauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags are forwarded; code that calls setProgress sends the value itself
				// through setBeauty.
				if(fromUser) {
					setBeauty(progress);
				}
			}
		});

		mVSeekBarZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Slider progress is used as the zoom level, with max set from getMaxZoom in
				// checkStatus.
				if(fromUser && mWlRecord != null) {
					mWlRecord.setZoom(progress);
				}
			}
		});
		
		// Range 0–100. The recorder value is clamped by the slider and then sent back; e.g. 120
		// becomes 100 and setBeauty(100) runs.
		mVSeekBarBeauty.setMax(100);
		mVSeekBarBeauty.setProgress(mWlRecord.getBeauty());
		setBeauty(mVSeekBarBeauty.getProgress());
		
		setFocusable(true);
		checkStatus();
	}
	
	private void setBeauty(int progress) {
		if(mWlRecord != null) {
			mWlRecord.setBeauty(progress);
		}
	}
	
	public void setWlRecord(WlRecordBeauty record) {
		mWlRecord = record;
		// Carries the current slider beauty over to the new recorder before redrawing.
		setBeauty(mVSeekBarBeauty.getProgress());
		checkStatus();
	}
	
	@Override
	public synchronized void show() {
		// Refresh first so icons reflect changes made while hidden.
		checkStatus();
		
		super.show();
	}
	
	/**
	 * 根据当前情况，修改界面显示（是否支持闪光灯，是否使用前置摄像头等）
	 */
	public void checkStatus() {
		// With no recorder, widgets keep their previous state.
		if(mWlRecord != null) {
			if(mWlRecord.isCameraFront()) {		
				mVImgFlash.setEnabled(false);
				mVZoomMinus.setEnabled(false);
				mVZoomPlus.setEnabled(false);
				mVSeekBarZoom.setEnabled(false);
				// Front camera: zoom is disabled and the slider is parked mid-range for display
				// only.
				mVSeekBarZoom.setMax(100);
				mVSeekBarZoom.setProgress(50);
				mVImgFlash.setImageResource(R.drawable.ic_gengduo_bukeyong_shanguang);
				mVZoomMinus.setImageResource(R.drawable.ic_gengduo_xiao_bukeyong);
				mVZoomPlus.setImageResource(R.drawable.ic_gengduo_da_bukeyong);
			} else {
				mVImgFlash.setEnabled(true);
				mVZoomMinus.setEnabled(true);
				mVZoomPlus.setEnabled(true);
				mVSeekBarZoom.setEnabled(true);
				// Max is set before progress so a zoom above the old max of 100 is not clamped;
				// e.g. max 150 with zoom 120 shows 120.
				mVSeekBarZoom.setMax(mWlRecord.getMaxZoom());
				mVSeekBarZoom.setProgress(mWlRecord.getZoom());
				mVZoomMinus.setImageResource(R.drawable.ic_gengduo_xiao);
				mVZoomPlus.setImageResource(R.drawable.ic_gengduo_da);
				
				if(mWlRecord.isFlashOn()) {
					mVImgFlash.setImageResource(R.drawable.ic_hengping_shanguangdeng);
				} else {
					mVImgFlash.setImageResource(R.drawable.ic_hengping_shangguangdeng1);
				}
			}
			if(mWlRecord.isMicMute()) {
				mVImgMute.setImageResource(R.drawable.ic_hengping_closevoice);
			} else {
				mVImgMute.setImageResource(R.drawable.ic_wei_closevoice_pre);
			}
			if(mWlRecord.isMirror()) {
				mVImgMirror.setImageResource(R.drawable.ic_shuping_jingxiang_open);
			} else {
				mVImgMirror.setImageResource(R.drawable.ic_shuping_jingxiang_close);
			}
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.flash:
				if (mWlRecord != null) {
					// Guard against a flash toggle on the front camera even though checkStatus
					// also disables the button.
					if (mWlRecord.isCameraFront()) {
						SWToast.getToast().toast(
								R.string.weilive_camera_fronT_unsupport_flash,
								true);
						return;
					}
					// State is read back after the switch so the icon matches the recorder's
					// actual result.
					mWlRecord.switchFlash();
					if (mWlRecord.isFlashOn()) {
						SWToast.getToast().toast(
								R.string.weilive_flash_open_success, true);
						mVImgFlash.setImageResource(R.drawable.ic_hengping_shanguangdeng);
					} else {
						SWToast.getToast().toast(
								R.string.weilive_flash_close_success, true);
						mVImgFlash.setImageResource(R.drawable.ic_hengping_shangguangdeng1);
					}
				}
				break;
			case R.id.mute:
				if(mWlRecord != null) {
					mWlRecord.setMicMute(!mWlRecord.isMicMute());
					if(mWlRecord.isMicMute()) {
						SWToast.getToast().toast(R.string.weilive_mic_close_success, true);
						mVImgMute.setImageResource(R.drawable.ic_hengping_closevoice);
					} else {
						SWToast.getToast().toast(R.string.weilive_mic_open_success, true);
						mVImgMute.setImageResource(R.drawable.ic_wei_closevoice_pre);
					}
				}
				break;
			case R.id.mirror:
				if(mWlRecord != null) {
					mWlRecord.switchMirror();
					if(mWlRecord.isMirror()) {
						SWToast.getToast().toast(R.string.weilive_mirror_open_success, true);
						mVImgMirror.setImageResource(R.drawable.ic_shuping_jingxiang_open);
					} else {
						SWToast.getToast().toast(R.string.weilive_mirror_close_success, true);
						mVImgMirror.setImageResource(R.drawable.ic_shuping_jingxiang_close);
					}
				}
				break;
			case R.id.zoom_minus:
				if(mWlRecord == null) break;
				// The slider reads getZoom back, so it shows what the recorder accepted rather
				// than the requested step.
				mWlRecord.setZoom(mWlRecord.getZoom() - 1);
				mVSeekBarZoom.setProgress(mWlRecord.getZoom());
				break;
			case R.id.zoom_plus:
				if(mWlRecord == null) break;
				mWlRecord.setZoom(mWlRecord.getZoom() + 1);
				mVSeekBarZoom.setProgress(mWlRecord.getZoom());
				break;
			case R.id.beauty_minus:
				// Bounds keep progress within 0..max. setBeauty is called directly because
				// setProgress from code does not count as fromUser.
				if(mVSeekBarBeauty.getProgress()>0) {
					mVSeekBarBeauty.setProgress(mVSeekBarBeauty.getProgress()-1);
					setBeauty(mVSeekBarBeauty.getProgress());
				}
				break;
			case R.id.beauty_plus:
				if(mVSeekBarBeauty.getProgress()<mVSeekBarBeauty.getMax()) {
					mVSeekBarBeauty.setProgress(mVSeekBarBeauty.getProgress()+1);
					setBeauty(mVSeekBarBeauty.getProgress());
				}
				break;
			}
		}
	};

}
