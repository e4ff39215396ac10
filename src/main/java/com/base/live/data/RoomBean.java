/*
 * Serializable room and anchor profile covering identity, play URL, counters, live and online
 * flags, follow state and sex, filled by LiveRoomUtil parsers for the response wrappers.
 */
package com.base.live.data;

import java.io.Serializable;

public class RoomBean implements Serializable{

    /**
     * A fixed serialVersionUID keeps stored or passed forms readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = -3711011918452638181L;
    
    public long     id;              // 编号
    public String   head;            // 用户头像
    public String   roomName;        // 房间名
    public long     playCount;       // 播放个数
    public String   anchorName;      // 主播名
    public String   url;             // 播放地址
    public long     zanCount;        // 赞个数
    public int      liveCount;       // 直播场数
    public String   signature;       // 个性签名
    public String   acId;            // 城市和位置
    public int      fansCount;       // 粉丝数量
    public long     utc;             // 时间
    public String   image;           // 背景图
    
    public boolean  isLive = false;  // 是否正在直播
    public boolean  focused = false; // 主播是否已关注
    public boolean  zaned = false;
    public int      onlineCount;     // 在线人数
    public int      contribution = 0;// 贡献
    public boolean  online = false;  // 是否在线
    public int      sex = 0;         // 0：没设置，1：男，2：女
    
    /**
     * Named int values next to the focus field; the code here does not link the two.
     */
    public static final int FOCUS_NULL = 0;
    public static final int FOCUS_ED   = 1;
    public static final int FOCUS_ALL  = 2;
    public int focus;
}
