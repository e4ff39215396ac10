// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.constants.ConstantsAPI (the old com.tencent.mm.sdk package is not
// served by a registry): the request types.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_SENDAUTH = 1;
	int COMMAND_PAY_BY_WX = 5;
}
