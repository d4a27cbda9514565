package jp.co.landavia.android.japan_airmap;

/**
 * One AddressElement of a reverse geocoding answer.
 */
public class AddressData {

	/**
	 * Each field holds the text it was set to; nothing here checks or converts it.
	 */
	String name;
	String level;
	String code;

	public void setName(String name) {
		this.name = name;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
