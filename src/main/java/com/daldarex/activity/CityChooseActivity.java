/*
 * Lists a fixed set of cities and, on a tap, asks UserManager to change the current user's "city"
 * field to that name. Only a successful change sets RESULT_OK with the city under NEW_CITY and
 * closes the screen. A failure only passes the returned message to ShowToast and keeps the list
 * open, so another tap can retry.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.daldarex.R;
import com.daldarex.inteface.ChangeListener;
import com.daldarex.manager.UserManager;

/**
 * 选择城市: saves the tapped city to the profile and returns it as NEW_CITY.
 */
public class CityChooseActivity extends BaseActivity {

	private static final String[] CITIES = {"北京", "上海", "广州", "深圳", "杭州", "南京", "武汉", "成都", "西安", "大连"};

	private ImageButton imgBtn_back;
	private ListView listView;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choose);
		// Read once at creation, and every change request uses this uid, so a login made after
		// this screen opens is not picked up here.
		uid = UserManager.getInstance(this).getCurrentUserId();
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		listView = (ListView) findViewById(R.id.lv_city);
		init();
	}

	private void init() {
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CITIES));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes CITIES directly because the adapter is built over that same
				// array.
				final String city = CITIES[position];
				UserManager.getInstance(activity).changeInfo(uid, "city", city, new ChangeListener() {
					@Override
					public void onSuccess(String info) {
						ShowToast(info);
						Intent intent = new Intent();
						intent.putExtra("NEW_CITY", city);
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onFailure(String info) {
						ShowToast(info);
					}
				});
			}
		});
	}
}
