package com.telnozo.starfactory.chip.model;

public interface MediaType {
	// 点播UI类型
	int TYPE_NEWS = 1; // 新闻
	int TYPE_VIDEO = 2; // 视频
	int TYPE_IMG = 3;// 图虫
	int TYPE_TOPIC = 4;// 话题
	int TYPE_HUODONG = 5;// 活动
	/**
	 * Jumps from 5 to 8; 6 and 7 are not defined here.
	 */
	int TYPE_BIG_IMAGE = 8;
}
