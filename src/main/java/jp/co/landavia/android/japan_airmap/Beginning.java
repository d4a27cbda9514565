/*
 * Shows spots from the server as tags over the camera preview, each placed by its bearing from the
 * way the device points. onCreate reads the start position and settings, then XmlLoadTask fetches
 * the categories and then the articles into appData. When the load ends, makeTags turns the
 * articles in range into Tag views, keeping tags and tagArticles aligned index by index. While the
 * screen is in front, MyHandler ticks every 200 ms: it re-places each tag from the latest heading
 * that onSensorChanged stores, or opens Detail for a tapped tag. The buttons start other screens
 * and pass along the position, the language and the loaded categories.
 */
package jp.co.landavia.android.japan_airmap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import xmlwise.Plist;
import xmlwise.XmlParseException;

/**
 * 拡張現実画面：カメラの映像の上に、端末の向いている方向にある近くのスポットをタグで表示する
 */
public class Beginning extends Activity implements SurfaceHolder.Callback, SensorEventListener {

	/** タグの最大表示数 */
	private final int MAX_TAG_NUM = 25;
	/** カメラの水平画角（度） */
	private final double VIEW_ANGLE = 60;
	/**
	 * Delay in ms between MyHandler ticks, so tags are re-placed at most five times a second.
	 */
	private static final int HANDLER_INTERVAL = 200;

	public AppData appData;
	/**
	 * Short code derived from the saved locale in onCreate. It is sent to the server and to other
	 * screens, and picks the prefname_ raw resource.
	 */
	private String lan;
	/**
	 * Radius in metres for current-position mode; makeTags uses it only when prefID is 0.
	 */
	private int mDistance;
	/**
	 * judgeAcc and judgeTime come from the starting intent and are only passed on to the screens
	 * opened from here.
	 */
	private double judgeAcc;
	private int judgeTime;
	/**
	 * Stays null until XmlLoadTask ends, then refers to the same list as appData.categories.
	 */
	private ArrayList<TagCategory> selectedCategories;

	// 表示中のタグと、その記事
	private ArrayList<Tag> tags = new ArrayList<Tag>();
	/**
	 * tagArticles.get(i) is the article of tags.get(i). Both lists grow together only in makeTags,
	 * so placeTag and openDetail can share one index.
	 */
	private ArrayList<Article> tagArticles = new ArrayList<Article>();

	private AbsoluteLayout tagLayout;
	private Camera camera;
	private SensorManager sensorManager;
	private MyHandler myHandler;
	/**
	 * Set in onResume and cleared in onPause; MyHandler does nothing and stops rescheduling while
	 * it is false.
	 */
	private boolean isFront;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.beginning);

		appData = new AppData();
		// Without extras the position stays at AppData's defaults. A missing key reads as 0, and a
		// missing prefName keeps AppData's value.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appData.latitude = extras.getDouble("lat");
			appData.longitude = extras.getDouble("lon");
			appData.isAreaSelected = extras.getInt("selected");
			appData.prefName = extras.getString("prefName", appData.prefName);
			appData.prefID = extras.getInt("prefID");
			judgeAcc = extras.getDouble("judgeAcc");
			judgeTime = extras.getInt("judgeTime");
		}

		// A missing language setting matches no locale below and ends as "jp".
		SharedPreferences prefFile = getSharedPreferences(Splash.PREF_FILE, MODE_PRIVATE);
		String language = prefFile.getString(Splash.KEY_PREF_LAN, "");
		// 日本語のボタン名はレイアウトのまま
		if (language.equals("en_US")) {
			lan = "en";
			setLabels("Distance", "Language", "Area", "Map", "List");
		} else if (language.equals("ko_KR")) {
			lan = "kr";
			setLabels("거리", "언어", "지역", "지도", "목록");
		} else if (language.equals("zh_CN")) {
			lan = "cn";
			setLabels("距离", "语言", "地区", "地图", "一览");
		} else if (language.equals("zh_TW")) {
			lan = "tw";
			setLabels("距離", "語言", "地區", "地圖", "一覽");
		} else {
			lan = "jp";
		}

		// 距離を取得
		String dis = prefFile.getString(Splash.KEY_PREF_DIS, "");
		if (dis.equals("dis_05")) {
			mDistance = 5000;
		} else if (dis.equals("dis_10")) {
			mDistance = 10000;
		} else if (dis.equals("dis_30")) {
			mDistance = 30000;
		} else {
			// A missing or unknown distance code gives 50000 m.
			mDistance = 50000;
		}

		((TextView) findViewById(R.id.prefName)).setText(appData.prefName);
		tagLayout = (AbsoluteLayout) findViewById(R.id.tagLayout);
		((SurfaceView) findViewById(R.id.cameraView)).getHolder().addCallback(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// The load runs in the background. Until it finishes, the handler ticks find an empty tag
		// list.
		new XmlLoadTask().execute();
	}

	private void setLabels(String dis, String language, String area, String map, String list) {
		((Button) findViewById(R.id.disButton)).setText(dis);
		((Button) findViewById(R.id.lanButton)).setText(language);
		((Button) findViewById(R.id.areaButton)).setText(area);
		((Button) findViewById(R.id.mapButton)).setText(map);
		((Button) findViewById(R.id.listButton)).setText(list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFront = true;
		// Only values[0] of the orientation events is used, as the azimuth in degrees.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
		// A new handler on each resume; sleep(0) queues the first tick with no delay.
		myHandler = new MyHandler();
		myHandler.sleep(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFront = false;
		sensorManager.unregisterListener(this);
		// Together with isFront being false, this ends the tick loop: a tick already queued
		// returns without rescheduling.
		myHandler = null;
	}

	// カメラのプレビューは画面とともに始めて、解放する
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If the camera cannot be opened, the exception is only printed and the screen carries
			// on without a preview.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// camera is null when opening failed in surfaceCreated, so stop and release are skipped.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void onSensorChanged(SensorEvent event) {
		appData.heading = event.values[0];
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 範囲内の記事をサーバーの順に最大MAX_TAG_NUM件までタグにする。
	 * 現在地周辺は距離設定とランドマーク範囲の内側、地域指定時はランドマーク範囲の内側か100000以上のもの
	 */
	private void makeTags() {
		// Tag sizes below are multiplied by density to turn dp values into pixels.
		float density = getResources().getDisplayMetrics().density;
		for (Article article : appData.articles) {
			// Articles are taken in the order they were loaded. Once 25 tags exist the rest are
			// skipped, even nearer ones.
			if (tags.size() >= MAX_TAG_NUM) {
				break;
			}
			float[] measured = measure(article);
			// The landmark text must be a whole number; it is compared with the distance in
			// metres.
			int landmark = Integer.valueOf(article.getLandmark());
			// With prefID 0 and a 5000 m setting, a spot 3190 m away is dropped if its landmark is
			// 2000 and kept if it is 10000. With an area chosen, the distance setting is ignored:
			// a spot 403553 m away is kept when its landmark is 100000 or more.
			if (appData.prefID == 0 ? (measured[0] <= mDistance && measured[0] <= landmark)
					: (measured[0] <= landmark || landmark >= 100000)) {
				Tag tag = new Tag(this, null);
				// The float distance is stored as its string, e.g. "1278.4", and openDetail later
				// passes this same text.
				tag.setDistance(String.valueOf(measured[0]));
				tag.setNtitle(article.getTitle());
				tag.setmImage(article.getImage());
				// 遠いほど小さく
				double wsize = (90 - 50 * Math.min(measured[0] / 50000, 1)) * density;
				// wsize shrinks linearly with distance: 90 dp at 0 m, 65 at 25000 m, and 40 at
				// 50000 m and beyond.
				tag.setInformation(article.getTitle(), article.getImage(), tag.getDistance(),
						article.getCategoryID(), tagLayout, plotPoint(measured, wsize), wsize, density);
				tags.add(tag);
				tagArticles.add(article);
			}
		}
	}

	/**
	 * 現在地から記事までの距離(m)と、端末の向きから見た方位(-180～180度)
	 */
	private float[] measure(Article article) {
		// distanceBetween writes the distance in results[0] and the initial bearing, from -180 to
		// 180, in results[1].
		float[] results = new float[2];
		Location.distanceBetween(appData.latitude, appData.longitude, Double.parseDouble(article.getLat()),
				Double.parseDouble(article.getLon()), results);
		// Adding 540 keeps the sum non-negative before %, and -180 recentres it. Bearing 30 with
		// heading 10 gives 560 % 360 - 180 = 20. Bearing -170 with heading 350 gives 20 - 180 =
		// -160.
		results[1] = (float) ((results[1] - appData.heading + 540) % 360 - 180);
		return results;
	}

	/**
	 * 横位置は画角の中の方位、縦位置は距離（遠いほど上）
	 */
	private PointF plotPoint(float[] measured, double size) {
		Display disp = getWindowManager().getDefaultDisplay();
		// For x, a relative bearing of 0 centres the tag, +30 puts its centre at the right edge
		// and -30 at the left. For y, the top sits at 70% of the free height at 0 m and rises to
		// 10% at 50000 m and beyond.
		return new PointF((float) (disp.getWidth() * (0.5 + measured[1] / VIEW_ANGLE) - size / 2),
				(float) ((disp.getHeight() - size) * (0.7 - 0.6 * Math.min(measured[0] / 50000, 1))));
	}

	// タグを現在の方位の位置に置き、画角の外なら隠す
	private void placeTag(int i) {
		Tag tag = tags.get(i);
		// Measured again on every tick, so the tag follows the latest heading.
		float[] measured = measure(tagArticles.get(i));
		PointF point = plotPoint(measured, tag.size);
		tag.setLayoutParams(new AbsoluteLayout.LayoutParams(tag.size, tag.size, (int) point.x, (int) point.y));
		// The tag shows within ±30 degrees, half of VIEW_ANGLE. At 45 degrees off it is GONE.
		tag.setVisibility(Math.abs(measured[1]) <= VIEW_ANGLE / 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * ドラッグ中のタグを指の位置へ動かす
	 */
	public void dragInfotag(Tag tag, int size) {
		// Uses the currentX and currentY the Tag keeps. placeTag would overwrite this position,
		// but MyHandler skips tags whose tagNum is 1.
		tag.setLayoutParams(new AbsoluteLayout.LayoutParams(size, size, tag.currentX, tag.currentY));
	}

	/**
	 * Latitude and longitude go as the article's own strings, and the distance as the tag's text.
	 */
	private void openDetail(Article article, String distance) {
		Intent intent = new Intent(this, Detail.class);
		intent.putExtra("articleID", article.getArticleID());
		intent.putExtra("latitude", article.getLat());
		intent.putExtra("longitude", article.getLon());
		intent.putExtra("distance", distance);
		intent.putExtra("language", lan);
		intent.putExtra("mapLat", appData.latitude);
		intent.putExtra("mapLon", appData.longitude);
		intent.putExtra("prefID", appData.prefID);
		intent.putExtra("judgeAcc", judgeAcc);
		intent.putExtra("judgeTime", judgeTime);
		intent.putExtra("selectedCategories", selectedCategories);
		startActivity(intent);
	}

	public void onClickDisButton(View v) {
		Intent intent = new Intent(this, Distance.class);
		intent.putExtra("lat", appData.latitude);
		intent.putExtra("lon", appData.longitude);
		startActivity(intent);
	}

	/**
	 * Unlike Distance, Language also receives the area flag, the area name and the area ID.
	 */
	public void onClickLanButton(View v) {
		Intent intent = new Intent(this, Language.class);
		intent.putExtra("lat", appData.latitude);
		intent.putExtra("lon", appData.longitude);
		intent.putExtra("selected", appData.isAreaSelected);
		intent.putExtra("prefName", appData.prefName);
		intent.putExtra("prefID", appData.prefID);
		intent.putExtra("judgeAcc", judgeAcc);
		intent.putExtra("judgeTime", judgeTime);
		startActivity(intent);
	}

	public void onClickAreaButton(View v) {
		Intent intent = new Intent(this, SelectLocation.class);
		intent.putExtra("lan", lan);
		intent.putExtra("lat", appData.latitude);
		intent.putExtra("lon", appData.longitude);
		intent.putExtra("judgeAcc", judgeAcc);
		intent.putExtra("judgeTime", judgeTime);
		startActivity(intent);
	}

	public void onClickMapButton(View v) {
		Intent intent = new Intent(this, AreaMap.class);
		intent.putExtra("detailFlag", "false");
		intent.putExtra("mapLat", appData.latitude);
		intent.putExtra("mapLon", appData.longitude);
		intent.putExtra("judgeAcc", judgeAcc);
		intent.putExtra("judgeTime", judgeTime);
		intent.putExtra("prefID", appData.prefID);
		intent.putExtra("selectedCategories", selectedCategories);
		// Only an area choice adds prefLat, prefLon and prefRange; in current-position mode
		// AreaMap gets none of them.
		if (appData.prefID != 0) {
			// 選んだ地域の座標とズームを、言語の都道府県リストから読む
			InputStream st = getResources().openRawResource(
					getResources().getIdentifier("prefname_" + lan, "raw", getPackageName()));
			try {
				// The "\\A" delimiter makes next() return the whole resource as one string. The
				// list is indexed directly by prefID, so entry 13 of prefname_en gives 35.6895,
				// 139.6917 and range 9.
				ArrayList<Object> prefData = (ArrayList<Object>) Plist.fromXml(
						new Scanner(st, "UTF-8").useDelimiter("\\A").next()).get("prefData");
				HashMap<String, String> pref = (HashMap<String, String>) prefData.get(appData.prefID);
				intent.putExtra("prefLat", pref.get("prefLat"));
				intent.putExtra("prefLon", pref.get("prefLon"));
				intent.putExtra("prefRange", pref.get("prefRange"));
			} catch (XmlParseException e) {
				// A parse failure only leaves out the area extras; the map still opens.
				e.printStackTrace();
			}
		}
		startActivity(intent);
	}

	public void onClickListButton(View v) {
		Intent intent = new Intent(this, TagTable.class);
		// Copied into an ArrayList of SerializableArticle so the list travels as one Serializable
		// extra. It holds every loaded article, not only those made into tags.
		intent.putExtra("articles", new ArrayList<SerializableArticle>(appData.articles));
		intent.putExtra("selectedCategories", selectedCategories);
		intent.putExtra("latitude", appData.latitude);
		intent.putExtra("longitude", appData.longitude);
		intent.putExtra("language", lan);
		intent.putExtra("distance", mDistance);
		intent.putExtra("mapLat", appData.latitude);
		intent.putExtra("mapLon", appData.longitude);
		intent.putExtra("judgeAcc", judgeAcc);
		intent.putExtra("judgeTime", judgeTime);
		intent.putExtra("prefID", appData.prefID);
		startActivity(intent);
	}

	/**
	 * 外部サーバと接続し、カテゴリーと記事のXMLを読み込むタスク
	 */
	private class XmlLoadTask extends AsyncTask<String, Integer, ArrayList<Article>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(Beginning.this);
			mProgressDialog.setMessage("Now Loading...");
			mProgressDialog.show();
		}

		@Override
		protected ArrayList<Article> doInBackground(String... params) {
			// AppDataはカテゴリーのリストを作らないので、ここで作る
			appData.categories = new ArrayList<TagCategory>();
			// Fresh lists on each run, so earlier data is not kept. The two parsers are handed
			// this activity and fill these lists.
			appData.articles = new ArrayList<Article>();
			try {
				// Categories load first because the article query below adds every category ID
				// from them as a cate[] parameter.
				InputStream is = new URL(AppData.ADMIN_SEVER_URL + "xml/get_category.xml").openStream();
				new CategoryXMLParser(Beginning.this).loadData(is);
				is.close();

				String urlStr = AppData.ADMIN_SEVER_URL + "xml/get_xml_v6.php?lat=" + appData.latitude + "&lng="
						+ appData.longitude + "&language=" + lan + "&pref_id=" + appData.prefID;
				// With three categories the query ends in "&cate[]=a&cate[]=b&cate[]=c", in list
				// order.
				for (TagCategory ct : appData.categories) {
					urlStr += "&cate[]=" + ct.getCategoryID();
				}
				is = new URL(urlStr).openStream();
				new XMLParser(Beginning.this).loadData(is);
				is.close();
			} catch (Exception e) {
				// Any failure is printed and whatever was parsed so far stays; onPostExecute still
				// makes tags from it.
				e.printStackTrace();
			}
			return appData.articles;
		}

		@Override
		protected void onPostExecute(ArrayList<Article> result) {
			mProgressDialog.dismiss();
			// 読み込んだカテゴリーを次の画面へ渡す
			selectedCategories = appData.categories;
			// onPostExecute runs on the main thread, where Tag views can be added to tagLayout.
			makeTags();
		}
	}

	/**
	 * 画面が前面にある間、ドラッグされていないタグを方位に合わせて動かし、タップされたタグの詳細を開く
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFront) {
				for (int i = 0; i < tags.size(); i++) {
					Tag tag = tags.get(i);
					// A tagNum of 10 is reset to 0 before Detail opens, so the next tick does not
					// open it again.
					if (tag.tagNum == 10) {
						tag.tagNum = 0;
						openDetail(tagArticles.get(i), tag.getDistance());
					} else if (tag.tagNum != 1) {
						// Tags with tagNum 1 keep the position dragInfotag gave them.
						placeTag(i);
					}
				}
				// myHandler is null after onPause, which ends the loop here.
				if (myHandler != null) {
					myHandler.sleep(HANDLER_INTERVAL);
				}
			}
		}

		public void sleep(long delayMills) {
			// Removing pending what-0 messages first keeps at most one tick queued, even if sleep
			// is called again before it fires.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMills);
		}
	}
}
