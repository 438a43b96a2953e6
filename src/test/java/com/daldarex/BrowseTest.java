/*
 * Drives the app's browsing screens against the local test server started by AppTestBase: the home
 * tabs, a category's paged list with its popup filters, search, the event row adapter and the
 * calendar. Tests seed data with publish, which first adds a ticket through EventManager and then
 * publishes an event carrying that ticket's id. Server data stays between tests, so titles get a
 * stamp suffix, each signIn uses a new mobile, and most checks use contains rather than exact
 * lists. One test swaps the thread pool of HttpUtil's shared client for a single thread to control
 * when answers arrive, and restores it afterwards.
 */
package com.daldarex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldarex.activity.AllEventActivity;
import com.daldarex.activity.EventCalendarActivity;
import com.daldarex.activity.EventContentActivity;
import com.daldarex.activity.HomeActivity;
import com.daldarex.activity.SearchActivity;
import com.daldarex.adapter.EventAdapter;
import com.daldarex.bean.Classify;
import com.daldarex.bean.Event;
import com.daldarex.bean.Tag;
import com.daldarex.fragment.MyInfoFragment;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.EventManager;
import com.daldarex.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTestBase {

	/**
	 * DAY is 86,400,000 ms; start times are set relative to now, e.g. now + 2 * DAY for an event
	 * two days ahead.
	 */
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;

	/** Publishes an event of one category through the app's manager calls; returns its title. */
	private String publish(String uid, String title, String tag, long start) {
		// A one-element array lets the anonymous listener store the answer that waitFor polls; it
		// is reset to null between the two calls so the second wait sees only publishEvent's
		// answer.
		final String[] got = new String[1];
		OperateListener l = new OperateListener() {
			public void onSuccess(String info) {
				got[0] = info;
			}

			public void onFailure(String info) {
				got[0] = "fail " + info;
			}
		};
		EventManager m = EventManager.getInstance(app);
		// The ticket comes first because publishEvent needs the ticket id, which addTicket's
		// onSuccess delivers as its info.
		m.addTicket(uid, "免费票", "0", "0", "10", "", "", "", "1", "1", l);
		waitFor(() -> got[0] != null);
		String tid = got[0];
		got[0] = null;
		// Start and end times use the same fixed-width pattern that the time filter test later
		// compares as strings.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		m.publishEvent(uid, title, "seed_event1.png", "简介", "图书馆", f.format(new Date(start)),
				f.format(new Date(start + 2 * HOUR)), "10", "内容", tag, tid, "0", l);
		waitFor(() -> got[0] != null);
		// A failure is stored as "fail " plus the server's message, so a failed publish shows its
		// reason in the assertion error.
		assertEquals("活动发布成功", got[0]);
		return title;
	}

	/** The texts a user sees once the screen has been drawn. */
	private static String shown(Activity a) {
		// Advancing the main looper's clock by 100 ms also runs posts delayed within that window,
		// not just those due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return texts(a);
	}

	private static String stamp() {
		// Up to 8 digits of nanoTime keep titles from different tests apart on the shared server;
		// uniqueness is likely, not guaranteed.
		return String.valueOf(System.nanoTime() % 100000000);
	}

	/**
	 * Only Event items are kept, so header, footer and Classify rows are skipped; a list with no
	 * adapter yet gives an empty list.
	 */
	private static List<Event> rows(AdapterView<?> lv) {
		List<Event> l = new ArrayList<>();
		if (lv.getAdapter() != null)
			for (int i = 0; i < lv.getAdapter().getCount(); i++)
				if (lv.getAdapter().getItem(i) instanceof Event) l.add((Event) lv.getAdapter().getItem(i));
		return l;
	}

	private static List<String> titles(AdapterView<?> lv) {
		List<String> l = new ArrayList<>();
		for (Event e : rows(lv)) l.add(e.getTitle());
		return l;
	}

	/**
	 * True for an empty list; otherwise each event must carry a tag whose name equals the
	 * category.
	 */
	private static boolean allOf(List<Event> events, String category) {
		for (Event e : events) {
			boolean has = false;
			for (Tag t : e.getTag()) has |= t.getName().equals(category);
			if (!has) return false;
		}
		return true;
	}

	/** Taps the list's footer ("加载更多") and waits until the page has been added. */
	private static void loadMore(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// The footer is the adapter's last position and its first child holds the text that
		// switches to "正在加载…" at once on click and back to "加载更多" when the page arrives.
		TextView footer = (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
		footer.performClick();
		assertEquals("正在加载…", footer.getText().toString());
		waitFor(() -> footer.getText().toString().equals("加载更多"));
	}

	/** Picks a row of the popup that the button opened. */
	private static void pick(Activity a, int buttonId, int position) {
		a.findViewById(buttonId).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView lv = pop.findViewById(R.id.lv_classify), list = a.findViewById(R.id.listView);
		// The wait only ends once the activity installs a different adapter object, so a selection
		// that refilled the existing adapter in place would time out.
		ListAdapter old = list.getAdapter();
		lv.performItemClick(null, position, position);
		waitFor(() -> list.getAdapter() != old);
	}

	private static AllEventActivity category(String id, String name) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AllEventActivity.class);
		in.putExtra("CLASSIFY_ID", id).putExtra("CLASSIFY_NAME", name);
		AllEventActivity a = Robolectric.buildActivity(AllEventActivity.class, in).setup().get();
		ListView lv = a.findViewById(R.id.listView);
		// The adapter stays null until the first page's answer has been handled.
		waitFor(() -> lv.getAdapter() != null);
		return a;
	}

	private static Intent next(Activity a) {
		// Each call consumes one started intent; a null means the tap started nothing and fails
		// the test.
		Intent in = shadowOf(a).getNextStartedActivity();
		assertNotNull(in);
		return in;
	}

	@Test
	public void homeShowsWeatherHotNearAndCategories() {
		String mine = publish(signIn(newMobile()), "首页新活动" + stamp(), "3", System.currentTimeMillis() + 2 * DAY);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View frag = home.getSupportFragmentManager().findFragmentByTag("HomeActivity").getView();
		ListView lv = frag.findViewById(R.id.listView);
		TextView city = frag.findViewById(R.id.tv_city);
		// Weather, the hot list and the header picture arrive in separate answers, so all three
		// are awaited together.
		waitFor(() -> city.getText().toString().equals("济南18℃") && lv.getAdapter() != null
				&& frag.findViewById(R.id.topLayout).getBackground() instanceof BitmapDrawable);
		assertEquals("PM2.5 75", ((TextView) frag.findViewById(R.id.tv_pm25)).getText().toString());
		int hot = rows(lv).size();
		// The hot tab is expected to hold between one and five events.
		assertTrue(hot >= 1 && hot <= 5);
		lv.performItemClick(null, 0, 0);
		assertEquals(rows(lv).get(0).getAid(), next(home).getStringExtra("AID"));

		frag.findViewById(R.id.layout_near).performClick();
		// More than five rows tells the near list apart from the hot list, and the freshly
		// published event is expected to head it.
		waitFor(() -> rows(lv).size() > 5);
		assertEquals(mine, rows(lv).get(0).getTitle());

		frag.findViewById(R.id.layout_classify_tab).performClick();
		// The category tab shows eight rows, and the drawn texts list the first four names in
		// order.
		assertEquals(8, lv.getAdapter().getCount());
		assertTrue(shown(home).contains("全部\n休闲旅行\n美食聚会\n文化艺术"));
		lv.performItemClick(null, 4, 4);
		Intent in = next(home);
		assertEquals(AllEventActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("4", in.getStringExtra("CLASSIFY_ID"));
		assertEquals("运动健康", in.getStringExtra("CLASSIFY_NAME"));
	}

	/** Lets every request sent so far answer (the client sends one at a time on the thread), then runs the answers. */
	private static void answered(ExecutorService one) throws Exception {
		// A single thread runs tasks in submission order, so waiting on an empty task means every
		// earlier request has finished; idling then delivers their callbacks.
		one.submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aTabsLateAnswerNeitherReplacesNorServesTheChosenTab() throws Exception {
		// The client is read by reflection from HttpUtil's static field so the app's own requests
		// run on the one-thread pool.
		Field field = HttpUtil.class.getDeclaredField("client");
		field.setAccessible(true);
		AsyncHttpClient client = (AsyncHttpClient) field.get(null);
		ExecutorService before = client.getThreadPool(), one = Executors.newSingleThreadExecutor();
		client.setThreadPool(one);
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			View frag = home.getSupportFragmentManager().findFragmentByTag("HomeActivity").getView();
			ListView lv = frag.findViewById(R.id.listView);
			answered(one);
			// For each of the hot and near tabs, the category tab is chosen before the first tab's
			// answer is released; after release the list must still show Classify rows.
			for (int tab : new int[]{R.id.layout_hot, R.id.layout_near}) {
				frag.findViewById(tab).performClick();
				frag.findViewById(R.id.layout_classify).performClick();
				answered(one);
				assertTrue(lv.getAdapter().getItem(0) instanceof Classify);
			}
			frag.findViewById(R.id.layout_hot_tab).performClick();
			// The list still shows category rows while the hot tab is chosen, so tapping one must
			// start nothing.
			lv.performItemClick(null, 4, 4); // a category's row, before the hot events come
			assertNull(shadowOf(home).getNextStartedActivity());
			answered(one);
			assertTrue(rows(lv).size() >= 1);
		} finally {
			// Restoring the pool in finally keeps other tests on the original pool even when an
			// assertion fails.
			client.setThreadPool(before);
			one.shutdown();
		}
	}

	@Test
	public void categoryPagesPopupAndTimeFilter() {
		String uid = signIn(newMobile()), s = stamp();
		List<String> mine = new ArrayList<>();
		// Eleven events exceed a page of ten, so loading more must add rows.
		for (int i = 0; i < 11; i++) mine.add(publish(uid, "竞技" + s + "-" + i, "6", System.currentTimeMillis() + 12 * DAY));
		String soon = publish(uid, "近期" + s, "2", System.currentTimeMillis() + 2 * HOUR);
		String later = publish(uid, "远期" + s, "2", System.currentTimeMillis() + 15 * DAY);

		AllEventActivity a = category("6", "竞技比赛");
		ListView lv = a.findViewById(R.id.listView);
		assertEquals("竞技比赛", ((TextView) a.findViewById(R.id.btn_all)).getText().toString());
		assertEquals(10, rows(lv).size());
		assertTrue(allOf(rows(lv), "竞技比赛"));
		loadMore(lv);
		assertTrue(rows(lv).size() > 10);
		assertTrue(allOf(rows(lv), "竞技比赛"));
		// Equal sizes of the list and the title set mean paging repeated no event.
		assertEquals(rows(lv).size(), new HashSet<>(titles(lv)).size());
		assertTrue(titles(lv).containsAll(mine));

		// Popup row 2 is expected to be "美食聚会", the category that soon and later were published
		// into with tag "2".
		pick(a, R.id.btn_all, 2);
		assertEquals("美食聚会", ((TextView) a.findViewById(R.id.btn_all)).getText().toString());
		assertTrue(allOf(rows(lv), "美食聚会") && titles(lv).contains(later));
		loadMore(lv);
		assertTrue(allOf(rows(lv), "美食聚会"));
		assertEquals(rows(lv).size(), new HashSet<>(titles(lv)).size());

		// Time popup row 0 is expected to limit to ten days: soon (two hours ahead) stays and
		// later (fifteen days ahead) drops out.
		pick(a, R.id.btn_time, 0);
		assertTrue(titles(lv).contains(soon));
		assertEquals("10天", ((TextView) a.findViewById(R.id.btn_time)).getText().toString());
		assertFalse(titles(lv).contains(later));
		String limit = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 10 * DAY));
		// Comparing as strings works because the zero-padded fields run from most to least
		// significant.
		for (Event e : rows(lv)) assertTrue(e.getStartTime().compareTo(limit) <= 0);
	}

	@Test
	public void pagingPastTheEndLeavesTheList() {
		AllEventActivity a = category("7", "公益其他");
		ListView lv = a.findViewById(R.id.listView);
		List<String> before;
		// Pages are loaded while each load adds exactly ten rows; the first shorter page marks the
		// end, and one more load must change nothing.
		do {
			before = titles(lv);
			loadMore(lv);
		} while (titles(lv).size() == before.size() + 10);
		before = titles(lv);
		// A non-empty list ensures the end check compares real rows.
		assertFalse(before.isEmpty());
		loadMore(lv);
		assertEquals(before, titles(lv));
	}

	@Test
	public void failedRefreshOrLoadMoreEndsItsSpinnerAndKeepsThePage() throws Exception {
		String uid = signIn(newMobile()), s = stamp();
		for (int i = 0; i < 11; i++) publish(uid, "义卖" + s + "-" + i, "7", System.currentTimeMillis() + 20 * DAY);
		AllEventActivity a = category("7", "公益其他");
		ListView lv = a.findViewById(R.id.listView);
		// The header's refresh fails first; then each pass checks a failing load-more and a
		// working one.
		tapWhileFailing(lv, false, "Activity/activityList");
		for (int pass = 0; pass < 2; pass++) {
			// The second pass reaches the list through popup row 7, so its own refresh and
			// load-more paths are checked too.
			if (pass == 1) pick(a, R.id.btn_all, 7); // the popup's own load-more, then its refresh
			assertEquals(10, rows(lv).size());
			tapWhileFailing(lv, true, "Activity/activityList");
			loadMore(lv);
			assertTrue(rows(lv).size() > 10); // page 2 follows page 1
		}
		tapWhileFailing(lv, false, "Activity/activityList");
	}

	private static SearchActivity search(String keyword) {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((TextView) a.findViewById(R.id.edt_search)).setText(keyword);
		a.findViewById(R.id.tv_search).performClick();
		TextView find = a.findViewById(R.id.btn_find);
		// The "发现(" count label appears once the search answer has arrived.
		waitFor(() -> find.getText().toString().startsWith("发现("));
		return a;
	}

	@Test
	public void searchListsEventsShopsAndArticles() {
		SearchActivity a = search("骑行");
		ListView lv = a.findViewById(R.id.listView);
		assertEquals("活动(" + rows(lv).size() + ")", ((TextView) a.findViewById(R.id.btn_event)).getText().toString());
		assertTrue(titles(lv).contains("春季香山骑行"));
		a.findViewById(R.id.btn_fun).performClick();
		// Texts are joined with newlines, so "趣处(1)\n" matches the whole label and not, say,
		// "趣处(10)".
		assertTrue(shown(a).contains("趣处(1)\n"));
		assertTrue(shown(a).contains("未名湖畔骑行社"));
		a.findViewById(R.id.btn_find).performClick();
		assertTrue(shown(a).contains("发现(1)\n"));
		assertTrue(shown(a).contains("香山骑行路线推荐"));
		assertFalse(shown(a).contains("未名湖畔骑行社"));

		// A stamped keyword matches nothing, so all three counts must read zero.
		a = search("没有这种活动" + stamp());
		assertTrue(shown(a).contains("活动(0)\n趣处(0)\n发现(0)\n"));
		assertTrue(rows((ListView) a.findViewById(R.id.listView)).isEmpty());
	}

	private static Event event(String title, String pic, String... tags) {
		Event e = new Event();
		e.setTitle(title);
		e.setPictureUrl(pic);
		List<Tag> l = new ArrayList<>();
		for (String name : tags) {
			Tag t = new Tag();
			t.setName(name);
			l.add(t);
		}
		e.setTag(l);
		return e;
	}

	@Test
	public void recycledEventRowShowsItsOwnTagsAndPoster() {
		// The poster address points at the server's Uploads path.
		String pic = app.getString(R.string.server_url) + "Uploads/seed_event1.png";
		List<Event> events = new ArrayList<>();
		events.add(event("一个分类", pic, "休闲旅行"));
		events.add(event("三个分类", null, "美食聚会", "文化艺术", "讲座沙龙"));
		events.add(event("没有分类", ""));
		events.add(event("四个分类", pic, "运动健康", "竞技比赛", "公益其他", "休闲旅行"));
		ListView lv = Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.listView);
		EventAdapter adapter = new EventAdapter(lv.getContext(), events);
		View row = adapter.getView(0, null, lv);
		ImageView poster = row.findViewById(R.id.iv_poster);
		waitFor(() -> shows(poster, pic));
		// Passing the row back as the convertView must reuse it; position 1 has no picture, so the
		// old poster must go and its three tags replace the previous one.
		assertEquals(row, adapter.getView(1, row, lv));
		assertEquals("美食聚会\n文化艺术\n讲座沙龙\n", tags(row));
		assertFalse(shows(poster, pic));
		adapter.getView(0, row, lv);
		// Position 2 has no tags and an empty picture, so all three tag views must end up empty.
		adapter.getView(2, row, lv);
		assertEquals("", tags(row));
		adapter.getView(3, row, lv);
		// Four tags are given, but only three tag views exist, so the fourth is not shown.
		assertEquals("运动健康\n竞技比赛\n公益其他\n", tags(row));
	}

	/** The calendar's shown day view for a date, found by its (package-private) getDate. */
	private static TextView dayView(View v, CalendarDay day) throws Exception {
		// Only visible day views are matched, so hidden ones cannot satisfy the search.
		if (v.getClass().getSimpleName().equals("DayView") && v.getVisibility() == View.VISIBLE) {
			Method m = v.getClass().getMethod("getDate");
			m.setAccessible(true);
			return day.equals(m.invoke(v)) ? (TextView) v : null;
		}
		// The search is depth-first and returns the first match.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = dayView(((ViewGroup) v).getChildAt(i), day);
				if (t != null) return t;
			}
		return null;
	}

	private static boolean marked(TextView day) {
		// A day counts as marked when its text holds at least one DotSpan.
		return day.getText() instanceof Spanned
				&& ((Spanned) day.getText()).getSpans(0, day.length(), DotSpan.class).length > 0;
	}

	@Test
	public void calendarMarksAddedEventsDay() throws Exception {
		String uid = signIn(newMobile());
		long start = System.currentTimeMillis() + 3 * DAY;
		String title = publish(uid, "日历活动" + stamp(), "5", start);
		// The first row of category 5's list is taken to be the event just published.
		String aid = rows(category("5", "讲座沙龙").findViewById(R.id.listView)).get(0).getAid();

		EventContentActivity content = Robolectric.buildActivity(EventContentActivity.class,
				new Intent().putExtra("AID", aid)).setup().get();
		waitFor(() -> texts(content).contains(title));
		// Ticking chk_calendar adds the event to the app's calendar; the toast confirms it.
		content.findViewById(R.id.chk_calendar).performClick();
		waitFor(() -> "已加入日历".equals(ShadowToast.getTextOfLatestToast()));

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.layout_me).performClick();
		// The me tab replaces the fragment under the same tag, so the wait checks its type.
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HomeActivity") instanceof MyInfoFragment);
		home.getSupportFragmentManager().findFragmentByTag("HomeActivity").getView().findViewById(R.id.imgBtn_calendar).performClick();
		Intent in = next(home);
		assertEquals(EventCalendarActivity.class.getName(), in.getComponent().getClassName());
		EventCalendarActivity cal = Robolectric.buildActivity(EventCalendarActivity.class, in).setup().get();
		MaterialCalendarView mcv = cal.findViewById(R.id.calendarView);
		CalendarDay day = CalendarDay.from(new Date(start));
		// Moving the calendar to the event's month makes that day's view exist.
		mcv.setCurrentDate(day);
		// Marks arrive asynchronously, so the day is polled; reflection errors are wrapped because
		// BooleanSupplier cannot throw checked exceptions.
		waitFor(() -> {
			try {
				TextView v = dayView(mcv, day);
				return v != null && marked(v);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertFalse(marked(dayView(mcv, CalendarDay.from(new Date(start + DAY)))));
		ListView lv = cal.findViewById(R.id.listView);
		// The list stays empty until a day is chosen.
		assertTrue(rows(lv).isEmpty());
		dayView(mcv, day).performClick();
		assertEquals(1, rows(lv).size());
		assertEquals(title, rows(lv).get(0).getTitle());
		lv.performItemClick(null, 0, 0);
		in = next(cal);
		assertEquals(EventContentActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(aid, in.getStringExtra("AID"));
	}
}
