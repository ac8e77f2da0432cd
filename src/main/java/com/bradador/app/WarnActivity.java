/*
 * Shows air quality forecasts and the current warning from Parser.WARN_URL in a pull-to-refresh
 * list. The data array starts empty and is replaced only in onPostExecute after a background
 * fetch, at creation or on a pull, followed by notifyDataSetChanged. Each row shows three forecast
 * periods read from keys ending in 24, 48 and 72, a warning or a placeholder, and two text views
 * that addDetailView wires to open WarnDetailActivity on a page under Parser.SERVER.
 */
package com.bradador.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradador.util.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarnActivity extends Activity {
	/**
	 * Empty until the first successful fetch, so the list starts with no rows; a failed fetch
	 * keeps the last rows.
	 */
	private JSONArray data;
	private BaseAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warn);
		
		System.out.println("======0=====");
		data=new JSONArray();
		// onPostExecute runs on the UI thread after onCreate returns, by which time adapter below
		// has been assigned.
		new AsyncTask<Void, Void, Void>() {
		    JSONArray rows;
		    @Override
		    protected Void doInBackground(Void... params) {
		        try {
		        	 System.out.println("======1=====");
		        	 rows = Parser.execute(Parser.WARN_URL);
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
		 
		        // Each call inflates a new warn_item view; an exception while filling it is
		        // printed and the view is returned as far as it got.
		        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.warn_item, null);
		         
		        try {
		            JSONObject obj = data.getJSONObject(position);
		            TextView time1 = (TextView) view.findViewById(R.id.textView1);
		            TextView level1 = (TextView) view.findViewById(R.id.textView2);
		            TextView content1 = (TextView) view.findViewById(R.id.textView3);
		 
		            TextView time2 = (TextView) view.findViewById(R.id.textView4);
		            TextView level2 = (TextView) view.findViewById(R.id.textView5);
		            TextView content2 = (TextView) view.findViewById(R.id.textView6);
		 
		            TextView time3 = (TextView) view.findViewById(R.id.textView7);
		            TextView level3 = (TextView) view.findViewById(R.id.textView8);
		            TextView content3 = (TextView) view.findViewById(R.id.textView9);
		            
		            TextView warnTime= (TextView) view.findViewById(R.id.textView10);
		            TextView warnContent= (TextView) view.findViewById(R.id.textView11);
		            
		            TextView timeStr=(TextView) view.findViewById(R.id.textView14);
		            TextView levelStr=(TextView) view.findViewById(R.id.textView15);
		            TextView contentStr=(TextView) view.findViewById(R.id.textView16);
		            
		            TextView attach10=(TextView) view.findViewById(R.id.textView24);
		            TextView attach20=(TextView) view.findViewById(R.id.textView28);
		            
		            // Click handlers are attached on every inflation; each opens the detail screen
		            // for a fixed page under Parser.SERVER.
		            addDetailView(attach10,Parser.SERVER + "/app/static/10.htm");
		            addDetailView(attach20,Parser.SERVER + "/app/static/20.htm");
		            
		            timeStr.setText("预报时间");
		            levelStr.setText("空气质量状况");
		            contentStr.setText("首要污染物");
		             
		            // The same three steps repeat for the 24, 48 and 72 periods: time, level, then
		            // the primary pollutant text with its subscripts rewritten.
		            time1.setText(obj.getString("h24"));
		            level1.setText(obj.getString("autoCom24"));
		            String oriPri=obj.getString("manaualCom24");
		            // turn unicode subscript digits into HTML subscripts
		            String newPri=oriPri.replaceAll("₂.₅","<sub>2.5</sub>");
		            // The dot in the first pattern is a regex wildcard, so PM₂.₅ becomes
		            // PM<sub>2.5</sub>; Html.fromHtml then renders the tags.
		            newPri=newPri.replaceAll("₁₀","<sub>10</sub>");
		            content1.setText(Html.fromHtml(newPri));
		 
		            time2.setText(obj.getString("h48"));
		            level2.setText(obj.getString("autoCom48"));
		            oriPri=obj.getString("manaualCom48");
		            newPri=oriPri.replaceAll("₂.₅","<sub>2.5</sub>");
		            newPri=newPri.replaceAll("₁₀","<sub>10</sub>");
		            content2.setText(Html.fromHtml(newPri));
		 
		            time3.setText(obj.getString("h72"));
		            level3.setText(obj.getString("autoCom72"));
		            oriPri=obj.getString("manaualCom72");
		            newPri=oriPri.replaceAll("₂.₅","<sub>2.5</sub>");
		            newPri=newPri.replaceAll("₁₀","<sub>10</sub>");
		            content3.setText( Html.fromHtml(newPri));
		            // warnTime is read only when warnContent is present; without warnContent the
		            // time is cleared and a placeholder message is shown.
		            if(obj.has("warnContent")){
			            warnTime.setText(obj.getString("warnTime"));
			            warnContent.setText(obj.getString("warnContent"));
		            }else{
		            	warnTime.setText("");
		            	warnContent.setText("今日暂无预警信息！");
		            }
		 
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		 
		        return view;
		    }
		 
		    public long getItemId(int position) {
		        return position;
		    }
		 
		    // Returns null when position is outside data, after printing the JSONException.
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
		// Same fetch as at creation; onRefreshComplete runs in onPostExecute, so the pull
		// indicator ends even when the fetch failed and the old rows stay.
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
		       public void onRefresh() {
				   new AsyncTask<Void, Void, Void>() {
				    JSONArray rows;
				    @Override
				    protected Void doInBackground(Void... params) {
				        try {
							rows = Parser.execute(Parser.WARN_URL);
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
	}
	
	
	/**
	 * Passes the URL to WarnDetailActivity in a Bundle under the key url; the listener captures
	 * _url, which is why it is final. Any exception while starting the activity is printed and the
	 * click does nothing more.
	 */
	public  void addDetailView(TextView target,final String _url) {
		target.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				try {		
					System.out.println(_url);
					Uri.parse(_url);
                    Intent intent = new Intent(WarnActivity.this,WarnDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", _url);
        			intent.putExtras(bundle);
        			startActivity(intent);	   				
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
        });
	}
}
