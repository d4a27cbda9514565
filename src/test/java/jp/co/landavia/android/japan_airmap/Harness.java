package jp.co.landavia.android.japan_airmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StandInServer;

/** Points the app at the stand-in server and runs its background tasks at once. */
class Harness {
	private static StandInServer server;

	static void setUp() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
		}
		AppData.ADMIN_SEVER_URL = server.url();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
