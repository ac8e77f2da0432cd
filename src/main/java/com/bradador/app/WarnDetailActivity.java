/*
 * Shows a web page in the app: onCreate loads the URL from the starting intent's "url" extra into
 * a WebView set to fit the page to the screen, and the action bar's up button ends the activity.
 */
package com.bradador.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WarnDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warn_detail);
		ActionBar actionbar = getActionBar();
		actionbar.setTitle("返回");
		// The up arrow's press reaches onOptionsItemSelected as android.R.id.home.
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		Bundle bundle = getIntent().getExtras();

		String myUrl = bundle.getString("url");
		System.out.println("====start url====" + myUrl);
		WebView webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setUseWideViewPort(true); 
        webView.getSettings().setLoadWithOverviewMode(true);
       
		webView.getSettings().setJavaScriptEnabled(true);
		//设置 自适应屏幕，两者合用  
	    webView.getSettings().setUseWideViewPort(true);  
		// SINGLE_COLUMN lays content out in one column the width of the view.
		webView.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.loadUrl(myUrl);

		System.out.println("====end url====" + myUrl);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			// Returning true marks the press as handled; other items return false so default
			// handling still applies.
			this.finish();
			return true;
		default:
			return false;
			
		}
	}
}
