/*
 * Pull-parses an XML stream of article elements into Article objects and appends each one to
 * map.appData.articles when its end tag is reached. The child tags articleID, title, lat, lon,
 * image, landmark and categoryID set the matching field from their text. Other tags are ignored.
 */
package jp.co.landavia.android.japan_airmap;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapXMLParser {
  AreaMap map;
  public MapXMLParser(AreaMap am){
	  map = am;
  }
  
  public void loadData(InputStream is) throws IOException, XmlPullParserException {
    // load articles into map.appData.articles
    Article currentArticle = null;
    int eventType;
    ArrayList<Article> articles;
    // The list is appended to in place and not cleared, so a second call adds to the existing
    // articles.
    articles = map.appData.articles;
    String name;
    XmlPullParser parser = Xml.newPullParser();
    try {
      parser.setInput(is, "UTF-8");
      eventType = parser.getEventType();
      // Errors are printed and passed on; articles may keep a partial result.
      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
        case XmlPullParser.START_TAG:
          name = parser.getName();
          if (name.equals("article")) {
            // Starts a fresh object; the child tags that follow fill this one until the next
            // article tag.
            currentArticle = new Article();
          } 
          else if (name.equals("articleID")) {
            currentArticle.setArticleID(parser.nextText());
          }
          else if (name.equals("title")) {
            currentArticle.setTitle(parser.nextText());
          }          
          else if (name.equals("lat")) {
            currentArticle.setLat(parser.nextText());
          }
          else if (name.equals("lon")) {
            currentArticle.setLon(parser.nextText());
          }
          else if (name.equals("image")) {
            currentArticle.setImage(parser.nextText());
          }
          else if (name.equals("landmark")) {
            currentArticle.setLandmark(parser.nextText());
          }
          else if (name.equals("categoryID")) {
            currentArticle.setCategoryID(parser.nextText());
          }          
          break;
        case XmlPullParser.END_TAG:
          name = parser.getName();
          // Any end tag whose name ends in article adds the current object, which covers the
          // closing article tag.
          if (name.endsWith("article")) {
            articles.add(currentArticle);
          } 
          break;
        }
        eventType = parser.next();
      }
          
    } catch (Exception e) {
      e.printStackTrace();
      // Rethrown so the caller sees the failure; only the declared parser and IO exceptions, or
      // unchecked ones, reach this point.
      throw e;
    }    
  }
}
