/*
 * Shows a pull-to-refresh list of air quality readings, one row per monitoring site, fetched from
 * Parser.TIME_URL, and starts periodic polling for warning notifications. The JSONArray in data is
 * the adapter's only source: it starts empty, and each background fetch, at creation and on every
 * pull, replaces it in onPostExecute on the UI thread before the list is told to redraw. A timer,
 * started only while Parser.isRun is false, polls Parser.NOTIFY_URL and passes any non-empty reply
 * to Notification. notifyInfo holds a separate loop that polls every ten seconds.
 */
package com.bradador.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradador.util.Parser;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeActivity extends Activity {
	/**
	 * Starts as an empty array so getCount returns 0 until the first fetch lands; a failed fetch
	 * leaves the previous rows in place.
	 */
	private JSONArray data;
	/**
	 * These header views sit outside the list, yet getView rewrites them from whichever row it
	 * draws, so the last row rendered sets the update time shown.
	 */
	TextView allTimeStr=null;
	TextView allTime=null;
	private BaseAdapter adapter;
	public NotificationManager mNotificationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time);
		allTimeStr=(TextView) findViewById(R.id.textView1);
		allTime=(TextView) findViewById(R.id.textView2);
		
		System.out.println("======0=====");
		data=new JSONArray();
		// onPostExecute is posted to the UI thread, which stays busy until onCreate returns, so
		// adapter is assigned below before this task can use it.
		new AsyncTask<Void, Void, Void>() {
		    JSONArray rows;
		    @Override
		    protected Void doInBackground(Void... params) {
		        try {
		        	 rows = Parser.execute(Parser.TIME_URL);
		        	 System.out.println("======1====="+rows.length());
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        return null;
		    }
		    @Override
		    protected void onPostExecute(Void result) {
		           // data changes only here, on the UI thread; a failed fetch (null) keeps it
		           if(rows!=null) data=rows;
		           adapter.notifyDataSetChanged();
		    }
		}.execute();
		
		System.out.println("======2=====");
		final MyListView listView=(MyListView) findViewById(R.id.listView);
		adapter = new BaseAdapter() {
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	
		        // A new time_item view is inflated on every call; any exception while filling it
		        // is printed and the partly filled view is still returned.
		        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.time_item, null);
		        try {
		            JSONObject obj = data.getJSONObject(position);
		            TextView aqi = (TextView) view.findViewById(R.id.textView_item);
		            TextView siteName = (TextView) view.findViewById(R.id.textView1);
		            TextView siteType = (TextView) view.findViewById(R.id.textView3);
		            TextView sitePrimary = (TextView) view.findViewById(R.id.textView2);
		            TextView pm25 = (TextView) view.findViewById(R.id.textView4);
		            TextView pm10 = (TextView) view.findViewById(R.id.textView5);
		            TextView so2 = (TextView) view.findViewById(R.id.textView6);
		            TextView no2 = (TextView) view.findViewById(R.id.textView7);
		            TextView o3 = (TextView) view.findViewById(R.id.textView8);
		            TextView co = (TextView) view.findViewById(R.id.textView9);
		            
		            TextView pm25Str = (TextView) view.findViewById(R.id.textView10);
		            TextView pm10Str = (TextView) view.findViewById(R.id.textView11);
		            TextView so2Str = (TextView) view.findViewById(R.id.textView12);
		            TextView no2Str = (TextView) view.findViewById(R.id.textView13);
		            TextView o3Str = (TextView) view.findViewById(R.id.textView14);
		            TextView coStr = (TextView) view.findViewById(R.id.textView15);
		            
		            allTimeStr.setText("空气质量指数/AQI");
		            // Characters 8–9 and 11–12 of moniTime are shown as the day and hour of the
		            // update; a moniTime shorter than 13 characters throws and stops filling this
		            // row.
		            allTime.setText(obj.getString("moniTime").substring(8,10)+"日"+obj.getString("moniTime").substring(11,13)+"时更新");
				    // An AQI of 0 is shown as a dash; a non-integer aqi throws
				    // NumberFormatException here, leaving the rest of the row unfilled.
				    aqi.setText(Integer.parseInt(obj.getString("aqi"))==0?"-":obj.getString("aqi"));
		            siteName.setText(obj.getString("siteName"));
		            String siteTypeStr=obj.getString("quality");
		            String oriPri=obj.getString("primaryPollutant");
		            // turn unicode subscript digits into HTML subscripts
		            String newPri=oriPri.replaceAll("₂.₅","<sub>2.5</sub>");
		            // replaceAll takes a regex, so the dot in the pattern above matches any
		            // character; for example PM₂.₅ becomes PM<sub>2.5</sub>.
		            newPri=newPri.replaceAll("₁₀","<sub>10</sub>");
		            
		            // The AQI picks the quality label's colours by band: up to 50 green, 51 to 100
		            // yellow with black text, then orange to 150, red to 200, purple to 300 and
		            // dark red above. For example aqi 120 fails the 100 test and passes the 150
		            // test, giving orange with white text. Negative values fall in the first band.
		            if(Integer.parseInt(obj.getString("aqi"))<=50){
		            	siteType.setTextColor(Color.argb(255, 255, 255, 255));
		            	siteType.setBackgroundColor(Color.argb(255, 0, 228, 0));
		            }else if(Integer.parseInt(obj.getString("aqi"))<=100){
		            	siteType.setTextColor(Color.argb(255, 0, 0, 0));
		            	siteType.setBackgroundColor(Color.argb(255, 255, 255, 0));
		            }else if(Integer.parseInt(obj.getString("aqi"))<=150){
		            	siteType.setTextColor(Color.argb(255, 255, 255, 255));
		            	siteType.setBackgroundColor(Color.argb(255, 255, 126, 0));
		            }else if(Integer.parseInt(obj.getString("aqi"))<=200){
		            	siteType.setTextColor(Color.argb(255, 255, 255, 255));
		            	siteType.setBackgroundColor(Color.argb(255, 255, 0, 0));
		            }else if(Integer.parseInt(obj.getString("aqi"))<=300){
		            	siteType.setTextColor(Color.argb(255, 255, 255, 255));
		            	siteType.setBackgroundColor(Color.argb(255, 153, 0, 76));
		            }else if(Integer.parseInt(obj.getString("aqi"))>300){
		            	siteType.setTextColor(Color.argb(255, 255, 255, 255));
		            	siteType.setBackgroundColor(Color.argb(255,126, 0, 35));
		            }
		            // A quality text of at most two characters gets a label prefix; longer text is
		            // shown as it is.
		            if(siteTypeStr.length()<=2){
		            	siteType.setText("空气质量:"+siteTypeStr);
		            }else{
		            	siteType.setText(siteTypeStr);
		            }
		            
		            // Html.fromHtml renders the sub tags produced above as subscripts.
		            sitePrimary.setText(Html.fromHtml("首要污染物:"+newPri));
		            pm25Str.setText(Html.fromHtml("PM<sub>2.5</sub>"));
		            pm10Str.setText(Html.fromHtml("PM<sub>10</sub>"));
		            so2Str.setText(Html.fromHtml("SO<sub>2</sub>"));
		            no2Str.setText(Html.fromHtml("NO<sub>2</sub>"));
		            o3Str.setText(Html.fromHtml("O<sub>3</sub>"));
		            coStr.setText(Html.fromHtml("CO"));
		            
		            pm25.setText(obj.getString("pm25"));
		            pm10.setText(obj.getString("pm10"));
		            so2.setText(obj.getString("so2"));
		            no2.setText(obj.getString("no2"));
		            o3.setText(obj.getString("o3"));
		            co.setText(obj.getString("co"));
		            
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        return view;
		    }
		    public long getItemId(int position) {
		        return position;
		    }
		    // An out-of-range position makes data.get throw JSONException, which is printed, and
		    // null is returned.
		    public Object getItem(int position) {
		    	Object obj=null;
		        try {
					obj=data.get(position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        return obj;
		    }
		    public int getCount() {
		        return data.length();
		    }
		};
		listView.setAdapter(adapter);
		System.out.println("======3=====");
		
		// A pull repeats the initial fetch; onRefreshComplete runs in onPostExecute, so the
		// refresh indicator ends even when the fetch failed and the old rows stay.
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
		       public void onRefresh() {
		    	 new AsyncTask<Void, Void, Void>() {
		    		    JSONArray rows;
		    		    @Override
		    		    protected Void doInBackground(Void... params) {
		    		        try {
		    		        	rows = Parser.execute(Parser.TIME_URL);
		    		        } catch (Exception e) {
		    		            e.printStackTrace();
		    		        }
		    		        return null;
		    		    }
		    		    @Override
		    		    protected void onPostExecute(Void result) {
		    		           if(rows!=null) data=rows;
		    		           adapter.notifyDataSetChanged();
		    		           listView.onRefreshComplete();
		    		    }
		    	}.execute();
		       }
		});
		
		// Parser.isRun is a static flag, so while it stays true a recreated activity does not
		// start a second timer.
		if(!Parser.isRun){
			Timer timer=new Timer();
			System.out.println("=======start Service========");
			// The manager is fetched before scheduling, so the timer's first run, one second
			// later, finds it set.
			mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			System.out.println("=======start TimerTask========");
			// The first run comes after 1000 ms and then every 1000*60*5 = 300000 ms, on the
			// Timer's own thread, which keeps the HTTP request off the UI thread.
			timer.schedule(new setNotification("启动预警通知","预警通知","预警详细内容"),1000,1000*60*5);
			Parser.isRun=true;
		}
	}
	
	/**
	 * Timer task whose stored ticker text and title are used for every notification it posts,
	 * while the body comes from the server reply.
	 */
	public class setNotification extends TimerTask { 
        String tickerText=null;
        String Notititle=null;
        String Noticontent=null;
 
        public setNotification(String tickerText,String Notititle,String Noticontent) {
            this.tickerText=tickerText;
            this.Notititle=Notititle;
            this.Noticontent=Noticontent;
        }
 
        public void run() {
            System.out.println("======run=========");
            String result= Parser.getHttpString(Parser.NOTIFY_URL);
            // A failed request (null) or an empty response means no warning, so nothing is posted.
            if(result!=null && result.length()>0){
	            System.out.println("======start Notifiy=========");
	            Notification(tickerText,Notititle, result);
            }
        } 
	} 
	
	/**
	 * Each call replaces any earlier notification posted under id 1; tapping it opens
	 * MainActivity.
	 */
	public void Notification(String tickerText,String Notititle,String Noticontent){
		System.out.println("=======Notification========");
		Notification notification = new Notification(R.drawable.icon,tickerText,System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this,0,notificationIntent,0);
		notification.setLatestEventInfo(this, Notititle, Noticontent, contentIntent);
		// DEFAULT_ALL turns on the default sound, vibration and lights.
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;  // 点击一次后,状态面板中的nofification自动被cancel
		mNotificationManager.notify(1, notification);   //以下处理显示状态栏信息 
	}
	
	/**
	 * Builds one notification object and reuses it from a background loop with no exit: every ten
	 * seconds it fetches the notify URL and, for a non-empty reply, reposts under id 1 with the
	 * reply as body. Exceptions are printed and the loop carries on.
	 */
	public void notifyInfo() { 
		String ns = NOTIFICATION_SERVICE; 
		final NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		
		int 			icon = R.drawable.icon;
		CharSequence tickerText = "启动预警通知";
		long when = System.currentTimeMillis();
 
		final Notification notification = new Notification(icon, tickerText, when);
 
		final Context context = getApplicationContext();
		final CharSequence contentTitle = "预警通知";

		Intent notificationIntent = new Intent(this, MainActivity.class);
		final PendingIntent contentIntent = PendingIntent.getActivity(this,0,notificationIntent,0);
 
		notification.defaults |= Notification.DEFAULT_SOUND;   //添加声音提示
		notification.defaults |= Notification.DEFAULT_VIBRATE;   //添加振动
		// Vibration pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
		notification.vibrate = new long[]{0,100,200,300};
		
		notification.defaults |= Notification.DEFAULT_LIGHTS; 
		// Opaque green LED, on for 300 ms and off for 1000 ms.
		notification.ledARGB = 0xff00ff00; 
		notification.ledOnMS = 300; 
		notification.ledOffMS = 1000; 
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;   //流星灯号
		notification.flags |= Notification.FLAG_AUTO_CANCEL;  // 点击一次后,状态面板中的nofification自动被cancel
		new AsyncTask<Void, Void, Void>() {
		    @Override
		    protected Void doInBackground(Void... params) {
		        System.out.println("Thread is Starting");
		        while (true) {
		            try {
		            	System.out.println("==========================="+System.currentTimeMillis());
			            String result= Parser.getHttpString(Parser.NOTIFY_URL);
			            if(result!=null && result.length()>0){
				            notification.setLatestEventInfo(context, contentTitle, result,contentIntent);
				            mNotificationManager.notify(1, notification);
			            }
		            	Thread.sleep(10000);
		            } catch (Exception e) {
		            	e.printStackTrace();
		            }
		        
		        }
		    }
		}.execute();
 
	}
}
