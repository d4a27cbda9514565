/*
 * Pull-parses an XML stream and appends one ArticleInitialInfo per geoxml element, carrying its
 * image text, to the list held by the given Beginning's appData.
 */
package jp.co.landavia.android.japan_airmap;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitialInfoXMLParser {
  Beginning beginning;
  public InitialInfoXMLParser(Beginning beginning){
	  this.beginning = beginning;
  }
  
  public void loadData(InputStream is) throws IOException, XmlPullParserException {
    // load articles into beginning.appData.articlesinitialinfo
    ArticleInitialInfo currentArticleInitialInfo = null;
    int eventType;
    ArrayList<ArticleInitialInfo> articlesinitialinfo;
    // Items are added to the shared list in place and nothing is cleared first, so repeated calls
    // append to it.
    articlesinitialinfo = beginning.appData.articlesinitialinfo;
    String name;
    XmlPullParser parser = Xml.newPullParser();
    try {
      parser.setInput(is, "UTF-8");
      eventType = parser.getEventType();
      Log.d("InitialInfoXMLParser", "InitialInfoXMLParse start");
      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
        case XmlPullParser.START_TAG:
          name = parser.getName();
          if (name.equals("geoxml")) {
            currentArticleInitialInfo = new ArticleInitialInfo();
          } 
          else if (name.equals("image")) {
            // Assumes a geoxml start tag came first; nextText reads the element's text and moves
            // the parser to its end tag.
            currentArticleInitialInfo.setImage(parser.nextText());
          } 
          break;
        case XmlPullParser.END_TAG:
          name = parser.getName();
          // Any end tag whose name ends in geoxml appends the current item, which covers the
          // closing geoxml tag.
          if (name.endsWith("geoxml")) {
            articlesinitialinfo.add(currentArticleInitialInfo);
          } 
          break;
        }
        eventType = parser.next();
      }
      Log.d("xmlParser", "parse ended");
    } catch (Exception e) {
      // Errors are printed and not rethrown, so the list keeps the items added before the failure.
      e.printStackTrace();
    }    
  }
}
