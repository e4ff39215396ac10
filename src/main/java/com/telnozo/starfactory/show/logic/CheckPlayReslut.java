/*
 * Holds a result code, an integer data value and a message, preset to non-null defaults.
 */
package com.telnozo.starfactory.show.logic;

public class CheckPlayReslut {
	public int code = 0;
	public int data = 0;
	public String message = "";
}
