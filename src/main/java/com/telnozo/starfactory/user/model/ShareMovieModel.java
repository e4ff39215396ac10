/*
 * Holds a sharing reply: code, message, and data with a title, description, share url, share code
 * and image url.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

public class ShareMovieModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;
	public Result data;

	public class Result {
		public String title;
		public String desc;
		public String shareurl;
		public String sharecode;
		public String imageurl;
	}
}
