package jp.co.landavia.android.japan_airmap;

/**
 * The rules for a usable fix from get_latlng.xml: accuracy in metres, time in minutes.
 */
public class ArticleLocation {

	String lat;
	String lng;
	/**
	 * All four stay strings; nothing here parses them into metres or minutes or checks a range.
	 */
	String accuracy;
	String time;

	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
