/*
 * Makes sure the bundled region database exists in the app's database folder, copying it from
 * assets only when absent, and then opens it read-only. Each call opens a new handle.
 */
package com.telnozo.starfactory.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The region database (T_Province, T_City, T_Zone): copied from the assets into the app's
 * databases folder on first use, then opened read-only.
 */
public class SQLdm {
	private static final String DB_NAME = "region.db";

	public SQLiteDatabase openDatabase(Context context) {
		File file = context.getDatabasePath(DB_NAME);
		// The copy happens only when no file exists, so an existing database is never replaced by
		// a newer asset.
		if (!file.exists()) {
			copyFromAssets(context, file);
		}
		// Opened read-only, so the returned database cannot be written through this handle.
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	private void copyFromAssets(Context context, File file) {
		file.getParentFile().mkdirs();
		// The copy goes to a ".part" file first, so an interrupted copy leaves nothing under the
		// real name and the next call copies again.
		File part = new File(file.getPath() + ".part");
		try {
			InputStream in = context.getAssets().open(DB_NAME);
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			part.renameTo(file);
		} catch (IOException e) {
			// I/O failures become an unchecked IllegalStateException that still carries the cause.
			throw new IllegalStateException("cannot copy " + DB_NAME, e);
		}
	}
}
