/*
 * Drives the social screens under Robolectric against the server's seed data: event and system
 * notices, chat between two new users, a user's profile tabs, follows and fans. Each test creates
 * users with user(), which signs in and records the mobile so name() can rebuild the nickname the
 * server assigns. as() then switches the stored uid without another sign-in, which is how one test
 * acts as both sides of a chat or a follow. screen() idles the main looper and lays the window out
 * tall before reading texts, so list rows beyond a normal screen height are included.
 */
package com.daldarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.daldarex.activity.AboutUsActivity;
import com.daldarex.activity.ChatActivity;
import com.daldarex.activity.FollowActivity;
import com.daldarex.activity.FriendInfoActivity;
import com.daldarex.activity.FunsListActivity;
import com.daldarex.activity.HomeActivity;
import com.daldarex.activity.MessageActivity;
import com.daldarex.activity.NoticeContentActivity;
import com.daldarex.activity.SendMessageActivity;
import com.daldarex.adapter.ChatRecentAdapter;
import com.daldarex.bean.ChatRecent;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.DBManager;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.NotifyManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices, chat with a friend, a friend's profile, follows and fans. */
public class SocialTest extends AppTestBase {

	private static final String PLAY = "话剧《雷雨》公演"; // seed event 3, ticket 4, no review
	/**
	 * Filled by user() and read by name(); each uid maps to the mobile it signed in with.
	 */
	private final Map<String, String> mobiles = new HashMap<>();

	@Test
	public void eventNoticeIsNotifiedStoredReadAndListed() {
		// The new user signs up for the play, so it receives the publisher's notice.
		String mobile = newMobile(), uid = user(mobile);
		signUp(uid, mobile);
		as("1"); // the seed publisher sends a notice to those signed up
		Activity send = open(SendMessageActivity.class, "AID", "3");
		// The empty-content toast is checked without waiting, so it is shown synchronously on the
		// click.
		click(send, R.id.tv_confirm);
		assertEquals("请输入活动消息", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.edt_content)).setText("请提前半小时入场");
		click(send, R.id.tv_confirm);
		// The send screen finishes once the notice is accepted.
		waitFor(send::isFinishing);

		as(uid);
		// Opening the home screen as the member stores its notices in the local database: one
		// event notice and one system notice.
		open(HomeActivity.class);
		waitFor(() -> DBManager.create(app).getEveNotice(uid).size() == 1 && DBManager.create(app).getSysNotice(uid).size() == 1);
		// The first notification posted carries the intent a tap would send; its title names the
		// play.
		Notification n = shadowOf(NotifyManager.mNotificationManager).getAllNotifications().get(0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("活动通知：" + PLAY, tap.getStringExtra("TITLE"));

		Activity box = open(MessageActivity.class);
		// Unread notices carry the prefix in the list.
		assertTrue(screen(box).contains("[未读] 欢迎使用校园活动"));
		click(box, R.id.btn_event_msg);
		assertTrue(screen(box).contains("[未读] 活动通知：" + PLAY));
		// Opening the notice through the notification's intent marks it read, so the reopened box
		// lists it with a line break before it instead of the unread prefix.
		Activity notice = Robolectric.buildActivity(NoticeContentActivity.class, tap).setup().get();
		assertTrue(texts(notice).contains("请提前半小时入场\n"));
		box = open(MessageActivity.class);
		click(box, R.id.btn_event_msg);
		assertTrue(screen(box).contains("\n活动通知：" + PLAY));
	}

	@Test
	public void onlyThePublisherSendsNoticesAndANoticeCanBeDeleted() {
		// This user signed up for nothing and did not publish event 3.
		String uid = user(newMobile());
		Activity send = open(SendMessageActivity.class, "AID", "3");
		((EditText) send.findViewById(R.id.edt_content)).setText("改期");
		click(send, R.id.tv_confirm);
		waitFor(() -> "只有发布者可以发送通知".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal comes from the server as a toast, and the screen stays open.
		assertFalse(send.isFinishing());

		open(HomeActivity.class);
		waitFor(() -> DBManager.create(app).getSysNotice(uid).size() == 1);
		Activity box = open(MessageActivity.class);
		ListView list = (ListView) box.findViewById(R.id.lv_notice);
		// Called for its layout: the ListView has child rows only after being laid out, so
		// getChildAt(0) is non-null.
		screen(box);
		// Long-pressing the row asks to delete; confirm() accepts, and the notice must leave both
		// the list and the database.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		confirm();
		assertTrue(screen(box).contains("暂无通知"));
		assertTrue(DBManager.create(app).getSysNotice(uid).isEmpty());
	}

	@Test
	public void chatReachesTheFriendAndTheRecentListUntilDeleted() {
		// user() signs in each time, so after this line the app runs as me.
		String friend = user(newMobile()), me = user(newMobile());
		Activity chat = chatWith(friend);
		click(chat, R.id.tv_send); // nothing typed: nothing sent
		// No toast at all may appear for an empty send.
		assertNull(ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.edt_msg)).setText("周六一起去吗");
		click(chat, R.id.tv_send);
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

		// Switched to friend, the chat with me must show the message, so it reached the server.
		as(friend);
		assertTrue(screen(chatWith(me)).contains("周六一起去吗"));

		as(me);
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.layout_group);
		// The group tab's message button shows the recent chats list.
		click(home, R.id.btn_msg);
		ListView recent = (ListView) home.findViewById(R.id.group_container).findViewById(R.id.listView);
		String row = screen(home);
		// A row shows the friend's nickname, a line break, then the last message; the whole screen
		// text is the failure message.
		assertTrue(row, row.contains(name(friend) + "\n周六一起去吗"));
		// Position 1 is where the test expects this chat's row; the tap starts ChatActivity, built
		// below from the captured intent.
		recent.performItemClick(recent.getChildAt(1), 1, 0);
		Activity again = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		waitFor(() -> screen(again).contains("周六一起去吗"));
		// Long-press and confirm deletes the conversation for me.
		recent.getOnItemLongClickListener().onItemLongClick(recent, recent.getChildAt(1), 1, 0);
		confirm();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen(home).contains("周六一起去吗"));
		assertFalse(screen(chatWith(friend)).contains("周六一起去吗")); // gone on the server too
		as(friend);
		assertTrue(screen(chatWith(me)).contains("周六一起去吗")); // but not for the friend
	}

	@Test
	public void aMessageSentWithoutTheHistoryIsShown() throws Exception {
		String friend = user(newMobile());
		user(newMobile());
		// With the history request failing, the sent message must still be added to the chat.
		try (AutoCloseable off = failing("Umessage/messageList")) {
			Activity chat = chat(friend).get();
			((EditText) chat.findViewById(R.id.edt_msg)).setText("在吗");
			click(chat, R.id.tv_send);
			waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(screen(chat).contains("在吗"));
		}
	}

	@Test
	public void leavingTheChatStopsItsPolling() {
		String friend = user(newMobile());
		user(newMobile());
		ActivityController<ChatActivity> c = chat(friend);
		waitFor(SocialTest::pollScheduled); // the next poll, 10 s ahead
		// Pausing, stopping and destroying in order must leave no poll scheduled.
		c.pause().stop().destroy();
		// Lets the looper run pending work once more before the check.
		waitFor(() -> true);
		assertFalse(pollScheduled());
	}

	@Test
	public void theGroupTabSurvivesTheScreenBeingRecreated() {
		user(newMobile());
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		click(home.get(), R.id.layout_group);
		click(home.get(), R.id.btn_msg);
		// recreate rebuilds the activity as on a configuration change; the group tab must still
		// build its list.
		home.recreate();
		click(home.get(), R.id.layout_group);
		assertNotNull(home.get().findViewById(R.id.group_container).findViewById(R.id.listView));
	}

	@Test
	public void friendProfileTabsAndFollowShowInFollowsAndFans() {
		String mobile = newMobile(), friend = user(mobile);
		signUp(friend, mobile);
		// One-slot array filled by into(), polled until either answer arrives.
		String[] r = new String[1];
		// friend collects event 2, which the profile's first tab lists.
		EventManager.getInstance(app).eventCollect("2", friend, into(r));
		waitFor(() -> r[0] != null);
		// me is created last, so the app is signed in as me while viewing friend's profile.
		String me = user(newMobile());

		Activity page = open(FriendInfoActivity.class, "FID", friend);
		waitFor(() -> screen(page).contains(name(friend)) && screen(page).contains("人工智能与未来讲座"));
		// The join tab lists events friend signed up for, so the play replaces the collected
		// event.
		click(page, R.id.btn_join);
		waitFor(() -> screen(page).contains(PLAY));
		assertFalse(screen(page).contains("人工智能与未来讲座"));
		// friend published nothing, so the play leaves the list.
		click(page, R.id.btn_publish);
		waitFor(() -> !screen(page).contains(PLAY));
		Activity publisher = open(FriendInfoActivity.class, "FID", "1");
		// the liked tab's answer comes first, so that it cannot replace the published list
		waitFor(() -> ((ListView) publisher.findViewById(R.id.listView)).getAdapter() != null);
		click(publisher, R.id.btn_publish);
		waitFor(() -> screen(publisher).contains("春季香山骑行"));

		// The second tap is refused because the follow already exists.
		click(page, R.id.imgBtn_add_friend);
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		click(page, R.id.imgBtn_add_friend);
		waitFor(() -> "您已关注该用户".equals(ShadowToast.getTextOfLatestToast()));
		// A new profile instance reloads the fan count from the server.
		Activity again = open(FriendInfoActivity.class, "FID", friend);
		waitFor(() -> screen(again).contains("粉丝\n1"));

		Activity follows = open(FollowActivity.class);
		waitFor(() -> screen(follows).contains(name(friend) + "\n"));
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.layout_group);
		waitFor(() -> screen(home).contains(name(friend) + "\n"));
		// As friend, the fans list must show me.
		as(friend);
		Activity fans = open(FunsListActivity.class);
		waitFor(() -> screen(fans).contains(name(me) + "\n"));
	}

	@Test
	public void ownProfileOffersNoChatOrFollow() {
		String me = user(newMobile());
		Activity page = open(FriendInfoActivity.class, "FID", me);
		// Both buttons are hidden when FID is the signed-in uid.
		assertEquals(View.GONE, page.findViewById(R.id.imgBtn_chat).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.imgBtn_add_friend).getVisibility());
	}

	@Test
	public void recycledChatRowWithoutPhotoDropsTheLastOne() {
		ListView lv = new ListView(open(AboutUsActivity.class));
		String photo = app.getString(R.string.server_url) + "Uploads/seed_user1.png";
		List<ChatRecent> chats = new ArrayList<>();
		// The first row has a photo and the second none; reusing row 0 for position 1 must clear
		// the image.
		for (String p : new String[]{photo, null}) {
			ChatRecent c = new ChatRecent();
			c.setFphoto(p);
			chats.add(c);
		}
		ChatRecentAdapter adapter = new ChatRecentAdapter(lv.getContext(), R.layout.item_chat_recent, chats);
		View row = adapter.getView(0, null, lv);
		ImageView iv = row.findViewById(R.id.iv_photo);
		waitFor(() -> shows(iv, photo));
		adapter.getView(1, row, lv);
		assertFalse(shows(iv, photo));
	}

	private static boolean pollScheduled() {
		// The chat's next poll lies 10 s ahead; a task scheduled more than 5 s past now counts as
		// that poll, while shorter delays do not.
		return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 5000;
	}

	/** Opens the chat as FriendInfoActivity's chat button does. */
	private ActivityController<ChatActivity> chat(String fid) {
		Activity page = open(FriendInfoActivity.class, "FID", fid);
		waitFor(() -> texts(page).contains(name(fid)));
		click(page, R.id.imgBtn_chat);
		// Returns the controller so a test can drive the lifecycle.
		return Robolectric.buildActivity(ChatActivity.class, shadowOf(page).getNextStartedActivity()).setup();
	}

	/** Opens the chat once the history has loaded. */
	private Activity chatWith(String fid) {
		Activity chat = chat(fid).get();
		// The adapter is set once the history load finishes.
		waitFor(() -> ((ListView) chat.findViewById(R.id.chatList)).getAdapter() != null);
		return chat;
	}

	/** Signs the user up for the seed play through the app's calls (verification code first). */
	private void signUp(String uid, String mobile) {
		String[] r = new String[1];
		EventManager.getInstance(app).getSignUpVcode(uid, mobile, into(r));
		waitFor(() -> r[0] != null);
		// Cleared so the second wait does not end on the verification code's answer.
		r[0] = null;
		EventManager.getInstance(app).eventSignUp("3", uid, "4", "张三", "1", mobile, vcodeFor(mobile), into(r));
		waitFor(() -> r[0] != null);
		// A failure would be stored with a leading "!" and so never equal the success text.
		assertEquals("报名成功", r[0]);
	}

	private static OperateListener into(String[] r) {
		return new OperateListener() {
			public void onSuccess(String info) {
				r[0] = info;
			}

			public void onFailure(String info) {
				// Failures get a "!" prefix to tell them from successes, and r[0] is set either
				// way, so a wait on it ends.
				r[0] = "!" + info;
			}
		};
	}

	/** The nickname the server gives a new user. */
	private String name(String uid) {
		// The nickname ends with the mobile from index 7 on: for "12345678901" that is "8901",
		// giving "用户8901"; a uid not made by user() has no entry and throws.
		return "用户" + mobiles.get(uid).substring(7);
	}

	private String user(String mobile) {
		String uid = signIn(mobile);
		mobiles.put(uid, mobile);
		return uid;
	}

	private void as(String uid) {
		// Only the stored uid changes; no sign-in request is made.
		app.getmUserSpUtil().setUid(uid);
	}

	private static <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent intent = new Intent();
		// extras are key, value pairs; an odd count throws on the missing value.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts of a screen once laid out tall enough to show every row of its lists. */
	private static String screen(Activity activity) {
		// Runs pending main-thread work first, so answers that arrived are shown.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		// Exact sizes force a fresh layout at 480 by 4000 pixels, so the lists create views for
		// their rows before texts reads them.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 4000);
		return texts(activity);
	}
}
