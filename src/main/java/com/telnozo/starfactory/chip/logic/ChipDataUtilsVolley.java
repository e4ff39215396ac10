/*
 * Builds the capital-list request URL from a page number and page size, then sends it through
 * VolleyRequest as a GET that parses into CapitalEntry and reports to the given listener.
 */
package com.telnozo.starfactory.chip.logic;

import android.content.Context;

import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.http.volley.VolleyRequest;

public class ChipDataUtilsVolley {
	
	public static void getInjectListEntry(int pageNumber, int pagesize, Context mContext, VolleyRequest.IVolleyResListener volleyResListener) {
		// Both values are joined in as decimal ints, so page 2 with size 10 ends the query with
		// page=2&pagesize=10.
		String reqUri = "http://v.api.app.example/api-v1-2/get-artcapital?page="+pageNumber +"&pagesize="+ pagesize;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, CapitalEntry.class);
	}

}
