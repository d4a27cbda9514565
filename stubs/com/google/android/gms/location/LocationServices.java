/*
 * Stand-in for Google Play services, which no registry serves: only what AreaMap calls.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The fused provider here hands on the fixes of the device's GPS provider. Like Play services, it
 * takes requests only through a connected client.
 */
public class LocationServices {
	public static final Object API = new Object();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {
		private final Map<LocationListener, android.location.LocationListener> listeners =
				new HashMap<LocationListener, android.location.LocationListener>();

		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
				final LocationListener listener) {
			connected(client);
			android.location.LocationListener forward = new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
				}
			};
			listeners.put(listener, forward);
			// Updates always come on the main looper and ignore the request's priority, unlike
			// Play services, which uses the calling thread's looper and honors priority.
			manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0,
					forward, Looper.getMainLooper());
		}

		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			connected(client);
			android.location.LocationListener forward = listeners.remove(listener);
			if (forward != null) {
				manager(client).removeUpdates(forward);
			}
		}

		private static void connected(GoogleApiClient client) {
			if (!client.isConnected()) {
				throw new IllegalStateException("the client is not connected");
			}
		}

		private static LocationManager manager(GoogleApiClient client) {
			return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		}
	}
}
