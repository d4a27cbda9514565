/*
 * Launches Splash under a Korean locale and follows it from the server's rules to the first fix.
 * Harness runs the rules fetch inline, and the tests then set what the location service knows. A
 * fresh fix opens Beginning. A stale fix makes it poll. No fix, no provider or no network shows a
 * dialog and opens nothing. Leaving early must leave no location listener. A broken rules document
 * must throw to its reader.
 */
package jp.co.landavia.android.japan_airmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class SplashTest {
	private Context context;
	private LocationManager locationManager;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		context = RuntimeEnvironment.getApplication();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private ActivityController<Splash> start() {
		// The launcher intent starts Splash as the home screen would.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Splash.class, launcher).setup();
	}

	private Splash launch() {
		return start().get();
	}

	@Test
	public void aFreshFixOpensBeginningWithTheServersRules() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.681236);
		fix.setLongitude(139.767125);
		fix.setAccuracy(20);
		// A fix timed now counts as fresh, so Beginning opens without polling.
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		Splash splash = launch();

		assertEquals("ko_KR", context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE).getString("LAST_LAN", ""));
		Intent beginning = Harness.next(splash);
		assertEquals(Beginning.class.getName(), beginning.getComponent().getClassName());
		assertEquals(35.681236, beginning.getDoubleExtra("lat", 0), 0);
		assertEquals(139.767125, beginning.getDoubleExtra("lon", 0), 0);
		// judgeAcc 100 and judgeTime 10 come from the server's rules, not from the fix's accuracy
		// of 20.
		assertEquals(100.0, beginning.getDoubleExtra("judgeAcc", 0), 0);
		assertEquals(10, beginning.getIntExtra("judgeTime", 0));
	}

	@Test
	public void aStaleFixIsPolledForUntilAFreshOneComes() {
		Location stale = new Location(LocationManager.GPS_PROVIDER);
		stale.setLatitude(1);
		stale.setLongitude(1);
		stale.setAccuracy(20);
		// This fix is 11 minutes old, so Splash does not use it.
		stale.setTime(System.currentTimeMillis() - 11 * 60000);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, stale);

		Splash splash = launch();
		// Only a stale fix is known, so nothing has been started yet.
		assertNull(Harness.next(splash));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.6);
		fix.setLongitude(139.7);
		fix.setAccuracy(50);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(fix);
		// simulateLocation hands the fix to the registered listeners, and 400 ms of main-looper
		// time lets the next poll see it.
		Harness.idle(400);

		assertEquals(35.6, Harness.next(splash).getDoubleExtra("lat", 0), 0);
	}

	@Test
	public void noFixInFiftyTriesEndsInTheError() {
		Splash splash = launch();
		// With no fix set, 11 seconds of main-looper time let every try run out, fifty by the
		// test's name.
		Harness.idle(11000);

		assertEquals(true, ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(Harness.next(splash));
	}

	@Test
	public void withNoLocationProviderItWarnsAndOpensNothing() {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Both providers are turned off, so no fix source is left.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		Splash splash = launch();

		assertEquals(true, ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(Harness.next(splash));
	}

	@Test
	public void withoutANetworkTheNetworkErrorStays() {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network and a server path that does not answer, the rules fetch fails,
		// and the network error dialog must stay.
		AppData.ADMIN_SEVER_URL += "unreachable/";

		Splash splash = launch();

		assertEquals("네트워크 접속 에러", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(true, ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(Harness.next(splash));
	}

	@Test
	public void leavingBeforeTheRulesArriveLeavesNoLocationRequest() {
		List<Runnable> tasks = Harness.holdTasks();
		ActivityController<Splash> splash = start();
		// The page is paused before the held rules fetch runs, so whatever the rules start later
		// happens on a page already left.
		splash.pause();
		Harness.run(tasks);
		Harness.idle(0);

		// No listener may stay registered once the late rules are handled.
		assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
	}

	@Test(expected = XmlPullParserException.class)
	public void aBrokenRulesAnswerIsAnErrorToItsReader() throws Exception {
		// Built without setup, so onCreate does not run, and appData is set by hand because the
		// reader writes into it.
		Splash splash = Robolectric.buildActivity(Splash.class).get();
		splash.appData = new AppData();
		// accuracy is never closed, so the parser meets a mismatched end tag and loadData lets the
		// exception out.
		new XMLParserLocation(splash).loadData(new ByteArrayInputStream(
				"<geoxmls><geoxml><accuracy>100</geoxml></geoxmls>".getBytes(StandardCharsets.UTF_8)));
	}
}
