/*
 * Reply model whose data Entry describes one funding item: name, description, target and raised
 * coin, fee, unit and daily prices, the user's earnings and holdings, status, options and a link.
 * Every Entry field is a String.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;

public class ShowCapityEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		public String cl_name;
		public String cl_desc;
		public String cl_coin;
		public String cl_has_coin;
		public String cl_couterfee;
		public String cl_unitprice;
		public String cl_day_unitprice;
		public String cl_user_earnings;
		public String cl_user_has_coin;
		public String cl_status;
		public String cl_options;
		public String url;
	}

	public int code;
	public String message;
	public Entry data;
}
