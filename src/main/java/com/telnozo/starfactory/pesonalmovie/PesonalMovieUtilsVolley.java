/*
 * Requests the same paged movie list as PesonalMovieUtils.getMovielist, but through VolleyRequest
 * with the given listener and MovieListModel.class, returning nothing itself.
 */
package com.telnozo.starfactory.pesonalmovie;

import android.content.Context;

import com.telnozo.starfactory.http.volley.VolleyRequest;

public class PesonalMovieUtilsVolley {

	public static void getMovielist(int rowcount, int pageindex, Context mContext, VolleyRequest.IVolleyResListener volleyResListener) {
		String reqUri = "http://movie-api.example:5000/bcs/mvideo/list?pageindex="+ pageindex + "&pagesize=" + rowcount;
		
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, MovieListModel.class);
	}

}
