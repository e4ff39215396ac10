/*
 * Holds a profit response: a code and message, a single Result with the total profit as a double,
 * and a list of per-rule entries giving status, count, start and end times, and the profit amount
 * and rate as strings.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArtcapitalProfitModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public int code;
	public String message;
	
	public class Result implements Serializable {
		/**
		 * 总收益
		 */
		public double totalmoney;
	}
	public Result data;
	
	/**
	 * A newly constructed instance starts with an empty, non-null list rather than null.
	 */
	public List<Entry> list = new ArrayList<Entry>();
	public class Entry implements Serializable {
		/**
		 * 资金规则id
		 */
		public int ac_id ;
	    /**
	     * 资金规则名称
	     */
	    public String ac_name;
	    /**
	     * 规则状态 0待上映 1上映中 2已结束  3开资金售货
	     */
	    public int  ac_status;
	    /**
	     * 陪跑次数
	     */
	    public int  act_num ;
	    /**
	     * 上映时间开始
	     */
	    public long ac_begintime ;
	    /**
	     * 上映时间结束
	     */
	    public long ac_endtime;
	    /**
	     * 收益金额
	     */
	    public String acp_profit_money ;
	    /**
	     * 收益利润
	     */
	    public String acp_profit_rate ;
	    /**
	     * 生成时间
	     */
	    public long createdat ;
	}	
}
