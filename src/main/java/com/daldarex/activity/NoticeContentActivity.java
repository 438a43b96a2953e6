/*
 * Shows one notice's time and content from the TIME and CONTENT intent extras, and uses the NID
 * extra to mark that notice as read in the local database for the current user.
 */
package com.daldarex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.manager.DBManager;
import com.daldarex.manager.UserManager;

public class NoticeContentActivity extends BaseActivity {
	private String uid, nid, content, time;
	private ImageButton  back;
	private TextView tv_time, tv_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_content);
		uid = UserManager.getInstance(this).getCurrentUserId();
		nid = getIntent().getStringExtra("NID");
		time = getIntent().getStringExtra("TIME");
		content = getIntent().getStringExtra("CONTENT");
		// Marking the notice as read needs a user id, so it is skipped when there is no current
		// user id; the time and content are still shown.
		if (uid != null) {
			DBManager.create(this).readNotice(uid, nid);
		}
		findView();
		init();
	}

	private void findView() {
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_content = (TextView)findViewById(R.id.tv_content);
		back = (ImageButton) findViewById(R.id.imgBtn_back);
	}

	private void init(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_time.setText(time);
		tv_content.setText(content);
	}
}
