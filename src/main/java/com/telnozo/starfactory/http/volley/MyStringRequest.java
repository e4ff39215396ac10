/*
 * Volley calls getParams for the form body of POST and PUT requests. parseNetworkResponse decodes
 * the bytes with the charset named in the headers, or UTF-8 when none is named.
 */
package com.telnozo.starfactory.http.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A string request that posts params as its form and reads an answer without a charset as UTF-8.
 */
public class MyStringRequest extends StringRequest {
	private final Map<String, String> params;

	public MyStringRequest(int method, String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// HttpHeaderParser uses "UTF-8" only when Content-Type names no charset; a named
			// charset is honoured.
			String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// If the named charset is not supported, decoding is left to StringRequest's own
			// parsing.
			return super.parseNetworkResponse(response);
		}
	}
}
