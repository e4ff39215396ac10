package com.telnozo.starfactory.show.model;

import java.io.Serializable;
import java.util.List;

//新开播列表
public class ShowModelBCS implements Serializable {
	private static final long serialVersionUID = 1L;
	public int retcode;
	public String retmsg;
	public Model result;

	public class Model implements Serializable {
		private static final long serialVersionUID = 1L;
		public int totalCount;
		public int pageCount;

		public List<Entry> list;
		
		public class Entry implements Serializable {
			private static final long serialVersionUID = 1L;
			public String roomName;//房间名字
			public String title;//直播标题
			public String photo;//头像图片
			public String id;
			public String image;//直播背景图
			public String thumbnail;//直播图标
			public String acId;//活动ID
			public long fansCount;//关注数量
			public long watchCount;//观看数量
			public long anchorId;//主播ID(i.e. 唯一标识了一个主播)
			public String anchorName;//主播名
			public int status;//直播间状态 1，未开播；2，正在直播；3，已结束；4，回播中; 
			public int screenStatus;//屏幕方向  1，横屏；2，竖屏
			public long onlineCount;//对应的用户在线数
			public int focus;//是否聚焦
			public long playCount;//播放次数
			public long goodCount;//点赞数
			public String url;//直播流URL
			public long utc; //统计数据接口需要的时间
			public boolean isSelect; //是否选中,用于标记用户选中的频道
		}
	}
}
