/*
 * Holds a balance reply with a code, a message, and data giving the user's coins, balance, profit
 * and several counts and totals as strings, plus an int code status.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

/**
 * 
 *  @ClassName UserBalanceEntry
 *  @Description 用户余额列表
 *
 */
public class UserBalanceEntry implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int code;
	
	public String message;
	
	public Entry data;
	
	/**
	 * Every amount and count here is a string, so callers must parse it before doing arithmetic.
	 */
	public class Entry implements Serializable {		
		private static final long serialVersionUID = 1L;
		
		public String reg_coin;			//币
		public String reg_balance;		//余额
		public String reg_profit;		//利润
		public String reg_pubcapitalcount;			//发起的计划总个数
		public String reg_buycapitalcount;			//	购买的计划总个数
		public String reg_vodcount;						//购买的电影电视总个数	
		public String reg_ticketcount;			//	门票总个数
		public String reg_giftcount;				//	赠送礼物个数
		public String reg_giftcoin;				//	赠送礼物金额
		public String reg_code;
		public int  reg_codestatus ;//余额不足是否有资格领取兑换码
		
	}

}
