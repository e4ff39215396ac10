/*
 * Holds a response code, a message and a list of Data blocks. Each block has a type and four bean
 * lists that start empty, while list itself stays null until it is assigned.
 */
package com.telnozo.starfactory.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class RankListModel {
    public int code;
    public String message;
    public List<Data> list;

    public class Data {
        public int type;
        public List<RankContributeModel.RankContributeBean> buyrank = new ArrayList<>();
        public List<RankLiveModel.RankLiveBean> anchor = new ArrayList<>();
        public List<RankLiveModel.RankLiveBean> live = new ArrayList<>();
        public List<RankLiveModel.RankLiveBean> hot = new ArrayList<>();

    }

}
