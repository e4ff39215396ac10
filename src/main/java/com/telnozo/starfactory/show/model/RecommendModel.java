/*
 * Holds the parsed reply for a recommended card slot, with result giving the slot id, name and
 * items to show. The static int codes label screens such as the live room, recommend, attention,
 * square, record, feedback and splash. init() builds a placeholder item list.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页点击滚动卡片
 */
public class RecommendModel implements Serializable {
	private static final long serialVersionUID = 1L;

	//直播间
	public static final int SHOW_NEW_CODE = 1000;
	
	//推荐界面直播 
	public static final int SHOW_RECOMMEND_CODE = 1100;
	
	//关注界面
	public static final int SHOW_ATTENTION_CODE = 1200;
	
	//直播广场
	public static final int SHOW_SQUARE_CODE = 2000;
	
	//记录
	public static final int RECORD_CODE = 4000;
	
	//反馈
	public static final int FANK_CODE = 3000;
	
	//开机图
	public static final int SPLASH_CODE = 300;
	
	public int retcode;
	public String retmsg;
	public Result result;
	
	/**
	 * Builds a new list on each call, unlike BannerModel.init, which reuses its field. It adds one
	 * bean per imges element with only image1 set and leaves result untouched.
	 */
	public List<RecommendBean> init() {
		List<RecommendBean> list = new ArrayList<RecommendBean>();
		String[] imges = new String[] { 
				"" };
		for (int i = 0; i < imges.length; i++) {
			RecommendBean bean = new RecommendBean();
			bean.image1 = imges[i];
			list.add(bean);
		}
		return list;
	}

	
	public class Result implements Serializable{
		public int id;
		public String name;
		/**
		 * Starts as an empty list when Result is built with new.
		 */
		public List<RecommendBean> items = new ArrayList<RecommendBean>();
	}
	
	public class RecommendBean implements Serializable{
		public String id;
		public String remark;
		public int type;
		public String image1;
		public String image2;
		public String title;
	}
	
}
