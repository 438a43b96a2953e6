/*
 * Signs a user in with an account name and password, then caches the session and basic profile in
 * the user preferences before closing. The login button runs validate, which fills uname and
 * pword, and only then login, which reads them. A successful login leads to a profile fetch, and
 * the screen leaves only after that fetch succeeds, finishing MainActivity.instance as well.
 */
package com.daldarex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldarex.R;
import com.daldarex.bean.UserInfo;
import com.daldarex.inteface.GetUserListener;
import com.daldarex.inteface.LoginListener;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.SharePreferenceUtil;
import com.daldarex.utils.UserSharePreferenceUtil;

public class LoginActivity extends BaseActivity {
	private Button btn_login;
	private EditText username;
	private TextView tv_forget;
	private EditText password;
	private CustomApplication mApplication;
	private UserSharePreferenceUtil mUserSharedUtil;
	private SharePreferenceUtil mSharedUtil;
	/**
	 * Static, so it is shared by every instance, and each init overwrites it from the
	 * DIRECT_FINISH extra. Null means go to the home screen after login.
	 */
	private static String directFinish;
	Context mContext;
	
	private String uname;
	private String pword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		mApplication = CustomApplication.getInstance();
		mSharedUtil = mApplication.getSpUtil();
		mUserSharedUtil = mApplication.getmUserSpUtil();
		findView();
		init();
	}
	
	private void findView(){
		btn_login = (Button) findViewById(R.id.btn_login);
		username = (EditText) findViewById(R.id.edt_userName);
		password = (EditText) findViewById(R.id.edt_password);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
	}
	
	private void init(){
		directFinish = getIntent().getStringExtra("DIRECT_FINISH");
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(validate()){
					login();
				}
			}
		});
		tv_forget.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(activity, FindPasswordActivity.class));
			}
		});
	}
	
	/**
	 * The progress dialog is dismissed on every success and failure path below.
	 */
	private void login(){
		final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
		pd.setProgress(0);
		pd.setMessage("正在登陆...");
		pd.show();
		UserManager.getInstance(mContext);
		UserManager.login(uname, pword, new LoginListener() {
			@Override
			public void onSuccess(final String uid) {
				// The uid, account and password are stored before the profile fetch, so they stay
				// cached even if that fetch fails.
				mUserSharedUtil.setUid(uid);
				mUserSharedUtil.setMobile(uname);
				mUserSharedUtil.setPassword(pword);
				UserManager.getInstance(mContext).getUserInfo(uid, new GetUserListener() {
					
					@Override
					public void onSuccess(UserInfo userInfo) {
						mUserSharedUtil.setPhoto(userInfo.getPhoto());
						mUserSharedUtil.setNickname(userInfo.getNickname());
						pd.dismiss();
						Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
						// With no DIRECT_FINISH extra, HomeActivity opens with CLEAR_TOP. With any
						// value, only this screen and MainActivity are closed.
						if(directFinish == null){
							startActivity(new Intent().setClass(LoginActivity.this, HomeActivity.class).setFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP));
							finish();
							MainActivity.instance.finish();
						}else {
							finish();
							MainActivity.instance.finish();
						}
					}
					
					@Override
					public void onFailure(String info) {
						pd.dismiss();
						ShowToast(info);
					}
				});
			}
			
			@Override
			public void onFailure(String info) {
				Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
				pd.dismiss();
			}

			@Override
			public void onLoginFailure(String errorInfo) {
				pd.dismiss();
				Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Returns true only when both trimmed fields are non-empty. The password is read only after
	 * the account passes, so an account of "   " trims to empty, shows a toast and leaves pword
	 * unchanged.
	 */
	private boolean validate(){
		boolean valid = false;
		
		uname = username.getText().toString().trim();
		if(uname.equals("")){
			Toast.makeText(this, "用户账户是必填项", Toast.LENGTH_SHORT).show();
		}else{
			pword = password.getText().toString().trim();
			if(pword.equals("")){
				Toast.makeText(this, "用户口令是必填项", Toast.LENGTH_SHORT).show();
			}else{
				valid = true;
			}
		}

		return valid;
	}
}
