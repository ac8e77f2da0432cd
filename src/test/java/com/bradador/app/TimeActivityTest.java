/*
 * Robolectric tests of the home tab. They cover how each site row is coloured and labelled by its
 * AQI, how a pull on the list refetches, and whether a warning poll posts a notification.
 * noWarningPoll sets Parser.isRun to true before each test. poll sets it back to false right
 * before opening the home tab, then waits for warn/notify to be asked for and reads notification
 * 1. Bodies are served through DataServer before a tab opens, since the fetch starts when the
 * activity is created.
 */
package com.bradador.app;

import static com.bradador.app.AppLauncher.openTab;
import static com.bradador.app.AppLauncher.pull;
import static com.bradador.app.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.bradador.util.Parser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeActivityTest {
	private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	@Before
	public void noWarningPoll() {
		Parser.isRun = true;
	}

	/**
	 * Builds one site's JSON with fixed pollutant readings. The site name is 站 followed by the
	 * AQI, so rows can be told apart by name.
	 */
	private static String site(String aqi, String quality) {
		return "{\"moniTime\":\"2014-03-05 14:00:00\",\"siteName\":\"站" + aqi + "\",\"aqi\":\"" + aqi + "\",\"quality\":\"" + quality
				+ "\",\"primaryPollutant\":\"PM₂.₅\",\"pm25\":\"63\",\"pm10\":\"80\",\"so2\":\"15\",\"no2\":\"45\",\"o3\":\"70\",\"co\":\"1.0\"}";
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	/**
	 * The list counts its pull header, so more entries than header views means at least one
	 * fetched row has arrived.
	 */
	private MyListView openHome() {
		MyListView list = (MyListView) openTab(main, 0).findViewById(R.id.listView);
		assertTrue(waitFor(() -> list.getCount() > list.getHeaderViewsCount()));
		return list;
	}

	@Test
	public void homeListsEachSiteInItsAqiBand() {
		// One AQI per band: 0, 75, 120, 180, 250 and 350 are expected to map, in order, to green,
		// yellow, orange, red, purple and maroon backgrounds.
		String[] aqi = {"0", "75", "120", "180", "250", "350"};
		int[] band = {Color.rgb(0, 228, 0), Color.rgb(255, 255, 0), Color.rgb(255, 126, 0), Color.rgb(255, 0, 0), Color.rgb(153, 0, 76), Color.rgb(126, 0, 35)};
		StringBuilder rows = new StringBuilder();
		for (String a : aqi) {
			rows.append(rows.length() == 0 ? "" : ",").append(site(a, a.equals("350") ? "严重污染" : "良"));
		}
		DataServer.serve("fshourdata/data", "{\"rows\":[" + rows + "]}");
		MyListView list = openHome();
		for (int i = 0; i < aqi.length; i++) {
			// i + 1 skips the header view that MyListView adds at position 0.
			View row = list.getAdapter().getView(i + 1, null, list);
			TextView quality = text(row, R.id.textView3);
			assertEquals(band[i], ((ColorDrawable) quality.getBackground()).getColor());
			// Only the yellow band expects black text; every other band expects white.
			assertEquals(i == 1 ? Color.BLACK : Color.WHITE, quality.getCurrentTextColor());
			// An AQI of 0 is expected to show as -.
			assertEquals(i == 0 ? "-" : aqi[i], text(row, R.id.textView_item).getText().toString());
			// Quality 良 expects the 空气质量: prefix, while 严重污染 is expected to stand alone.
			assertEquals(i == 5 ? "严重污染" : "空气质量:良", quality.getText().toString());
			assertEquals("站" + aqi[i], text(row, R.id.textView1).getText().toString());
			// The subscript digits in PM₂.₅ are expected as the plain text PM2.5.
			assertEquals("首要污染物:PM2.5", text(row, R.id.textView2).getText().toString());
			assertEquals("PM2.5", text(row, R.id.textView10).getText().toString());
			assertEquals("63", text(row, R.id.textView4).getText().toString());
			assertEquals("1.0", text(row, R.id.textView9).getText().toString());
		}
		View screen = list.getRootView();
		assertEquals("空气质量指数/AQI", text(screen, R.id.textView1).getText().toString());
		// The served moniTime is expected to appear as its day and hour followed by 更新.
		assertEquals("05日14时更新", text(screen, R.id.textView2).getText().toString());
	}

	@Test
	public void pullPastTheThresholdRefetchesAndAShortPullDoesNot() throws InterruptedException {
		DataServer.serve("fshourdata/data", "{\"rows\":[" + site("42", "优") + "]}");
		MyListView list = openHome();
		// The two-site body is served only after the first fetch, so a count of 3 later can come
		// only from a refetch.
		DataServer.serve("fshourdata/data", "{\"rows\":[" + site("42", "优") + "," + site("86", "良") + "]}");
		int fetches = DataServer.hits("fshourdata/data");
		// 20 pixels is meant to stay short of MyListView's 60 dp release distance, while the 300
		// pixels below passes it.
		pull(list, 20);
		// The pause gives any fetch the short pull might have started time to reach DataServer
		// before the hit count is compared.
		Thread.sleep(300);
		assertEquals(fetches, DataServer.hits("fshourdata/data"));
		// Two entries: the header plus the one site from the first body.
		assertEquals(2, list.getCount());
		pull(list, 300);
		assertTrue(waitFor(() -> list.getCount() == 3));
		assertEquals("站86", text(list.getAdapter().getView(2, null, list), R.id.textView1).getText().toString());
	}

	/**
	 * Serves an empty site list so that only the warning answer matters. Returns notification 1,
	 * or null when none was posted.
	 */
	private Notification poll(String answer) throws InterruptedException {
		DataServer.serve("fshourdata/data", "{\"rows\":[]}");
		DataServer.serve("warn/notify", answer);
		int polls = DataServer.hits("warn/notify");
		Parser.isRun = false;
		TimeActivity home = (TimeActivity) openTab(main, 0);
		assertTrue(waitFor(() -> DataServer.hits("warn/notify") > polls));
		// The hit only shows the request was made; the extra pause lets a notification be posted
		// once the answer arrives.
		Thread.sleep(300);
		return shadowOf(home.mNotificationManager).getNotification(1);
	}

	@Test
	public void warningPollPostsTheAnswerThatOpensMainActivity() throws InterruptedException {
		Notification notification = poll("重污染预警");
		assertEquals("重污染预警", shadowOf(notification).getContentText());
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void emptyWarningAnswerPostsNothing() throws InterruptedException {
		// An empty answer is expected to post no notification.
		assertEquals(null, poll(""));
	}

	@Test
	public void failedWarningPollPostsNothing() {
		// With no body registered, DataServer answers warn/notify with 404.
		DataServer.serve("warn/notify", null);
		TimeActivity home = (TimeActivity) openTab(main, 0);
		// Runs the notification task on this thread against the 404. The test passes as long as
		// run throws nothing.
		home.new setNotification("启动预警通知", "预警通知", "预警详细内容").run();
	}
}
