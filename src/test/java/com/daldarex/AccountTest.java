/*
 * Drives login, third-party login, registration, password reset and logout through real activities
 * and dialogs under Robolectric, checking toasts, the next started activity and the stored user.
 * Helpers find views on either an Activity or a Dialog, fill in fields and click buttons. Results
 * that depend on a server reply are awaited with waitFor or waitForToast, while checks made before
 * any request are asserted straight away. newUser and newMobile give each test its own number, and
 * failing(path) wraps an action to see how a screen handles a failed request to that path.
 */
package com.daldarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldarex.activity.FindPasswordActivity;
import com.daldarex.activity.HomeActivity;
import com.daldarex.activity.LoginActivity;
import com.daldarex.activity.MainActivity;
import com.daldarex.activity.RegisterActivity;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

	/**
	 * setup takes the activity through creation up to resumed and visible; a null intent starts it
	 * plainly.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void waitForToast(String text) {
		// For toasts that appear only after a server answer.
		waitFor(() -> text.equals(toast()));
	}

	private static String next(Activity a) {
		// getNextStartedActivity takes the intent off the queue, so each started activity is seen
		// once; null means nothing was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static void set(Object root, int id, String text) {
		// root must be an Activity or a Dialog; anything else fails the cast.
		TextView v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((Dialog) root).findViewById(id);
		v.setText(text);
	}

	private static void click(Object root, int id) {
		(root instanceof Activity ? ((Activity) root).findViewById(id) : ((Dialog) root).findViewById(id)).performClick();
	}

	private String uid() {
		return app.getmUserSpUtil().getUid();
	}

	/** A registered user with password 123456, not stored as signed in. */
	private String newUser() {
		String mobile = newMobile();
		signIn(mobile);
		// signIn leaves the user stored; clearing the file makes the test start signed out.
		app.getmUserSpUtil().removeUser();
		return mobile;
	}

	/** MainActivity's 登录 button: the LoginDialog it shows. */
	private static Dialog loginDialog(MainActivity main) {
		click(main, R.id.btn_login);
		// The dialog shown last is taken to be the login dialog.
		return ShadowDialog.getLatestDialog();
	}

	private static void submit(Dialog dialog, String mobile, String password) {
		set(dialog, R.id.edt_userName, mobile);
		set(dialog, R.id.edt_password, password);
		click(dialog, R.id.btn_login);
	}

	/** Logs in through MainActivity's dialog and waits for it to lead on. */
	private MainActivity logIn(String mobile, String password) {
		MainActivity main = start(MainActivity.class, null);
		submit(loginDialog(main), mobile, password);
		// Waits until MainActivity finishes, which these tests treat as the sign of a completed
		// login.
		waitFor(main::isFinishing);
		return main;
	}

	/** Asks for a code on a screen with edt_mobile/btn_sendVcode; the button counts down once the server answered. */
	private static String requestCode(Activity a, String mobile) {
		set(a, R.id.edt_mobile, mobile);
		click(a, R.id.btn_sendVcode);
		TextView button = a.findViewById(R.id.btn_sendVcode);
		// Matches countdown text such as "60S".
		waitFor(() -> button.getText().toString().matches("\\d+S"));
		// Once the button counts down, the code for this mobile comes from vcodeFor.
		return vcodeFor(mobile);
	}

	@Test
	public void loginThroughMainDialogStoresUserAndGoesHome() {
		String mobile = newUser();
		MainActivity main = logIn(mobile, "123456");
		assertEquals(HomeActivity.class.getName(), next(main));
		assertEquals("登录成功", toast());
		assertTrue(uid() != null && !uid().isEmpty());
		assertEquals(mobile, app.getmUserSpUtil().getMobile());
		// The typed password is stored as it was entered.
		assertEquals("123456", app.getmUserSpUtil().getPassword());
	}

	@Test
	public void loginActivityFromHomeTabStoresUserAndFinishes() {
		String mobile = newUser();
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tv_go);
		// Robolectric does not launch started activities, so the recorded intent is started by
		// hand.
		HomeActivity home = start(HomeActivity.class, shadowOf(main).getNextStartedActivity());
		click(home, R.id.layout_me);
		// Tapping layout_me with no stored user shows login_first and opens LoginActivity.
		assertEquals(app.getString(R.string.login_first), toast());
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = start(LoginActivity.class, intent);
		set(login, R.id.edt_userName, mobile);
		set(login, R.id.edt_password, "123456");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals(mobile, app.getmUserSpUtil().getMobile());
		// DIRECT_FINISH: back to the screen that asked, no new HomeActivity
		assertNull(next(login));
	}

	@Test
	public void loginWhoseProfileRequestFailsEndsItsProgress() throws Exception {
		String mobile = newUser();
		LoginActivity login = start(LoginActivity.class, null);
		set(login, R.id.edt_userName, mobile);
		set(login, R.id.edt_password, "123456");
		try (AutoCloseable off = failing("Uinfo/getInfo")) {
			click(login, R.id.btn_login);
			// Taken right after the click: the progress dialog the login shows.
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			// The progress dialog must close even though the profile request failed.
			waitFor(() -> !progress.isShowing());
		}
		// A failed profile request keeps the login screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		String mobile = newUser();
		MainActivity main = start(MainActivity.class, null);
		Dialog dialog = loginDialog(main);
		// Empty-field checks answer at once, so assertEquals needs no wait.
		submit(dialog, "", "123456");
		assertEquals("用户账户是必填项", toast());
		// A password of blank spaces counts as empty.
		submit(dialog, mobile, "  ");
		assertEquals("用户口令是必填项", toast());
		submit(dialog, mobile, "000000");
		// Refusals that come from the server need waitForToast.
		waitForToast("密码错误");
		// A number taken to be unregistered.
		submit(dialog, "13000000000", "123456");
		waitForToast("该手机号未注册");
		// No refused attempt stores a user or leaves MainActivity.
		assertNull(uid());
		assertFalse(main.isFinishing());
		assertNull(next(main));
	}

	@Test
	public void thirdPartyLoginTwiceGivesTheSameAccount() {
		String[] uids = new String[2];
		// Each round clears the stored user and logs in through qq_layout again.
		for (int i = 0; i < 2; i++) {
			app.getmUserSpUtil().removeUser();
			MainActivity main = start(MainActivity.class, null);
			click(main, R.id.tv_third_login);
			assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.qq_layout).performClick();
			waitFor(main::isFinishing);
			assertEquals("登录成功", toast());
			assertEquals(HomeActivity.class.getName(), next(main));
			uids[i] = uid();
		}
		assertTrue(uids[0] != null && !uids[0].isEmpty());
		// Both rounds must yield the same uid, so the second login reuses the account.
		assertEquals(uids[0], uids[1]);
		// The account gets a default nickname beginning with 新用户.
		assertTrue(app.getmUserSpUtil().getNickname().startsWith("新用户"));
	}

	@Test
	public void thirdPartyLoginFailuresAnswerTheCaller() throws Exception {
		String[] answer = new String[1];
		// An empty first argument is answered through onFailure with 账号信息不完整.
		UserManager.thirdLogin("", "qq", new OperateListener() {
			public void onSuccess(String info) {
				answer[0] = "成功";
			}

			public void onFailure(String info) {
				answer[0] = info;
			}
		});
		// The listener is called asynchronously, so the test waits for an answer.
		waitFor(() -> answer[0] != null);
		assertEquals("账号信息不完整", answer[0]);

		for (int i = 0; i < 2; i++) { // the first registers the account, the second logs in to it
			app.getmUserSpUtil().removeUser();
			MainActivity main = start(MainActivity.class, null);
			click(main, R.id.tv_third_login);
			try (AutoCloseable off = failing("User/LoginbyAccount")) {
				shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.qq_layout).performClick();
				// Either outcome ends the wait; the assertion after the loop checks which one
				// happened.
				waitFor(() -> main.isFinishing() || "登录失败".equals(toast()));
			}
		}
		// Only the last toast is checked, the one from the second round.
		assertEquals("登录失败", toast());
	}

	@Test
	public void renrenAndDoubanLoginsGoHome() {
		// Each provider row starts from a signed-out state.
		for (int id : new int[]{R.id.renren_layout, R.id.douban_layout}) {
			app.getmUserSpUtil().removeUser();
			MainActivity main = start(MainActivity.class, null);
			click(main, R.id.tv_third_login);
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
			waitFor(main::isFinishing);
			assertEquals(HomeActivity.class.getName(), next(main));
		}
	}

	@Test
	public void registerWithTheServersCodeStoresUserAndGoesHome() {
		String mobile = newMobile();
		RegisterActivity reg = start(RegisterActivity.class, null);
		String code = requestCode(reg, mobile);
		set(reg, R.id.edt_vcode, code);
		set(reg, R.id.edt_password, "abc123");
		((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
		click(reg, R.id.btn_register);
		waitFor(reg::isFinishing);
		assertEquals("注册成功", toast());
		assertEquals(HomeActivity.class.getName(), next(reg));
		assertTrue(uid() != null && !uid().isEmpty());
		assertEquals(mobile, app.getmUserSpUtil().getMobile());
		assertEquals("abc123", app.getmUserSpUtil().getPassword());
	}

	@Test
	public void registerRefusesEmptyFieldsUncheckedTermsAndWrongCode() {
		RegisterActivity reg = start(RegisterActivity.class, null);
		click(reg, R.id.btn_sendVcode);
		// Sending a code with no mobile is refused at once.
		assertEquals("请输入手机号", toast());
		set(reg, R.id.edt_mobile, newMobile());
		set(reg, R.id.edt_password, "abc123");
		click(reg, R.id.btn_register);
		// The missing code is caught before the terms check.
		assertEquals("请输入完整", toast());
		set(reg, R.id.edt_vcode, "1");
		click(reg, R.id.btn_register);
		// Checks run in order: fields, then terms, then the server's code check.
		assertEquals("请阅读服务条款", toast());
		// Clicking toggles the box on.
		click(reg, R.id.checkBox);
		click(reg, R.id.btn_register);
		waitForToast("验证码错误或已过期");
		assertNull(uid());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void resetPasswordWithCodeThenOnlyTheNewOneLogsIn() {
		String mobile = newUser();
		FindPasswordActivity find = start(FindPasswordActivity.class, null);
		click(find, R.id.btn_modify);
		// With every field empty, the reset is refused at once.
		assertEquals("请输入完整", toast());
		String code = requestCode(find, mobile);
		set(find, R.id.edt_password, "654321");
		set(find, R.id.edt_vcode, "1");
		click(find, R.id.btn_modify);
		// A wrong code leaves the screen open for another try.
		waitForToast("验证码错误或已过期");
		assertFalse(find.isFinishing());
		set(find, R.id.edt_vcode, code);
		click(find, R.id.btn_modify);
		waitFor(find::isFinishing);
		assertEquals("密码修改成功", toast());

		MainActivity main = start(MainActivity.class, null);
		submit(loginDialog(main), mobile, "123456");
		// The old password is now refused, and no user is stored.
		waitForToast("密码错误");
		assertNull(uid());
		logIn(mobile, "654321");
		assertEquals(mobile, app.getmUserSpUtil().getMobile());
	}

	@Test
	public void logoutFromSideMenuRemovesUserAndShowsMain() {
		signIn(newMobile());
		HomeActivity home = start(HomeActivity.class, null);
		// slidingMenu is read directly from HomeActivity.
		home.slidingMenu.findViewById(R.id.exitLayout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Cancelling keeps the user signed in.
		assertTrue(uid() != null);
		home.slidingMenu.findViewById(R.id.exitLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main thread so the logout finishes before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(uid());
		assertNull(app.getmUserSpUtil().getMobile());
		// HomeActivity opens MainActivity after logout.
		assertEquals(MainActivity.class.getName(), next(home));
		assertTrue(home.isFinishing()); // back from MainActivity must not show the logged-in home
	}
}
