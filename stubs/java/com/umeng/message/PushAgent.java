// Stand-in for the Umeng push SDK's com.umeng.message.PushAgent (not served by a registry). There is no push service:
// the device never registers, so it has no registration id and aliases cannot be set.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent mInstance;

	public static synchronized PushAgent getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PushAgent();
		}
		return mInstance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public String getRegistrationId() {
		return "";
	}

	/** Sets an alias with the push service; false, as the device is not registered. */
	public boolean addAlias(String alias, String type) throws Exception {
		return false;
	}

	public boolean removeAlias(String alias, String type) throws Exception {
		return false;
	}
}
