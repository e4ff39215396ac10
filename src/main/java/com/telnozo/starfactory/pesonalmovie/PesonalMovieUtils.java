/*
 * Fetches movie data with HTTP GET. getMovielist lets HttpHelperUtil map the list reply onto
 * MovieListModel. getMovieDetail parses a detail reply with org.json into a single Entry.
 */
package com.telnozo.starfactory.pesonalmovie;

import android.text.TextUtils;

import com.telnozo.starfactory.http.HttpHelperUtil;

import org.json.JSONObject;

public class PesonalMovieUtils {

	/**
	 * 
	 * @param rowcount
	 *            每页多少条
	 * @param pageindex
	 *            第几页
	 */
	public static MovieListModel getMovielist(int rowcount, int pageindex) {
		// pageindex and pagesize go into the query unchanged; FragmentMovielist passes a
		// zero-based page index.
		String reqUri = "http://movie-api.example:5000/bcs/mvideo/list?pageindex="
				+ pageindex + "&pagesize=" + rowcount;
		MovieListModel r = (MovieListModel) HttpHelperUtil.doGet(reqUri,
				MovieListModel.class);
		return r;
	}

	/**
	 * 获取某mvideoId的详情
	 * 
	 * @param mvideoId
	 */
	public static MovieListModel.Model.Entry getMovieDetail(long mvideoId) {
		String reqUri = "http://movie-api.example:5000/bcs/mvideo/detail?mvideoId=" + mvideoId;
		String json = HttpHelperUtil.doGet(reqUri);
		// Returns null for an empty reply, a nonzero retcode, a result without mvideoId, or any
		// parse exception.
		if (TextUtils.isEmpty(json)) {
			return null;
		} else {
			try {
				JSONObject jso = new JSONObject(json);
				// optInt gives 0 when retcode is absent, so a reply without it counts as success.
				if (jso != null && jso.optInt("retcode") == 0) {
					JSONObject jsoo = jso.optJSONObject("result");
					if (jsoo != null && jsoo.has("mvideoId")) {
						MovieListModel.Model.Entry entry = new MovieListModel.Model.Entry();
						entry.mvideoId = jsoo.optLong("mvideoId");
						// optString gives an empty string for absent keys, so missing fields
						// become "" rather than null.
						entry.userId = jsoo.optString("userId");
						entry.category = jsoo.optString("category");
						entry.description = jsoo.optString("description");
						entry.costType = jsoo.optInt("costType");
						entry.image = jsoo.optString("image");
						entry.playCount = jsoo.optString("playCount");
						entry.playDuration = jsoo.optString("playDuration");
						entry.price = jsoo.optString("price");
						entry.title = jsoo.optString("title");
						entry.url = jsoo.optString("url");
						entry.utc = jsoo.optString("utc");
						return entry;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
