package com.rentabex.hezhou;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.net.DataProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does (the manifest's launcher), past the splash, and prints the screen reached. */
public class StartAppTest extends AppTest {

	@Test
	public void launcherOpensMainWithFiveTabsAndServerContent() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity welcome = start(launcher, launch);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(welcome.isFinishing());
		final MainActivity main = follow(MainActivity.class);
		waitFor(() -> texts(main).contains("新人专享") && !DataProvider.getHotList().isEmpty());
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		for (String tag : new String[]{"home", "category", "serve", "cart", "mine"})
			assertNotNull(tag, shadowOf(tabs).getSpecByTag(tag));
		assertFalse(texts(main).isEmpty());
		System.out.println("Screen reached: " + main.getClass().getName() + "\n" + texts(main));
	}
}
