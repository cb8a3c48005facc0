/*
 * Exercises MainActivity's routing. A push tap is imitated by a JSON object with type, url and
 * title in JPushInterface.EXTRA_EXTRA; the next started intent then shows where each type leads
 * and with which extras. Other tests cover a deep link through WelcomeActivity, the version check
 * with its optional and forced update dialogs and the package download, and the serve, cart and
 * mine tabs for guests and members. next reads the application's started-activity queue, and drain
 * empties it, so each check sees only intents started after it.
 */
package com.rentabex.hezhou.goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TabHost;

import com.rentabex.hezhou.AppTest;
import com.rentabex.hezhou.activity.cart.CartActivity;
import com.rentabex.hezhou.activity.goods.GoodsActivity;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.activity.main.WelcomeActivity;
import com.rentabex.hezhou.activity.mine.CompanyMsgListActivity;
import com.rentabex.hezhou.activity.mine.CouponsActivity;
import com.rentabex.hezhou.activity.mine.DaohuoActivity;
import com.rentabex.hezhou.activity.mine.JifenActivity;
import com.rentabex.hezhou.activity.mine.MyfavorActivity;
import com.rentabex.hezhou.activity.mine.OrderActivity;
import com.rentabex.hezhou.activity.mine.OrderDetailActivity;
import com.rentabex.hezhou.activity.mine.RequirementActivity;
import com.rentabex.hezhou.activity.mine.SuggestActivity;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.net.FlowConsts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity: push and deep-link routing, version check and download, the service / cart / mine tabs. */
public class MainRoutingTest extends AppTest {

	/**
	 * Removes and returns the oldest started intent not yet read, or null when none is left.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Pops started intents until the queue yields null, so intents left by earlier steps cannot be
	 * mistaken for new ones.
	 */
	private static void drain() {
		while (next() != null) ;
	}

	/** MainActivity as a notification tap starts it: the push's JSON in JPushInterface.EXTRA_EXTRA. */
	private static MainActivity push(String type, String url, String title) throws Exception {
		// Draining first makes the next() after start return the intent this push caused.
		drain();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		i.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("type", type).put("url", url).put("title", title).toString());
		return start(MainActivity.class, i);
	}

	private static String tab(Activity main) {
		// The tag, such as home or mine, names the tab MainActivity shows.
		return ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag();
	}

	@Test
	public void pushMessagesRouteToTheirScreens() throws Exception {
		login("13900050201");
		Map<String, Class<?>> to = new HashMap<>();
		to.put("integral", JifenActivity.class);
		to.put("order_list", OrderActivity.class);
		to.put("coupon", CouponsActivity.class);
		to.put("cart", CartActivity.class);
		to.put("notice_arrival", DaohuoActivity.class);
		to.put("new_demand", RequirementActivity.class);
		to.put("enterprise", CompanyMsgListActivity.class);
		to.put("proposal", SuggestActivity.class);
		to.put("collect", MyfavorActivity.class);
		for (Map.Entry<String, Class<?>> e : to.entrySet()) {
			// HashMap iteration order is not fixed, so each assertion carries the push type as its
			// message.
			push(e.getKey(), "", "通知");
			assertEquals(e.getKey(), e.getValue().getName(), next().getComponent().getClassName());
		}
		push("integral", "", "");
		// An integral push opens the points screen on its second page, index 1.
		assertEquals(1, next().getIntExtra("selected_index", 0));
		push("order_list", "", "");
		assertEquals("list", next().getStringExtra("state"));

		// For category pushes the url field carries the category id, 101 here, and the list opens
		// in list mode; for search pushes it carries the keywords.
		push("category", "101", "");
		Intent i = next();
		assertEquals(GoodsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("101", i.getStringExtra("id"));
		assertEquals("list", i.getStringExtra("type"));
		push("search", "感冒", "");
		i = next();
		assertEquals("search", i.getStringExtra("type"));
		assertEquals("感冒", i.getStringExtra("keywords"));
		// Goods pushes hand the url to WebViewActivity2 unchanged, trailing & included.
		push("goods", server.baseUrl() + "page/goods?id=1001&", "");
		i = next();
		assertEquals(WebViewActivity2.class.getName(), i.getComponent().getClassName());
		assertEquals(server.baseUrl() + "page/goods?id=1001&", i.getStringExtra("url"));
		push("web", server.baseUrl() + "page/web?title=x", "春季活动");
		i = next();
		assertEquals(WebViewActivity2.class.getName(), i.getComponent().getClassName());
		assertEquals("春季活动", i.getStringExtra("title"));
		// For order_info pushes the url field is the order number, passed on as order_sn.
		push("order_info", "SN123", "");
		i = next();
		assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("SN123", i.getStringExtra("order_sn"));
		// A member push switches MainActivity itself to the mine tab.
		assertEquals("mine", tab(push("member", "", "")));
	}

	@Test
	public void deepLinkOpensWelcomeThenRoutesFromMain() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hezhou://open?type=category&id=102"));
		ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertEquals(WelcomeActivity.class.getName(), r.activityInfo.name);
		drain();
		Activity welcome = start(WelcomeActivity.class, link);
		// After two seconds of looper time the welcome screen has finished and MainActivity is the
		// next screen.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(welcome.isFinishing());
		follow(MainActivity.class);
		// The link's query is routed like a category push: id 102 in list mode.
		Intent goods = next();
		assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("102", goods.getStringExtra("id"));
		assertEquals("list", goods.getStringExtra("type"));
	}

	@Test
	public void newVersionAsksToUpdateAndRefusesAForeignPackage() {
		// server is static, so a change to its version answer would outlive this test; seed keeps
		// a copy for the finally block.
		Map<String, String> v = server.store().version;
		Map<String, String> seed = new HashMap<>(v);
		try {
			// 0.29 * 100 is 28.999… in floating point: still the version after code 28
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 28;
			v.put("version", "0.29");
			// updateDialog waits until the prompt shows, so getting past this step means 0.29
			// counts as newer than code 28.
			start(MainActivity.class);
			updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			v.put("version", "9.5");
			v.put("version_name", "9.5.0");
			final MainActivity main = start(MainActivity.class);
			AlertDialog d = updateDialog();
			// The title quotes version_name, not the numeric version.
			assertEquals("请升级APP至版本9.5.0", shadowOf(d).getTitle().toString());
			d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(d.isShowing());
			// Declining an optional update keeps MainActivity open.
			assertFalse(main.isFinishing());

			// version_status 1 makes the update forced: declining it finishes MainActivity.
			v.put("version_status", "1");
			final MainActivity forced = start(MainActivity.class);
			AlertDialog f = updateDialog();
			assertTrue(shadowOf(f).getMessage().toString().startsWith("该版本有重大更新"));
			f.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(forced.isFinishing());

			// External storage is reported as mounted so that the positive button can start the
			// download.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			start(MainActivity.class);
			updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			Dialog bar = ShadowDialog.getLatestDialog();
			assertTrue(bar instanceof ProgressDialog);
			// The downloaded package fails its check: the app toasts, leaves no file at the
			// download path, starts no install intent and closes the progress dialog.
			waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(new File(FlowConsts.YYW_FILE_PATH + "hezhou.apk").exists());
			assertNull(nextInstall());
			assertFalse(bar.isShowing());

			// the package is gone when the download starts: the progress dialog closes
			start(MainActivity.class);
			AlertDialog again = updateDialog();
			// Set after the dialog is up, so the version answer that built it named the earlier
			// file and only the download asks for the new name.
			v.put("file", "hezhou-9.6.apk");
			again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			final Dialog failed = ShadowDialog.getLatestDialog();
			// A second, new progress dialog shows the download was started again before it closes
			// on failure.
			assertTrue(failed instanceof ProgressDialog && failed != bar);
			waitFor(() -> !failed.isShowing());
		} finally {
			// Restores the shared version answer whether the test passed or failed.
			v.clear();
			v.putAll(seed);
		}
	}

	/** The update dialog on screen (the home tab's loading dialog is an AlertDialog too). */
	private static AlertDialog updateDialog() {
		// A one-slot array lets the lambda record what it found, since captured locals must be
		// effectively final.
		final AlertDialog[] found = new AlertDialog[1];
		// ProgressDialog extends AlertDialog, so it is excluded explicitly; of several matches,
		// the last one shown wins.
		waitFor(() -> {
			for (Dialog x : ShadowDialog.getShownDialogs())
				if (x instanceof AlertDialog && !(x instanceof ProgressDialog) && x.isShowing()) found[0] = (AlertDialog) x;
			return found[0] != null;
		});
		return found[0];
	}

	/** Lets the home tab's reload (each tab switch re-attaches it) answer before the next step. */
	private static void homeLoaded() {
		waitFor(() -> {
			// The wait ends only when none of the dialogs ever shown is still on screen.
			for (Dialog x : ShadowDialog.getShownDialogs()) if (x.isShowing()) return false;
			return true;
		});
	}

	private static Intent nextInstall() {
		// Consumes and skips intents that are not ACTION_VIEW, such as screens started meanwhile;
		// null means no install was started.
		for (Intent i; (i = next()) != null; ) if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
		return null;
	}

	@Test
	public void serviceCartAndMineTabs() {
		drain();
		MainActivity main = start(MainActivity.class);
		homeLoaded();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("serve");
		homeLoaded();
		// As a guest the serve tab opens the customer-service page with an empty token and leaves
		// the home tab selected.
		Intent kefu = next();
		assertEquals(WebViewActivity2.class.getName(), kefu.getComponent().getClassName());
		assertEquals("在线客服", kefu.getStringExtra("title"));
		assertTrue(kefu.getStringExtra("url").endsWith("kefu.php?token="));
		assertEquals("home", tab(main));
		tabs.setCurrentTabByTag("cart");
		homeLoaded();
		// The cart tab needs a login: it starts LoginActivity and the selection falls back to
		// home, as the mine tab does below.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("home", tab(main));
		tabs.setCurrentTabByTag("mine");
		homeLoaded();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("home", tab(main));

		String token = login("13900050202");
		main = start(MainActivity.class);
		homeLoaded();
		tabs = main.findViewById(android.R.id.tabhost);
		// Intents from the new MainActivity's start are drained, so next() sees only what each tab
		// switch starts.
		drain();
		tabs.setCurrentTabByTag("serve");
		homeLoaded();
		// For a member the service URL ends with the login token.
		assertEquals("https://m.store.example/kefu.php?token=" + token, next().getStringExtra("url"));
		tabs.setCurrentTabByTag("cart");
		homeLoaded();
		assertEquals(CartActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("home", tab(main));
		tabs.setCurrentTabByTag("mine");
		homeLoaded();
		// For a member the mine tab stays selected and starts no other screen.
		assertEquals("mine", tab(main));
		assertNull(next());
	}
}
