/*
 * Opens the goods page in WebViewActivity2 with the stored login token and calls the
 * JavaScriptObject2 registered on its WebView directly, as page script would. Outcomes are read
 * from the WebView's last loaded URL, where the bridge's javascript: callbacks land, and from
 * toasts, started activities and the server's cart and collection lists.
 */
package com.rentabex.hezhou.goods;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.rentabex.hezhou.AppTest;
import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.cart.CartActivity;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.mine.JifenActivity;
import com.rentabex.hezhou.base.JavaScriptObject2;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods page in WebViewActivity2 calling the app through window.hZNativeExtend (JavaScriptObject2). */
public class GoodsPageBridgeTest extends AppTest {

	private static WebViewActivity2 page(String goodsId) {
		// The URL ends in & so the token parameter follows directly, matching the form the goods
		// list builds.
		String url = server.baseUrl() + "page/goods?id=" + goodsId + "&";
		WebViewActivity2.navToWebViewActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
				url + "token=" + SharepreferenceUtil.readString(RuntimeEnvironment.getApplication(), "token"), "商品详情");
		return follow(WebViewActivity2.class);
	}

	private static WebView web(WebViewActivity2 a) {
		return a.findViewById(R.id.webView);
	}

	private static JavaScriptObject2 bridge(WebViewActivity2 a) {
		// The bridge object is read back from the WebView shadow under the name the page script
		// uses.
		return (JavaScriptObject2) shadowOf(web(a)).getJavascriptInterface("hZNativeExtend");
	}

	@Test
	public void pageAddsToCartAndToFavourites() throws Exception {
		String token = login("13900050101");
		final WebViewActivity2 a = page("1003");
		assertTrue(shadowOf(web(a)).getLastLoadedUrl().endsWith("id=1003&token=" + token));
		// File access and universal access from file URLs must both be off on this WebView.
		assertFalse(web(a).getSettings().getAllowFileAccess() || web(a).getSettings().getAllowUniversalAccessFromFileURLs());
		// Starts true, so the assertion below fails unless the callback actually ran and refused.
		final boolean[] located = {true};
		shadowOf(web(a)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://shop.example", (o, allow, retain) -> located[0] = allow);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Tapping the prompt dialog's negative button must answer the geolocation request with
		// allow set to false.
		ShadowLooper.idleMainLooper();
		assertFalse(located[0]);
		bridge(a).addCart("{\"goods_id\":\"1003\",\"number\":\"5\"}");
		// A successful add is reported to the page by loading
		// javascript:window.hZExtendAddCartSuccess(1), seen as the WebView's last URL.
		waitFor(() -> "javascript:window.hZExtendAddCartSuccess(1)".equals(shadowOf(web(a)).getLastLoadedUrl()));
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertTrue(get("cart/goods?token=" + token).contains("板蓝根颗粒"));

		// With to_collect set to 1, the same kind of payload goes to favourites only, and the
		// goods must stay out of the cart.
		bridge(a).addFavorite("{\"goods_id\":\"1019\",\"number\":\"1\",\"to_collect\":\"1\"}");
		waitFor(() -> "javascript:window.hZExtendAddFavoriteSuccess()".equals(shadowOf(web(a)).getLastLoadedUrl()));
		assertEquals("加入收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(get("member/collection_list?page=1&token=" + token).contains("钙尔奇D片"));
		assertFalse(get("cart/goods?token=" + token).contains("钙尔奇D片"));

		// refused by the server: its message, the page is not told
		bridge(a).addCart("{\"goods_id\":\"1020\",\"number\":\"1\"}");
		waitFor(() -> "商品已售罄".equals(ShadowToast.getTextOfLatestToast()));
		// The last URL is still the favourite callback, showing no cart callback was sent for the
		// refused add.
		assertEquals("javascript:window.hZExtendAddFavoriteSuccess()", shadowOf(web(a)).getLastLoadedUrl());

		// an expired login goes to the login screen
		SharepreferenceUtil.write(a, "token", "expired");
		bridge(a).addCart("{\"goods_id\":\"1003\",\"number\":\"5\"}");
		// The page finishes itself before LoginActivity is started.
		waitFor(a::isFinishing);
		assertEquals(LoginActivity.class.getName(), nextStarted());
	}

	@Test
	public void pageOpensCartHomeLoginPointsAndGoesBack() {
		login("13900050102");
		WebViewActivity2 a = page("1001");
		// A title reported by the WebChromeClient does not replace the fixed title passed in the
		// intent.
		shadowOf(web(a)).getWebChromeClient().onReceivedTitle(web(a), "板蓝根颗粒");
		assertEquals("商品详情", text(a, R.id.top_title));
		bridge(a).openCart();
		// Bridge calls are checked only after idling the main looper, so work they post to the
		// main thread has run.
		ShadowLooper.idleMainLooper();
		assertEquals(CartActivity.class.getName(), nextStarted());
		// Opening the cart also finishes the goods page.
		assertTrue(a.isFinishing());

		a = page("1001");
		bridge(a).login();
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), nextStarted());

		a = page("1001");
		bridge(a).openIntegral();
		ShadowLooper.idleMainLooper();
		assertEquals(JifenActivity.class.getName(), nextStarted());

		a = page("1001");
		bridge(a).openQQ();
		ShadowLooper.idleMainLooper();
		Intent qq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, qq.getAction());
		// openQQ starts a VIEW intent with the mqqwpa scheme rather than an app screen.
		assertEquals("mqqwpa", qq.getData().getScheme());

		a = page("1001");
		bridge(a).goBack();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());

		a = page("1001");
		// The index is set to -1 first, so the 0 read afterwards can only come from goHome.
		MyApplication.getInstance().setMainIndex(-1);
		bridge(a).goHome();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		assertEquals(0, MyApplication.getInstance().getMainIndex());
	}
}
