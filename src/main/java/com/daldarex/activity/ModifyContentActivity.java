/*
 * Edits the current user's signature. The INTRO extra pre-fills the text box, and tapping finish
 * sends the text to UserManager.changeInfo under the field name "signature". On success the new
 * text goes back to the caller as NEW_INTRO with result code 40. On failure the message is toasted
 * and the screen stays open.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.inteface.ChangeListener;
import com.daldarex.manager.UserManager;

public class ModifyContentActivity extends BaseActivity {

	private ImageButton imgBtn_back;

	private TextView tv_finish;

	private EditText edt_content;

	// 用户编号
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_content);

		findView();
		init();
	}

	private void findView() {
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		edt_content = (EditText) findViewById(R.id.edt_content);
	}

	private void init() {

		// May be null when no user is logged in, and the finish handler checks for that.
		uid = UserManager.getInstance(this).getCurrentUserId();

		String content = getIntent().getStringExtra("INTRO");

		if (content != null) {
			edt_content.setText(content);
		}

		imgBtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animFinish();
			}
		});

		tv_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captured as final so the success callback returns exactly the text that was
				// submitted.
				final String content = edt_content.getText().toString();

				// With no current user id, tapping finish does nothing.
				if (uid != null) {
					UserManager.getInstance(ModifyContentActivity.this)
							.changeInfo(uid, "signature", content,
									new ChangeListener() {

										@Override
										public void onSuccess(String info) {
											Intent intent = new Intent();
											intent.putExtra("NEW_INTRO", content);
											// The caller must check for result code 40 to pick up
											// NEW_INTRO.
											setResult(40, intent);
											animFinish();
										}

										@Override
										public void onFailure(String info) {
											ShowToast(info);

										}
									});
				}

			}
		});
	}

}
