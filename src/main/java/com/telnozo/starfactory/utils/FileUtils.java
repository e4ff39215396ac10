package com.telnozo.starfactory.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files on storage: image saving, folder clearing, and paths behind picked URIs.
 */
public class FileUtils {

	/**
	 * The file fileName in dirPath, creating the folder when it is missing.
	 */
	public static File getFilePath(String dirPath, String fileName) {
		File dir = new File(dirPath);
		dir.mkdirs();
		return new File(dir, fileName);
	}

	public static void saveImage(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes the files in dir and in its subfolders, keeping the folders.
	 */
	public static void deleteAllFilesNoDir(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteAllFilesNoDir(file);
			} else {
				file.delete();
			}
		}
	}

	/**
	 * The file path behind a file: or content: URI; null when there is none.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
