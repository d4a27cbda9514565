/*
 * Builds a map marker view: a frame bitmap chosen by category, a downloaded picture centred on
 * that frame and a one-line title below it. setInformation sizes these parts from wsize and
 * computes the square size used for placement. It then starts a FrontImageLoadTask, which fetches
 * the picture off the UI thread and falls back to a bundled drawable if the fetch fails. The
 * task's onPostExecute adds the tag to an AbsoluteLayout at plotPoint. A touch listener lets the
 * user drag the tag, passes each move to the owning Beginning activity, and records in tagNum
 * whether the gesture was a drag or a tap.
 */
package jp.co.landavia.android.japan_airmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * インフォメーションタグを表すViewGroup。
 * AbsoluteLayoutの子Viewとして使用される。
 * 構成
 * Tag(LinearLayout)　ー　LinearLayout ーｂ rLayout(RelativeLayout)
 * ー　frameImage(ImageView)
 * ー　frontImage(ImageView)
 * ー　titleText(TextView)
 */
public class Tag extends LinearLayout implements View.OnClickListener{

	LinearLayout lLayout;
	/**
	 * Stacks the frame and the picture so the picture can be centred over the frame; it sits above
	 * titleText in this vertical layout.
	 */
	RelativeLayout rLayout;
	ImageView frameImage;
	ImageView frontImage;
	TextView titleText;
	Context context;
	/**
	 * Is 0 after init, becomes 1 as soon as a drag move arrives, and becomes 10 when a gesture
	 * ends as a tap.
	 */
	public int tagNum;
	/**
	 * Owning activity; the constructor casts the Context to it, so a Tag can only be built from a
	 * Beginning.
	 */
	Beginning beginning;
	/**
	 * Side in pixels of the square AbsoluteLayout params for this tag; setInformation sets it, and
	 * it is also passed to dragInfotag.
	 */
	public int size;
	private String mImage;
	/**
	 * Points to the started image load; onPostExecute sets it back to null.
	 */
	public FrontImageLoadTask task;
	/**
	 * Tag's left and top within its parent; a press seeds them from getLeft and getTop, and each
	 * finger movement during a drag shifts them.
	 */
	int currentX ;
	int currentY ;
	/**
	 * Raw screen position of the finger at the previous touch event.
	 */
	int offsetX ;
	int offsetY ;
	private String Ntitle;
	private String distance;
	private boolean isMove;
	/**
	 * Anchor point written by setAnchorPoint; the constructor sets it to (50, 250).
	 */
	public float imageX;
	public float imageY;
	Tag selfTag;
	
	public Tag(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageX = 50.0f;
		imageY = 250.0f;
		isMove = false;
		selfTag = this;
		task = null;
		this.beginning = (Beginning)context;
		init(context,attrs);
	}
	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		rLayout = new RelativeLayout(context, attrs);
		frameImage = new ImageView(context, attrs);
		frontImage = new ImageView(context, attrs);
		titleText = new TextView(context, attrs);

		addView(rLayout,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));	
		rLayout.addView(frameImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Needs a nonzero id because it is passed below as the value of the CENTER_IN_PARENT rule,
		// and any nonzero value enables that rule.
		rLayout.setId(1);

		RelativeLayout.LayoutParams frontParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frontParams.addRule(RelativeLayout.CENTER_IN_PARENT,rLayout.getId());
		rLayout.addView(frontImage, frontParams);

		// Centres the children horizontally, so the title lines up under the frame.
		setGravity(Gravity.CENTER);
		addView(titleText,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));	
		
		tagNum=0;
		
		this.setOnTouchListener(new View.OnTouchListener(){
			// Finger position at press time, kept to measure the total travel when the finger
			// lifts.
			private int preX;
			private int preY;

			public boolean onTouch(View v, MotionEvent event) {
		        int x = (int)event.getRawX();
		        int y = (int)event.getRawY();
		        
		        if( event.getAction() == MotionEvent.ACTION_DOWN ){
		        	isMove = false;
		        	// Raises the tag above its siblings so that a dragged tag is drawn over the
		        	// others.
		        	v.bringToFront();
		        	         
		            // Uses raw screen coordinates because the view itself moves during the drag,
		            // which would shift coordinates measured relative to the view.
		            currentX = v.getLeft();
		            currentY = v.getTop();
		            offsetX = x;
		            offsetY = y;
		            preX = x;
		            preY = y;
		            Log.d("tag", "x = " + x + " , y = " + y);
		        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
		        	tagNum = 1;
		        	isMove = true;
		            // The difference is previous minus current, so subtracting it adds the
		            // finger's travel: moving from x=100 to x=110 gives diffX=-10, and currentX
		            // grows by 10.
		            int diffX = offsetX - x;
		            int diffY = offsetY - y;
		            currentX -= diffX;
		            currentY -= diffY;
		            
		            selfTag.moveInfotagPosition();
		                
		            offsetX = x;
		            offsetY = y;
		        }else if(event.getAction() == MotionEvent.ACTION_UP){
		        	// Treats a release as a tap when no move event arrived, or when the finger
		        	// ended within 5 px of the press point on both axes; for example, a press at
		        	// 200 and a release at 204 sets tagNum to 10, while a longer drag leaves it at
		        	// 1.
		        	if(isMove && (Math.abs(preX - x) > 5 || Math.abs(preY - y) > 5)){
		        		
		        	}else{
		        		tagNum = 10;
		        	}
		        }
				// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this
				// listener.
				return true;
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
	}
	
	public void moveInfotagPosition(){
		beginning.dragInfotag(this, size);
	}
	

	/**
	 * wsize is the frame's side in pixels, density scales the room left for the title, and
	 * plotPoint is the top-left corner the tag gets once its picture has loaded.
	 */
	public void setInformation(String title, String image, String dis, String categoryID, AbsoluteLayout mAbsoluteLayout, PointF plotPoint, double wsize, float density){
		Bitmap bmp;
		// Category IDs "8", "9" and "10" each have their own frame; any other string uses the last
		// drawable.
		if (categoryID.equals("8")){
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.red_90);
		}else if (categoryID.equals("9")){
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.blue_90);
		}else if (categoryID.equals("10")){
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.green_90);
		}else{
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.yellow_90);
		}
		
		// Sets both the minimum and maximum bounds so the ImageView keeps the frame at exactly
		// wsize square.
		frameImage.setImageBitmap(Bitmap.createScaledBitmap(bmp, (int)wsize, (int)wsize, false));
		frameImage.setMaxHeight((int)wsize);
		frameImage.setMinimumHeight((int)wsize);
		frameImage.setMaxWidth((int)wsize);
		frameImage.setMinimumWidth((int)wsize);
		
		// tagImageのサイズ
		int imagesize = (int) (wsize - 8);
		// Keeps the picture 8 px smaller than the frame so the frame edge stays visible around it;
		// for example, wsize 90 gives an 82 px picture.
		frontImage.setMaxWidth(imagesize);
		frontImage.setMinimumWidth(imagesize);
		frontImage.setMaxHeight(imagesize);
		frontImage.setMinimumHeight(imagesize);
		frontImage.setScaleType(ImageView.ScaleType.FIT_XY);
				
		// タイトル名に有効なhtmlが含まれている場合タグが解読される
		CharSequence source = Html.fromHtml(title);
		titleText.setText(source);
		// Lets the title be 20 px wider than the frame; with horizontal scrolling on, a longer
		// title stays on one line and ends in an ellipsis.
		titleText.setMaxWidth((int)(wsize+20));
		titleText.setMinimumWidth((int)(wsize+20));
		titleText.setHorizontallyScrolling(true);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setTextSize(13.0f);
		titleText.setGravity(Gravity.CENTER);
		
		// インフォメーションタグのサイズ　幅＋文字サイズ＊1.2　＊　densityで調整
		size = (int)Math.ceil(wsize + 13.0 * density * 1.2);
		// The size just computed adds room for one title line to the frame: wsize 90 and density 2
		// give ceil(90 + 31.2) = 122. The tag is only added to its layout when this task finishes.
		task = new FrontImageLoadTask(image,imagesize,mAbsoluteLayout,this,plotPoint);
		task.execute();
	}
	
	/**
	 * インフォメーションタグのイメージ画像をセットする関数です。
	 * @param image　イメージ画像のパス（URLでも可）
	 */
	private Bitmap setFrontImage(String image, int size){
		Bitmap src;
		Bitmap dst;
		// Any failure in fetching or decoding falls back to the bundled message drawable,
		// including the null decode that makeSrc turns into an exception, so a scaled bitmap is
		// always returned.
		try {
			src = makeSrc(image);
		} catch (Exception e) {
			e.printStackTrace();
			src = BitmapFactory.decodeResource(getResources(),R.drawable.message);
		}
		dst = Bitmap.createScaledBitmap(src, size, size, false);
		return dst;
	}
	

	/**
	 * Runs on the task's background thread. A URL whose connection is not an HttpURLConnection
	 * fails the cast, and that exception also reaches the fallback in setFrontImage.
	 */
	private Bitmap makeSrc(String image) throws Exception{
		HttpURLConnection con = (HttpURLConnection)new URL(image).openConnection();
		con.connect();
		InputStream is = con.getInputStream();
		Bitmap bmp = BitmapFactory.decodeStream(is);
		 // decodeStream returns null for data it cannot decode; the stream and the connection are
		 // closed on both paths.
		 if(bmp==null){
        	 //例外送出
			 Log.d("JAPANAiRMap","例外発生！！");
			 is.close();
			 con.disconnect();
        	 throw new Exception();
		 }else{
	 		is.close();
	 		con.disconnect();
		 }   
		 return bmp;
	}

	/**
	　 * インフォメーションタグの矢印の先の位置をセットする関数です。引数はPointF変数でセットします。
	　 * @param pointF　新しくセットしたいAnchorPoint
	　 */
	public void setAnchorPoint(PointF pointF) {
		imageX = pointF.x;
		imageY = pointF.y;
	}

	public TextView getTitleText() {
		return titleText;
	}

	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}

	public String getNtitle() {
		return Ntitle;
	}

	public void setNtitle(String ntitle) {
		Ntitle = ntitle;
	}

	public String getmImage() {
		return mImage;
	}

	public void setmImage(String mImage) {
		this.mImage = mImage;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	/**
	 * Loads the picture in the background, then adds the tag to the layout at plotPoint on the UI
	 * thread.
	 */
	class FrontImageLoadTask extends AsyncTask<String, Integer, Bitmap>{

		String image_ = null;
		AbsoluteLayout absoluteLayout_ = null;
		Tag tag_ = null;
		PointF plotPoint_ = null;
		int size_;
		
		public FrontImageLoadTask(String image,int size, AbsoluteLayout mAbsoluteLayout, Tag tag, PointF plotPoint){
			super();
			this.image_ = image;
			this.size_ = size;
			this.absoluteLayout_ = mAbsoluteLayout;
			this.tag_ = tag;
			this.plotPoint_ = plotPoint;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			// Checks for cancellation only before the download starts; once the task is cancelled,
			// AsyncTask calls onCancelled instead of onPostExecute, so the tag is not added.
			if(!isCancelled()){
				tag_.frontImage.setImageBitmap(tag_.setFrontImage(image_, size_));
			}
			// Applies the bitmap inside doInBackground itself, so the result is always null and
			// onPostExecute ignores it.
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap result){
			super.onPostExecute(result);
			
			// Width and height are both tag_.size, and plotPoint gives the tag's top-left corner
			// in the AbsoluteLayout.
			tag_.setLayoutParams(new AbsoluteLayout.LayoutParams(tag_.size, tag_.size, (int)plotPoint_.x, (int)plotPoint_.y));
			absoluteLayout_.addView(tag_);
			// Clears the creating Tag's task field to mark the load as finished.
			task=null;
		}
		
		@Override
		protected void onCancelled(){
			super.onCancelled();
			
		}
	}
}
