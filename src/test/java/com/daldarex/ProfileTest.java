/*
 * Tests for the user's own screens: the My tab counters, the redirect for a signed-out user,
 * editing profile fields, changing the mobile number with a code, and clearing the photo cache.
 * Screens opened for a result are driven by child(), which builds the child from the exact intent
 * the parent requested, lets the test act, and then feeds the child's result code and intent back
 * to the parent. Manager calls go through ok() with a Reply, so any onFailure fails the test at
 * once. Persistence is checked by starting a fresh InfoModifyActivity and reading the fields
 * again.
 */
package com.daldarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldarex.activity.ChangeMobileActivity;
import com.daldarex.activity.ChooseSchoolActivity;
import com.daldarex.activity.CityChooseActivity;
import com.daldarex.activity.HomeActivity;
import com.daldarex.activity.InfoModifyActivity;
import com.daldarex.activity.LoginActivity;
import com.daldarex.activity.ModifyContentActivity;
import com.daldarex.activity.SetActivity;
import com.daldarex.bean.PublishEvent;
import com.daldarex.inteface.ChangeListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.DBManager;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.ShopManager;
import com.daldarex.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

	/** Answer of a manager call. */
	static class Reply implements OperateListener, ChangeListener {
		/**
		 * Filled through String.valueOf, so even a null info becomes a non-null "null" and still
		 * ends the wait in ok().
		 */
		String ok, fail;

		public void onSuccess(String info) {
			ok = String.valueOf(info);
		}

		public void onFailure(String info) {
			fail = String.valueOf(info);
		}
	}

	/**
	 * Hands the caller a Reply to pass as the listener, waits for either callback, then asserts
	 * that no failure came. Because Reply implements both listener interfaces, one helper covers
	 * manager methods that take either type.
	 */
	private void ok(Consumer<Reply> call) {
		Reply r = new Reply();
		call.accept(r);
		waitFor(() -> r.ok != null || r.fail != null);
		assertNull(r.fail);
	}

	/**
	 * Sets the component explicitly, so the intent names the class as a real launch would.
	 */
	private <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent().setClass(app, cls)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the screen the parent started for a result, lets the user act on it, and hands the result back. */
	private <T extends Activity> void child(Activity parent, Class<T> cls, Consumer<T> act) {
		// Asserts that the parent requested exactly cls, and builds the child from that intent so
		// its extras carry over. The result is read only after the child is finishing; reading it
		// earlier would deliver an unset result code and intent.
		IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
		assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
		T c = Robolectric.buildActivity(cls, asked.intent).setup().get();
		act.accept(c);
		waitFor(c::isFinishing);
		shadowOf(parent).receiveResult(asked.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** Types into the HlpDialog a row opens and confirms it. */
	private void editInDialog(Activity a, int row, String s) {
		click(a, row);
		// The latest dialog is the one the row click just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_dialog_content)).setText(s);
		d.findViewById(R.id.btn_dialog_positive).performClick();
	}

	@Test
	public void myTabShowsProfileCountsAndDrafts() {
		// Two users sign in, and the second one (me) stays signed in. The follows are fan→me and
		// me→"1", fan, so me shows 2 follows and 1 fan. One event collect plus one shop collect
		// gives a collect count of 2, and there is one sign-up.
		String fan = signIn(newMobile());
		String me = signIn(newMobile());
		ok(r -> UserManager.getInstance(app).followFriend(fan, me, r));
		ok(r -> UserManager.getInstance(app).followFriend(me, "1", r));
		ok(r -> UserManager.getInstance(app).followFriend(me, fan, r));
		ok(r -> EventManager.getInstance(app).eventCollect("1", me, r));
		ok(r -> ShopManager.getInstance(app).collectShop(me, "1", r));
		// Reads the signed-in user's mobile from preferences, which is me's number, since me
		// signed in last.
		String mobile = app.getmUserSpUtil().getMobile();
		ok(r -> EventManager.getInstance(app).getSignUpVcode(me, mobile, r));
		ok(r -> EventManager.getInstance(app).eventSignUp("2", me, "2", "张三", "1", mobile, vcodeFor(mobile), r));
		ok(r -> UserManager.getInstance(app).changeInfo(me, "signature", "爱骑行", r));
		for (String uid : new String[]{me, me, me, fan}) {
			DBManager.create(app).saveDrafts(uid, new PublishEvent());
		}

		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.layout_me);
		// tv_intro does not exist until the My tab is inflated, so the null check must come before
		// the text check.
		waitFor(() -> home.findViewById(R.id.tv_intro) != null && text(home, R.id.tv_intro).equals("爱骑行"));
		// The default name is "用户" followed by the mobile's digits from index 7 on.
		assertEquals("用户" + mobile.substring(7), text(home, R.id.tv_name));
		assertEquals("2", text(home, R.id.tv_follow_num));
		assertEquals("1", text(home, R.id.tv_fans_num));
		assertEquals("(2)", text(home, R.id.tv_collect_num));
		assertEquals("(1)", text(home, R.id.tv_signup_num));
		assertEquals("(0)", text(home, R.id.tv_publish_num));
		assertEquals("(3)", text(home, R.id.tv_drafts_num));
		click(home, R.id.layout_photo);
		assertEquals(InfoModifyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myTabAsksSignedOutUserToLogIn() {
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.layout_me);
		assertEquals(app.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// A signed-out user is sent to login, and the My tab's views are never inflated.
		assertNull(home.findViewById(R.id.tv_drafts_num));
	}

	@Test
	public void editedProfileReachesTheServer() throws Exception {
		String mobile = newMobile();
		signIn(mobile);
		// The avatar flow later in this test needs mounted external storage, so the state is set
		// before the screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		InfoModifyActivity a = start(InfoModifyActivity.class);
		waitFor(() -> text(a, R.id.tv_mobile).equals(mobile));

		editInDialog(a, R.id.layout_nick, "小明");
		waitFor(() -> text(a, R.id.tv_nick).equals("小明"));
		editInDialog(a, R.id.layout_email, "ming@example.com");
		waitFor(() -> text(a, R.id.tv_email).equals("ming@example.com"));
		click(a, R.id.layout_sex);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		waitFor(() -> text(a, R.id.tv_sex).equals("女"));

		click(a, R.id.layout_intro);
		child(a, ModifyContentActivity.class, c -> {
			type(c, R.id.edt_content, "喜欢话剧");
			click(c, R.id.tv_finish);
		});
		assertEquals("喜欢话剧", text(a, R.id.tv_intro));

		click(a, R.id.layout_school);
		child(a, ChooseSchoolActivity.class, c -> {
			type(c, R.id.et_searchtext_search, "师范");
			ListView list = (ListView) c.findViewById(R.id.lv_school);
			// The query "师范" matches exactly one school, which the next line then picks.
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
			list.performItemClick(null, 0, 0);
		});
		assertEquals("北京师范大学", text(a, R.id.tv_school));

		click(a, R.id.layout_city);
		// City row 1 must map to "上海".
		child(a, CityChooseActivity.class, c -> ((ListView) c.findViewById(R.id.lv_city)).performItemClick(null, 1, 1));
		assertEquals("上海", text(a, R.id.tv_city));

		// avatar: picked from the gallery, then cropped, as those apps hand it back
		Bitmap picked = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.RED);
		File file = new File(app.getFilesDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(a, R.id.iv_photo);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_choose_photo).performClick();
		// The gallery result carries the saved file's Uri. The app must then request a crop of
		// that same Uri, and the crop answer returns the bitmap in the "data" extra, as cropping
		// apps do.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(file), crop.getData());
		// Decodes the saved file to get the bitmap handed back as the crop result.
		Bitmap cropped = BitmapFactory.decodeFile(file.getPath());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> app.getmUserSpUtil().getPhoto() != null && !app.getmUserSpUtil().getPhoto().isEmpty());
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
		// The uploaded file's content length equals the byte length of Bitmap2Bytes on the same
		// bitmap, so the upload carried exactly those bytes.
		assertEquals(a.Bitmap2Bytes(cropped).length, new URL(app.getmUserSpUtil().getPhoto()).openConnection().getContentLength());

		// A fresh screen reloads every field, so each edit above must have been stored and not
		// only shown.
		InfoModifyActivity again = start(InfoModifyActivity.class);
		waitFor(() -> text(again, R.id.tv_nick).equals("小明"));
		assertEquals("ming@example.com|女|喜欢话剧|北京师范大学|上海", text(again, R.id.tv_email) + "|" + text(again, R.id.tv_sex)
				+ "|" + text(again, R.id.tv_intro) + "|" + text(again, R.id.tv_school) + "|" + text(again, R.id.tv_city));
	}

	@Test
	public void badProfileEditsAreRefused() {
		signIn(newMobile());
		InfoModifyActivity a = start(InfoModifyActivity.class);
		// Waits for the profile to load, so the current nickname is known before the empty edit.
		waitFor(() -> !text(a, R.id.tv_nick).isEmpty());
		String nick = text(a, R.id.tv_nick);
		editInDialog(a, R.id.layout_email, "not-an-email");
		waitFor(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		// The rejected address is not shown; the new user has no email, so the field stays empty.
		assertEquals("", text(a, R.id.tv_email));
		editInDialog(a, R.id.layout_nick, "");
		// Checked without waiting: an empty nickname is ignored and the old one stays.
		assertEquals(nick, text(a, R.id.tv_nick));

		click(a, R.id.layout_school);
		// Built by hand rather than through child(), because this child is never expected to
		// finish.
		ChooseSchoolActivity c = Robolectric.buildActivity(ChooseSchoolActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		type(c, R.id.et_searchtext_search, "北");
		// Idling the main looper runs any posted search work first, so a null adapter shows that
		// the one-character query produced no list.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((ListView) c.findViewById(R.id.lv_school)).getAdapter());
	}

	@Test
	public void mobileChangesWithItsCodeOnly() {
		// Two fresh numbers: one to sign in with, and one to move to.
		String old = newMobile(), fresh = newMobile();
		signIn(old);
		ChangeMobileActivity a = start(ChangeMobileActivity.class);
		click(a, R.id.btn_sendVcode);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_mobile, fresh);
		click(a, R.id.tv_confirm);
		assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());
		click(a, R.id.btn_sendVcode);
		// Waits both for the code to exist on the server and for the send button's label to change
		// to one ending in "S".
		waitFor(() -> vcodeFor(fresh) != null && text(a, R.id.btn_sendVcode).endsWith("S"));
		String code = vcodeFor(fresh);
		// Types a code that always differs from the real one, so the confirm is refused and the
		// screen stays open.
		type(a, R.id.edt_vcode, code.equals("111111") ? "222222" : "111111");
		click(a, R.id.tv_confirm);
		waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		type(a, R.id.edt_vcode, code);
		click(a, R.id.tv_confirm);
		waitFor(a::isFinishing);
		InfoModifyActivity info = start(InfoModifyActivity.class);
		// A reopened profile must show the new number, so the change was stored.
		waitFor(() -> text(info, R.id.tv_mobile).equals(fresh));
	}

	@Test
	public void settingsShowAndClearTheCache() throws Exception {
		// The photo cache folder under external storage that the settings screen measures and
		// clears.
		File dir = new File(Environment.getExternalStorageDirectory(), "daldarex/photo");
		assertTrue(dir.mkdirs() || dir.isDirectory());
		try (RandomAccessFile f = new RandomAccessFile(new File(dir, "a.png"), "rw")) {
			// 3 × 1024 = 3072 bytes, which the screen must format as "3.0KB".
			f.setLength(3 * 1024);
		}
		SetActivity a = start(SetActivity.class);
		assertEquals("3.0KB", text(a, R.id.tv_cache));
		// One click deletes the folder's files, resets the label to "0B" and reports the amount it
		// freed in a toast.
		click(a, R.id.cacheLayout);
		assertEquals("0B", text(a, R.id.tv_cache));
		assertFalse(new File(dir, "a.png").exists());
		assertEquals("清除了3.0KB内存", ShadowToast.getTextOfLatestToast());
	}
}
