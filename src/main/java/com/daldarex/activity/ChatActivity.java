/*
 * Shows a one-to-one chat with the friend passed in the launching intent. It loads the stored
 * history between the logged-in user and that friend and marks it read. Only after that does a
 * main-thread Handler start a task that fetches new messages every 10 seconds. Sending shows the
 * message in the list and saves it through DBManager, then sends it through MessageManager. The
 * back button and onDestroy both remove the pending task, which ends the polling chain.
 */
package com.daldarex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.adapter.MessageChatAdapter;
import com.daldarex.bean.Friend;
import com.daldarex.bean.Message;
import com.daldarex.inteface.GetMessageListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.DBManager;
import com.daldarex.manager.MessageManager;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.CommonUtils;
import com.daldarex.utils.UserSharePreferenceUtil;
import com.daldarex.view.SingleLayoutListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton imgBtn_back; //返回按钮
	private ImageButton btn_user; //查看用户信息的锚点
	/**
	 * Friend taken from the launching intent under "FRIEND". init, sending and polling read its
	 * name, id and photo directly, so the activity needs this extra to be present.
	 */
	Friend friend;
	private TextView tv_name;
	private EditText edt_msg;
	private TextView tv_send;
	private SingleLayoutListView chatList; //对话消息列表
	/**
	 * Backing list used only when refreshMessage has to build the adapter itself; an adapter built
	 * from loaded history uses the list it was handed instead.
	 */
	List<Message> messageList = new ArrayList<Message>();
	MessageChatAdapter mAdapter;
	/**
	 * uid, name and photo are read in onCreate before init runs, because the history load, sending
	 * and polling all pass them.
	 */
	private String uid; //登录用户id
	private String name; //登录用户的昵称
	private String photo; //登录用户的头像
	private CustomApplication mApplication;
	private UserSharePreferenceUtil mUserSharedUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		mApplication = CustomApplication.getInstance();
		mUserSharedUtil = mApplication.getmUserSpUtil();
		friend = (Friend) getIntent().getSerializableExtra("FRIEND");
		uid = UserManager.getInstance(ChatActivity.this).getCurrentUserId();
		name = mUserSharedUtil.getNickname();
		photo = mUserSharedUtil.getPhoto();
		findView();
		init();
	}

	private void findView(){
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		edt_msg = (EditText) findViewById(R.id.edt_msg);
		tv_name = (TextView) findViewById(R.id.tv_name);
		btn_user = (ImageButton) findViewById(R.id.btn_user);
		chatList = (SingleLayoutListView) findViewById(R.id.chatList);
	}
	
	private void init(){
		tv_name.setText(friend.getName());
		imgBtn_back.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removing the pending poll before finishing keeps the task from rescheduling
				// itself; onDestroy repeats this for other ways of leaving.
				handler.removeCallbacks(task);
				closeInputMethod();
				finish();
			}
		});
		initChatList();
		setListener();
	}
	
	private void initChatList(){
		// Loads the whole conversation for this user and friend. On failure nothing is shown and
		// polling never starts, since only the read-mark callbacks below post the task.
		MessageManager.getInstance(ChatActivity.this).getAllMessage(uid, friend.getFid(), name, friend.getName(), photo, new GetMessageListener() {
			@Override
			public void onSuccess(List<Message> objects) {
				// The adapter is created here, or by refreshMessage when a message is sent before
				// the history loads. The polling task starts only after the history loads.
				mAdapter = new MessageChatAdapter(activity, objects);
				chatList.setAdapter(mAdapter);
				//将listView定位到最后一行
				chatList.setSelection(mAdapter.getCount() - 1);
				//把消息列表的状态变为已读，之后开始定时拉取新消息
				MessageManager.getInstance(ChatActivity.this).readMessage(uid, friend.getFid(), new OperateListener() {
					
					// Polling starts whether or not marking as read succeeded, so a failed read
					// call does not stop new messages from arriving.
					@Override
					public void onSuccess(String info) {
						handler.post(task);
					}
					
					@Override
					public void onFailure(String info) {
						handler.post(task);
					}
				});
			}
			
			@Override
			public void onFailure(String info) {
			}
		});
	}
	
	private void setListener(){
		findViewById(R.id.tv_send).setOnClickListener(this);
		btn_user.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_user:
			Intent intent = new Intent();
			intent.putExtra("FID", friend.getFid());
			intent.setClass(activity, FriendInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_send:
			String msg = edt_msg.getText().toString();
			// Blank input is ignored. With no network a toast is shown and nothing is added,
			// stored or sent.
			if(!msg.equals("")){
				boolean isNetConnected = CommonUtils.isNetworkAvailable(ChatActivity.this);
				if(!isNetConnected){
					ShowToast(R.string.network_tips);
					return;
				}
				Date date = new Date();
				// Local timestamp with minute precision, in year-month-day hour:minute form.
				DateFormat format  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String time = format.format(date);
				//刷新本地消息列表
				Message message = new Message(uid, friend.getFid(), name, friend.getName(), photo, friend.getPhoto(), msg, 1, time);
				// The message is shown and saved to the local database before the server answers,
				// so it stays in the list and store even if sending fails. Either result is only
				// reported as a toast.
				refreshMessage(message);
				DBManager.create(ChatActivity.this).addChatMessage(message);
				
				MessageManager.getInstance(ChatActivity.this).sendMessage(uid, friend.getFid(), msg, new OperateListener() {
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
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the stored conversation for this user and friend straight from the local database.
	 */
	private List<Message> initMsgData(){
		return DBManager.create(ChatActivity.this).getChatMessage(uid, friend.getFid());
	}
	
	private void refreshMessage(Message msg){
		// A send can come before the history has loaded, when no adapter exists yet.
		if(mAdapter == null){
			mAdapter = new MessageChatAdapter(activity, messageList);
			chatList.setAdapter(mAdapter);
		}
		mAdapter.add(msg);
		//点击发送按钮后，讲listView定位到最好一行
		chatList.setSelection(mAdapter.getCount()-1);
		//清空编辑框中的内容
		edt_msg.setText("");
		}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling chain when the activity is destroyed without going through the back
		// button.
		handler.removeCallbacks(task);
	}
	
	private void closeInputMethod(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard only when the input method is active, using the root view's
		// window token.
		boolean isOpen=imm.isActive();
		if(isOpen){
			imm.hideSoftInputFromWindow(findViewById(R.id.rootView).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Created on the main thread together with the activity, so the task and its reposts run there
	 * and may touch views.
	 */
	private final Handler handler = new Handler();
	
	//每10秒拉取一次新消息
	private final Runnable task = new Runnable() {
		public void run() {
			// The history can answer after the chat was left; polling does not start then.
			if(isFinishing()){
				return;
			}
			// Reposting before the fetch keeps a 10-second rhythm that does not depend on how long
			// the request takes. The chain ends only through removeCallbacks or the finishing
			// check above.
			handler.postDelayed(this, 10 * 1000);
			MessageManager.getInstance(ChatActivity.this).getMessage(uid, friend.getFid(), name, friend.getName(), new GetMessageListener() {
				
				@Override
				public void onSuccess(List<Message> objects) {
					// mAdapter is set by now, because the task is first posted only after the
					// history adapter exists. Each fetched message is appended, scrolled to and
					// saved locally in turn.
					for(int i = 0; i < objects.size(); i ++){
						mAdapter.add(objects.get(i));
						mAdapter.notifyDataSetChanged();
						//将listView定位到最后一行
						chatList.setSelection(mAdapter.getCount()-1);
						//添加到数据库
						DBManager.create(ChatActivity.this).addChatMessage(objects.get(i));
					}
					// The conversation is marked read again after each successful poll, even one
					// that returned no messages. The result is ignored.
					MessageManager.getInstance(ChatActivity.this).readMessage(uid, friend.getFid(), new OperateListener() {
						
						@Override
						public void onSuccess(String info) {
						}
						
						@Override
						public void onFailure(String info) {
						}
					});
				}
				
				@Override
				public void onFailure(String info) {
				}
			});
	     }
	 };
}
