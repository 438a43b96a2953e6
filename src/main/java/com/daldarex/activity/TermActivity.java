/*
 * Shows the terms-of-use layout, and tapping its back button finishes the activity.
 */
package com.daldarex.activity;

import android.os.Bundle;
import android.view.View;

import com.daldarex.R;

/**
 * 使用条款: Shows the terms of use.
 */
public class TermActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set first, because findViewById below searches it for the back
		// button.
		setContentView(R.layout.activity_term);
		findViewById(R.id.imgBtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
