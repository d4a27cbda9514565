/*
 * Drives AreaMap under Robolectric, mostly opened the way Beginning's map button opens it from
 * Tokyo station. It checks the markers, camera and route request on the GoogleMap that show
 * returns. Each test begins with Harness.setUp and an English language setting, and tearDown
 * restores the Play Services status that one test changes. The tests cover current-position and
 * area modes, the red destination pin when opened from Detail, closing without Play Services, and
 * leaving while the load runs.
 */
package jp.co.landavia.android.japan_airmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AreaMapTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		context = RuntimeEnvironment.getApplication();
		// With English saved, Beginning sends "en" and the snippets read "…m from here".
		context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE).edit().putString("LAST_LAN", "en_US").commit();
	}

	@After
	public void tearDown() {
		// Restored after each test because withoutPlayServices changes this static value.
		GooglePlayServicesUtil.status = ConnectionResult.SUCCESS;
	}

	/** The map as Beginning opens it from Tokyo station, in the area given. */
	private Intent fromBeginning(int prefID) {
		// Tokyo station with judgeAcc 100 and judgeTime 10; returns the intent that the map button
		// starts.
		Intent start = new Intent(context, Beginning.class).putExtra("lat", 35.681236).putExtra("lon", 139.767125)
				.putExtra("judgeAcc", 100.0).putExtra("judgeTime", 10).putExtra("prefID", prefID);
		Beginning beginning = Robolectric.buildActivity(Beginning.class, start).setup().get();
		beginning.findViewById(R.id.mapButton).performClick();
		return Harness.next(beginning);
	}

	private static GoogleMap show(AreaMap areaMap) {
		// A second of idle time lets the map and its markers load before the map is read.
		Harness.idle(1000);
		return ((SupportMapFragment) areaMap.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void pinsTheSpotsInRangeWithTheirDistancesAndStartsARoute() {
		AreaMap areaMap = Robolectric.buildActivity(AreaMap.class, fromBeginning(0)).setup().get();
		GoogleMap map = show(areaMap);

		// Current-position mode gives five spots, in this order, each green with its distance from
		// the start point, at zoom 9.
		assertEquals(5, map.markers.size());
		String[] titles = {"Marunouchi Illumination", "An Old Shop in Ginza", "Tokyo Tower", "Tokyo Skytree", "Mount Takao"};
		String[] snippets = {"271m from here", "1278m from here", "3189m from here", "5077m from here", "40870m from here"};
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], map.markers.get(i).getTitle());
			assertEquals(snippets[i], map.markers.get(i).getSnippet());
			assertEquals(BitmapDescriptorFactory.HUE_GREEN, map.markers.get(i).getHue(), 0);
		}
		assertEquals(9, map.cameraPosition.zoom, 0);

		Marker tower = map.markers.get(2);
		View window = map.infoWindowAdapter.getInfoContents(tower);
		assertEquals("Tokyo Tower", ((TextView) window.findViewById(R.id.text_location_title)).getText().toString());
		assertEquals("3189m from here", ((TextView) window.findViewById(R.id.text_location_dis)).getText().toString());

		// A current GPS fix within judgeAcc 100; it becomes the route start below.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.69);
		fix.setLongitude(139.77);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Harness.idle(10);
		// Tapping the marker and then its info window starts the directions request.
		map.onMarkerClickListener.onMarkerClick(tower);
		map.onInfoWindowClickListener.onInfoWindowClick(tower);

		Intent route = Harness.next(areaMap);
		assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
		// saddr is the simulated fix, daddr is the tower's coordinates, and dirflg=d asks for
		// driving directions.
		assertEquals("http://maps.google.com/maps?saddr=35.69,139.77&daddr=35.658581,139.745433&dirflg=d", route.getDataString());
	}

	@Test
	public void anAreaCentresOnItAndPinsItsSpots() {
		// In area 27 the camera goes to the area's stored centre and zoom instead of the start
		// position, and only that area's spot is pinned.
		AreaMap areaMap = Robolectric.buildActivity(AreaMap.class, fromBeginning(27)).setup().get();
		GoogleMap map = show(areaMap);

		assertEquals(1, map.markers.size());
		assertEquals("Dotonbori", map.markers.get(0).getTitle());
		assertEquals(34.6863, map.cameraPosition.target.latitude, 0);
		assertEquals(135.52, map.cameraPosition.target.longitude, 0);
		assertEquals(9, map.cameraPosition.zoom, 0);
	}

	@Test
	public void fromDetailItsSpotIsTheRedPin() {
		// detailFlag "true" with the Marunouchi spot's ID, title and coordinates, plus an empty
		// category list.
		Intent start = new Intent(context, AreaMap.class).putExtra("articleID", "101")
				.putExtra("titleText", "Marunouchi Illumination").putExtra("latitude", "35.683500")
				.putExtra("longitude", "139.766000").putExtra("detailFlag", "true").putExtra("mapLat", 35.681236)
				.putExtra("mapLon", 139.767125).putExtra("prefID", 0).putExtra("judgeAcc", 100.0)
				.putExtra("judgeTime", 10).putExtra("selectedCategories", new java.util.ArrayList<TagCategory>());
		GoogleMap map = show(Robolectric.buildActivity(AreaMap.class, start).setup().get());

		// Four green spots plus the destination, which comes last in red with a "Destination："
		// title and its own distance; the zoom is 16, not 9.
		assertEquals(5, map.markers.size());
		Marker red = map.markers.get(4);
		assertEquals("Destination：Marunouchi Illumination", red.getTitle());
		assertEquals("271m from here", red.getSnippet());
		assertEquals(BitmapDescriptorFactory.HUE_RED, red.getHue(), 0);
		assertEquals("An Old Shop in Ginza", map.markers.get(0).getTitle());
		assertEquals(16, map.cameraPosition.zoom, 0);
	}

	@Test
	public void withoutPlayServicesTheMapClosesCleanly() {
		// Any error: none can be mended here.
		GooglePlayServicesUtil.status = 9;
		// Status 9 is not SUCCESS, so creating the activity already finishes it; destroy then runs
		// the rest of the lifecycle.
		ActivityController<AreaMap> areaMap = Robolectric.buildActivity(AreaMap.class, fromBeginning(0)).create();

		assertTrue(areaMap.get().isFinishing());
		areaMap.destroy();
	}

	@Test
	public void leftWhileLoadingTheMapPinsTheSpotsOnReturn() {
		// Holds the running controller so the overridden getCategoryID pauses it once, on its
		// first call.
		final List<ActivityController<AreaMap>> loading = new ArrayList<ActivityController<AreaMap>>();
		Intent start = fromBeginning(0);
		ArrayList<TagCategory> categories = (ArrayList<TagCategory>) start.getSerializableExtra("selectedCategories");
		// The load asks for the first category while it runs in the background; the user leaves then.
		TagCategory leave = new TagCategory() {
			@Override
			public String getCategoryID() {
				if (!loading.isEmpty()) {
					loading.remove(0).pause();
				}
				return super.getCategoryID();
			}
		};
		// The replacement keeps the first category's ID, so the request itself is unchanged.
		leave.setCategoryID(categories.get(0).getCategoryID());
		categories.set(0, leave);
		start.putExtra("selectedCategories", categories);
		// Background tasks wait in this list until Harness.run, so the pause falls inside the
		// first load.
		List<Runnable> tasks = Harness.holdTasks();
		ActivityController<AreaMap> areaMap = Robolectric.buildActivity(AreaMap.class, start).setup();
		loading.add(areaMap);
		Harness.run(tasks);
		Harness.idle(0);
		// After resume, a second load runs through the next Harness.run; its result must fill the
		// map.
		areaMap.resume();
		Harness.run(tasks);
		Harness.idle(0);

		assertEquals(5, show(areaMap.get()).markers.size());
	}
}
