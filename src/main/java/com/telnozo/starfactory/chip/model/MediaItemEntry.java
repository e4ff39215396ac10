/*
 * Describes one media item: identity and column, text and authorship, links, counters, pwidth and
 * pheight, and an optional list of extra images, each an ImageExtraEntry with an id and an image
 * link. Unlike the wrapper lists, imgextra has no initial value, so it stays null unless assigned.
 */
package com.telnozo.starfactory.chip.model;

import java.io.Serializable;
import java.util.List;

public class MediaItemEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mid; // mediaId

	public String members; // 发布者
	public String author; // 作者
	public int cid; // 栏目id
	public String source;

	public String desc;
	public String title; //cms标注
	public String tag;
	public int price;
	public long createtime;
	public String pics;
	public String video;
	public String url;
	public String shareurl;
	public String tel;
	public String activityaddress;
	public String address; //公司地址
	public int assistcount; // 支持人数
	public int type;// 类型

	// 数量
	public int commentcount; //评论量   
	public int clickcount; // 赞同
	public int score;//  新闻热度
	public int pwidth; // 视频宽
	public int pheight;
	// 组图
	public List<ImageExtraEntry> imgextra;
	
	public int tagtype;
	
	// 图片内嵌式
	public class ImageExtraEntry implements Serializable {

		private static final long serialVersionUID = 1L;
		public String _id; // 图片id
		public String src; // 图片链接

	}
}
