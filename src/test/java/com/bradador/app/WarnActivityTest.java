/*
 * Robolectric tests of the forecast tab and the detail page. row serves a two-row forecast, in
 * which only the first row carries a warning time and text. It opens tab 1, waits for both rows
 * and returns the view asked for, leaving warn and list set for the test's later steps. The tests
 * then check what the rows show, that a failed refetch keeps the rows, and that detail links start
 * WarnDetailActivity with a page url and a back bar.
 */
package com.bradador.app;

import static com.bradador.app.AppLauncher.openTab;
import static com.bradador.app.AppLauncher.pull;
import static com.bradador.app.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradador.util.Parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class WarnActivityTest {
	/**
	 * Forecast fields shared by both rows; the pollutant names use Unicode subscript digits.
	 */
	private static final String FORECAST = "\"h24\":\"6日\",\"autoCom24\":\"良\",\"manaualCom24\":\"PM₂.₅\",\"h48\":\"7日\",\"autoCom48\":\"轻度污染\","
			+ "\"manaualCom48\":\"PM₁₀\",\"h72\":\"8日\",\"autoCom72\":\"优\",\"manaualCom72\":\"O₃\"";
	private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
	private WarnActivity warn;
	private MyListView list;

	private View row(int position) {
		DataServer.serve("warn/data", "{\"rows\":[{" + FORECAST + ",\"warnTime\":\"5日16时\",\"warnContent\":\"轻度污染预警\"},{" + FORECAST + "}]}");
		warn = (WarnActivity) openTab(main, 1);
		list = (MyListView) warn.findViewById(R.id.listView);
		// Three entries: the pull header and the two forecast rows.
		assertTrue(waitFor(() -> list.getCount() == 3));
		// position + 1 skips the header at adapter position 0.
		return list.getAdapter().getView(position + 1, null, list);
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}

	@Test
	public void forecastRowsShowTheWarningOrItsAbsence() {
		View warned = row(0);
		assertEquals("6日", text(warned, R.id.textView1).toString());
		assertEquals("良", text(warned, R.id.textView2).toString());
		Spanned pollutant = (Spanned) text(warned, R.id.textView3);
		// The subscript digits are expected as plain text, marked by exactly one SubscriptSpan.
		assertEquals("PM2.5", pollutant.toString());
		assertEquals(1, pollutant.getSpans(0, pollutant.length(), SubscriptSpan.class).length);
		// textView6 is expected to hold the 48-hour pollutant, PM₁₀ shown as PM10.
		assertEquals("PM10", text(warned, R.id.textView6).toString());
		assertEquals("8日", text(warned, R.id.textView7).toString());
		assertEquals("5日16时", text(warned, R.id.textView10).toString());
		assertEquals("轻度污染预警", text(warned, R.id.textView11).toString());
		View calm = list.getAdapter().getView(2, null, list);
		// A row without warnTime expects an empty time and the fixed no-warning text.
		assertEquals("", text(calm, R.id.textView10).toString());
		assertEquals("今日暂无预警信息！", text(calm, R.id.textView11).toString());
	}

	@Test
	public void aFailedRefreshKeepsTheRowsShown() {
		row(0);
		// An empty body makes DataServer answer 200 with no content, so the refetch yields no
		// rows.
		DataServer.serve("warn/data", "");
		// Child 0 of the header entry is the header text, which must be GONE again once the
		// refresh completes.
		View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		int fetches = DataServer.hits("warn/data");
		pull(list, 300);
		// Both conditions are needed: the hit shows the refetch happened, and the hidden header
		// shows onRefreshComplete ran after it.
		assertTrue(waitFor(() -> DataServer.hits("warn/data") > fetches && header.getVisibility() == View.GONE));
		// The header and both rows from the first fetch remain.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void detailLinksOpenTheirPageUnderABackBar() {
		View row = row(0);
		// The first link's url is checked in full: the server address followed by
		// /app/static/20.htm.
		row.findViewById(R.id.textView28).performClick();
		assertEquals(Parser.SERVER + "/app/static/20.htm", shadowOf(warn).getNextStartedActivity().getStringExtra("url"));
		row.findViewById(R.id.textView24).performClick();
		Intent intent = shadowOf(warn).getNextStartedActivity();
		assertEquals(WarnDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The started intent is fed into a new WarnDetailActivity to check which page it loads.
		WarnDetailActivity detail = Robolectric.buildActivity(WarnDetailActivity.class, intent).setup().get();
		WebView page = (WebView) detail.findViewById(R.id.webView1);
		assertEquals(Parser.SERVER + "/app/static/10.htm", shadowOf(page).getLastLoadedUrl());
		assertEquals("返回", detail.getActionBar().getTitle());
		// The home item must be handled and must finish the activity, which is what the back bar
		// relies on.
		assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(detail.isFinishing());
	}
}
