package com.base.live.data;

public class LiveUtils {
	
	/**
	 * 得到显示内容, 如 12345 显示为 1.2万
	 * @param num
	 * @return
	 */
	public static String getShowContent(long num) {
		String str = null;
		if (num < 0) {
			num = 0;
		}
		if (num > 9999) {
			str = num / 10000 + "." + (num % 10000) / 1000 + "万";
		} else {
			str = num + "";
		}
		return str;
	}
}
