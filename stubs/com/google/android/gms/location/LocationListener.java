/*
 * Stand-in for Google Play services, which no registry serves: only what AreaMap calls.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
