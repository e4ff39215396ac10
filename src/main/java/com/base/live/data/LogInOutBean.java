/*
 * Serializable SendObj payload of login text fields, each defaulting to an empty string rather
 * than null.
 */
package com.base.live.data;

import java.io.Serializable;

public class LogInOutBean  extends SendObj  implements Serializable {

	private static final long serialVersionUID = 5625081804204450637L;

	public String type = "";
	public String id = "";
	public String password = "";
	public String sex = "";

	public String photo = "";
	public String nickname = "";

}
