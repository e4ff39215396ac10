/*
 * Gets one location fix and reports it once. The constructor first tries each enabled provider's
 * last known location. Only when none has one does it request a single update from every enabled
 * provider on the main looper. onLocationChanged cancels all requests for this listener, so only
 * the first answer is reported. It then names the place with the Geocoder and calls the listener.
 */
package com.telnozo.starfactory.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Locates the device once with the best enabled provider, names the place with the Geocoder, and
 * reports it to the listener.
 */
public class LocalLocationManager implements LocationListener {
	private final Context mContext;
	private final IGetLocationCompletedListener mListener;
	private final LocationManager mLocationManager;

	public LocalLocationManager(Context context, IGetLocationCompletedListener listener) {
		mContext = context;
		mListener = listener;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing location permission raises SecurityException. It is printed and the listener
		// is never called.
		try {
			for (String provider : mLocationManager.getProviders(true)) {
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (last != null) {
					// A cached fix is reported before the constructor returns, so the listener can
					// be called while the object is still being built.
					onLocationChanged(last);
					return;
				}
			}
			for (String provider : mLocationManager.getProviders(true)) {
				mLocationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void removeLocationManager() {
		mLocationManager.removeUpdates(this);
	}

	/**
	 * Reports the first location; the city and the address line stay empty when the Geocoder has
	 * no answer.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// removeUpdates(this) cancels the requests of every provider, so the slower providers'
		// answers never arrive.
		removeLocationManager();
		String city = "";
		String address = "";
		try {
			List<Address> list = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address a = list.get(0);
				city = a.getLocality() == null ? "" : a.getLocality();
				address = a.getAddressLine(0) == null ? city : a.getAddressLine(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mListener.onLocationCompleted(location.getLatitude(), location.getLongitude(), city, address);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
