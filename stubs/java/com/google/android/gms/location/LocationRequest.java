// Stand-in for Google Play services' LocationRequest (not served): the update intervals asked for.
package com.google.android.gms.location;

public final class LocationRequest {

	long interval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/** Android's LocationManager takes the one interval only. */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}
}
