/*
 * Opens the spot list the way Beginning does: Beginning is started at a Tokyo position with the 10
 * km range stored, its list button gives the TagTable intent, and the articles are reversed so
 * they arrive farthest first. The test then checks that the rows come nearest first with titles
 * and meter distances, and what a tapped row sends to Detail.
 */
package jp.co.landavia.android.japan_airmap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagTableTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		context = RuntimeEnvironment.getApplication();
		// The 10 km range is the setting the listed spots must fall within, the farthest here
		// being 5077m.
		context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE).edit().putString("LAST_DIS", "dis_10").commit();
	}

	/** The list as Beginning opens it, with the server's spots given farthest first. */
	private TagTable open() {
		Intent start = new Intent(context, Beginning.class).putExtra("lat", 35.681236).putExtra("lon", 139.767125)
				.putExtra("judgeAcc", 100.0).putExtra("judgeTime", 10);
		Beginning beginning = Robolectric.buildActivity(Beginning.class, start).setup().get();
		// With tasks inline, Beginning already has the server's spots when the button is clicked.
		beginning.findViewById(R.id.listButton).performClick();
		Intent list = Harness.next(beginning);
		// The articles extra is reversed so the list's own ordering is what puts the nearest
		// first.
		Collections.reverse((ArrayList<?>) list.getSerializableExtra("articles"));
		return Robolectric.buildActivity(TagTable.class, list).setup().get();
	}

	private static String text(LinearLayout item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheSpotsInRangeNearestFirstAndOpensATappedOne() {
		TagTable table = open();
		LinearLayout row = (LinearLayout) ((LinearLayout) table.findViewById(R.id.tagTable)).getChildAt(0);

		// All four spots sit in one row layout, read left to right.
		assertEquals(4, row.getChildCount());
		String[] titles = {"丸の内イルミネーション", "銀座の老舗", "東京タワー", "東京スカイツリー"};
		String[] distances = {"271m", "1278m", "3189m", "5077m"};
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], text((LinearLayout) row.getChildAt(i), R.id.tagTitle));
			assertEquals(distances[i], text((LinearLayout) row.getChildAt(i), R.id.tagDistance));
		}

		// The third child is Tokyo Tower, which is article 105.
		row.getChildAt(2).performClick();
		Intent detail = Harness.next(table);
		assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("105", detail.getStringExtra("articleID"));
		assertEquals("35.658581", detail.getStringExtra("latitude"));
		// distance travels as a string and is compared to 3189 within 1 meter.
		assertEquals(3189, Double.parseDouble(detail.getStringExtra("distance")), 1);
		// language is "jp" here, and this test stores no LAST_LAN.
		assertEquals("jp", detail.getStringExtra("language"));
		assertEquals(100.0, detail.getDoubleExtra("judgeAcc", 0), 0);
		assertEquals(10, detail.getIntExtra("judgeTime", 0));
		// Four selected categories are passed on to Detail.
		assertEquals(4, ((ArrayList<?>) detail.getSerializableExtra("selectedCategories")).size());
	}
}
