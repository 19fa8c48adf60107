// Stand-in for Google Play services' LocationClient (not served): hands on to Android's own
// LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {

	private final LocationManager manager;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private boolean connected;

	/**
	 * The failure listener is dropped in this stub, so onConnectionFailed is never called, unlike
	 * Play services, which reports a failed connection through it.
	 */
	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	public void connect() {
		connected = true;
		// This stub calls onConnected before connect returns, unlike Play services, where connect
		// returns at once and the callback follows later.
		callbacks.onConnected(null);
	}

	public void disconnect() {
		connected = false;
		callbacks.onDisconnected();
	}

	public boolean isConnected() {
		return connected;
	}

	/** The newest last-known fix of the enabled providers. */
	public Location getLastLocation() {
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, request.interval, 0, listener);
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		manager.removeUpdates(listener);
	}
}
