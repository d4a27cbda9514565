/*
 * An OverlayItem for a spot pin that adds nothing beyond the point, title and snippet it passes
 * up.
 */
package jp.co.landavia.android.japan_airmap;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class SpotPinOverlayItem extends OverlayItem {
	
	public SpotPinOverlayItem(GeoPoint point, String title, String snippet){
		super(point, title, snippet);
	}
}
