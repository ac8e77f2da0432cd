/*
 * Shows a list of article titles fetched in the background. A tap starts WarnDetailActivity with
 * that row's url in the extras under the key "url". The data field is shared by the adapter and
 * the click listener. It starts empty and is replaced once in onPostExecute, after which
 * notifyDataSetChanged redraws the list. Both the adapter and the listener use the list position
 * directly as the array index.
 */
package com.bradador.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradador.util.Parser;

import org.json.JSONArray;

/**
 * Lists the titles of the popular-science articles; tapping one opens its page in
 * WarnDetailActivity.
 */
public class KnowActivity extends Activity {
	private JSONArray data;
	private BaseAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_know);
		
		data=new JSONArray();
		new AsyncTask<Void, Void, Void>() {
		    JSONArray rows;
		    @Override
		    protected Void doInBackground(Void... params) {
		        try {
		        	 rows = Parser.execute(Parser.KNOW_URL);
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
		
		ListView listView=(ListView) findViewById(R.id.listView);
		adapter = new BaseAdapter() {
		    public View getView(int position, View convertView, ViewGroup parent) {
		        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.know_item, null);
		        try {
		            TextView title = (TextView) view.findViewById(R.id.textView1);
		            // A row without a title logs the exception and keeps the layout's default
		            // text.
		            title.setText(data.getJSONObject(position).getString("title"));
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        return view;
		    }
		    public long getItemId(int position) {
		        return position;
		    }
		    public Object getItem(int position) {
		        return data.opt(position);
		    }
		    public int getCount() {
		        return data.length();
		    }
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row without a url logs the exception and starts nothing.
				try {
					Intent intent = new Intent(KnowActivity.this, WarnDetailActivity.class);
					Bundle bundle = new Bundle();
					// Example: with rows AQI and 防护, a tap on position 1 sends the url of 防护, the
					// second row.
					bundle.putString("url", data.getJSONObject(position).getString("url"));
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
