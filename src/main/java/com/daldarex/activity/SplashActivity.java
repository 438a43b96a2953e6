/*
 * Startup screen that refreshes a token, requests the start ad and, two seconds later, routes by
 * login state. A stored user id sends a delayed GO_HOME message, otherwise GO_LOGIN. The handler
 * opens the home or main screen and finishes the splash so that Back does not return to it.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.daldarex.R;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.CommonManager;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.CryptoUtil;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {


	private static final int GO_HOME = 100;
	private static final int GO_LOGIN = 200;
	
	private CryptoUtil cryptoUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		cryptoUtil = new CryptoUtil();
		cryptoUtil.refreshToken();
		// The ad request's callbacks do nothing, so its result does not affect routing.
		CommonManager.getInstance(this).getStartAd(new OperateListener() {
			@Override
			public void onSuccess(String info) {
				
			}
			@Override
			public void onFailure(String info) {
				
			}
		});
		String uid = UserManager.getInstance(this).getCurrentUserId();
		if(uid != null)
			mHandler.sendEmptyMessageDelayed(GO_HOME, 2000);
		else
			mHandler.sendEmptyMessageDelayed(GO_LOGIN, 2000);
	}
	
	/**
	 * 跳转登录页
	 */
	public void startLoginActivity(Class<?> cla) {
		startActivity(new Intent(SplashActivity.this, cla));
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
	
	/**
	 * Created with the instance, before onCreate runs, so the delayed messages posted there always
	 * find it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				startNewActivity(HomeActivity.class);
				finish();
				break;
			case GO_LOGIN:
				startLoginActivity(MainActivity.class);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	

	
}
