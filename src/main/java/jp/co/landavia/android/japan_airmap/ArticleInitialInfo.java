package jp.co.landavia.android.japan_airmap;

/**
 * One geoxml entry of the initial information: its image.
 */
public class ArticleInitialInfo {

	/**
	 * Stays null until setImage is called; the value is stored without any check.
	 */
	String image;

	public void setImage(String image) {
		this.image = image;
	}
}
