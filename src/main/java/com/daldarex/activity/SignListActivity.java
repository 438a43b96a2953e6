/*
 * Lists the users signed up for one activity, whose id comes from the "AID" intent extra. initView
 * asks the event manager for page 1 of the sign list. On success it builds the adapter and only
 * then attaches the item click handler, which opens the chosen user's profile. A failed request
 * leaves the list empty.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.daldarex.R;
import com.daldarex.adapter.SignUpUserAdapter;
import com.daldarex.bean.User;
import com.daldarex.inteface.GetSignListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;
import com.daldarex.view.SingleLayoutListView;

import java.util.List;

/**
 * 成员名单
 */
public class SignListActivity extends BaseActivity{

	private ImageButton back;
	private ListView listView;
	private SignUpUserAdapter adapter;
	private List<User> userList;

	private String uid;
	private String aid;
	/**
	 * Fixed at "1" and never changed, so only the first page of members is requested.
	 */
	private String page = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_list);
		uid = UserManager.getInstance(this).getCurrentUserId();
		aid = getIntent().getStringExtra("AID");
		findView();
		initView();
	}
	
	private void findView() {
		back = (ImageButton) findViewById(R.id.imgBtn_back);
		listView = (SingleLayoutListView) findViewById(R.id.listView);
	}
	
	private void initView() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/** 获取成员名单 */
		EventManager.getInstance(this).getEventSignList(uid, aid, page, new GetSignListener() {
			
			@Override
			public void onSuccess(List<User> objects) {
				userList = objects;
				adapter = new SignUpUserAdapter(activity, userList);
				listView.setAdapter(adapter);
				
				/** 查看用户的个人主页 */
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter index is the list position minus one, so position 1 maps to
						// the first user; that user's uid is passed as "FID".
						User user = (User) adapter.getItem(position - 1);
						Intent intent = new Intent();
						intent.putExtra("FID", user.getUid());
						intent.setClass(activity, FriendInfoActivity.class);
						startActivity(intent);
					}
				});
			}
			
			@Override
			public void onFailure(String info) {
				
			}
		});
	}
}
