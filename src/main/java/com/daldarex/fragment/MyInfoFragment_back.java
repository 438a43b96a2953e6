/*
 * Profile page variant that puts the user's name in a top bar and shows one event list switched by
 * three tab buttons: collected, signed-up and published events. init configures the top bar, loads
 * user info, wires the tabs and simulates a click on the collected tab so a list loads at once.
 * Each tab click moves the underline and the disabled state to that tab through setButton, then
 * fetches that tab's list. Each fetched list replaces the adapter and the item click listener on
 * the shared list view. onResume reloads only the user info, not the list.
 */
package com.daldarex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.activity.EventCalendarActivity;
import com.daldarex.activity.EventContentActivity;
import com.daldarex.activity.HomeActivity;
import com.daldarex.activity.InfoModifyActivity;
import com.daldarex.activity.PublishDetailActivity;
import com.daldarex.adapter.EventAdapter;
import com.daldarex.bean.Event;
import com.daldarex.bean.UserInfo;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.inteface.GetListener;
import com.daldarex.inteface.GetUserListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;
import com.daldarex.view.CircleImageView;
import com.daldarex.view.SingleLayoutListView;
import com.daldarex.view.TopView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我
 *
 */
public class MyInfoFragment_back extends Fragment {
	private SingleLayoutListView listView;
	private TopView topView;
	private Button  btn_like, btn_join,
			btn_publish;
	private CircleImageView iv_photo;
	private RelativeLayout list_layout;
	private View currentButton, btn_like_line, btn_join_line,
	 btn_publish_line;
	private EventAdapter eventAdapter;
	private String uid;
	private TextView tv_follow,tv_fans;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once when the fragment is created; every request below reuses it.
		uid = UserManager.getInstance(getActivity()).getCurrentUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the same layout resource as MyInfoFragment, and findViewById returns null for any
		// id below that the layout does not contain.
		View baseView = inflater.inflate(R.layout.fragment_my_info,
				container, false);

		topView=(TopView)baseView.findViewById(R.id.topView);
		list_layout=(RelativeLayout)baseView.findViewById(R.id.list_layout);
		listView=(SingleLayoutListView)baseView.findViewById(R.id.listView);
		btn_like=(Button)baseView.findViewById(R.id.btn_like);
		btn_join=(Button)baseView.findViewById(R.id.btn_join);
		btn_publish=(Button)baseView.findViewById(R.id.btn_publish);
		tv_follow=(TextView)baseView.findViewById(R.id.tv_follow);
		tv_fans=(TextView)baseView.findViewById(R.id.tv_fans);

		btn_like_line=baseView.findViewById(R.id.btn_like_line);
		btn_join_line=baseView.findViewById(R.id.btn_join_line);
		btn_publish_line=baseView.findViewById(R.id.btn_publish_line);
		iv_photo=(CircleImageView)baseView.findViewById(R.id.iv_photo);
		
		init();
		return baseView;
	}

	
	/**
	 * Fills the title, counts and avatar from the asynchronous callback; on failure they keep
	 * their previous values.
	 */
	private void getUserInfo(){
		UserManager.getInstance(getActivity()).getUserInfo(
				uid,
				new GetUserListener() {
					@Override
					public void onSuccess(UserInfo userInfo) {
						String nickname = userInfo.getNickname();
						String photoUrl = userInfo.getPhoto();

						topView.setTitleText(nickname);
						tv_follow.setText(userInfo.getFollowNum());
						tv_fans.setText(userInfo.getFansNum());
						// A null or empty URL falls back to the bundled default head image, so a
						// removed photo does not leave the old one showing.
						if(photoUrl!=null&&!photoUrl.equals("")){
							ImageLoader.getInstance().displayImage(photoUrl,
									iv_photo, ImageLoadOptions.getOptions());
						}else{
							iv_photo.setImageResource(R.drawable.login_register_head);
						}
					}

					@Override
					public void onFailure(String info) {

					}
				});
	}
	
	private void init() {
		topView.setVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		topView.setBack(R.drawable.personal_by_top);
		topView.getBtn_menu().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires the host to be a HomeActivity; any other host makes this cast throw
				// ClassCastException.
				HomeActivity homeActivity=(HomeActivity)getActivity();
				homeActivity.toggle();
			}
		});
		topView.getBtn_calendar().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(), EventCalendarActivity.class));
			}
		});
		
		// User info and the tab list are separate requests; neither waits for the other.
		getUserInfo();
	
		
		// Initial state: collected tab disabled and only its underline visible, the same state its
		// click handler produces.
		btn_like.setEnabled(false);
		btn_join_line.setVisibility(View.GONE);
		btn_publish_line.setVisibility(View.GONE);
		
		btn_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exactly one underline is visible at a time; each tab shows its own and hides the
				// other two.
				btn_like_line.setVisibility(View.VISIBLE);
				btn_join_line.setVisibility(View.GONE);
				btn_publish_line.setVisibility(View.GONE);
				setButton(v);
				initCollectData();
			}
		});
		btn_join.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_like.setEnabled(true);
				btn_join_line.setVisibility(View.VISIBLE);
				btn_like_line.setVisibility(View.GONE);
				btn_publish_line.setVisibility(View.GONE);
				setButton(v);
				initSignUpData();
			}
		});
		btn_publish.setOnClickListener(new OnClickListener() {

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
		
		// Runs the collected tab's listener, so setButton records it as currentButton and its list
		// loads at once.
		btn_like.performClick();

		
		iv_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(),InfoModifyActivity.class));
			}
		});
	}

	/**
	 * Keeps exactly one tab selected. The previous tab is re-enabled unless it is the clicked one,
	 * and the clicked tab is disabled so it cannot be clicked again. Example: collected, then
	 * joined leaves collected enabled, joined disabled and currentButton set to joined.
	 */
	private void setButton(View v) {
		if (currentButton != null
				&& currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	private void initCollectData(){
		// Fetches collected events. An empty result swaps the list background to the collected-tab
		// prompt image; otherwise the normal background is used.
		EventManager.getInstance(getActivity()).getCollectList(uid, "1",
				new GetListener() {
					@Override
					public void onSuccess(List<Event> objects) {
						if(objects.size()==0){
							list_layout.setBackgroundResource(R.drawable.personal_menu1_prompt);
						}else{
							list_layout.setBackgroundResource(R.drawable.bg_myinfo);
						}
						// Each successful load replaces this field. The item listener reads the
						// field at click time, so it indexes the most recently set adapter.
						eventAdapter=new EventAdapter(getActivity(), objects);
						listView.setAdapter(eventAdapter);
						listView.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The click position is reduced by one before the lookup, so
								// position 1 maps to adapter item 0.
								Event event = (Event) eventAdapter.getItem(position-1);
								Intent intent = new Intent();
								// Only the event's aid is passed to the content screen, under the
								// key AID.
								intent.putExtra("AID", event
										.getAid());
								intent.setClass(getActivity(),
										EventContentActivity.class);
								startActivity(intent);
							}
						});
					}

					@Override
					public void onFailure(String info) {

					}
				});
	}

	private void initSignUpData(){
		// Same flow as initCollectData, but for signed-up events and with the second tab's
		// empty-list prompt.
		EventManager.getInstance(getActivity()).getSignUpList(uid, "1",
				new GetListener() {

					@Override
					public void onSuccess(List<Event> objects) {
						if(objects.size()==0){
							list_layout.setBackgroundResource(R.drawable.personal_menu2_prompt);
						}else{
							list_layout.setBackgroundResource(R.drawable.bg_myinfo);
						}
						eventAdapter=new EventAdapter(getActivity(), objects);
						listView.setAdapter(eventAdapter);
						listView.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Event event = (Event) eventAdapter.getItem(position-1);
								Intent intent = new Intent();
								intent.putExtra("AID", event
										.getAid());
								intent.setClass(getActivity(),
										EventContentActivity.class);
								startActivity(intent);
							}
						});
					}

					@Override
					public void onFailure(String info) {

					}
				});
	}

	private void initPubData(){
		// Same flow for published events, but a click opens the publish detail screen instead.
		EventManager.getInstance(getActivity()).getPublishList(uid, "1",
				new GetListener() {

					@Override
					public void onSuccess(List<Event> objects) {
						if(objects.size()==0){
							list_layout.setBackgroundResource(R.drawable.personal_menu3_prompt);
						}else{
							list_layout.setBackgroundResource(R.drawable.bg_myinfo);
						}
						eventAdapter=new EventAdapter(getActivity(), objects);
						listView.setAdapter(eventAdapter);
						listView.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Event event = (Event) eventAdapter
										.getItem(position-1);
								Intent intent = new Intent();
								// Passes the whole Event object under the key EVENT, not just its
								// aid.
								intent.putExtra("EVENT", event);
								intent.setClass(getActivity(),
										PublishDetailActivity.class);
								startActivity(intent);
							}
						});
					}

					@Override
					public void onFailure(String info) {

					}
				});
	}

	@Override
	public void onResume() {
		// Refreshes only the user header; the current tab's list is not reloaded here.
		super.onResume();
		getUserInfo();
	}
	
}
