/*
 * Wraps a status code and a list of column items; saveLocalBottomColumn stores a whole instance.
 */
package com.telnozo.starfactory.chip.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ColumnEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code; // 操作代码
	public List<ColumnItemEntry> list = new ArrayList<ColumnItemEntry>();

}
