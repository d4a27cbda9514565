/*
 * Serializable holder for one category's ID and its name in five languages, so that lists of
 * categories can travel in Intent extras. The codes "en", "kr", "cn" and "tw" pick the matching
 * name. Any other code selects the Japanese name, both in equals(Object, String) and in
 * getCategoryName.
 */
package jp.co.landavia.android.japan_airmap;

import java.io.Serializable;

public class TagCategory implements Serializable{
	
	String categoryID;
     String categoryNameJP;
     String categoryNameEN;
     String categoryNameKR;
     String categoryNameCN;
     String categoryNameTW;
     
     
     /**
      * Overloads equals(Object) rather than overriding it. Two categories match when their IDs are
      * equal and their names in the chosen language are equal or both null. For example, two
      * categories with ID "8" and English name "Event" match under "en", but under "kr" a null
      * name against a non-null one does not match.
      */
     public boolean equals(Object o, String language){
          boolean ret = false;
          if((o==null)||!(o instanceof TagCategory)){
               ret = false;
          }else{
        	   String sName;
        	   String anotherSName;
        	   
        	   TagCategory categoryData = (TagCategory)o;
        	   
        	   if(language.equals("en")){
        		   sName = categoryNameEN;
        		   anotherSName = categoryData.categoryNameEN;
        	   }else if(language.equals("kr")){
        		   sName = categoryNameKR;
        		   anotherSName = categoryData.categoryNameKR;
        	   }else if(language.equals("cn")){
        		   sName = categoryNameCN;
        		   anotherSName = categoryData.categoryNameCN;
        	   }else if(language.equals("tw")){
        		   sName = categoryNameTW;
        		   anotherSName = categoryData.categoryNameTW;
        	   }else{
        		   sName = categoryNameJP;
        		   anotherSName = categoryData.categoryNameJP;
        	   }  
        	   
               // Avoids calling equals on a null name; a null name matches only another null name.
               if(sName == null){
            	   if(categoryID.equals(categoryData.categoryID) && anotherSName == null){
                    ret = true;
                   }
                   else{
                    ret = false;
                   }
               }
               else{
                    if(categoryID.equals(categoryData.categoryID) && sName.equals(anotherSName)){
                    ret = true;
                   }
                   else{
                    ret = false;
                   }
               }    
          }
          
          return ret;
     }
     
     @Override
     public int hashCode(){
          // Returns Object's identity-based hash, so the value does not depend on the ID or the
          // names.
          return super.hashCode();
     }
     
     public String getCategoryID() {
          return categoryID;
     }
     public void setCategoryID(String categoryID) {
          this.categoryID = categoryID;
     }
     public String getCategoryName(String language) {
          return ((language.equals("en"))? categoryNameEN : (language.equals("kr"))? categoryNameKR: (language.equals("cn"))? categoryNameCN: (language.equals("tw"))? categoryNameTW : categoryNameJP);
     }
     /**
      * Parameter order is JP, KR, EN, CN, TW, which differs from the field order; callers must
      * pass the names in this parameter order.
      */
     public void setCategoryName(String nameJP, String nameKR, String nameEN, String nameCN, String nameTW) {
          this.categoryNameJP = nameJP;
          this.categoryNameKR = nameKR;
          this.categoryNameEN = nameEN;
          this.categoryNameCN = nameCN;
          this.categoryNameTW = nameTW;
     }
     
     public String getCategoryNameJP() {
    	 return categoryNameJP;
     }
     
     public void setCategoryNameJP(String categoryNameJP) {
    	 this.categoryNameJP = categoryNameJP;
     }
     
     public String getCategoryNameEN() {
    	 return categoryNameEN;
     }
     
     public void setCategoryNameEN(String categoryNameEN) {
    	 this.categoryNameEN = categoryNameEN;
     }
     
     public String getCategoryNameKR() {
    	 return categoryNameKR;
     }
     
     public void setCategoryNameKR(String categoryNameKR) {
    	 this.categoryNameKR = categoryNameKR;
     }
     
     public String getCategoryNameCN() {
    	 return categoryNameCN;
     }
     
     public void setCategoryNameCN(String categoryNameCN) {
    	 this.categoryNameCN = categoryNameCN;
     }
     
     public String getCategoryNameTW() {
    	 return categoryNameTW;
     }
     
     public void setCategoryNameTW(String categoryNameTW) {
    	 this.categoryNameTW = categoryNameTW;
     }

}
