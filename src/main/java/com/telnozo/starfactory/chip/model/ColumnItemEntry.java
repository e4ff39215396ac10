/*
 * Describes one menu column. ColumnListMenuManager serializes lists of these into preferences, and
 * its built-in defaults set only name, so all other fields keep their defaults.
 */
package com.telnozo.starfactory.chip.model;

import java.io.Serializable;

public class ColumnItemEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public int cid; // 栏目id
	public String name; // 栏目
	public int pid;
	public int menutype;
	public int listtype;
	public int position;
	public int picstype;
	public int isselect;
	public String pics;// 配图
	public int upstatus;
	public int adstatus;
	public String icon;
	public String commentstatus;
	public String url;
	public int haschild;
	
	public int _id;

	public boolean showRightArrow = false;

	public boolean isInMenu = false;
}
