/*
 * Shows another user's profile, chosen by the "FID" intent extra, with name, follow and fan
 * counts, photo, VIP badge and three tabs of that user's events. onCreate reads the signed-in id
 * and the friend id before findView and init, because init and every loader use both. Tab clicks
 * go through setButton, which tracks the selected tab in currentButton, then call one of three
 * loaders. Each loader rebuilds eventAdapter, and row clicks open EventContentActivity with the
 * event's "AID". Failed requests change nothing on screen.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.adapter.EventAdapter;
import com.daldarex.bean.Event;
import com.daldarex.bean.Friend;
import com.daldarex.bean.UserInfo;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.inteface.GetListener;
import com.daldarex.inteface.GetUserListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;
import com.daldarex.view.CircleImageView;
import com.daldarex.view.SingleLayoutListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendInfoActivity extends BaseActivity {

	private ImageButton imgBtn_back;
	private ImageButton imgBtn_chat, imgBtn_add_friend;
	private SingleLayoutListView listView;
	private TextView tv_name, tv_follow, tv_fans;

	/*---用来定位布局背景 ---*/
	private RelativeLayout list_layout;
	private String uid;
	private String fid;
	/* -- 标签菜单--- */
	private Button btn_like, btn_join, btn_publish;// 标签
	private View btn_like_line, btn_join_line, btn_publish_line;
	/**
	 * The tab last passed to setButton, kept disabled so it cannot be picked again; null until the
	 * first tab click.
	 */
	private View currentButton;

	private CircleImageView iv_photo;
	/**
	 * Filled in only when getFriendInfo succeeds, so a chat opened before that passes a null name.
	 */
	private String nickname;
	private ImageView iv_vip;
	/**
	 * Replaced on every tab load; the row-click listeners read this field, so they always index
	 * the list shown last.
	 */
	private EventAdapter eventAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_info);
		uid = UserManager.getInstance(this).getCurrentUserId();
		fid = getIntent().getStringExtra("FID");
		findView();
		init();
	}

	private void findView() {
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtn_chat = (ImageButton) findViewById(R.id.imgBtn_chat);
		imgBtn_add_friend = (ImageButton) findViewById(R.id.imgBtn_add_friend);
		listView = (SingleLayoutListView) findViewById(R.id.listView);
		list_layout = (RelativeLayout) findViewById(R.id.list_layout);
		/*--标签--*/
		btn_like = (Button) findViewById(R.id.btn_like);
		btn_join = (Button) findViewById(R.id.btn_join);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_like_line = findViewById(R.id.btn_like_line);
		btn_join_line = findViewById(R.id.btn_join_line);
		btn_publish_line = findViewById(R.id.btn_publish_line);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		tv_follow = (TextView) findViewById(R.id.tv_follow);
		tv_fans = (TextView) findViewById(R.id.tv_fans);
	}

	/**
	 * Fills the header from the friend's user info; failure leaves the views as laid out.
	 */
	private void getFriendInfo() {
		UserManager.getInstance(FriendInfoActivity.this).getUserInfo(
				fid, new GetUserListener() {

					@Override
					public void onSuccess(UserInfo userInfo) {
						nickname = userInfo.getNickname();
						String photoUrl = userInfo.getPhoto();
						tv_name.setText(nickname);
						tv_follow.setText(userInfo.getFollowNum());
						tv_fans.setText(userInfo.getFansNum());
						// Both a null and an empty URL fall back to the default head drawable
						// instead of loading.
						if(photoUrl!=null && !photoUrl.equals("")){
							ImageLoader.getInstance().displayImage(
									photoUrl, iv_photo,
									ImageLoadOptions.getOptions());
						}else{
							iv_photo.setImageResource(R.drawable.login_register_head);
						}

						// Both branches set visibility, so the badge tracks this user and not the
						// layout default.
						if (userInfo.isVip()) {
							iv_vip.setVisibility(View.VISIBLE);
						} else {
							iv_vip.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(String info) {

					}
                });
	}

	private void init() {
		// With no signed-in user, or when viewing one's own profile, chat and follow are hidden; a
		// null fid is never equal to uid, so the buttons stay shown then.
		if(uid==null || uid.equals(fid)){
			imgBtn_chat.setVisibility(View.GONE);
			imgBtn_add_friend.setVisibility(View.GONE);
		}
		imgBtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendInfoActivity.this.finish();
			}
		});

		imgBtn_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Friend friend = new Friend();
				friend.setFid(fid);
				friend.setName(nickname);
				Intent intent = new Intent();
				intent.putExtra("FRIEND", friend);
				intent.setClass(activity, ChatActivity.class);
				startActivity(intent);
			}
		});

		imgBtn_add_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Follows fid as uid and shows the server's message as a toast on both success and
				// failure.
				UserManager.getInstance(FriendInfoActivity.this).followFriend(
						uid, fid, new OperateListener() {

							@Override
							public void onSuccess(String info) {
								ShowToast(info);
							}

							@Override
							public void onFailure(String info) {
								ShowToast(info);
							}
						});
			}
		});

		getFriendInfo();
		// Starts with the like tab disabled and only its underline visible, matching the state
		// that the simulated click below sets up.
		btn_like.setEnabled(false);
		btn_join_line.setVisibility(View.GONE);
		btn_publish_line.setVisibility(View.GONE);
		/* 收藏 */
		btn_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab shows only its own underline and hides the other two, so exactly one
				// line is visible after any click.
				btn_like_line.setVisibility(View.VISIBLE);
				btn_join_line.setVisibility(View.GONE);
				btn_publish_line.setVisibility(View.GONE);
				// On the first call currentButton is null, so this just disables the like tab and
				// stores it.
				setButton(v);
				initCollectData();
			}
		});
		/* 报名 */
		btn_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enables the like tab again here, since setButton only re-enables whatever it
				// recorded last.
				btn_like.setEnabled(true);
				btn_join_line.setVisibility(View.VISIBLE);
				btn_like_line.setVisibility(View.GONE);
				btn_publish_line.setVisibility(View.GONE);
				setButton(v);
				initSignUpData();
			}
		});
		/* 发布 */
		btn_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_like.setEnabled(true);
				btn_publish_line.setVisibility(View.VISIBLE);
				btn_like_line.setVisibility(View.GONE);
				btn_join_line.setVisibility(View.GONE);
				setButton(v);
				initPubData();
			}
		});
		// 模拟第一次点击
		btn_like.performClick();
	}

	/**
	 * Loads the friend's collected events; if nothing comes back, the prompt drawable for this tab
	 * becomes the list background.
	 */
	private void initCollectData() {
		EventManager.getInstance(activity).getFriendCollectList(fid,"1",
				new GetListener() {

					@Override
					public void onFailure(String info) {

					}

					@Override
					public void onSuccess(List<Event> objects) {
						// An empty list still gets an adapter, so the rows of any earlier tab are
						// cleared.
						if (objects.size() == 0) {
							list_layout
									.setBackgroundResource(R.drawable.personal_menu4_prompt);
						} else
							list_layout.setBackgroundResource(R.drawable.bg_myinfo);
						
						eventAdapter = new EventAdapter(
								activity, objects);
						listView.setAdapter(eventAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view, int position, long id) {
								// The row position is reduced by one, so row 1 maps to adapter
								// item 0.
								Event event = (Event) eventAdapter
										.getItem(position - 1);
								Intent intent = new Intent();
								intent.putExtra("AID",
										event.getAid());
								intent.setClass(activity,
										EventContentActivity.class);
								startActivity(intent);
							}
						});
					}
                });
	}

	/**
	 * Same flow as initCollectData, with the sign-up list and its own empty-state drawable.
	 */
	private void initSignUpData() {
		EventManager.getInstance(activity).getFriendSignUpList(fid,"1",
				new GetListener() {

					@Override
					public void onFailure(String info) {

					}

					@Override
					public void onSuccess(List<Event> objects) {
						if (objects.size() == 0) {
							list_layout
									.setBackgroundResource(R.drawable.personal_menu5_prompt);
						} else
							list_layout.setBackgroundResource(R.drawable.bg_myinfo);
						
						eventAdapter = new EventAdapter(
								activity, objects);
						listView.setAdapter(eventAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view, int position, long id) {
								Event event = (Event) eventAdapter
										.getItem(position - 1);
								Intent intent = new Intent();
								intent.putExtra("AID",
										event.getAid());
								intent.setClass(activity,
										EventContentActivity.class);
								startActivity(intent);
							}
						});
					}
                });
	}

	/**
	 * Same flow as initCollectData, with the published list and its own empty-state drawable.
	 */
	private void initPubData() {
		EventManager.getInstance(activity).getFriendPublishList(fid,"1",
				new GetListener() {

					@Override
					public void onFailure(String info) {

					}

					@Override
					public void onSuccess(List<Event> objects) {
						if (objects.size() == 0) {
							list_layout
									.setBackgroundResource(R.drawable.personal_menu6_prompt);
						} else
							list_layout.setBackgroundResource(R.drawable.bg_myinfo);
						
						eventAdapter = new EventAdapter(
								activity, objects);
						listView.setAdapter(eventAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view, int position, long id) {
								Event event = (Event) eventAdapter
										.getItem(position - 1);
								Intent intent = new Intent();
								intent.putExtra("AID",
										event.getAid());
								intent.setClass(activity,
										EventContentActivity.class);
								startActivity(intent);
							}
						});
					}
                });
	}

	/**
	 * Re-enables the previously selected tab only when it differs from v, then disables v and
	 * records it, so tapping the same tab twice leaves it disabled.
	 */
	private void setButton(View v) {
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

}
