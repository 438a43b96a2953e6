/*
 * Feedback form. Submit reads the mobile, email, QQ and message fields, trims each one, and hands
 * them to CommonManager.feedback. On success the returned message is shown and the screen closes;
 * on failure the message is shown and the form stays open. No field is checked here, so empty
 * values are passed on as empty strings.
 */
package com.daldarex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;

import com.daldarex.R;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.CommonManager;

public class FeedbackActivity extends BaseActivity {

	private ImageButton back, submit;

	private EditText edt_mobile, edt_email;
	private EditText edt_qq, edt_content;

	/**
	 * Trimmed copies of the input, refreshed on every submit press before the request is sent.
	 */
	private String mobile, email, qq, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		findView();
		init();
	}

	/************************************************** 初始化函数 *******************************************************/
	private void findView() {
		back = (ImageButton) findViewById(R.id.imgBtn_back);
		submit = (ImageButton) findViewById(R.id.imgBtn_submit);

		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		edt_email = (EditText) findViewById(R.id.edt_email);
		edt_qq = (EditText) findViewById(R.id.edt_qq);
		edt_content = (EditText) findViewById(R.id.edt_content);
	}

	private void init() {
		mobile = "";
		email = "";
		qq = "";
		content = "";

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// animFinish comes from BaseActivity, while the success path closes with plain
				// finish.
				animFinish();
			}
		});

		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mobile = edt_mobile.getText().toString().trim();
				email = edt_email.getText().toString().trim();
				qq = edt_qq.getText().toString().trim();
				content = edt_content.getText().toString().trim();
				// Each press sends a new request, and nothing here blocks repeat presses while one
				// is pending.
				CommonManager.getInstance(activity).feedback(mobile, email, qq,
						content, new OperateListener() {
							@Override
							public void onSuccess(String info) {
								ShowToast(info);
								finish();
							}

							@Override
							public void onFailure(String info) {
								// The form stays open with its input intact so the user can submit
								// again.
								ShowToast(info);
							}
						});
			}
		});
	}
}
