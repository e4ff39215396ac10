/*
 * Holds a paged response: result wraps the bean list with total, sort and page counts, next to
 * retcode and retmsg. RankDeatilAdapter reads each bean's id, image, roomName, watchCount,
 * anchorName, goodCount, fansCount and myfocus.
 */
package com.telnozo.starfactory.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class RankLiveModel {
    private static final long serialVersionUID = 1L;
    public Result result;
    public int retcode;
    public String retmsg;

    public class Result {
        public List<RankLiveBean> list = new ArrayList<RankLiveBean>();
        public int totalCount;
        public int aSort;
        public int pageCount;
    }

    public class RankLiveBean {
        private static final long serialVersionUID = 1L;
        public long id;//ID
        public long watchCount;//观看人数
        public long onlineCount;//在线人数
        public int status;//状态
        public long playCount;//点击量
        public String roomName;//房间名称
        public int myfocus;//是否关注
        public String image;//房间封面图片
        public String url;//播放地址
        public String anchorName;
        public long fansCount;
        public long goodCount;
    }

}
