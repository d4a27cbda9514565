/*
 * Tests the three itemized overlays of the v1 map the same way. Each is given a blank
 * ColorDrawable as marker, gets two points, is checked for its count and item content, and after
 * clearPoint must hold no items.
 */
package jp.co.landavia.android.japan_airmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;

import com.google.android.maps.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three pin overlays of the v1 map: pins are added, then cleared. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
	/**
	 * GeoPoint takes microdegrees, so 35681236 is latitude 35.681236.
	 */
	private final GeoPoint tokyo = new GeoPoint(35681236, 139767125);
	private final GeoPoint osaka = new GeoPoint(34693700, 135502300);

	@Test
	public void herePinsAddAndClear() {
		HerePinItemizedOverlay overlay = new HerePinItemizedOverlay(new ColorDrawable());
		overlay.addPoint(tokyo);
		overlay.addPoint(osaka);

		assertEquals(2, overlay.size());
		assertSame(osaka, overlay.getItem(1).getPoint());
		// HerePinItemizedOverlay's addPoint takes only a point, and its items have an empty title.
		assertEquals("", overlay.getItem(1).getTitle());
		overlay.clearPoint();
		assertEquals(0, overlay.size());
	}

	@Test
	public void pinsAddAndClear() {
		PinItemizedOverlay overlay = new PinItemizedOverlay(new ColorDrawable());
		overlay.addPoint(tokyo, "東京駅", "現在地から271m");
		overlay.addPoint(osaka, "道頓堀", "現在地から403553m");

		assertEquals(2, overlay.size());
		assertEquals("道頓堀", overlay.getItem(1).getTitle());
		// Title and snippet are kept as given, in the order the points were added.
		assertEquals("現在地から403553m", overlay.getItem(1).getSnippet());
		overlay.clearPoint();
		assertEquals(0, overlay.size());
	}

	@Test
	public void spotPinsAddAndClear() {
		SpotPinItemizedOverlay overlay = new SpotPinItemizedOverlay(new ColorDrawable());
		overlay.addPoint(tokyo, "東京駅", "");
		overlay.addPoint(osaka, "道頓堀", "");

		assertEquals(2, overlay.size());
		// Items keep the GeoPoint instance that was passed in, not a copy.
		assertSame(tokyo, overlay.getItem(0).getPoint());
		overlay.clearPoint();
		assertEquals(0, overlay.size());
	}
}
