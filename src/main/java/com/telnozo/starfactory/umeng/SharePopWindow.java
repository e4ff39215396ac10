/*
 * Full-screen popup holding a grid of five share platforms, built from three parallel arrays of
 * names, icons and platform keys. Tapping a cell looks up its ShareModel through ShareAdapter and
 * passes the platform key to the OnShareClickListener. Tapping the rl_share area calls the cancel
 * listener and dismisses the popup. The context must be an Activity, because the setup casts it to
 * read the display and the window.
 */
package com.telnozo.starfactory.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.utils.AppUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class SharePopWindow extends PopupWindow {

	private Context context;
	private OnShareClickListener onShareClickListener;
	private ShareAdapter shareAdapter;
	/**
	 * Must be as long as share_imgs and share_keys, since getShareList indexes all three by this
	 * array's length. Its length also sets the landscape column width.
	 */
	private String[] share_names = { "新浪", "QQ", "QQ空间", "微信", "微信朋友圈" };
	private int[] share_imgs = { R.drawable.umeng_socialize_sina_on,
			R.drawable.umeng_socialize_qq_on,
			R.drawable.umeng_socialize_qzone_on,
			R.drawable.umeng_socialize_wechat,
			R.drawable.umeng_socialize_wxcircle };
	private SHARE_MEDIA[] share_keys = { SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE };
	private ShareLogic.OnShareCancelListener onShareCancelListener;

	public SharePopWindow(Context context,
			OnShareClickListener onShareClickListener) {
		this.context = context;
		this.onShareClickListener = onShareClickListener;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_share,
				null);
		init(view);
	}

	private void init(View view) {
		setContentView(view);
		// 设置PopupWindow的宽度
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow的高度
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow是否能响应外部点击事件，当需要在控件上接收PopupWindow外面的点击事件时，设置成true
		setFocusable(true);
		// 必须加这句，否则setOutsideTouchable不起作用
		setBackgroundDrawable(new BitmapDrawable());
		// 点击界面之外其它部分是否让PopupWindow消失
		setOutsideTouchable(true);
		initView(view);
	}

	private void initView(View view) {
		GridView gv_share_list = (GridView) view
				.findViewById(R.id.gv_share_list);
		Activity activity = (Activity) context;
		WindowManager manager = (WindowManager) activity.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		// In landscape the screen width is split evenly among the platforms, e.g. 1920 px / 5 =
		// 384 px per column. In portrait each column is a fixed 80 dp converted to pixels.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gv_share_list.setColumnWidth(width / share_names.length);
		} else {
			gv_share_list.setColumnWidth(AppUtils.dp2px(activity, 80));
		}
		RelativeLayout rl_share = (RelativeLayout) view
				.findViewById(R.id.rl_share);
		// Taps on rl_share go to clickListener, which treats them as a cancel.
		rl_share.setOnClickListener(clickListener);
		List<ShareModel> shareList = getShareList();
		shareAdapter = new ShareAdapter(context);
		shareAdapter.addBottom(shareList, true);
		gv_share_list.setAdapter(shareAdapter);
		gv_share_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When the popup is opened through startShare, the listener here is ShareLogic,
				// which runs the share and then closes this window.
				if (shareAdapter != null) {
					ShareModel bean = shareAdapter.getShareBean(position);
					if (onShareClickListener != null) {
						onShareClickListener.onShareClick(bean.share_key);
					}
				}
			}
		});
	}

	private List<ShareModel> getShareList() {
		List<ShareModel> shareList = new ArrayList<ShareModel>();
		for (int i = 0; i < share_names.length; i++) {
			ShareModel bean = new ShareModel();
			bean.share_name = share_names[i];
			bean.share_img = share_imgs[i];
			bean.share_key = share_keys[i];
			shareList.add(bean);
		}
		return shareList;
	}

	/**
	 * 设置背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		if (context != null) {
			Activity activity = (Activity) context;
			// Resets the activity theme, then writes the alpha into the activity window's
			// attributes, which applies to that whole window.
			activity.setTheme(R.style.AppTheme);
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = bgAlpha; // 0.0-1.0
			activity.getWindow().setAttributes(lp);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This path calls the cancel listener before dismissing. Other dismiss routes, such as
			// the back key, do not call it here.
			if (onShareCancelListener != null) {
				onShareCancelListener.shareCance();
			}
			dismiss();
		}
	};

	public void setOnShareCancelListener(
			ShareLogic.OnShareCancelListener onShareCancelListener) {
		this.onShareCancelListener = onShareCancelListener;
	}

	/**
	 * Protected, so only same-package classes such as ShareLogic, or subclasses, can implement it.
	 */
	protected interface OnShareClickListener {
		void onShareClick(SHARE_MEDIA share_key);
	}

}
