/*
 * Single text-entry screen. Confirm returns the typed text under EVENT_TEXT with result code 10
 * and closes, while back closes without setting a result.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.daldarex.R;

public class EventTextEditActivity extends BaseActivity implements
		OnClickListener {

	private EditText edt_event_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_text_edit);
		findView();
		init();
	}

	private void findView() {
		edt_event_text = (EditText) findViewById(R.id.edt_event_text);
	}

	private void init() {
		setListener();
	}

	private void setListener() {
		findViewById(R.id.imgBtn_back).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;

		case R.id.tv_confirm:
			// Only an empty field blocks confirm. Text made only of spaces is returned as typed.
			if (!edt_event_text.getText().toString().equals("")) {
				Intent intent = new Intent();
				intent.putExtra("EVENT_TEXT", edt_event_text.getText()
						.toString());
				// The editor screen reads only the returned data, not this code, so the value 10
				// does not affect which block is added.
				this.setResult(10, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
}
