/*
 * Fills a panel with a supplied info line, the user's avatar and its zan, play and film counts,
 * then shows it. The avatar is loaded twice: once into a background image with the loader's
 * default options, and once into a circular head with avatar placeholders. Both the close view and
 * the back key run the listener passed to the constructor, and no shown code here dismisses the
 * panel itself, so closing is left to that listener.
 */
package com.base.live.vertical;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.live.data.RoomBean;
import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class LiveOverCtrl extends PlayerCtrlPopWnd {

    private CircleImageView mVHead = null;
    private TextView mVTxtInfo = null;
    private TextView mVTxtZan = null;
    private TextView mVTxtWatch = null;
    private TextView mVTxtFilm = null;
    private View mVClose = null;
    private ImageView mVHeadBg = null;
    private DisplayImageOptions mDisplayImageOptions = null;

    public LiveOverCtrl(View showParent, View.OnClickListener onClickListener) {
        // Sized like the other panels, with the shorter display side as width and the longer as
        // height.
        super(showParent, R.layout.liveroom_over_vertical, 0, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, Math.min(showParent.getContext().getResources().getDisplayMetrics().heightPixels, showParent.getContext()
                .getResources().getDisplayMetrics().widthPixels), Math.max(showParent.getContext().getResources().getDisplayMetrics().heightPixels, showParent.getContext().getResources().getDisplayMetrics().widthPixels));

        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(false);
        setTouchable(true);
        setFocusable(false);

        View v = getContentView();
        mVTxtInfo = (TextView) v.findViewById(R.id.info);
        mVTxtZan = (TextView) v.findViewById(R.id.zan_count);
        mVTxtWatch = (TextView) v.findViewById(R.id.watch_count);
        mVTxtFilm = (TextView) v.findViewById(R.id.film_count);
        mVHeadBg = (ImageView) v.findViewById(R.id.head_bg);
        mVClose = v.findViewById(R.id.close_over);
        mVHead = (CircleImageView) v.findViewById(R.id.head);

        // This listener alone decides what closing does.
        mVClose.setOnClickListener(onClickListener);
        // Swallow clicks so they don't reach views underneath
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Options for the round head view only; the background load in showUser passes none.
        mDisplayImageOptions = getListOption();
    }

    public static DisplayImageOptions getListOption() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_my_touxiang).showImageForEmptyUri(R.drawable.ic_my_touxiang).showImageOnFail(R.drawable.ic_my_touxiang).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(false).build();
        return options;
    }

    public void showUser(String info, RoomBean user, String filmCount) {

        // With no user the URI is empty; this load passes no options, so the loader's defaults
        // apply here, unlike the head load below.
        ImageLoader.getInstance().displayImage(user == null ? "" : user.head, mVHeadBg);

        mVTxtInfo.setText(info);
        // A null user shows 0 for zanCount and playCount; the values are boxed as Long to fill the
        // format arguments.
        mVTxtZan.setText(mVTxtZan.getResources().getString(R.string.weilive_liveover_zan_count, Long.valueOf(user == null ? 0L : user.zanCount)));
        mVTxtWatch.setText(mVTxtZan.getResources().getString(R.string.weilive_liveover_watch_count, Long.valueOf(user == null ? 0L : user.playCount)));
        // filmCount is passed to the format string unchanged as a String.
        mVTxtFilm.setText(mVTxtZan.getResources().getString(R.string.weilive_liveover_film_count, filmCount));
        ImageLoader.getInstance().displayImage(user == null ? "" : user.head, mVHead, mDisplayImageOptions);
        // The panel is shown only after every field has been set.
        show();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back is sent through the close view so it takes the same path as tapping close; only
            // this key returns true, and every other key returns false.
            mVClose.performClick();
            consume = true;
            break;
        default:
            break;
        }
        return consume;
    }
}
