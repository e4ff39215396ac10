// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq: a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
