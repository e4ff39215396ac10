/*
 * Pairs a gift number option string with an int resource value.
 */
package com.telnozo.starfactory.show.model;

public class FGift {
	public String giftNumOption;
	public int giftResource;
}
