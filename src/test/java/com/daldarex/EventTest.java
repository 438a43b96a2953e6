/*
 * Robolectric tests for the event screens: the event detail with its collect and calendar toggles,
 * the sign-up popup, the joined and liked lists, and comments. The helpers open a screen with the
 * event id under "AID", and then wait for asynchronous results. They wait either on screen text
 * and toasts or on flags that listener callbacks set in one-element arrays. Server state is read
 * back through EventManager calls, so each check covers both what the screen shows and what was
 * stored. Tests that need a user sign in with a fresh mobile number first.
 */
package com.daldarex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldarex.activity.EventCommentActivity;
import com.daldarex.activity.EventContentActivity;
import com.daldarex.activity.LoginActivity;
import com.daldarex.activity.MyJoinActivity;
import com.daldarex.activity.MyLikeActivity;
import com.daldarex.bean.Event;
import com.daldarex.inteface.GetListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.ShopManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StartApp;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventTest extends AppTestBase {

	/**
	 * Runs the activity through create, start and resume with the id under "AID". A null aid still
	 * adds the key, with a null value, which is how the list screens are opened here.
	 */
	private static <T extends Activity> T open(Class<T> cls, String aid) {
		Intent intent = new Intent().putExtra("AID", aid);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Waits until the title view has text, so that later checks run only after the detail request
	 * has filled the screen.
	 */
	private static EventContentActivity detail(String aid) {
		EventContentActivity a = open(EventContentActivity.class, aid);
		waitFor(() -> !((TextView) a.findViewById(R.id.tv_title)).getText().toString().isEmpty());
		return a;
	}

	/**
	 * String.valueOf turns a missing toast into "null" instead of throwing, so waitFor can keep
	 * polling until the expected text appears.
	 */
	private static void waitToast(String text) {
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	private static void waitShows(Activity a, String text) {
		waitFor(() -> texts(a).contains(text));
	}

	/**
	 * Returns the aids in uid's calendar in the order the server lists them. Only onSuccess sets
	 * the flag, so a failed request never releases the wait from this side.
	 */
	private List<String> calendar(String uid) {
		List<String> aids = new ArrayList<>();
		// A one-element array, because the anonymous listener may capture only effectively final
		// locals but has to write the flag.
		boolean[] done = new boolean[1];
		EventManager.getInstance(app).getCalendarList(uid, new GetListener() {
			public void onSuccess(List<Event> events) {
				for (Event e : events) aids.add(e.getAid());
				done[0] = true;
			}

			public void onFailure(String info) {
			}
		});
		waitFor(() -> done[0]);
		return aids;
	}

	/**
	 * Flips done[0] on success only. This lets a test start several manager calls at once and then
	 * wait for all of them, as myLikeShowsCollectedEventsAndShops does.
	 */
	private static OperateListener until(boolean[] done) {
		return new OperateListener() {
			public void onSuccess(String info) {
				done[0] = true;
			}

			public void onFailure(String info) {
			}
		};
	}

	@Test
	public void detailShowsTheEventAndTogglesCollectAndCalendar() {
		String uid = signIn(newMobile());
		EventContentActivity a = detail("1");
		String shown = texts(a);
		for (String s : new String[]{"春季香山骑行", "地点：北京大学西门", "人数：30", "休闲旅行  运动健康", "校园活动君", "浏览(", "收藏(", "报名("})
			assertTrue(s, shown.contains(s));
		// (?s) lets "." cross line breaks in the joined text, so this checks that a start time in
		// yyyy-MM-dd HH:mm form appears somewhere before the " 至 " separator.
		assertTrue(shown.matches("(?s).*时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d.* 至 .*"));

		CheckBox collect = a.findViewById(R.id.chk_collect);
		// The box is clicked twice so that both directions are checked: it must follow the
		// server's answer on collect and on uncollect.
		collect.performClick();
		waitToast("收藏成功");
		assertTrue(collect.isChecked());
		collect.performClick();
		waitToast("已取消收藏");
		assertFalse(collect.isChecked());

		click(a, R.id.chk_calendar);
		waitToast("已加入日历");
		// The new user has no other calendar entries, so the list must be exactly event 1.
		assertEquals("[1]", calendar(uid).toString());
		// A newly opened detail has to read the calendar state back from the server, which is why
		// the checked state is waited for rather than asserted at once.
		CheckBox cal = detail("1").findViewById(R.id.chk_calendar);
		waitFor(cal::isChecked);
		cal.performClick();
		waitToast("已从日历移除");
		assertTrue(calendar(uid).isEmpty());
	}

	@Test
	public void collectWithoutUserAsksToLogIn() {
		EventContentActivity a = detail("1");
		CheckBox collect = a.findViewById(R.id.chk_collect);
		collect.performClick();
		// No user is signed in in this test, so the click is refused and the box stays unchecked.
		waitToast(app.getString(R.string.login_first));
		assertFalse(collect.isChecked());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signUpWithTicketAndCodeThenItIsInMyJoinedList() {
		signIn(newMobile());
		EventContentActivity a = detail("2");
		click(a, R.id.btn_signup);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View p = popup.getContentView();
		((ViewPager) p.findViewById(R.id.vp)).setCurrentItem(1); // 校外票, up to 2
		Spinner count = p.findViewById(R.id.spinner_count);
		// The selected ticket allows two entries in the count spinner, and selection 1 picks the
		// second entry.
		assertEquals(2, count.getCount());
		count.setSelection(1);
		((EditText) p.findViewById(R.id.edt_name)).setText("张三");
		p.findViewById(R.id.btn_submit).performClick();
		// Checked without waiting: a form with a name but no mobile or code is refused locally,
		// before any request.
		assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());

		String mobile = newMobile();
		((EditText) p.findViewById(R.id.edt_mobile)).setText(mobile);
		p.findViewById(R.id.btn_sendVcode).performClick();
		waitFor(() -> vcodeFor(mobile) != null);
		EditText vcode = p.findViewById(R.id.edt_vcode);
		// Always picks a code that differs from the real one: if the real code is "000000" it
		// sends "111111", otherwise it sends "000000".
		vcode.setText("000000".equals(vcodeFor(mobile)) ? "111111" : "000000");
		p.findViewById(R.id.btn_submit).performClick();
		waitToast("验证码错误或已过期");
		assertTrue(popup.isShowing());
		vcode.setText(vcodeFor(mobile));
		p.findViewById(R.id.btn_submit).performClick();
		waitToast("报名成功，请等待发布者审核");
		assertFalse(popup.isShowing());

		// Opening the joined list without an aid, it must show event 2's title.
		waitShows(open(MyJoinActivity.class, null), "人工智能与未来讲座");
	}

	@Test
	public void signUpPopupPagesEachOfSixTickets() {
		String uid = signIn(newMobile());
		// Two days ahead, so both times lie in the future. The newMobile suffix keeps the title
		// unique across runs.
		String day = java.time.LocalDate.now().plusDays(2).toString(), title = "六种票 " + newMobile();
		StringBuilder tids = new StringBuilder();
		// Creates six tickets through the manager and joins their returned ids with a separator,
		// giving the ticket list that publishEvent takes.
		for (int i = 1; i <= 6; i++) {
			tids.append(i > 1 ? "| " : "").append(call(l -> EventManager.getInstance(app).addTicket(uid, "票",
					"0", "0", "10", "", "", "", "1", "6", l)));
		}
		assertEquals("活动发布成功", call(l -> EventManager.getInstance(app).publishEvent(uid, title, "seed_event1.png", "简介", "操场",
				day + " 09:00", day + " 12:00", "60", "<p>内容</p>", "1", tids.toString(), "0", l)));
		String[] aid = new String[1];
		// Takes the first event of page "1". The new user has published only this one event.
		EventManager.getInstance(app).getPublishList(uid, "1", new GetListener() {
			public void onSuccess(List<Event> events) {
				aid[0] = events.get(0).getAid();
			}

			public void onFailure(String info) {
			}
		});
		waitFor(() -> aid[0] != null);

		click(detail(aid[0]), R.id.btn_signup);
		View p = shadowOf(app).getLatestPopupWindow().getContentView();
		ViewPager vp = p.findViewById(R.id.vp);
		// One pager page per ticket, so all six must be reachable; the sixth ticket's count
		// spinner must then offer 6 entries.
		assertEquals(6, vp.getAdapter().getCount());
		vp.setCurrentItem(5);
		assertEquals(6, ((Spinner) p.findViewById(R.id.spinner_count)).getCount());
	}

	@Test
	public void myJoinedListEndsItsSpinnersWhenTheRequestFails() throws Exception {
		signIn(newMobile());
		ListView lv = open(MyJoinActivity.class, null).findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter() != null);
		// Runs tapWhileFailing against the sign-up list path once with false and once with true.
		tapWhileFailing(lv, false, "Uactivity/signList");
		tapWhileFailing(lv, true, "Uactivity/signList");
	}

	@Test
	public void commentIsSentAndListed() {
		signIn(newMobile());
		EventCommentActivity a = open(EventCommentActivity.class, "3");
		waitFor(() -> ((ListView) a.findViewById(R.id.listView)).getAdapter() != null);
		click(a, R.id.btn_send);
		EditText edt = a.findViewById(R.id.edt_comment);
		String text = "期待演出 " + newMobile();
		edt.setText(text);
		click(a, R.id.btn_send);
		waitFor(() -> StartApp.texts(a.findViewById(R.id.listView)).contains(text));
		// After a successful send the input must be cleared.
		assertEquals("", edt.getText().toString());

		// A second screen loads the list from the server, which proves the comment was stored and
		// not only added to the local list.
		EventCommentActivity again = open(EventCommentActivity.class, "3");
		waitFor(() -> StartApp.texts(again.findViewById(R.id.listView)).contains(text));
		assertEquals(0, ShadowToast.shownToastCount()); // the empty text went nowhere
	}

	@Test
	public void commentPostedWhenTheListFailedIsShown() throws Exception {
		signIn(newMobile());
		// While the comment-list path fails, the screen opens without a loaded list, yet a comment
		// sent from it must still appear. The try-with-resources ends the failing state when the
		// block exits.
		try (AutoCloseable off = failing("Activity/commentList")) {
			EventCommentActivity a = open(EventCommentActivity.class, "3");
			((EditText) a.findViewById(R.id.edt_comment)).setText("几点开场");
			click(a, R.id.btn_send);
			waitFor(() -> StartApp.texts(a.findViewById(R.id.listView)).contains("几点开场"));
		}
	}

	@Test
	public void myLikeShowsCollectedEventsAndShops() {
		String uid = signIn(newMobile());
		boolean[] event = new boolean[1], shop = new boolean[1];
		// Both collect calls start together, and the wait ends only when both listeners have
		// reported success.
		EventManager.getInstance(app).eventCollect("4", uid, until(event));
		ShopManager.getInstance(app).collectShop(uid, "2", until(shop));
		waitFor(() -> event[0] && shop[0]);

		MyLikeActivity a = open(MyLikeActivity.class, null);
		waitShows(a, "高校羽毛球联赛");
		// btn_fun switches the list from collected events to collected shops, so the event title
		// must disappear.
		click(a, R.id.btn_fun);
		waitShows(a, "五道口小厨");
		assertFalse(texts(a).contains("高校羽毛球联赛"));
	}
}
