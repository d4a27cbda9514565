/*
 * Full-screen activity that plays the video at the URL passed in the url extra, with standard
 * media controls.
 */
package jp.co.landavia.android.japan_airmap;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class Movie extends Activity{
	private VideoView video = null;
	private String video_url;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Must run before setContentView, since window features cannot be requested once content is
    // set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.movie);
    
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
    	video_url = extras.getString("url");
    }
    
    video = (VideoView)findViewById(R.id.video_view);
  	try{
    	// If parsing or setting the URI throws, the activity is asked to finish.
    	video.setVideoURI(Uri.parse(video_url));
  	}catch(Exception e){
  		finish();
  	}
  	video.setMediaController(new MediaController(this));
    video.requestFocus();
    video.start();
  }
  @Override  
  protected void onDestroy(){  
      super.onDestroy();  
      finish();  
  }   
}
