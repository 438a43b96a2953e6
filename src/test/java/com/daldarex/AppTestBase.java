package com.daldarex;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.daldarex.activity.CustomApplication;
import com.daldarex.manager.DBManager;
import com.daldarex.utils.CryptoUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.StartApp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the stand-in server on this machine, as the app starts: a fresh
 * application, its managers' singletons cleared, and the request token refreshed as SplashActivity
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected CustomApplication app;

	@Before
	public void startServerAndApp() throws Exception {
		app = CustomApplication.getInstance();
		StandInServer.ensureStarted(Uri.parse(app.getString(R.string.server_url)).getPort());
		for (String name : new String[]{"UserManager", "CommonManager", "ShopManager", "NotifyManager",
				"EventManager", "MessageManager", "UploadManager"}) {
			for (Field field : Class.forName("com.daldarex.manager." + name).getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType().getSimpleName().equals(name)) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		Field instances = DBManager.class.getDeclaredField("instances");
		instances.setAccessible(true);
		((Map<?, ?>) instances.get(null)).clear();
		new CryptoUtil().refreshToken();
	}

	/** Lets the main looper run until the condition holds (server answers arrive on it). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in 10 s");
	}

	public static String texts(Activity activity) {
		return StartApp.texts(activity.getWindow().getDecorView());
	}
}
