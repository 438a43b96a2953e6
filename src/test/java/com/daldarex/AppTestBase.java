package com.daldarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldarex.activity.CustomApplication;
import com.daldarex.manager.DBManager;
import com.daldarex.utils.CryptoUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.daldarex.inteface.OperateListener;
import com.daldarex.inteface.RegisterListener;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.SignHttpUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;
import standin.StartApp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the stand-in server on this machine, as the app starts: a fresh
 * application, its managers' singletons cleared, and the request token refreshed as SplashActivity
 * does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static int users;

	static {
		// The stand-in server prints the verification codes it makes, as an SMS would bring them.
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				synchronized (printed) {
					printed.write(b);
				}
			}
		}, true));
	}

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

	/** The last verification code the server printed for a mobile. */
	public static String vcodeFor(String mobile) {
		String text;
		synchronized (printed) {
			text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("vcode for " + mobile + ": (\\d+)").matcher(text);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** A mobile no other test uses. */
	public static String newMobile() {
		return String.format("139%04d%04d", System.currentTimeMillis() % 10000, ++users);
	}

	/** Registers a new user through the app's calls and stores it as RegisterActivity does. */
	public String signIn(String mobile) {
		final String[] uid = new String[1];
		new SignHttpUtil().post("/User/getVcode", "mobile", mobile, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				uid[0] = "";
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
		waitFor(() -> uid[0] != null);
		UserManager.getInstance(app).register("code", "", "mobile", mobile, "password", "123456", "vcode", vcodeFor(mobile), new RegisterListener() {
			public void onSuccess(String info) {
				uid[0] = info;
			}

			public void onFailure(String info) {
			}

			public void onRegisterFailure(String info) {
			}
		});
		waitFor(() -> !uid[0].isEmpty());
		app.getmUserSpUtil().setUid(uid[0]);
		app.getmUserSpUtil().setMobile(mobile);
		app.getmUserSpUtil().setPassword("123456");
		return uid[0];
	}

	/** Taps a view of the screen, letting the main looper run before and after. */
	public static void click(Activity activity, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Answers yes to the dialog shown last (a platform or a support AlertDialog). */
	public static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		(d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
				: ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Until closed, the stand-in server answers one path (as the app calls it, e.g.
	 * "Activity/activityList") with HTTP 500 and no body, as a dropped connection fails a request.
	 */
	public static AutoCloseable failing(String path) throws Exception {
		Field field = StandInServer.class.getDeclaredField("server");
		field.setAccessible(true);
		HttpServer server = (HttpServer) field.get(null);
		server.createContext("/" + path, exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		return () -> server.removeContext("/" + path);
	}

	/**
	 * Taps a list's header (refresh) or footer (load more) row while its request path fails: the
	 * row leaves its idle text, then must go idle again.
	 */
	public static void tapWhileFailing(ListView lv, boolean footer, String path) throws Exception {
		ListAdapter a = lv.getAdapter();
		TextView row = (TextView) ((ViewGroup) a.getView(footer ? a.getCount() - 1 : 0, null, lv)).getChildAt(0);
		String idle = row.getText().toString();
		try (AutoCloseable off = failing(path)) {
			row.performClick();
			assertFalse(idle.equals(row.getText().toString()));
			waitFor(() -> idle.equals(row.getText().toString()));
		}
	}

	/** Runs one of the managers' requests; its answer, or "失败:" and the message. */
	public static String call(Consumer<OperateListener> request) {
		String[] r = new String[1];
		request.accept(new OperateListener() {
			public void onSuccess(String info) {
				r[0] = info;
			}

			public void onFailure(String info) {
				r[0] = "失败:" + info;
			}
		});
		waitFor(() -> r[0] != null);
		return r[0];
	}

	public static String texts(Activity activity) {
		return StartApp.texts(activity.getWindow().getDecorView());
	}

	/** Whether the view shows the picture the image loader fetched from the address. */
	public static boolean shows(ImageView view, String url) {
		return view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	/** The tag labels an event or draft row shows, one a line. */
	public static String tags(View row) {
		return StartApp.texts(row.findViewById(R.id.tv_classify1)) + StartApp.texts(row.findViewById(R.id.tv_classify2))
				+ StartApp.texts(row.findViewById(R.id.tv_classify3));
	}
}
