// Stand-in for the Umeng push SDK's com.umeng.message.UmengRegistrar: with no push service the device never registers.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return PushAgent.getInstance(context).getRegistrationId();
	}
}
