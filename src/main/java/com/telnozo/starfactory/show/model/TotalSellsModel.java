/*
 * Holds the parsed reply of getShowCoinTotal; data is a String although the sample above shows a
 * number.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;

/**{
    "code":0, "message":"succc", "data":222222
}*/
public class TotalSellsModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;
	public String data;
}
