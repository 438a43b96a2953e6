/*
 * Changes the logged-in user's mobile number in two steps: request a verification code for the
 * typed number, then confirm with that code. A successful code request starts a 60-second
 * countdown that locks the send button. Confirming sends the user id, the number the code was sent
 * to and the entered code, and closes the screen on success.
 */
package com.daldarex.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldarex.R;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.SignHttpUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ChangeMobileActivity extends BaseActivity {
	
	/**
	 * mobile and vcode start as empty strings so the equals checks never see null.
	 */
	private String uid,mobile="",vcode="";
	private Button btn_sendVcode;
	private EditText edt_mobile,edt_vcode;
	private TextView tv_cancel,tv_confirm;
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_mobile);
		uid = UserManager.getInstance(this).getCurrentUserId();
		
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
	
	private void findView() {
		btn_sendVcode = (Button) findViewById(R.id.btn_sendVcode);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		edt_vcode = (EditText) findViewById(R.id.edt_vcode);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
	}
	
	private void init() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangeMobileActivity.this.finish();
			}
		});
		
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the code is read here; mobile keeps the value from the last send tap, so
				// editing the number field afterward has no effect.
				vcode = edt_vcode.getText().toString().trim();
				if (changeValidate()) {
					UserManager.getInstance(ChangeMobileActivity.this).changeMobile(uid, mobile, vcode, new OperateListener() {

						@Override
						public void onSuccess(String info) {
							ShowToast(info);
							finish();
						}

						@Override
						public void onFailure(String info) {
							ShowToast(info);
						}
					});
				}
			}
		});
		
		btn_sendVcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mobile = edt_mobile.getText().toString().trim();
				if (mobile.equals("")) {
					ShowToast("请输入手机号");
				} else {
					// 发送验证码
					SignHttpUtil shu = new SignHttpUtil();
					shu.post("/User/getVcode", "mobile", mobile,new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							Log.v("VCODEFailed", String.valueOf(responseString));
							// A null response body gives no toast, because ShowToast skips empty
							// text.
							ShowToast(responseString);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							Log.v("VCODESuccess", responseString);
							JSONObject js = JSON.parseObject(responseString);
							// On any code other than "10000", the server's info text is shown and
							// no countdown starts.
							if (js.getString("code").equals("10000")) {
								JSONObject info = js.getJSONObject("info");
								// Counts down 60000 ms in 1000 ms steps, ticking about once per
								// second.
								timeCount = new TimeCount(60000, 1000);
								timeCount.start();// 启动验证码时间倒计时
							} else {
								ShowToast(js.getString("info"));
							}
						}
					});
				}
			}
		});
	}
	
	
	/* 定义一个倒计时的内部类 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_sendVcode.setText("发送验证码");
			btn_sendVcode.setClickable(true);
			btn_sendVcode.setPressed(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_sendVcode.setClickable(false);
			btn_sendVcode.setPressed(true);
			// Shows whole seconds left; for example, 59400 ms remaining gives 59400 / 1000 = 59,
			// shown as "59S".
			btn_sendVcode.setText(millisUntilFinished / 1000 + "S");
		}
	}
	
	private boolean changeValidate() {
		// 首先判断各个输入框中的内容
		if (mobile.equals("")||vcode.equals("")) {
			ShowToast("请输入完整");
			return false;
		}
		return true;
	}
}
