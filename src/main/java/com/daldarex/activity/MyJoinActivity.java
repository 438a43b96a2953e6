/*
 * Lists the events the current user has signed up for, page by page, in a pull-to-refresh list
 * that loads more automatically at the bottom. refreshData resets to page 1 and builds a new
 * adapter. loadData moves to the next page, appends the results to the same list, and rolls the
 * page counter back on failure. Tapping an item opens EventContentActivity with that event's AID.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.daldarex.R;
import com.daldarex.adapter.EventAdapter;
import com.daldarex.bean.Event;
import com.daldarex.inteface.GetListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;
import com.daldarex.view.SingleLayoutListView;

import java.util.List;

public class MyJoinActivity extends BaseActivity {

	private SingleLayoutListView listView;
	private EventAdapter adapter;
	private List<Event> eventList;

	/**
	 * Last page requested. Refresh resets it to 1, and load-more increments it before sending the
	 * request.
	 */
	private int page = 1;
	private String uid;

	/*
	 * 生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_join);
		findView();
		// The uid is read before init, because initList calls refreshData right away.
		uid = UserManager.getInstance(this).getCurrentUserId();
		init();
	}

	/*
	 * 绑定控件
	 */
	private void findView() {
		listView = (SingleLayoutListView) findViewById(R.id.listView);
	}

	/*
	 * 事件监听处理
	 */
	private void init() {
		findViewById(R.id.imgBtn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyJoinActivity.this.finish();
					}
				});
		initList();
	}

	/*
	 * 活动列表
	 */
	private void initList() {
		// 刷新队列
		refreshData();
		listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		listView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions are one ahead of adapter positions, e.g. tapping position 1 opens
				// adapter item 0.
				Event event = (Event) adapter.getItem(position - 1);

				Intent intent = new Intent();
				intent.putExtra("AID", event.getAid());
				intent.setClass(activity, EventContentActivity.class);
				startActivity(intent);

			}
		});

		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);

		listView.setAutoLoadMore(true);

		listView.setMoveToFirstItemAfterRefresh(true);
		// Only explicit pulls trigger a refresh; UI changes do not.
		listView.setDoRefreshOnUIChanged(false);

	}

	/*
	 * 刷新
	 */
	public void refreshData() {
		// Resetting the counter makes the next load-more request ask for page 2.
		page = 1;
		EventManager.getInstance(activity).getSignUpList(uid, "1",
				new GetListener() {
					@Override
					public void onSuccess(List<Event> objects) {

						// An empty result swaps the list background for a prompt image instead of
						// showing a blank list.
						if (objects.size() == 0) {
							listView.setBackgroundResource(R.drawable.personal_menu2_prompt);
						} else {
							listView.setBackgroundResource(R.drawable.bg_myinfo);
						}
						eventList = objects;

						// A new adapter replaces the old one on each refresh. loadData appends to
						// this eventList and adapter, so it relies on a refresh having succeeded
						// first.
						adapter = new EventAdapter(activity, eventList);
						listView.setAdapter(adapter);
						listView.onRefreshComplete();
					}

					@Override
					public void onFailure(String info) {
						listView.onRefreshComplete();
						ShowToast(info);
					}
				});
	}

	/*
	 * 加载数据
	 */
	public void loadData() {

		page++;

		EventManager.getInstance(this).getSignUpList(uid,
				Integer.toString(page), new GetListener() {
					@Override
					public void onSuccess(List<Event> objects) {
						// Appends to the list the adapter holds, so notifyDataSetChanged shows the
						// new rows in place.
						eventList.addAll(objects);
						adapter.notifyDataSetChanged();
						listView.onLoadMoreComplete();
					}

					@Override
					public void onFailure(String info) {
						// Rolling back means a failed page 3 request is retried as page 3, instead
						// of skipping ahead to 4.
						page--;
						listView.onLoadMoreComplete();
					}
				});

	}

}
