/*
 * Map pin item that passes a point plus title and content text straight to OverlayItem.
 */
package jp.co.landavia.android.japan_airmap;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class PinOverlayItem extends OverlayItem {
	/** コンストラクタ */
	  public PinOverlayItem(GeoPoint point, String title, String content) {
		  super(point, title, content);
	  }
}
