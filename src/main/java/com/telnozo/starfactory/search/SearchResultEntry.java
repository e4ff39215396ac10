package com.telnozo.starfactory.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResultEntry implements Serializable {

    /**
     * Fixed version; changing it stops previously serialized objects from being read back.
     */
    private static final long serialVersionUID = 1L;

    public int code;

    public String message;

    /**
     * 搜索结果列表
     */
    public List<Entry> list = new ArrayList<Entry>();

    /**
     * A non-static inner class, so each Entry holds a reference to its enclosing
     * SearchResultEntry, which is serialized along with it. The classes nested below follow the
     * same rule.
     */
    public class Entry implements Serializable {
        /** 版本号 */
        private static final long serialVersionUID = 1L;
        /** 编号 */
        public int id;
        /** 名称 */
        public String name;
        /** 图片 */
        public String img;
        /** 链接 */
        public String url;
        /** 状态 */
        public String status;
        /** 创建时间 */
        public long createdat;
        /** 类型 */
        public int type;
        /** 接活 接下来*/
        public ChipEntry chips;
        /** 接活  接下来*/
        public ShowEntry show;
        /** 照相 */
        public CapitalEntry capital;

        /**
         * Counts in these nested classes are kept as strings and must be parsed before any
         * arithmetic.
         */
        public class ChipEntry implements Serializable {
            /** 版本号 */
            private static final long serialVersionUID = 1L;
            /** 接活 开始时间 */
            public long begintime;
            /** 接活 结束时间 */
            public long endtime;
            /** 接活 参与人 */
            public String c_coin;
            /** 接活 已参与 */
            public String c_has_coin;
            /** 接活 已支持 */
            public String c_has_support;

        }
        public class ShowEntry implements Serializable {
            /** 版本号 */
            private static final long serialVersionUID = 1L;
            /** 接下来 uid*/
            public String uid;
            /** 接下来 主题 */
            public String nickname;
            /** 接下来 观看 */
            public String onlineusers;
            /** 接下来 是否在线 */
            public String onlive;

        }
        /**
         * A separate type from com.telnozo.starfactory.chip.model.CapitalEntry, which the search
         * screen's adapters use.
         */
        public class CapitalEntry implements Serializable {
            /** 版本号 */
            private static final long serialVersionUID = 1L;
            /** 照相 活动参与人总数 */
            public String cl_coin;
            /** 照相 单位数 */
            public String cl_unitprice;
            /** 照相 进行到第几天 */
            public String cl_dayunitprice;

        }

    }

}
