/*
 * Holds a level reply: code, message and level data with id, point range, points to the next
 * level, name, current and next level numbers and the user's points.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

public class UserLevelModel implements Serializable {
	
	public int code;
	public String message;
	/**
	 * Starts as an empty object rather than null.
	 */
	public UserLevelInfo data=new UserLevelInfo();
	public class UserLevelInfo implements Serializable{
		/**
		 * 等级id
		 */
		public int id;
		/**
		 *等级所需最小积分 
		 */
		public int startpoints;
		/**
		 * 等级所需最大积分 
		 */
		public int endpoints;
		/**
		 * 距离下一等级所需积分 
		 */
		public int diffpoints;
		/**
		 * 等级名称 
		 */
		public String description;
		/**
		 * 当前等级 
		 */
		public int levelnum;
		/**
		 * 下一等级 
		 */
		public int nextlevelnum;
		/**
		 * 用户当前积分
		 */
		public int points;
	}
}
