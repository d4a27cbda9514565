/*
 * A plain holder of string fields. Each setter stores its value and each getter returns it
 * unchanged, with null for anything never set. articleID has a setter but no getter, so other code
 * can read it only through the package-visible field.
 */
package jp.co.landavia.android.japan_airmap;

/**
 * The article that Detail shows, as read from get_geodata_v2.php.
 */
public class ArticlePres {

	String articleID;
	String title;
	String image;
	String comment;
	String movie;
	String link;

	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getMovie() {
		return movie;
	}
	public void setMovie(String movie) {
		this.movie = movie;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
