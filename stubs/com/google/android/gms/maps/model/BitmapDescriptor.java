/*
 * Stand-in for the Google Maps Android API of Play services, which no registry serves: only what
 * AreaMap calls. The map draws nothing; it keeps what is put on it, so that it can be read back.
 */
package com.google.android.gms.maps.model;

/** A default marker of one hue. */
public class BitmapDescriptor {
	public final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
