/*
 * Stand-in for the Google Maps Android API of Play services, which no registry serves: only what
 * AreaMap calls. The map draws nothing; it keeps what is put on it, so that it can be read back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
