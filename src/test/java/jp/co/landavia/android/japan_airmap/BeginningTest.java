/*
 * Runs Beginning under Robolectric at Tokyo station. It checks which spots become tags, how tags
 * move as the heading changes, how drags and taps are told apart, and what each button passes on.
 * A registered orientation sensor lets face feed headings in. Each 200 ms wait covers one
 * HANDLER_INTERVAL, so a tick has run before the assertions. Tags are found by their Japanese
 * titles, the language used when none is saved.
 */
package jp.co.landavia.android.japan_airmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class BeginningTest {
	private Context context;
	private Sensor orientation;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		context = RuntimeEnvironment.getApplication();
		// Registered so that onResume's getDefaultSensor finds a sensor and face's events reach
		// Beginning.
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
	}

	/** Started as Splash starts it, at Tokyo station. */
	private Beginning start(Intent extras) {
		// selected 0 and no prefID give current-position mode. putExtras comes last, so the extras
		// passed in override these values.
		Intent intent = new Intent(context, Beginning.class).putExtra("lat", 35.681236).putExtra("lon", 139.767125)
				.putExtra("selected", 0).putExtra("judgeAcc", 100.0).putExtra("judgeTime", 10).putExtras(extras);
		Beginning beginning = Robolectric.buildActivity(Beginning.class, intent).setup().get();
		// Lets the load finish and one 200 ms tick place the tags.
		Harness.idle(200);
		return beginning;
	}

	/**
	 * Titles are the keys, so two tags with the same title would collapse into one entry.
	 */
	private static Map<String, Tag> tags(Beginning beginning) {
		AbsoluteLayout layout = (AbsoluteLayout) beginning.findViewById(R.id.tagLayout);
		Map<String, Tag> tags = new HashMap<String, Tag>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			Tag tag = (Tag) layout.getChildAt(i);
			tags.put(tag.getNtitle(), tag);
		}
		return tags;
	}

	private void face(float heading) {
		// Only values[0] matters; Beginning stores it as appData.heading.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {heading, 0, 0}).build());
		Harness.idle(200);
	}

	private static void touch(Tag tag, int action, int x, int y) {
		// x and y are relative to the tag; the times are 0 because only positions are read.
		tag.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void onlySpotsWithinRangeAndLandmarkBecomeTags() {
		Map<String, Tag> tags = tags(start(new Intent()));

		// 高尾山 at about 40875 m is still inside the default 50000 m radius. The delta of 1 absorbs
		// float rounding.
		assertEquals(5, tags.size());
		assertEquals(271, Double.parseDouble(tags.get("丸の内イルミネーション").getDistance()), 1);
		assertEquals(1278, Double.parseDouble(tags.get("銀座の老舗").getDistance()), 1);
		assertEquals(5078, Double.parseDouble(tags.get("東京スカイツリー").getDistance()), 1);
		assertEquals(3190, Double.parseDouble(tags.get("東京タワー").getDistance()), 1);
		assertEquals(40875, Double.parseDouble(tags.get("高尾山").getDistance()), 1);
	}

	@Test
	public void anAreaKeepsSpotsWithinTheirLandmarkOnly() {
		// dis_05 would limit current-position mode to 5000 m. Area mode ignores it, so 道頓堀 at
		// about 403 km stays.
		context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE).edit().putString("LAST_DIS", "dis_05").commit();
		Map<String, Tag> tags = tags(start(new Intent().putExtra("prefID", 27).putExtra("prefName", "大阪府")));

		assertEquals(1, tags.size());
		assertEquals(403553, Double.parseDouble(tags.get("道頓堀").getDistance()), 1);
	}

	@Test
	public void tagsFollowTheHeadingAndLeaveTheViewAngle() {
		Map<String, Tag> tags = tags(start(new Intent()));
		// At heading 0, the Marunouchi spot lies within ±30 degrees and shows, while Skytree lies
		// outside and is GONE.
		Tag north = tags.get("丸の内イルミネーション");
		Tag northEast = tags.get("東京スカイツリー");
		int x = ((AbsoluteLayout.LayoutParams) north.getLayoutParams()).x;
		assertEquals(View.VISIBLE, north.getVisibility());
		assertEquals(View.GONE, northEast.getVisibility());

		// Turning right by 10 degrees lowers every relative bearing by 10, so the tag moves left.
		face(10);
		assertEquals(true, ((AbsoluteLayout.LayoutParams) north.getLayoutParams()).x < x);

		// At 45 degrees, the Marunouchi spot falls outside the 30-degree half angle and Skytree
		// comes into it.
		face(45);
		assertEquals(View.GONE, north.getVisibility());
		assertEquals(View.VISIBLE, northEast.getVisibility());
	}

	@Test
	public void aDraggedTagStaysWhereItWasDragged() {
		Beginning beginning = start(new Intent());
		Tag tag = tags(beginning).get("丸の内イルミネーション");
		AbsoluteLayout.LayoutParams before = (AbsoluteLayout.LayoutParams) tag.getLayoutParams();
		int left = tag.getLeft();
		int top = tag.getTop();

		// Moving the finger by 50 and 30 moves the tag by the same amounts from its laid-out
		// position.
		touch(tag, MotionEvent.ACTION_DOWN, 100, 100);
		touch(tag, MotionEvent.ACTION_MOVE, 150, 130);
		touch(tag, MotionEvent.ACTION_UP, 150, 130);
		// A tick after turning re-places undragged tags, but this one keeps its spot.
		face(20);

		AbsoluteLayout.LayoutParams after = (AbsoluteLayout.LayoutParams) tag.getLayoutParams();
		assertEquals(left + 50, after.x);
		assertEquals(top + 30, after.y);
		assertNotEquals(before.x, after.x);
		// A drag must not count as a tap, so no screen was started.
		assertNull(Harness.next(beginning));
	}

	@Test
	public void aTappedTagOpensDetailForItsSpot() {
		Beginning beginning = start(new Intent());
		Tag tag = tags(beginning).get("銀座の老舗");

		touch(tag, MotionEvent.ACTION_DOWN, 100, 100);
		// A 1-pixel move still counts as a tap.
		touch(tag, MotionEvent.ACTION_UP, 101, 100);
		// The tick after the tap is what opens Detail.
		Harness.idle(200);

		Intent detail = Harness.next(beginning);
		assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("articleID"));
		assertEquals("35.670000", detail.getStringExtra("latitude"));
		assertEquals("139.764000", detail.getStringExtra("longitude"));
		assertEquals(1278, Double.parseDouble(detail.getStringExtra("distance")), 1);
		assertEquals("jp", detail.getStringExtra("language"));
		assertEquals(35.681236, detail.getDoubleExtra("mapLat", 0), 0);
		assertEquals(139.767125, detail.getDoubleExtra("mapLon", 0), 0);
		assertEquals(0, detail.getIntExtra("prefID", -1));
		assertEquals(100.0, detail.getDoubleExtra("judgeAcc", 0), 0);
		assertEquals(10, detail.getIntExtra("judgeTime", 0));
		// The four categories come from the category XML loaded at start.
		assertEquals(4, ((ArrayList<?>) detail.getSerializableExtra("selectedCategories")).size());
		// Reset, so a later tick does not open Detail a second time.
		assertEquals(0, tag.tagNum);
	}

	@Test
	public void eachButtonOpensItsScreenWithItsExtras() {
		// en_US gives lan "en" and dis_10 gives 10000 m; both are checked on the intents below.
		context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE).edit().putString("LAST_LAN", "en_US").putString("LAST_DIS", "dis_10").commit();
		Beginning beginning = start(new Intent().putExtra("prefID", 13).putExtra("prefName", "Tokyo").putExtra("selected", 1));

		beginning.findViewById(R.id.disButton).performClick();
		Intent distance = Harness.next(beginning);
		assertEquals(Distance.class.getName(), distance.getComponent().getClassName());
		assertEquals(35.681236, distance.getDoubleExtra("lat", 0), 0);
		assertEquals(139.767125, distance.getDoubleExtra("lon", 0), 0);

		beginning.findViewById(R.id.lanButton).performClick();
		Intent language = Harness.next(beginning);
		assertEquals(Language.class.getName(), language.getComponent().getClassName());
		assertEquals(1, language.getIntExtra("selected", 0));
		assertEquals("Tokyo", language.getStringExtra("prefName"));
		assertEquals(13, language.getIntExtra("prefID", 0));
		assertEquals(10, language.getIntExtra("judgeTime", 0));

		beginning.findViewById(R.id.areaButton).performClick();
		Intent area = Harness.next(beginning);
		assertEquals(SelectLocation.class.getName(), area.getComponent().getClassName());
		assertEquals("en", area.getStringExtra("lan"));
		assertEquals(100.0, area.getDoubleExtra("judgeAcc", 0), 0);

		beginning.findViewById(R.id.mapButton).performClick();
		Intent map = Harness.next(beginning);
		assertEquals(AreaMap.class.getName(), map.getComponent().getClassName());
		assertEquals("false", map.getStringExtra("detailFlag"));
		assertEquals(13, map.getIntExtra("prefID", 0));
		// These strings come from entry 13 of prefname_en.
		assertEquals("35.6895", map.getStringExtra("prefLat"));
		assertEquals("139.6917", map.getStringExtra("prefLon"));
		assertEquals("9", map.getStringExtra("prefRange"));
		assertEquals(4, ((ArrayList<?>) map.getSerializableExtra("selectedCategories")).size());

		beginning.findViewById(R.id.listButton).performClick();
		Intent list = Harness.next(beginning);
		assertEquals(TagTable.class.getName(), list.getComponent().getClassName());
		// The list receives all six loaded articles, not only the tags.
		assertEquals(6, ((ArrayList<?>) list.getSerializableExtra("articles")).size());
		assertEquals("en", list.getStringExtra("language"));
		assertEquals(10000, list.getIntExtra("distance", 0));
		assertEquals(35.681236, list.getDoubleExtra("latitude", 0), 0);
		assertEquals(13, list.getIntExtra("prefID", 0));
	}
}
