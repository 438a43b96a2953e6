/*
 * Lists events for one category, paged, with pull-to-refresh and load-more, and lets the user
 * switch category through a drop-down popup. The category id arrives in the launching Intent and
 * drives the first fetch. Successful fetches hand their results to one of two Handlers, which
 * rebuild or refresh the adapter and close the list's refresh or load indicator. Picking an entry
 * in the popup replaces the list and rebinds the refresh and load-more listeners to the chosen id.
 * From then on, pull and scroll requests use that id instead of the Intent's.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daldarex.R;
import com.daldarex.adapter.EventAdapter;
import com.daldarex.adapter.PopClassifyAdapter;
import com.daldarex.bean.Classify;
import com.daldarex.bean.Event;
import com.daldarex.inteface.GetListener;
import com.daldarex.manager.EventManager;
import com.daldarex.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class AllEventActivity extends BaseActivity {
	
	private static final String TAG = "AllEventActivity";
	/**
	 * Message codes handled by mHandler; initHandler instead switches on the literal 1.
	 */
	private static final int LOAD_HOT_DATA_FINISH = 10;
	private static final int REFRESH_HOT_DATA_FINISH = 11;
	/**
	 * classify_id comes from the Intent extra and is used by refreshData and loadData, which stay
	 * bound to the list until a popup choice replaces them.
	 */
	private String classify_id,classify_name;
	private List<Classify> classifyList = new ArrayList<Classify>();
	private List<Classify> timeClassifyList = new ArrayList<Classify>();
	private List<Event> eventList = new ArrayList<Event>();
	private Button btn_all,btn_time;
	private ListView lv_classify;
	private ImageButton imgBtn_back;
	private SingleLayoutListView mListView;
	private PopClassifyAdapter adapter;
	private EventAdapter eventAdapter;
	/**
	 * Page number of the last page requested; refreshes reset it to 1 and each load-more moves it
	 * up by one.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_event);
		
		findView();
		init();
	}

	private void findView() {
		btn_all = (Button) findViewById(R.id.btn_all);
		btn_time = (Button) findViewById(R.id.btn_time);
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		mListView = (SingleLayoutListView) this.findViewById(R.id.listView);
		
	}

	private void init() {
		Intent intent = getIntent();
		classify_id = intent.getStringExtra("CLASSIFY_ID");
		classify_name = intent.getStringExtra("CLASSIFY_NAME");
		btn_all.setText(classify_name);
		
		// Both category lists are fetched once here, so every popup shows these same lists.
		classifyList = EventManager.getInstance(this).getClassifyList();
		timeClassifyList = EventManager.getInstance(this).getTimeClassifyList();
		
		btn_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(btn_all,1);
			}
		});
		
		btn_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(btn_time,2);
			}
		});
		
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(110);
				finish();
			}
		});
		
		initList();
	}
	
	private void initList() {
		
		// The first fetch starts before the listeners are attached; its result reaches the screen
		// through initHandler, which creates the first adapter.
		refreshData();
		
		mListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			public void onRefresh() {
				Log.e(TAG, "onRefresh");
				refreshData();
			}
		});
		
		mListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			public void onLoadMore() {
				Log.e(TAG, "onLoad");
				loadData();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.e(TAG, "click position:" + position);
				// The click position runs one ahead of the adapter index, so it is reduced by one
				// before the event is looked up.
				Event event = (Event) eventAdapter.getItem(position-1);
				Intent intent = new Intent();
				intent.putExtra("AID", event.getAid());
				intent.setClass(AllEventActivity.this, EventContentActivity.class);
				startActivity(intent);
			}
		});
		
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setMoveToFirstItemAfterRefresh(true);
		mListView.setDoRefreshOnUIChanged(false);
	}
	
	public void refreshData() {
		// Page goes back to 1 before the request, so a later load-more asks for page 2.
		page = 1;
		EventManager.getInstance(this).getClassifyEventList("1", classify_id, new GetListener() {
			
			@Override
			public void onSuccess(List<Event> objects) {
				eventList = objects;
				// The result is posted rather than applied here, so the adapter is rebuilt inside
				// initHandler's handleMessage.
				initHandler.sendMessage(initHandler.obtainMessage(1,eventList));
			}
			
			@Override
			public void onFailure(String info) {
				mListView.onRefreshComplete();
			}
		});
	}
	
	public void loadData() {
		// The page is raised before the request and lowered again on failure. For example, a
		// failed load of page 3 leaves page at 2, so the next load-more asks for page 3 again.
		page = page + 1;
		EventManager.getInstance(this).getClassifyEventList(Integer.toString(page), classify_id, new GetListener() {
			
			@Override
			public void onSuccess(List<Event> object) {
				// New items are appended to the existing list in place instead of replacing it.
				eventList.addAll(object);
				mHandler.sendMessage(mHandler.obtainMessage(LOAD_HOT_DATA_FINISH,eventList));
			}
			
			@Override
			public void onFailure(String info) {
				page--;
				mListView.onLoadMoreComplete();
			}
		});
	}
	
	/**
	 * Created as a field initializer while the Activity is constructed, so its messages are
	 * handled on that thread's Looper.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_HOT_DATA_FINISH:
				if(eventAdapter!=null){
	        		eventAdapter.notifyDataSetChanged();
	        	}
				mListView.onLoadMoreComplete();
				break;
			case REFRESH_HOT_DATA_FINISH:
				if(eventAdapter!=null){
	        		eventAdapter.notifyDataSetChanged();
	        	}
	        	mListView.onRefreshComplete();
				break;
			}
		}
	};
	
	/**
	 * Builds a fresh popup on every call. flag 1 lists classifyList and updates btn_all; flag 2
	 * lists timeClassifyList and updates btn_time.
	 */
	private void showPopupWindow(View anchor,int flag) {
		final PopupWindow popupWindow = new PopupWindow(this);
		
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_event_classify, null);
		
		lv_classify = (ListView) popView.findViewById(R.id.lv_classify);
		switch (flag) {
		case 1:
			adapter = new PopClassifyAdapter(this, classifyList);
			break;
		case 2:
			adapter = new PopClassifyAdapter(this, timeClassifyList);
			break;
		}
		
		lv_classify.setAdapter(adapter);
		
		lv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popupWindow.dismiss();
				Classify classify;
				// Only the chosen entry's id is sent with the request, so a choice made earlier in
				// the other popup is not combined with it.
				if(flag==1){
					classify = classifyList.get(position);
					btn_all.setText(classify.getName());
				}else{
					classify = timeClassifyList.get(position);
					btn_time.setText(classify.getName());
				}
				// On failure the current list, page and listeners stay as they were.
				EventManager.getInstance(AllEventActivity.this).getClassifyEventList("1", classify.getId(), new GetListener() {
					
					@Override
					public void onSuccess(List<Event> objects) {
						page = 1;
						// The list is replaced by the first page of the chosen category directly
						// in the callback, without going through a Handler.
						eventAdapter = new EventAdapter(AllEventActivity.this, eventList = objects);
						mListView.setAdapter(eventAdapter);
						eventAdapter.notifyDataSetChanged();
						

						// The listeners are replaced so that later pull-to-refresh and load-more
						// requests use the chosen category's id instead of classify_id.
						mListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
							public void onRefresh() {
								Log.e(TAG, "onRefresh");
								refreshClassifyData(classify.getId());
							}
						});
						
						mListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
							public void onLoadMore() {
								Log.e(TAG, "onLoad");
								loadClassifyData(classify.getId());
							}
						});
						
					}
					
					@Override
					public void onFailure(String info) {
					}
				});
			}
		});
		
		popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(popView);
		popupWindow.setFocusable(true);
		// A background drawable on a focusable popup lets a touch outside it or the back key
		// dismiss it.
		popupWindow.setBackgroundDrawable(new PaintDrawable());

		popupWindow.showAsDropDown(anchor);
	}

	private void initClassify() {
		
	}

	/**
	 * Same steps as refreshData, but for a category chosen in the popup.
	 */
	private void refreshClassifyData(String typeId) {
		page = 1;
		EventManager.getInstance(this).getClassifyEventList("1", typeId, new GetListener() {
			
			@Override
			public void onSuccess(List<Event> objects) {
				eventList = objects;
				initHandler.sendMessage(initHandler.obtainMessage(1,eventList));
			}
			
			@Override
			public void onFailure(String info) {
				mListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Same page bookkeeping as loadData: raised before the request, lowered on failure.
	 */
	private void loadClassifyData(String typeId) {
		page = page + 1;
		EventManager.getInstance(this).getClassifyEventList(Integer.toString(page),typeId,  new GetListener() {
			
			@Override
			public void onSuccess(List<Event> object) {
				eventList.addAll(object);
				mHandler.sendMessage(mHandler.obtainMessage(LOAD_HOT_DATA_FINISH,eventList));
			}
			
			@Override
			public void onFailure(String info) {
				page--;
				mListView.onLoadMoreComplete();
			}
		});
	}
	/**
	 * Every successful refresh builds a new EventAdapter over the current eventList and sets it on
	 * the list, then closes the refresh indicator.
	 */
	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				eventAdapter = new EventAdapter(AllEventActivity.this, eventList);
				mListView.setAdapter(eventAdapter);
				mListView.onRefreshComplete();
				break;
			}
		}
	};
}
