/*
 * End-to-end tests of publishing: choosing categories, filling the publish screen and its editor
 * screens, tickets, rich details, posters, drafts, the published list, and reviewing sign-ups.
 * There are also direct tests of list adapters that reuse rows. The screens form a chain: open()
 * asserts which screen a step started and builds it from that intent, close() waits for a child to
 * finish and returns its result to its opener, and answer() returns results for outside requests
 * such as the gallery and crop. Setup that is not under test, such as publishing a plain event or
 * signing users up, goes straight through EventManager via quickEvent() and signUp().
 */
package com.daldarex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldarex.activity.*;
import com.daldarex.adapter.DraftsAdapter;
import com.daldarex.adapter.EventEditAdapter;
import com.daldarex.adapter.EventPublishAdapter;
import com.daldarex.adapter.SignUpUserAdapter;
import com.daldarex.bean.EditEvent;
import com.daldarex.bean.Event;
import com.daldarex.bean.PublishEvent;
import com.daldarex.bean.Tag;
import com.daldarex.bean.User;
import com.daldarex.inteface.GetListener;
import com.daldarex.manager.DBManager;
import com.daldarex.manager.EventManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends AppTestBase {

	@Test
	public void publishWithPosterDetailsAndTicketThenListed() throws Exception {
		signIn(newMobile());
		String title = "读书会" + newMobile();
		// Picks categories 2 and 5 to reach the publish screen, then later checks that the event
		// is listed under category "5".
		ChooseClassifyActivity c = start(ChooseClassifyActivity.class, null);
		click(c, R.id.chk_classify_2);
		click(c, R.id.chk_classify_5);
		click(c, R.id.btn_publish);
		EventPublishActivity p = open(c, EventPublishActivity.class);
		fill(p, title);
		addTicket(p, "成人票");
		String html = details(p, true);
		// The details HTML must hold the text block followed by the image block, plus the caption.
		assertTrue(html, html.contains("<p>欢迎参加</p><p><img src=") && html.contains("场地照片"));
		click(p, R.id.imgBtn_publish);
		confirm();
		waitFor(p::isFinishing);
		Activity all = start(AllEventActivity.class, new Intent().putExtra("CLASSIFY_ID", "5"));
		waitFor(() -> texts(all).contains(title));
		Activity mine = start(MyPublishActivity.class, null);
		waitFor(() -> texts(mine).contains(title));
		ListView lv = all.findViewById(R.id.listView);
		int row = 0;
		// Walks the rows, skipping those that are not Event items and events with other titles,
		// until it reaches the one just published.
		while (!(lv.getAdapter().getItem(row) instanceof Event) || !title.equals(((Event) lv.getAdapter().getItem(row)).getTitle()))
			row++;
		lv.performItemClick(null, row, 0);
		// Starts the detail from the very intent that the list row click launched.
		WebView wv = start(EventContentActivity.class, shadowOf(all).getNextStartedActivity()).findViewById(R.id.wv_content);
		waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
		String page;
		try (InputStream in = new URL(shadowOf(wv).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Captures the src of the first image tag in the page, written in the " />" form.
		Matcher detailImage = Pattern.compile("<img src=\"([^\"]*)\" />").matcher(page);
		assertTrue(page, detailImage.find());
		HttpURLConnection image = (HttpURLConnection) new URL(detailImage.group(1)).openConnection();
		assertEquals(200, image.getResponseCode());
		BufferedImage uploaded = ImageIO.read(image.getInputStream());
		// 60×40 is the size photo() writes, so the details image was uploaded at its picked size
		// and not as the 200×300 crop used for the poster.
		assertEquals(60, uploaded.getWidth());
		assertEquals(40, uploaded.getHeight());
	}

	@Test
	public void categoriesMustNumberOneToThree() {
		ChooseClassifyActivity c = start(ChooseClassifyActivity.class, null);
		click(c, R.id.btn_publish);
		// With no category chosen, publish is refused with the "at least" tip.
		assertEquals(app.getString(R.string.classify_least_tips), toast());
		// Four categories are refused with the "total" tip, and no next screen starts.
		for (int id : new int[]{R.id.chk_classify_1, R.id.chk_classify_3, R.id.chk_classify_5, R.id.chk_classify_7})
			click(c, id);
		click(c, R.id.btn_publish);
		assertEquals(app.getString(R.string.classify_total_tips), toast());
		assertNull(shadowOf(c).getNextStartedActivity());
		// Unchecking 3 leaves 1, 5 and 7. Both extras are list strings, with the names in the same
		// order as the ids.
		click(c, R.id.chk_classify_3);
		click(c, R.id.btn_publish);
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals("[1, 5, 7]", next.getStringExtra("TAG_IDS_LIST"));
		assertEquals("[休闲旅行, 讲座沙龙, 公益其他]", next.getStringExtra("TAG_LIST"));
	}

	@Test
	public void publishScreensRefuseWhatIsMissing() {
		signIn(newMobile());
		EventPublishActivity p = publishScreen();
		click(p, R.id.add_ticket_layout);
		// A ticket cannot be added before a start time is set.
		assertEquals("请先设置活动开始时间", toast());
		click(p, R.id.imgBtn_publish);
		assertEquals("活动内容不完整", toast());
		click(p, R.id.event_edit_layout);
		Activity ed = open(p, EventEditNewActivity.class);
		// Confirming the details editor with no blocks is refused.
		click(ed, R.id.tv_confirm);
		assertEquals("请编辑活动内容", toast());
		pickTime(p, R.id.starttime_layout, 9);
		pickTime(p, R.id.endtime_layout, 17);
		// With both times and the number set, adding a ticket opens the ticket editor.
		type(p, R.id.edt_num, "20");
		click(p, R.id.add_ticket_layout);
		Activity t = open(p, EditEventTicketActivity.class);
		type(t, R.id.edt_ticket_name, "贵宾票");
		click(t, R.id.tv_finish);
		// A ticket with only a name is refused as incomplete.
		assertEquals("票种信息不完整", toast());
		edit(t, R.id.intro_layout, EditEventTicketIntroActivity.class, "凭票入场");
		click(t, R.id.type_layout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		type(t, R.id.edt_ticket_price, "");
		click(t, R.id.tv_finish); // paid, the price cleared
		assertEquals("请设置票价", toast());
	}

	@Test
	public void detailsKeepMarkupCharactersAsText() {
		// A text block (default type) and an image block (type 1) whose caption holds quotes and a
		// tag. Both are passed in as a serializable list, so the editor starts with these blocks.
		EditEvent text = new EditEvent(), image = new EditEvent();
		text.setContent("5 < 6 & 7");
		image.setType(1);
		image.setContent("p.jpg");
		image.setAttach("\"雨\" <b>");
		Activity ed = start(EventEditNewActivity.class,
				new Intent().putExtra("EDIT_EVENT", new ArrayList<>(Arrays.asList(text, image))));
		click(ed, R.id.tv_confirm);
		// The result escapes <, &, > and quotes in both the text and the caption. The image src is
		// the file name with a fixed marker before it, and the whole value is a one-element list
		// string.
		assertEquals("[<p>5 &lt; 6 &amp; 7</p><p><img src=\"##@@@@@##p.jpg\" /></p>"
				+ "<p><font style=\"color:#c0c0c0\">&quot;雨&quot; &lt;b&gt;</font></p>]",
				shadowOf(ed).getResultIntent().getStringExtra("HTML"));
	}

	@Test
	public void draftKeepsTicketsAndDetailsThenPublishes() throws Exception {
		// uid signs in first and stays signed in, so all drafts and publishing belong to it.
		String uid = signIn(newMobile()), title = "草稿" + newMobile();
		EventPublishActivity p = publishScreen();
		fill(p, title);
		addTicket(p, "成人票");
		addTicket(p, "学生票");
		details(p, false);
		leaveSaving(p);
		EventPublishActivity q = publishScreen();
		type(q, R.id.edt_event_name, "待删草稿");
		leaveSaving(q);
		DraftsActivity d = start(DraftsActivity.class, null);
		assertTrue(texts(d).contains(title) && texts(d).contains("待删草稿"));
		click(d, R.id.tv_edit);
		// In edit mode, position 2 selects the second draft for deletion; the next assert confirms
		// that this was the one removed.
		row(d, 2);
		click(d, R.id.tv_delete);
		assertFalse(texts(d).contains("待删草稿"));
		assertEquals(1, DBManager.create(app).getDraftsNum(uid));
		// A second tv_edit click leaves edit mode, so the row tap opens the draft instead of
		// selecting it.
		click(d, R.id.tv_edit);
		row(d, 1);
		Intent i = shadowOf(d).getNextStartedActivity();
		PublishEvent draft = (PublishEvent) i.getSerializableExtra("PUBLISH_EVENT");
		// The draft keeps the details as their HTML and both tickets, as the publish screen built
		// them.
		assertEquals("<p>欢迎参加</p>", draft.getContentUrl());
		assertEquals(2, draft.getTickets().size());
		EventPublishFromDraftsActivity f = start(EventPublishFromDraftsActivity.class, i);
		assertTrue(texts(f).contains(title) && texts(f).contains("成人票") && texts(f).contains("学生票"));
		click(f, R.id.imgBtn_publish);
		confirm();
		waitFor(f::isFinishing);
		// Publishing from the draft must remove it and place the event in the user's published
		// list.
		assertEquals(0, DBManager.create(app).getDraftsNum(uid));
		assertTrue(published(uid).contains(title));
	}

	@Test
	public void editingATicketStartsFromItAndLeavingKeepsIt() {
		signIn(newMobile());
		// The start and end times and the number must all be set before a ticket can be added.
		EventPublishActivity p = publishScreen();
		pickTime(p, R.id.starttime_layout, 9);
		pickTime(p, R.id.endtime_layout, 17);
		type(p, R.id.edt_num, "20");
		addTicket(p, "成人票");
		Activity t = editTicket(p);
		type(t, R.id.edt_ticket_num, "");
		// Blanking the ticket count makes the form incomplete, and it is refused.
		click(t, R.id.tv_finish);
		assertEquals("票种信息不完整", toast());
		click(t, R.id.imgBtn_back);
		// Leaving with back must not drop the ticket or save the blank count.
		close(p, t);
		t = editTicket(p); // the ticket is still there
		type(t, R.id.edt_ticket_name, "学生票");
		click(t, R.id.tv_finish);
		close(p, t);
		// Editing replaces the ticket instead of adding one, so only the new name is listed.
		assertTrue(texts(p).contains("学生票") && !texts(p).contains("成人票"));
	}

	@Test
	public void draftKeepsItsDescriptionAndATicketLeftUnedited() {
		String uid = signIn(newMobile());
		EventPublishActivity p = publishScreen();
		pickTime(p, R.id.starttime_layout, 9);
		pickTime(p, R.id.endtime_layout, 17);
		type(p, R.id.edt_num, "20");
		addTicket(p, "成人票");
		edit(p, R.id.desc_layout, EditEventDescActivity.class, "一起读书");
		leaveSaving(p);
		EventPublishFromDraftsActivity f = firstDraft();
		assertTrue(texts(f).contains("一起读书"));
		// Opening the ticket and leaving with back, between two draft saves, must not lose it.
		Activity t = editTicket(f);
		click(t, R.id.imgBtn_back);
		close(f, t);
		edit(f, R.id.desc_layout, EditEventDescActivity.class, "改在周日");
		leaveSaving(f);
		f = firstDraft();
		assertTrue(texts(f).contains("改在周日") && texts(f).contains("成人票"));
	}

	@Test
	public void myPublishedEventsListAndDelete() {
		String uid = signIn(newMobile()), title = "夜跑" + newMobile();
		// Published straight through the manager, so only the list and its delete are exercised on
		// screen.
		quickEvent(uid, title);
		MyPublishActivity my = start(MyPublishActivity.class, null);
		waitFor(() -> texts(my).contains(title));
		click(my, R.id.tv_edit);
		row(my, 1);
		click(my, R.id.tv_delete);
		assertFalse(texts(my).contains(title));
		// The delete must also reach the server, not just the screen's list.
		waitFor(() -> published(uid).isEmpty());
	}

	@Test
	public void myPublishedListKeepsItsPageWhenARequestFails() throws Exception {
		String uid = signIn(newMobile());
		// Eleven events, one more than a page, so there is a second page to load.
		for (int i = 0; i < 11; i++) quickEvent(uid, "讲座" + i + "-" + newMobile());
		ListView lv = start(MyPublishActivity.class, null).findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(12, lv.getAdapter().getCount()); // header, ten events, footer
		tapWhileFailing(lv, false, "Uactivity/activityList");
		tapWhileFailing(lv, true, "Uactivity/activityList");
		((ViewGroup) lv.getAdapter().getView(11, null, lv)).getChildAt(0).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 13); // page 2, not 3
	}

	@Test
	public void publisherDecidesSignUpsEmailsListAndNotifies() {
		// The two applicants sign in first, and the publisher signs in last, so the app acts as
		// the publisher from here on.
		String m1 = newMobile(), u1 = signIn(m1), m2 = newMobile(), u2 = signIn(m2);
		String uid = signIn(newMobile()), title = "观影" + newMobile(), tid = quickEvent(uid, title);
		MyPublishActivity my = start(MyPublishActivity.class, null);
		waitFor(() -> texts(my).contains(title));
		row(my, 1);
		Intent i = shadowOf(my).getNextStartedActivity();
		String aid = ((Event) i.getSerializableExtra("EVENT")).getAid();
		// A wrong code is refused, and the right code is accepted but left for the publisher to
		// review.
		assertEquals("失败:验证码错误或已过期", signUp(aid, u1, tid, m1, "张三", false));
		assertEquals("报名成功，请等待发布者审核", signUp(aid, u1, tid, m1, "张三", true));
		signUp(aid, u2, tid, m2, "李四", true);
		PublishDetailActivity d = start(PublishDetailActivity.class, i);
		waitFor(() -> texts(d).contains("张三") && texts(d).contains("李四"));
		// Row 1 is passed and row 2 refused; decide() also checks that the buttons hide once a
		// decision is made.
		decide(d, 1, R.id.btn_pass, "已通过该报名");
		decide(d, 2, R.id.btn_refuse, "已拒绝该报名");
		click(d, R.id.tv_export);
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.btn_dialog_positive).performClick();
		// Confirming with no address keeps the export dialog open.
		assertTrue(dlg.isShowing());
		((TextView) dlg.findViewById(R.id.edt_dialog_content)).setText("pub@example.com");
		dlg.findViewById(R.id.btn_dialog_positive).performClick();
		waitFor(() -> "报名名单已发送至pub@example.com".equals(toast()));
		click(d, R.id.tv_send_message);
		Activity s = open(d, SendMessageActivity.class);
		// Both sign-ups are counted, but the message reaches only one user, matching the single
		// passed sign-up.
		assertTrue(texts(s).contains("当前报名人数2人"));
		click(s, R.id.tv_confirm);
		assertEquals("请输入活动消息", toast());
		type(s, R.id.edt_content, "明早八点集合");
		click(s, R.id.tv_confirm);
		waitFor(() -> "已通知1位报名用户".equals(toast()));
		assertTrue(s.isFinishing());
	}

	@Test
	public void recycledDraftAndPublishedRowsShowTheirOwnTagsAndPoster() {
		// A bare ListView gives the adapters a parent and an activity context.
		ListView lv = new ListView(start(ChooseClassifyActivity.class, null));
		List<PublishEvent> drafts = new ArrayList<>();
		for (String tags : new String[]{"美食聚会", "美食聚会|讲座沙龙|公益其他"}) {
			PublishEvent d = new PublishEvent();
			d.setStrTag(tags);
			// Only the first draft has a poster. Reusing its row for the second must clear the
			// image and replace the single tag with three.
			d.setPictureUrl(drafts.isEmpty() ? "seed_event1.png" : "");
			drafts.add(d);
		}
		DraftsAdapter draftsAdapter = new DraftsAdapter(lv.getContext(), drafts);
		View row = draftsAdapter.getView(0, null, lv);
		String pic = app.getString(R.string.server_url) + "Uploads/seed_event1.png";
		waitFor(() -> shows(row.findViewById(R.id.iv_poster), pic));
		draftsAdapter.getView(1, row, lv);
		// The "|"-joined tags are written one per line, each followed by "\n".
		assertEquals("美食聚会\n讲座沙龙\n公益其他\n", tags(row));
		assertFalse(shows(row.findViewById(R.id.iv_poster), pic));

		List<Event> events = new ArrayList<>();
		for (String[] tags : new String[][]{{"美食聚会"}, {"美食聚会", "讲座沙龙", "公益其他"}, {}}) {
			Event e = new Event();
			e.setIsPassed("1");
			// Events after the first have no picture, and the third has no tags, so a reused row
			// must end with empty tag text.
			e.setPictureUrl(events.isEmpty() ? pic : null);
			e.setTag(new ArrayList<>());
			for (String name : tags) {
				Tag t = new Tag();
				t.setName(name);
				e.getTag().add(t);
			}
			events.add(e);
		}
		EventPublishAdapter eventAdapter = new EventPublishAdapter(lv.getContext(), events);
		View eventRow = eventAdapter.getView(0, null, lv);
		waitFor(() -> shows(eventRow.findViewById(R.id.iv_poster), pic));
		eventAdapter.getView(1, eventRow, lv);
		assertEquals("美食聚会\n讲座沙龙\n公益其他\n", tags(eventRow));
		assertFalse(shows(eventRow.findViewById(R.id.iv_poster), pic));
		eventAdapter.getView(2, eventRow, lv);
		assertEquals("", tags(eventRow));
	}

	@Test
	public void recycledSignUpRowWithoutPhotoDropsTheLastAvatar() {
		ListView lv = new ListView(start(ChooseClassifyActivity.class, null));
		String photo = app.getString(R.string.server_url) + "Uploads/seed_user1.png";
		List<User> users = new ArrayList<>();
		for (String p : new String[]{photo, ""}) {
			User u = new User();
			u.setStatus("0");
			u.setPhoto(p);
			users.add(u);
		}
		SignUpUserAdapter adapter = new SignUpUserAdapter(lv.getContext(), users);
		View row = adapter.getView(0, null, lv);
		ImageView iv = row.findViewById(R.id.iv_photo);
		waitFor(() -> shows(iv, photo));
		// Reusing the row for a user with an empty photo must not keep the first user's avatar.
		adapter.getView(1, row, lv);
		assertFalse(shows(iv, photo));
	}

	@Test
	public void eventEditorShowsGivenTextAndDeletesAnImageRow() {
		ListView lv = new ListView(start(ChooseClassifyActivity.class, null));
		List<EditEvent> blocks = new ArrayList<>();
		// Four blocks: text, an image at index 1 (type 1), then two empty text blocks.
		for (String content : new String[]{"欢迎参加", "seed_event1.png", "", ""}) {
			EditEvent b = new EditEvent();
			b.setType(blocks.size() == 1 ? 1 : 0);
			b.setContent(content);
			blocks.add(b);
		}
		EventEditAdapter adapter = new EventEditAdapter(lv.getContext(), blocks);
		lv.setAdapter(adapter);
		assertEquals("欢迎参加", editText(adapter.getView(0, null, lv)));
		((EditText) adapter.getView(2, null, lv).findViewById(R.id.edt_event_text)).setText("请带水杯");
		// The image row is deleted after row 2 was typed into. The text must move to position 1,
		// which shows the edit was kept in the blocks and not only in the old view.
		adapter.getView(1, null, lv).findViewById(R.id.btn_image_delete).performClick();
		assertEquals(3, lv.getCount());
		assertEquals("请带水杯", editText(adapter.getView(1, null, lv)));
		assertEquals("", editText(adapter.getView(2, null, lv)));
	}

	private static String editText(View row) {
		return ((EditText) row.findViewById(R.id.edt_event_text)).getText().toString();
	}

	/**
	 * Opens the sign-up at that row, presses the decision button, waits for its toast, and checks
	 * that the pass button is hidden afterwards.
	 */
	private void decide(Activity detail, int row, int button, String answer) {
		row(detail, row);
		Activity s = open(detail, SignUpDetailActivity.class);
		click(s, button);
		waitFor(() -> answer.equals(toast()));
		assertEquals(View.GONE, s.findViewById(R.id.btn_pass).getVisibility());
	}

	private EventPublishActivity publishScreen() {
		// Starts the publish screen with two categories in the list-string form that
		// ChooseClassifyActivity sends.
		return start(EventPublishActivity.class,
				new Intent().putExtra("TAG_LIST", "[美食聚会, 讲座沙龙]").putExtra("TAG_IDS_LIST", "[2, 5]"));
	}

	/** Title, times, place, number and poster (from the gallery, cropped). */
	private void fill(Activity p, String title) throws Exception {
		type(p, R.id.edt_event_name, title);
		pickTime(p, R.id.starttime_layout, 9);
		pickTime(p, R.id.endtime_layout, 17);
		edit(p, R.id.area_layout, EditEventAreaActivity.class, "图书馆报告厅");
		type(p, R.id.edt_num, "50");
		// The poster flow needs mounted external storage. Two answers follow: the gallery returns
		// the photo file, and the crop returns a 200×300 bitmap in "data".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(p, R.id.iv_poster);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_choose_photo).performClick();
		answer(p, new Intent().setData(Uri.fromFile(photo())));
		answer(p, new Intent().putExtra("data", Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "海报上传成功".equals(toast()));
	}

	/**
	 * Sets only the name and intro and keeps the form's other defaults, then checks that the
	 * ticket is listed on the publish screen.
	 */
	private void addTicket(Activity p, String name) {
		click(p, R.id.add_ticket_layout);
		Activity t = open(p, EditEventTicketActivity.class);
		type(t, R.id.edt_ticket_name, name);
		edit(t, R.id.intro_layout, EditEventTicketIntroActivity.class, "凭票入场");
		click(t, R.id.tv_finish);
		close(p, t);
		assertTrue(texts(p).contains(name));
	}

	/** Taps the first ticket and opens its editor, which must show the ticket's description. */
	private static Activity editTicket(Activity p) {
		((ListView) p.findViewById(R.id.ticket_list)).performItemClick(null, 0, 0);
		Activity t = open(p, EditEventTicketActivity.class);
		assertEquals("凭票入场", ((TextView) t.findViewById(R.id.tv_ticket_intro)).getText().toString());
		return t;
	}

	/** Opens the first saved draft from the drafts list. */
	private static EventPublishFromDraftsActivity firstDraft() {
		DraftsActivity d = start(DraftsActivity.class, null);
		row(d, 1);
		return open(d, EventPublishFromDraftsActivity.class);
	}

	/** Writes the details (a text block, and a captioned image block if asked); returns their HTML. */
	private String details(Activity p, boolean image) throws Exception {
		// The HTML is read from the editor's result only after close(), when the editor has
		// finished and set its result.
		click(p, R.id.event_edit_layout);
		Activity ed = open(p, EventEditNewActivity.class);
		click(ed, R.id.add_text_layout);
		Activity text = open(ed, EventTextEditActivity.class);
		type(text, R.id.edt_event_text, "欢迎参加");
		click(text, R.id.tv_confirm);
		close(ed, text);
		if (image) {
			click(ed, R.id.add_image_layout);
			Activity img = open(ed, EventImageEditActivity.class);
			click(img, R.id.btn_choose_photo);
			answer(img, new Intent().setData(Uri.fromFile(photo())));
			type(img, R.id.edt_attach, "场地照片");
			click(img, R.id.tv_confirm);
			close(ed, img);
		}
		click(ed, R.id.tv_confirm);
		close(p, ed);
		return shadowOf(ed).getResultIntent().getStringExtra("HTML");
	}

	private void leaveSaving(Activity p) {
		click(p, R.id.imgBtn_back);
		// Saving from the back popup must finish the screen at once, so this is asserted without
		// waiting.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_save_drafts).performClick();
		assertTrue(p.isFinishing());
	}

	/** Opens a one-field editor (edt_content / tv_finish) from a row, types and returns. */
	private void edit(Activity from, int row, Class<? extends Activity> cls, String text) {
		click(from, row);
		Activity e = open(from, cls);
		type(e, R.id.edt_content, text);
		click(e, R.id.tv_finish);
		close(from, e);
	}

	private static void pickTime(Activity a, int row, int hour) {
		// Three days ahead, so both times are in the future. DatePickerDialog takes a zero-based
		// month, hence getMonthValue() - 1.
		LocalDate d = LocalDate.now().plusDays(3);
		click(a, row);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The time dialog appears only after the date is confirmed and pending work has run, so
		// idle() comes before the lookup.
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private File photo() throws Exception {
		// A 60×40 PNG in the cache folder, rewritten on every call;
		// publishWithPosterDetailsAndTicketThenListed checks for this size on the server.
		File f = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Publishes an event through the app's calls, sign-ups to be reviewed; returns its ticket's tid. */
	private String quickEvent(String uid, String title) {
		String day = LocalDate.now().plusDays(2).toString();
		// One ticket is created first, and its returned id is passed to publishEvent as the
		// event's only ticket.
		String tid = call(l -> EventManager.getInstance(app).addTicket(uid, "普通票", "0", "0", "10", "说明",
				"", "", "1", "1", l));
		assertEquals("活动发布成功", call(l -> EventManager.getInstance(app).publishEvent(uid, title,
				"seed_event1.png", "简介", "操场", day + " 09:00", day + " 12:00", "10", "<p>内容</p>", "1", tid, "1", l)));
		return tid;
	}

	private String signUp(String aid, String uid, String tid, String mobile, String name, boolean rightCode) {
		// A code is requested first, so vcodeFor has one for this number.
		call(l -> EventManager.getInstance(app).getSignUpVcode(uid, mobile, l));
		// A wrong code keeps the first five characters and changes the last: "123450" becomes
		// "123451", and "123457" becomes "123450".
		String code = vcodeFor(mobile), sent = rightCode ? code : code.substring(0, 5) + (code.endsWith("0") ? "1" : "0");
		return call(l -> EventManager.getInstance(app).eventSignUp(aid, uid, tid, name, "1", mobile, sent, l));
	}

	private List<String> published(String uid) {
		List<String> titles = new ArrayList<>();
		boolean[] done = {false};
		// Both callbacks release the wait, so a failed request yields an empty list instead of
		// blocking.
		EventManager.getInstance(app).getPublishList(uid, "1", new GetListener() {
			public void onSuccess(List<Event> events) {
				for (Event e : events) titles.add(e.getTitle());
				done[0] = true;
			}

			public void onFailure(String info) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		return titles;
	}

	/**
	 * Asserting the class makes a wrong navigation fail at the step that caused it.
	 * getNextStartedActivity also takes that intent from the queue.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent i) {
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Waits for the screen to close and hands its result to the screen that opened it. */
	private static void close(Activity from, Activity child) {
		waitFor(child::isFinishing);
		// The child's own intent is passed as the request being answered, and idle() lets the
		// opener handle the result before the next step.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Answers the screen's last outside request (gallery, crop) as that app would. */
	private static void answer(Activity a, Intent data) {
		// Each call takes the next queued intent, so two calls in a row answer the gallery request
		// and then the crop request, in order.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, data);
		idle();
	}

	private static void row(Activity a, int position) {
		((ListView) a.findViewById(R.id.listView)).performItemClick(null, position, position);
		idle();
	}

	private static void idle() {
		// Calls waitFor with a condition that already holds; callers use it between steps, where a
		// dialog or result handler must have run before the next lookup.
		waitFor(() -> true);
	}

}
