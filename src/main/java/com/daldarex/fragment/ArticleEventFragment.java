/*
 * Shows a shop's events in a list with pull-to-refresh and load-more, and opens an event's content
 * screen when one is tapped. onActivityCreated reads the shop id that setSid stored in the
 * arguments and requests page "1". Only when that request succeeds does it build the adapter,
 * attach the refresh, load and click listeners and switch those gestures on, so a failed first
 * load leaves the list inert. Refreshing asks for page 1 again and replaces both list and adapter.
 * Loading more asks for the next page number and appends to eventList, the list the adapter was
 * built on.
 */
package com.daldarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.daldarex.R;
import com.daldarex.activity.EventContentActivity;
import com.daldarex.adapter.EventAdapter;
import com.daldarex.bean.Event;
import com.daldarex.inteface.GetListener;
import com.daldarex.manager.ShopManager;
import com.daldarex.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 *
 */
public class ArticleEventFragment extends Fragment{
	private SingleLayoutListView mListView;
	private EventAdapter eventAdapter;
	/**
	 * This fragment's shop, also kept in its arguments so that a fragment the system restores
	 * (e.g. after rotation) has it. It is needed before onActivityCreated runs.
	 */
	private String sid;
	/**
	 * Replaced by each page-1 response and grown in place by loadData; each adapter here is
	 * constructed with this same list object.
	 */
	private List<Event> eventList = new ArrayList<Event>();
	/**
	 * Number of the last page requested; page 1 comes from onActivityCreated or refreshData.
	 */
	private int page = 1;
	
	public void setSid(String sid) {
		this.sid = sid;
		Bundle args = new Bundle();
		args.putString("SID", sid);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View baseView = inflater.inflate(R.layout.fragment_ariticle_event, container, false);
		mListView = (SingleLayoutListView)baseView.findViewById(R.id.listView);
		return baseView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() is null unless setSid was called before the fragment was attached.
		sid = getArguments().getString("SID");
		
		ShopManager.getInstance(getActivity())
				.getShopEventList(sid, "1", new GetListener() {

					@Override
					public void onSuccess(List<Event> objects) {
						eventList = objects;
						eventAdapter = new EventAdapter(getActivity(),
								eventList);
						mListView.setAdapter(eventAdapter);
						eventAdapter.notifyDataSetChanged();
						// Listeners are attached only after the first success, so no gesture can
						// reach refreshData or loadData before eventAdapter exists.
						mListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

							@Override
							public void onRefresh() {
								refreshData();
							}
						});
						mListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

							@Override
							public void onLoadMore() {
								loadData();
							}
						});
						
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The click position runs one ahead of the adapter index, so
								// position 1 maps to event 0.
								Event event = (Event)eventAdapter.getItem(position - 1);
								Intent intent = new Intent();
								intent.putExtra("AID", event.getAid());
								intent.setClass(getActivity(), EventContentActivity.class);
								startActivity(intent);
							}
						});

						mListView.setCanLoadMore(true);// 设置这个，如果需要上拉加载更多
						mListView.setCanRefresh(true);// 设置这个，如果需要下拉刷新
						mListView.setAutoLoadMore(true);// 设置这个，如果需要滑动到底部自动加载更多
						mListView.setMoveToFirstItemAfterRefresh(true);// 设置这个，如果需要刷新完毕移动到顶部
						mListView.setDoRefreshOnUIChanged(false);
					}

					@Override
					public void onFailure(String info) {
						Toast.makeText(mListView.getContext(), "活动加载失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	public void refreshData(){
		// Reset before the reply arrives, so a load-more after this refresh asks for page 2 again.
		page = 1;
		ShopManager.getInstance(getActivity())
				.getShopEventList(sid, "1", new GetListener() {

					@Override
					public void onSuccess(List<Event> objects) {
						// eventList now refers to the new page-1 list, so later appends in
						// loadData go to it and to the new adapter.
						eventList = objects;
						eventAdapter = new EventAdapter(getActivity(),
								eventList);
						mListView.setAdapter(eventAdapter);
						mListView.onRefreshComplete();
					}

					@Override
					public void onFailure(String info) {
						// The refresh indicator is closed on both outcomes, so the list does not
						// stay stuck in its refreshing state.
						mListView.onRefreshComplete();
						Toast.makeText(mListView.getContext(), "活动加载失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	public void loadData(){
		// Incremented before the request is sent. After the first load, page becomes 2 and "2" is
		// requested. On failure it is rolled back, so the next load asks for page 2 again.
		page ++;
		ShopManager.getInstance(getActivity())
				.getShopEventList(sid, Integer.toString(page), new GetListener() {

					@Override
					public void onSuccess(List<Event> objects) {
						// Appending to eventList reaches the adapter because the adapter was
						// constructed with this same list object.
						eventList.addAll(objects);
						eventAdapter.notifyDataSetChanged();
						mListView.onLoadMoreComplete();
					}

					@Override
					public void onFailure(String info) {
						page--;
						mListView.onLoadMoreComplete();
					}
				});
	}
}
