/*
 * Holds a code, a message and a list of hall listings, each with sale date, user, amount, quantity
 * and day unit price as strings, plus a linked Sale with plan and collection ids and a name.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * 交易大厅实体类(暂时定于大厅)
 */
public class TradingHallModel implements Serializable{
    public String code;
    public String message;
    public List<TradingHall> halls;
    public static class TradingHall implements Serializable{
        public String createdAt;//出售日期
        public String cse_uid;//用户标识
        public String cse_coin;//出售金额
        public String cse_num;//出售数量
        public String cse_dayunitprice;
        public Sale sale = new Sale();
    }
    public static class Sale implements Serializable{
        public String cl_aid;//计划ID
        public String cl_name;//计划名称
        public String cl_id;//集合ID
    }
}
