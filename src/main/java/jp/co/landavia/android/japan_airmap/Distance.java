/*
 * Lets the user choose how far from the current position information is shown: 5, 10, 30 or 50 km.
 * onCreate reads the stored language and distance from the PREF_FILE preferences and shows a
 * localized prompt with the current setting. Each button handler stores its choice under LAST_DIS
 * when it differs from the stored value, then returns to the Beginning screen with the position
 * received in the extras.
 */
package jp.co.landavia.android.japan_airmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The Class Distance.
 */
public class Distance extends Activity {

	// 情報の保管場所
	private SharedPreferences prefFile;

	// 情報保管ファイルにデータを格納
	private SharedPreferences.Editor editor;

	// 言語
	private String lan;

	// 距離
	private String dis;

	Bundle extras;

	String prefName;

	// 緯度経度
	double lat;

	double lon;

	double judgeAcc;
	int judgeTime;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.distance);

		TextView title = (TextView) findViewById(R.id.title);
		TextView comment = (TextView) findViewById(R.id.comment);

		// 現在の位置を受け取る
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// The received position is kept only to hand back to Beginning in prevAR; missing
			// extras leave it 0.
			lat = extras.getDouble("lat");
			lon = extras.getDouble("lon");
		}

		// 設定情報の取得を開始
		this.prefFile = this.getSharedPreferences("PREF_FILE",
				Context.MODE_PRIVATE);
		// lan is read so the handlers can write it back unchanged alongside the new distance.
		this.lan = this.prefFile.getString("LAST_LAN", "");
		this.dis = this.prefFile.getString("LAST_DIS", "");

		int disKm;

		// Any stored value other than the three shorter settings, including empty on first run,
		// counts as 50 km.
		if (this.dis.equals("dis_05")) {
			disKm = 5;
		} else if (this.dis.equals("dis_10")) {
			disKm = 10;
		} else if (this.dis.equals("dis_30")) {
			disKm = 30;
		} else {
			disKm = 50;
		}

		// 言語によって表示文字を変更
		if (this.lan.equals("en_US")) {
			title.setText("Distance");
			comment.setText("Do you want to display the information"
					+ "\nthat is in the range of how much from here?"
					+ "\nIt is set to " + disKm + "km now."
					+ "\nThis also applies to the map / list screen.");
		} else if (this.lan.equals("ko_KR")) {
			title.setText("거리 선택");
			comment.setText("현재 위치에서 얼마나 \n범위의 정보를 보시겠습니까?"
					+ "\n현재는 " + disKm + "km로 설정되어 있습니다."
					+ "\n이것은 맵 화면과 표시 화면에도 적용됩니다.");
		} else if (this.lan.equals("zh_CN")) {
			title.setText("距离");
			comment.setText("从现在所在地表示在几km"
					+ "的信息吗？\n现在的设定是 " + disKm
					+ "km。\n距离设定也被应用于“地图/一览表示画面”。");
		} else if (this.lan.equals("zh_TW")) {
			title.setText("距離");
			comment.setText("从现在所在地表示在几km的信息吗？\n現在的設定是 "
					+ disKm + "km。\n距離設置也適用於“地圖/列表顯示畫面” 。");
		} else {
			// Japanese and any unknown language end up here; only the comment is set, so the title
			// keeps the layout's text.
			comment.setText("現在地から何km範囲にある情報を表示しますか？" + "\n現在の設定は" + disKm
					+ "kmです。\nこの距離設定は、Map/一覧表示画面にも適用されます。");
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	public void onClick05Button(View v) {

		// 今と同じの選択なら変更しない
		if (!this.dis.equals("dis_05")) {
			editor = prefFile.edit();
			editor.putString("LAST_LAN", lan);
			editor.putString("LAST_DIS", "dis_05");
			// commit writes synchronously, so Beginning reads the new value when it comes back up.
			editor.commit();
		}
		this.prevAR();

	}

	public void onClick10Button(View v) {
		// 今と同じの選択なら変更しない
		if (!this.dis.equals("dis_10")) {
			editor = prefFile.edit();
			editor.putString("LAST_LAN", lan);
			editor.putString("LAST_DIS", "dis_10");
			editor.commit();
		}
		this.prevAR();
	}

	public void onClick30Button(View v) {
		// 今と同じの選択なら変更しない
		if (!this.dis.equals("dis_30")) {
			editor = prefFile.edit();
			editor.putString("LAST_LAN", lan);
			editor.putString("LAST_DIS", "dis_30");
			editor.commit();
		}
		this.prevAR();

	}

	public void onClick50Button(View v) {
		// 今と同じの選択なら変更しない
		if (!this.dis.equals("dis_50")) {
			// If onCreate read an unknown or empty value, the screen showed 50 km, yet pressing 50
			// still writes dis_50 because the strings differ.
			editor = prefFile.edit();
			editor.putString("LAST_LAN", lan);
			editor.putString("LAST_DIS", "dis_50");
			editor.commit();
		}
		this.prevAR();

	}

	// 最初の画面に戻る
	public void prevAR() {

		Intent intent = new Intent(this, Beginning.class);
		intent.putExtra("lat", lat);
		intent.putExtra("lon", lon);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// CLEAR_TOP clears the activities above an existing Beginning instance in the task, so
		// this screen does not stay on the back stack.
		startActivity(intent);
	}

}
