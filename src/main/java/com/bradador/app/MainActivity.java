/*
 * Sets up a five-tab screen in which each tab hosts a separate child activity started by an
 * Intent. composeLayout builds each tab's indicator as a vertical layout holding one icon and
 * appends that ImageView to imageList, so list positions follow the order the tabs are added.
 * onTabChanged depends on that order: it resets all five icons, then swaps in the highlighted
 * drawable and window title for the chosen tab id. The tabs must be built before onTabChanged
 * runs, because it reads imageList entries 0 to 4.
 */
package com.bradador.app;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener {
	
	private TabHost mTabHost;   
	private int mCurSelectTabIndex = 0;  
	private final int INIT_SELECT = 0; 	
	private final int DELAY_TIME = 500; 
	/**
	 * Filled by composeLayout in call order, so entry 0 belongs to tab_1 and entry 4 to tab_5;
	 * onTabChanged expects at least five entries.
	 */
	public List<ImageView> imageList=new ArrayList<ImageView>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		getWindow().setTitle("佛山市空气质量实况");
		
		mTabHost = getTabHost(); // The activity TabHost
	    TabHost.TabSpec spec;  // Reusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab
	        
	    intent = new Intent(this, TimeActivity.class);	    
	    spec = mTabHost.newTabSpec("tab_1").setIndicator(composeLayout("首页",R.drawable.shouye)).setContent(intent);
	    mTabHost.addTab(spec);	    
	    
	    intent = new Intent(this, WarnActivity.class);
	    spec = mTabHost.newTabSpec("tab_2").setIndicator(composeLayout("预报预警",R.drawable.yubao)).setContent(intent);
	    mTabHost.addTab(spec);	    
	    
	    intent = new Intent(this,BDMapActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	    
	    spec = mTabHost.newTabSpec("tab_3").setIndicator(composeLayout("地图",R.drawable.ditu)).setContent(intent);
	    mTabHost.addTab(spec);
	    
	    intent = new Intent(this, KnowActivity.class);	    
	    spec = mTabHost.newTabSpec("tab_4").setIndicator(composeLayout("科普信息",R.drawable.kepu)).setContent(intent);
	    mTabHost.addTab(spec);	
	    
	    intent = new Intent(this, HelpActivity.class);
	    spec = mTabHost.newTabSpec("tab_5").setIndicator(composeLayout("关于",R.drawable.bangzu)).setContent(intent);
	    mTabHost.addTab(spec); 
	    
	    // The listener is registered only after this call, so the initial selection raises no
	    // change event; the explicit onTabChanged call below applies tab_1's highlighted icon and
	    // title.
	    mTabHost.setCurrentTab(INIT_SELECT); 
		mTabHost.setOnTabChangedListener(this);
		onTabChanged("tab_1");
	}
	
	@Override
	public void onTabChanged(String tabId) {
		
		// All five icons go back to their normal drawables first, so only the newly chosen tab
		// ends up highlighted.
		imageList.get(0).setImageDrawable(this.getResources().getDrawable(R.drawable.shouye));
		imageList.get(1).setImageDrawable(this.getResources().getDrawable(R.drawable.yubao));
		imageList.get(2).setImageDrawable(this.getResources().getDrawable(R.drawable.ditu));
		imageList.get(3).setImageDrawable(this.getResources().getDrawable(R.drawable.kepu));
		imageList.get(4).setImageDrawable(this.getResources().getDrawable(R.drawable.bangzu));
		
		// Matching ignores case; an id other than tab_1 to tab_5 leaves every icon normal and the
		// title unchanged.
		if (tabId.equalsIgnoreCase("tab_1")) {
			imageList.get(0).setImageDrawable(this.getResources().getDrawable(R.drawable.shouye_h));
			getWindow().setTitle("佛山市空气质量实况");
		} else if (tabId.equalsIgnoreCase("tab_2")) {
			imageList.get(1).setImageDrawable(this.getResources().getDrawable(R.drawable.yubao_h));
			getWindow().setTitle("佛山市空气质量预报及预警信息");
		} else if (tabId.equalsIgnoreCase("tab_3")) {
			imageList.get(2).setImageDrawable(this.getResources().getDrawable(R.drawable.ditu_h));
			getWindow().setTitle("佛山市空气质量实况地图");
		} else if (tabId.equalsIgnoreCase("tab_4")) {
			imageList.get(3).setImageDrawable(this.getResources().getDrawable(R.drawable.kepu_h));
			getWindow().setTitle("科普信息");
		} else if (tabId.equalsIgnoreCase("tab_5")) {
			imageList.get(4).setImageDrawable(this.getResources().getDrawable(R.drawable.bangzu_h));
			getWindow().setTitle("关于");
		}
	}	
	
	/**
	 * Called once per tab in onCreate; each call adds one ImageView to imageList, so an extra call
	 * elsewhere would shift the indexes onTabChanged uses.
	 */
	public View composeLayout(String title,int iconRes) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView iv = new ImageView(this);
        imageList.add(iv);
        iv.setImageResource(iconRes);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        layout.addView(iv, lp);       
        return layout;
    }
}
