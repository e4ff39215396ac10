package com.telnozo.starfactory.user.model;

import java.io.Serializable;

/**
 * 
 *  @ClassName UserResult
 *  @Description 用于个人信息实体
 * 
 */
public class UserResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * There is only a code and no message field. The profile sits in data.
     */
    public int code;
    public Data data;
    
    public class Data implements Serializable {
        private static final long serialVersionUID = 1L;
               
        public String reg_id;	//用户ID
        public String reg_nickname;		//用户昵称
        public String reg_head;
        public String reg_phone;			//电话
        /**
         * Coded fields such as sex, age and anchor are ints and read 0 when absent. Counts and
         * money stay strings and need parsing for arithmetic.
         */
        public int reg_sex;		//性别
        public String reg_signature;	//	签名
        public int reg_age;				//年龄
        public String reg_dayunitprice;	//每日回购单价
        public String reg_honor;		//	荣誉
        public String reg_grade;		//	等级
        public String reg_vip;			//	VIP等级
        public String reg_profit;		//	个人利润
        public String reg_balance;		//	个人余额
        public String reg_live;			//	是否正在直播
        public int   reg_anchor;			//	是否是主播
        public String reg_fanscount;	//	粉丝数
        public String reg_attencount;	//	关注人数
        public String reg_score;		//	积分
        public String reg_livecount;	//	录播总量
        public String reg_albumcount;	//	VOD资源数量
        public String reg_chipscount;	//	虚拟筹码数量
        public String reg_introduce;	//	个人介绍
    }

}
