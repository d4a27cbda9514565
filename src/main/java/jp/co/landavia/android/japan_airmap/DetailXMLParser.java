/*
 * Parses article XML from a stream into ArticlePres objects and appends each to the articlespres
 * list of the given Detail screen's appData. A pull parser walks the events: an article start tag
 * begins a new object, child tags set its ID, title, image, comment, movie and link, and a closing
 * article tag adds it to the list. The start and end of parsing are logged under the xmlParser
 * tag.
 */
package jp.co.landavia.android.japan_airmap;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DetailXMLParser {

	Detail detail;

	public DetailXMLParser(Detail detail) {

		this.detail = detail;

	}

	public void loadData(InputStream is) throws IOException,
			XmlPullParserException {

		// The list reference is read once here, so Detail must assign its new list before calling;
		// entries are appended, never cleared.
		ArrayList<ArticlePres> articlespres = detail.appData.articlespres;
		XmlPullParser parser = Xml.newPullParser();
		ArticlePres currentArticlePres = null;

		try {
			parser.setInput(is, "UTF-8");

			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {

				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:
					Log.d("xmlParser", "XMLParse start");
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					// Field tags before the first article tag hit a null object. The exception
					// ends parsing and is passed on below.
					if (tag.equals("article")) {
						currentArticlePres = new ArticlePres();
					} else if (tag.equals("articleID")) {
						currentArticlePres.setArticleID(parser.nextText());
					} else if (tag.equals("title")) {
						currentArticlePres.setTitle(parser.nextText());
					} else if (tag.equals("image")) {
						currentArticlePres.setImage(parser.nextText());
					} else if (tag.equals("comment")) {
						currentArticlePres.setComment(parser.nextText());
					} else if (tag.equals("movie")) {
						currentArticlePres.setMovie(parser.nextText());
					} else if (tag.equals("link")) {
						currentArticlePres.setLink(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Child end tags never reach this case, because nextText consumes them.
					if (parser.getName().endsWith("article")) {
						articlespres.add(currentArticlePres);
					}
					break;

				}
			}
			Log.d("xmlParser", "parse ended");
		} catch (Exception e) {
			// Errors are printed and rethrown, so the caller can tell a partial parse from a
			// complete one.
			e.printStackTrace();
			throw e;

		}

	}

}
