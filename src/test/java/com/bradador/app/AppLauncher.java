package com.bradador.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start under Robolectric, the app's host here. Robolectric's TabHost keeps MainActivity's
 * tabs but starts no tab's activity, so this does that part of the host: it selects each tab,
 * starts the tab's activity from the tab's intent and prints the window title and what the
 * screen shows, then the first warning notification. run.sh runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		// setup() takes the activity through create, start and resume.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TimeActivity home = null;
		// Tabs 0 to 4: home (TimeActivity), the warnings, the map, the articles and help.
		for (int tab = 0; tab < 5; tab++) {
			Activity activity = openTab(main, tab);
			if (tab == 0) {
				home = (TimeActivity) activity;
			}
			// Waits until the screen shows some text. If ten seconds pass, it prints whatever is
			// there.
			waitFor(() -> !texts(activity.findViewById(android.R.id.content)).isEmpty());
			System.out.println("== " + shadowOf(main.getWindow()).getTitle());
			for (String text : texts(activity.findViewById(android.R.id.content))) {
				System.out.println("   " + text);
			}
		}
		// home is reassigned in the loop, so the lambda needs this final copy.
		TimeActivity poller = home;
		// The notification is read back under id 1.
		waitFor(() -> !shadowOf(poller.mNotificationManager).getAllNotifications().isEmpty());
		System.out.println("== 通知: " + shadowOf(shadowOf(home.mNotificationManager).getNotification(1)).getContentText());
	}

	/** Selects a tab and starts its activity from the tab's intent, as the real TabHost would. */
	static Activity openTab(MainActivity main, int tab) {
		TabHost tabHost = main.getTabHost();
		tabHost.setCurrentTab(tab);
		// The tab spec keeps the intent that MainActivity gave the tab.
		Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// Started on its own, outside the TabHost. The title is read from main's window because
		// tab changes set it there.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Pulls the list down by distance pixels from its top and lets go. */
	static void pull(MyListView list, float distance) {
		long now = SystemClock.uptimeMillis();
		// All three events share one down time and x = 10. The list must be at its top for
		// MyListView to track the pull.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static boolean waitFor(BooleanSupplier condition) {
		// 200 rounds of 50 ms is ten seconds. Returns false instead of failing, so callers assert
		// on the result.
		for (int i = 0; i < 200; i++) {
			// Idling runs posted tasks, onPostExecute among them.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return false;
	}

	/** The texts a view shows: its shown TextViews, every list row and every map overlay. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A hidden view adds nothing, e.g. the gone pull header.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Empty TextViews are skipped.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof MapView) {
			// Reads the stub's public overlay list. Any overlay other than TextOptions throws a
			// ClassCastException.
			for (OverlayOptions overlay : ((MapView) view).getMap().overlays) {
				texts.add(((TextOptions) overlay).text);
			}
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			// Builds every row the adapter has, on screen or not, header rows included.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				texts.addAll(texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
