/*
 * Shows one sign-up applicant, passed as the serialized "USER" extra, and lets the viewer approve
 * or reject the sign-up. The pass and refuse buttons are visible only when the user's status is
 * "0". Each button sends the applicant's uid and sid with a result code through the same user
 * manager call, and on success both buttons are hidden so the decision cannot be sent twice.
 */
package com.daldarex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.User;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SignUpDetailActivity extends BaseActivity {
	
	private Button btn_pass; //报名通过
	private Button btn_refuse; //报名拒绝
	private ImageButton imgBtn_back; //返回鍵
	private ImageView iv_photo; //头像
	private TextView tv_name; //姓名
	private TextView tv_mobile; //手机號
	private TextView tv_email; //邮箱

	private User user;
	/**
	 * View.VISIBLE or View.GONE, computed in onCreate before the views are bound and applied to
	 * both buttons in init.
	 */
	private int btn_visibility;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up_detail);
		user = (User) getIntent().getSerializableExtra("USER");
		if(user.getStatus().equals("0"))
			btn_visibility = View.VISIBLE;
		else
			btn_visibility = View.GONE;
		findView();
		init();
	}
	
	private void findView() {
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		btn_pass = (Button) findViewById(R.id.btn_pass);
		btn_refuse = (Button) findViewById(R.id.btn_refuse);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_email = (TextView) findViewById(R.id.tv_email);
	}
	
	private void init() {
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_pass.setVisibility(btn_visibility);
		btn_refuse.setVisibility(btn_visibility);
		initData();
		/*****
		 * 报名通过
		 */
		btn_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code "1" is sent for approval; the refuse button sends "2" through the same
				// call.
				UserManager.getInstance(SignUpDetailActivity.this).refuseSignUp(user.getUid(), 
						user.getSid(), "1", new OperateListener() {
					@Override
					public void onSuccess(String info) {
						ShowToast(info);
						// Both buttons are hidden only after the server confirms; on failure they
						// stay visible so the action can be retried.
						btn_pass.setVisibility(View.GONE);
						btn_refuse.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(String info) {
						ShowToast(info);
					}
				});
			}
		});
		/****
		 * 报名拒绝
		 */
		btn_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserManager.getInstance(SignUpDetailActivity.this).refuseSignUp(user.getUid(), 
						user.getSid(), "2", new OperateListener() {
					@Override
					public void onSuccess(String info) {
						ShowToast(info);
						btn_pass.setVisibility(View.GONE);
						btn_refuse.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(String info) {
						ShowToast(info);
					}
				});
			}
		});
	}
	
	private void initData() {
		tv_name.setText(user.getNickname());
		tv_mobile.setText(user.getMobile());
		// An empty photo string falls back to the bundled default head image.
		if(!user.getPhoto().equals(""))
			ImageLoader.getInstance().displayImage(user.getPhoto(), iv_photo,
					ImageLoadOptions.getOptions());
		else
			iv_photo.setImageResource(R.drawable.login_register_head);
	}
}
