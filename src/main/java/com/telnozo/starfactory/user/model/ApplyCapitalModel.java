package com.telnozo.starfactory.user.model;

import java.io.Serializable;

/**
 * 
 * 描述：节目集合规则申请 结果
 * 
 */
public class ApplyCapitalModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;

	/**
	 * Null when the response has no data object. Check it before reading status, where 0 means
	 * normal.
	 */
	public Result data;

	public class Result {
		/**
		 * "资金规则不存在！", 
		 * 0 正常运行 
		 * 1 发起人没有资格回购
		 * 2已经回购 3 已满员 
		 * 4 不能购买自己的规则 5已购买
		 * 6余额不足 
		 * 7出价太低 
		 * 8吃货币太多
		 * 9不能购买陪跑次数为0的商品10,
		 * "不能购买陪跑次数小于等于已上映节目按数的商品"
		 *  
		 */
		public int status;
		public String mark;
	}

}
