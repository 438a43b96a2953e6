/*
 * Shows a tabbed list of events, where the hot, near and classify tabs all share one
 * SingleLayoutListView and each tab click swaps the list's adapter, listeners and refresh or
 * load-more flags. Hot data comes from EventManager one page at a time. Its callbacks store the
 * results in eventList and post messages to two handlers, which build or notify the adapter and
 * end the list's spinners. A refresh resets page and eventList, and load-more then advances and
 * appends to them. The near tab re-sends the current eventList after a one-second delay, while the
 * classify tab lists categories and opens another screen for a result.
 */
package com.daldarex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daldarex.R;
import com.daldarex.activity.AllEventActivity;
import com.daldarex.activity.EventContentActivity;
import com.daldarex.adapter.ClassifyAdapter;
import com.daldarex.adapter.EventAdapter;
import com.daldarex.bean.Event;
import com.daldarex.inteface.GetListener;
import com.daldarex.manager.EventManager;
import com.daldarex.view.SingleLayoutListView;
import com.daldarex.view.SingleLayoutListView.OnLoadMoreListener;
import com.daldarex.view.SingleLayoutListView.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动界面
 */
public class EventFragmentBack extends Fragment {

	private static final String TAG = "EventFragment";
	private SingleLayoutListView mListView;
	private TextView tv_date;
	private Button btn_hot;// 热门按钮
	private Button btn_near;// 附近按钮
	private Button btn_classify;// 分类按钮
	private View btn_hot_line;// 热门下划线
	private View btn_near_line;// 附近下划线
	private View btn_classify_line;// 分类下划线
	/**
	 * The tab that is currently disabled, or null until the first tab click through setButton; the
	 * hot tab starts disabled without being stored here.
	 */
	private View currentButton;
	private EventAdapter eventAdapter;
	private ClassifyAdapter classifyAdapter;
	/**
	 * Replaced whole by a refresh and appended to by load-more, and read by the item taps through
	 * the adapter built on it.
	 */
	private List<Event> eventList = new ArrayList<>();
	/**
	 * Last page number requested from EventManager; refresh sets it back to 1.
	 */
	private int page = 1;
	private List<Event> nearList = new ArrayList<>();

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
	 * adapter work below runs there whichever thread the EventManager callback ran on.
	 */
	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A new adapter is built on each refresh because refreshHotData replaces the
				// eventList reference instead of filling the old list.
				eventAdapter = new EventAdapter(getActivity(), eventList);
				mListView.setAdapter(eventAdapter);
				mListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View baseView = inflater
				.inflate(R.layout.fragment_event, container, false);
		mListView = (SingleLayoutListView) baseView
				.findViewById(R.id.listView);
		tv_date = (TextView) baseView.findViewById(R.id.tv_date);
		btn_hot = (Button) baseView.findViewById(R.id.btn_hot);
		btn_near = (Button) baseView.findViewById(R.id.btn_near);
		btn_classify = (Button) baseView.findViewById(R.id.btn_classify);
		btn_hot_line = baseView.findViewById(R.id.btn_hot_line);
		btn_near_line = baseView.findViewById(R.id.btn_near_line);
		btn_classify_line = baseView.findViewById(R.id.btn_classify_line);
		// Must run after every findViewById above, since init and the hot tab setup use these
		// fields at once.
		init();
		return baseView;
	}

	/**
	 * 初始化
	 */
	private void init() {
		initHotList();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd E");
		Date date = new Date();
		tv_date.setText(sdf.format(date));

		// Marks hot as the selected tab at start; currentButton is still null here, so the near
		// and classify handlers re-enable hot themselves.
		btn_hot.setEnabled(false);
		btn_near_line.setVisibility(View.GONE);
		btn_classify_line.setVisibility(View.GONE);
		btn_hot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_hot_line.setVisibility(View.VISIBLE);
				btn_near_line.setVisibility(View.GONE);
				btn_classify_line.setVisibility(View.GONE);
				// Disables the tapped tab and re-enables the previously tapped one before the
				// tab's list is loaded.
				setButton(v);
				initHotList();
			}
		});

		btn_near.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_hot.setEnabled(true);
				btn_hot_line.setVisibility(View.GONE);
				btn_near_line.setVisibility(View.VISIBLE);
				btn_classify_line.setVisibility(View.GONE);
				setButton(v);

				initNearList();
			}
		});
		btn_classify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_hot.setEnabled(true);
				btn_hot_line.setVisibility(View.GONE);
				btn_near_line.setVisibility(View.GONE);
				btn_classify_line.setVisibility(View.VISIBLE);
				setButton(v);
				initClassifyList();
			}
		});
	}

	private void setButton(View v) {
		// The id check keeps a repeated tap on the same tab from enabling it again. For example,
		// tapping near and then classify enables near and disables classify.
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private static final int LOAD_HOT_DATA_FINISH = 10;
	private static final int REFRESH_HOT_DATA_FINISH = 11;

	/**
	 * 初始化热门界面
	 */
	private void initHotList() {
		// The first fetch starts before the listeners are set, and its result arrives later
		// through initHandler.
		refreshHotData();
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, "onRefresh");
				refreshHotData();
			}
		});

		mListView.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e(TAG, "onLoad");
				loadHotData();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(TAG, "click position:" + position);

				// Tapped positions run one higher than adapter indexes, so a tap at position 3
				// opens the event at index 2.
				Event event = (Event) eventAdapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("AID", event.getAid());

				intent.setClass(getActivity(), EventContentActivity.class);
				startActivity(intent);
			}
		});

		mListView.setCanLoadMore(true);// 可以加载更多
		mListView.setCanRefresh(true);// 可以刷新
		mListView.setAutoLoadMore(true);// 自动滑到到最底部时自动加载更多
		mListView.setMoveToFirstItemAfterRefresh(true);// 刷新完成后移动到第一条
		mListView.setDoRefreshOnUIChanged(false);// 界面改变时不刷新
	}

	public void refreshHotData() {
		// Resets paging so that the next load-more asks for page 2.
		page = 1;
		EventManager.getInstance(getActivity()).getEventList("1",
				new GetListener() {
					@Override
					public void onSuccess(List<Event> objects) {
						// Swaps in the returned list, dropping any pages appended earlier.
						eventList = objects;
						Message message = initHandler.obtainMessage(1, eventList);
						initHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String info) {
						// On failure the refresh spinner stops and eventList keeps its previous
						// contents.
						mListView.onRefreshComplete();
						Toast.makeText(mListView.getContext(), "活动加载失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Finishes load-more and refresh for every tab; the adapter check covers the time before the
	 * first successful hot fetch has created it.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_HOT_DATA_FINISH:
				if (eventAdapter != null) {
					eventAdapter.notifyDataSetChanged();
				}
				mListView.onLoadMoreComplete();
				break;
			case REFRESH_HOT_DATA_FINISH:
				if (eventAdapter != null) {
					eventAdapter.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	public void loadHotData() {
		// Incremented before the request, so a load straight after a refresh fetches page 2. The
		// counter is rolled back if the request fails, so that page is asked again.
		page++;
		EventManager.getInstance(getActivity()).getEventList(
				Integer.toString(page), new GetListener() {

					@Override
					public void onSuccess(List<Event> objects) {
						// The new page goes onto the end of the shared list, and the handler then
						// only notifies the existing adapter.
						eventList.addAll(objects);
						Message message = mHandler.obtainMessage(
								LOAD_HOT_DATA_FINISH, eventList);
						mHandler.sendMessage(message);
					}

					@Override
					public void onFailure(String info) {
						page--;
						mListView.onLoadMoreComplete();
					}
				});
	}

	private static final int LOAD_NEAR_DATA_FINISH = 12;
	private static final int REFRESH_NEAR_DATA_FINISH = 13;

	/**
	 * 初始化附近界面
	 */
	private void initNearList() {
		// The near tab shows the events its taps, refresh and load-more work on.
		mListView.setAdapter(eventAdapter);
		// These listeners replace the hot tab's listeners on the same list view, so refresh and
		// load-more now go to the near methods.
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, "onRefresh");
				refreshNearData();
			}
		});

		mListView.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e(TAG, "onLoad");
				loadNearData();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(TAG, "click position:" + position);
				// Reads from eventAdapter as the hot tab does, with the same one-position offset.
				Event event = (Event) eventAdapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("AID", event.getAid());

				intent.setClass(getActivity(), EventContentActivity.class);
				startActivity(intent);
			}
		});

		mListView.setCanLoadMore(true);// 可以加载更多
		mListView.setCanRefresh(true);// 可以刷新
		mListView.setAutoLoadMore(true);// 自动滑到到最底部时自动加载更多
		mListView.setMoveToFirstItemAfterRefresh(true);// 刷新完成后移动到第一条
		mListView.setDoRefreshOnUIChanged(false);// 界面改变时不刷新
	}

	/**
	 * Fetches nothing: after sleeping one second on a new thread it posts the refresh-finished
	 * message, which notifies the adapter and stops the refresh spinner.
	 */
	public void refreshNearData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					Message message = mHandler.obtainMessage(
							REFRESH_HOT_DATA_FINISH, eventList);
					mHandler.sendMessage(message);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * After a one-second sleep on a new thread it posts the load-finished message, so the spinner
	 * stops without new data; an interrupt skips the message.
	 */
	public void loadNearData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					Message message = mHandler.obtainMessage(
							LOAD_HOT_DATA_FINISH, eventList);
					mHandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 初始化分类界面
	 */
	private void initClassifyList() {
		// The classify list is a fixed set from EventManager, so pulling and paging are turned
		// off.
		mListView.setAutoLoadMore(false);// 不自动加载更多
		mListView.setCanLoadMore(false);// 不可以加载更多
		mListView.setCanRefresh(false);// 不可以刷新

		classifyAdapter = new ClassifyAdapter(getActivity(), EventManager
				.getInstance(getActivity()).getClassifyList());
		mListView.setAdapter(classifyAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every category row opens the same screen whatever its position, and request code
				// 110 marks the result handled below.
				startActivityForResult(new Intent().setClass(getActivity(),
						AllEventActivity.class), 110);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// On return from the category screen only the disabled refresh and load-more flags are set
		// again; resultCode and data are ignored.
		case 110:
			mListView.setAutoLoadMore(false);// 不自动加载更多
			mListView.setCanLoadMore(false);// 不可以加载更多
			mListView.setCanRefresh(false);// 不可以刷新
			break;

		default:
			break;
		}
	}
}
