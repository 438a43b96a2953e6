/*
 * Loads the current user's calendar events once through EventManager, keeps them in
 * calendarEvents, and puts a dot on every day that EventManager derives from them. Picking a date,
 * or the end of the load (for today), filters calendarEvents into dayEvents by the yyyy-MM-dd
 * prefix of each start time. The adapter wraps dayEvents itself, so clearing it, refilling it and
 * notifying redraws the rows. Tapping a row opens EventContentActivity with that event's AID.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.daldarex.R;
import com.daldarex.adapter.EventAdapter;
import com.daldarex.bean.Event;
import com.daldarex.inteface.GetListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 我的日历: marks the days that hold the user's calendar events; picking a day lists its events.
 */
public class EventCalendarActivity extends BaseActivity {

	private ImageButton imgBtn_back;
	private MaterialCalendarView calendarView;
	private ListView listView;

	private String uid;
	/**
	 * Replaced wholesale by the load callback and empty until then, so a date picked before the
	 * load finishes lists nothing.
	 */
	private List<Event> calendarEvents = new ArrayList<Event>();
	/**
	 * The adapter holds this same list object, so it must be changed in place and never
	 * reassigned.
	 */
	private List<Event> dayEvents = new ArrayList<Event>();
	private EventAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_calendar);
		uid = UserManager.getInstance(this).getCurrentUserId();
		findView();
		init();
	}

	private void findView() {
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
		listView = (ListView) findViewById(R.id.listView);
	}

	private void init() {
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new EventAdapter(this, dayEvents);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("AID", dayEvents.get(position).getAid());
				intent.setClass(activity, EventContentActivity.class);
				startActivity(intent);
			}
		});
		calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
				showDay(date);
			}
		});
		EventManager.getInstance(this).getCalendarList(uid, new GetListener() {
			@Override
			public void onSuccess(List<Event> events) {
				calendarEvents = events;
				// A failure while building the dots is only logged, so today's list is still
				// shown.
				try {
					List<CalendarDay> days = EventManager.getInstance(activity).getEventCalendar(events);
					calendarView.addDecorator(new EventDecorator(days));
				} catch (Exception e) {
					e.printStackTrace();
				}
				showDay(CalendarDay.today());
			}

			@Override
			public void onFailure(String info) {
				ShowToast("日程加载失败");
			}
		});
	}

	/**
	 * Lists the calendar events that start on the given day.
	 */
	private void showDay(CalendarDay day) {
		// Builds a ten-character yyyy-MM-dd key. An event matches when its start time string
		// begins with that key, so any time-of-day suffix is ignored, and events with a null start
		// time are skipped.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getDate());
		dayEvents.clear();
		for (Event event : calendarEvents) {
			if (event.getStartTime() != null && event.getStartTime().startsWith(date)) {
				dayEvents.add(event);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Puts a dot under each day that holds an event.
	 */
	private static class EventDecorator implements DayViewDecorator {
		private HashSet<CalendarDay> days;

		EventDecorator(List<CalendarDay> days) {
			// Copied into a HashSet because shouldDecorate runs for every visible day, which makes
			// each check a hash lookup that relies on CalendarDay's equals and hashCode.
			this.days = new HashSet<CalendarDay>(days);
		}

		@Override
		public boolean shouldDecorate(CalendarDay day) {
			return days.contains(day);
		}

		@Override
		public void decorate(DayViewFacade view) {
			view.addSpan(new DotSpan(6, Color.parseColor("#FFB400")));
		}
	}
}
