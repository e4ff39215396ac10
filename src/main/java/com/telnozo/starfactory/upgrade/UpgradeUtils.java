/*
 * Fetches upgrade info with an HTTP GET and returns the response mapped onto VersionBean by
 * HttpHelperUtil.
 */
package com.telnozo.starfactory.upgrade;

import com.telnozo.starfactory.http.HttpHelperUtil;

public class UpgradeUtils {
	public static VersionBean getVersionBean(){
		String reqUri = "https://v.api.upgrade.example/api-v1-2/get-upgrade";
		VersionBean u = (VersionBean) HttpHelperUtil.doGet( reqUri, VersionBean.class);
		return u;
	}
	
}
