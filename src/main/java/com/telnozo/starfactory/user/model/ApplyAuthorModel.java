package com.telnozo.starfactory.user.model;

import java.io.Serializable;

/**
 * retcode and retmsg are inherited from BaseResultSZ. The applicant data sits in info.
 */
public class ApplyAuthorModel extends BaseResultSZ implements Serializable {

	private static final long serialVersionUID = 1L;

	public Result info;

	/**
	 * Coded fields (sex, anchorBefore, type, status) are ints, so an absent key reads as 0. For
	 * status, 0 is also a real value: pending review.
	 */
	public class Result implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 真实姓名
		 */
		public String realname;
		/**
		 * 昵称
		 */
		public String nickname;
		/**
		 * 性别
		 */
		public int sex;
		
	    /** 身高 **/
	    public String height;
	    /**所在地区 **/	    
	    public String addr;
	  
	    /** 电话 **/
	    public String phone;

	    /** 是否为主播  0:否，1:是**/
	    public int anchorBefore;
	    
	    /**推荐平台*/	    
	    public String platform;
	    /**主播类型  1：才艺主播  2：个人主播   3：企业主播   4：传媒公司  5:其他**/
	    public int type;
	    
	    /**身份证号码*/
	    public String idCard;
	    
	    /**身份证照片路径*/
	    public String idImage1;
	    /**照片（带本人）路径*/
	    public String idImage2;
	    /**营业执照照片路径*/
	    public String idImage3;
	    
	    /**  申请原因 **/
	    public String reason;
	    
	    /**申请状态 0:待审核 1:审核通过 2:审核未通过**/
	    public int status;
	    
	    /**公司名称**/
	    public String corporationName;
	    
	    /**
	     * Has no documented values and is kept as the raw string from the response.
	     */
	    public String corporationType;
	    
	    /**个人首页 **/
	    public String homepage;
	    
	    /**才艺**/
	    public String speciality;
	    /**代表作品**/
	    public String production;
	    
	    /**代表作品超级链接**/
	    public String productionLink;
	    /** 艺人照片，图片路径以“|”分隔，最多6张 **/
	    public String photos;
	    
	}
}
