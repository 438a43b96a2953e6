/*
 * Registers a new account from a mobile number, a verification code, a password and a fourth code
 * field that validation does not require. The send button requests a verification code for the
 * entered mobile and, on a success response, starts a 60-second countdown that keeps the button
 * from being clicked. The register button re-reads the fields, checks them and the terms checkbox,
 * then submits all four values through UserManager. On success the returned id, the mobile and the
 * password are saved to shared preferences, and the home screen replaces this one.
 */
package com.daldarex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldarex.R;
import com.daldarex.inteface.RegisterListener;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.SignHttpUtil;
import com.daldarex.utils.UserSharePreferenceUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity{
	private EditText edt_mobile;
	private EditText edt_vcode;
	private EditText edt_password;
	private EditText edt_code;
	private Button btn_sendVcode;
	private Button btn_register;
	private TextView tv_term;
	private CheckBox cb;
	/**
	 * Null until the first successful code request; each later success starts a new timer.
	 */
	private TimeCount timeCount;

	private String mobile;
	private String vcode;
	private String password;
	/**
	 * Starts as an empty string and is overwritten by whatever the code field holds at each click.
	 */
	private String code = "";
    private String getCode;
    
    /**
     * Mirrors the checkbox state; false until the user ticks it, which blocks registration.
     */
    private boolean termAccepted;
	private CustomApplication mApplication;
	/**
	 * Preference store that receives the uid, mobile and password after a successful registration.
	 */
	private UserSharePreferenceUtil mUserSharedUtil;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mApplication = CustomApplication.getInstance();
		mUserSharedUtil = mApplication.getmUserSpUtil(); 
		findView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown still running stops with the screen.
		if (timeCount != null)
			timeCount.cancel();
	}
	
	private void findView(){
		tv_term = (TextView) findViewById(R.id.tv_term);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		edt_vcode = (EditText) findViewById(R.id.edt_vcode);
		edt_password = (EditText) findViewById(R.id.edt_password);
		edt_code = (EditText) findViewById(R.id.edt_code);
		btn_sendVcode = (Button) findViewById(R.id.btn_sendVcode);
		btn_register = (Button) findViewById(R.id.btn_register);
		cb = (CheckBox) findViewById(R.id.checkBox);
	}
	
	private void init(){
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				termAccepted = isChecked;
			}});
		tv_term.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(RegisterActivity.this, TermActivity.class));
			}
			
		});
		//sendVcode
		btn_sendVcode.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// All four fields are read, but only the mobile number is checked before
				// requesting a code.
				mobile = edt_mobile.getText().toString().trim();
				vcode = edt_vcode.getText().toString().trim();
				password = edt_password.getText().toString().trim();
				code = edt_code.getText().toString().trim();
				if(mobile.equals("")){
					ShowToast("请输入手机号");
				}else{
					SignHttpUtil httpUtils = new SignHttpUtil();
					// Posts the mobile number as the single "mobile" parameter; the reply is
					// parsed as JSON.
					httpUtils.post("/User/getVcode", "mobile", mobile, new TextHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							Log.v("VCODESuccess", responseString);
							JSONObject js = JSON.parseObject(responseString);
							// Only a code field equal to "10000" starts the countdown; any other
							// value shows the server's info text.
							if(js.getString("code").equals("10000")){
								// 60000 ms with 1000 ms ticks gives about sixty per-second updates
								// on the button.
								timeCount = new TimeCount(60000,1000);
								timeCount.start();
							}else{
								ShowToast(js.getString("info"));
							}
								
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// On a transport failure the raw response body is shown as a toast.
							ShowToast(responseString);
						}});
				}
			}});
		//REGISTER
		btn_register.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mobile = edt_mobile.getText().toString().trim();
				vcode = edt_vcode.getText().toString().trim();
				password = edt_password.getText().toString().trim();
				code = edt_code.getText().toString().trim();
				// Nothing is sent unless regValidate passes; the progress dialog appears only
				// after that check.
				if(regValidate()){
					final ProgressDialog pd = new ProgressDialog(RegisterActivity.this);
					pd.setProgress(0);
					pd.setMessage("正在注册...");
					pd.show();
					// Arguments go as name and value pairs: code, mobile, password and vcode.
					UserManager.getInstance(RegisterActivity.this).register("code", code, "mobile", mobile, "password", password, "vcode", vcode, new RegisterListener(){
						@Override
						public void onSuccess(String info) {
							pd.dismiss();
							ShowToast("注册成功");
							// The info string returned on success is stored as the user id.
							mUserSharedUtil.setUid(info);
							mUserSharedUtil.setMobile(mobile);
							mUserSharedUtil.setPassword(password);
							startActivity(new Intent().setClass(RegisterActivity.this, HomeActivity.class));
							// Finishing here removes the register screen, so pressing back from
							// home does not return to it.
							finish();
						}
						@Override
						public void onFailure(String info) {
							pd.dismiss();
							ShowToast(info);
							Log.v("Info", String.valueOf(info));
						}
						@Override
						public void onRegisterFailure(String info) {
							pd.dismiss();
							ShowToast(info);
							Log.v("Info", info);
						}});
				}
			}});
	}
	
	/**
	 * Checks the fields in order: an empty mobile, code or password fails first, then unaccepted
	 * terms; the extra code field may be empty.
	 */
	private boolean regValidate(){
		if(mobile.equals("") || vcode.equals("") || password.equals("")){
			ShowToast("请输入完整");
			return false;
		}else if(termAccepted == false){
			ShowToast("请阅读服务条款");
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Countdown that locks the send button and shows the remaining seconds on it.
	 */
	public class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture,long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_sendVcode.setClickable(false); //设置不可点击
			btn_sendVcode.setPressed(true);
			// Whole seconds are shown, so 59000 ms remaining displays as "59S".
			btn_sendVcode.setText(millisUntilFinished/1000+"S");  //设置倒计时时间
		}

		@Override
		public void onFinish() {
			// Restores the button label and makes it clickable again so a new code can be
			// requested.
			btn_sendVcode.setText("发送验证码");
			btn_sendVcode.setClickable(true);//重新获得点击
			btn_sendVcode.setPressed(false);
		}
	}
}
