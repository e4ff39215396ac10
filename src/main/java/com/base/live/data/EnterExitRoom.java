/*
 * Serializable SendObj payload carrying the user id and room id.
 */
package com.base.live.data;

import java.io.Serializable;

public class EnterExitRoom extends SendObj  implements Serializable {

	private static final long serialVersionUID = 5625081804204450637L;

	public long userId;

	public long roomId;

}
