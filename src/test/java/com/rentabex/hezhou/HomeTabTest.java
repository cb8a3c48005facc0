/*
 * Drives MainActivity's home and category tabs against the stub server and checks, click by click,
 * which activity each element starts and with which extras. The private helpers find views in the
 * rendered tree: the first banner page, a floor row of the main RecyclerView, or a TextView by
 * exact text. next then takes the started intent and checks its target class. Tests that replace a
 * server answer through server.store().answers remove it in a finally block, so the altered JSON
 * does not reach later tests.
 */
package com.rentabex.hezhou;

import android.content.Intent;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentabex.hezhou.activity.goods.GoodsActivity;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.base.WebViewActivity2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and category tabs: content from the stub server, and what each click opens. */
public class HomeTabTest extends AppTest {

	/**
	 * Takes the next intent from Robolectric's record of started activities and fails unless it
	 * targets cls. A click that started nothing leaves null here, so getComponent throws instead
	 * of the test passing.
	 */
	private static Intent next(Class<?> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * The item view comes from the adapter rather than from an on-screen child, so items that were
	 * never laid out can still be clicked; position is also passed as the row id.
	 */
	private static void clickItem(AdapterView<?> grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The first view under root showing exactly this text. */
	private static View find(View root, String text) {
		// The search is depth-first in child order, so the first match in layout order wins.
		// equals needs the whole text, so a label that only contains the text does not match.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		return null;
	}

	/**
	 * Follows first children down to the first ViewPager and returns that pager's first page.
	 * Every view on the way must be a ViewGroup; a chain without a pager ends in a
	 * ClassCastException or NullPointerException.
	 */
	private static View bannerItem(View banner) {
		View v = banner;
		while (!(v instanceof ViewPager)) v = ((ViewGroup) v).getChildAt(0);
		return ((ViewPager) v).getChildAt(0);
	}

	/**
	 * position is a child index of the RecyclerView, so only attached rows count and a row not yet
	 * laid out gives null; tests poll for floor(main, 1) != null for this reason.
	 */
	private static View floor(MainActivity main, int position) {
		return ((RecyclerView) main.findViewById(R.id.main_rv)).getChildAt(position);
	}

	@Test
	public void homeSectionsOpenWhatTheirClicksName() {
		final MainActivity main = start(MainActivity.class);
		// Waits for both the first section label and a floor name, so the asserts below run only
		// after the home data has been drawn.
		waitFor(() -> texts(main).contains("新人专享") && texts(main).contains("中西成药"));
		String shown = texts(main);
		assertTrue(shown.contains("精选活动") && shown.contains("限时秒杀") && shown.contains("猜你喜欢"));
		// No login happens in this test, so this is the price text shown without one.
		assertTrue(shown.contains("价格登录可见"));

		bannerItem(main.findViewById(R.id.sib_simple_usage)).performClick();
		Intent i = next(GoodsActivity.class);
		assertEquals("101", i.getStringExtra("id"));
		assertEquals("list", i.getStringExtra("type"));

		GridView icons = main.findViewById(R.id.list_icon);
		// Icon 0 opens the goods list with the same id as the banner; icon 2 needs a login and so
		// lands on LoginActivity; icon 5 opens a web page.
		clickItem(icons, 0);
		assertEquals("101", next(GoodsActivity.class).getStringExtra("id"));
		clickItem(icons, 2);
		next(LoginActivity.class);
		clickItem(icons, 5);
		Intent web = next(WebViewActivity2.class);
		assertTrue(web.getStringExtra("url").contains("page/web"));
		// an empty given title takes the page's own
		WebViewActivity2 page = start(WebViewActivity2.class, web);
		android.webkit.WebView wv = page.findViewById(R.id.webView);
		// Calls the registered WebChromeClient directly, as the WebView does when a page reports
		// its title, and the top bar must then show that title.
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "器械专场");
		assertEquals("器械专场", text(page, R.id.top_title));

		// Each grid sets its own title extra, which the three asserts tell apart.
		clickItem((GridView) main.findViewById(R.id.list_huodong), 0);
		assertEquals("活动详情", next(WebViewActivity2.class).getStringExtra("title"));
		clickItem((GridView) main.findViewById(R.id.list_miaosha), 0);
		assertEquals("商品详情", next(WebViewActivity2.class).getStringExtra("title"));
		click(main, R.id.miaosha_layout);
		assertEquals("优惠秒杀", next(WebViewActivity2.class).getStringExtra("title"));

		View floors = main.findViewById(R.id.main_rv);
		// a floor without a "more" link still shows its name, and each floor its own goods
		assertTrue(texts(floors).contains("医疗器械"));
		assertTrue(texts(floor(main, 1)).contains("电子血压计") && !texts(floor(main, 1)).contains("感冒灵颗粒"));
		((View) find(floors, "更多").getParent()).performClick();
		// find returns the first "更多" label; its parent row holds the click, and the URL it opens
		// carries that floor's name.
		assertTrue(next(WebViewActivity2.class).getStringExtra("url").contains("中西成药"));
		// Looked up under floors, so the first hot-sale grid inside the RecyclerView is clicked.
		clickItem((GridView) floors.findViewById(R.id.list_rexiao), 0);
		assertEquals("商品详情", next(WebViewActivity2.class).getStringExtra("title"));

		// Advances simulated time by three hours on the main looper; after that the flash-sale
		// section must be hidden.
		ShadowLooper.idleMainLooper(3, TimeUnit.HOURS);
		assertEquals(View.GONE, main.findViewById(R.id.miaosha_layout).getVisibility());

		// Icon 3 starts no activity and instead switches the TabHost to the category tab.
		clickItem(icons, 3);
		assertEquals("category", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void httpsLinksOpenAsTheServerGivesThem() throws Exception {
		// Every page URL under the stub's base is rewritten from http: to https:, so each link the
		// app opens must keep the scheme the server gave.
		String page = server.baseUrl() + "page/";
		server.store().answers.put("index/goods_list", get("index/goods_list").replace(page, page.replace("http:", "https:")));
		try {
			final MainActivity main = start(MainActivity.class);
			final RecyclerView tj = main.findViewById(R.id.tjrv);
			// Waits for both the recommended list and the second floor, since all three clicks
			// below need them.
			waitFor(() -> tj.getChildCount() > 0 && floor(main, 1) != null);
			// The tag button of the first recommended item is one of the three link sources
			// checked; the other two are both banners of floor 1.
			tj.getChildAt(0).findViewById(R.id.btn_booktag).performClick();
			assertTrue(next(WebViewActivity2.class).getStringExtra("url").startsWith("https://"));
			bannerItem(floor(main, 1).findViewById(R.id.sib_simple_usage)).performClick();
			assertTrue(next(WebViewActivity2.class).getStringExtra("url").startsWith("https://"));
			bannerItem(floor(main, 1).findViewById(R.id.sib_simple_usage1)).performClick();
			assertTrue(next(WebViewActivity2.class).getStringExtra("url").startsWith("https://"));
		} finally {
			server.store().answers.remove("index/goods_list");
		}
	}

	@Test
	public void aFloorBannerHiddenWithoutAdsShowsWhenTheFloorGetsAds() throws Exception {
		// The original ads array is kept in ads, while floor 0 gets an empty one, so its banner
		// must start hidden.
		JSONObject h = new JSONObject(get("index/goods_list"));
		JSONArray floors = h.getJSONObject("resultList").getJSONArray("floor_list");
		JSONArray ads = floors.getJSONObject(0).getJSONObject("list").getJSONArray("ads");
		floors.getJSONObject(0).getJSONObject("list").put("ads", new JSONArray());
		server.store().answers.put("index/goods_list", h.toString());
		try {
			final MainActivity main = start(MainActivity.class);
			waitFor(() -> floor(main, 1) != null);
			assertEquals(View.GONE, floor(main, 0).findViewById(R.id.sib_simple_usage).getVisibility());
			// both floors now carry two top ads
			ads.put(ads.get(0));
			// The same array object goes into both floors; toString serialises it twice, so
			// sharing it is harmless.
			floors.getJSONObject(0).getJSONObject("list").put("ads", ads);
			floors.getJSONObject(1).getJSONObject("list").put("ads", ads);
			server.store().answers.put("index/goods_list", h.toString());
			// Leaving the home tab and coming back is the step this test relies on to load
			// goods_list again. The wait then needs both banners visible, so a banner hidden
			// earlier must show again.
			main.switchTab(1);
			main.switchTab(0);
			waitFor(() -> floor(main, 1) != null && floor(main, 0).findViewById(R.id.sib_simple_usage).getVisibility() == View.VISIBLE
					&& floor(main, 1).findViewById(R.id.sib_simple_usage).getVisibility() == View.VISIBLE);
		} finally {
			server.store().answers.remove("index/goods_list");
		}
	}

	@Test
	public void aRefusedHomeLoadAndAnEmptyCategoryListCloseTheirLoading() {
		// A non-zero returnCode refuses the home load, and its returnMessage must reach the toast.
		server.store().answers.put("index/goods_list", "{\"returnCode\":\"1\",\"returnMessage\":\"系统维护中\"}");
		// A successful answer whose resultList is empty must still end the category loading view.
		server.store().answers.put("category/list", "{\"returnCode\":\"0\",\"returnMessage\":\"\",\"resultList\":[]}");
		try {
			final MainActivity main = start(MainActivity.class);
			// Taken right after start, this is the loading dialog, which must be closed even when
			// the load is refused.
			final Dialog loading = ShadowDialog.getLatestDialog();
			waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(loading.isShowing());
			main.switchTab(1);
			waitFor(() -> main.findViewById(R.id.expandableListView).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, main.findViewById(R.id.loadView).getVisibility());
		} finally {
			server.store().answers.remove("index/goods_list");
			server.store().answers.remove("category/list");
		}
	}

	@Test
	public void categoryTabListsCategoriesAndChildOpensGoodsList() {
		final MainActivity main = start(MainActivity.class);
		main.switchTab(1);
		waitFor(() -> texts(main).contains("医疗器械"));
		ExpandableListView list = main.findViewById(R.id.expandableListView);
		// Idling after expandGroup lets the queued adapter work run before the child row is built.
		list.expandGroup(0);
		ShadowLooper.idleMainLooper();
		// Builds child 0 of group 0 from the adapter as the last child, instead of searching the
		// laid-out list.
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		GridView children = row.findViewById(R.id.mygridview);
		assertEquals(3, children.getAdapter().getCount());
		// Child 1 of the first category's grid opens the goods list for id 102 as type "list".
		clickItem(children, 1);
		Intent i = next(GoodsActivity.class);
		assertEquals("102", i.getStringExtra("id"));
		assertEquals("list", i.getStringExtra("type"));
	}
}
