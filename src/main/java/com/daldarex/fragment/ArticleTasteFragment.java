/*
 * Shows a shop's articles of category "2" in a staggered list, and tapping one opens its detail
 * screen with the article id. The shop id travels through the fragment's arguments from setSid to
 * onActivityCreated. That method disables pulling and issues one ShopManager request whose result
 * becomes the adapter's data. There is no later reload; onRefresh and onLoadMore are empty.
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
 * 品味
 *
 */
public class ArticleTasteFragment extends Fragment implements MultiXListView.IXListViewListener {
	private MultiXListView multiXListView = null;
	private StaggeredAdapter mAdapter = null;
	/**
	 * This fragment's shop, also kept in its arguments so that a fragment the system restores
	 * (e.g. after rotation) has it. It must be set before the request in onActivityCreated.
	 */
	private String sid;
	private List<Article> articleList = new ArrayList<Article>();
	
	
	public void setSid(String sid) {
		this.sid = sid;
		Bundle args = new Bundle();
		args.putString("SID", sid);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View baseView = inflater.inflate(R.layout.fragment_aritical_taste, null,
				false);
		multiXListView = (MultiXListView) baseView.findViewById(R.id.list);		
		return baseView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() is null unless setSid was called before the fragment was attached.
		sid = getArguments().getString("SID");
		// Pull-to-refresh and load-more are disabled, leaving the empty listener methods below
		// nothing to handle.
		multiXListView.setPullRefreshEnable(false);
		multiXListView.setPullLoadEnable(false);
		multiXListView.setXListViewListener(this);
		ShopManager.getInstance(getActivity()).getArticleList(sid, "2", new GetArticleListener() {

			@Override
			public void onSuccess(List<Article> articleList) {
				// The callback parameter hides the articleList field, so the adapter wraps the
				// returned list and the field stays empty.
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
				// article 0, whose aid goes to the detail screen under AID.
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
}
