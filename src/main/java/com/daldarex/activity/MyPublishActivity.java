/*
 * Lists the events the current user has published, with pull-to-refresh restarting at page 1 and
 * load more appending later pages. Tapping a row normally opens PublishDetailActivity with the
 * Event as an extra. The tv_edit label doubles as the mode flag: in edit mode each Event's
 * isEdited flag is flipped, the delete bar is shown, and row taps toggle isChecked instead.
 * tv_delete then removes every checked Event from eventList and asks UserManager to delete it.
 * eventList is shared by the edit, delete and load-more paths, and refreshData replaces it
 * wholesale.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.adapter.EventPublishAdapter;
import com.daldarex.bean.Event;
import com.daldarex.inteface.GetListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.PixelUtil;
import com.daldarex.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyPublishActivity extends BaseActivity{
	private SingleLayoutListView listView;
	private EventPublishAdapter eventAdapter;
	private TextView tv_edit, tv_delete;
	private RelativeLayout delete_layout;
	/**
	 * Starts empty so the edit handler's size check works before the first refresh; refreshData
	 * replaces it with the fetched list and loadData appends to it.
	 */
	private List<Event> eventList = new ArrayList<>();
	private String uid;
	/**
	 * Last page loaded: reset to 1 by refreshData, raised before each load more and lowered again
	 * if that load fails.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish);
		uid = UserManager.getInstance(this).getCurrentUserId();
		findView();
		init();
	}
	private void findView(){
		tv_edit = (TextView)findViewById(R.id.tv_edit);
		listView = (SingleLayoutListView)findViewById(R.id.listView);
		tv_delete = (TextView)findViewById(R.id.tv_delete);
		delete_layout = (RelativeLayout)findViewById(R.id.delete_layout);
	}
	private void init(){
		findViewById(R.id.imgBtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initList();
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				try {
					// toggles between edit (select for deletion) and normal mode
					if(eventList.size()!=0&&tv_edit.getText().equals("编辑")){
						tv_edit.setText("取消");
						// Raises the list's bottom edge by 50dp so the delete bar below it does
						// not cover the last rows.
						setMarginBottom(50);
						delete_layout.setVisibility(View.VISIBLE);
						// Each isEdited flag is inverted, not set, so entering and leaving edit
						// mode each flip every event's flag once.
						for(int i=0;i<eventList.size();i++){
							Event event = eventList.get(i);
							if(event.isEdited()){
								event.setIsEdited(false);
							}else{
								event.setIsEdited(true);
							}
						}
						eventAdapter.notifyDataSetChanged();

						// While editing, a row tap only toggles that event's isChecked mark for
						// deletion; position-1 skips the list header.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Event event = (Event) eventAdapter.getItem(position-1);
								if(event.isChecked()){
									event.setIsChecked(false);
								}else{
									event.setIsChecked(true);
								}
								eventAdapter.notifyDataSetChanged();
							}
						});
					}else if(tv_edit.getText().equals("取消")){
						tv_edit.setText("编辑");
						setMarginBottom(0);
						delete_layout.setVisibility(View.GONE);
						for(int i=0;i<eventList.size();i++){
							Event event = eventList.get(i);
							if(event.isEdited()){
								event.setIsEdited(false);
							}else{
								event.setIsEdited(true);
							}
							// Checks are cleared on leaving edit mode so a later edit session
							// starts with nothing marked.
							if(event.isChecked()){
								event.setIsChecked(false);
							}
						}
						eventAdapter.notifyDataSetChanged();
						// Restores the normal tap behaviour, the same as the listener set in
						// initList.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Event event = (Event) eventAdapter.getItem(position-1);
								Intent intent = new Intent();
								intent.putExtra("EVENT", event);
								intent.setClass(activity, PublishDetailActivity.class);
								startActivity(intent);

							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An Iterator is used so checked events can be removed while walking the list
				// without a ConcurrentModificationException.
				Iterator<Event> it = eventList.iterator();
				while(it.hasNext()){
					Event event = it.next();
					if(event.isChecked()){
						it.remove();
						// The event is removed locally first and the delete request is sent with
						// its aid; no result from deleteEvent is checked here.
						UserManager.getInstance(activity).deleteEvent(uid, event.getAid());
					}
				}
				eventAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initList(){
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
				Event event = (Event) eventAdapter.getItem(position-1);
				Intent intent = new Intent();
				intent.putExtra("EVENT", event);
				intent.setClass(activity, PublishDetailActivity.class);
				startActivity(intent);

			}
		});
		// Enables both pull refresh and load more, and after a refresh the list returns to its
		// first item.
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(true);
		listView.setMoveToFirstItemAfterRefresh(true);
		listView.setDoRefreshOnUIChanged(false);
	}

	public void refreshData() {
		page = 1;
		// The page is passed as the literal "1", which matches page after the reset above.
		EventManager.getInstance(activity).getPublishList(uid, "1",
				new GetListener() {
					@Override
					public void onSuccess(List<Event> eventList) {
						if(eventList.size() == 0) {
							listView.setBackgroundResource(R.drawable.personal_menu3_prompt);
						} else {
							listView.setBackgroundResource(R.drawable.bg_myinfo);
						}
						// The fetched list replaces the field and the new adapter is built on that
						// same object, so later addAll calls and iterator removals act on the list
						// the adapter was given.
						MyPublishActivity.this.eventList = eventList;
						eventAdapter = new EventPublishAdapter(activity, MyPublishActivity.this.eventList);
						listView.setAdapter(eventAdapter);
						// onRefreshComplete is called on both success and failure so the refresh
						// indicator always stops.
						listView.onRefreshComplete();
					}

					@Override
					public void onFailure(String msg) {
						listView.onRefreshComplete();
						ShowToast(msg);
					}
				});
	}

	public void loadData() {
		// page is raised before the request so that the next page is fetched: after a refresh,
		// page 1 becomes 2 and "2" is sent.
		page++;
		EventManager.getInstance(this).getPublishList(uid, Integer.toString(page),
				new GetListener() {

					@Override
					public void onSuccess(List<Event> eventList) {
						MyPublishActivity.this.eventList.addAll(eventList);
						eventAdapter.notifyDataSetChanged();
						listView.onLoadMoreComplete();
					}

					@Override
					public void onFailure(String msg) {
						// Undoing the increment makes the next load more retry the same page; for
						// example, a failed page 2 sets page back to 1.
						page--;
						listView.onLoadMoreComplete();
					}
				});
	}
	public void setMarginBottom(int size){
		// Builds new MATCH_PARENT params each time, replacing the list's previous ones. Only the
		// bottom margin varies, converted from dp to pixels, so a size of 0 removes the gap.
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParam.setMargins(0, 0, 0, PixelUtil.dp2px(size));
		listView.setLayoutParams(layoutParam);
		listView.invalidate();
	}
}
