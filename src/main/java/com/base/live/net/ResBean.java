/*
 * Adds the response's result field, parsed as either object or array.
 */
package com.base.live.net;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResBean extends ResAbstractBean{

	public JSONObject resultObj;
	public JSONArray resultArray;
}
