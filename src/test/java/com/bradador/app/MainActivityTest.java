/*
 * Robolectric tests of tab selection and of the map, popular-science and help tabs. Each test gets
 * a fresh MainActivity and sets the body DataServer returns for a path. It then opens a tab
 * through AppLauncher.openTab and uses waitFor to run the main looper until the background fetch
 * has reached the UI. Bodies are served before the tab opens because each activity fetches once,
 * in onCreate.
 */
package com.bradador.app;

import static com.bradador.app.AppLauncher.openTab;
import static com.bradador.app.AppLauncher.texts;
import static com.bradador.app.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextOptions;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	/**
	 * Compares icons by the resource id each drawable was created from. Icon i must be the
	 * highlighted drawable when i equals tab and the plain one otherwise, so a tab of -1 expects
	 * all five plain. It then checks the window title.
	 */
	private void assertSelected(int tab, String title) {
		int[] plain = {R.drawable.shouye, R.drawable.yubao, R.drawable.ditu, R.drawable.kepu, R.drawable.bangzu};
		int[] highlighted = {R.drawable.shouye_h, R.drawable.yubao_h, R.drawable.ditu_h, R.drawable.kepu_h, R.drawable.bangzu_h};
		for (int i = 0; i < 5; i++) {
			int icon = shadowOf(main.imageList.get(i).getDrawable()).getCreatedFromResId();
			assertEquals("icon " + i, i == tab ? highlighted[i] : plain[i], icon);
		}
		assertEquals(title, shadowOf(main.getWindow()).getTitle());
	}

	@Test
	public void selectingATabHighlightsOnlyItsIconAndSetsTheTitle() {
		// Tab 0 is expected to be selected as soon as MainActivity starts.
		assertSelected(0, "佛山市空气质量实况");
		main.getTabHost().setCurrentTab(3);
		assertSelected(3, "科普信息");
		// an unknown tab puts every icon back and keeps the title
		main.onTabChanged("tab_9");
		assertSelected(-1, "科普信息");
	}

	@Test
	public void mapTabCentresOnFoshanAndMarksEachSite() {
		DataServer.serve("fshourdata/data", "{\"rows\":["
				+ "{\"siteName\":\"湾梁\",\"aqi\":\"42\",\"latitude\":23.03,\"longitude\":113.11},"
				+ "{\"siteName\":\"容桂\",\"aqi\":\"132\",\"latitude\":22.77,\"longitude\":113.27}]}");
		BaiduMap map = ((MapView) openTab(main, 2).findViewById(R.id.bmapView)).getMap();
		// waitFor gives up and returns false after its time limit, so a fetch that never lands
		// fails this assertion instead of hanging.
		assertTrue(waitFor(() -> map.overlays.size() == 2));
		// The centre must be within 0.05 degrees of the 23.02, 113.12 set in onCreate.
		assertEquals(23.02, map.status.target.latitude, 0.05);
		assertEquals(113.12, map.status.target.longitude, 0.05);
		// Overlays are added in row order, so index 1 is the second served site, labelled with its
		// name, a space and its AQI: 容桂 132.
		TextOptions second = (TextOptions) map.overlays.get(1);
		assertEquals("容桂 132", second.text);
		// A delta of 0 requires the coordinates to pass through unchanged.
		assertEquals(22.77, second.position.latitude, 0);
		assertEquals(113.27, second.position.longitude, 0);
	}

	@Test
	public void knowTabListsTitlesAndOpensTheTappedOnesPage() {
		DataServer.serve("know/data", "{\"rows\":[{\"title\":\"AQI\",\"url\":\"http://127.0.0.1/a.htm\"},"
				+ "{\"title\":\"防护\",\"url\":\"http://127.0.0.1/b.htm\"}]}");
		KnowActivity know = (KnowActivity) openTab(main, 3);
		ListView list = (ListView) know.findViewById(R.id.listView);
		// getCount reaches 2 only once onPostExecute has swapped in the served rows, since the
		// empty starting array gives 0.
		assertTrue(waitFor(() -> list.getCount() == 2));
		assertEquals(Arrays.asList("AQI", "防护"), texts(list));
		// Position 1 with id 1 stands for a tap on the second row, so its url must be the one
		// carried by the started intent.
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(know).getNextStartedActivity();
		assertEquals(WarnDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1/b.htm", started.getStringExtra("url"));
	}

	@Test
	public void helpTabListsTitlesAndContents() {
		DataServer.serve("about/data", "{\"rows\":[{\"title\":\"关于\",\"content\":\"实况\"},{\"title\":\"帮助\",\"content\":\"下拉刷新\"}]}");
		ListView list = (ListView) openTab(main, 4).findViewById(R.id.listView);
		assertTrue(waitFor(() -> list.getCount() == 2));
		// texts walks each row's TextViews in child order, so titles and contents interleave row
		// by row.
		assertEquals(Arrays.asList("关于", "实况", "帮助", "下拉刷新"), texts(list));
	}
}
