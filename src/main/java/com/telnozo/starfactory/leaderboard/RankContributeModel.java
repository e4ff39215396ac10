/*
 * Holds a response code, a message and a list of contribution entries; each entry has a uid, a
 * nickname, a money string and the myfocus flag that the adapter reads.
 */
package com.telnozo.starfactory.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class RankContributeModel {
    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public List<RankContributeBean> list = new ArrayList<RankContributeBean>();

    public class RankContributeBean {
        private static final long serialVersionUID = 1L;
        public String rd_uid;
        public String rd_nickname;
        public String rd_money;
        public int myfocus;
    }

}
