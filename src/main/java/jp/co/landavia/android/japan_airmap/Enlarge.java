/*
 * Shows a Bitmap passed under the data extra full screen without a title bar; Detail's enlarge
 * button supplies it.
 */
package jp.co.landavia.android.japan_airmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class Enlarge extends Activity {

	ImageView enlargeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enlarge);
		enlargeView = (ImageView) findViewById(R.id.enlargeImage);
		Intent intent = getIntent();
		// The extra is read back as a Bitmap Parcelable, the form in which Detail puts it.
		Bitmap bmp = (Bitmap) intent.getExtras().get("data");
		enlargeView.setImageBitmap(bmp);

	}
	
	protected void onDestroy() { 
		 finish();
		 super.onDestroy();
	 }

}
