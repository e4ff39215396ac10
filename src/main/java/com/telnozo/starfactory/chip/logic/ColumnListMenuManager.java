/*
 * Stores column lists in a private SharedPreferences file, reached through one lazily created
 * instance. loadLocalNewsColumn reads the side column list back from its serialized string and
 * falls back to seven built-in columns when nothing is stored. The two save methods write the side
 * list and a whole ColumnEntry under their own keys.
 */
package com.telnozo.starfactory.chip.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.chip.model.ColumnEntry;
import com.telnozo.starfactory.chip.model.ColumnItemEntry;

import java.util.ArrayList;

public class ColumnListMenuManager {
	
	/**
	 * Keys inside the preferences file: one holds the side column list, the other the bottom
	 * ColumnEntry.
	 */
	public static final String PARAM_COLUMN_ENTRY = "param_column_entry";
	public static final String PARAM_BOTTOM_COLUMN_ENTRY = "param_bottom_column_entry";

	private static ColumnListMenuManager instance;

	private ColumnListMenuManager() {
	}

	public static ColumnListMenuManager getInstance() {
		if (instance == null) {
			instance = new ColumnListMenuManager();
		}
		return instance;
	}
	
	// 获取本地side更多栏目
	public ArrayList<ColumnItemEntry> loadLocalNewsColumn() {
		SharedPreferences sp = AppApplication.appContext.getSharedPreferences("chuangxingongchang", Context.MODE_PRIVATE);

		ArrayList<ColumnItemEntry> list = null;
		try {
			// The default is a serialized empty list, so on first run, or when the key is absent,
			// this yields an empty list and the defaults below are used.
			list = (ArrayList<ColumnItemEntry>) ObjectSerializer.deserialize(sp.getString(PARAM_COLUMN_ENTRY, ObjectSerializer.serialize(new ArrayList<ColumnItemEntry>())));
			if (list == null || list.size() == 0) {

				// The fallback list is returned but not written back, so it is rebuilt on each
				// load until saveLocalNewsColumn stores a list.
				list = new ArrayList<ColumnItemEntry>();

				ColumnItemEntry coloumn1 = new ColumnItemEntry();
				list.add(coloumn1);
				coloumn1.name = "热门";

				ColumnItemEntry coloumn2 = new ColumnItemEntry();
				list.add(coloumn2);
				coloumn2.name = "关注";

				ColumnItemEntry coloumn3 = new ColumnItemEntry();
				list.add(coloumn3);
				coloumn3.name = "完美";


				ColumnItemEntry coloumn4 = new ColumnItemEntry();
				list.add(coloumn4);
				coloumn4.name = "追星派";

				ColumnItemEntry coloumn5 = new ColumnItemEntry();
				list.add(coloumn5);
				coloumn5.name = "生活";

				ColumnItemEntry coloumn6 = new ColumnItemEntry();
				list.add(coloumn6);
				coloumn6.name = "测试1";

				ColumnItemEntry coloumn7 = new ColumnItemEntry();
				list.add(coloumn7);
				coloumn7.name = "测试2";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading or deserializing returns null instead of the defaults, so
			// callers must check for null.
			list = null;
		}

		return list;
	}

	// 保存本地side更多栏目
	public void saveLocalNewsColumn(ArrayList<ColumnItemEntry> list) {
		SharedPreferences sp = AppApplication.appContext.getSharedPreferences("chuangxingongchang", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		try {
			editor.putString(PARAM_COLUMN_ENTRY, ObjectSerializer.serialize(list));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// commit still runs when serialization failed; the editor then holds no change for the
		// key, so the value stored before stays.
		editor.commit();
	}
	
	// 保存本地底部栏目
	public void saveLocalBottomColumn(ColumnEntry bottomColumnList) {
		SharedPreferences sp = AppApplication.appContext.getSharedPreferences("chuangxingongchang", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		try {
			editor.putString(PARAM_BOTTOM_COLUMN_ENTRY, ObjectSerializer.serialize(bottomColumnList));
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.commit();
	}

}
