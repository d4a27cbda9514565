/*
 * Robolectric tests of the Detail page. Each test builds the page with the extras a list row or
 * tag passes, lets the test server's answer for the given article id fill it, and then checks the
 * texts, which buttons show and the intents those buttons start. Harness.setUp points AppData at
 * that server and runs background tasks inline, so setup() returns with the page already loaded.
 * The pause test holds the tasks instead, so the data arrives only after the page has been left.
 */
package jp.co.landavia.android.japan_airmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		context = RuntimeEnvironment.getApplication();
		// English is stored as the last language, and each English text asserted below depends on
		// it, the distance sentence too.
		context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE).edit().putString("LAST_LAN", "en_US").commit();
	}

	/** A spot's page as the list or a tag opens it. */
	private ActivityController<Detail> start(String articleID, String lat, String lon, String distance) {
		// One blank category is passed so the map intent can be checked to carry the list on, with
		// size 1.
		ArrayList<TagCategory> categories = new ArrayList<TagCategory>();
		categories.add(new TagCategory());
		// Latitude, longitude and distance go in as strings and mapLat and mapLon as doubles. The
		// map intent is read back with the same types.
		Intent start = new Intent(context, Detail.class).putExtra("articleID", articleID).putExtra("latitude", lat)
				.putExtra("longitude", lon).putExtra("distance", distance).putExtra("language", "en")
				.putExtra("mapLat", 35.681236).putExtra("mapLon", 139.767125).putExtra("prefID", 0)
				.putExtra("judgeAcc", 100.0).putExtra("judgeTime", 10).putExtra("selectedCategories", categories);
		return Robolectric.buildActivity(Detail.class, start).setup();
	}

	private Detail open(String articleID, String lat, String lon, String distance) {
		return start(articleID, lat, lon, distance).get();
	}

	private static String text(Detail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheSpotAndOpensItsImageMovieLinkAndMap() {
		Detail detail = open("101", "35.683500", "139.766000", "271.0565");

		assertEquals("Marunouchi Illumination", text(detail, R.id.title));
		// The string distance 271.0565 shows as whole meters inside the sentence.
		assertEquals("It is 271m from here.", text(detail, R.id.distance));
		assertEquals("A street of lights on winter nights.", text(detail, R.id.sText));
		assertEquals("Movie", text(detail, R.id.mButtontextView));
		for (int id : new int[] {R.id.eButton, R.id.mButton, R.id.liButton, R.id.mapButton}) {
			assertEquals(View.VISIBLE, detail.findViewById(id).getVisibility());
		}

		detail.findViewById(R.id.eButton).performClick();
		// Harness.next takes started intents in order, so each click is matched to the intent it
		// started.
		Intent enlarge = Harness.next(detail);
		assertEquals(Enlarge.class.getName(), enlarge.getComponent().getClassName());
		assertNotNull((Bitmap) enlarge.getParcelableExtra("data"));

		detail.findViewById(R.id.mButton).performClick();
		assertEquals("http://www.example.com/movie/101.mp4", Harness.next(detail).getStringExtra("url"));

		detail.findViewById(R.id.liButton).performClick();
		Intent link = Harness.next(detail);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.com/101", link.getDataString());

		detail.findViewById(R.id.mapButton).performClick();
		Intent map = Harness.next(detail);
		assertEquals(AreaMap.class.getName(), map.getComponent().getClassName());
		// detailFlag is the string "true", not a boolean extra.
		assertEquals("true", map.getStringExtra("detailFlag"));
		assertEquals("101", map.getStringExtra("articleID"));
		assertEquals("Marunouchi Illumination", map.getStringExtra("titleText"));
		assertEquals("35.683500", map.getStringExtra("latitude"));
		// mapLon is the map center given at start, 139.767125, not the spot's longitude
		// 139.766000.
		assertEquals(139.767125, map.getDoubleExtra("mapLon", 0), 0);
		assertEquals(10, map.getIntExtra("judgeTime", 0));
		assertEquals(1, ((ArrayList<?>) map.getSerializableExtra("selectedCategories")).size());
	}

	@Test
	public void aSpotWithoutMovieOrLinkHidesTheirButtons() {
		// Article 103 is a spot the server gives with no movie and no link.
		Detail detail = open("103", "35.710063", "139.810700", "5077.857");

		assertEquals("Tokyo Skytree", text(detail, R.id.title));
		assertEquals(View.GONE, detail.findViewById(R.id.mButton).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.liButton).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.mapButton).getVisibility());
	}

	@Test
	public void leftWhileLoadingTheSpotShowsOnceLoaded() {
		List<Runnable> tasks = Harness.holdTasks();
		// With tasks held, the load has not run when setup returns, so pause comes before any data
		// arrives.
		ActivityController<Detail> detail = start("101", "35.683500", "139.766000", "271.0565");
		detail.pause();
		// A second of main-looper time passes while paused, before the load is let run.
		Harness.idle(1000);
		Harness.run(tasks);
		// idle(0) runs whatever the finished task left queued on the main looper, before the title
		// is read.
		Harness.idle(0);

		assertEquals("Marunouchi Illumination", text(detail.get(), R.id.title));
	}

	@Test
	public void aSpotTheServerDoesNotKnowClosesThePage() {
		// The server does not know article 999, and the page then finishes itself.
		assertTrue(open("999", "35.683500", "139.766000", "271.0565").isFinishing());
	}
}
