/*
 * Requests, through UserManager, the follow list of the uid read at creation, and on success
 * builds a FriendAdapter over it and attaches it to the list. The click listener is installed
 * before the data arrives and reads rows through friendAdapter, shifting the position by one for
 * the header. A failed load leaves the list without an adapter, so nothing is shown.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.daldarex.R;
import com.daldarex.adapter.FriendAdapter;
import com.daldarex.bean.Friend;
import com.daldarex.inteface.GetFriendListener;
import com.daldarex.manager.UserManager;
import com.daldarex.view.SingleLayoutListView;

import java.util.List;

/**
 * 我的关注: the people the current user follows. A tap opens FriendInfoActivity with "FID".
 */
public class FollowActivity extends BaseActivity {

	private ImageButton back;
	private SingleLayoutListView listView;
	private FriendAdapter friendAdapter;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow);
		uid = UserManager.getInstance(this).getCurrentUserId();
		back = (ImageButton) findViewById(R.id.imgBtn_back);
		listView = (SingleLayoutListView) findViewById(R.id.listView);
		initView();
	}

	private void initView() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list's header row.
				Friend friend = (Friend) friendAdapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("FID", friend.getFid());
				intent.setClass(activity, FriendInfoActivity.class);
				startActivity(intent);
			}
		});
		UserManager.getInstance(this).getFollowList(uid, new GetFriendListener() {
			@Override
			public void onSuccess(List<Friend> frdList) {
				// A new adapter is built for each successful load, over the very list the callback
				// received.
				friendAdapter = new FriendAdapter(activity, frdList);
				listView.setAdapter(friendAdapter);
			}

			@Override
			public void onFailure(String info) {
			}
		});
	}
}
