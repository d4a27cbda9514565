/*
 * Reads a location XML stream with a pull parser and appends one ArticleLocation per geoxml
 * element to the articlesLocation list in the appData of the given Splash. A geoxml start tag
 * creates the object, the lat, lng, accuracy and time child tags fill it with their texts as
 * strings, and the geoxml end tag adds it.
 */
package jp.co.landavia.android.japan_airmap;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParserLocation {

	//Splashクラス
	Splash splash;

	/**
	 * コンストラクタ
	 * @param splash Splashクラス
	 */
	public XMLParserLocation(Splash splash) {
		this.splash = splash;
	}

	/**
	 * XMLファイル読み込み
	 * @param is データ
	 * @throws IOException IOException
	 * @throws XmlPullParserException XmlPullParserException
	 */
	public void loadData(InputStream is) throws IOException,
		XmlPullParserException {

		//座標に関するパラメータ
		ArrayList<ArticleLocation> articleslocation = splash.appData.articlesLocation; //座標用のArrayList
		// This object is created at each geoxml start tag, so lat, lng, accuracy and time must
		// come after one; before that it is null.
		ArticleLocation articlelocation = null;

		XmlPullParser xmlPullParser = Xml.newPullParser(); //XmlPullParserの取得
		try {
			//文字セットはUTF‐8       
			xmlPullParser.setInput(is, "UTF-8");

			int eventType = xmlPullParser.getEventType(); //イベント種別の取得

			Log.d("xmlParser", "XMLParse start");

			//解析終了まで連続で処理
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				//開始タグなら
				case XmlPullParser.START_TAG: {

					String name = xmlPullParser.getName(); //タグ名取得

					//geoxmlなら
					if (name.equals("geoxml")) {
						//articlelocationオブジェクトの生成
						articlelocation = new ArticleLocation();
						break;
					}
					//latの取得
					else if (name.equals("lat")) {
						// nextText stops on this element's end tag, and the loop's next() then
						// skips past it.
						articlelocation.setLat(xmlPullParser.nextText());
						break;
					}
					//lngの取得
					else if (name.equals("lng")) {
						articlelocation.setLng(xmlPullParser.nextText());
						break;
					}
					//accuracyの取得
					else if (name.equals("accuracy")) {
						articlelocation.setAccuracy(xmlPullParser.nextText());
						break;
					}
					//timeの取得
					else if (name.equals("time")) {
						articlelocation.setTime(xmlPullParser.nextText());
						break;
					}
					break;
				}

				//終了タグの場合
				case XmlPullParser.END_TAG:
					String name = xmlPullParser.getName(); //タグ名取得
					// endsWith accepts any end tag whose name ends in geoxml; items are appended
					// to whatever the list already holds.
					if (name.endsWith("geoxml")) {
						//arrayListに格納
						articleslocation.add(articlelocation);
					}
					break;
				}
				//カーソルを次のイベントにすすめる
				eventType = xmlPullParser.next();

			}
			Log.d("xmlParser", "parse ended");
		} catch (Exception e) {
			e.printStackTrace();
			// The trace is printed and the exception rethrown, leaving any locations already added
			// in the list.
			throw e;
		}
	}
}
