package com.rentabex.hezhou.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.hezhou.AppTest;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** Screen helpers of the account tests. */
abstract class AccountBase extends AppTest {

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks and waits for the toast the click leads to. */
	static void clickToast(Activity a, int id, String toast) {
		ShadowToast.reset();
		click(a, id);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the app asks to start cls, then starts it as Android would. */
	static <T extends Activity> T await(Class<T> cls) {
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

	static String pref(String key) {
		return SharepreferenceUtil.readString(RuntimeEnvironment.getApplication(), key);
	}

	/** A GET answer of the stub server, as the app's screens read it. */
	static String api(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
			return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		}
	}
}
