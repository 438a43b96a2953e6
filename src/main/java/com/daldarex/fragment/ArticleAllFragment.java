/*
 * Shows a shop's articles in a staggered multi-column list and opens an article's detail screen
 * when one is tapped. setSid stores the shop id in the arguments. onActivityCreated reads the id
 * back, turns off both pull gestures, and asks ShopManager for category "0", building the adapter
 * from the list the callback returns. refreshData and loadData send the same category request.
 * refreshData replaces the adapter, while loadData appends to it or creates one if none exists.
 * mAdapter is the state shared by all these callbacks and the click handler.
 */
package com.daldarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.daldarex.R;
import com.daldarex.activity.ArticleInfoActivity;
import com.daldarex.adapter.StaggeredAdapter;
import com.daldarex.bean.Article;
import com.daldarex.inteface.GetArticleListener;
import com.daldarex.manager.ShopManager;
import com.daldarex.view.MultiXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部作品
 *
 */
public class ArticleAllFragment extends Fragment implements MultiXListView.IXListViewListener {
	private MultiXListView multiXListView = null;
	private StaggeredAdapter mAdapter = null;
	/**
	 * This fragment's shop, also kept in its arguments so that a fragment the system restores
	 * (e.g. after rotation) has it. It must be set before onActivityCreated, which sends the first
	 * request.
	 */
	private String sid;
	/**
	 * Used only as the backing list when loadData succeeds before any adapter exists; results of
	 * the first request never go into it.
	 */
	private List<Article> articleList = new ArrayList<Article>();
	private int page = 1;
	
	/**
	 * Replaces any earlier arguments with a new Bundle holding only SID.
	 */
	public void setSid(String sid) {
		this.sid = sid;
		Bundle args = new Bundle();
		args.putString("SID", sid);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View baseView = inflater.inflate(R.layout.fragment_article_all, null,
				false);
		multiXListView = (MultiXListView) baseView.findViewById(R.id.list);		
		return baseView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() is null unless setSid ran first, so every path that creates this fragment
		// must call setSid before it is attached.
		sid = getArguments().getString("SID");
		// Both pull gestures are switched off, which is why the empty onRefresh and onLoadMore
		// below have nothing to do; refreshData and loadData are reached only by direct calls.
		multiXListView.setPullRefreshEnable(false);
		multiXListView.setPullLoadEnable(false);
		multiXListView.setXListViewListener(this);
		ShopManager.getInstance(getActivity()).getArticleList(sid, "0", new GetArticleListener() {

			@Override
			public void onSuccess(List<Article> articleList) {
				// The callback's articleList parameter hides the field of the same name, so this
				// adapter wraps the returned list, not the field.
				mAdapter = new StaggeredAdapter(getActivity(),
						multiXListView, articleList);
				multiXListView.setAdapter(mAdapter);
			}

			@Override
			public void onFailure(String info) {
				Toast.makeText(multiXListView.getContext(), "文章加载失败", Toast.LENGTH_SHORT).show();
			}
		});
		multiXListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// The click position runs one ahead of the adapter index, so position 1 maps to
				// item 0; that article's aid is passed to the detail screen under the key AID.
				Article article = (Article)mAdapter.getItem(position - 1);
				String aid = article.getAid();
				Intent intent = new Intent();
				intent.putExtra("AID", aid);
				intent.setClass(getActivity(), ArticleInfoActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	public void refreshData(){
		page = 1;
		ShopManager.getInstance(getActivity()).getArticleList(sid, "0", new GetArticleListener() {

			@Override
			public void onSuccess(List<Article> articleList) {
				mAdapter = new StaggeredAdapter(getActivity(),
						multiXListView, articleList);
				multiXListView.setAdapter(mAdapter);
				// A fresh adapter replaces the old one instead of merging, and only then is the
				// refresh indicator stopped; a failed refresh leaves both as they were.
				multiXListView.stopRefresh();
			}

			@Override
			public void onFailure(String info) {
				
			}
		});
	}
	
	public void loadData(){
		page++;
		ShopManager.getInstance(getActivity()).getArticleList(sid, "0", new GetArticleListener() {

			@Override
			public void onSuccess(List<Article> articleList) {
				// No adapter yet when the first request failed: this list starts the shown one.
				if (mAdapter == null) {
					mAdapter = new StaggeredAdapter(getActivity(),
							multiXListView, ArticleAllFragment.this.articleList);
					multiXListView.setAdapter(mAdapter);
				}
				// The returned items are appended after the existing ones and the list is redrawn.
				mAdapter.addItemLast(articleList);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String info) {
				
			}
		});
	}
}
