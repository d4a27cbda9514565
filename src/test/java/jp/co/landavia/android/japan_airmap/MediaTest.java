/*
 * Starts Enlarge and Movie each with the single extra Detail passes it, and checks that the extra
 * reaches the view. Enlarge must show the given Bitmap, and Movie must load the given address into
 * its VideoView and start playing.
 */
package jp.co.landavia.android.japan_airmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** Enlarge and Movie, as Detail starts them. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	@Test
	public void enlargeShowsTheImageItIsGiven() {
		Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), Enlarge.class).putExtra("data", image);
		// setup() runs the whole start of the activity, so the image is in place when it returns.
		Enlarge enlarge = Robolectric.buildActivity(Enlarge.class, start).setup().get();

		ImageView view = (ImageView) enlarge.findViewById(R.id.enlargeImage);
		// assertSame needs the very Bitmap object passed in, so a scaled or copied image would
		// fail.
		assertSame(image, ((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	@Test
	public void moviePlaysTheUrlItIsGiven() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), Movie.class)
				.putExtra("url", "http://www.example.com/movie/101.mp4");
		Movie movie = Robolectric.buildActivity(Movie.class, start).setup().get();

		ShadowVideoView video = shadowOf((VideoView) movie.findViewById(R.id.video_view));
		assertEquals("http://www.example.com/movie/101.mp4", video.getVideoURIString());
		// START as the current state means start() was called on the VideoView during setup.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
