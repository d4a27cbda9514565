/*
 * Holds spot pins for a map as an ItemizedOverlay backed by a plain list; addPoint and clearPoint
 * change the list and then call populate, which reads it back through size and createItem.
 */
package jp.co.landavia.android.japan_airmap;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * スポットピンを管理するレイヤ
 */
public class SpotPinItemizedOverlay extends ItemizedOverlay<SpotPinOverlayItem>{
	
		private List<SpotPinOverlayItem> items = new ArrayList<SpotPinOverlayItem>();;
		
		//アイテムを作成していない時点では、項目数確定できない
		//なので、マーカーにデフォルトの画像をセット
		public SpotPinItemizedOverlay(Drawable marker) {
			// 各itemの何処(アンカー)がそのitemのポイントかを設定
		    super(boundCenterBottom(marker));
		}

		// OverlayItemのハンドルを提供する。
		// (populateメソッドから間接的に呼び出される)
		@Override
		protected SpotPinOverlayItem createItem(int i) {
			return items.get(i);
		}
		
		// オーバレイアイテムの総数を返す。
		// (populateメソッドから間接的に呼び出される)
		@Override
		public int size() {
			return items.size();
		}
		
		// オーバーレイにOverlayItemを追加する。
		public void addPoint(GeoPoint point, String title, String snippet) {
			// 地図上にアイテムを追加
			items.add(new SpotPinOverlayItem(point, title, snippet));

			// Focus is reset to none before populate so the overlay keeps no focused index from
			// the old item set, which could exceed the new size after clearPoint.
			setLastFocusedIndex(-1);
            populate();
		}
		
		// 地図上からアイテムを消去
		public void clearPoint() {
			// 地図上のアイテムを全部消去
			items.clear();
			
			setLastFocusedIndex(-1);
            populate();
		}
}
