/*
 * Shows the comments for a shop identified by the SID extra and lets the signed-in user post a new
 * one. initData fetches the comments and installs an adapter over the returned list. A successful
 * post appends a locally built Comment to that same list and refreshes it, so the new comment
 * appears without another fetch. The adapter field stays null until either the fetch or a first
 * post succeeds, and both the touch handler and the post callback check for that.
 */
package com.daldarex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.adapter.EventCommentAdapter;
import com.daldarex.bean.Comment;
import com.daldarex.inteface.GetCommentListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.ShopManager;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.UserSharePreferenceUtil;
import com.daldarex.view.SingleLayoutListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShopCommentActivity extends BaseActivity {
	private ImageButton imgBtn_back;
	private TextView tv_title;
	private SingleLayoutListView listView;
	private Button btn_send;
	private EditText edt_comment;
	private EventCommentAdapter adapter;
	private List<Comment> commentList;
	private String sid;
	private String content;
	private String uid;
	
	/**
	 * The application-wide preferences supply the current user's photo and nickname for comments
	 * built locally after a post.
	 */
	private CustomApplication mApplication;
	private UserSharePreferenceUtil mUserSharedUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_comment);
		mApplication = CustomApplication.getInstance();
		mUserSharedUtil = mApplication.getmUserSpUtil();
		findView();
		initView();
	}

	private void findView() {
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		listView = (SingleLayoutListView) findViewById(R.id.listView);
		btn_send = (Button) findViewById(R.id.btn_send);
		edt_comment = (EditText) findViewById(R.id.edt_comment);
	}

	private void initView() {
		// uid is read once, before the handlers are attached; a null uid makes the send button do
		// nothing.
		uid = UserManager.getInstance(this).getCurrentUserId();
		imgBtn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeInputMethod();
				animFinish();
			}
		});
		initData();
		// 输入框光标移动到最底部
		edt_comment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 评论尚未加载时没有适配器
				if (adapter != null) {
					// Scrolling to the count moves to the bottom of the list, so the newest
					// comments are in view while typing.
					listView.smoothScrollToPosition(adapter.getCount());
				}
				// Returning false leaves the touch unconsumed, so the EditText still handles it as
				// usual.
				return false;
			}
		});
		// 评论发表
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the send-message screen, the text is not trimmed, so a comment of only
				// spaces is posted.
				content = edt_comment.getText().toString();
				if(!content.equals("") && uid!=null){
					ShopManager.getInstance(ShopCommentActivity.this).addComment(uid, sid, content, new OperateListener() {
						
						@Override
						public void onSuccess(String info) {
							// 清除编辑框
							edt_comment.setText("");
							closeInputMethod();
							
							// The time is stamped on the device as a local display value, not
							// taken from the server reply.
							SimpleDateFormat    sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String    date    =    sDateFormat.format(new    Date());
							
							// 生成一个评论对象
							Comment comment=new Comment();
							comment.setUid(uid);
							// content is the field as it stands when this callback runs, so it
							// holds the text of the latest send click.
							comment.setContent(content);
							comment.setPhotoUrl(mUserSharedUtil.getPhoto());
							comment.setNickname(mUserSharedUtil.getNickname());
							comment.setAddtime(date);
							// commentList is the same list object that initData passed to the
							// adapter, so it is changed in place before notifying. Before a fetch
							// has succeeded, the new comment starts the list.
							if (adapter == null) {
								commentList = new ArrayList<Comment>();
								adapter = new EventCommentAdapter(ShopCommentActivity.this, commentList);
								listView.setAdapter(adapter);
							}
							commentList.add(comment);
							// 更新评论列表
							adapter.notifyDataSetChanged();
							// Scrolls to the new last row after the refresh.
							listView.smoothScrollToPosition(adapter.getCount());
						}
						
						@Override
						public void onFailure(String info) {
							ShowToast(info);
						}
					});
				}
			}
		});

	}
	/**
	 * 0.获取sid
	 * 1.获取评论
	 */
	private void initData(){
		// Without a SID no comments are fetched and adapter stays null. A failed fetch also leaves
		// it null until a comment is posted, which the touch handler checks for.
		sid=getIntent().getStringExtra("SID");
		if(sid!=null){
			ShopManager.getInstance(this).getComment(sid,"1", new GetCommentListener() {
				
				@Override
				public void onSuccess(List<Comment> objects) {
					// Keeping this reference lets the post callback append to the list the adapter
					// shows.
					commentList=objects;
					adapter = new EventCommentAdapter(ShopCommentActivity.this, objects);
					listView.setAdapter(adapter);
				}
				
				@Override
				public void onFailure(String info) {
				}
			});
		}
	}
	/**
	 * 关闭软键盘
	 */
	private void closeInputMethod() {
		// The root view is looked up on each call for its window token, and the keyboard is hidden
		// only when the input method is active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(
					findViewById(R.id.rootView).getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
