/*
 * Shows the comments of one event and lets the signed-in user post a new one. initData loads page
 * "1" of comments for the "AID" extra through EventManager and builds the adapter from the
 * returned list. Posting calls addEventComment and, on success, appends a locally built Comment to
 * that same list instead of reloading. commentList and adapter are shared between the load and
 * post callbacks, so whichever succeeds first creates them. The current user id, read once in
 * init, gates posting, and the stored photo and nickname fill the new row.
 */
package com.daldarex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.UserSharePreferenceUtil;
import com.daldarex.view.SingleLayoutListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventCommentActivity extends BaseActivity {
	private ImageButton imgBtn_back;
	private TextView tv_title;
	private SingleLayoutListView listView;
	private String aid,content,uid;
	private UserSharePreferenceUtil mUserSharedUtil;
	private CustomApplication mApplication;
	private EditText edt_comment;
	private Button btn_send;
	private EventCommentAdapter adapter;
	private List<Comment> commentList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_comment);
		mApplication = CustomApplication.getInstance();
		mUserSharedUtil = mApplication.getmUserSpUtil();
		findView();
		init();
	}

	private void findView() {
		imgBtn_back = (ImageButton) this.findViewById(R.id.imgBtn_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		listView = (SingleLayoutListView) this.findViewById(R.id.listView);
		btn_send=(Button) this.findViewById(R.id.btn_send);
		edt_comment=(EditText) this.findViewById(R.id.edt_comment);
	}

	private void init() {
		// Read once when the screen is set up; if it is null, the send button does nothing.
		uid=UserManager.getInstance(this).getCurrentUserId();
		imgBtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the finish animation, so it does not stay up while
				// this screen closes.
				closeInputMethod();
				animFinish();
			}
		});
		initData();
		//触摸输入框时滚动到评论列表底部
		 edt_comment.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// adapter stays null until the first comment load or post succeeds; a missing
				// "AID" or a failed load leaves it null. Returning false leaves the touch to the
				// EditText, so it still takes focus.
				if (adapter != null) {
					listView.smoothScrollToPosition(adapter.getCount());
				}
				return false;
			}
		});
		 btn_send.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				content=edt_comment.getText().toString();
				// Only the exact empty string is rejected, so text made only of spaces is still
				// posted.
				if(!content.equals("")&&uid!=null){
					//发表评论
					EventManager.getInstance(EventCommentActivity.this).addEventComment(aid, content, uid, new OperateListener() {
						
						@Override
						public void onSuccess(String info) {
							//清空编辑框的评论内容
							edt_comment.setText("");
							//收起键盘
							closeInputMethod();
							// 将新评论的内容直接显示到评论列表
							SimpleDateFormat sDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String date = sDateFormat.format(new Date());
							Comment comment=new Comment();
							comment.setUid(uid);
							comment.setContent(content);
							comment.setPhotoUrl(mUserSharedUtil.getPhoto());
							comment.setNickname(mUserSharedUtil.getNickname());
							comment.setAddtime(date);
							
							// commentList is the same list the adapter was built from, so
							// appending and notifying shows the new row without a reload. Its time
							// comes from the device clock. Before a load has succeeded, the new
							// comment starts the list.
							if (adapter == null) {
								commentList = new ArrayList<Comment>();
								adapter = new EventCommentAdapter(EventCommentActivity.this, commentList);
								listView.setAdapter(adapter);
							}
							commentList.add(comment);
							adapter.notifyDataSetChanged();
							// Scrolling to getCount(), one past the last index, moves the list to
							// its end so the new row is visible.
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

	private void initData() {
		aid=getIntent().getStringExtra("AID");
		if(aid!=null){
			// Only the first page is requested. A failure is ignored and leaves adapter null until
			// a post succeeds.
			EventManager.getInstance(this).getEventComment(aid, "1", new GetCommentListener() {
				
				@Override
				public void onSuccess(List<Comment> objects) {
					    // The returned list itself is kept, not a copy, which lets the post
					    // callback append to the adapter's own data.
					    commentList=objects;
						adapter = new EventCommentAdapter(EventCommentActivity.this, objects);
						listView.setAdapter(adapter);
				}
				
				@Override
				public void onFailure(String info) {
					
				}
			});
		}
		
	}
    /**
     * 收起键盘
     */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() without a view reports whether the input method is active at all. The root
		// view's window token is then used, so the keyboard is hidden for the whole window rather
		// than one field; HIDE_NOT_ALWAYS leaves it up if it was shown with SHOW_FORCED.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			//隐藏软键盘
			imm.hideSoftInputFromWindow(findViewById(R.id.rootView).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
