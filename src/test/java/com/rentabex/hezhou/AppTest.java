package com.rentabex.hezhou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentabex.hezhou.adapter.SpinnerAdapter;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.xlistview.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import hezhou.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app tests: one stub server on 127.0.0.1 per sandbox, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	static {
		try {
			server = new StubServer().start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("hezhou.server", server.baseUrl());
	}

	/** Idles the main looper until the condition holds (HTTP answers arrive on worker threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				if (condition.call()) return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fail("condition not reached");
	}

	/** Lets pending answers arrive when a test expects nothing to change. */
	protected static void settle() {
		for (int i = 0; i < 25; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Answers a test's screens still wait for arrive within that test, not in the next one. */
	@After
	public void settleAnswers() {
		settle();
	}

	/** A new user with an approved company, logged in as the app stores a login. */
	protected static String login(String phone) {
		String token = server.store().createUser(phone, "123456");
		SharepreferenceUtil.write(RuntimeEnvironment.getApplication(), "token", token);
		SharepreferenceUtil.write(RuntimeEnvironment.getApplication(), "user_name", phone);
		return token;
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Waits until the app asks to start cls, then starts it as Android would. */
	protected static <T extends Activity> T follow(Class<T> cls) {
		final Intent[] hit = new Intent[1];
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (cls.getName().equals(i.getComponent().getClassName())) {
					hit[0] = i;
					return true;
				}
			return false;
		});
		return start(cls, hit[0]);
	}

	protected static String nextStarted() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Clicks as a user does, a while after the last click: xUtils drops a click within 300 ms of the last
	 * one by its static clock, which the fake clock of a later test starts behind. */
	protected static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	protected static void click(View v) {
		try {
			Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, Long.MIN_VALUE / 2);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		v.performClick();
	}

	/** Calls the stub server directly (token and plain parameters) to make or check the state a test needs. */
	protected static JSONObject api(String path, String token, String... kv) throws Exception {
		StringBuilder q = new StringBuilder(path).append(path.contains("?") ? '&' : '?').append("token=").append(token);
		for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		return new JSONObject(get(q.toString()));
	}

	/** The stub server's answer to a path, as it sends it. */
	protected static String get(String path) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** Pulls the list to refresh, and taps its row at list position 2 as the reload starts and empties the list. */
	protected static void tapRowAsReloadStarts(XListView l) {
		synchronized (server.store()) { // the reload's answer waits until after the tap
			l.startRefresh();
			ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
			shadowOf(Looper.getMainLooper()).runOneTask();
			float y = l.getChildAt(2 - l.getFirstVisiblePosition()).getTop() + 5;
			l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
			l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		}
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The name of a region spinner's selected row. */
	protected static String selected(Activity a, int spinner) {
		Spinner s = a.findViewById(spinner);
		return s.getSelectedItemPosition() < 0 ? null : ((SpinnerAdapter) s.getAdapter()).getItemName(s.getSelectedItemPosition());
	}

	/** Picks a region by name once its list is there, again if a late list load resets the spinner. */
	protected static void pick(Activity a, int spinner, String name) {
		Spinner s = a.findViewById(spinner);
		waitFor(() -> {
			SpinnerAdapter ad = (SpinnerAdapter) s.getAdapter();
			for (int i = 1; i < ad.getCount() && !name.equals(selected(a, spinner)); i++)
				if (name.equals(ad.getItemName(i))) s.setSelection(i);
			settle();
			return name.equals(selected(a, spinner));
		});
	}

	/** All texts shown in a view tree, one per line. */
	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
	}

	protected static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
