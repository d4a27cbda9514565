/*
 * Stand-in for the Google Maps Android API of Play services, which no registry serves: only what
 * AreaMap calls. The map draws nothing; it keeps what is put on it, so that it can be read back.
 */
package com.google.android.gms.maps;

public class UiSettings {
	public boolean zoomControlsEnabled;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
