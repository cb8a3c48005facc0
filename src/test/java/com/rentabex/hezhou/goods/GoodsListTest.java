/*
 * Drives GoodsActivity end to end against the server's goods data, in category mode ("list" with
 * an id) and in keyword mode ("search" with keywords). open starts the screen the way other
 * screens do and returns the running activity. names and row build rows straight from the list
 * adapter and skip header and footer views, so assertions see what the adapter would draw. Paging
 * is driven through XListView's startLoadMore and startRefresh, with afterDelay letting posted
 * timers run before waitFor polls for the outcome. Sorting, the brand popup, row taps and the
 * new-goods demand dialog are all exercised through real view clicks.
 */
package com.rentabex.hezhou.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentabex.hezhou.AppTest;
import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.goods.GoodsActivity;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.widget.ChoseBrandPopupWindow;
import com.rentabex.hezhou.widget.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods list (GoodsActivity): category and keyword modes, paging, sorting, brand filter, opening a product, new-goods demand. */
public class GoodsListTest extends AppTest {

	/** Opens the goods list as the app's screens do (category cell, icon, banner, floor, push). */
	static GoodsActivity open(String id, String type, String keywords) {
		// A throwaway plain Activity is the launching context; navToGoodsActivity starts
		// GoodsActivity from it, and follow then yields the GoodsActivity that intent started.
		GoodsActivity.navToGoodsActivity(Robolectric.buildActivity(Activity.class).setup().get(), id, type, keywords);
		return follow(GoodsActivity.class);
	}

	/** Goods names of the list rows, header and footer left out. */
	static List<String> names(Activity a) {
		ListView lv = a.findViewById(R.id.xListView);
		ListAdapter ad = lv.getAdapter();
		List<String> l = new ArrayList<>();
		// Adapter positions include header and footer views. With one header, ten goods and one
		// footer the count is 12, so i runs from 1 to 10 and exactly the ten goods names are read.
		for (int i = lv.getHeaderViewsCount(); i < ad.getCount() - lv.getFooterViewsCount(); i++)
			l.add(((TextView) ad.getView(i, null, lv).findViewById(R.id.goods_name)).getText().toString());
		return l;
	}

	/**
	 * Builds a fresh view for an adapter position, header included, so with one header, position 1
	 * is the first goods row.
	 */
	private static View row(Activity a, int position) {
		ListView lv = a.findViewById(R.id.xListView);
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * Advances the main looper clock by two seconds, so work the list posted with a delay of up to
	 * two seconds runs before the next check.
	 */
	private static void afterDelay() {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	@Test
	public void categoryListRefreshesAndLoadsPagesUntilAShortPage() {
		final GoodsActivity g = open("1", "list", null);
		final XListView lv = g.findViewById(R.id.xListView);
		waitFor(() -> names(g).size() == 10);
		assertTrue(names(g).containsAll(Arrays.asList("感冒灵颗粒", "健胃消食片", "复方丹参滴丸")));
		assertFalse(lv.isNoData());

		// The second page of category 1 adds nothing: the list stays at 10 rows and the no-data
		// flag goes up.
		lv.startLoadMore();
		afterDelay();
		waitFor(lv::isNoData);
		assertEquals(10, names(g).size());

		// A refresh brings back the first page and must clear the no-data flag left by the empty
		// page.
		lv.startRefresh();
		afterDelay();
		waitFor(() -> names(g).size() == 10 && !lv.isNoData());

		// Category 2 has only six goods, fewer than a page of ten, so the first load alone ends
		// paging.
		final GoodsActivity small = open("2", "list", null);
		waitFor(() -> names(small).size() == 6);
		assertTrue(((XListView) small.findViewById(R.id.xListView)).isNoData());
	}

	@Test
	public void keywordSearchListsMatchesAndShowsTheNoGoodsTip() {
		final GoodsActivity g = open("", "search", "维生素");
		waitFor(() -> names(g).size() == 2);
		assertTrue(names(g).containsAll(Arrays.asList("维生素C片", "复合维生素B片")));
		assertEquals("维生素", ((TextView) g.findViewById(R.id.input_search)).getText().toString());
		// No one is logged in here, so the first goods row shows the price-hidden text instead of
		// a price.
		assertTrue(texts(row(g, 1)).contains("价格登录可见"));

		// A keyword with no matches hides the list and shows the tip, whose text quotes the
		// keyword.
		final GoodsActivity none = open("", "search", "不存在的药");
		waitFor(() -> none.findViewById(R.id.list_tips).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.xListView).getVisibility());
		assertTrue(((TextView) none.findViewById(R.id.tip_text)).getText().toString().contains("不存在的药"));

		// searching again from the top bar
		((TextView) none.findViewById(R.id.input_search)).setText("口罩");
		// The new search replaces the results inside the same activity and hides the no-goods tip
		// again.
		none.findViewById(R.id.search_button).performClick();
		waitFor(() -> names(none).equals(Arrays.asList("医用外科口罩")));
		assertEquals(View.GONE, none.findViewById(R.id.list_tips).getVisibility());
	}

	@Test
	public void aReusedRowDropsTheSoldOutSubtitleColour() {
		final GoodsActivity g = open("", "search", "百草园药业");
		waitFor(() -> names(g).size() == 3);
		ListView lv = g.findViewById(R.id.xListView);
		// soldOut is the adapter position of the sold-out item, and other is a different one of
		// the first two positions. With one header and the item at index 0, soldOut is 1 and other
		// is 2.
		int soldOut = lv.getHeaderViewsCount() + names(g).indexOf("阿胶糕"), other = soldOut == 1 ? 2 : 1;
		int plain = ((TextView) row(g, other).findViewById(R.id.goods_sub_name)).getCurrentTextColor();
		// Passing the sold-out row as convertView makes the adapter rebind it for another item;
		// its subtitle colour must then equal that of a freshly built row.
		View reused = lv.getAdapter().getView(other, row(g, soldOut), lv);
		assertEquals(plain, ((TextView) reused.findViewById(R.id.goods_sub_name)).getCurrentTextColor());
	}

	@Test
	public void sortTabsAndBrandFilterReloadTheList() throws Exception {
		final GoodsActivity g = open("1", "list", null);
		waitFor(() -> names(g).size() == 10);
		click(g.findViewById(R.id.command_count));
		waitFor(() -> names(g).size() == 10 && names(g).get(0).equals("阿司匹林肠溶片"));

		// The first price tap sorts ascending and shows the up arrow. A second tap on the same tab
		// reverses the order and the arrow.
		click(g.findViewById(R.id.command_price));
		waitFor(() -> names(g).size() == 10 && names(g).get(0).equals("复方氨酚烷胺片"));
		assertEquals(R.mipmap.sort_arrow_up, shadowOf(((android.widget.ImageView) g.findViewById(R.id.command_price_pic)).getDrawable()).getCreatedFromResId());
		click(g.findViewById(R.id.command_price));
		waitFor(() -> names(g).size() == 10 && names(g).get(0).equals("益生菌冲剂"));
		assertEquals(R.mipmap.sort_arrow_down, shadowOf(((android.widget.ImageView) g.findViewById(R.id.command_price_pic)).getDrawable()).getCreatedFromResId());

		click(g.findViewById(R.id.command_brand));
		// The brand popup is the latest popup the application shadow recorded; it is cast to
		// ChoseBrandPopupWindow to reach its list.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		ListView brands = ((ChoseBrandPopupWindow) p).getListView();
		assertEquals("华康", ((TextView) brands.getAdapter().getView(0, null, brands).findViewById(R.id.tv)).getText().toString());
		// Picking the first brand and submitting closes the popup and reloads the list with only
		// that brand's two goods.
		brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
		p.getContentView().findViewById(R.id.submit).performClick();
		assertFalse(p.isShowing());
		waitFor(() -> names(g).equals(Arrays.asList("感冒灵颗粒", "健胃消食片")));

		// un-picking the brand in the same popup drops it
		click(g.findViewById(R.id.command_brand));
		// p and brands still come from the first opening, so the test relies on the brand tab
		// reusing one popup and its picks.
		brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
		p.getContentView().findViewById(R.id.submit).performClick();
		waitFor(() -> names(g).size() == 10);

		// reset clears the picks and their ticks
		click(g.findViewById(R.id.command_brand));
		brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
		p.getContentView().findViewById(R.id.reset).performClick();
		// After reset the first row's tick is GONE, though that row was picked a moment before.
		assertEquals(View.GONE, brands.getAdapter().getView(0, null, brands).findViewById(R.id.right).getVisibility());
		p.getContentView().findViewById(R.id.submit).performClick();
		waitFor(() -> names(g).size() == 10);
	}

	@Test
	public void keywordListPagesOnAfterASort() {
		final GoodsActivity g = open("", "search", "药");
		final XListView lv = g.findViewById(R.id.xListView);
		waitFor(() -> names(g).size() == 10);
		// a page that fails to come is asked for again
		server.store().dropNext("search/goods_list");
		lv.startLoadMore();
		afterDelay();
		// The failed page is not counted as loaded: the retry on the next startLoadMore fetches
		// the same second page, giving 10 + 4 = 14 rows and the no-data state.
		waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		lv.startLoadMore();
		afterDelay();
		waitFor(() -> names(g).size() == 14 && lv.isNoData());
		// A price sort restarts paging from the first page. The list goes back to 10 rows with
		// no-data cleared, and the next load again adds the remaining 4.
		click(g.findViewById(R.id.command_price));
		waitFor(() -> names(g).size() == 10 && !lv.isNoData());
		lv.startLoadMore();
		afterDelay();
		waitFor(() -> names(g).size() == 14 && lv.isNoData());
	}

	@Test
	public void aRowOpensTheGoodsPageWithTheToken() {
		String token = login("13900050001");
		final GoodsActivity g = open("", "search", "感冒灵");
		waitFor(() -> names(g).size() == 1);
		assertTrue(texts(row(g, 1)).contains("12.50"));
		ListView lv = g.findViewById(R.id.xListView);
		// Position 1 is the first goods row behind the header. The tap must start WebViewActivity2
		// rather than show the page inside this activity.
		lv.performItemClick(row(g, 1), 1, 1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity2.class.getName(), next.getComponent().getClassName());
		// The page URL is the server base plus page/goods with the goods id 1001 and the login
		// token appended.
		assertEquals(server.baseUrl() + "page/goods?id=1001&token=" + token, next.getStringExtra("url"));
		assertEquals("商品详情", next.getStringExtra("title"));
		WebViewActivity2 page = start(WebViewActivity2.class, next);
		// Starting the page from that intent must load exactly the URL it carried into the
		// WebView.
		assertEquals(next.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void newGoodsDemandNeedsLoginAndAllThreeFields() throws Exception {
		final GoodsActivity guest = open("", "search", "新药甲");
		waitFor(() -> guest.findViewById(R.id.list_tips).getVisibility() == View.VISIBLE);
		click(guest.findViewById(R.id.apply_submit));
		// Without a login the apply button sends the guest to LoginActivity instead of opening the
		// dialog.
		assertEquals(LoginActivity.class.getName(), nextStarted());

		String token = login("13900050002");
		final GoodsActivity g = open("", "search", "新药乙");
		waitFor(() -> g.findViewById(R.id.list_tips).getVisibility() == View.VISIBLE);
		click(g.findViewById(R.id.apply_submit));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("设置新品需求", ((TextView) d.findViewById(R.id.apply_dialog_title)).getText().toString());
		((TextView) d.findViewById(R.id.apply_goods_name)).setText("新药乙");
		// Only the name is filled, so apply_negative_button, which submits here, is refused with
		// the spec-missing toast and the dialog stays open.
		d.findViewById(R.id.apply_negative_button).performClick();
		assertEquals("请填写商品规格", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		((TextView) d.findViewById(R.id.apply_goods_guige)).setText("10mg*20片");
		((TextView) d.findViewById(R.id.apply_goods_company)).setText("某某药业");
		d.findViewById(R.id.apply_negative_button).performClick();
		assertFalse(d.isShowing());
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// The demand shows up in the member's demand list on the server, read back with the same
		// token.
		assertTrue(get("member/goods_new_demand_list?page=1&token=" + token).contains("新药乙"));
	}
}
