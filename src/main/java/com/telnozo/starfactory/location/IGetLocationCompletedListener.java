/*
 * Receives coordinates, city and address when a location lookup completes.
 */
package com.telnozo.starfactory.location;

public interface IGetLocationCompletedListener {
	public void onLocationCompleted(double latitude, double longitude, String city, String address);
}
