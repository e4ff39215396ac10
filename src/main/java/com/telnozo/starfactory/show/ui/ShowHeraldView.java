/*
 * Shows a notice count and up to three circular anchor avatars, and opens ActivityHerald when the
 * strip is tapped. The constructor inflates the layout, binds the widgets in initView and then
 * calls loadData, so the request starts as soon as the object exists. The Volley callback writes
 * the total count, hides surplus avatars with headUserProfile and fills the rest with
 * setUserProfile. The layout is inflated without a parent, so callers must add getView() to their
 * own hierarchy.
 */
package com.telnozo.starfactory.show.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.logic.ShowDataUtilsVolley;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 直播新版 预热头部
 *
 */
public class ShowHeraldView {
	private View view;
	private Context mContext;
	private CircleImageView iv_userprofile1;//图像1
	private CircleImageView iv_userprofile2;//图像2
	private CircleImageView iv_userprofile3;//图像3
	private TextView tv_herald_num;//播报数量
	
	public ShowHeraldView(Context context, int showPosition) {
		this.mContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.layout_show_herald, null);
		initView();
		loadData();
	}
	
	private void initView(){
		tv_herald_num = (TextView) view.findViewById(R.id.tv_herald_num);
		// Pre-fills the count with "0" so the line reads sensibly before the request answers.
		String text = String.format(mContext.getString(R.string.st_hmm_text4114), "0");
		tv_herald_num.setText(text);
		
		iv_userprofile1 = (CircleImageView) view.findViewById(R.id.iv_userprofile1);
		iv_userprofile2 = (CircleImageView) view.findViewById(R.id.iv_userprofile2);
		iv_userprofile3 = (CircleImageView) view.findViewById(R.id.iv_userprofile3);
		
		RelativeLayout rl_herald = (RelativeLayout) view.findViewById(R.id.rl_herald);
		rl_herald.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast below needs mContext to be an Activity; any other Context throws
				// ClassCastException on tap, after startActivity has already run.
				Intent intent = new Intent(mContext, ActivityHerald.class);
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
			}
		});
	}
	
	/**
	 * 加载数据
	 */
	public void loadData(){
		loadShowPreViewEntry();
	}
	
	 /**
	  * 直播新版 首页预热头部播报信息
	  */
    private void loadShowPreViewEntry(){
    	ShowDataUtilsVolley.getNotice(0, 3, mContext, new VolleyRequest.IVolleyResListener() {
			
			@Override
			public void onSuccess(Object response) {
				ShowhHeraldModel result = (ShowhHeraldModel) response;
				// A null model or non-zero retcode falls to the last else and resets the count to
				// 0; the avatars keep whatever state they had.
				if (result!=null && result.retcode==0) {
					if (result.result!=null && result.result.list!=null && result.result.list.size()>0) {
						String text = String.format(mContext.getString(R.string.st_hmm_text4114), String.valueOf(result.result.totalCount));
						tv_herald_num.setText(text);
						
						List<ShowhHeraldModel.ShowhHeraldBean> list = result.result.list;
						int size = list.size();
						// Example: with 2 items, iv_userprofile3 is hidden and the loop fills the
						// first two; with 5 items, nothing is hidden and the loop stops at the
						// third.
						headUserProfile(size);
						for (int i = 0; i < size; i++) {
							ShowhHeraldModel.ShowhHeraldBean bean = list.get(i);
							if (i==0) {
								setUserProfile(iv_userprofile1, bean.anchorId);
							} else if (i==1) {
								setUserProfile(iv_userprofile2, bean.anchorId);
							} else if (i==2) {
								setUserProfile(iv_userprofile3, bean.anchorId);
								break;
							}
						}
					} else {
						String text = String.format(mContext.getString(R.string.st_hmm_text4114), "0");
						tv_herald_num.setText(text);
					}
				} else {
					String text = String.format(mContext.getString(R.string.st_hmm_text4114), "0");
					tv_herald_num.setText(text);
				}
			}
			
			@Override
			public void onError() {
			}
		});
	}
    
    /**
     * The image loads asynchronously from a URL built from the anchor id, and the view is made
     * visible, undoing any GONE set by headUserProfile.
     */
    private void setUserProfile(CircleImageView imageView, long uid){
    	String url = Urls.getBCSHeaderUrl(String.valueOf(uid));
    	ImageLoader.getInstance().displayImage(url, imageView, Options.getChartHeaderOptions());
    	imageView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Only hides avatars beyond the item count and never re-shows them; showing is left to
     * setUserProfile.
     */
    private void headUserProfile(int size){
    	if (size == 0) {
			iv_userprofile1.setVisibility(View.GONE);
			iv_userprofile2.setVisibility(View.GONE);
			iv_userprofile3.setVisibility(View.GONE);
		} else if(size == 1){
			iv_userprofile2.setVisibility(View.GONE);
			iv_userprofile3.setVisibility(View.GONE);
		} else if(size == 2){
			iv_userprofile3.setVisibility(View.GONE);
		}
    }
	
	public View getView() {
		return view;
	}
	/**
	 * Replaces only the root reference; the widget fields and the click handler stay bound to the
	 * layout inflated in the constructor.
	 */
	public void setView(View view) {
		this.view = view;
	}
}
