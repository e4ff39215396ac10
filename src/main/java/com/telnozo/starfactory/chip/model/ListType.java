/*
 * Numeric codes 1 to 11 naming list display styles; interface fields are implicitly public, static
 * and final.
 */
package com.telnozo.starfactory.chip.model;

// listtype
public interface ListType {
	int SingleList = 1;
    int GridView = 2;
    int Web = 3;
    int List_No_Img = 4;
    int LIST_Acivity = 5;
    int WeLive = 6;
    int HeadLine = 7; // 头条列表，无置顶，图文
    int WaterFlow = 8; // 瀑布流
    int Radio = 9; // 电台
    int CLOUND_LIVE = 10; //直播
    int CLOUND_VOD = 11; //点播
}
