package com.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists of Serializable items kept as files in the app's cache folder, one file per key.
 */
public class DataInfoCache {

	/**
	 * The list saved under key, or null when there is none or it cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> loadListCache(Context context, String key) {
		File file = new File(context.getCacheDir(), key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream fin = new FileInputStream(file);
			try {
				ObjectInputStream in = new ObjectInputStream(fin);
				return (ArrayList<T>) in.readObject();
			} finally {
				fin.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> void saveListCache(Context context, List<T> list, String key) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), key)));
			try {
				out.writeObject(new ArrayList<T>(list));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
