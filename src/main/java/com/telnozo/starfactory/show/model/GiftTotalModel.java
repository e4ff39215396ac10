/*
 * Extends BaseResultSZ with a result object that holds the total value as a string. Of the
 * sample's result keys, only totalValue is mapped.
 */
package com.telnozo.starfactory.show.model;

import com.telnozo.starfactory.user.model.BaseResultSZ;

/**
 * 礼物模型
 * 
 */
public class GiftTotalModel extends BaseResultSZ {

//	{"retcode":0,"retmsg":"SUCCESS",
//		"result":{"begin":0,"size":10,"totalCount":126,"totalValue":"1227009"}}
	public Result result;
	
	public class Result{
		public String totalValue;
	}

}
