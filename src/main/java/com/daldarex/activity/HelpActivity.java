/*
 * Shows the help layout and closes the screen when its back button is tapped.
 */
package com.daldarex.activity;

import android.os.Bundle;
import android.view.View;

import com.daldarex.R;

/**
 * 帮助: Shows short instructions for using the app.
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById below looks for the back button in this layout, so the layout must be set
		// first.
		setContentView(R.layout.activity_help);
		findViewById(R.id.imgBtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
