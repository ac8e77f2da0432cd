/*
 * Shows a map centred near Foshan at zoom 11 and, once a background fetch returns, adds one text
 * overlay per site reading its name and AQI at that site's latitude and longitude. The fetch runs
 * on a worker thread through Parser.execute, and the overlays are added in onPostExecute on the UI
 * thread. mBaiduMap is therefore set in onCreate before the task starts. The resume, pause and
 * destroy callbacks each forward to the MapView after the superclass call.
 */
package com.bradador.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.bradador.util.Parser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Baidu map of Foshan with each monitoring site's name and current AQI at its position.
 */
public class BDMapActivity extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, which inflates the MapView from the layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_bdmap);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 佛山市中心, city zoom
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(23.02, 113.12), 11));
		new AsyncTask<Void, Void, JSONArray>() {
		    @Override
		    protected JSONArray doInBackground(Void... params) {
		        return Parser.execute(Parser.TIME_URL);
		    }
		    @Override
		    protected void onPostExecute(JSONArray data) {
		        // A null result from a failed fetch skips the loop and leaves the map without
		        // overlays.
		        for (int i = 0; data != null && i < data.length(); i++) {
		            try {
		                JSONObject obj = data.getJSONObject(i);
		                LatLng site = new LatLng(obj.getDouble("latitude"), obj.getDouble("longitude"));
		                mBaiduMap.addOverlay(new TextOptions().position(site).text(obj.getString("siteName") + " " + obj.getString("aqi")));
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		    }
		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
