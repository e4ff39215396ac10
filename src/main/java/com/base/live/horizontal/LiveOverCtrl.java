/*
 * Full-screen popup shown when a live broadcast ends, with the host avatar, an info line and three
 * formatted counts. showUser fills every view and then shows the popup. Outside touches don't
 * dismiss it, and taps on its content are swallowed. It closes only through the caller's close
 * listener, fired by the close view or by a back key passed to onKeyDown.
 */
package com.base.live.horizontal;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.live.data.RoomBean;
import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 结束页控制
 */
public class LiveOverCtrl extends PlayerCtrlPopWnd {
    private CircleImageView mVHead = null;
    private TextView mVTxtInfo = null;
    private TextView mVTxtZan = null;
    private TextView mVTxtWatch = null;
    private TextView mVTxtFilm = null;
    private View mVClose = null;
    private DisplayImageOptions mDisplayImageOptions = null;

    public LiveOverCtrl(View showParent, View.OnClickListener onCloseListener) {
        super(showParent, R.layout.liveroom_over, 0, Gravity.TOP
                | Gravity.CENTER_HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 防止点击外部 pop 消失
        setBackgroundDrawable(new ColorDrawable(0));
        // Outside touches don't dismiss the popup, so the end screen stays until the close view is
        // used.
        setOutsideTouchable(false);
        setTouchable(true);
        // Without focus the popup itself does not take key presses; back is handled only if a
        // caller passes it to onKeyDown.
        setFocusable(false);
        View v = getContentView();
        mVTxtInfo = (TextView) v.findViewById(R.id.info);
        mVTxtZan = (TextView) v.findViewById(R.id.zan_count);
        mVTxtWatch = (TextView) v.findViewById(R.id.watch_count);
        mVTxtFilm = (TextView) v.findViewById(R.id.film_count);
        mVClose = v.findViewById(R.id.close_over);
        mVHead = (CircleImageView) v.findViewById(R.id.head);
        mVClose.setOnClickListener(onCloseListener);
        // 吃掉点击事件...
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mDisplayImageOptions = getListOption();
    }

    /**
     * 头像的图片加载配置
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

    public void showUser(String info, RoomBean roomBean, String num) {
        mVTxtInfo.setText(info);
        // A null roomBean shows 0 for the like and view counts instead of dereferencing it.
        mVTxtZan.setText(mVTxtZan.getResources().getString(
                R.string.weilive_liveover_zan_count,
                roomBean == null ? 0L : roomBean.zanCount));
        // mVTxtZan's resources serve all three strings; any attached view's resources would give
        // the same result.
        mVTxtWatch.setText(mVTxtZan.getResources().getString(
                R.string.weilive_liveover_watch_count,
                roomBean == null ? 0L : roomBean.playCount));
        // num is inserted into the format string as given, without null handling.
        mVTxtFilm.setText(mVTxtZan.getResources().getString(
                R.string.weilive_liveover_film_count, num));
        // A null roomBean passes an empty image URI instead of dereferencing it.
        ImageLoader.getInstance().displayImage(
                roomBean == null ? "" : roomBean.head, mVHead,
                mDisplayImageOptions);
        // Called last so the popup appears only after all fields are set.
        show();
    }

    /**
     * Back acts like tapping the close view and reports the key as consumed; any other key returns
     * false so the caller keeps handling it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mVClose.performClick();
                return true;
        }
        return false;
    }
}
