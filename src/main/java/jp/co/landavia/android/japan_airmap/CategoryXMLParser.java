/*
 * Reads category XML from a stream and appends one TagCategory per category element to the
 * categories list in the Beginning screen's appData. A pull parser walks the events in order: a
 * category start tag begins a new object, child tags fill its ID and five localized names, and a
 * closing category tag adds it to the shared list. Parse errors are printed and not passed on, so
 * entries added before an error stay in the list.
 */
package jp.co.landavia.android.japan_airmap;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CategoryXMLParser {

	Beginning beginning;

	public CategoryXMLParser(Beginning beginning) {

		this.beginning = beginning;

	}

	public void loadData(InputStream is) throws IOException,
			XmlPullParserException {

		// The list is appended to, not cleared, so calling loadData twice keeps the earlier
		// entries.
		ArrayList<TagCategory> categories = beginning.appData.categories;
		XmlPullParser parser = Xml.newPullParser();
		TagCategory currentTagCategory = null;

		try {
			parser.setInput(is, "UTF-8");

			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {

				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();

					if (tag.equals("category")) {
						currentTagCategory = new TagCategory();
					} else if (tag.equals("categoryID")) {
						// nextText leaves the parser on this child's end tag, which the loop's
						// next() then steps past, so the END_TAG case only sees container end
						// tags.
						currentTagCategory.setCategoryID(parser.nextText());
					} else if (tag.equals("categoryName")) {
						currentTagCategory.setCategoryNameJP(parser.nextText());
					} else if (tag.equals("categoryNameKR")) {
						currentTagCategory.setCategoryNameKR(parser.nextText());
					} else if (tag.equals("categoryNameEN")) {
						currentTagCategory.setCategoryNameEN(parser.nextText());
					} else if (tag.equals("categoryNameCN")) {
						currentTagCategory.setCategoryNameCN(parser.nextText());
					} else if (tag.equals("categoryNameTW")) {
						currentTagCategory.setCategoryNameTW(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().endsWith("category")) {
						categories.add(currentTagCategory);
					}
					break;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}
}
