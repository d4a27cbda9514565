/*
 * Shows nearby articles as a grid of image tags, nearest first. onCreate reads from the Intent the
 * articles, selected categories, current position, search distance and map state, and sets two
 * hint texts for the chosen language. sortArticle then filters and orders the articles, and
 * createTagTable builds rows of COLUMN_NUM cells. Each cell downloads its picture on its own
 * thread and shows it through a Handler. Tapping a cell opens Detail with that article and the map
 * state passed on.
 */
package jp.co.landavia.android.japan_airmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class TagTable extends Activity{
	
	private String language;
	private int distance;
	private ArrayList<SerializableArticle> articles;
	private ArrayList<TagCategory> selectedCategories;
	private double latitude;
	private double longitude;
	private int width;
	
	private double mapLatitude;
	private double mapLongitude;
	private double judgeAcc;
	private int judgeTime;
	private int prefID;
	
	/**
	 * Cells per row; the cell-size formula also uses it.
	 */
	private final int COLUMN_NUM = 6;
	/**
	 * Gap between cells as a fraction of the screen width.
	 */
	private final double PADDING_RATE = 0.02;
	/**
	 * Maximum number of articles that sortArticle keeps.
	 */
	private final int MAX_TAG_NUM = 25;
	
	/**
	 * Created on the UI thread inside createTagTable, so the image runnables posted to it run
	 * there.
	 */
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_table);
		
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// Screen width in pixels; createTagTable derives the cell and padding sizes from it.
		width = disp.getWidth();
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		articles = (ArrayList<SerializableArticle>)intent.getSerializableExtra("articles");
		selectedCategories = (ArrayList<TagCategory>)intent.getSerializableExtra("selectedCategories");
		latitude = extras.getDouble("latitude");
		longitude = extras.getDouble("longitude");
		language = extras.getString("language");
		distance = extras.getInt("distance");
		mapLatitude = extras.getDouble("mapLat");
		mapLongitude = extras.getDouble("mapLon");
		judgeAcc = extras.getDouble("judgeAcc");
		// judgeTime arrives and is forwarded to Detail as an int, which Detail reads with getInt.
		judgeTime = extras.getInt("judgeTime");
		prefID = extras.getInt("prefID");
		
		//languageに設定された言語に対するテキスト表示
        TextView comment1 = (TextView) findViewById(R.id.tagtableComment1);
        TextView comment2 = (TextView) findViewById(R.id.tagtableComment2);
		// For any other language code, the texts given in the layout stay as they are.
		if(language.equals("kr")){
			comment1.setText("\uac00\uae4c\uc6b4 \uac83\ubd80\ud130 \uc815\ubcf4\uac00 \ub098\uc5f4\ub418\uc5b4 \uc788\uc2b5\ub2c8\ub2e4.");
			comment2.setText("(\ud0dc\uadf8\ub97c \ub204\ub974\uba74 \uc0c1\uc138 \ud654\uba74\uc73c\ub85c \uc774\ub3d9.)");
		}else if(language.equals("en")){
			comment1.setText("Are lined up in order of closest information.");
			comment2.setText("(Jump to the detail screen by tapping the tag.)");
		}else if(language.equals("cn")){
			comment1.setText("现在离地近东西按顺序排列着。");
			comment2.setText("(当您点击标签，它开启了细节画面。)");
		}else if(language.equals("tw")){
			comment1.setText("現在離地近東西按順序排列著。");
			comment2.setText("(當您點擊標簽，它開啟了細節畫面。)");
		}
		
		ArrayList<SerializableArticle> sorted = sortArticle(articles, selectedCategories, latitude, longitude, distance);
		
		createTagTable(sorted);
	}
	
	private void createTagTable(ArrayList<SerializableArticle> articles){
		// Example: width 720 gives padding 14 and tagSize (720 - 14*7)/6 = 103. Each cell takes 14
		// px of left padding plus 103 px, so a row uses 702 px and the seventh gap is left on the
		// right.
		int paddingSize = (int)(PADDING_RATE * width);
		int tagSize = (width - paddingSize*(COLUMN_NUM + 1))/COLUMN_NUM;
		
		LinearLayout tagTable = (LinearLayout)findViewById(R.id.tagTable);
		
		LinearLayout row = null;
		
		int tagCnt = 0;
		for(final SerializableArticle tmpArticle : articles){
			// Starts a new row at articles 0, 6, 12 and so on, so row is set before the first cell
			// is added.
			if(tagCnt % COLUMN_NUM == 0){
				row = new LinearLayout(this);
				tagTable.addView(row);
			}
			LinearLayout tagItem = (LinearLayout)getLayoutInflater().inflate(R.layout.tag_table_item, null);
			
			final ImageView tagImageView = (ImageView)tagItem.findViewById(R.id.tagImage);
			TextView tagTitleText = (TextView)tagItem.findViewById(R.id.tagTitle);
			TextView tagDistanceText = (TextView)tagItem.findViewById(R.id.tagDistance);
			
			tagTitleText.setText(Html.fromHtml(tmpArticle.getTitle()));
			// Shows the distance set in sortArticle, truncated to whole metres.
			tagDistanceText.setText((int)tmpArticle.getDistance() + "m");
			
			// 画像は別スレッドで読み込み、Handler経由で表示する
			handler = new Handler();
			// Keeps network access off the UI thread; a malformed URL or an IO error is only
			// logged, and the cell gets no picture.
			new Thread(new Runnable(){
				public void run(){
					try {
						URL url = new URL(tmpArticle.getImage());
						InputStream is = url.openStream();
						final Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						handler.post(new Runnable(){
							public void run(){
								tagImageView.setImageBitmap(bitmap);
							}
						});
					}catch(MalformedURLException e){
						e.printStackTrace();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}).start();
		
			
			// Forces the picture to a tagSize square, and gives the title and distance texts the
			// same width so they line up under it.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			params.height = tagSize;
			params.width = tagSize;
			tagImageView.setLayoutParams(params);
			
			tagTitleText.setWidth(tagSize);
			tagDistanceText.setWidth(tagSize);
			
			// Sets only left and top padding; together with the rows, this forms the gaps between
			// cells.
			tagItem.setPadding(paddingSize, paddingSize, 0, 0);
			
			try{
				// Category IDs 8, 9 and 10 get their own border drawable; any other number, or an
				// ID that is not a number, uses the default border.
				switch(Integer.parseInt(tmpArticle.getCategoryID())){
					case 8:
						tagImageView.setBackgroundResource(R.drawable.tag_border_event1);
						break;
					case 9:
						tagImageView.setBackgroundResource(R.drawable.tag_border_event2);
						break;
					case 10:
						tagImageView.setBackgroundResource(R.drawable.tag_border_event3);
						break;
					default:
						tagImageView.setBackgroundResource(R.drawable.tag_border_default);
						break;
				}
			}catch(NumberFormatException e){
				tagImageView.setBackgroundResource(R.drawable.tag_border_default);
			}
			
			// tmpArticle is a new final variable on each loop pass, so each listener opens Detail
			// for its own article.
			tagItem.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					Intent intent = new Intent(TagTable.this, Detail.class);
					intent.putExtra("articleID", tmpArticle.getArticleID());
					intent.putExtra("latitude", tmpArticle.getLat());
					intent.putExtra("longitude", tmpArticle.getLon());
					// Passes the coordinates as the strings that getLat and getLon return, and
					// converts the distance to a String as well.
					intent.putExtra("distance",""+tmpArticle.getDistance());
					intent.putExtra("language",language);
					intent.putExtra("mapLat", mapLatitude);
					intent.putExtra("mapLon", mapLongitude);
					intent.putExtra("prefID", prefID);
					intent.putExtra("judgeAcc", judgeAcc);
					intent.putExtra("judgeTime", judgeTime);
					intent.putExtra("selectedCategories", selectedCategories);
					startActivity(intent);
				}
			});
			
			if(row != null){
				row.addView(tagItem);
			}
			
			tagCnt++;
		}
	}
	
	private ArrayList<SerializableArticle> sortArticle(ArrayList<SerializableArticle> articles, ArrayList<TagCategory> categories, double latitude, double longitude, double distance){
		ArrayList<SerializableArticle> filterd = new ArrayList<SerializableArticle>();
		
		int num = 0;
		// With prefID 0, an article is kept only if it lies within both the requested distance and
		// its own landmark value. Otherwise the requested distance is ignored: an article is kept
		// if it lies within its landmark value, or if that value is 100000 or more.
		if(prefID == 0){
			// Checks the cap in the loop condition, before sorting, so at most 25 articles are
			// kept and they are the first matches in input order.
			for(Iterator<SerializableArticle> ita = articles.iterator(); ita.hasNext() && num < MAX_TAG_NUM; ){
				SerializableArticle tmp = ita.next();
				double dis = calcDistance(Double.parseDouble(tmp.getLat()), Double.parseDouble(tmp.getLon()), latitude, longitude);
				// Example: with distance 1000 and landmark "500", an article 400 m away is kept
				// and one 700 m away is dropped.
				if((dis <= distance) && (dis <= Integer.valueOf(tmp.getLandmark()))){
					
					// Stores the computed distance on the article itself, where sorting and
					// display read it.
					tmp.setDistance(dis);
					
					filterd.add(tmp);
					
					num++;
				}
			}
		}else{
			for(Iterator<SerializableArticle> ita = articles.iterator(); ita.hasNext() && num < MAX_TAG_NUM; ){
				SerializableArticle tmp = ita.next();
				double dis = calcDistance(Double.parseDouble(tmp.getLat()), Double.parseDouble(tmp.getLon()), latitude, longitude);
				// Example: landmark "100000" keeps an article 50000 m away, while landmark "500"
				// drops one 700 m away.
				if((dis <= Integer.valueOf(tmp.getLandmark())) || Integer.valueOf(tmp.getLandmark()) >= 100000){
					
					tmp.setDistance(dis);
					
					filterd.add(tmp);
					
					num++;
				}
			}
		}
				
		Collections.sort(filterd,new ArticleComparator());
		
		return filterd;
	}
	
	class ArticleComparator implements Comparator<SerializableArticle>{
		
		public int compare(SerializableArticle data1, SerializableArticle data2){
			// Orders by ascending distance. The difference is cast to int, so two articles less
			// than 1 m apart compare as equal; for example, 80.2 and 80.9 give 0.
			return (int)(data1.getDistance()-data2.getDistance());
		}
	}

	/**
	 * Treats the area as flat for short distances. The latitude difference times one radius of
	 * curvature and the longitude difference times another radius and the cosine of the mean
	 * latitude form two legs, which are combined by Pythagoras. Arguments are in degrees, and the
	 * result is shown as metres.
	 */
	private double calcDistance(double targetLatitude, double targetLongitude, double latitude, double longitude){
		
		double sirad = Math.PI * targetLatitude / 180;
		double skrad = Math.PI * targetLongitude / 180;
		double syirad = Math.PI * latitude / 180;
		double sykrad = Math.PI * longitude / 180;
		
		double aveirad = (sirad + syirad) / 2.0d;
		double deffirad = sirad - syirad;
		double deffkrad = skrad - sykrad;
		
		// Both radii depend on the mean latitude of the two points.
		double temp = 1.0d - 0.006674d * (Math.sin(aveirad) * Math.sin(aveirad));
		double dmrad = 6334834d / ( Math.sqrt(temp * temp * temp) );
		double dvrad = 6377397d / ( Math.sqrt(temp) );
		
		double t1 = dmrad * deffirad;
		double t2 = dvrad * Math.cos(aveirad) * deffkrad;
		double d = Math.sqrt( (t1 * t1) + (t2 * t2) );
		
		return d;
	}
	
}
