/*
 * Map overlay that stores pin items with title and snippet text and hands them to the overlay by
 * index. Adding or clearing resets focus and calls populate so the map rebuilds its item list.
 */
package jp.co.landavia.android.japan_airmap;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

public class PinItemizedOverlay extends ItemizedOverlay<PinOverlayItem> {
	private List<PinOverlayItem> items = new ArrayList<PinOverlayItem>();
	
	public PinItemizedOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}
	/** OverlayItemを作成するメソッド */
	@Override
	protected PinOverlayItem createItem(int i) {
		return items.get(i);
	}
	/** 全OverlayItem数を返すメソッド */
	@Override
	public int size() {
	   return items.size();
	}
	/** OverlayItemを追加するメソッド */
	public void addPoint(GeoPoint point, String title, String snippet){
		items.add(new PinOverlayItem(point, title, snippet));
		// Clears the remembered focus index so it cannot refer to an item that has moved or been
		// removed.
		setLastFocusedIndex(-1);
		populate();
	}
	public void clearPoint(){
		items.clear();
		setLastFocusedIndex(-1);
		populate();
	}
}
