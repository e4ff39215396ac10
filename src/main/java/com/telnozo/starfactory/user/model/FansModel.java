package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a paged fan list reply with a return code, a message, page and total counts, and user
 * entries; init instead builds a fixed sample list of five entries without reading any reply.
 */
public class FansModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 错误码
	 **/
	public int retcode;

	/**
	 * 错误信息
	 **/
	public String retmsg;

	public Result result;

	public class Result {

		/**
		 * 分页所需数据，总页数
		 */
		public int pageCount;
		/**
		 * 分页所需数据， 总数据数
		 */
		public int totalCount;
		public List<Entry> list = new ArrayList<Entry>();
	}

	public class Entry {

		/**
		 * 用户id
		 */
		public long id;
		/**
		 * 昵称
		 */
		public String nickname;

		/**
		 * 签名
		 */
		public String sign;

		/**
		 * 头像图片
		 */
		public String photo;

		/**
		 * 身份 1-普通用户，99-主播, 100-明星，2-门卫5-群里
		 */
		public int identity;


		/**
		 * 我是否关注了此明星
		 */
		public int myfocus;
	}

	/**
	 * 假数据
	 */
	public List<Entry> init() {
		List<Entry> list = new ArrayList<FansModel.Entry>();
		// Produces entries 0 to 4; id and identity keep their default value of 0.
		for (int i = 0; i < 5; i++) {
			Entry e = new Entry();
			e.nickname = "会飞的鱼" + i;
			e.sign = "我的青春我做主 欧耶" + i;
			e.photo = "http://p5.qhimg.com/dmt/234_175_/t01531b7c31cf6243b2.jpg";
			e.myfocus = 0;// 未关注，
			// Only the second entry, index 1, is marked as followed.
			if (i == 1)
				e.myfocus = 1;// 已关注
			list.add(e);
		}
		// The list is returned without being stored in result.
		return list;
	}

}
