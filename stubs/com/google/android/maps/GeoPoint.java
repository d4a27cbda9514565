/*
 * Stand-in for the Google APIs maps add-on (maps v1), which no registry serves: only what the
 * pin overlays call. Nothing is drawn.
 */
package com.google.android.maps;

public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
