/*
 * Shows a list of help entries, each row a title over its content, filled from a background fetch.
 * The adapter reads the data field on every call. That field starts as an empty array, so the list
 * shows zero rows until onPostExecute swaps in the fetched rows and calls notifyDataSetChanged.
 * The task is started before adapter is assigned. This works because onPostExecute is posted to
 * the UI thread and so cannot run until onCreate has returned.
 */
package com.bradador.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradador.util.Parser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the about and help entries, each a title and its content.
 */
public class HelpActivity extends Activity {
	private JSONArray data;
	private BaseAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		data=new JSONArray();
		new AsyncTask<Void, Void, Void>() {
		    JSONArray rows;
		    @Override
		    protected Void doInBackground(Void... params) {
		        try {
		        	 rows = Parser.execute(Parser.HELP_URL);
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
		        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.help_item, null);
		        try {
		            // A row missing title or content throws here and the exception is logged.
		            // Fields set before the failure keep their text, and the rest keep the
		            // layout's default.
		            JSONObject obj = data.getJSONObject(position);
		            TextView title = (TextView) view.findViewById(R.id.textView1);
		            TextView content = (TextView) view.findViewById(R.id.textView2);
		            title.setText(obj.getString("title"));
		            content.setText(obj.getString("content"));
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        return view;
		    }
		    public long getItemId(int position) {
		        // Ids are list positions, so the same id can name a different entry after data is
		        // replaced.
		        return position;
		    }
		    public Object getItem(int position) {
		        // opt gives null rather than throwing for a position outside the array.
		        return data.opt(position);
		    }
		    public int getCount() {
		        return data.length();
		    }
		};
		listView.setAdapter(adapter);
	}
}
