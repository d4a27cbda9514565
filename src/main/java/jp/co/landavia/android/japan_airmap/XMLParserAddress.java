/*
 * Reads an address XML stream with a pull parser and writes the results into the appData of the
 * given Beginning. The Count, country Code, error Code and Address values are stored as strings,
 * and one AddressData is appended to its list for each AddressElement. Boolean instance flags
 * carry state from one start tag to the next, so a marker tag such as Country or Error decides
 * where a later Code tag is stored.
 */
package jp.co.landavia.android.japan_airmap;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParserAddress {

	//住所表記の取得時
	boolean countFlag = false;         //Countタグ
	boolean countryFlag = false;       //Countryタグ
	/**
	 * These flags are instance fields, so they keep their values between loadData calls. Each is
	 * cleared only after its value is read, or, for addressElementFlag, at the AddressElement end
	 * tag.
	 */
	boolean errorFlag = false;         //Errorタグ
	boolean addressElementFlag = false;        //住所要素タグ
	boolean addressFlag = false;           //Addressタグ      


	//Beginningクラス
	Beginning beginning;

	/**
	 * コンストラクタ
	 * @param beginning Beginningクラス
	 */
	public XMLParserAddress(Beginning beginning) {
		this.beginning = beginning;
	}


	/**
	 * XMLファイル読み込み
	 * @param is データ
	 * @throws IOException IOException
	 * @throws XmlPullParserException XmlPullParserException
	 */
	public void loadData(InputStream is) throws IOException,
		XmlPullParserException {

		//住所詳細表記に関するパラメータ
		ArrayList<AddressData> addressDatas = beginning.appData.addressDatas; //住所詳細表記用のArrayList
		// Name, Level and Code children fill this object, and it is appended at the AddressElement
		// end tag; the list is added to, never cleared, here.
		AddressData addressData = null;            //住所詳細表記の単一項目を格納するオブジェクト       


		XmlPullParser xmlPullParser = Xml.newPullParser(); //XmlPullParserの取得
		try {
			//文字セットはUTF‐8       
			xmlPullParser.setInput(is, "UTF-8");

			int eventType = xmlPullParser.getEventType(); //イベント種別の取得

			//解析終了まで連続で処理
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				//開始タグなら
				case XmlPullParser.START_TAG: {

					String name = xmlPullParser.getName(); //タグ名取得

					//住所表記のCountタグなら
					if (name.equals("Count")) {
						// There is no break here: the else-if chain below sees countFlag on this
						// same event and reads the Count text at once.
						countFlag = true;
					}
					//住所表記のCountryタグなら
					if (name.equals("Country")) {
						countryFlag = true;
						// Breaking leaves the flag set, so the next Code start tag is stored as
						// the country code. countryFlag is tested before errorFlag, so it wins if
						// both are set.
						break;
					}
					//住所表記のErrorタグなら
					else if (name.equals("Error")) {
						errorFlag = true;
						break;
					}
					//住所表記のAddressなら
					if (name.equals("Address")) {
						// Like countFlag, this flag is used on the same event further down, where
						// nextText reads the Address text.
						addressFlag = true;
					}
					//住所表記のAddressElementなら
					if (name.equals("AddressElement")) {

						//addressElementオブジェクトの生成
						addressData = new AddressData();
						addressElementFlag = true;
					}
					//countがtrueなら
					else if (countFlag) {
						// カウント読み込み
						beginning.appData.reverseGeoDataCount = xmlPullParser
							.nextText();
						countFlag = false;
					}
					//地域コードの取得
					else if (countryFlag && name.equals("Code")) {
						beginning.appData.countryCode = xmlPullParser
							.nextText();
						countryFlag = false;
					}
					//errorCodeの取得
					else if (errorFlag && name.equals("Code")) {
						beginning.appData.reverseGeoErrorCode = xmlPullParser
							.nextText();
						//読み込み不要なので解除
						errorFlag = false;
					}
					//住所の取得
					else if (addressFlag) {
						beginning.appData.address = xmlPullParser.nextText();
						addressFlag = false;
					}
					//住所要素の取得
					else if (addressElementFlag) {

						//名前の取得
						if (name.equals("Name")) {
							// nextText leaves the parser on this child's end tag, so the loop's
							// next() moves past it and the END_TAG case never sees it.
							addressData.setName(xmlPullParser.nextText());
						}
						//レベルの取得
						else if (name.equals("Level")) {
							addressData.setLevel(xmlPullParser.nextText());
						}
						//住所コードの取得
						else if (name.equals("Code")) {
							addressData.setCode(xmlPullParser.nextText());
						}
					}
					break;
				}
				//終了タグの場合
				case XmlPullParser.END_TAG: {
					String name = xmlPullParser.getName(); //タグ名取得
					// endsWith matches any end tag whose name ends in AddressElement.
					if (name.endsWith("AddressElement")) {

						//addressDatasにaddressElementを代入
						addressDatas.add(addressData);
						addressElementFlag = false;
					}
					break;
				}
				}
				//カーソルを次のイベントにすすめる
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The trace is printed and the exception rethrown, so the caller still sees the
			// failure while elements already added stay in the list.
			throw e;
		}
	}
}
