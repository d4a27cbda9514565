/*
 * Map pin item that holds only a point, with an empty title and snippet.
 */
package jp.co.landavia.android.japan_airmap;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class HerePinOverlayItem extends OverlayItem {
	/** コンストラクタ */
	  public HerePinOverlayItem(GeoPoint point) {
	  super(point, "", "");
	  }
}
