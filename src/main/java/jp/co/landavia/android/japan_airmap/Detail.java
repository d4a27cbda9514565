/*
 * Shows one article near the user: onCreate reads the article, position and filter extras, then
 * starts XmlLoadTask, which downloads the article XML on a background thread and parses it into
 * appData.articlespres. When that finishes, the progress dialog closes and an empty result closes
 * the screen. Otherwise MyHandler posts a message whose handling calls dispInformation to fill in
 * the title, distance, comment and buttons. ImageLoadTask then fetches the article image, and once
 * it is decoded setImageView shows it and turns on the enlarge button.
 */
package jp.co.landavia.android.japan_airmap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The Class Detail.
 */
public class Detail extends Activity {
	private String articleID;
	private String latitude;
	private String longitude;
	private String title;
	private String distance;
	private String language;
	private double mapLat;
	private double mapLon;
	private DetailXMLParser detailXMLParser;
	private TextView titleText;
	private TextView sTextView;
	private TextView distanceText;
	private ImageView sImage;
	private Bitmap sImageBitmap;
	private Button eButton;
	private Button mButton;
	private Button liButton;
	private Button mapButton;
	private TextView eButtonTextView;
	private TextView mButtonTextView;
	private TextView liButtontextView;
	private TextView mapButtonTextView;
	private MyHandler myHandler;
	private XmlLoadTask task;

	private ArrayList<TagCategory> selectedCategories;
	/**
	 * judgeAcc, judgeTime, selectedCategories and appData.prefID are only received here and passed
	 * on to AreaMap by the map button.
	 */
	double judgeAcc;
	int judgeTime;

	public AppData appData;

	// 情報の保管場所
	private SharedPreferences prefFile;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail);

		// A fresh AppData per screen; DetailXMLParser writes the parsed articles into it.
		appData = new AppData();

		// 受け取ったデータを
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			articleID = extras.getString("articleID");
			latitude = extras.getString("latitude");
			longitude = extras.getString("longitude");
			distance = extras.getString("distance");
			language = extras.getString("language");
			// Missing double or int extras read as 0.
			mapLat = extras.getDouble("mapLat");
			mapLon = extras.getDouble("mapLon");

			judgeAcc = extras.getDouble("judgeAcc");
			judgeTime = extras.getInt("judgeTime");

			selectedCategories = (ArrayList<TagCategory>) this.getIntent()
					.getSerializableExtra("selectedCategories");

			appData.prefID = extras.getInt("prefID");

		}

		titleText = (TextView) findViewById(R.id.title);
		distanceText = (TextView) findViewById(R.id.distance);
		sImage = (ImageView) findViewById(R.id.sImage);
		sTextView = (TextView) findViewById(R.id.sText);
		eButton = (Button) findViewById(R.id.eButton);
		mButton = (Button) findViewById(R.id.mButton);
		liButton = (Button) findViewById(R.id.liButton);
		mapButton = (Button) findViewById(R.id.mapButton);

		eButtonTextView = (TextView) findViewById(R.id.eButtontextView);
		mButtonTextView = (TextView) findViewById(R.id.mButtontextView);
		liButtontextView = (TextView) findViewById(R.id.liButtontextView);
		mapButtonTextView = (TextView) findViewById(R.id.mapButtontextView);

		// 設定情報の取得を開始
		prefFile = getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE);

		// The parser and handler must exist before the task starts, since its background work and
		// completion use both.
		this.detailXMLParser = new DetailXMLParser(this);

		this.myHandler = new MyHandler();

		task = new XmlLoadTask();
		task.execute();

	}

	protected void onResume() {
		super.onResume();

	}

	protected void onPause() {
		super.onPause();

		if (this.myHandler != null && task.getStatus() == AsyncTask.Status.FINISHED) {
			// Replaces any pending message with one due in one second, then drops the reference.
			// The queued message still calls dispInformation on this activity. While the load
			// runs, the handler is kept, and onPostExecute posts the message when it ends.
			this.myHandler.sleep(1000);
			this.myHandler = null;
		}
	}

	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	// データの表示設定
	private void dispInformation() {
		// Only the first parsed article is shown. The list is never empty here: a failed load
		// closes the screen instead.
		ArticlePres anArticlePres = appData.articlespres.get(0);

		title = anArticlePres.getTitle();
		CharSequence source = Html.fromHtml(this.title);
		titleText.setText(source);
		// distance arrives as a string; intValue truncates toward zero, so "123.9" is shown as 123
		// m.
		Double doubleDis = Double.valueOf(distance);
		int intDis = doubleDis.intValue();
		// The display language comes from the stored LAST_LAN preference, while the language extra
		// only goes into the request URL. Japanese and any unknown value set just the distance
		// text and keep the layout's button labels.
		if (this.prefFile.getString("LAST_LAN", "").equals("ja_JP")) {
			distanceText.setText("現在地から " + intDis + " m");
		} else if (this.prefFile.getString("LAST_LAN", "").equals("ko_KR")) {
			distanceText.setText("여기에서 " + intDis + "m 입니다 ");
			eButtonTextView.setText("이미지확대");
			mButtonTextView.setText("동영상");
			liButtontextView.setText("링크");
			mapButtonTextView.setText("지도");

		} else if (this.prefFile.getString("LAST_LAN", "").equals("en_US")) {
			distanceText.setText("It is " + intDis + "m from here.");
			eButtonTextView.setText("Enlarge");
			mButtonTextView.setText("Movie");
			liButtontextView.setText("Link");
			mapButtonTextView.setText("Map");

		} else if (this.prefFile.getString("LAST_LAN", "").equals("zh_CN")) {
			distanceText.setText("从现在所在地是 " + intDis + "m。");
			eButtonTextView.setText("放大图像");
			mButtonTextView.setText("动画");
			liButtontextView.setText("链接");
			mapButtonTextView.setText("地图表示");

		} else if (this.prefFile.getString("LAST_LAN", "").equals("zh_TW")) {
			distanceText.setText("从现在所在地是 " + intDis + "m。");
			eButtonTextView.setText("放大圖像");
			mButtonTextView.setText("動畫");
			liButtontextView.setText("链接");
			mapButtonTextView.setText("地圖表示");

		} else {
			distanceText.setText("現在地から " + intDis + " m");
		}

		// The enlarge button stays off until the image has been downloaded; setImageView turns it
		// on.
		eButton.setEnabled(false);
		eButtonTextView.setEnabled(false);

		if (anArticlePres.getMovie().length() > 8) {
			mButton.setVisibility(View.VISIBLE);
			mButton.setEnabled(true);
			mButtonTextView.setVisibility(View.VISIBLE);
		}
		if (anArticlePres.getLink().length() > 8) {
			liButton.setVisibility(View.VISIBLE);
			liButton.setEnabled(true);
			liButtontextView.setVisibility(View.VISIBLE);

		}

		mapButton.setVisibility(View.VISIBLE);
		mapButton.setEnabled(true);
		mapButtonTextView.setVisibility(View.VISIBLE);

		source = Html.fromHtml(anArticlePres.getComment());
		sTextView.setText(source);

	}

	/**
	 * 画像を非同期でViewに設定
	 */
	private void setImageView() {
		// Gives the image the same background as the comment text.
		sImage.setBackgroundDrawable(sTextView.getBackground());
		sImage.setImageBitmap(sImageBitmap);

		eButton.setEnabled(true);
		eButton.setVisibility(View.VISIBLE);
		eButtonTextView.setVisibility(View.VISIBLE);
	}

	public void onClickeButton(View v) {
		Intent intent = new Intent(this, Enlarge.class);
		// The decoded Bitmap travels as a Parcelable extra under data, which Enlarge reads.
		intent.putExtra("data", sImageBitmap);
		startActivity(intent);

	}

	public void onClickmButton(View v) {
		Intent intent = new Intent(this, Movie.class);
		intent.putExtra("url", appData.articlespres.get(0).getMovie());
		startActivity(intent);

	}

	public void onClickliButton(View view) {
		try {
			String url = appData.articlespres.get(0).getLink();
			// If no app can handle the URL, startActivity throws; the error is printed and this
			// screen closes.
			final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	public void onClickmapButton(View v) {
		Intent intent = new Intent(this, AreaMap.class);
		intent.putExtra("articleID", articleID);
		intent.putExtra("titleText", title);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		// detailFlag is sent as the string "true", not a boolean, along with the received
		// position, prefID and filter values.
		intent.putExtra("detailFlag", "true");
		intent.putExtra("mapLat", mapLat);
		intent.putExtra("mapLon", mapLon);
		intent.putExtra("prefID", appData.prefID);
		intent.putExtra("judgeAcc", judgeAcc);
		intent.putExtra("judgeTime", judgeTime);
		intent.putExtra("selectedCategories", selectedCategories);
		startActivity(intent);
	}

	/**
	 * 非同期処理で画像読み込み
	 */
	private class ImageLoadTask extends AsyncTask<String, Integer, ArticlePres> {

		/** The another article pres. */
		ArticlePres anArticlePres = appData.articlespres.get(0);

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onPostExecute(ArticlePres article) {

			// A failed or undecodable download leaves sImageBitmap null, and the image stays
			// hidden with enlarge disabled.
			if (sImageBitmap != null) {
				setImageView();
			}

		}

		protected ArticlePres doInBackground(String... params) {
			try {
				// anArticlePres was captured when the task was created, which happens only after
				// the article list was found non-empty.
				URL url = new URL(anArticlePres.getImage());

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();

				InputStream in = conn.getInputStream();
				// Runs on a background thread; the field is read on the UI thread only in
				// onPostExecute, after this returns.
				sImageBitmap = BitmapFactory.decodeStream(in);
				in.close();
				conn.disconnect();

			} catch (Exception e) {
			}

			return anArticlePres;
		}
	}

	/**
	 * 非同期でXMLデータのロード
	 * 
	 */
	private class XmlLoadTask extends AsyncTask<String, Integer, ArrayList<ArticlePres>> {

		private ProgressDialog mProgressDialog;

		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is shown before the download and dismissed first thing in onPostExecute,
			// whatever the result.
			mProgressDialog = new ProgressDialog(Detail.this);
			mProgressDialog.setMessage("Now Loading...");

			mProgressDialog.show();

		}

		protected void onPostExecute(ArrayList<ArticlePres> articles) {
			mProgressDialog.dismiss();

			// A failed load leaves nothing to show, so the screen closes.
			if (articles.isEmpty()) {
				myHandler = null;
				finish();
				return;
			}

			// Queues dispInformation on the UI thread with no delay; sleep replaces any display
			// already pending.
			if (myHandler != null) {
				myHandler.sleep(0);
			}

			// The image download starts only after the list is known to be non-empty, since
			// ImageLoadTask reads its first entry when constructed.
			ImageLoadTask iTask = new ImageLoadTask();
			iTask.execute();
		}

		protected ArrayList<ArticlePres> doInBackground(String... params) {

			// The new list must be assigned before loadData, because the parser takes the list
			// reference when it starts.
			appData.articlespres = new ArrayList<ArticlePres>();

			try {
				// Doubles are concatenated in their Java string form, so mapLat 35.68 becomes
				// lat=35.68.
				URL url = new URL(AppData.ADMIN_SEVER_URL
						+ "xml/get_geodata_v2.php?articleID=" + articleID
						+ "&language=" + language + "&lat=" + mapLat + "&lng="
						+ mapLon);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				detailXMLParser.loadData(is);

				is.close();
				conn.disconnect();

			} catch (Exception e) {
				// The parser rethrows its errors; they are printed here and any articles added
				// before the failure are still returned.
				e.printStackTrace();

			}

			return appData.articlespres;

		}
	}

	/**
	 * Carries the display step from the task's completion and from onPause onto the UI thread as a
	 * message with what 0.
	 */
	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Clearing myHandler afterwards stops onPause from queuing another display.
			dispInformation();

			if (myHandler != null) {
				myHandler = null;
			}

		}

		public void sleep(long delayMills) {

			// Removing pending what-0 messages first keeps at most one display queued, and the
			// newest delay wins.
			removeMessages(0);

			sendMessageDelayed(obtainMessage(0), delayMills);

		}

	}

}
