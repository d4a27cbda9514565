/*
 * Runs the launch screen: it settles the display language, checks for a network, downloads
 * location limits and waits for a usable fix before starting Beginning. The language comes from
 * the stored preference or, on first run, from the device locale. Each onResume starts
 * XmlLoadTask, whose onPostExecute copies the first entry's accuracy and age limits into judgeAcc
 * and judgeTime and calls judgeUseLocation. That accepts a fresh last known GPS, then network,
 * fix, or registers for updates while MyHandler polls appData.latitude every 200 ms. A fix leads
 * to prevAR; 50 failed polls or a paused screen lead to an error dialog that closes the activity.
 */
package jp.co.landavia.android.japan_airmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * スプラッシュ後の処理
 */
public class Splash extends Activity implements LocationListener{

	public static final String PREF_FILE = "PREF_FILE";
	public static final String KEY_STARTING = "KEY_STARTING";
	public static final String KEY_LAST_DIS = "KEY_LAST_DIS";
	public static final String KEY_PREF_DIS = "LAST_DIS";
	public static final String KEY_PREF_LAN = "LAST_LAN";

	/**
	 * Shared by onLocationChanged, MyHandler and prevAR: the accepted latitude and longitude are
	 * written here and read back when Beginning is started.
	 */
	AppData appData;
	public String TAG = "JAPANAiRMap";
	/**
	 * Cleared in onPause; once MyHandler sees false it shows the error dialog instead of retrying.
	 */
	boolean isFront = true;
	
	private LocationManager locationManager;
	Location location;
	String provider = null;
	private XMLParserLocation xmlParserLocation;
	/**
	 * Maximum accepted accuracy radius and maximum fix age in whole minutes, both set in
	 * onPostExecute from the first downloaded entry before any fix is judged.
	 */
	double judgeAcc;
	int judgeTime;
	
	private MyHandler myHandler;
	/**
	 * Number of 200 ms polls already made; reset to 0 in each onResume so a resumed screen gets a
	 * fresh budget of 50.
	 */
	int judgeCount;
	
	private SharedPreferences prefFile;
	SharedPreferences.Editor editor;

	public String language;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	  appData = new AppData();
	  locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		// PrefからLANGUAGEを取得
		prefFile = getSharedPreferences(PREF_FILE, MODE_PRIVATE);
		editor = prefFile.edit();
		// An empty string means no language has been stored yet, which triggers locale detection
		// below; once a value is committed, later launches skip detection.
		language = prefFile.getString(KEY_PREF_LAN, "");

		// LANGUAGEが設定されていない場合
		if(language.equals("")){
			// 使用言語を判定
			String myLocale = Locale.getDefault().toString();
			// Locale strings are matched exactly, so for example en_GB or ko fall through to
			// ja_JP, while plain zh is grouped with zh_CN.
			if (myLocale.equals("en_US")){
				// 英語設定
	      language = "en_US";
				editor.putString(KEY_PREF_LAN, language);
				editor.commit();
			} else if (myLocale.equals("ko_KR")) {
				// 韓国語設定
				language = "ko_KR";
        // Prefに保存
				editor.putString(KEY_PREF_LAN, language);
				editor.commit();
			} else if (myLocale.equals("zh_CN")||myLocale.equals("zh")) {
				// 中国語設定
				language = "zh_CN";
				// Prefに保存
				editor.putString(KEY_PREF_LAN, language);
				editor.commit();
			} else if (myLocale.equals("zh_TW")) {
				// 中国語(台湾)設定
				language = "zh_TW";
				// Prefに保存
				editor.putString(KEY_PREF_LAN, language);
				editor.commit();
			} else {
				// 日本語設定
				language = "ja_JP";
				// Prefに保存
				editor.putString(KEY_PREF_LAN, language);
			  editor.commit();
			}
		}

		//ネットワークの確認
  	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
  	NetworkInfo info = connectivityManager.getActiveNetworkInfo();
  	// Without a connected network only the error dialog is built here; onResume still starts the
  	// download, and an empty result there stops the flow.
  	if ((info != null) && (info.isConnected() == true)) {
    	locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
    	if(language.equals("en_US")){
        // 英語
    		Toast.makeText(this,
    				"Getting You are here, please wait",
    				Toast.LENGTH_SHORT).show();
    	} else if (language.equals("ko_KR")){
    		// 韓国語
    		Toast.makeText(this,
    				"현재 지면의 구획 득중, 잠시동안 기다려 주십시오 ",
    				Toast.LENGTH_SHORT).show();
    	} else if (language.equals("zh_CN")){
    		// 中国語
    		Toast.makeText(this,
    				"在现在所在地取得时，请稍等。",
    				Toast.LENGTH_SHORT).show();
    	} else if (language.equals("zh_TW")){
    		// 中国語(台湾)
    		Toast.makeText(this,
    				"在现在所在地取得时，请稍等。",
    				Toast.LENGTH_SHORT).show();
    	} else {
    		// 日本語
    		Toast.makeText(this,
    				"現在地取得中、しばらくお待ちください",
    				Toast.LENGTH_SHORT).show();

    	}

  	} else {
    	// Each language branch builds the same dialog whose single button calls finish, so without
    	// a network the splash can only be closed.
    	AlertDialog.Builder fatalDialog = new AlertDialog.Builder(this);
    	if (language.equals("en_US")){
    		fatalDialog.setTitle("Network Connection Error");
    		fatalDialog.setMessage("Unable to connect to the network.");
    		fatalDialog.setPositiveButton("Close", new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int whichButton){
    				finish();
    			}
    		});
    	} else if (language.equals("ko_KR")){
    		fatalDialog.setTitle("네트워크 접속 에러");
    		fatalDialog.setMessage("네트워크에 접속할 수 없습니다. ");
    		fatalDialog.setPositiveButton("닫는다 ", new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int whichButton){
    				finish();
    			}
    		});
    	} else if (language.equals("zh_CN")){
    		fatalDialog.setTitle("网络连接错误");
    		fatalDialog.setMessage("您无法连接到网络。");
    		fatalDialog.setPositiveButton("关闭", new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int whichButton){
    				finish();
    			}
    		});
    	} else if (language.equals("zh_TW")){
    		fatalDialog.setTitle("網絡連接錯誤");
    		fatalDialog.setMessage("您無法連接到網絡。");
    		fatalDialog.setPositiveButton("關閉", new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int whichButton){
    				finish();
    			}
    		});
    	} else {
    		fatalDialog.setTitle("ネットワーク接続エラー");
    		fatalDialog.setMessage("ネットワークに接続できません。");
    		fatalDialog.setPositiveButton("閉じる", new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int whichButton){
    				finish();
    			}
    		});
    	}
    	fatalDialog.show();
    }
	}

	/**
	 * Locationを取得し AR を起動する処理
	 */
	private Boolean judgeUseLocation(){
		// Returns true when nothing more is to be waited for, either because the no-provider
		// dialog is shown or because prevAR has been started; false means updates were requested
		// and the caller must start polling.
		Boolean success;

		// 位置情報プロバイダを利用できるか確認
		if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				 && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			AlertDialog.Builder fatalDialog = new AlertDialog.Builder(this);
			fatalDialog.setTitle(R.string.fatalDialog_locationAvailableTitle);
			fatalDialog.setMessage(R.string.fatalDialog_locationProviderNotAvailable);
			fatalDialog.setPositiveButton(R.string.button_close, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton){
					finish();
				}
			});
			fatalDialog.show();
			success = true;
		}else{
			// Last known fixes are tried GPS first; either may be null, which judgeLocation
			// rejects.
			Location last_gps_l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location last_net_l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if(judgeLocation(last_gps_l)){
				//GPS測位　取得済み
				appData.latitude = last_gps_l.getLatitude();
				appData.longitude = last_gps_l.getLongitude();
				// AR起動
				prevAR();
				success = true;
			}else if(judgeLocation(last_net_l)){
				//ネットワーク測位　取得済み
				appData.latitude = last_net_l.getLatitude();
				appData.longitude = last_net_l.getLongitude();
				// AR起動
				prevAR();
				success = true;
			}else{
				//有効な測位結果がない場合 NETWORKから取得
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
				//GPSから取得
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				success = false;
			}
		}
		return success;
	}

	/**
	 * Locationの判定
	 */
	private Boolean judgeLocation(Location location){

		long lastloctime;
		double accuracy;

		if(location == null){
			lastloctime = 0;
			accuracy = 0;
		}else{
			lastloctime = location.getTime();
			accuracy = location.getAccuracy();
		}		
		
		Log.d(TAG, "位置取得最終時刻は" + lastloctime);
		Log.d(TAG, "位置情報の精度は"+ accuracy);
		long time = System.currentTimeMillis();
		// Age in whole minutes, truncated: a fix taken 5 min 50 s ago gives 5, which passes a
		// judgeTime of 6 but not of 5.
		int cal_time = (int) ((time - lastloctime)/60000);
		Log.d(TAG, cal_time + "分前");

		// A zero accuracy is rejected too, since Location reports 0 when it has no accuracy; with
		// judgeAcc 50, a fix of radius 30 passes and one of 80 fails.
		if(location == null ||
			cal_time >= judgeTime ||
			accuracy > judgeAcc ||
			accuracy == 0){

			return false;
		}

		return true;
	}

	@Override
	protected void onResume(){
		super.onResume();
		isFront = true;
		judgeCount = 0;

		// A new parser and a new task are made on every resume, because an AsyncTask instance can
		// be executed only once.
		xmlParserLocation = new XMLParserLocation(this);
		XmlLoadTask locationLoadTask = new XmlLoadTask();
		locationLoadTask.execute();
		

	}

	@Override
	protected void onPause(){
		super.onPause();
		// Removes this activity as listener for both providers it may have been registered for by
		// requestLocationUpdates.
		locationManager.removeUpdates(this);
		locationManager.removeUpdates(this);
		isFront = false;
		// Clearing the handler stops handleMessage from rescheduling; a poll already queued still
		// runs and, seeing isFront false, shows the error dialog.
		myHandler = null;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		finish();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only fixes passing the same age and accuracy limits are stored; a rejected update leaves
		// latitude as it was and MyHandler keeps polling.
		if(judgeLocation(location)){
			appData.latitude = location.getLatitude();
			appData.longitude = location.getLongitude();

			Log.d(TAG, "（上）プロバイダは" + location.getProvider());

		}

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 拡張現実プレビューの起動
	 */
	private void prevAR(){
		Log.d(TAG,"in the JAPAN.pref");
		// KEY_STARTING is committed as true before Beginning starts; commit writes synchronously,
		// so the value is stored before the intent is sent.
		editor.putBoolean(KEY_STARTING, true);

		editor.commit();
		Intent intent = new Intent(this, Beginning.class);

		intent.putExtra("lat", appData.latitude);
		intent.putExtra("lon", appData.longitude);
		intent.putExtra("selected", 0);
		intent.putExtra("judgeAcc", judgeAcc);
		intent.putExtra("judgeTime", judgeTime);
		// If Beginning is already in the task, the activities above it are closed instead of a
		// second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private class XmlLoadTask extends AsyncTask<String, Integer, ArrayList<ArticleLocation>>{


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<ArticleLocation> result) {

			// Runs on the UI thread after the download. An empty list, after a failed request,
			// starts nothing: without a network, the network error from onCreate stays.
			if(result.isEmpty()){
				return;
			}
			// Only the first entry is read, and Double.valueOf and Integer.valueOf parse its
			// fields, so the entry must hold plain numbers.
			judgeAcc = Double.valueOf(appData.articlesLocation.get(0).getAccuracy());
			judgeTime = Integer.valueOf(appData.articlesLocation.get(0).getTime());

			// Polling starts at once, with zero delay, only when judgeUseLocation had to request
			// live updates.
			if(!judgeUseLocation()){
				if(myHandler == null){
					myHandler = new MyHandler(appData);
				}
				myHandler.sleep(0);
			}
		}


		@Override
		protected ArrayList<ArticleLocation> doInBackground(String... params) {

			// The list is replaced before loading, so a later resume never sees entries from an
			// earlier download; the same object is returned, so onPostExecute's result and
			// appData.articlesLocation are one list.
			appData.articlesLocation = new ArrayList<ArticleLocation>();

			try {
	    	// Any network or parse error is logged and leaves the list empty.
	    	URL url = new URL(AppData.ADMIN_SEVER_URL +
	    			"xml/get_latlng.xml");
				HttpURLConnection con = (HttpURLConnection)url.openConnection();
				con.connect();
				InputStream is = con.getInputStream();
				xmlParserLocation.loadData(is);
				is.close();
				con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				appData.articlesLocation.clear();
			}

		return appData.articlesLocation;
	}
		
	}
	
	public class MyHandler extends Handler implements LocationListener{

	  AppData appData;

		public MyHandler(AppData appData){
			this.appData = appData;
		}
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);

			// ５０回以内で取得できなければ終了
			if(judgeCount < 50){
				if(isFront){
					// A non-zero latitude marks that onLocationChanged has stored an accepted fix;
					// listeners are removed before prevAR so no further updates arrive.
					if(appData.latitude != 0){
						// リスナ解除
						locationManager.removeUpdates(Splash.this);
						locationManager.removeUpdates(Splash.this);
						// AR起動
						prevAR();
					}else{
						// Counts polls: with a 200 ms delay, 50 retries give the fix about ten
						// seconds before the dialog appears.
						judgeCount++;
						if(myHandler != null){
							myHandler.sleep(200);
						}
					}
				}else{
					// リスナ解除
					locationManager.removeUpdates(Splash.this);
					locationManager.removeUpdates(Splash.this);
					// The screen left the foreground while waiting, so the wait ends with the
					// error dialog rather than another poll.
					showDialog();
				}
			}else{
				// リスナ解除
				locationManager.removeUpdates(Splash.this);
				locationManager.removeUpdates(Splash.this);
				showDialog();
			}

		}

		@Override
		public void onLocationChanged(Location location){
			if(judgeLocation(location)){
				appData.latitude = location.getLatitude();
				appData.longitude = location.getLongitude();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/**
		 * Builds the no-fix dialog in the stored language; every branch's button finishes the
		 * splash activity.
		 */
		public void showDialog(){
			AlertDialog.Builder fatalDialog = new AlertDialog.Builder(Splash.this);
			if (language.equals("en_US")){
				// 英語
				fatalDialog.setTitle("Acquisition error of present place");
				fatalDialog.setMessage(
						"The present place cannot be specified.\n" +
						"Please try in n outdoor etc.");
				fatalDialog.setPositiveButton("Close", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton){
						finish();
					}
				});
			} else if (language.equals("ko_KR")){
				// 韓国語
				fatalDialog.setTitle("현재 지면의 구획 득 에러 ");
				fatalDialog.setMessage(
						"현재 땅이 특별히 지정할 수 없습니다.\n" +
						"옥외등에서 시용해 주십시오. ");
				fatalDialog.setPositiveButton("닫는다 ", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton){
						finish();
					}
				});
			} else if (language.equals("zh_CN")){
				// 中国語
				fatalDialog.setTitle("现在所在地取得错误");
				fatalDialog.setMessage(
						"不能特定现在所在地。\n" +
						"请在室外试。");
				fatalDialog.setPositiveButton("关闭", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton){
						finish();
					}
				});
			} else if (language.equals("zh_TW")){
				// 中国語(台湾)
				fatalDialog.setTitle("現在所在地取得錯誤");
				fatalDialog.setMessage(
						"不能特定現在所在地。\n" +
						"請在室外試。");
				fatalDialog.setPositiveButton("關閉", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton){
						finish();
					}
				});
			} else {
				// 日本語
				fatalDialog.setTitle("現在地取得エラー");
				fatalDialog.setMessage(
						"現在地が特定できません。\n" +
						"屋外などでお試しください。");
				fatalDialog.setPositiveButton(R.string.button_close, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton){
						finish();
					}
				});
			}
			fatalDialog.show();
		}

		public void sleep(long delayMills){
			// Dropping any pending message first keeps at most one poll queued, so a repeated call
			// replaces the timer rather than adding one.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMills);
		}

	}

}
