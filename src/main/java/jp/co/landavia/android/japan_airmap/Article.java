package jp.co.landavia.android.japan_airmap;

/**
 * An article read from the server's XML; being a SerializableArticle, it can be handed on to
 * TagTable as it is.
 */
public class Article extends SerializableArticle {
}
