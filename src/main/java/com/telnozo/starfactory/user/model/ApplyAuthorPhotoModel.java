package com.telnozo.starfactory.user.model;

/**
 * Treat path as a network address when local is 0 and as a device file when local is 1.
 */
public class ApplyAuthorPhotoModel {
	
	/**是否本地    0:网络   1:本地*/
	public int local;
	
	/**图片路径*/
	public String path;

}
