package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  @ClassName UserBalanceStarEntry 
 *  @Description 用户流水明细接口返回数据
 *
 */
public class UserBalanceStarEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int code;
	public String message;
	public List<Entry> list = new ArrayList<Entry>();
	
	/**
	 * rd_type can take every listed value from 0 through 10. Amounts and balances arrive as
	 * strings and need parsing before arithmetic.
	 */
	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		
		/**
		 * 操作类型(0，1、2、3、4、5、6、7)
		 * 0	充值        
		 *	1	购买资金集合产品（扣除）              
		 *	2	资金集合产品利润（增加）              
		 *	3	购买点播                
		 *	4	赠送礼物（扣除） 
		 *  5	购买观影券应用条形码
		 *  6	余额转赠给好友                
		 *	7	好友转赠余额 
		 *	8	主播直播得到有效观众,得币
		 *	9	坚持连续一周得币
		 *	10	首次得币
		 */
		public int rd_type;
		
		public String rd_before_balance;  //变动前余额
		
		/**
		 * 涉及金额
		 */
		public String rd_coin;		
		
		/**
		 * 备注
		 */
		public String rd_mark;  
		
		/**
		 * 变动后余额
		 */
		public String rd_after_balance;
		
		/**
		 * 明细时间
		 */
		public long createdat;

	}
	
}
