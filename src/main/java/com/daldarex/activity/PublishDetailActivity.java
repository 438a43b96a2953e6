/*
 * Shows one event the current user published, with the list of users who signed up for it.
 * onCreate reads the Event from the launching intent and the current user id, binds the views,
 * fills the header from the event and requests the sign-up list; onRestart requests the list
 * again. The aid and uid fields feed the list request, the export request and the send-message
 * screen. Tapping a signed-up user opens their details. The export action first asks for an email
 * address, and the send action passes the event id and the current sign-up count on.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.adapter.SignUpUserAdapter;
import com.daldarex.bean.Event;
import com.daldarex.bean.Tag;
import com.daldarex.bean.User;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.inteface.GetSignListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;
import com.daldarex.view.HlpDialog;
import com.daldarex.view.SingleLayoutListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Read-only detail screen for one event plus its sign-ups; all wiring happens once in init.
 */
public class PublishDetailActivity extends BaseActivity{
	/**
	 * Set once in onCreate from the "EVENT" extra and read by initEvent to fill the header.
	 */
	private Event event;
	private String aid;
	private String uid;
	
	/**
	 * Stays null until the first list request succeeds; the send action treats null as a count of
	 * zero.
	 */
	private List<User> userList;
	/**
	 * A new adapter is created on every successful load, so item clicks always read from the
	 * latest list.
	 */
	private SignUpUserAdapter adapter;
	
	private ImageButton imgBtn_back;
	private SingleLayoutListView listView;
	private ImageView iv_poster;
	
	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_address;
	private TextView tv_tag1;
	private TextView tv_tag2;
	private TextView tv_tag3;
	
	private TextView tv_export;
	private TextView tv_send_message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_detail);
		// The caller must put a Serializable Event under "EVENT"; if it is missing, the getAid
		// call on the next line throws a NullPointerException.
		event = (Event) getIntent().getSerializableExtra("EVENT");
		aid = event.getAid();
		uid = UserManager.getInstance(this).getCurrentUserId();
		findView();
		init();
	}
	private void findView() {
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		listView = (SingleLayoutListView) findViewById(R.id.listView);
		iv_poster = (ImageView) findViewById(R.id.iv_poster);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_tag1 = (TextView) findViewById(R.id.tv_classify1);
		tv_tag2 = (TextView) findViewById(R.id.tv_classify2);
		tv_tag3 = (TextView) findViewById(R.id.tv_classify3);
		tv_export = (TextView) findViewById(R.id.tv_export);
		tv_send_message = (TextView) findViewById(R.id.tv_send_message);
		
	}
	/**
	 * Must run after findView, because every listener and setter here uses the bound views.
	 */
	private void init() {
		imgBtn_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initEvent();
		// Until this callback fires the list is empty; on failure nothing is shown and userList
		// stays null.
		UserManager.getInstance(this).getSignUpUserList(aid, uid, "1", new GetSignListener(){
			@Override
			public void onFailure(String info) {
			}
			@Override
			public void onSuccess(List<User> users) {
				userList = users;
				adapter = new SignUpUserAdapter(PublishDetailActivity.this, users);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position is shifted down by one before the lookup, so list row 1
						// maps to adapter item 0.
						User user = (User) adapter.getItem(position - 1);
						Intent intent = new Intent();
						intent.putExtra("USER", user);
						intent.setClass(PublishDetailActivity.this, SignUpDetailActivity.class);
						startActivity(intent);
					}
				});
			}
		});
		//EXPORT MEMBER
		tv_export.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog's title view and edit text are cast to concrete widget types and
				// captured for use by the button listeners below.
				final HlpDialog dialog = new HlpDialog(PublishDetailActivity.this);
				TextView textView = (TextView) dialog.getTitle();
				final EditText editText = (EditText) dialog.getEditText();
				textView.setText("输入邮箱");
				dialog.setOnPositiveListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						String content = editText.getText().toString().trim();
						// A blank or whitespace-only entry does nothing and leaves the dialog
						// open; only non-empty text dismisses it and starts the export.
						if(!content.equals("")){
							dialog.dismiss();
							EventManager.getInstance(PublishDetailActivity.this).
							exportSignUpList(uid, aid, content, new OperateListener(){
								@Override
								public void onSuccess(String info) {
									// The server's info text is shown as a toast whether the
									// export succeeds or fails.
									ShowToast(info);
								}
								@Override
								public void onFailure(String info) {
									ShowToast(info);
								}
							});
						}
					}
				});
				dialog.setOnNegativeListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		//SEND
		tv_send_message.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("AID", aid);
				// Passes the number of sign-ups, for example 12 for a list of 12 users, or 0 if no
				// list has loaded yet.
				intent.putExtra("TOTAL", userList == null ? 0 : userList.size());
				intent.setClass(PublishDetailActivity.this, SendMessageActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Copies title, time range and area into the header, then colours up to three tag views and
	 * loads the poster.
	 */
	private void initEvent() {
		tv_title.setText(event.getTitle());
		// The start and end times are joined with a dash, so "9:00" and "11:00" show as
		// "9:00-11:00".
		tv_date.setText(event.getStartTime() + "-" + event.getEndTime());
		tv_address.setText(event.getArea());

		// Each tag count shows its tags and hides the unused views; with zero or more than three
		// tags no case matches, so all three views keep their layout state.
		switch(event.getTag().size()){
		case 1:
			Tag tag = event.getTag().get(0);
			tv_tag1.setText(tag.getName());
			tv_tag1.setBackgroundResource(getTagColor(tag.getName()));
			tv_tag2.setVisibility(View.GONE);
			tv_tag3.setVisibility(View.GONE);
			break;
		case 2:
			Tag tag1 = event.getTag().get(0);
			Tag tag2 = event.getTag().get(1);
			tv_tag1.setText(tag1.getName());
			tv_tag2.setText(tag2.getName());
			tv_tag1.setBackgroundResource(getTagColor(tag1.getName()));
			tv_tag2.setBackgroundResource(getTagColor(tag2.getName()));
			tv_tag3.setVisibility(View.GONE);
			break;
		case 3:
			Tag firstTag = event.getTag().get(0);
			Tag secondTag = event.getTag().get(1);
			Tag thirdTag = event.getTag().get(2);
			tv_tag1.setText(firstTag.getName());
			tv_tag2.setText(secondTag.getName());
			tv_tag3.setText(thirdTag.getName());
			tv_tag1.setBackgroundResource(getTagColor(firstTag.getName()));
			tv_tag2.setBackgroundResource(getTagColor(secondTag.getName()));
			tv_tag3.setBackgroundResource(getTagColor(thirdTag.getName()));
			break;
		}
		// A null or empty URL shows the bundled empty_photo image; otherwise the image loader
		// fetches the poster with the shared display options.
		if(event.getPictureUrl() != null && !event.getPictureUrl().equals("")){
			ImageLoader.getInstance().displayImage(event.getPictureUrl(), iv_poster, ImageLoadOptions.getOptions());
		}else{
			iv_poster.setImageResource(R.drawable.empty_photo);
		}
		
	}
	@Override
	public void onRestart() {
		super.onRestart();
		UserManager.getInstance(this).getSignUpUserList(aid, uid, "1", new GetSignListener(){
			@Override
			public void onFailure(String info) {
			}
			@Override
			public void onSuccess(List<User> users) {
				userList = users;
				adapter = new SignUpUserAdapter(PublishDetailActivity.this, users);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						User user = (User) adapter.getItem(position - 1);
						Intent intent = new Intent();
						intent.putExtra("USER", user);
						intent.setClass(PublishDetailActivity.this, SignUpDetailActivity.class);
						startActivity(intent);
					}
				});
			}
		});
	}
	
	/**
	 * Splits a pipe-joined tag string, so "a|b" gives ["a", "b"].
	 */
	public String[] getTag(String tag){
        return tag.split("\\|");  //|是正则元字符，必须转义
	}
	
	/**
	 * Maps a tag name to one of four background drawables by exact string match; any name not
	 * listed, including an unknown tag, falls back to tag_bg_1.
	 */
	public int getTagColor(String tagName){
		int id;
		if(tagName.equals("休闲旅行"))
			id = R.drawable.tag_bg_1;
		else if(tagName.equals("美食聚会"))
			id = R.drawable.tag_bg_2;
		else if(tagName.equals("文化艺术"))
			id = R.drawable.tag_bg_3;
		else if(tagName.equals("运动健康"))
			id = R.drawable.tag_bg_3;
		else if(tagName.equals("讲座沙龙"))
			id = R.drawable.tag_bg_1;
		else if(tagName.equals("竞技比赛"))
			id = R.drawable.tag_bg_4;
		else if(tagName.equals("公益其他"))
			id = R.drawable.tag_bg_4;
		else 
			id = R.drawable.tag_bg_1;
		return id;
	}
}
