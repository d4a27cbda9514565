/*
 * Shows a list of prefecture names in the language given by the lan extra and returns the tapped
 * one to Beginning. The names come from a raw plist resource, which is copied to save.dic in the
 * app's data directory, loaded with Plist into appData.prefs and listed in that order. Tapping a
 * row sends its index as prefID, together with the name, the selected flag and the location and
 * judge values received on entry.
 */
package jp.co.landavia.android.japan_airmap;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xmlwise.Plist;
import xmlwise.XmlParseException;

public class SelectLocation extends Activity{
	String language;
    Bundle extras;
    AppData appData = new AppData();
    double lat;
    double lon;    
    double judgeAcc;
    int judgeTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      Bundle extras = getIntent().getExtras(); 
	  // The starting intent must carry extras with a lan value, as both are used directly here.
	  language = extras.getString("lan");
      lat = extras.getDouble("lat");
      lon = extras.getDouble("lon");
      judgeAcc = extras.getDouble("judgeAcc");
      judgeTime = extras.getInt("judgeTime");
      setContentView(R.layout.listview); 
	  
	  final ListView listView = (ListView)findViewById(R.id.list);
	  
	  
	  // read the prefecture list for the chosen language from raw
	  InputStream st;
	  Resources res = getResources();	  
	  // The codes en, kr, cn and tw pick their own file; any other code, such as ja, falls back to
	  // the Japanese list.
	  if(language.equals("en")){
		st = res.openRawResource(R.raw.prefname_en); 
	  }else if(language.equals("kr")){
		st = res.openRawResource(R.raw.prefname_kr); 
	  }else if(language.equals("cn")){
		st = res.openRawResource(R.raw.prefname_cn); 
	  }else if(language.equals("tw")){
		st = res.openRawResource(R.raw.prefname_tw); 
	  }else{
		st = res.openRawResource(R.raw.prefname_jp);   
	  }
	    
	  byte[] buffer = null;
	  try {
	    // The buffer is sized from available(), which is taken as the whole resource length.
	    buffer = new byte[st.available()];
	  } catch (IOException e) {
	    e.printStackTrace();
	  }
	  try {
	    while (st.read(buffer) != -1);
	    st.close();
	  } catch (IOException e) {
	    e.printStackTrace();
	  }
	    
      String s = new String(buffer);
      String dst = "/data/data/"+getPackageName()+"/save.dic";
      // Plist.load reads from a file path, so the text is written out first and then parsed.
      savefile(s, dst);
      HashMap<String,String> prefsMap = new HashMap<String,String>();            
      try {
     	appData.prefs.clear();
      	
  		Map<String,Object> properties = Plist.load(dst);
  		// prefData must be an array of string dictionaries; each becomes one entry of
  		// appData.prefs, in file order.
  		ArrayList<Object> arrayList = (ArrayList<Object>) properties.get("prefData");
  		for(int i=0;i<arrayList.size();i++){
  		  prefsMap = (HashMap<String, String>) arrayList.get(i);
  		  appData.prefs.add(prefsMap);
  		}
  			
      } catch (XmlParseException e) {
	   e.printStackTrace();
      } catch (IOException e) {
	   e.printStackTrace();
      }

	  List<String> listData = new ArrayList<String>();
	  
	  for(int i=0; i<appData.prefs.size();i++){
	  	// Row i shows prefs entry i, so list positions match indexes into appData.prefs.
	  	listData.add(appData.prefs.get(i).get("prefName"));
	  }
	  
	  ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String> (this,R.layout.select_location,R.id.cell_text,listData);
	  listView.setAdapter(arrayAdapter);

	  listView.setOnItemClickListener(new OnItemClickListener(){
		 public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id){ 
	 
		 // ArrayAdapter uses the position as the row id, so tapping the third row gives prefID 2
		 // and looks up prefs.get(2).
		 int prefID = (int) id;

		 Intent intent = new Intent(SelectLocation.this, Beginning.class);
	     intent.putExtra("prefName", appData.prefs.get(prefID).get("prefName"));
	     intent.putExtra("prefID", prefID);	     
	     intent.putExtra("selected", 1);
	     intent.putExtra("lat", lat);
	 	 intent.putExtra("lon", lon);	 
	 	 intent.putExtra("judgeAcc", judgeAcc);
	     intent.putExtra("judgeTime", judgeTime);

	 	 // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing Beginning instance, so
	 	 // this screen is dropped from the back stack.
	 	 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	     startActivity(intent); 
	 	 return;
		 }
	  });
	}	
	

	
/**
 * Writes the whole string to dst, replacing any existing file; open, write and close errors are
 * only printed.
 */
public void savefile(String s, String dst) {
        
        FileWriter fw = null;
        try {
                fw = new FileWriter(dst);
        } catch (IOException e) {
                e.printStackTrace();
        }
        
        try {
                fw.write(s);
        } catch (IOException e) {
                e.printStackTrace();
        }
        
        try {
                fw.close();
        } catch (IOException e) {
                e.printStackTrace();
        }
}	

}
