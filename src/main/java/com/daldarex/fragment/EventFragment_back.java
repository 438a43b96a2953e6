/*
 * Shows an events screen with three tabs (hot, near and classify) that share one list view, under
 * a header with weather, today's date and a search field. Choosing a tab marks its icon and label
 * as selected by disabling them, shows only its underline and swaps the list's adapter. Hot
 * results go through initHandler, and the hot tab also registers a touch hook with HomeActivity.
 * Vertical swipes then slide the picture header up or down and move the list's top margin to
 * match. The shared flags mIsAnim, mIsTitleHide and isDown tie the swipe handler to the
 * animation-end callback.
 */
package com.daldarex.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.activity.AllEventActivity;
import com.daldarex.activity.EventContentActivity;
import com.daldarex.activity.HomeActivity;
import com.daldarex.activity.SearchActivity;
import com.daldarex.adapter.ClassifyAdapter;
import com.daldarex.adapter.EventAdapter;
import com.daldarex.bean.Classify;
import com.daldarex.bean.Event;
import com.daldarex.bean.Weather;
import com.daldarex.inteface.GetListener;
import com.daldarex.inteface.GetWeatherListener;
import com.daldarex.manager.CommonManager;
import com.daldarex.manager.EventManager;
import com.daldarex.utils.PixelUtil;
import com.daldarex.view.SingleLayoutListView;
import com.daldarex.view.TopView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the listener of each header animation, so onAnimationEnd can clear mIsAnim
 * and set the expanded margin.
 */
public class EventFragment_back extends Fragment implements Animator.AnimatorListener {
	private static final String TAG = "EventFragment";
	private RelativeLayout picLayout, classifyLayout;
	private TopView topView;
	private ImageButton imgBtn_calendar;
	private ImageButton imgBtn_menu;
	private TextView tv_city, tv_pm25, tv_date;
	private SingleLayoutListView mListView;
	private EventAdapter eventAdapter;
	private ClassifyAdapter classifyAdapter;
	private List<Event> eventList = new ArrayList<Event>();
	private int page = 1;
	int touchSlop = 10;
	private ImageView iv_star, iv_near, iv_classify;
	private View btn_hot_line, btn_near_line, btn_classify_line;

	/**
	 * Message codes for mHandler; only the two HOT codes have a case there.
	 */
	private static final int LOAD_HOT_DATA_FINISH = 10,
			REFRESH_HOT_DATA_FINISH = 11, LOAD_NEAR_DATA_FINISH = 12,
			REFRESH_NEAR_DATA_FINISH = 13;
	private RelativeLayout layout_hot, layout_near, layout_classify;
	private TextView tv_hot, tv_near, tv_classify;
	/**
	 * The tab icon and label currently disabled, which marks them as selected; null until the
	 * first tab click.
	 */
	private View currentButton, currentText;
	private RelativeLayout topLayout;
	private int indicatorId;
	private View mLayout;
	private View mSearchlayout;
	private View view = null;
	private int height = 0;
	private HomeActivity.MyOnTouchListener myOnTouchListener;
	private boolean isIndicatorShow = true;
	private boolean isShowing = false;
	/**
	 * True while the picture header is collapsed; flipped once per started animation.
	 */
	private boolean mIsTitleHide = false;
	/**
	 * True from the start of a header animation until onAnimationEnd; while set,
	 * toggleTitleOnSwipe ignores every event.
	 */
	private boolean mIsAnim = false;
	/**
	 * Coordinates of the previous touch event; updated on every move, so deltas are per event and
	 * not measured from the finger-down point.
	 */
	private float lastX = 0;
	private float lastY = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View baseView = inflater.inflate(R.layout.fragment_event, container,
				false);
		picLayout = (RelativeLayout) baseView.findViewById(R.id.picLayout);
		classifyLayout = (RelativeLayout) baseView
				.findViewById(R.id.classifyLayout);
		topView = (TopView) baseView.findViewById(R.id.topView);
		tv_city = (TextView) baseView.findViewById(R.id.tv_city);
		tv_pm25 = (TextView) baseView.findViewById(R.id.tv_pm25);
		mListView = (SingleLayoutListView) baseView.findViewById(R.id.listView);
		tv_date = (TextView) baseView.findViewById(R.id.tv_date);
		layout_hot = (RelativeLayout) baseView.findViewById(R.id.layout_hot);
		layout_near = (RelativeLayout) baseView.findViewById(R.id.layout_near);
		layout_classify = (RelativeLayout) baseView
				.findViewById(R.id.layout_classify);
		iv_star = (ImageView) baseView.findViewById(R.id.iv_star);
		iv_near = (ImageView) baseView.findViewById(R.id.iv_near);
		iv_classify = (ImageView) baseView.findViewById(R.id.iv_classify);
		tv_hot = (TextView) baseView.findViewById(R.id.tv_hot);
		tv_near = (TextView) baseView.findViewById(R.id.tv_near);
		tv_classify = (TextView) baseView.findViewById(R.id.tv_classify);
		btn_hot_line = baseView.findViewById(R.id.btn_hot_line);
		btn_near_line = baseView.findViewById(R.id.btn_near_line);
		btn_classify_line = baseView.findViewById(R.id.btn_classify_line);

		init();
		return baseView;
	}

	private void init() {
		CommonManager.getInstance(getActivity());
		// Asynchronous; on success the city label gets a fixed city prefix plus the current
		// temperature, and on failure both labels keep their layout text.
		CommonManager.getWeather(new GetWeatherListener() {

			@Override
			public void onSuccess(Weather weather) {

				tv_city.setText("济南" + weather.getNowTemperature());
				tv_pm25.setText("PM2.5 " + weather.getPm25());
			}

			@Override
			public void onFailure(String info) {

			}
		});

		// The menu button asks HomeActivity to toggle, so this fragment must be hosted by
		// HomeActivity or the cast fails.
		imgBtn_menu = (ImageButton) topView.getBtn_menu();
		imgBtn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeActivity homeActivity = (HomeActivity) getActivity();
				homeActivity.toggle();
			}
		});
		topView.setVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE,
				View.GONE);
		topView.setBack(R.color.bg_transparent);
		EditText edt_search = (EditText) topView.getSearchEdit();
		edt_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(),
						SearchActivity.class));
			}
		});

		// The click below runs initHotList again, so the hot list is requested both here and
		// through the hot tab click.
		initHotList();
		// Four-digit year, two-digit month and day, then the short weekday name in the default
		// locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd E");
		Date date = new Date();
		tv_date.setText(sdf.format(date));
		layout_hot.setOnClickListener(hotListener);
		layout_near.setOnClickListener(nearListener);
		layout_classify.setOnClickListener(classifyListener);
		layout_hot.performClick(); // 默认选中热门标签
	}

	/**
	 * Re-enables the previous selection and disables v. Example: hot selected, then near clicked
	 * leaves the star enabled and the near icon disabled; clicking the same tab twice leaves it
	 * disabled.
	 */
	private void setButton(View v) {
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	private void setText(View v) {
		if (currentText != null && currentText.getId() != v.getId()) {
			currentText.setEnabled(true);
		}
		v.setEnabled(false);
		currentText = v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private View.OnClickListener hotListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			btn_hot_line.setVisibility(View.VISIBLE);
			btn_near_line.setVisibility(View.GONE);
			btn_classify_line.setVisibility(View.GONE);

			// setButton must run before initHotList, because the hot callback drops its result
			// unless currentButton is iv_star.
			setButton(iv_star);
			setText(tv_hot);
			initHotList();
		}
	};
	private View.OnClickListener nearListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			btn_hot_line.setVisibility(View.GONE);
			btn_near_line.setVisibility(View.VISIBLE);
			btn_classify_line.setVisibility(View.GONE);

			setButton(iv_near);
			setText(tv_near);
			initNearList();
		}
	};
	private View.OnClickListener classifyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			btn_hot_line.setVisibility(View.GONE);
			btn_near_line.setVisibility(View.GONE);
			btn_classify_line.setVisibility(View.VISIBLE);

			setButton(iv_classify);
			setText(tv_classify);
			initClassifyList();
		}
	};

	/**
	 * Each call also calls initListener, which creates a new touch listener and registers it with
	 * HomeActivity.
	 */
	private void initHotList() {
		refreshHotData();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(TAG, "click position:" + position);
				// The list position is shifted by one, so position 1 reads adapter item 0 and
				// position 0 would ask for index -1.
				Event event = (Event) eventAdapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("AID", event.getAid());
				intent.setClass(getActivity(), EventContentActivity.class);
				startActivity(intent);
			}
		});
		// Turns off pull-to-refresh and load-more, so refreshNearData and loadNearData are not
		// triggered by the list here.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(false);
		mListView.setAutoLoadMore(false);
		mListView.setMoveToFirstItemAfterRefresh(false);
		mListView.setDoRefreshOnUIChanged(false);
		initListener();

	}

	private List<Event> nearList = new ArrayList<Event>();

	/**
	 * The result is posted through initHandler, unless another tab has been chosen meanwhile. The
	 * adapter is then replaced in handleMessage on the handler's thread, not inside the callback.
	 */
	public void refreshHotData() {
		EventManager.getInstance(getActivity()).getRecommendEvent(
				new GetListener() {

					@Override
					public void onSuccess(List<Event> objects) {
						if (currentButton != iv_star) return;
						eventList = objects;
						Message msg = initHandler.obtainMessage(1, eventList);
						initHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String info) {

					}
				});
	}

	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Matches the code 1 that refreshHotData posts; reads the eventList field, which holds
			// the same list as msg.obj.
			case 1:
				eventAdapter = new EventAdapter(getActivity(), eventList);
				mListView.setAdapter(eventAdapter);
				break;
			}
		}
	};

	private void initNearList() {

		// Unlike the hot request, the result is applied directly in the callback whichever tab is
		// selected when it arrives.
		EventManager.getInstance(getActivity()).getEventList("1",
				new GetListener() {
					@Override
					public void onSuccess(List<Event> objects) {
						eventAdapter = new EventAdapter(getActivity(),
								objects);
						mListView.setAdapter(eventAdapter);
						mListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Log.e(TAG, "click position:" + position);
										Event event = (Event) eventAdapter
												.getItem(position - 1);
										Intent intent = new Intent();
										intent.putExtra("AID", event.getAid());
										intent.setClass(getActivity(),
												EventContentActivity.class);
										startActivity(intent);
									}
								});

					}

					@Override
					public void onFailure(String info) {

					}
				});
	}

	/**
	 * Waits one second on a new thread and then posts eventList to mHandler, which only redraws
	 * the current adapter; an interrupt prints the trace and posts nothing.
	 */
	public void refreshNearData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					Message msg = mHandler.obtainMessage(
							REFRESH_HOT_DATA_FINISH, eventList);
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	/**
	 * Same delay-and-post pattern as refreshNearData, but posting the load code.
	 */
	public void loadNearData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					Message msg = mHandler.obtainMessage(LOAD_HOT_DATA_FINISH,
							eventList);
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	/**
	 * Both handled codes just redraw the existing adapter and do nothing if none exists yet; any
	 * other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_HOT_DATA_FINISH:
				if (eventAdapter != null) {
					eventAdapter.notifyDataSetChanged();
				}
				break;
			case REFRESH_HOT_DATA_FINISH:
				if (eventAdapter != null) {
					eventAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	private void initClassifyList() {
		// The classify list is fetched synchronously, with no callback, and shown at once.
		classifyAdapter = new ClassifyAdapter(getActivity(), EventManager
				.getInstance(getActivity()).getClassifyList());
		mListView.setAdapter(classifyAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Classify classify = (Classify) classifyAdapter
						.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("CLASSIFY_ID", classify.getId());
				intent.putExtra("CLASSIFY_NAME", classify.getName());
				intent.setClass(getActivity(), AllEventActivity.class);
				// Opens the category with request code 110; onActivityResult only calls super, so
				// the result is not used here.
				startActivityForResult(intent, 110);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Routes HomeActivity touch events into toggleTitleOnSwipe. This lets swipes anywhere on screen
	 * drive the header.
	 */
	private void initListener() {
		myOnTouchListener = new HomeActivity.MyOnTouchListener() {

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return toggleTitleOnSwipe(ev);
			}
		};
		((HomeActivity) getActivity())
				.registerMyOnTouchListener(myOnTouchListener);
	}

	private boolean isDown = false;
	private boolean isUp = false;

	/**
	 * Replaces the list's layout params with new full-size ones, setting the given top margin and
	 * a fixed 55 dp bottom margin.
	 */
	public void setMarginTop(int marginTop) {
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParam.setMargins(0, marginTop, 0, PixelUtil.dp2px(55));
		mListView.setLayoutParams(layoutParam);
		mListView.invalidate();
	}

	/**
	 * Always returns false, so the touch is only observed here.
	 */
	private boolean toggleTitleOnSwipe(MotionEvent event) {

		if (!mIsAnim) {
			boolean down = false;
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				lastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = 0;
				float dx = 0;
				// A move counts as a swipe only if it moved under 8 px sideways and over 8 px
				// vertically since the last event. Example: lastY 300, y 288, dx 3 gives dy 12 and
				// down false, so it collapses if the header is shown.
				dy = Math.abs(y - lastY);
				dx = Math.abs(x - lastX);
				if (y > lastY) {
					down = true;
				}
				lastY = y;
				lastX = x;
				isUp = dx < 8 && dy > 8 && !mIsTitleHide && !down;
				isDown = dx < 8 && dy > 8 && mIsTitleHide && down;
				if (isUp) {
					// Slides the header up by its height minus the classify strip; with 400 and
					// 100 that is -300, leaving the 100 px strip in view.
					ObjectAnimator animator1 = ObjectAnimator.ofFloat(picLayout,
							"translationY", new float[] { 0,
									-picLayout.getHeight()
											+ classifyLayout.getHeight() });
					animator1.setInterpolator(new AccelerateDecelerateInterpolator());
					animator1.setDuration(200);
					animator1.start();
					animator1.addListener(this);
					// The list moves up at once when collapsing, while on expanding its margin is
					// set only in onAnimationEnd, after the header is back down.
					setMarginTop(classifyLayout.getHeight());
				} else {
					if (isDown) {
						// Expanding starts at the collapsed offset, where the swipe up left it.
						ObjectAnimator animator = ObjectAnimator.ofFloat(
								picLayout, "translationY", new float[] {
										-picLayout.getHeight()
												+ classifyLayout.getHeight(), 0 });
						animator.setDuration(200);
						animator.setInterpolator(new AccelerateDecelerateInterpolator());
						animator.start();
						animator.addListener(this);
					} else {
						// 既不是上滑也不是下滑时不切换标题状态
						break;
					}
				}
				// Reached only when an animation started, because the neither-direction case
				// breaks out first.
				mIsTitleHide = !mIsTitleHide;
				mIsAnim = true;
				break;

			default:
				break;

			}

		}

		return false;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// isDown still holds the swipe that started this animation, because mIsAnim stops every
		// later event from updating it.
		if (isDown) {

			setMarginTop(picLayout.getHeight());
		}
		mIsAnim = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

}
