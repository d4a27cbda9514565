/*
 * Reads character XML from a stream and appends one CharacterData per character element, with its
 * ID, title and image text, to the characterDatas list in the Beginning screen's appData. Any
 * exception, such as a child tag arriving before the first character tag, is printed and
 * swallowed, and entries already added stay in place.
 */
package jp.co.landavia.android.japan_airmap;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CharacterXMLParser {

	Beginning beginning;

	public CharacterXMLParser(Beginning beginning) {

		this.beginning = beginning;

	}

	public void loadData(InputStream is) throws IOException,
			XmlPullParserException {

		ArrayList<CharacterData> characterDatas = beginning.appData.characterDatas;
		XmlPullParser parser = Xml.newPullParser();
		CharacterData currentCharacterData = null;

		try {
			parser.setInput(is, "UTF-8");

			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {

				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();

					if (tag.equals("character")) {
						currentCharacterData = new CharacterData();
					} else if (tag.equals("characterID")) {
						currentCharacterData.setCharacterID(parser.nextText());
					}else if (tag.equals("title")) {
						currentCharacterData.setTitle(parser.nextText());
					}else if (tag.equals("image")) {
						currentCharacterData.setImage(parser.nextText());
					}

					break;

				case XmlPullParser.END_TAG:

					// endsWith matches any closing tag name that ends in character; child end tags
					// are consumed by nextText and never reach here.
					if (parser.getName().endsWith("character")) {
						characterDatas.add(currentCharacterData);
					}

					break;

				}

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

}
