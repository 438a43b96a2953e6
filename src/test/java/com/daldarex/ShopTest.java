/*
 * Drives the shop screens of the app under Robolectric against the server at R.string.server_url
 * and its seed data: the fun tab's per-category shop lists, a shop's intro, articles and events
 * tabs, comments, articles, and the about, help and terms pages. Helpers open activities, wait on
 * conditions through waitFor, find views by the text they show and tap a list's refresh or
 * load-more row. Many tests wrap a request path in failing(...), then check the toast and read a
 * fragment's private page counter by reflection to see it did not advance.
 */
package com.daldarex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldarex.activity.AboutUsActivity;
import com.daldarex.activity.ArticleInfoActivity;
import com.daldarex.activity.HelpActivity;
import com.daldarex.activity.HomeActivity;
import com.daldarex.activity.LoginActivity;
import com.daldarex.activity.RegisterActivity;
import com.daldarex.activity.ShopCommentActivity;
import com.daldarex.activity.ShopInfoActivity;
import com.daldarex.activity.TermActivity;
import com.daldarex.adapter.ShopAdapter;
import com.daldarex.bean.Shop;
import com.daldarex.view.SingleLayoutListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import standin.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestBase {

	/**
	 * Indexed like the fun tab's tabs: tab i must list SHOPS[i] and none of the others, and the
	 * same index picks the list a failing load-more is tapped on.
	 */
	private static final String[] SHOPS = {"未名湖畔骑行社", "五道口小厨", "清华园剧社", "北师大羽毛球俱乐部", "人大读书会",
			"北航辩论队", "北理工青年志愿者协会"};

	/**
	 * setup runs create, start and resume and makes the window visible, so views are laid out
	 * before the test reads them; intent may be null.
	 */
	private static Activity open(Class<? extends Activity> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen the activity asked for last, which must be of the class. */
	private static Intent started(Activity from, Class<?> cls) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started intent
		// can be read only once; if nothing was started, next is null and the following line
		// throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The first shown view of the type, depth first, whose texts contain the text; null if none. */
	private static <T extends View> T find(View root, Class<T> type, String text) {
		// An invisible or gone view hides its whole subtree, so the search neither matches it nor
		// descends into it.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// A matching container is returned before its children are searched, so when searching for
		// a list type the list itself wins over the row holding the text.
		if (type.isInstance(root) && StartApp.texts(root).contains(text)) {
			return type.cast(root);
		}
		// The loop condition keeps plain views from being cast; children are tried in order and
		// the first hit returns at once.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static Activity shop(String sid) {
		Activity shop = open(ShopInfoActivity.class, new Intent().putExtra("SID", sid));
		// setup returns before the shop's details arrive; the name view stays empty until that
		// answer is shown.
		waitFor(() -> ((TextView) shop.findViewById(R.id.tv_shop_name)).length() > 0);
		return shop;
	}

	/**
	 * Clicks the index-th child of the tab strip with the given id, so index follows the order the
	 * tabs are laid out in.
	 */
	private static void tab(Activity activity, int id, int index) {
		((ViewGroup) activity.findViewById(id)).getChildAt(index).performClick();
	}

	/** Taps a list's refresh or load-more row and waits until its spinner stops. */
	private static void tapRow(View list, String idle) {
		// The row is found by its resting label before the tap, because the label changes once a
		// request starts.
		TextView row = find(list, TextView.class, idle);
		row.performClick();
		// The label must change at once on click, showing a request started; the same TextView is
		// then polled until the resting label returns, which marks the request finished, whether
		// it succeeded or not.
		assertNotEquals(idle, row.getText().toString());
		waitFor(() -> row.getText().toString().equals(idle));
	}

	private static void clickAndToast(View view, String toast) {
		view.performClick();
		// Compares only the latest toast; waitFor keeps retrying until it matches.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int count(String all, String part) {
		// Counts non-overlapping matches: limit -1 keeps trailing empty pieces, so pieces minus
		// one is the count, e.g. "a,b,a" split on "a" gives "", ",b," and "" and so 2; part is
		// read as a regular expression.
		return all.split(part, -1).length - 1;
	}

	@Test
	public void recycledShopRowWithoutPicturesDropsTheLastOnes() {
		// Any set-up activity serves as the context; the ListView only hosts the adapter's rows.
		ListView lv = new ListView(open(AboutUsActivity.class, null));
		String base = app.getString(R.string.server_url) + "Uploads/", photo = base + "seed_shop1_logo.png", pic = base + "seed_shop1.png";
		List<Shop> shops = new ArrayList<>();
		// Only the first shop gets pictures, since shops is empty only in the first pass; the
		// second has an empty photo and a null poster URL.
		for (String name : new String[]{SHOPS[0], "新开小店"}) {
			Shop s = new Shop();
			s.setName(name);
			s.setPhoto(shops.isEmpty() ? photo : "");
			s.setPicUrl(shops.isEmpty() ? pic : null);
			shops.add(s);
		}
		ShopAdapter adapter = new ShopAdapter(lv.getContext(), shops);
		View row = adapter.getView(0, null, lv);
		ImageView iv_photo = row.findViewById(R.id.iv_photo), iv_poster = row.findViewById(R.id.iv_poster);
		// Both images of row 0 must have loaded before the row is reused.
		waitFor(() -> shows(iv_photo, photo) && shows(iv_poster, pic));
		// Passing row as convertView makes the adapter rebind the same views for position 1, which
		// has no pictures, so neither ImageView may still show shop 0's images.
		adapter.getView(1, row, lv);
		assertFalse(shows(iv_photo, photo));
		assertFalse(shows(iv_poster, pic));
	}

	private static Activity funTab() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The click commits a fragment change; idling the main looper runs it, so the tab strip
		// and pager exist when funTab returns.
		home.findViewById(R.id.layout_fun).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void funTabListsEachCategorysShopsAndARowOpensTheShop() {
		Activity home = funTab();
		SingleLayoutListView list = null;
		for (int i = 0; i < SHOPS.length; i++) {
			// Each tab's list is found by the one shop it should show, then checked to hold that
			// name exactly once and no other category's shop.
			tab(home, R.id.tabs, i);
			String name = SHOPS[i];
			waitFor(() -> find(screen(home), SingleLayoutListView.class, name) != null);
			list = find(screen(home), SingleLayoutListView.class, name);
			for (String other : SHOPS) {
				assertEquals(other.equals(name) ? 1 : 0, count(StartApp.texts(list), other));
			}
		}
		// After the loop, list is the last tab's list; its row at position 1 is expected to start
		// ShopInfoActivity for SID "7".
		shadowOf(list).performItemClick(1);
		assertEquals("7", started(home, ShopInfoActivity.class).getStringExtra("SID"));
	}

	@Test
	public void loadingMorePastTheLastPageKeepsTheList() {
		Activity home = funTab();
		// The first tab loads on its own when the fun tab opens.
		waitFor(() -> find(screen(home), SingleLayoutListView.class, SHOPS[0]) != null);
		SingleLayoutListView list = find(screen(home), SingleLayoutListView.class, SHOPS[0]);
		// The test treats the first page as the last, so load-more brings nothing new and must not
		// append a second copy of the row.
		tapRow(list, "加载更多");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count(StartApp.texts(list), SHOPS[0]));
	}

	@Test
	public void eachFunTabSaysWhenItsShopsFailToLoad() throws Exception {
		// The test expects every Shop/shopList request inside this block to fail.
		try (AutoCloseable off = failing("Shop/shopList")) {
			Activity home = funTab();
			for (int i = 0; i < SHOPS.length; i++) {
				tab(home, R.id.tabs, i);
			}
			// Each tab's first load fails once, giving one toast per tab, so the count reaches
			// SHOPS.length.
			waitFor(() -> ShadowToast.shownToastCount() == SHOPS.length);
			assertEquals("店铺加载失败", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aFailedLoadMoreOnEachFunTabStopsAndKeepsItsPage() throws Exception {
		Activity home = funTab();
		ViewPager pager = home.findViewById(R.id.viewPager);
		pager.setOffscreenPageLimit(SHOPS.length); // every tab loads now, none while a request fails
		for (String name : SHOPS) {
			waitFor(() -> find(screen(home), SingleLayoutListView.class, name) != null);
		}
		for (int i = 0; i < SHOPS.length; i++) {
			// Only the load-more runs inside failing, so the pages loaded above are untouched.
			try (AutoCloseable off = failing("Shop/shopList")) {
				tapRow(find(screen(home), SingleLayoutListView.class, SHOPS[i]), "加载更多");
			}
			// page is the fragment's private page counter; after the failed load-more it must
			// still be 1 rather than the next page number.
			Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
			Field number = page.getClass().getDeclaredField("page");
			number.setAccessible(true);
			assertEquals(1, number.getInt(page));
		}
	}

	@Test
	public void shopInfoShowsItsTabsAndCollectingToggles() {
		// A fresh user, so the shop and article start out uncollected for them.
		signIn(newMobile());
		Activity shop = shop("1");
		assertTrue(texts(shop).contains("未名湖畔骑行社\n周末骑行与郊游\n"));
		assertTrue(texts(shop).contains("地址：北京市海淀区颐和园路5号"));
		assertTrue(texts(shop).contains("简介\n赞助\n活动\n"));
		WebView intro = shop.findViewById(R.id.wv_intro);
		// The intro tab is a WebView loaded from the shop's page on the server.
		assertTrue(shadowOf(intro).getLastLoadedUrl().endsWith("/Page/shop/1"));
		// The articles tab content arrives first; the events tab sits at index 2.
		waitFor(() -> texts(shop).contains("香山骑行路线推荐"));
		tab(shop, R.id.tabs, 2);
		waitFor(() -> texts(shop).contains("春季香山骑行"));

		CheckBox collect = shop.findViewById(R.id.chk_collect);
		TextView count = shop.findViewById(R.id.tv_collect_num);
		// The starting count comes from the server and need not be zero, so the checks work from
		// it.
		int before = Integer.parseInt(count.getText().toString());
		clickAndToast(collect, "收藏成功");
		assertEquals(String.valueOf(before + 1), count.getText().toString());
		// A new activity reloads from the server, so the checked box and count there show the
		// collect was stored.
		Activity again = shop("1");
		assertTrue(((CheckBox) again.findViewById(R.id.chk_collect)).isChecked());
		assertEquals(String.valueOf(before + 1), ((TextView) again.findViewById(R.id.tv_collect_num)).getText().toString());
		// Unchecking goes through the first activity's box, whose count must drop back to the
		// starting value.
		clickAndToast(collect, "已取消收藏");
		assertEquals(String.valueOf(before), count.getText().toString());
		assertFalse(((CheckBox) shop("1").findViewById(R.id.chk_collect)).isChecked());
	}

	@Test
	public void shopEventsTabRefreshAndLoadMoreStop() {
		Activity shop = shop("1");
		tab(shop, R.id.tabs, 2);
		// The events list is found by its seed event once loaded.
		waitFor(() -> find(screen(shop), SingleLayoutListView.class, "春季香山骑行") != null);
		SingleLayoutListView list = find(screen(shop), SingleLayoutListView.class, "春季香山骑行");
		// Refresh and load-more must each start and stop; afterwards the event appears once, so
		// neither pass duplicated it.
		tapRow(list, "下拉刷新");
		tapRow(list, "加载更多");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count(StartApp.texts(list), "春季香山骑行"));
	}

	@Test
	public void aShopsEventsTabThatFailsSaysSoStopsItsSpinnersAndKeepsItsPage() throws Exception {
		// The first events load fails inside this block and must say so with a toast.
		try (AutoCloseable off = failing("Shop/activityList")) {
			tab(shop("1"), R.id.tabs, 2);
			waitFor(() -> "活动加载失败".equals(toast()));
		}
		// A second activity, opened with the server answering, loads the events that the failing
		// refresh and load-more then try to replace.
		Activity shop = shop("1");
		tab(shop, R.id.tabs, 2);
		waitFor(() -> find(screen(shop), SingleLayoutListView.class, "春季香山骑行") != null);
		SingleLayoutListView list = find(screen(shop), SingleLayoutListView.class, "春季香山骑行");
		try (AutoCloseable off = failing("Shop/activityList")) {
			tapRow(list, "下拉刷新");
			tapRow(list, "加载更多");
		}
		// shownToastCount covers every toast shown since this test began, including the one from
		// the first block.
		assertEquals(2, ShadowToast.shownToastCount());
		// Same reflection read as on the fun tab: the events fragment's page must still be 1.
		Fragment events = ((FragmentPagerAdapter) ((ViewPager) shop.findViewById(R.id.pager)).getAdapter()).getItem(2);
		Field page = events.getClass().getDeclaredField("page");
		page.setAccessible(true);
		assertEquals(1, page.getInt(events));
	}

	@Test
	public void aShopsArticlesTabSaysWhenTheyFailToLoad() throws Exception {
		try (AutoCloseable off = failing("Shop/articleList")) {
			// The articles tab loads when the shop opens, so opening the shop is enough to trigger
			// the failure.
			shop("2");
			waitFor(() -> "文章加载失败".equals(toast()));
		}
	}

	@Test
	public void aShopsEventsStayItsOwnWhenAnotherShopOpens() {
		// Kept as a controller so the activity can be recreated below.
		ActivityController<ShopInfoActivity> first = Robolectric.buildActivity(ShopInfoActivity.class,
				new Intent().putExtra("SID", "1")).setup();
		waitFor(() -> texts(first.get()).contains("香山骑行路线推荐"));
		tab(first.get(), R.id.tabs, 2);
		waitFor(() -> find(screen(first.get()), SingleLayoutListView.class, "春季香山骑行") != null);
		// Opening shop 3 must not change which shop the first activity's events fragment loads.
		shop("3");
		// After shop 3 opened, a refresh in shop 1 must still fetch shop 1's events and not shop
		// 3's play.
		tapRow(find(screen(first.get()), SingleLayoutListView.class, "春季香山骑行"), "下拉刷新");
		assertFalse(texts(first.get()).contains("话剧《雷雨》公演"));
		assertTrue(texts(first.get()).contains("春季香山骑行"));
		first.recreate(); // as on rotation: the restored tab keeps its shop
		waitFor(() -> texts(first.get()).contains("春季香山骑行"));
		assertFalse(texts(first.get()).contains("话剧《雷雨》公演"));
	}

	@Test
	public void commentReachesTheServerAndShows() {
		signIn(newMobile());
		Activity shop = shop("4");
		// The comment button only starts the activity; the test opens it from the captured intent,
		// carrying the same extras.
		shop.findViewById(R.id.imgBtn_comment).performClick();
		Intent intent = started(shop, ShopCommentActivity.class);
		Activity comments = open(ShopCommentActivity.class, intent);
		waitFor(() -> ((SingleLayoutListView) comments.findViewById(R.id.listView)).getAdapter() != null);
		// A send with the box still empty comes first; the toast count at the end covers it.
		comments.findViewById(R.id.btn_send).performClick();
		// The newMobile value makes the text unique, so the checks below cannot match a comment
		// from an earlier run.
		String text = "周二晚上的训练很有收获 " + newMobile();
		((EditText) comments.findViewById(R.id.edt_comment)).setText(text);
		comments.findViewById(R.id.btn_send).performClick();
		// The box is cleared once the post succeeds, which is when the list should hold the new
		// comment.
		waitFor(() -> ((EditText) comments.findViewById(R.id.edt_comment)).length() == 0);
		assertTrue(StartApp.texts(comments.findViewById(R.id.listView)).contains(text));

		// Reopening with the same intent reloads the comments from the server.
		Activity reopened = open(ShopCommentActivity.class, intent);
		waitFor(() -> texts(reopened).contains(text));
		// the empty comment was never sent (the server would have refused it with a toast)
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void commentPostedWhenTheListFailedIsShown() throws Exception {
		signIn(newMobile());
		try (AutoCloseable off = failing("Shop/commentList")) {
			// Opened inside failing, so the comment list never loads; the posted comment must
			// still appear in the list.
			Activity comments = open(ShopCommentActivity.class, new Intent().putExtra("SID", "4"));
			((EditText) comments.findViewById(R.id.edt_comment)).setText("周末还招新吗");
			comments.findViewById(R.id.btn_send).performClick();
			waitFor(() -> StartApp.texts(comments.findViewById(R.id.listView)).contains("周末还招新吗"));
		}
	}

	/**
	 * Ready once the WebView has loaded a URL.
	 */
	private static Activity article(Intent intent) {
		Activity article = open(ArticleInfoActivity.class, intent);
		waitFor(() -> shadowOf((WebView) article.findViewById(R.id.wv_content)).getLastLoadedUrl() != null);
		return article;
	}

	@Test
	public void articleOpensFromItsShopAndCollectingToggles() throws Exception {
		signIn(newMobile());
		Activity shop = shop("2");
		// Shop 2's articles tab lists this title, and the other title must not be among them.
		waitFor(() -> texts(shop).contains("五道口小厨学生优惠"));
		assertFalse(texts(shop).contains("招牌水煮鱼的做法"));
		View card = find(screen(shop), TextView.class, "五道口小厨学生优惠");
		// The text view itself has no listener; walking up its parents reaches the clickable card.
		while (!card.hasOnClickListeners()) {
			card = (View) card.getParent();
		}
		card.performClick();
		Intent intent = started(shop, ArticleInfoActivity.class);
		assertEquals("3", intent.getStringExtra("AID"));

		Activity article = article(intent);
		String url = shadowOf((WebView) article.findViewById(R.id.wv_content)).getLastLoadedUrl();
		// Fetches the article page over the network directly; the \A delimiter (start of input)
		// makes next() return the whole body.
		try (InputStream in = new URL(url).openStream()) {
			String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			assertTrue(page.contains("<h2>五道口小厨学生优惠</h2>"));
		}
		CheckBox collect = article.findViewById(R.id.chk_collect);
		assertFalse(collect.isChecked());
		clickAndToast(collect, "收藏成功");
		// Each check opens the article again, so the checked state comes from the server.
		assertTrue(((CheckBox) article(intent).findViewById(R.id.chk_collect)).isChecked());
		// The toggle back is clicked on the first activity's box.
		clickAndToast(collect, "已取消收藏");
		assertFalse(((CheckBox) article(intent).findViewById(R.id.chk_collect)).isChecked());
	}

	@Test
	public void collectingAnArticleSendsAGuestToLogIn() {
		// No signIn here, so the app runs as a guest.
		Activity article = article(new Intent().putExtra("AID", "1"));
		article.findViewById(R.id.chk_collect).performClick();
		waitFor(() -> app.getString(R.string.login_first).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", started(article, LoginActivity.class).getStringExtra("DIRECT_FINISH"));
	}

	@Test
	public void aboutHelpAndTermsOpenFromTheirRows() {
		// Builds HomeActivity directly rather than through open, with no intent.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// the menu button of the shown tab (the home screen's own top bar is hidden)
		((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("HomeActivity").getView()
				.findViewById(R.id.imgBtn_menu).performClick();
		// The menu button opens the sliding menu whose rows the test taps next.
		assertTrue(((HomeActivity) home).slidingMenu.isMenuShowing());
		home.findViewById(R.id.aboutLayout).performClick();
		// Each row starts its screen; opening that screen from the captured intent checks its
		// text.
		assertTrue(texts(open(AboutUsActivity.class, started(home, AboutUsActivity.class))).contains("校园活动是一款面向大学生"));
		home.findViewById(R.id.helpLayout).performClick();
		assertTrue(texts(open(HelpActivity.class, started(home, HelpActivity.class))).contains("1. 浏览活动"));

		// The terms link lives on the register screen.
		Activity register = open(RegisterActivity.class, new Intent());
		register.findViewById(R.id.tv_term).performClick();
		Activity term = open(TermActivity.class, started(register, TermActivity.class));
		assertTrue(texts(term).contains("使用条款\n欢迎使用校园活动。"));
		// The back button must finish the terms screen.
		term.findViewById(R.id.imgBtn_back).performClick();
		assertTrue(term.isFinishing());
	}
}
