/*
 * Starts the app through the manifest's launcher and follows it past WelcomeActivity to the main
 * screen, then prints that screen. It also checks the splash's timing across pause and destroy,
 * its offline dialog and retry, and the cart tab badge after a goods page adds a line.
 * Robolectric's record of started activities is the shared state: tests drain it and read it with
 * nextStarted to count what each step started.
 */
package com.rentabex.hezhou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.activity.main.WelcomeActivity;
import com.rentabex.hezhou.base.JavaScriptObject2;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.net.DataProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does (the manifest's launcher), past the splash, and prints the screen reached. */
public class StartAppTest extends AppTest {

	@Test
	public void launcherOpensMainWithFiveTabsAndServerContent() throws Exception {
		// The launcher class is read from the package's launch intent instead of being named, so
		// the test follows whatever the manifest declares.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity welcome = start(launcher, launch);
		// Two seconds of simulated time are enough for the splash to finish and start the next
		// screen.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(welcome.isFinishing());
		final MainActivity main = follow(MainActivity.class);
		// Waits for both the home label and a non-empty DataProvider hot list, so the shared data
		// store is filled too.
		waitFor(() -> texts(main).contains("新人专享") && !DataProvider.getHotList().isEmpty());
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// Each of the five tags must have a tab spec; assertNotNull names the missing tag.
		for (String tag : new String[]{"home", "category", "serve", "cart", "mine"})
			assertNotNull(tag, shadowOf(tabs).getSpecByTag(tag));
		assertFalse(texts(main).isEmpty());
		System.out.println("Screen reached: " + main.getClass().getName() + "\n" + texts(main));
	}

	@Test
	public void splashJumpsOnceWhileOpenAndOfflineOffersARetry() {
		while (nextStarted() != null) ;
		// A pause and resume of the splash must not queue a second jump: exactly one MainActivity
		// start is recorded, then none.
		ActivityController<WelcomeActivity> back = Robolectric.buildActivity(WelcomeActivity.class).setup();
		back.pause().resume();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), nextStarted());
		assertNull(nextStarted());
		// A splash destroyed before its delay ends starts nothing.
		Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(nextStarted());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the splash shows a dialog instead of moving on, even after two
		// seconds.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity offline = start(WelcomeActivity.class);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(d.isShowing());
		assertNull(nextStarted());
		// The network is restored before the positive button, so the retry finds it online,
		// finishes the splash and starts MainActivity.
		shadowOf(cm).setActiveNetworkInfo(online);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(offline.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted());
	}

	@Test
	public void cartBadgeCountsTheLinesAddedFromAGoodsPage() {
		login("13900000002");
		Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity2.class)
				.putExtra("url", server.baseUrl() + "page/goods?id=1001&token=").putExtra("title", "商品详情");
		final WebView web = start(WebViewActivity2.class, page).findViewById(R.id.webView);
		// Calls the page's JavaScript bridge directly, as page script would, to add one line of
		// goods 1001.
		new JavaScriptObject2((WebViewActivity2) web.getContext()).addCart("{\"goods_id\":\"1001\",\"number\":\"1\"}");
		// The bridge reports back by loading a script call into the WebView; its argument 1 is the
		// new line count.
		waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("hZExtendAddCartSuccess(1)"));
		final MainActivity main = start(MainActivity.class);
		// The badge lives in the cart tab's indicator view, not in the activity layout.
		final TextView badge = shadowOf(shadowOf((TabHost) main.findViewById(android.R.id.tabhost)).getSpecByTag("cart"))
				.getIndicatorAsView().findViewById(R.id.tab_unread);
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));
	}
}
