/*
 * Calls the notice endpoints through HttpHelperUtil and returns the parsed reply. Both methods
 * block the calling thread until the reply arrives, so they must run off the main thread.
 */
package com.telnozo.starfactory.notice;

import com.telnozo.starfactory.http.HttpHelperUtil;
import com.telnozo.starfactory.show.model.BaseResult;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocking twins of UserUtilVolley.getMyNotice / setReadNotice.
 */
public class NoticeUtil {

	public static NoticeModel getMyNotice(String uid, int pageIndex, int pageSize) {
		// pageIndex and pageSize go into the query as plain numbers.
		String reqUri = "http://v.api.media.example/api-v1-2/get-my-message?uid=" + uid + "&page=" + pageIndex + "&pagesize=" + pageSize;
		return HttpHelperUtil.doGet(reqUri, NoticeModel.class);
	}

	public static BaseResult setReadNotice(String uid, String mrIds) {
		// The read request is a form POST carrying uid and mr_ids.
		String reqUri = "http://v.api.media.example/api-v1-2/set-my-message";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("uid", uid));
		dataList.add(new BasicNameValuePair("mr_ids", mrIds));
		return HttpHelperUtil.doPost(reqUri, dataList, BaseResult.class);
	}
}
