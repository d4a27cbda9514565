/*
 * Reads article records from an XML stream with a pull parser and appends them to the Beginning
 * activity's shared article list. A start tag named article begins a new Article, the known child
 * tags fill its fields from their text, and its end tag appends it. Other tags are skipped.
 * Existing entries are kept, so each call adds to the same list.
 */
package jp.co.landavia.android.japan_airmap;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser{
	
	Beginning beginning;

	public XMLParser(Beginning beginning){
		this.beginning = beginning;
	}
	
	//InputStreamの中身からXMLデータを解析する
	public void loadData( InputStream is ) throws IOException,XmlPullParserException{
		
		//articleListの値を取得する
		ArrayList<Article> articles = beginning.appData.articles;
		
		//XmlPullParserによる解析を行う
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput( is, "UTF-8" );
			int eventType = parser.getEventType();
			
			Article currentArticle = null;
			
			while ( eventType != XmlPullParser.END_DOCUMENT ) {
				switch ( eventType ) {
					case XmlPullParser.START_DOCUMENT: 
						break;
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if(tag.equals("article")){
							currentArticle = new Article();
						}else if ( tag.equals( "articleID" ) ) {
							currentArticle.setArticleID(parser.nextText());
						}else if ( tag.equals ( "title" )) {
							currentArticle.setTitle(parser.nextText());
						}else if ( tag.equals ( "lat" )) {
							currentArticle.setLat(parser.nextText());
						}else if ( tag.equals ( "lon" )) {
							currentArticle.setLon(parser.nextText());
						}else if ( tag.equals ( "image" )) {
							currentArticle.setImage(parser.nextText());
						}else if ( tag.equals ( "landmark" )) {
							currentArticle.setLandmark(parser.nextText());
						}else if ( tag.equals ( "categoryID" )) {
							currentArticle.setCategoryID(parser.nextText());
						}

						break;
					case XmlPullParser.END_TAG:
						// Any end tag whose name ends in "article" appends the current Article;
						// nextText consumes the end tags of field elements, so they never reach
						// this case.
						if(parser.getName().endsWith("article")){
							articles.add(currentArticle);
						}
						break;
				}
				eventType = parser.next();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			throw e;
		}
	}
	
}
