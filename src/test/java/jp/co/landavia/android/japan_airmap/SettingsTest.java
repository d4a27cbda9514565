/*
 * Runs Language and SelectLocation with the extras Beginning passes and checks the intent each
 * sends back to Beginning. Language must store the new language and return the area name in it.
 * SelectLocation must list the areas in the language it was given and return the id and name of
 * the tapped row. setUp makes the data folder that both read from.
 */
package jp.co.landavia.android.japan_airmap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Language and SelectLocation, which read the prefecture plists through save.dic. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// On a phone the app's data folder exists.
		new File("/data/data/" + context.getPackageName()).mkdirs();
	}

	@Test
	public void languageStoresItReloadsTheAreaNameAndGoesBack() {
		// Japanese is stored first, so choosing English is a change and the area name has to be
		// read again in English.
		context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE).edit().putString("LAST_LAN", "ja_JP").commit();
		Intent start = new Intent(context, Language.class).putExtra("lat", 35.68).putExtra("lon", 139.76)
				.putExtra("selected", 1).putExtra("prefName", "東京都").putExtra("prefID", 13)
				.putExtra("judgeAcc", 100.0).putExtra("judgeTime", 10);
		Language language = Robolectric.buildActivity(Language.class, start).setup().get();

		// After the tap, "東京都" comes back as "Tokyo" while prefID 13 and every other extra pass
		// through unchanged.
		language.onClickLgEnButton(null);

		assertEquals("en_US", context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE).getString("LAST_LAN", ""));
		Intent back = Harness.next(language);
		assertEquals(Beginning.class.getName(), back.getComponent().getClassName());
		assertEquals("Tokyo", back.getStringExtra("prefName"));
		assertEquals(13, back.getIntExtra("prefID", 0));
		assertEquals(1, back.getIntExtra("selected", 0));
		assertEquals(35.68, back.getDoubleExtra("lat", 0), 0);
		assertEquals(139.76, back.getDoubleExtra("lon", 0), 0);
		assertEquals(100.0, back.getDoubleExtra("judgeAcc", 0), 0);
		assertEquals(10, back.getIntExtra("judgeTime", 0));
	}

	@Test
	public void selectLocationListsTheAreasInItsLanguageAndReturnsTheOneTapped() {
		// lan "kr" selects the Korean names for the list.
		Intent start = new Intent(context, SelectLocation.class).putExtra("lan", "kr").putExtra("lat", 35.68)
				.putExtra("lon", 139.76).putExtra("judgeAcc", 100.0).putExtra("judgeTime", 10);
		SelectLocation select = Robolectric.buildActivity(SelectLocation.class, start).setup().get();
		ListView list = (ListView) select.findViewById(R.id.list);
		ListAdapter rows = list.getAdapter();

		// 48 rows: a first row that is no prefecture, then rows whose index equals the prefID, as
		// row 27 gives prefID 27 below.
		assertEquals(48, rows.getCount());
		assertEquals("현재 위치 주변", rows.getItem(0));
		assertEquals("오키나와현", rows.getItem(47));
		// performItemClick fires the list's item listener with the row's view, position and id, as
		// a tap would.
		list.performItemClick(rows.getView(27, null, list), 27, rows.getItemId(27));

		Intent back = Harness.next(select);
		assertEquals(Beginning.class.getName(), back.getComponent().getClassName());
		assertEquals(27, back.getIntExtra("prefID", 0));
		assertEquals("오사카부", back.getStringExtra("prefName"));
		// selected comes back as 1 after a prefecture is chosen, the same value Language passes
		// through.
		assertEquals(1, back.getIntExtra("selected", 0));
		assertEquals(10, back.getIntExtra("judgeTime", 0));
	}
}
