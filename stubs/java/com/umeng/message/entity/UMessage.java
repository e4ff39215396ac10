// Stand-in for the Umeng push SDK's com.umeng.message.entity.UMessage: a push message kept as its raw JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
	private final JSONObject mRaw;

	public UMessage(JSONObject raw) {
		mRaw = raw;
	}

	public JSONObject getRaw() {
		return mRaw;
	}
}
