/*
 * Lists the signed-in user's fans and opens FriendInfoActivity with the chosen fan's id as "FID".
 * The list is fetched once in initView, and the row-click listener is attached only after a
 * successful load, so until then rows do nothing.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.daldarex.R;
import com.daldarex.adapter.FriendAdapter;
import com.daldarex.bean.Friend;
import com.daldarex.inteface.GetFriendListener;
import com.daldarex.manager.UserManager;
import com.daldarex.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class FunsListActivity extends BaseActivity {

	private ImageButton back;
	private ListView listView;
	private FriendAdapter friendAdapter;
	private List<Friend> friendList = new ArrayList<Friend>();
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_funs_list);
		// This may be null when no one is logged in, and it is passed to getFansList unchanged.
		uid=UserManager.getInstance(this).getCurrentUserId();
		findView();
		initView();
	}

	private void findView() {
		back = (ImageButton) findViewById(R.id.imgBtn_back);
		// Cast to SingleLayoutListView but kept as a plain ListView, since only setAdapter and
		// item clicks are used.
		listView = (SingleLayoutListView) findViewById(R.id.listView);
	}

	private void initView() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FunsListActivity.this.finish();
			}
		});
		
		UserManager.getInstance(this).getFansList(uid, new GetFriendListener() {
			
			@Override
			public void onSuccess(List<Friend> friends) {
				// Replaces the initial empty list with the one returned, which the new adapter
				// wraps.
				friendList= friends;
				friendAdapter = new FriendAdapter(activity,
						friendList);
				listView.setAdapter(friendAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row 1 maps to item 0, because one is subtracted from the row position.
						Friend friend=(Friend) friendAdapter.getItem(position-1);
						Intent intent=new Intent();
						intent.putExtra("FID", friend.getFid());
						intent.setClass(activity, FriendInfoActivity.class);
						startActivity(intent);
					}
				});
			}
			
			// On failure no adapter is set, so the list stays empty.
			@Override
			public void onFailure(String info) {
				
			}
		});
	}

}
