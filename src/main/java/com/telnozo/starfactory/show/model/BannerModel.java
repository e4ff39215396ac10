/*
 * Holds the parsed ad-slot reply: a code, a message and a list of Entry items, each with image,
 * content, type and click type. init() refills that same list with placeholder entries built from
 * a fixed image array.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告
 * 
 */
public class BannerModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list when the model is built with new.
	 */
	public List<Entry> list = new ArrayList<Entry>();
	public String message;
	public int code;

	
	// 广告
	public class Entry implements Serializable {

		private static final long serialVersionUID = 1L;
		public String pi_id;
		public String pi_name;
		public String pi_img; // 广告图片
		public String pi_val; // 广告内容
		public int pi_type;
		public int clickType;
	}

	/**
	 * Clears the list and adds one Entry per element of imges, setting only pi_img. It returns the
	 * field itself rather than a copy, so earlier callers see the change.
	 */
	public List<Entry> init() {
		list.clear();
		String[] imges = new String[] { 
				"" };
		for (int i = 0; i < imges.length; i++) {
			Entry entry = new Entry();
			entry.pi_img = imges[i];
			list.add(entry);
		}
		return list;
	}
}
