/*
 * A side popup of camera controls for a WlRecord: flash, mic mute, zoom and beauty. Each button or
 * seek-bar action calls into the recorder, then reads its state back to set icons, toasts and bar
 * positions. checkStatus copies the recorder's current state into the panel and runs on
 * construction, in setWlRecord and before every show. The recorder may be null, and every recorder
 * call is guarded, so the panel then keeps its last look. The beauty level lives only in this
 * panel's seek bar and is pushed to each new recorder.
 */
package com.base.live.horizontal;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.base.player.base.PlayerCtrlPopWnd;
import com.base.util.SWToast;
import com.telnozo.starfactory.R;

import net.dortatra.sz.encoder.WlRecord;

public class CameraCtrl extends PlayerCtrlPopWnd {
    private ImageView mVImgFlash = null;
    private ImageView mVImgMute = null;
    private SeekBar   mVSeekBarBeauty = null;
    private SeekBar   mVSeekBarZoom = null;
    private ImageView mVZoomMinus = null;
    private ImageView mVZoomPlus = null;
    private ImageView mVBeautyMinus = null;
    private ImageView mVBeautyPlus = null;

    /**
     * May be null until setWlRecord supplies a recorder; it is replaced only there and in the
     * constructor.
     */
    private WlRecord  mWlRecord;

    /**
     * One listener serves all six buttons and branches on the clicked view's id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.flash:
                    if(mWlRecord != null){
                        // The front camera has no flash, so the panel shows a toast and leaves the
                        // flash untouched.
                        if(mWlRecord.isCameraFront()){
                            SWToast.getToast().toast(R.string.weilive_camera_fronT_unsupport_flash, true);
                        }else{
                            // After toggling, it reads isFlashOn back instead of assuming the
                            // toggle took effect, so the toast and icon follow the recorder.
                            mWlRecord.switchFlash();
                            if (mWlRecord.isFlashOn()) {
                                SWToast.getToast().toast(R.string.weilive_flash_open_success, true);
                                mVImgFlash.setImageResource(R.drawable.ic_hengping_shanguangdeng);
                            } else {
                                SWToast.getToast().toast(R.string.weilive_flash_close_success, true);
                                mVImgFlash.setImageResource(R.drawable.ic_hengping_shangguangdeng1);
                            }
                        }
                    }
                    break;
                case R.id.mute:
                    if (mWlRecord != null) {
                        // Mute flips the recorder state, then the toast and icon follow the value
                        // read back.
                        mWlRecord.setMicMute(!mWlRecord.isMicMute());
                        
                        if(mWlRecord.isMicMute()){
                            SWToast.getToast().toast(R.string.weilive_mic_close_success, true);
                            mVImgMute.setImageResource(R.drawable.ic_hengping_closevoice);
                        } else {
                            SWToast.getToast().toast(R.string.weilive_mic_open_success, true);
                            mVImgMute.setImageResource(R.drawable.ic_wei_closevoice_pre);
                        }
                    }
                    break;
                case R.id.zoom_minus:
                    if (mWlRecord == null) break;
                    // The bar is set from getZoom, not from the requested value, so it shows what
                    // the recorder kept. setProgress from code reports fromUser false, so the zoom
                    // listener does not apply it a second time.
                    mWlRecord.setZoom(mWlRecord.getZoom() - 1);
                    mVSeekBarZoom.setProgress(mWlRecord.getZoom());
                    break;
                case R.id.zoom_plus:
                    if (mWlRecord == null) break;
                    mWlRecord.setZoom(mWlRecord.getZoom() + 1);
                    mVSeekBarZoom.setProgress(mWlRecord.getZoom());
                    break;
                case R.id.beauty_minus:
                    // Steps stay inside 0..max. Changes made in code do not reach the seek-bar
                    // listener's setBeauty, so it is called here explicitly.
                    if(mVSeekBarBeauty.getProgress() > 0){
                        mVSeekBarBeauty.setProgress(mVSeekBarBeauty.getProgress() - 1);
                        setBeauty(mVSeekBarBeauty.getProgress());
                    }
                    break;
                case R.id.beauty_plus:
                    if(mVSeekBarBeauty.getProgress() < mVSeekBarBeauty.getMax()){
                        mVSeekBarBeauty.setProgress(mVSeekBarBeauty.getProgress() + 1);
                        setBeauty(mVSeekBarBeauty.getProgress());
                    }
                    break;
            }
        }
    };
    
    /**
     * Sends the raw progress and a second value centred on 0: progress 0 gives -100, 50 gives 0
     * and 100 gives 100. With no recorder it does nothing, and setWlRecord re-applies the level
     * later.
     */
    private void setBeauty(int progress){
        if(mWlRecord != null)
            mWlRecord.setBeauty(progress, 2*(progress-50));
    }

    /**
     * The height is the shorter display side, so on a 1080x1920 screen it is 1080 in either
     * orientation. The width comes from the mic-list dimension, and the window sits at the right,
     * centred vertically.
     */
    public CameraCtrl(View showParent, WlRecord wlRecord) {
        super(showParent, R.layout.liveroom_camera, R.style.baseplayer_anim_right, Gravity.RIGHT
                | Gravity.CENTER_VERTICAL, showParent.getResources().getDimensionPixelSize(
                R.dimen.liveroom_mic_list_width), Math.min(showParent.getResources()
                .getDisplayMetrics().heightPixels,
                showParent.getResources().getDisplayMetrics().widthPixels));
        // A ColorDrawable(0) gives the window a fully transparent background.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setTouchable(true);

        View v = getContentView();

        // The recorder is stored before the closing setBeauty and checkStatus calls, which need
        // it.
        mWlRecord = wlRecord;

        mVImgFlash = (ImageView) v.findViewById(R.id.flash);
        mVImgMute = (ImageView) v.findViewById(R.id.mute);
        mVSeekBarBeauty = (SeekBar) v.findViewById(R.id.beauty);
        mVSeekBarZoom = (SeekBar) v.findViewById(R.id.zoom);
        mVZoomMinus = (ImageView) v.findViewById(R.id.zoom_minus);
        mVZoomPlus = (ImageView) v.findViewById(R.id.zoom_plus);
        mVBeautyMinus = (ImageView) v.findViewById(R.id.beauty_minus);
        mVBeautyPlus = (ImageView) v.findViewById(R.id.beauty_plus);

        mVZoomMinus.setOnClickListener(mOnClickListener);
        mVZoomPlus.setOnClickListener(mOnClickListener);
        mVBeautyMinus.setOnClickListener(mOnClickListener);
        mVBeautyPlus.setOnClickListener(mOnClickListener);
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
                // Only user drags apply beauty; the buttons and the constructor move the bar in
                // code and call setBeauty themselves.
                if (fromUser) {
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
                // This guard matters because checkStatus parks the bar at 50 for the front camera,
                // and without it that parked value would become a real zoom.
                if (fromUser && mWlRecord != null) {
                    mWlRecord.setZoom(progress);
                }
            }
        });
        
        // Each new panel starts beauty at the midpoint 50, which sends (50, 0). Changing that
        // value changes the starting effect on every recorder.
        mVSeekBarBeauty.setMax(100);
        mVSeekBarBeauty.setProgress(50);
        setBeauty(mVSeekBarBeauty.getProgress());

        setFocusable(true);
        checkStatus();
    }

    /**
     * Pushes the current beauty level to the new recorder and syncs the controls. A null recorder
     * leaves the controls as they were.
     */
    public void setWlRecord(WlRecord wlRecord) {
        mWlRecord = wlRecord;
        setBeauty(mVSeekBarBeauty.getProgress());
        checkStatus();
    }

    @Override
    public synchronized void show() {
        checkStatus();
        super.show();
    }

    /**
     * Copies recorder state into the controls. It changes nothing when no recorder is set.
     */
    public void checkStatus() {
        if(mWlRecord != null){
            // <editor-fold defaultstate="collapsed" desc="闪光灯-缩放-初始化" >
            if(mWlRecord.isCameraFront()){
                // The front camera disables flash and zoom, shows the unavailable icons and parks
                // the zoom bar at 50 of 100.
                mVImgFlash.setEnabled(false);
                mVZoomMinus.setEnabled(false);
                mVZoomPlus.setEnabled(false);
                mVSeekBarZoom.setEnabled(false);
                mVSeekBarZoom.setMax(100);
                mVSeekBarZoom.setProgress(50);
                
                mVImgFlash.setImageResource(R.drawable.ic_gengduo_bukeyong_shanguang);
                mVZoomMinus.setImageResource(R.drawable.ic_gengduo_xiao_bukeyong);
                mVZoomPlus.setImageResource(R.drawable.ic_gengduo_da_bukeyong);

            }else{
                mVImgFlash.setEnabled(true);
                mVZoomMinus.setEnabled(true);
                mVZoomPlus.setEnabled(true);
                mVSeekBarZoom.setEnabled(true);
                // Max is set before progress because setProgress clamps to the current max;
                // otherwise, after the front branch's max of 100, a zoom of 150 on a camera with
                // max 200 would show as 100.
                mVSeekBarZoom.setMax(mWlRecord.getMaxZoom());
                mVSeekBarZoom.setProgress(mWlRecord.getZoom());
                
                mVZoomMinus.setImageResource(R.drawable.ic_gengduo_xiao);
                mVZoomPlus.setImageResource(R.drawable.ic_gengduo_da);
                
                // The flash icon follows the recorder's actual flash state.
                if (mWlRecord.isFlashOn()) {
                    mVImgFlash.setImageResource(R.drawable.ic_hengping_shanguangdeng);
                } else {
                    mVImgFlash.setImageResource(R.drawable.ic_hengping_shangguangdeng1);
                }
            }
            // </editor-fold>
            
            // <editor-fold defaultstate="collapsed" desc="静音" >
            if(mWlRecord.isMicMute()){
                // The mute icon is updated for both cameras, after the camera-specific controls.
                mVImgMute.setImageResource(R.drawable.ic_hengping_closevoice);
            } else {
                mVImgMute.setImageResource(R.drawable.ic_wei_closevoice_pre);
            }
            // </editor-fold>
        }
    }
}
