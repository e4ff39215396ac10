/*
 * Holds a response code and message plus one user's contribution entry: uid, nickname, money and
 * ranking.
 */
package com.telnozo.starfactory.leaderboard;

public class RankMyContributeModel {
    public Result data;
    public int code;
    public String message;

    public class Result {
        public String rd_uid;
        public String rd_nickname;
        public String rd_money;
        public int rd_ranking;
    }
}
