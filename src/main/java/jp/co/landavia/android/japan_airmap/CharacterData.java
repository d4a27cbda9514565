/*
 * Holds three strings, each filled by its setter; there are no getters, so package code reads the
 * fields directly.
 */
package jp.co.landavia.android.japan_airmap;

/**
 * One character entry of the character XML.
 */
public class CharacterData {

	String characterID;
	String title;
	String image;

	public void setCharacterID(String characterID) {
		this.characterID = characterID;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
