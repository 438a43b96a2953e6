/*
 * Resets a password in two steps: send a verification code to the entered mobile, then submit the
 * mobile, new password and code to UserManager.changePassword. A successful code request starts a
 * 60-second TimeCount that disables the send button and shows the seconds left, then restores the
 * button when it ends. onDestroy cancels any running countdown. A successful change shows the
 * message and closes the screen; failures only show a toast.
 */
package com.daldarex.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.daldarex.R;
import com.daldarex.inteface.ChangeListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.UserManager;

public class FindPasswordActivity extends BaseActivity
{
	
	private ImageButton back;
	private EditText edt_mobile, edt_password, edt_vcode;
	private Button btn_sendVcode, btn_modify;
	
	private String mobile, password, vcode;
	/**
	 * Set only after a code request succeeds, so it stays null if no code was sent, which is why
	 * onDestroy checks it.
	 */
	private TimeCount timeCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		
		findView();
		init();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A countdown still running stops with the screen.
		if(timeCount != null)
			timeCount.cancel();
	}
	

	/************************************************** 初始化函数 *******************************************************/
	private void findView()
	{
		back = (ImageButton) findViewById(R.id.imgBtn_back);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		edt_password = (EditText) findViewById(R.id.edt_password);
		edt_vcode = (EditText) findViewById(R.id.edt_vcode);
		btn_sendVcode = (Button) findViewById(R.id.btn_sendVcode);
		btn_modify = (Button) findViewById(R.id.btn_modify);
	}

	private void init()
	{	
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		btn_sendVcode.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// This check is untrimmed. The trimmed number is stored only after the request
				// succeeds.
				if(edt_mobile.getText().toString().equals(""))
					ShowToast("请输入手机号");
				else
				{
					UserManager.getInstance(activity).getpwdVcode(edt_mobile.getText().toString(), new OperateListener(){
						@Override
						public void onSuccess(String info)
						{
							// The number is re-read from the field when the reply arrives, so it
							// reflects any edits made since the request was sent.
							mobile = edt_mobile.getText().toString().trim();
							// Each success creates a new timer. onTick makes the button
							// unclickable, so further presses are blocked until onFinish.
							timeCount = new TimeCount(60000, 1000);
							timeCount.start();
						}
						@Override
						public void onFailure(String info)
						{
							ShowToast(info);
						}
					});
				}
			}
		});
		
		btn_modify.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// The mobile is read fresh from the field here, so this check does not depend on a
				// code having been requested on this screen.
				mobile = edt_mobile.getText().toString().trim();
				password = edt_password.getText().toString();
				vcode = edt_vcode.getText().toString();
				// Only the mobile is trimmed, so a password or code made only of spaces passes
				// this check.
				if(password.equals("") || vcode.equals("") || mobile.equals(""))
					ShowToast("请输入完整");
				else
				{	
					UserManager.getInstance(activity).changePassword(mobile, password, vcode, new ChangeListener(){
						@Override
						public void onSuccess(String info)
						{
							ShowToast(info);
							finish();
						}
						@Override
						public void onFailure(String info)
						{
							ShowToast(info);
						}
					});
				}
			}
		});
	}
	
	public class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{
			btn_sendVcode.setText("发送验证码");
			btn_sendVcode.setClickable(true);
			// Clears the pressed look that every tick sets.
			btn_sendVcode.setPressed(false);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			btn_sendVcode.setClickable(false);
			btn_sendVcode.setPressed(true); 
			// Shows whole seconds, truncated, so 59400 ms left displays "59S".
			btn_sendVcode.setText(millisUntilFinished / 1000 + "S");
		}
	}
}
