/*
 * Keeps a list of GeoPoints and shows each one as a pin on a map overlay. The overlay item for an
 * index is built from its stored point. Each add or clear resets focus and repopulates the
 * overlay.
 */
package jp.co.landavia.android.japan_airmap;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

public class HerePinItemizedOverlay extends ItemizedOverlay<HerePinOverlayItem> {
	private List<GeoPoint> points = new ArrayList<GeoPoint>();
	public HerePinItemizedOverlay(Drawable defaultMarker) {
		// Bounds are set so the marker's bottom centre sits on the point.
		super(boundCenterBottom(defaultMarker));
	}
	/** OverlayItemを作成するメソッド */
	@Override
	protected HerePinOverlayItem createItem(int i) {
		GeoPoint point = points.get(i);
		
		return new HerePinOverlayItem(point);
	}
	/** 全OverlayItem数を返すメソッド */
	@Override
	public int size() {
		return points.size();
	}
	/** OverlayItemを追加するメソッド */
	public void addPoint(GeoPoint point){
		points.add(point);
		setLastFocusedIndex(-1);
		populate();
	}
	public void clearPoint(){
		points.clear();
		setLastFocusedIndex(-1);
		populate();
	}
}
