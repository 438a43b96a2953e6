/*
 * Shows a scrolling list of shops fetched page by page from ShopManager, and opens
 * ShopInfoActivity for a tapped row. onActivityCreated calls init, which requests page 1. After
 * that first success, init installs the adapter, the refresh, load-more and click listeners, and
 * the list's loading flags. Load-more runs loadData, which appends the next page to shopList.
 * refreshData resets the shared page counter to 1 and installs a fresh adapter. Every request
 * sends the same second argument, "4", so refresh and load-more stay on the listing that init
 * opened.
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

/**
 * 运动健身
 */
public class FunYundongFragment extends Fragment{
    private static final String TAG = "FunYundongFragment";

    /**
     * Set in onCreateView; every callback below depends on it.
     */
    private SingleLayoutListView mListView;

    /**
     * Replaced by the first page in init. loadData later appends to that same list object, and
     * item clicks read from it.
     */
    private List<Shop> shopList = new ArrayList<Shop>();
    private ShopAdapter shopAdapter;

    /**
     * Page last requested. init asks for page 1, and loadData raises this before each request
     * and lowers it again when the request fails.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_fun_yundong, container, false);
        mListView = (SingleLayoutListView) baseView.findViewById(R.id.listView);

        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here so that mListView already exists when the request callbacks run.
        init();
    }

    /**
     * 初始化列表控件
     */
    private void init() {
        ShopManager.getInstance(getActivity());
        ShopManager.getShopList("1", "4", new GetShopListener() {
            @Override
            public void onSuccess(List<Shop> shops) {
                shopList = shops;
                shopAdapter = new ShopAdapter(getActivity(), shopList);
                mListView.setAdapter(shopAdapter);

                // These listeners are set only inside the first onSuccess, so if that request
                // fails the list gets no refresh, load-more or click handling.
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
                        Intent intent = new Intent();
                        // Positions are one ahead of shopList indices, so tapping position 1 reads
                        // shopList.get(0). The sid travels to ShopInfoActivity under the key SID.
                        intent.putExtra("SID",shopList.get(position - 1).getSid());
                        intent.setClass(getActivity(), ShopInfoActivity.class);
                        startActivity(intent);
                    }
                });

                // Enables automatic load-more and disables pull-to-refresh on the list view.
                mListView.setCanLoadMore(true);
                mListView.setCanRefresh(false);
                mListView.setAutoLoadMore(true);
                mListView.setMoveToFirstItemAfterRefresh(true);
                mListView.setDoRefreshOnUIChanged(false);
            }

            @Override
            public void onFailure(String info) {
                // A toast is the only reaction; it uses the list view's context.
                Toast.makeText(mListView.getContext(), "店铺加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // After this, the next loadData requests page 2.
        page = 1;
        ShopManager.getInstance(getActivity());
        ShopManager.getShopList(Integer.toString(page), "4", new GetShopListener() {
            @Override
            public void onSuccess(List<Shop> shops) {
                // The fetched list goes straight into the new adapter. shopList keeps pointing at
                // the list from init, which loadData and the click handler still use.
                shopAdapter = new ShopAdapter(getActivity(), shops);
                mListView.setAdapter(shopAdapter);
                mListView.onRefreshComplete();
            }

            @Override
            public void onFailure(String info) {

            }
        });
    }

    /**
     * 加载更多数据
     */
    public void loadData() {
        // Raised before the request, so the first load-more fetches page 2. A failed request
        // lowers page again, so the same page is fetched next time.
        page++;
        ShopManager.getInstance(getActivity());
        ShopManager.getShopList(Integer.toString(page), "4", new GetShopListener() {
            @Override
            public void onSuccess(List<Shop> shops) {
                // Adds the new page to the list behind shopAdapter and then notifies it. For
                // example, 10 existing shops and 8 new ones leave 18 rows.
                shopList.addAll(shops);
                shopAdapter.notifyDataSetChanged();
                mListView.onLoadMoreComplete();
            }

            @Override
            public void onFailure(String info) {
                page--;
                // Called on failure as well as success, so the list always leaves its loading
                // state.
                mListView.onLoadMoreComplete();
            }
        });
    }
}
