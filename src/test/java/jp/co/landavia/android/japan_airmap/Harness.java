package jp.co.landavia.android.japan_airmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StandInServer;

/** Points the app at the stand-in server and runs its background tasks at once. */
class Harness {
	private static StandInServer server;

	static void setUp() throws Exception {
		// Started once for all tests; the URL is set again each time, as a test may change it.
		if (server == null) {
			server = StandInServer.start(0);
		}
		AppData.ADMIN_SEVER_URL = server.url();
		// Runs AsyncTask work on the calling thread at once, ending any earlier holdTasks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Holds the background tasks started from now on, as if still running, until run is called. */
	static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	static void run(List<Runnable> held) {
		// Also runs tasks that the held ones start, first in first out.
		while (!held.isEmpty()) {
			held.remove(0).run();
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
