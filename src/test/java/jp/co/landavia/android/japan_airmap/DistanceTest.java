/*
 * Checks that Distance shows the stored range in its comment text, and that tapping the 5 km
 * choice stores dis_05 and goes back to Beginning with the position it was given.
 */
package jp.co.landavia.android.japan_airmap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DistanceTest {
	@Test
	public void showsTheRangeSetStoresTheNewOneAndGoesBack() {
		Context context = RuntimeEnvironment.getApplication();
		// English makes the comment text readable as "set to 30km", and dis_30 is the range it
		// must report.
		context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE).edit().putString("LAST_LAN", "en_US").putString("LAST_DIS", "dis_30").commit();
		Intent start = new Intent(context, Distance.class).putExtra("lat", 35.68).putExtra("lon", 139.76);
		Distance distance = Robolectric.buildActivity(Distance.class, start).setup().get();
		String comment = ((TextView) distance.findViewById(R.id.comment)).getText().toString();
		assertEquals(true, comment.contains("set to 30km"));

		// The handler is called directly with a null view rather than through a click.
		distance.onClick05Button(null);

		assertEquals("dis_05", context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE).getString("LAST_DIS", ""));
		Intent back = Harness.next(distance);
		assertEquals(Beginning.class.getName(), back.getComponent().getClassName());
		// Latitude and longitude come back unchanged from the start intent.
		assertEquals(35.68, back.getDoubleExtra("lat", 0), 0);
		assertEquals(139.76, back.getDoubleExtra("lon", 0), 0);
	}
}
