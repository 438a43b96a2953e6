/*
 * Message screen that switches between a system-message fragment and an event-message fragment
 * placed in R.id.container. Each tab button replaces the container with a new fragment instance
 * and then passes itself to setButton. setButton disables the selected tab and re-enables the
 * previous one, so the current tab cannot be tapped again. init ends by simulating a tap on the
 * system tab so that tab's content shows first.
 */
package com.daldarex.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.daldarex.R;
import com.daldarex.fragment.EventMsgFragment;
import com.daldarex.fragment.SystemMsgFragment;

/**
 * 消息页面 分为两个小块，通知和活动
 * 
 */
public class MessageActivity extends BaseActivity {

	private ImageButton imgBtn_back;
	private Button btn_sys_msg;
	private Button btn_event_msg;
	/**
	 * The tab button currently disabled as selected; null until the first tab click.
	 */
	private View currentButton;

	@Override
	public void onCreate(Bundle state) {

		super.onCreate(state);

		setContentView(R.layout.activity_message);

		findView();
		init();

	}

	private void findView() {

		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);

		btn_sys_msg = (Button) findViewById(R.id.btn_sys_msg);

		btn_event_msg = (Button) findViewById(R.id.btn_event_msg);

	}

	private void init() {

		imgBtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		btn_sys_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();

				SystemMsgFragment systemMsgFragment = new SystemMsgFragment();

				// replace drops whatever fragment the container held, so switching tabs rebuilds
				// the content each time.
				ft.replace(R.id.container, systemMsgFragment);

				ft.commit();

				setButton(v);

			}
		});

		btn_event_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();

				EventMsgFragment eventMsgFragment = new EventMsgFragment();

				ft.replace(R.id.container, eventMsgFragment);

				ft.commit();

				setButton(v);

			}
		});

		// Runs the system-tab listener immediately, which loads its fragment and marks it
		// selected.
		btn_sys_msg.performClick();

	}

	private void setButton(View view) {
		// Example: with the system tab selected, tapping the event tab re-enables the system tab
		// and disables the event tab. On the first call there is nothing to re-enable.
		if (currentButton == null || currentButton.getId() == view.getId()) {
			// 第一次选择或重复选择同一个Button控件

			currentButton = view;

			currentButton.setEnabled(false);
		} else {
			currentButton.setEnabled(true);

			currentButton = view;

			currentButton.setEnabled(false);

		}

	}
}
