/*
 * Builds GET URLs from HOST plus query values and returns the JSON answer parsed into the model
 * through HttpHelperUtil.doGet. Each call blocks, so it must run off the main thread.
 */
package com.telnozo.starfactory.chip.logic;

import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.chip.model.ChipEntry;
import com.telnozo.starfactory.chip.model.ChipTypeEntry;
import com.telnozo.starfactory.http.HttpHelperUtil;
import com.telnozo.starfactory.user.logic.UserManager;

/**
 * Blocking twin of ChipDataUtilsVolley, for AsyncTasks: same endpoints, answers null on failure.
 */
public class ChipDataUtils {

	private static final String HOST = "http://v.api.app.example/api-v1-2/";

	public static CapitalEntry getInjectListEntry(int pageNumber, int pagesize) {
		// For example, page 2 with size 20 asks for "get-artcapital?page=2&pagesize=20".
		return HttpHelperUtil.doGet(HOST + "get-artcapital?page=" + pageNumber + "&pagesize=" + pagesize, CapitalEntry.class);
	}

	public static CapitalEntry getUserInjectListEntry(int pageNumber, int pageSize) {
		// Needs a stored user; if getUserInfo() returns null, reading .id throws a
		// NullPointerException before any request is made.
		String uid = UserManager.getInstance().getUserInfo().id;
		return HttpHelperUtil.doGet(HOST + "get-myartcapital?page=" + pageNumber + "&pagesize=" + pageSize + "&uid=" + uid, CapitalEntry.class);
	}

	public static ChipTypeEntry getChipsTypeEntry(String caType) {
		return HttpHelperUtil.doGet(HOST + "get-category?ca_type=" + caType, ChipTypeEntry.class);
	}

	public static ChipEntry getChipListEntry(int caId, int attr, int pageNumber, int pageSize) {
		// For example, caId 3, attr 1, page 0, size 20 gives
		// "get-chips?c_ca_id=3&c_attr=1&page=0&pagesize=20".
		return HttpHelperUtil.doGet(HOST + "get-chips?c_ca_id=" + caId + "&c_attr=" + attr + "&page=" + pageNumber + "&pagesize=" + pageSize, ChipEntry.class);
	}

	public static ChipEntry getMyChipListEntry(String uid) {
		return HttpHelperUtil.doGet(HOST + "get-mychips?uid=" + uid, ChipEntry.class);
	}
}
