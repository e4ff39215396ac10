/*
 * Manages the push alias registered with PushAgent and holds one pending push message between
 * launches. setUmengPushAlias compares the requested alias with the last one saved in private
 * preferences. When they differ, it queues removal of the old alias and registration of the new
 * one on a single worker thread, saving each result back. checkUmengPushAlias replaces the alias
 * with "qq" when UserManager has no user info. setLastMsg and readLastMsg use a second preferences
 * file as a one-slot store: setLastMsg writes the message's raw JSON, and readLastMsg returns it
 * once and clears it.
 */
package com.telnozo.starfactory.umeng;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengMsg {
	private static final String mLastAliasKey = "umenglastaliaskey";
	private static final String mLastMsgKey = "umenglastmsgkey";
	private static final String mLastAlias = "umenglastalias";
	private static final String mLastMsg = "umenglastmsg";
	private static final String mAliasType = "QQ";
	/**
	 * One thread, so alias removals and additions run one at a time in the order they were queued.
	 */
	private static ExecutorService mExecutorService = Executors
			.newFixedThreadPool(1);

	private static String readLastAlias(Context context) {
		SharedPreferences sf = context.getSharedPreferences(mLastAlias,
				Context.MODE_PRIVATE);
		if (sf != null) {
			return sf.getString(mLastAliasKey, null);
		}
		return null;
	}

	private static void saveLastAlias(Context context, String alias) {
		SharedPreferences sf = context.getSharedPreferences(mLastAlias,
				Context.MODE_PRIVATE);
		if (sf != null) {
		   sf.edit().putString(mLastAliasKey, alias).commit();
		}
	}

	public static void setUmengPushAlias(final Context context,
			final String alias) {
		final String lastAlias = readLastAlias(context);
		/*
		 * 这里只保存了一条别名，所以移除上一个别名起到的是移除所有别名的作用
		 */
		if (TextUtils.isEmpty(lastAlias) || !lastAlias.equals(alias)) {// 别名不等，可以去掉
			// The application context is captured so the queued task does not hold on to the
			// caller's context.
			final Context context1 = context.getApplicationContext();
			// Example: saved "a", new "b" queues remove "a", save "", add "b", save "b"; saved
			// "b", new "b" does nothing. If adding fails after a removal, the saved alias stays
			// "", so the next call skips removal.
			mExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					if (!TextUtils.isEmpty(lastAlias)) {
						try {
							PushAgent.getInstance(context1).removeAlias(
									lastAlias, mAliasType);
							saveLastAlias(context1, "");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					try {
						PushAgent.getInstance(context1).addAlias(alias,
								mAliasType);
						saveLastAlias(context1, alias);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * 移出别名
	 * 
	 * @param context
	 */
	public static void removeUmengPushAlias(Context context) {
		setUmengPushAlias(context, "qq");
	}

	public static void checkUmengPushAlias(Context context) {
		UserInfo info = UserManager.getInstance().getUserInfo();
		if (info == null) {
			removeUmengPushAlias(context);
		}
	}

	private static String getJsonStr(UMessage message) {
		if (message != null) {
			JSONObject jsob = message.getRaw();
			if (jsob != null) {
				return jsob.toString();
			}
		}
		return null;
	}

	public static UMessage readLastMsg(Context context) {
		SharedPreferences sf = context.getSharedPreferences(mLastMsg,
				Context.MODE_PRIVATE);
		if (sf != null && sf.contains(mLastMsgKey)) {
			String msgStr = sf.getString(mLastMsgKey, null);
			sf.edit().clear().commit();//用完就删掉
			// The file was already cleared, so malformed JSON is lost and null is returned.
			try {
				return new UMessage(new JSONObject(msgStr));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static boolean setLastMsg(Context context, UMessage message) {
		String msgStr = getJsonStr(message);
		if (!TextUtils.isEmpty(msgStr)) {
			SharedPreferences sf = context.getSharedPreferences(mLastMsg,
					Context.MODE_PRIVATE);
			if (sf != null) {
				sf.edit().putString(mLastMsgKey, msgStr).commit();
				return true;
			}
		}
		return false;
	}
}
