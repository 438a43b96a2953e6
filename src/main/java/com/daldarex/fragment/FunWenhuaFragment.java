/*
 * Shows a paged list of shops from ShopManager, requested with the second argument "3" in every
 * call, and opens ShopInfoActivity for a tapped row. onCreateView finds the list view, after which
 * onActivityCreated calls init to request page 1. Only a successful first request sets the
 * ShopAdapter and the list's refresh, load-more and click listeners. Load-more then calls
 * loadData, which appends the next page to shopList, while refreshData reloads page 1 into a new
 * adapter. The page field is common to both paths.
 */
package com.daldarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.daldarex.R;
import com.daldarex.activity.ShopInfoActivity;
import com.daldarex.adapter.ShopAdapter;
import com.daldarex.bean.Shop;
import com.daldarex.inteface.GetShopListener;
import com.daldarex.manager.ShopManager;
import com.daldarex.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class FunWenhuaFragment extends Fragment {

	private static final String TAG = "FunWenhuaFragment";
	
	/**
	 * Empty until init assigns the first page's list. loadData adds to this list and the click
	 * handler reads rows from it.
	 */
	private List<Shop> shopList = new ArrayList<Shop>();
	private ShopAdapter shopAdapter;
	private SingleLayoutListView mListView;
	/**
	 * Last page number requested, starting at 1. refreshData resets it and loadData advances it,
	 * stepping back when that page fails so that it is asked again.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View baseView = inflater.inflate(R.layout.fragment_fun_wenhua, container, false);
		mListView = (SingleLayoutListView)baseView.findViewById(R.id.listView);
		return baseView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		init();
	}
	
	private void init() {				
		ShopManager.getInstance(getActivity());	
	    ShopManager.getShopList("1", "3", new GetShopListener() {
			@Override
			public void onSuccess(List<Shop> shopList) {
				FunWenhuaFragment.this.shopList = shopList;
				shopAdapter = new ShopAdapter(getActivity(), FunWenhuaFragment.this.shopList);
				mListView.setAdapter(shopAdapter);
		        // Set only after page 1 loads, so a failed first load leaves the list with no
		        // load-more or click handling.
		        mListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
		  			@Override
					public void onRefresh() {
						Log.e(TAG, "onRefresh");
						refreshData();
					}
		        });
		        mListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
		  			@Override
					public void onLoadMore() {
						Log.e(TAG, "onLoad");
						loadData();
					}
		        });
		        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Log.e(TAG, "click position:" + position);
						// Row position 1 reads shopList index 0, and the sid found there is sent
						// in the extra "SID".
						Intent intent = new Intent();  
						// offset by the list's header row
			            intent.putExtra("SID", FunWenhuaFragment.this.shopList.get(position-1).getSid());  
				        intent.setClass(getActivity(),ShopInfoActivity.class);
			            startActivity(intent); 
					}
		        });
		        mListView.setCanLoadMore(true);
		        mListView.setCanRefresh(false);
		        mListView.setAutoLoadMore(true);
		        mListView.setMoveToFirstItemAfterRefresh(true);
		        mListView.setDoRefreshOnUIChanged(false);
			}
			@Override
			public void onFailure(String strMessage) {
				Toast.makeText(mListView.getContext(), "店铺加载失败", Toast.LENGTH_SHORT).show();
			}
		});		
			
	}
	
	public void refreshData() {
		// Reset before the request, so the next loadData fetches page 2.
		page = 1;
		ShopManager.getInstance(getActivity());	
	    ShopManager.getShopList(Integer.toString(page), "3", new GetShopListener() {
			@Override
			public void onSuccess(List<Shop> shopList) {
				shopAdapter = new ShopAdapter(getActivity(), shopList);
				mListView.setAdapter(shopAdapter);
				mListView.onRefreshComplete();
			}
			@Override
			public void onFailure(String strMessage) {
			}
		});
	}
	
	public void loadData() {
		// Increased before the call, so the request names the page being loaded: from 1 it asks
		// for "2".
		page++;
		ShopManager.getInstance(getActivity());	
	    ShopManager.getShopList(Integer.toString(page), "3", new GetShopListener() {
			@Override
			public void onSuccess(List<Shop> shopList) {
				FunWenhuaFragment.this.shopList.addAll(shopList);
				shopAdapter.notifyDataSetChanged();
				mListView.onLoadMoreComplete();
			}
			@Override
			public void onFailure(String strMessage) {
				// Decreased on failure so that page is requested again next time: a failed "3"
				// leaves page at 2, and the next load-more asks for "3". onLoadMoreComplete is
				// called on success and on failure.
				page--;
				mListView.onLoadMoreComplete();
			}
		});
	}
	
}
