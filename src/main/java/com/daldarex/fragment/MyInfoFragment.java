/*
 * Shows the current user's profile page: name, intro, avatar, VIP badge, follow and fan counts,
 * and counts of collected, signed-up, published and draft items, with rows that open the matching
 * screens. onCreateView binds the views and calls init, which sets the click listeners and makes a
 * first call to getUserInfo. onResume calls getUserInfo again, so the data is refreshed each time
 * the fragment returns to the foreground. getUserInfo sets the draft count at once from the local
 * database and fills the rest when the user manager's callback succeeds. The user id is read once
 * in onCreate and used by every load.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.activity.DraftsActivity;
import com.daldarex.activity.EventCalendarActivity;
import com.daldarex.activity.FollowActivity;
import com.daldarex.activity.FunsListActivity;
import com.daldarex.activity.HomeActivity;
import com.daldarex.activity.InfoModifyActivity;
import com.daldarex.activity.MyJoinActivity;
import com.daldarex.activity.MyLikeActivity;
import com.daldarex.activity.MyPublishActivity;
import com.daldarex.bean.UserInfo;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.inteface.GetUserListener;
import com.daldarex.manager.CommonManager;
import com.daldarex.manager.DBManager;
import com.daldarex.manager.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我
 *
 */
public class MyInfoFragment extends Fragment {
	private ImageButton imgBtn_menu,imgBtn_calendar;
	private RelativeLayout layout_my_like,layout_my_join,layout_photo,layout_drafts,
	layout_follow,layout_funs,layout_publish;
	private View currentButton;
	private String uid;
	private TextView tv_follow_num,tv_fans_num,tv_name,tv_intro,
	tv_collect_num,tv_signup_num,tv_publish_num,tv_drafts_num;
	private ImageView iv_photo,iv_vip;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per fragment instance and reused by every later load, so a change of current
		// user is seen only when the fragment is created again.
		uid = UserManager.getInstance(getActivity()).getCurrentUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View baseView = inflater.inflate(R.layout.fragment_my_info,
				container, false);

		layout_my_like=(RelativeLayout)baseView.findViewById(R.id.layout_my_like);
		layout_my_join=(RelativeLayout)baseView.findViewById(R.id.layout_my_join);
		layout_photo=(RelativeLayout)baseView.findViewById(R.id.layout_photo);
		layout_publish=(RelativeLayout)baseView.findViewById(R.id.layout_publish);
		layout_drafts=(RelativeLayout)baseView.findViewById(R.id.layout_drafts);
		layout_follow=(RelativeLayout)baseView.findViewById(R.id.layout_follow);
		layout_funs=(RelativeLayout)baseView.findViewById(R.id.layout_funs);
		
		imgBtn_menu=(ImageButton)baseView.findViewById(R.id.imgBtn_menu);
		imgBtn_calendar=(ImageButton)baseView.findViewById(R.id.imgBtn_calendar);
		
		tv_name=(TextView)baseView.findViewById(R.id.tv_name);
		tv_intro=(TextView)baseView.findViewById(R.id.tv_intro);
		tv_follow_num=(TextView)baseView.findViewById(R.id.tv_follow_num);
		tv_fans_num=(TextView)baseView.findViewById(R.id.tv_fans_num);
		tv_collect_num=(TextView)baseView.findViewById(R.id.tv_collect_num);
		tv_publish_num=(TextView)baseView.findViewById(R.id.tv_publish_num);
		tv_signup_num=(TextView)baseView.findViewById(R.id.tv_signup_num);
		tv_drafts_num=(TextView)baseView.findViewById(R.id.tv_drafts_num);
		iv_photo=(ImageView)baseView.findViewById(R.id.iv_photo);
		iv_vip=(ImageView)baseView.findViewById(R.id.iv_vip);
		
		// Must run after all the lookups above, since init sets listeners on these fields and
		// getUserInfo writes into the text views.
		init();
		return baseView;
	}

	
	/**
	 * Draft count is set synchronously from the database; every other field waits for the
	 * asynchronous user info callback.
	 */
	private void getUserInfo(){
		// A null id skips only the common-data request; the draft query and user info request
		// below still receive uid as it is.
		if(uid!=null){
			CommonManager.getInstance(getActivity()).getCommon(uid,
					getActivity());
		}
		
		// Shown in parentheses, e.g. 3 drafts displays as (3).
		tv_drafts_num.setText("("+Integer.toString(DBManager.create(getActivity()).getDraftsNum(uid))+")");
		
		UserManager.getInstance(getActivity()).getUserInfo(
				uid,
				new GetUserListener() {
					@Override
					public void onSuccess(UserInfo userInfo) {
						String nickname = userInfo.getNickname();
						String photoUrl = userInfo.getPhoto();

						tv_name.setText(nickname);
						tv_follow_num.setText(userInfo.getFollowNum());
						tv_fans_num.setText(userInfo.getFansNum());
						// The collected total adds the event and shop collection counts, which
						// arrive as strings: "2" and "5" show as (7). parseInt throws
						// NumberFormatException if either is null or not a plain integer.
						int collect_num=Integer.parseInt(userInfo.getEvent_collect_num())+Integer.parseInt(userInfo.getShop_collect_num());
						tv_collect_num.setText("("+collect_num+")");
						tv_publish_num.setText("("+userInfo.getEvent_publish_num()+")");
						tv_signup_num.setText("("+userInfo.getEvent_signup_num()+")");
						tv_intro.setText(userInfo.getIntro());
						// The tag holds the URL last loaded into the avatar, so repeated refreshes
						// start a new image load only when the URL changes. A null or empty URL
						// leaves the current image in place.
						if(photoUrl!=null&&!photoUrl.equals("")&&!photoUrl.equals(iv_photo.getTag())){
							iv_photo.setTag(photoUrl);
							ImageLoader.getInstance().displayImage(photoUrl,
									iv_photo, ImageLoadOptions.getOptions());
						}
						// GONE rather than INVISIBLE, so the badge takes no space for non-VIP
						// users.
						if(userInfo.isVip()){
							iv_vip.setVisibility( View.VISIBLE);
						}else{
							iv_vip.setVisibility( View.GONE);
						}
					}

					// On failure every view keeps the value it last showed.
					@Override
					public void onFailure(String info) {

					}
				});
	}
	
	private void init() {
		
		layout_my_like.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(), MyLikeActivity.class));
			}
		});
		layout_my_join.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(), MyJoinActivity.class));
			}
		});
		layout_publish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(), MyPublishActivity.class));
			}
		});
		
		imgBtn_menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requires the host activity to be a HomeActivity; any other host makes this cast
				// throw ClassCastException.
				HomeActivity homeActivity=(HomeActivity)getActivity();
				homeActivity.toggle();
			}
		});
		imgBtn_calendar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(), EventCalendarActivity.class));
			}
		});
		
		// First load of the page; onResume runs getUserInfo again when the fragment first appears.
		getUserInfo();
	
		
		layout_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(),InfoModifyActivity.class));
			}
		});
		layout_drafts.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(),DraftsActivity.class));
			}
		});
		layout_follow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(),FollowActivity.class));
			}
		});
		layout_funs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(),FunsListActivity.class));
			}
		});
	}

	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, so the page reflects changes made while
		// another screen was in front.
		getUserInfo();
	}
	
}
