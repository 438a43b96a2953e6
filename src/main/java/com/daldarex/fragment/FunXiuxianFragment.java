/*
 * Shows a scrolling list of shops fetched page by page from ShopManager, and opens a shop's detail
 * screen when a row is tapped. onActivityCreated calls init, which requests page 1. Only when that
 * request succeeds does init install the adapter, the refresh, load-more and item-click listeners,
 * and the list's loading flags. Load-more calls loadData, which appends the next page to shopList.
 * loadData shares the page counter with refreshData, which resets it to 1 and swaps in a new
 * adapter. Every request passes the same second argument, "1", so all pages come from one listing.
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
 * 休闲娱乐
 */
public class FunXiuxianFragment extends Fragment {
    private static final String TAG = "FunxiuXianFragment";

    private static final int LOAD_HOT_DATA_FINISH = 10;
    private static final int REFRESH_HOT_DATA_FINISH = 11;

    /**
     * Found in onCreateView and used by every callback, so no request may start before the view
     * has been inflated.
     */
    private SingleLayoutListView mListView;

    /**
     * Starts empty and is replaced by the first page in init. loadData appends to that same list
     * object, and the click handler indexes into it.
     */
    private List<Shop> shopList = new ArrayList<Shop>();
    private ShopAdapter shopAdapter;

    /**
     * Page last requested from ShopManager. init asks for page 1, and loadData advances this
     * before each request and steps it back when the request fails.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_fun_xiuxian, container, false);
        mListView = (SingleLayoutListView) baseView.findViewById(R.id.listView);
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here, after onCreateView has set mListView, because its callbacks touch the
        // list view.
        init();
    }

    /**
     * 初始化列表控件
     */
    private void init() {
        ShopManager.getInstance(getActivity());
        ShopManager.getShopList("1", "1", new GetShopListener() {
            @Override
            public void onSuccess(List<Shop> shops) {
                shopList = shops;
                shopAdapter = new ShopAdapter(getActivity(), shopList);
                mListView.setAdapter(shopAdapter);

                // None of these listeners exist until the first request succeeds, so a failed
                // first load leaves the list with no refresh, load-more or click handling.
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
                        // Positions run one ahead of shopList indices, so tapping position 1 opens
                        // shopList.get(0). The shop's sid is sent to ShopInfoActivity under the
                        // key SID.
                        intent.putExtra("SID",shopList.get(position-1).getSid());
                        intent.setClass(getActivity(), ShopInfoActivity.class);
                        startActivity(intent);
                    }
                });

                // Turns on automatic load-more and turns off pull-to-refresh on the list view.
                mListView.setCanLoadMore(true);
                mListView.setCanRefresh(false);
                mListView.setAutoLoadMore(true);
                mListView.setMoveToFirstItemAfterRefresh(true);
                mListView.setDoRefreshOnUIChanged(false);
            }

            @Override
            public void onFailure(String info) {
                // Only a toast is shown, using the list view's context.
                Toast.makeText(mListView.getContext(), "店铺加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Resetting to 1 means the next loadData asks for page 2 again.
        page = 1;
        ShopManager.getInstance(getActivity());
        ShopManager.getShopList(Integer.toString(page), "1", new GetShopListener() {
            @Override
            public void onSuccess(List<Shop> shops) {
                // shops goes straight into the new adapter. shopList still refers to the list from
                // init, which loadData and the click handler keep using.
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
        // Advanced before the request, so the first load-more asks for page 2. A failed request
        // steps page back, so the same page is asked again.
        page++;
        ShopManager.getInstance(getActivity());
        ShopManager.getShopList(Integer.toString(page), "1", new GetShopListener() {
            @Override
            public void onSuccess(List<Shop> shops) {
                // Appends to the list the adapter was built on, and notifyDataSetChanged then
                // redraws the rows. For example, 10 shops plus a 10-shop page 2 gives 20 rows.
                shopList.addAll(shops);
                shopAdapter.notifyDataSetChanged();
                mListView.onLoadMoreComplete();
            }

            @Override
            public void onFailure(String info) {
                page--;
                // onLoadMoreComplete is called on both success and failure, so the list leaves its
                // loading state either way.
                mListView.onLoadMoreComplete();
            }
        });
    }
}
