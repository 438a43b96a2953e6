/*
 * Shows the contacts layout, and its back button simply finishes the activity.
 */
package com.daldarex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.daldarex.R;

public class ContactsActivity extends BaseActivity{
	
	private ImageButton imgBtn_back; //返回按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		findView();
		init();
	}
	
	private void findView(){
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
	}
	
	private void init(){
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
