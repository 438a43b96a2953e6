/*
 * Displays the about-us layout and wires its back button to finish(), so leaving returns to the
 * previous screen; nothing is read or stored.
 */
package com.daldarex.activity;

import android.os.Bundle;
import android.view.View;

import com.daldarex.R;

/**
 * 关于我们: Shows a short text about the app.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		findViewById(R.id.imgBtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
