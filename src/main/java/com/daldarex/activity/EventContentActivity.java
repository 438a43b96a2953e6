/*
 * Reads the event id from extra AID and the current uid, then loadDetail requests the event detail
 * and, for a logged-in user, the calendar list, each asynchronously. The detail callback stores
 * the EventDetail, publishes its tickets in the static ticketList and fills the views. The sign-up
 * popup and the publisher page do nothing until the detail has arrived. Collect and calendar
 * clicks first re-check login through checkLogin, then send a request and flip the checkbox back
 * if it fails, so the box follows the server's state.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Event;
import com.daldarex.bean.EventDetail;
import com.daldarex.bean.Tag;
import com.daldarex.bean.Ticket;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.inteface.GetDetailListener;
import com.daldarex.inteface.GetListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;
import com.daldarex.view.EventSignUpPopup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情: shows the event whose id arrives in extra "AID", and lets the user sign up, collect it,
 * put it on the calendar, and open its comments, sign-up list and publisher.
 */
public class EventContentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tickets of the event shown last; EventSignUpPopup reads them when it opens.
	 */
	public static List<Ticket> ticketList = new ArrayList<Ticket>();

	private ImageButton imgBtn_back;
	private ImageView iv_poster, iv_pub_photo;
	private TextView tv_title, tv_time, tv_area, tv_num, tv_tags, tv_view_num, tv_collect_num,
			tv_signup_num, tv_pub_nickname, tv_desc;
	private WebView wv_content;
	private CheckBox chk_collect, chk_calendar;
	private Button btn_signup;

	/**
	 * uid may be null or empty for a guest; checkLogin reads it again before any action that needs
	 * it.
	 */
	private String aid, uid;
	private EventDetail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_content);
		aid = getIntent().getStringExtra("AID");
		uid = UserManager.getInstance(this).getCurrentUserId();
		findView();
		init();
	}

	private void findView() {
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		iv_poster = (ImageView) findViewById(R.id.iv_poster);
		iv_pub_photo = (ImageView) findViewById(R.id.iv_pub_photo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_tags = (TextView) findViewById(R.id.tv_tags);
		tv_view_num = (TextView) findViewById(R.id.tv_view_num);
		tv_collect_num = (TextView) findViewById(R.id.tv_collect_num);
		tv_signup_num = (TextView) findViewById(R.id.tv_signup_num);
		tv_pub_nickname = (TextView) findViewById(R.id.tv_pub_nickname);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		wv_content = (WebView) findViewById(R.id.wv_content);
		chk_collect = (CheckBox) findViewById(R.id.chk_collect);
		chk_calendar = (CheckBox) findViewById(R.id.chk_calendar);
		btn_signup = (Button) findViewById(R.id.btn_signup);
	}

	private void init() {
		imgBtn_back.setOnClickListener(this);
		chk_collect.setOnClickListener(this);
		chk_calendar.setOnClickListener(this);
		btn_signup.setOnClickListener(this);
		findViewById(R.id.btn_comment).setOnClickListener(this);
		findViewById(R.id.layout_signup_num).setOnClickListener(this);
		findViewById(R.id.layout_publisher).setOnClickListener(this);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to another app.
		wv_content.setWebViewClient(new WebViewClient());
		loadDetail();
	}

	private void loadDetail() {
		EventManager.getInstance(this).getEventDetail(aid, uid, new GetDetailListener() {
			@Override
			public void onSuccess(EventDetail eventDetail) {
				detail = eventDetail;
				// Never set to null, so the popup can iterate over it even when the detail has no
				// tickets.
				ticketList = detail.getTickets() != null ? detail.getTickets() : new ArrayList<Ticket>();
				showDetail();
			}

			@Override
			public void onFailure(String info) {
				ShowToast("活动加载失败");
			}
		});
		// The calendar box starts checked when the event is already on the user's calendar.
		if (uid != null && !uid.equals("")) {
			// Runs alongside the detail request, and the two callbacks can arrive in either order.
			EventManager.getInstance(this).getCalendarList(uid, new GetListener() {
				@Override
				public void onSuccess(List<Event> events) {
					for (Event event : events) {
						// Any matching aid checks the box; with no match the box is left
						// unchanged.
						if (event.getAid().equals(aid)) {
							chk_calendar.setChecked(true);
						}
					}
				}

				@Override
				public void onFailure(String info) {
				}
			});
		}
	}

	private void showDetail() {
		tv_title.setText(detail.getTitle());
		tv_time.setText("时间：" + detail.getStartTime() + " 至 " + detail.getEndTime());
		tv_area.setText("地点：" + detail.getArea());
		tv_num.setText("人数：" + detail.getNum());
		StringBuilder tags = new StringBuilder();
		if (detail.getTag() != null) {
			for (Tag tag : detail.getTag()) {
				tags.append(tag.getName()).append("  ");
			}
		}
		// Tag names are joined with two spaces and the trailing pair is trimmed, so tags A and B
		// give "A  B", and no tags give an empty string.
		tv_tags.setText(tags.toString().trim());
		tv_view_num.setText("浏览" + detail.getViewNum());
		tv_collect_num.setText("收藏" + detail.getCollectNum());
		tv_signup_num.setText("报名" + detail.getSignupNum());
		tv_pub_nickname.setText(detail.getPubNickname());
		tv_desc.setText(detail.getDesc());
		// The server's flags are strings, and only "1" counts as true, so null or any other value
		// means not collected.
		chk_collect.setChecked("1".equals(detail.getIsCollect()));
		// There is no else branch, so otherwise the button keeps the label from the layout.
		if ("1".equals(detail.getIsSignUp())) {
			btn_signup.setText("已报名");
		}
		// A null or empty URL skips the image loader or the WebView load, leaving that view as the
		// layout set it.
		if (detail.getPictureUrl() != null && !detail.getPictureUrl().equals("")) {
			ImageLoader.getInstance().displayImage(detail.getPictureUrl(), iv_poster, ImageLoadOptions.getOptions());
		}
		if (detail.getPubPhoto() != null && !detail.getPubPhoto().equals("")) {
			ImageLoader.getInstance().displayImage(detail.getPubPhoto(), iv_pub_photo, ImageLoadOptions.getOptions());
		}
		if (detail.getContentUrl() != null && !detail.getContentUrl().equals("")) {
			wv_content.loadUrl(detail.getContentUrl());
		}
	}

	/**
	 * Reads the uid again (the user may have logged in meanwhile); without one, asks for a login
	 * and returns false.
	 */
	private boolean checkLogin() {
		uid = UserManager.getInstance(this).getCurrentUserId();
		if (uid == null || uid.equals("")) {
			ShowToast(R.string.login_first);
			Intent intent = new Intent();
			// DIRECT_FINISH "1" is passed to LoginActivity. This screen stays beneath it, and the
			// next click reads the uid again.
			intent.putExtra("DIRECT_FINISH", "1");
			intent.setClass(activity, LoginActivity.class);
			startActivity(intent);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// One Intent serves the navigation cases; the other cases leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.chk_collect:
			if (!checkLogin()) {
				// A CheckBox toggles itself before onClick runs, so without a login this undoes
				// the tap.
				chk_collect.setChecked(!chk_collect.isChecked());
				break;
			}
			// The server toggles the collection, so the box already shows the new state.
			EventManager.getInstance(this).eventCollect(aid, uid, new OperateListener() {
				@Override
				public void onSuccess(String info) {
					ShowToast(info);
				}

				@Override
				public void onFailure(String info) {
					// On failure the box goes back to the state it had before the tap.
					chk_collect.setChecked(!chk_collect.isChecked());
					ShowToast(info);
				}
			});
			break;
		case R.id.chk_calendar:
			if (!checkLogin()) {
				chk_calendar.setChecked(!chk_calendar.isChecked());
				break;
			}
			OperateListener calendarListener = new OperateListener() {
				@Override
				public void onSuccess(String info) {
					ShowToast(info);
				}

				@Override
				public void onFailure(String info) {
					chk_calendar.setChecked(!chk_calendar.isChecked());
					ShowToast(info);
				}
			};
			// isChecked already reflects the tap, so checked means the user just asked to add: an
			// unchecked box that is tapped becomes checked and calls addCalendar, and a failure
			// unchecks it again.
			if (chk_calendar.isChecked()) {
				EventManager.getInstance(this).addCalendar(uid, aid, calendarListener);
			} else {
				EventManager.getInstance(this).delCalendar(uid, aid, calendarListener);
			}
			break;
		case R.id.btn_signup:
			// The detail must be loaded first, since the popup reads its tickets from the static
			// ticketList that the load fills.
			if (detail != null && checkLogin()) {
				EventSignUpPopup popup = new EventSignUpPopup(this, aid);
				popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.btn_comment:
			intent.putExtra("AID", aid);
			intent.setClass(this, EventCommentActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_signup_num:
			intent.putExtra("AID", aid);
			intent.setClass(this, SignListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_publisher:
			// The publisher's uid comes from the detail, so taps before it loads are ignored.
			if (detail != null) {
				intent.putExtra("FID", detail.getPubUid());
				intent.setClass(this, FriendInfoActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
