package com.rentabex.hezhou;

import android.content.Intent;
import android.support.v4.view.ViewPager;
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and category tabs: content from the stub server, and what each click opens. */
public class HomeTabTest extends AppTest {

	private static Intent next(Class<?> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void clickItem(AdapterView<?> grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The first view under root showing exactly this text. */
	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		return null;
	}

	private static View bannerItem(View banner) {
		View v = banner;
		while (!(v instanceof ViewPager)) v = ((ViewGroup) v).getChildAt(0);
		return ((ViewPager) v).getChildAt(0);
	}

	@Test
	public void homeSectionsOpenWhatTheirClicksName() {
		final MainActivity main = start(MainActivity.class);
		waitFor(() -> texts(main).contains("新人专享") && texts(main).contains("中西成药"));
		String shown = texts(main);
		assertTrue(shown.contains("精选活动") && shown.contains("限时秒杀") && shown.contains("猜你喜欢"));
		assertTrue(shown.contains("价格登录可见"));

		bannerItem(main.findViewById(R.id.sib_simple_usage)).performClick();
		Intent i = next(GoodsActivity.class);
		assertEquals("101", i.getStringExtra("id"));
		assertEquals("list", i.getStringExtra("type"));

		GridView icons = main.findViewById(R.id.list_icon);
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
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "器械专场");
		assertEquals("器械专场", text(page, R.id.top_title));

		clickItem((GridView) main.findViewById(R.id.list_huodong), 0);
		assertEquals("活动详情", next(WebViewActivity2.class).getStringExtra("title"));
		clickItem((GridView) main.findViewById(R.id.list_miaosha), 0);
		assertEquals("商品详情", next(WebViewActivity2.class).getStringExtra("title"));
		click(main, R.id.miaosha_layout);
		assertEquals("优惠秒杀", next(WebViewActivity2.class).getStringExtra("title"));

		View floors = main.findViewById(R.id.main_rv);
		// a floor without a "more" link still shows its name
		assertTrue(texts(floors).contains("医疗器械"));
		((View) find(floors, "更多").getParent()).performClick();
		assertTrue(next(WebViewActivity2.class).getStringExtra("url").contains("中西成药"));
		clickItem((GridView) floors.findViewById(R.id.list_rexiao), 0);
		assertEquals("商品详情", next(WebViewActivity2.class).getStringExtra("title"));

		ShadowLooper.idleMainLooper(3, TimeUnit.HOURS);
		assertEquals(View.GONE, main.findViewById(R.id.miaosha_layout).getVisibility());

		clickItem(icons, 3);
		assertEquals("category", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void categoryTabListsCategoriesAndChildOpensGoodsList() {
		final MainActivity main = start(MainActivity.class);
		main.switchTab(1);
		waitFor(() -> texts(main).contains("医疗器械"));
		ExpandableListView list = main.findViewById(R.id.expandableListView);
		list.expandGroup(0);
		ShadowLooper.idleMainLooper();
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		GridView children = row.findViewById(R.id.mygridview);
		assertEquals(3, children.getAdapter().getCount());
		clickItem(children, 1);
		Intent i = next(GoodsActivity.class);
		assertEquals("102", i.getStringExtra("id"));
		assertEquals("list", i.getStringExtra("type"));
	}
}
