package com.telnozo.starfactory.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Objects kept as JSON in a private preferences file.
 */
public class SharedPreferencesUtils {
	private final SharedPreferences sp;

	public SharedPreferencesUtils(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * The object stored under key, or null when there is none.
	 */
	public <T> T getObject(String key, Class<T> cls) {
		String json = sp.getString(key, null);
		return json == null ? null : AppUtil.<T>parse(json, cls);
	}

	public void setObject(String key, Object object) {
		sp.edit().putString(key, new Gson().toJson(object)).commit();
	}

	public void deleteObject(String key) {
		sp.edit().remove(key).commit();
	}
}
