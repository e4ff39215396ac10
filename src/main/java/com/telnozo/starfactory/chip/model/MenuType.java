package com.telnozo.starfactory.chip.model;

public interface MenuType {
	
	int MENU_UNKNOWN = -1;

	/**
	 * UPLOAD_ENABLE and COMMENT_ENABLE share the value 1, so a value alone cannot tell them apart.
	 */
	int UPLOAD_ENABLE = 1;// 上传按钮
	int COMMENT_ENABLE = 1;// 评论使能
	int CID_MENU_HEADLINE = 20000;//头条接口的栏目ID
    int CID_MENU_IMAGE = 22000;//直播播放地址接口的参数值
    int CID_MENU_LOTTERY = 21000; //抽奖页面
	
	/**
	 * The three ID_ constants are negative.
	 */
	int ID_YAO = -9991; // 摇一摇
	int ID_HOME = -9992; // 首页
	int ID_CITY = -9993;
	
	String PARAMS_MENU_TYPE = "params_menu_type";

	int WIDGET_LIST = 1; // 用list 显示
	int WIDGET_BLOCK = 2;// 块说明只显示图片
	int WIDGET_WEB = 3;// web
	

	int POSITION_All = 0;
	int POSITION_LEFT = 1;
	int POSITION_RIGHT = 2;

	int MENU_YAO = 11; // 摇图标
	int MENU_HOME = 10; // home 图标
	int MENU_CITY = 12; // city 图标
	int MENU_SCAN = 13; // scan 图标
	int MENU_TV = 100;
	int MENU_RADIO = 110;
	int MENU_VOD = 200;
	int MENU_PERSONAL = 600; // 个人
	int MENU_MARKET = 700; // 市场
	int MENU_MEISHI = 800; // 美食
	int MENU_HAS_BOTTOM = 900;
	int MENU_HAS_NULL = 1000;
	
	int MenuTypeNewsHome = 1100;  // 热点首页
	int MenuTypeService = 1200;  // 服务
	int MenuTypeDiscovery = 1300; // 发现
	
	int MENU_NEWS_NO_COLUMNS = 300; // 新闻无图标头条可滚
	int MENU_NEWS_WITH_COLUMNS = 400; // 新闻有图标
	int MENU_NEWS_NO_BOTTOM = 810; 
	int MENU_NEWS_WEB = 500; // url
	
	String PARAMS_MENU_MEDIA_TYPE = "params_menu_media_type";

}
