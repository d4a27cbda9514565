/*
 * Stand-in for the Google Maps Android API of Play services, which no registry serves: only what
 * AreaMap calls. The map draws nothing; it keeps what is put on it, so that it can be read back.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Never null here, even before the view exists; Play services may give null.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
