/*
 * Holds the app's shared, mutable state: the device position, heading and accuracy, the user's
 * chosen prefecture and name, reverse-geocoding results for the current location, and lists of
 * articles, prefectures, addresses and tag selections. Every field is public, and the getters and
 * setters only read or assign, so callers may go through either path. Nothing here checks values
 * or synchronizes access.
 */
package jp.co.landavia.android.japan_airmap;

import java.util.ArrayList;
import java.util.HashMap;

public class AppData {
	
	public static final String AppData = "AppData"; 
	/**
	 * Not final, so the base URL can be replaced at runtime.
	 */
	public static String ADMIN_SEVER_URL = "http://www.demo-server.example/";
	
	/**
	 * Position fields start at 0 and stay 0 until a setter or a direct write replaces them.
	 */
	public double latitude = 0;
	public double longitude = 0;
	public double heading	 = 0;
	public double accurracy = 0;
	public int prefID	= 0;								// 入力した都道府県ID
	public String prefName	= "";						// 入力した都道府県名
	public String userName	= "";						// 入力したユーザ名
	public int isAreaSelected	= 0;					// 0:指定なし、1:直近10km以内の投稿を取得する
	public boolean prefArea	= false;						// 現在地エリアデータを取得済みかチェック  true:取得済み、false：未取得
	public String countryCode ="";							// 現在地の国コード（JP）
	/**
	 * These reverse-geocoding results are kept as strings, including the data count, so callers
	 * compare them as text.
	 */
	public String reverseGeoErrorCode ="";					// 現在地の住所逆ジオコーディングのエラーコード
	public String reverseGeoDataCount ="";					// 現在地の住所逆ジオコーデイングのデータ件数
    public String address ="";								// 現在地の住所文字列
    
	//選択した人物・ジャンル(性別・性格・年齢層)データ構成 0:未選択, 1:non active, 2:active
	public ArrayList<CharacterData> characterDatas;
	public ArrayList<TagCategory> categories; //TagCategoryに含むまれるTagsのisSelectedで判断
	
	/**
	 * These lists start empty rather than null, so callers can add to them at once.
	 */
	public ArrayList<Article> articles	= new ArrayList<Article>();
	
	public ArrayList<ArticlePres> articlespres = new ArrayList<ArticlePres>();
    /**
     * Each prefecture is held as a string-to-string map.
     */
    public ArrayList<HashMap<String, String>> prefs = new ArrayList<HashMap<String, String>>();
	public ArrayList<AddressData> addressDatas = new ArrayList<AddressData>();
    public ArrayList<ArticleLocation> articlesLocation = new ArrayList<ArticleLocation>();
    public ArrayList<ArticleInitialInfo> articlesinitialinfo = new ArrayList<ArticleInitialInfo>();
	
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getHeading() {
		return heading;
	}
	public void setHeading(double heading) {
		this.heading = heading;
	}
	
	public double getAccurracy() {
		return accurracy;
	}
	public void setAccurracy(double accurracy) {
		this.accurracy = accurracy;
	}
	
	// prefAreaテーブルの情報が取得されているかチェックする
	public boolean isPrefArea() {
		return prefArea;
	}
	public void setPrefArea(boolean prefareaFlg) {
		this.prefArea = prefareaFlg;
	}

	
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getReverseGeoErrorCode() {
		return reverseGeoErrorCode;
	}
	public void setReverseGeoErrorCode(String reverseGeoErrorCode) {
		this.reverseGeoErrorCode = reverseGeoErrorCode;
	}
	public String getReverseGeoDataCount() {
		return reverseGeoDataCount;
	}
	public void setReverseGeoDataCount(String reverseGeoDataCount) {
		this.reverseGeoDataCount = reverseGeoDataCount;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	

}
