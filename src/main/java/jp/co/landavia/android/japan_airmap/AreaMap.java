/*
 * Shows a Google map centred on coordinates from the starting intent, loads nearby articles from a
 * server and pins each one as a marker; tapping a marker's info window opens driving directions.
 * onCreate reads the extras and preferences, chooses a search radius and zoom, and places the
 * camera. onResume starts XmlLoadTask, which sends the centre, language and categories to the
 * server and then has MyHandler call drawPins after a delay. Fused location fixes replace
 * mapLat/mapLon when they are recent and accurate enough, and calcdistance measures every pin from
 * that point. After one load completes, beforeHandler stops later resumes from loading again.
 */
package jp.co.landavia.android.japan_airmap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as its own Play services connection listener and fused location listener, so connecting the
 * client and getting fixes both come back to this activity.
 */
public class AreaMap extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{
   /**
    * Stays null when Play services are missing or cannot be recovered; code that touches the map
    * runs only after a non-null map was found.
    */
   private GoogleMap map = null;
   private GoogleApiClient client = null;
   /**
    * onCreate sets this to 1 once the camera is placed, and onLocationChanged moves the camera
    * only while it is not 1.
    */
   int firstRun = 0;
   /**
    * Stays 0 until the first load completes. onPostExecute then sets it to 1, after which onResume
    * starts no new load and onPause keeps appData.
    */
   int beforeHandler = 0;
   /**
    * Search radius in meters, read from LAST_DIS. It picks the zoom levels and, when no prefecture
    * is given, limits which articles are pinned.
    */
   private int mDistance = 0;

   /**
    * Delay in milliseconds between a finished load and drawPins.
    */
   private static final int HANDLER_INTERVAL = 1000;
   /** XMLタグの最大表示数（詳細MAPは-1） */
   private final int MAX_TAG_NUM = 25;
   /** 位置情報の取得リクエスト */
   private static final LocationRequest REQUEST = LocationRequest.create()
          .setInterval(5000)               //5秒間隔で
          .setFastestInterval(16)          //最短16ミリ秒間隔
          .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); //精度優先

   //取得したカテゴリのリスト
   private ArrayList<TagCategory> selectedCategories;

   /**
    * Created in onPreExecute and dismissed in onPostExecute or onCancelled. Cancelling it stops
    * the load and closes the screen.
    */
   private ProgressDialog mProgressDialog;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setContentView(R.layout.map);

      // 地図ピン用地域座標
      Bundle extras = getIntent().getExtras();
      // Without extras these fields keep their defaults: prefID 0, redArticleID 0 and coordinates
      // 0.0.
      if (extras != null) {
         detail = extras.getString("detailFlag");
         mapLat = extras.getDouble("mapLat");
         mapLon = extras.getDouble("mapLon");
         // judgeAcc is in meters and judgeTime in minutes; both are limits used by judgeLocation.
         judgeAcc = extras.getDouble("judgeAcc");
         judgeTime = extras.getInt("judgeTime");
         prefID = extras.getInt("prefID");
         // Parsed to int so drawPins can skip this article's green pin. A non-numeric string
         // throws NumberFormatException.
         if (extras.getString("articleID") != null) {
            redArticleID = Integer.valueOf(extras.getString("articleID"));
         }
      }

      //カテゴリーリスト
      Intent intent = getIntent();
      // Unchecked cast. doInBackground adds one cate[] query parameter for each entry, in list
      // order.
      selectedCategories = (ArrayList<TagCategory>)intent.getSerializableExtra("selectedCategories");

      // Supplies LAST_DIS here and LAST_LAN below.
      prefFile = getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE);

      // 距離を取得
      if (prefFile.getString("LAST_DIS", "").equals("dis_05"))
      {
         // dis_05 gives 5000 m, dis_10 gives 10000 m and dis_30 gives 30000 m. Any other or
         // missing value falls through to 50000 m.
         mDistance = 5000;
      }
      else if (prefFile.getString("LAST_DIS", "").equals("dis_10"))
      {
         mDistance = 10000;
      }
      else if (prefFile.getString("LAST_DIS", "").equals("dis_30"))
      {
         mDistance = 30000;
      }
      else
      {
         // ないはずだが、便宜上50
         mDistance = 50000;
      }

      //必要なapk等がインストールされているか確認
      int iRes = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
      //もしnullになる場合、map.xmlに「<fragment class="com.google.android.gms.maps.SupportMapFragment"」と記載できているか確認
      if (iRes == ConnectionResult.SUCCESS)
      {
         SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
         map = mapFragment.getMap();
      }
      else if (GooglePlayServicesUtil.isUserRecoverableError(iRes))
      {
         // The first getErrorDialog call, with request code 0, only checks that a dialog can be
         // built. The second builds the dialog that is shown, and cancelling it closes the
         // activity.
         if (GooglePlayServicesUtil.getErrorDialog(iRes, this, 0) != null)
         {
            GooglePlayServicesUtil.getErrorDialog(iRes, this, 1, new DialogInterface.OnCancelListener() {
               @Override
               public void onCancel(DialogInterface dialog)
               {
                  finish();
               }
            }).show();
         }
      }
      else
      {
         // finish does not return from onCreate. The rest of the method still runs with map null,
         // which is why the later steps check it.
         finish();
      }

      //apkを正しくインストールできない場合でも強制的に落とさないようにする
      if (map != null)
         map.setMyLocationEnabled(true);

      //現在座標を取得
      client = new GoogleApiClient.Builder(this)
         .addApi(LocationServices.API)
         .addConnectionCallbacks(this)
         .addOnConnectionFailedListener(this)
         .build();

      // Without a map, no fix is asked for: each one would move the missing map's camera.
      if (client != null && map != null)
      {
         // 位置情報サービスへの接続を確立します。
         client.connect();
      }

      //LocationProviderが使えるかどうかをNETWORK_PROVIDERで判定する or GPSで判定するPROVIDERに
      manager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
      // At least one of the network or GPS providers must be enabled. Otherwise the map is never
      // set up and the user can only close the screen. Without a map, nothing is set up either.
      if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
      {
         //使えない場合何もせずに動作停止させる
         AlertDialog.Builder fatalDialog = new AlertDialog.Builder(this);
         fatalDialog.setTitle(R.string.fatalDialog_locationAvailableTitle);
         fatalDialog.setMessage(R.string.fatalDialog_locationProviderNotAvailable);
         fatalDialog.setPositiveButton(R.string.button_close, new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, final int which)
            {
               finish();
            }
         });
         fatalDialog.show();
      }
      else if (map != null)
      {
         // A wider radius zooms one level farther out: 5 km gives 12, 10 km gives 11, 30 km gives
         // 10, and anything else gives 9. Each level out doubles the span shown.
         int defRange;

         if (mDistance == 5000)
         {
            defRange = 12;
         }
         else if (mDistance == 10000)
         {
            defRange = 11;
         }
         else if (mDistance == 30000)
         {
            defRange = 10;
         }
         else
         {
            defRange = 9;
         }

         //前画面のデータを利用所定のカメラポジションを生成
         CameraPosition pre_center = new CameraPosition.Builder().target(new LatLng(mapLat, mapLon)).zoom(defRange).bearing(0).build();
         //カメラポジションを反映する
         map.animateCamera(CameraUpdateFactory.newCameraPosition(pre_center));

         //一回のみ現在地に動くようフラグ
         firstRun = 1;

         //MAPのピンタップ時のレイアウトを作って差し替える
         map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
         {
            // Returning null keeps the default window frame and makes the map ask getInfoContents
            // for the body.
            @Override
            public View getInfoWindow(Marker marker)
            {
               return null;
            }

            @Override
            public View getInfoContents(Marker marker)
            {
               // Inflated again for each info window. The title and snippet are the ones drawPins
               // set on the marker.
               View view = getLayoutInflater().inflate(R.layout.info_adapter, null, false);

               TextView title = (TextView)view.findViewById(R.id.text_location_title);
               title.setText(marker.getTitle());

               TextView snippet = (TextView)view.findViewById(R.id.text_location_dis);
               snippet.setText(marker.getSnippet());

               Button BtnRt = (Button)view.findViewById(R.id.routeButton);
               // Info windows are drawn as a static image, so this button gets no taps of its own.
               // A tap anywhere on the window goes to the OnInfoWindowClickListener set in
               // drawPins.
               BtnRt.setBackgroundResource(R.drawable.route);

               return view;
            }
         });

         //ズームコントロールを表示
         map.getUiSettings().setZoomControlsEnabled(true);

         // LAST_LAN picks both the toast language and lan (en, kr, cn, tw, otherwise jp). lan goes
         // into the server query and chooses the snippet wording, and it is set only on this path.
         String language = prefFile.getString("LAST_LAN", "");
         if (language.equals("en_US"))
         {
            Toast.makeText(this, "Getting You are here, please wait", Toast.LENGTH_LONG).show();
            lan = "en";
         }
         else if (language.equals("ko_KR"))
         {
            Toast.makeText(this, "현재 지면의 구획 득중, 잠시동안 기다려 주십시오", Toast.LENGTH_LONG).show();
            lan = "kr";
         }
         else if (language.equals("zh_CN"))
         {
            Toast.makeText(this, "在现在所在地取得时，请稍等。", Toast.LENGTH_LONG).show();
            lan = "cn";
         }
         else if (language.equals("zh_TW"))
         {
            Toast.makeText(this, "在现在所在地取得时，请稍等。", Toast.LENGTH_LONG).show();
            lan = "tw";
         }
         else
         {
            Toast.makeText(this, "現在地取得中、しばらくお待ちください", Toast.LENGTH_LONG).show();
            lan = "jp";
         }

         //詳細マップのとき記事の座標へズームする
         if (detail.equals("true"))
         {
            // Detail mode: the article's coordinates arrive as strings. This animation replaces
            // the radius-based view set above with zoom 16.
            String lat_str = extras.getString("latitude");
            String lng_str = extras.getString("longitude");

            double lat = Double.parseDouble(lat_str);
            double lng = Double.parseDouble(lng_str);

            CameraPosition center = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(16).bearing(0).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(center));
         }
         else if (prefID != 0)
         {
            // Prefecture mode: all three values are strings, and prefRange is parsed as a float
            // zoom level.
            prefLat = extras.getString("prefLat");
            prefLon = extras.getString("prefLon");
            prefRange = extras.getString("prefRange");

            //都道府県で飛んできたとき、MAINマップでズームイン
            double usePrefLat = Double.parseDouble(prefLat);
            double usePrefLon = Double.parseDouble(prefLon);
            CameraPosition center = new CameraPosition.Builder().target(new LatLng(usePrefLat, usePrefLon)).zoom(Float.parseFloat(prefRange)).bearing(0).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(center));
         }
      }
   }

   /**
    * Returns true only when a fix exists, its age in whole minutes is below judgeTime, and its
    * accuracy is nonzero and at most judgeAcc. Location reports 0 when it has no accuracy, so such
    * fixes are rejected. Integer division truncates the age, so 119 s counts as 1 minute. Example:
    * a fix 150 s old (eval 2) with 30 m accuracy passes when judgeTime is 5 and judgeAcc is 50;
    * the same fix with 80 m accuracy fails.
    */
   private Boolean judgeLocation(Location location)
   {
      // 時間内かつ精度がよい場合trueを返す
      long date;
      double accuracy;
      if (location == null)
      {
         date = 0;
         accuracy = 0;
      }
      else
      {
         date = location.getTime();
         accuracy = location.getAccuracy();
      }

      // 現在時刻
      long now = System.currentTimeMillis();
      // 経過時間（分）
      int eval = (int) ((now - date) / (1000 * 60));

      if (location != null && eval < judgeTime && accuracy <= judgeAcc && accuracy != 0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   @Override
   public void onLocationChanged(Location location)
   {
      // A rejected fix leaves mapLat/mapLon unchanged.
      if (judgeLocation(location))
      {
         // 選択された区間の距離
         int defRange;

         //初回のみ現在地に動く
         if (1 != firstRun)
         {
            // One level closer than onCreate uses for the same radius, so 5 km gives 13 here
            // against 12 there.
            if (mDistance == 5000)
            {
               defRange = 13;
            }
            else if (mDistance == 10000)
            {
               defRange = 12;
            }
            else if (mDistance == 30000)
            {
               defRange = 11;
            }
            else
            {
               defRange = 10;
            }

            //ここのズーム数値は距離に応じて変動
            CameraPosition center = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(defRange).bearing(0).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(center));
         }

         // The new centre becomes the origin for calcdistance, the pin snippets and the route
         // start. The server query uses whatever value is held when doInBackground runs.
         mapLat = location.getLatitude();
         mapLon = location.getLongitude();
      }
   }

   @Override
   public void onConnectionFailed(ConnectionResult result)
   {
      // 基本使わない
   }

   /**
    * Reached through client.connect in onCreate, which is called only when a map exists. Updates
    * are then delivered to onLocationChanged.
    */
   @Override
   public void onConnected(Bundle connectionHint)
   {
      // 接続完了時に位置情報の更新を要求
      LocationServices.FusedLocationApi.requestLocationUpdates(client, REQUEST, this);
   }

   @Override
   public void onConnectionSuspended(int i)
   {
   }

   @Override
   protected void onResume()
   {
      super.onResume();

      // Without a map there is nothing to draw the pins on.
      if (beforeHandler == 0 && map != null)
      {
         // Each load gets a new AppData and parser. Setting myHandler after execute still works,
         // because onPostExecute, which uses it, runs on the main thread after onResume returns.
         appData = new AppData();

         mParser = new MapXMLParser(this);
         task = new XmlLoadTask();
         task.execute();

         myHandler = new MyHandler();
      }
   }

   @Override
   protected void onPause()
   {
      super.onPause();

      if (task != null)
      {
         // cancel(false) lets a running doInBackground finish but sends completion to onCancelled,
         // so nothing is drawn. beforeHandler stays 0, and the next onResume starts a fresh load.
         task.cancel(false);
      }

      // Once a load has completed, appData and myHandler are kept.
      if (beforeHandler == 0)
      {
         //formに戻る際に使用済みのデータを消去
         if (appData != null)
         {
            appData = null;
         }
         if (myHandler != null)
         {
            myHandler = null;
         }
      }
   }

   @Override
   protected void onDestroy()
   {
      finish();
      super.onDestroy();
      // Location updates are removed before disconnecting, because the listener is registered
      // through this client. A client that never connected has none, and refuses the call.
      if (client.isConnected())
         LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
      client.disconnect();
   }

   //ルート検索ボタン押下時の処理
   public void onClickRouteButton()
   {
      //ルート検出のインテント呼び出し
      Intent intent = new Intent();
      // Targets the Maps app by class name. The directions data uses mapLat/mapLon as the start,
      // routeLat/routeLng as the end, and dirflg=d. The marker click that opens an info window
      // sets routeLat/routeLng first.
      intent.setAction(Intent.ACTION_VIEW);
      intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
      intent.setData(Uri.parse("http://maps.google.com/maps?saddr=" + mapLat + "," + mapLon + "&daddr=" + routeLat + "," + routeLng + "&dirflg=d"));
      startActivity(intent);
   }

   //地点のMarkerを描画する関数
   public void drawPins()
   {
      // Holds the distance in meters from calcdistance, not text.
      double snippet;
      //新しいデータを持ってくるたびにnew
      Article article = new Article();
      // 目印のピンオプション生成
      MarkerOptions options = new MarkerOptions();

      // Articles that fail the filters do not count. The loop stops at the limit, so the order of
      // appData.articles decides which articles appear.
      int max_tag = MAX_TAG_NUM;

      // 描画したタグ数を格納
      int tagCount = 0;

      // 詳細画面の場合tag数を1減らす
      if (detail.equals("true"))
      {
         max_tag--;
      }

      //現在のタイナビゲーターの設定によって取得するタグのマーカー数を一定にするための処理
      if (appData.articles.size() != 0)
      {
         // Without a prefecture, an article must be within both mDistance and its own landmark
         // value in meters. Example: an article 3200 m away with mDistance 5000 is skipped when
         // landmark is 3000 and drawn when it is 4000.
         if (prefID == 0)
         {
            int i = 0;
            while (i < appData.articles.size())
            {
               if (tagCount >= max_tag)
               {
                  break;
               }
               article = appData.articles.get(i);
               //縦：緯度：Lat 横：経度：Long でのデータの切り分け
               double wLat = Double.parseDouble(article.getLat());
               double wLon = Double.parseDouble(article.getLon());

               // 詳細画面表示時はARTICLEIDが一緒であれば描画しない
               snippet = calcdistance(wLat, wLon);

               if ((snippet <= mDistance) && (snippet <= Integer.valueOf(article.getLandmark())))
               {
                  // Skips the green copy of the article that is drawn red below. Outside detail
                  // mode the check stops early and the article id is never parsed.
                  if(!detail.equals("true") || (Integer.parseInt(article.getArticleID()) != redArticleID))
                  {
                     // options is reused for every marker. Position, title, snippet, icon and
                     // draggable are all set again each pass, so nothing carries over from the
                     // previous article.
                     options.position(new LatLng(wLat, wLon));
                     BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                     String title = Html.fromHtml(article.getTitle()).toString();
                     options.title(title);

                     if (lan.equals("en"))
                     {
                        // The cast truncates, so 1234.9 m shows as 1234m.
                        options.snippet((int)snippet + "m" + " from here");
                     }
                     else if (lan.equals("kr"))
                     {
                        options.snippet("여기로부터" + (int)snippet + "m");
                     }
                     else if (lan.equals("cn"))
                     {
                        options.snippet("从现在所在地是"  + (int)snippet + "m");
                     }
                     else if (lan.equals("tw"))
                     {
                        options.snippet("从现在所在地是" + (int)snippet + "m");
                     }
                     else
                     {
                        options.snippet("現在地から" + (int)snippet + "m");
                     }

                     options.draggable(true);
                     options.icon(icon);
                     map.addMarker(options);

                     // マーカーを選択したときの処理
                     map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
                     {
                        public boolean onMarkerClick(Marker marker)
                        {
                           routeLat = marker.getPosition().latitude;
                           routeLng = marker.getPosition().longitude;

                           return false;
                        }
                     });

                     //現在地のレイアウトをタップした時の処理
                     map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
                     {
                        public void onInfoWindowClick(Marker marker)
                        {
                           onClickRouteButton();
                        }
                     });
                     tagCount++;
                  }
               }
               i++;
            }
         }
         else
         {
            // With a prefecture, mDistance is not applied. An article is drawn when it is within
            // its own landmark value, or whenever that value is 100000 or more; for example
            // landmark 100000 at 250 km is still drawn.
            int i = 0;
            while (i < appData.articles.size())
            {
               if (tagCount >= max_tag)
               {
                  break;
               }
               article = appData.articles.get(i);
               //縦：緯度：Lat 横：経度：Long でのデータの切り分け
               double wLat = Double.parseDouble(article.getLat());
               double wLon = Double.parseDouble(article.getLon());

               snippet = calcdistance(wLat, wLon);
               if (snippet <= Integer.valueOf(article.getLandmark()) || Integer.valueOf(article.getLandmark()) >= 100000)
               {
                  if(!detail.equals("true") || (Integer.parseInt(article.getArticleID()) != redArticleID))
                  {
                     options.position(new LatLng(wLat, wLon));
                     BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                     String title = Html.fromHtml(article.getTitle()).toString();
                     options.title(title);

                     if (lan.equals("en"))
                     {
                        options.snippet((int)snippet + "m" + " from here");
                     }
                     else if (lan.equals("kr"))
                     {
                        options.snippet("여기로부터" + (int)snippet + "m");
                     }
                     else if (lan.equals("cn"))
                     {
                        options.snippet("从现在所在地是"  + (int)snippet + "m");
                     }
                     else if (lan.equals("tw"))
                     {
                        options.snippet("从现在所在地是" + (int)snippet + "m");
                     }
                     else
                     {
                        options.snippet("現在地から" + (int)snippet + "m");
                     }

                     options.draggable(true);
                     options.icon(icon);
                     map.addMarker(options);

                     //マーカーを選択したときの処理
                     map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
                     {
                        public boolean onMarkerClick(Marker marker)
                        {
                           routeLat = marker.getPosition().latitude;
                           routeLng = marker.getPosition().longitude;
                           return false;
                        }
                     });

                     //現在地のレイアウトをタップした時の処理
                     map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
                     {
                        public void onInfoWindowClick(Marker marker)
                        {
                           onClickRouteButton();
                        }
                     });
                     tagCount++;
                  }
               }
               i++;
            }
         }

         // 詳細画面の場合ピンを打ち直す
         if (detail.equals("true"))
         {
            // 選択されたピンを赤で出す
            Bundle extras = getIntent().getExtras();
            // The red destination pin is added after the green ones, taking the slot freed by
            // max_tag--. Its title gets a destination prefix in the chosen language.
            String lat_str = extras.getString("latitude");
            String lng_str = extras.getString("longitude");

            double lat = Double.parseDouble(lat_str);
            double lng = Double.parseDouble(lng_str);

            options.position(new LatLng(lat, lng));
            BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);

            snippet = calcdistance(lat, lng);
            CharSequence htitle = Html.fromHtml(extras.getString("titleText"));
            String title = htitle.toString();

            if (lan.equals("en"))
            {
               options.title("Destination：" + htitle);
               options.snippet((int)snippet + "m" + " from here");
            }
            else if (lan.equals("kr"))
            {
               options.title("목적지：" + htitle);
               options.snippet("여기로부터" + (int)snippet + "m");
            }
            else if (lan.equals("cn"))
            {
               options.title("目的地：" + htitle);
               options.snippet("从现在所在地是"  + (int)snippet + "m");
            }
            else if (lan.equals("tw"))
            {
               options.title("目的地：" + htitle);
               options.snippet("从现在所在地是" + (int)snippet + "m");
            }
            else
            {
               options.title("目的地：" + title);
               options.snippet("現在地から" + (int)snippet + "m");
            }

            options.draggable(true);
            options.icon(icon);
            map.addMarker(options);

            // Gets the same listeners as the green pins, so the destination can also start a
            // route.
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
            {
               public boolean onMarkerClick(Marker marker)
               {
                  routeLat = marker.getPosition().latitude;
                  routeLng = marker.getPosition().longitude;

                  return false;
               }
            });

            //現在地のレイアウトをタップした時の処理
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
            {
               public void onInfoWindowClick(Marker marker)
               {
                  onClickRouteButton();
               }
            });
         }
      }
   }

   //地図上の2点の距離計算関数
   private double calcdistance(double wlat,double wlon)
   {
      //wlatは地点の緯度
      //wlonは地点の経度
      //mapLatは地図上の現在地地点の緯度
      //mapLonは現在地の経度

      //度数法のラジアン変換式
      double sirad	= Math.PI*wlat/180;//地点緯度のラジアン変換
      double skrad	= Math.PI*wlon/180;//地点経度
      double syirad	= Math.PI*mapLat/180;//現在地緯度
      double sykrad	= Math.PI*mapLon/180;//現在地経度

      // The latitude and longitude differences are scaled by the meridian and prime-vertical radii
      // at the mean latitude, then combined with Pythagoras into meters. The origin is the
      // mapLat/mapLon fields, so results follow the latest accepted fix.
      double aveirad	= (sirad+syirad)/2;//2点の緯度の平均
      double deffirad	= sirad-syirad;//緯度の差
      double deffkrad	= skrad-sykrad;//経度の差

      double temp 	= 1.0-0.006674*(Math.sin(aveirad)*Math.sin(aveirad));//離心率の2乗による値temp
      // Example: two points 0.01° apart in latitude near 35° N give temp ≈ 0.997804, dmrad ≈
      // 6355756 and deffirad ≈ 0.000174533, so the distance is about 1109 m.
      double dmrad	= 6334834/Math.sqrt(temp*temp*temp);//子午線曲率半径rad(dm)
      double dvrad	= 6377397/Math.sqrt(temp);//卯酉線曲率半径dm

      //求めたものから，最終計算
      double dl =Math.sqrt((dmrad*deffirad)*(dmrad*deffirad)+(dvrad*Math.cos(aveirad)*deffkrad)*(dvrad*Math.cos(aveirad)*deffkrad));

      return dl;
   }

   //マップについて,位置に関するインスタンス
   LocationManager manager;

   //google mapにおける位置取得に使用する変数系
   private String lan;

   //Mapに描くpointerの座標を特定するため,タップしたピン座標を取得
   double routeLat;
   /**
    * Together with routeLat, holds the position of the last tapped marker; both are 0.0 until a
    * marker is tapped.
    */
   double routeLng;

   private SharedPreferences prefFile;

   //handlerのためのインスタンス
   private MyHandler myHandler;

   /**
    * Static, so the value is shared by all instances; onPause and the progress dialog's cancel
    * listener cancel through it.
    */
   private static XmlLoadTask task;//ThreadTask化
   /**
    * doInBackground replaces its articles list on a background thread, and drawPins reads that
    * list on the main thread.
    */
   AppData appData;
   /**
    * Reads the server response stream in loadData.
    */
   MapXMLParser mParser;

   /**
    * Created in onResume on the main thread, so drawPins runs on the main thread as well.
    */
   public class MyHandler extends Handler
   {
      @Override
      public void handleMessage(Message msg)
      {
         super.handleMessage(msg);
         // Clearing myHandler after drawing makes the handler fire once.
         drawPins();

         if(myHandler != null)
         {
            myHandler = null;
         }
      }

      public void sleep(long delayMills)
      {
         // Removing pending messages first means repeated calls leave only the latest delayed
         // draw.
         removeMessages(0);
         sendMessageDelayed(obtainMessage(0), delayMills);
      }
   }

   /**
    * Stays 0 when no articleID extra was passed.
    */
   private int redArticleID = 0;

   //都道府県用
   int prefID;
   /**
    * Set only when the activity starts with a nonzero prefID.
    */
   String prefLat;
   String prefLon;
   String prefRange;

   //Bundleから取得した座標
   double mapLat;
   /**
    * Start from the intent extras and are replaced by fixes that pass judgeLocation.
    */
   double mapLon;

   double judgeAcc;
   int judgeTime;

   // 詳細フラグ
   String detail;

   /**
    * 外部サーバと接続し、XMLファイルを読み込むタスク
    */
   private class XmlLoadTask extends AsyncTask<String, Integer, ArrayList<Article>>
   {
      @Override
      protected void onPreExecute()
      {
         super.onPreExecute();
         // Cancelling the dialog also cancels the task and closes the activity.
         mProgressDialog = new ProgressDialog(AreaMap.this);
         mProgressDialog.setMessage("Now Loading...");
         mProgressDialog.setCancelable(true);
         mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
         {
            @Override
            public void onCancel(DialogInterface dialog)
            {
               //キャンセルの処理
               if (task != null)
               {
                  task.cancel(false);
                  finish();
               }
            }
         });
         mProgressDialog.show();
      }

      @Override
      protected void onPostExecute(ArrayList<Article> result)
      {
         // ProgressDialogを閉じる
         mProgressDialog.dismiss();
         // beforeHandler is set before the draw is scheduled, so only the first completion
         // triggers a draw.
         if (beforeHandler == 0)
         {
            beforeHandler = 1;
            myHandler.sleep(HANDLER_INTERVAL);
         }
      }

      /**
       * 実際の非同期処理
       * URLからテキストを取得
       */
      @Override
      protected ArrayList<Article> doInBackground(String... params)
      {
         // A new empty list is set before the request, so a failed request leaves no articles and
         // drawPins draws nothing.
         String urlStr = "";
         appData.articles = new ArrayList<Article>();

         try
         {
            // 通信処理
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // The query carries the centre, lan and prefID, followed by one cate[] parameter for
            // each selected category.
            urlStr = AppData.ADMIN_SEVER_URL + "xml/get_xml_v6.php?lat=" + mapLat + "&lng=" + mapLon + "&language=" + lan + "&pref_id=" + prefID;
            for (TagCategory ct : selectedCategories)
            {
               urlStr += "&cate[]=" + ct.getCategoryID();
            }
            HttpUriRequest httpRequest = new HttpGet(urlStr);
            // Gzip is requested, but the stream is unwrapped only when the response says it is
            // gzip-encoded.
            httpRequest.addHeader("Accept-Encoding", "gzip");
            HttpResponse response = httpClient.execute(httpRequest);

            InputStream is = response.getEntity().getContent();
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
            {
               is = new GZIPInputStream(is);
            }

            mParser.loadData(is);
            is.close();
         }
         catch (Exception e)
         {
            // The exception is only printed, and the task still returns whatever list appData
            // holds.
            e.printStackTrace();
         }

         // onPostExecute ignores this value; drawPins reads appData.articles directly.
         return appData.articles;
      }

      @Override
      protected void onCancelled()
      {
         // Runs instead of onPostExecute, so beforeHandler stays 0 and no pins are drawn.
         mProgressDialog.dismiss();

         if (mProgressDialog.isShowing())
         {
            mProgressDialog.dismiss();
         }
         super.onCancelled();
      }
   }
}
