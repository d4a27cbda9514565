/*
 * Carries an article's strings plus one double as a Serializable, so a list of them fits in an
 * Intent extra, as Beginning's list button uses it. Coordinates and landmark stay strings;
 * Beginning parses them with Double.parseDouble and Integer.valueOf.
 */
package jp.co.landavia.android.japan_airmap;

import java.io.Serializable;

/**
 * An article as it travels between screens, with the distance that TagTable computes for it.
 */
public class SerializableArticle implements Serializable {

	String articleID;
	String title;
	String lat;
	String lon;
	String image;
	String landmark;
	String categoryID;
	/**
	 * Starts at 0.0 until setDistance is called; Beginning measures on the fly and never sets it.
	 */
	double distance;

	public String getArticleID() {
		return articleID;
	}
	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getLandmark() {
		return landmark;
	}
	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}
	public String getCategoryID() {
		return categoryID;
	}
	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
}
