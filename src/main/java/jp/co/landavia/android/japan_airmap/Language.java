/*
 * Language picker screen: each button stores its locale code under LAST_LAN in the PREF_FILE
 * preferences, reloads the prefecture list for that language and returns to Beginning. The
 * location, area selection, prefecture and judge values arrive as intent extras in onCreate.
 * prevAR sends them back unchanged, except that prefName is replaced by the translated name at the
 * same prefID. Choosing the language already stored skips the reload and only navigates back. The
 * five click handlers run the same steps and differ only in locale code and raw resource.
 */
package jp.co.landavia.android.japan_airmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xmlwise.Plist;
import xmlwise.XmlParseException;

public class Language extends Activity{
	/**
	 * Created fresh for each activity. It is filled from the extras and, after a language change,
	 * from the reloaded prefecture list.
	 */
	AppData appData = new AppData();
    Bundle extras;
    String prefName;
    double lat;
    double lon;
    double judgeAcc;
    int judgeTime;
    private SharedPreferences prefFile;
    private SharedPreferences.Editor editor;
    /**
     * Locale code last saved, read once in onCreate. It is empty when none was saved, so any
     * button then reloads the list.
     */
    private String lan;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // Must come before setContentView, since window features cannot be requested once content is
      // set.
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      setContentView(R.layout.language);
      
      Bundle extras = getIntent().getExtras(); 
      // Without extras, lat, lon and the judge values stay zero and the appData values keep
      // whatever AppData starts with; prevAR sends those on.
      if (extras != null) {
      	lat = extras.getDouble("lat");
      	lon = extras.getDouble("lon");
      	// selected and prefID are kept in appData so prevAR can send them back after prefID has
      	// been used to translate the name.
      	appData.isAreaSelected = extras.getInt("selected");
      	appData.prefName = extras.getString("prefName");
      	appData.prefID = extras.getInt("prefID");
      	judgeAcc = extras.getDouble("judgeAcc");
        judgeTime = extras.getInt("judgeTime");

      }
      prefFile = getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE);
      lan = prefFile.getString("LAST_LAN", "");
    }	
	
	@Override  
    protected void onDestroy(){  
        super.onDestroy();  
           finish();  
    }  
	

	
	/**
	 * Japanese button. When ja_JP is not already stored, the choice is saved before the list is
	 * rebuilt; prevAR then runs in either case.
	 */
	public void onClickLgJaButton(View view) {
		if(!lan.equals("ja_JP")){
			editor = prefFile.edit();	
			editor.putString("LAST_LAN", "ja_JP");
			// commit writes synchronously, so the new code is stored before Beginning starts.
			editor.commit();
	
    	    //read prefname file from raw when language changed
	        InputStream st;
    	    st = getResources().openRawResource(R.raw.prefname_jp);
    	    
    	    byte[] buffer = null;
    	    try {
    	      // available() is taken as the resource's full length, so the buffer is sized to hold
    	      // it in one piece.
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
    	    
            // Decodes the bytes with the platform default charset.
            String s = new String(buffer);
            String dst = "/data/data/"+getPackageName()+"/save.dic";
            // The text is saved to save.dic because Plist.load is given a file path, not the
            // string.
            savefile(s, dst);
            try {
            	// Cleared first so the list holds only the new language's entries, in file order.
            	appData.prefs.clear();
              	
   				Map<String,Object> properties = Plist.load(dst);
				// prefData must be an array of dictionaries keyed by strings; each one is appended
				// as a prefecture entry.
				ArrayList<Object> arrayList = (ArrayList<Object>) properties.get("prefData");
				HashMap<String,String> prefsMap = new HashMap<String,String>();
				for(int i=0;i<arrayList.size();i++){
				  prefsMap = (HashMap<String, String>) arrayList.get(i);
				  appData.prefs.add(prefsMap);
				}
				
	   			// Translates the current prefecture by index: with prefID 5 the name becomes entry
	   			// 5's prefName in the new language. prefID must fall within the loaded list.
	   			appData.prefName = appData.prefs.get(appData.prefID).get("prefName");
           } catch (XmlParseException e) {
    		   e.printStackTrace();
    	   } catch (IOException e) {
     		   e.printStackTrace();
     	   }
		}
		
       
        prevAR();
		return;       		   
	}	
	
	/**
	 * Korean button; same steps as the Japanese one, with ko_KR and the Korean list.
	 */
	public void onClickLgKrButton(View view) {
		if(!lan.equals("ko_KR")){
			editor = prefFile.edit();	
			editor.putString("LAST_LAN", "ko_KR");
			editor.commit();
	
    	    //read prefname file from raw when language changed
	        InputStream st;
    	    st = getResources().openRawResource(R.raw.prefname_kr);
    	    
    	    byte[] buffer = null;
    	    try {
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
            savefile(s, dst);
            try {
            	appData.prefs.clear();
              	
   				Map<String,Object> properties = Plist.load(dst);
				ArrayList<Object> arrayList = (ArrayList<Object>) properties.get("prefData");
				HashMap<String,String> prefsMap = new HashMap<String,String>();
				for(int i=0;i<arrayList.size();i++){
				  prefsMap = (HashMap<String, String>) arrayList.get(i);
				  appData.prefs.add(prefsMap);
				}
				
	   			appData.prefName = appData.prefs.get(appData.prefID).get("prefName");
           } catch (XmlParseException e) {
    		   e.printStackTrace();
    	   } catch (IOException e) {
     		   e.printStackTrace();
     	   }
		}
		
       
        prevAR();
		return;       		   
	}	
	
	/**
	 * English button; same steps, with en_US and the English list.
	 */
	public void onClickLgEnButton(View view) {
		if(!lan.equals("en_US")){
			editor = prefFile.edit();	
			editor.putString("LAST_LAN", "en_US");
			editor.commit();
	
    	    //read prefname file from raw when language changed
	        InputStream st;
    	    st = getResources().openRawResource(R.raw.prefname_en);
    	    
    	    byte[] buffer = null;
    	    try {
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
            savefile(s, dst);
            try {
            	appData.prefs.clear();
              	
   				Map<String,Object> properties = Plist.load(dst);
				ArrayList<Object> arrayList = (ArrayList<Object>) properties.get("prefData");
				HashMap<String,String> prefsMap = new HashMap<String,String>();
				for(int i=0;i<arrayList.size();i++){
				  prefsMap = (HashMap<String, String>) arrayList.get(i);
				  appData.prefs.add(prefsMap);
				}
				
	   			appData.prefName = appData.prefs.get(appData.prefID).get("prefName");
           } catch (XmlParseException e) {
    		   e.printStackTrace();
    	   } catch (IOException e) {
     		   e.printStackTrace();
     	   }
		}
		
       
        prevAR();
		return;       		   
	}	
	

	/**
	 * Button for zh_CN; same steps, with the prefname_cn list.
	 */
	public void onClickLgCnButton(View view) {
		if(!lan.equals("zh_CN")){
			editor = prefFile.edit();	
			editor.putString("LAST_LAN", "zh_CN");
			editor.commit();
	
    	    //read prefname file from raw when language changed
	        InputStream st;
    	    st = getResources().openRawResource(R.raw.prefname_cn);
    	    
    	    byte[] buffer = null;
    	    try {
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
            savefile(s, dst);
            try {
            	appData.prefs.clear();
              	
   				Map<String,Object> properties = Plist.load(dst);
				ArrayList<Object> arrayList = (ArrayList<Object>) properties.get("prefData");
				HashMap<String,String> prefsMap = new HashMap<String,String>();
				for(int i=0;i<arrayList.size();i++){
				  prefsMap = (HashMap<String, String>) arrayList.get(i);
				  appData.prefs.add(prefsMap);
				}
				
	   			appData.prefName = appData.prefs.get(appData.prefID).get("prefName");
           } catch (XmlParseException e) {
    		   e.printStackTrace();
    	   } catch (IOException e) {
     		   e.printStackTrace();
     	   }
		}
		
       
        prevAR();
		return;       		   
	}	
	

	/**
	 * Button for zh_TW; same steps, with the prefname_tw list.
	 */
	public void onClickLgTwButton(View view) {
		if(!lan.equals("zh_TW")){
			editor = prefFile.edit();	
			editor.putString("LAST_LAN", "zh_TW");
			editor.commit();
	
    	    //read prefname file from raw when language changed
	        InputStream st;
    	    st = getResources().openRawResource(R.raw.prefname_tw);
    	    
    	    byte[] buffer = null;
    	    try {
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
            savefile(s, dst);
            try {
            	appData.prefs.clear();
              	
   				Map<String,Object> properties = Plist.load(dst);
				ArrayList<Object> arrayList = (ArrayList<Object>) properties.get("prefData");
				HashMap<String,String> prefsMap = new HashMap<String,String>();
				for(int i=0;i<arrayList.size();i++){
				  prefsMap = (HashMap<String, String>) arrayList.get(i);
				  appData.prefs.add(prefsMap);
				}
				
	   			appData.prefName = appData.prefs.get(appData.prefID).get("prefName");
           } catch (XmlParseException e) {
    		   e.printStackTrace();
    	   } catch (IOException e) {
     		   e.printStackTrace();
     	   }
		}
		
       
        prevAR();
		return;       		   
	}	

	
	
	
	
	/**
	 * Writes s to dst, creating or overwriting the file. Each failing step only prints its trace,
	 * so callers cannot tell whether the write worked.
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
    /**
     * Starts Beginning with the carried location, selection, prefecture and judge values.
     * FLAG_ACTIVITY_CLEAR_TOP brings back an existing Beginning and removes the activities above
     * it, this one included.
     */
    public void prevAR(){ 
	Intent intent = new Intent(this, Beginning.class);
        intent.putExtra("lat", lat);
	intent.putExtra("lon", lon);
	intent.putExtra("selected", appData.isAreaSelected);
	intent.putExtra("prefName", appData.prefName);
	intent.putExtra("prefID", appData.prefID);
	intent.putExtra("judgeAcc", judgeAcc);
	intent.putExtra("judgeTime", judgeTime);

	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent); 
    }	
	
}
